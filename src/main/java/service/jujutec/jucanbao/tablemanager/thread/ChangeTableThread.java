/*
 * Updates a table on a background thread. The eight string fields, from res_id to status, go to
 * ActionService.changeTable in constructor order. The reply is parsed with
 * JsonTools.getRedueceList in mode 0, and the ResultFlag list is posted as message 10016 when type
 * is 10015.
 */
package service.jujutec.jucanbao.tablemanager.thread;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import service.jujutec.jucanbao.bean.ResultFlag;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.JsonTools;

public class ChangeTableThread extends Thread {

	private int type;
	private String res_id;
	private String manage_id;
	private String user_id;
	private String table_id;
	private String table_name;
	private String person_nums;
	private String table_type;
	private String status;
	private String result;

	private Handler handler;

	private List<ResultFlag> list;

	
	/**
	 * All eight values are Strings passed straight through. Callers must keep this order, because
	 * a swapped pair such as table_id and table_name still compiles and is sent as given.
	 */
	public ChangeTableThread(Handler handler, int type, String res_id,
			String manage_id, String user_id, String table_id,
			String table_name, String person_nums, String table_type,
			String status) {
		this.handler = handler;
		this.type = type;
		this.res_id = res_id;
		this.manage_id = manage_id;
		this.user_id = user_id;
		this.table_id = table_id;
		this.table_name = table_name;
		this.person_nums = person_nums;
		this.table_type = table_type;
		this.status = status;

	}

	@Override
	public void run() {
		super.run();

		try {
			ActionService a = ActionService.getService();
			// 修改桌台信息
			result = a.changeTable(res_id, manage_id, user_id, table_id,
					table_name, person_nums, table_type, status);

			list = JsonTools.getRedueceList(result, 0);

			if (type == 10015) {
				Message msg = handler.obtainMessage(10016,list);
				handler.sendMessage(msg);
			}
			

		} catch (Exception e) {
			// Exceptions are printed only, so no 10016 message is sent on failure.
			e.printStackTrace();

		}
	}

}
