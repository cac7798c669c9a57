/*
 * Deletes a dish category on a background thread. id, res_id and user_id go to
 * ActionService.deleteDishesType, the reply is parsed in mode 0, and the ResultFlag list is posted
 * as message 10006 when type is 10005. Any other type still performs the deletion but reports
 * nothing.
 */
package service.jujutec.jucanbao.tablemanager.thread;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import service.jujutec.jucanbao.bean.ResultFlag;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.JsonTools;

public class DeleteClassifyThread extends Thread {

	private int type;
	private String id;
	private String res_id;
	private String user_id;
	private String result;

	private Handler handler;

	private List<ResultFlag> list;

	

	public DeleteClassifyThread(Handler handler, int type, String id,
			String res_id , String user_id ) {
		this.handler = handler;
		this.type = type;
		this.id = id;
		this.res_id = res_id;
		this.user_id = user_id;
	}

	@Override
	public void run() {
		super.run();

		try {
			ActionService a = ActionService.getService();
			//删除分类
			result = a.deleteDishesType(id, res_id , user_id);

			list = JsonTools.getRedueceList(result, 0);

			if (type == 10005) {
				Message msg = handler.obtainMessage(
						10006, list);
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

}
