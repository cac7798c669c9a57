/*
 * Adds a table on a background thread. The six string fields go to ActionService.addTable, the
 * reply is parsed with JsonTools.getRedueceList in mode 1, as AddResThread also does, and the
 * ResultFlag list is sent to the Handler as message 10002 only when type is 10001.
 */
package service.jujutec.jucanbao.tablemanager.thread;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import service.jujutec.jucanbao.bean.ResultFlag;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.JsonTools;

public class AddTableThread extends Thread {

	private int type;
	private String person_nums;
	private String user_id;
	private String table_id;
	private String table_name;
	private String table_type;
	private String res_id;
	private String result;

	private Handler handler;

	private List<ResultFlag> list;

	/**
	 * person_nums is kept as a String and forwarded unparsed, so this class makes no numeric check
	 * on it.
	 */
	public AddTableThread(Handler handler, int type, String person_nums,
			String user_id, String table_id, String table_name,
			String table_type, String res_id) {
		this.handler = handler;
		this.type = type;
		this.person_nums = person_nums;
		this.user_id = user_id;
		this.table_id = table_id;
		this.table_name = table_name;
		this.table_type = table_type;
		this.res_id = res_id;
	}

	@Override
	public void run() {
		super.run();

		try {
			ActionService a = ActionService.getService();
			// 添加桌台信息
			result = a.addTable(person_nums, user_id, table_id, table_name,
					table_type, res_id);

			list = JsonTools.getRedueceList(result, 1);

			if (type == 10001) {
				Message msg = handler.obtainMessage(
						10002, list);
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			// Errors are only printed and no 10002 message follows.
			e.printStackTrace();

		}
	}

}
