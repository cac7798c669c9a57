/*
 * Deletes one dish by id on a background thread. The service reply is parsed with
 * JsonTools.getRedueceList in mode 0, and the ResultFlag list is posted as message 10010 when type
 * is 10009.
 */
package service.jujutec.jucanbao.tablemanager.thread;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import service.jujutec.jucanbao.bean.ResultFlag;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.JsonTools;

public class DeleteDishesThread extends Thread {

	private int type;
	private String id;
	private String result;

	private Handler handler;

	private List<ResultFlag> list;
	
	public DeleteDishesThread(Handler handler, int type, String id) {
		this.handler = handler;
		this.type = type;
		this.id = id;
	}

	@Override
	public void run() {
		super.run();

		try {
			ActionService a = ActionService.getService();

			result = a.deleteDishes(id);

			list = JsonTools.getRedueceList(result, 0);

			if (type == 10009) {
				Message msg = handler.obtainMessage(
						10010, list);
				handler.sendMessage(msg);
			}
			

		} catch (Exception e) {
			// A failing request or parse is only printed, so the Handler gets no 10010 message.
			e.printStackTrace();

		}
	}

}
