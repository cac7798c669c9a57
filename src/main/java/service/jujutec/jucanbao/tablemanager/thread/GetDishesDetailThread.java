/*
 * Fetches one dish by id on a background thread and prints the raw reply to standard output. It
 * parses the reply with the same JsonTools.getDishes used for paged lists, so the result is a
 * DishesBean list, posted as message 10007 when type is 10006.
 */
package service.jujutec.jucanbao.tablemanager.thread;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import service.jujutec.jucanbao.daobean.DishesBean;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.JsonTools;

public class GetDishesDetailThread extends Thread {

	private int type;
	private String id;
	private String result;

	private Handler handler;

	private List<DishesBean> list;

	public GetDishesDetailThread(Handler handler, int type, String id) {
		this.handler = handler;
		this.type = type;
		this.id = id;
	}

	@Override
	public void run() {
		super.run();

		try {
			ActionService a = ActionService.getService();

			result = a.getDishDetail(id);
			System.out.println("----" + result);

			list = JsonTools.getDishes(result);

			if (type == 10006) {
				Message msg = handler.obtainMessage(
						10007, list);
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

}
