/*
 * Loads dishes for res_id and dish_btype on a background thread, using page_size and page_no, and
 * parses them into DishesBean objects. The request code chooses the reply code: 10001 gives 10002,
 * 10003 gives 10004, and 10005 gives 10006. Any other type fetches the page but sends nothing.
 */
package service.jujutec.jucanbao.tablemanager.thread;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import service.jujutec.jucanbao.daobean.DishesBean;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.JsonTools;

public class GetDishesThread extends Thread {

	private int type;
	private int page_no;
	private int page_size;
	private String dish_btype;
	private String res_id;
	private String result;

	private Handler handler;

	private List<DishesBean> list;

	/**
	 * page_size comes before page_no here. Both are int, so a swap still compiles. For example,
	 * passing 20 then 1 sets page_size 20 and page_no 1, and run() forwards them to getDishes in
	 * that same order after res_id.
	 */
	public GetDishesThread(Handler handler, int type, int page_size,
			int page_no, String dish_btype, String res_id) {
		this.handler = handler;
		this.type = type;
		this.page_size = page_size;
		this.page_no = page_no;
		this.dish_btype = dish_btype;
		this.res_id = res_id;
	}

	@Override
	public void run() {
		super.run();

		try {
			ActionService a = ActionService.getService();

			result = a.getDishes(res_id, page_size, page_no, dish_btype);
			System.out.println("----" + result);

			list = JsonTools.getDishes(result);

			if (type == 10001) {
				Message msg = handler.obtainMessage(
						10002, list);
				handler.sendMessage(msg);
			} else if (type == 10003) {
				Message msg = handler.obtainMessage(
						10004, list);
				handler.sendMessage(msg);
			} else if (type == 10005) {
				Message msg = handler.obtainMessage(
						10006, list);
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			// On failure nothing is posted, whichever reply code the type would have chosen.
			e.printStackTrace();

		}
	}

}
