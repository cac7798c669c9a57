/*
 * Adds a dish category on a background thread. run() asks ActionService to add btype for rest_id,
 * parses the reply with JsonTools.getRedueceList in mode 0, and posts the ResultFlag list to the
 * caller's Handler. A reply goes out only when the thread was built with type 10003, and then
 * under message code 10004.
 */
package service.jujutec.jucanbao.tablemanager.thread;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import service.jujutec.jucanbao.bean.ResultFlag;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.JsonTools;

public class AddDishesClassifyThread extends Thread {

	private int type;
	private String btype;
	private String rest_id;
	private String result;

	private Handler handler;

	private List<ResultFlag> list;

	

	public AddDishesClassifyThread(Handler handler, int type,
			String btype, String rest_id) {
		this.handler = handler;
		this.type = type;
		this.btype = btype;
		this.rest_id = rest_id;
	}

	@Override
	public void run() {
		super.run();

		try {
			ActionService a = ActionService.getService();
			// 添加菜品分类
			result = a.addDishesType(btype, rest_id);

			list = JsonTools.getRedueceList(result, 0);

			if (type == 10003) {
				Message msg = handler.obtainMessage(
						10004, list);
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			// A failed request or parse is only printed, so the Handler receives no 10004 message
			// and a caller waiting for one sees nothing.
			e.printStackTrace();

		}
	}

}
