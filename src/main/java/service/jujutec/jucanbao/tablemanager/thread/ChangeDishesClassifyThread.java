/*
 * Submits a change to a dish category on a background thread. btype, the category id, res_id and
 * user_id go to ActionService.changeDishesType, the reply is parsed with JsonTools.getRedueceList
 * in mode 0, and the ResultFlag list is posted as message 10002 when type is 10001.
 */
package service.jujutec.jucanbao.tablemanager.thread;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import service.jujutec.jucanbao.bean.ResultFlag;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.JsonTools;

public class ChangeDishesClassifyThread extends Thread {

	private int type;
	private String btype;
	private String res_id;
	private String user_id;
	private String id;
	private String result;

	private Handler handler;

	private List<ResultFlag> list;

	private int size;

	/**
	 * The argument order btype, id, res_id, user_id differs from the field declaration order.
	 * run() passes the values to changeDishesType in this same argument order.
	 */
	public ChangeDishesClassifyThread(Handler handler, int type,
			String btype, String id, String res_id, String user_id) {
		this.handler = handler;
		this.type = type;
		this.btype = btype;
		this.res_id = res_id;
		this.user_id = user_id;
		this.id = id;
	}

	public ChangeDishesClassifyThread(Handler handler, int type,
									  String btype, String id, String res_id, String user_id, int size) {
		this.handler = handler;
		this.type = type;
		this.btype = btype;
		this.res_id = res_id;
		this.user_id = user_id;
		this.id = id;
		this.size = size;
	}

	@Override
	public void run() {
		super.run();

		try {
			ActionService a = ActionService.getService();
			// 修改菜品分类
			result = a.changeDishesType(btype, id, res_id, user_id);

			list = JsonTools.getRedueceList(result, 0);

			if (type == 10001) {
				Message msg = handler.obtainMessage(
						10002, list);
				handler.sendMessage(msg);
			}

		} catch (Exception e) {
			// A failure is only printed, so the Handler never gets a 10002 message for this
			// request.
			e.printStackTrace();

		}
	}

}
