/*
 * Asks the server, on a background thread, to delete one table of a restaurant on behalf of a
 * user, then parses the reply into ResultFlag entries. When created with type 10017 the list is
 * posted to the handler as message 10018; other types make the call but send nothing. A failed
 * request or parse is only printed, so the caller hears nothing back.
 */
package service.jujutec.jucanbao.tablemanager.thread;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import service.jujutec.jucanbao.bean.ResultFlag;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.JsonTools;

public class StopTableThread extends Thread {

	private Handler handler;
	private int type;
	private String res_id;
	private String user_id;
	private String table_id;
	private String result;
	private List<ResultFlag> list;

	public StopTableThread(Handler handler, int type, String res_id, String user_id, String table_id) {
		this.handler = handler;
		this.type = type;
		this.res_id = res_id;
		this.user_id = user_id;
		this.table_id = table_id;
	}

	@Override
	public void run() {
		super.run();
		try {
			ActionService actionService = ActionService.getService();
			// The service takes its arguments in the order restaurant, table, user, which differs
			// from the constructor's order of restaurant, user, table.
			result = actionService.deleteTable(res_id, table_id, user_id);
			list = JsonTools.getRedueceList(result, 0);
			if(type == 10017){
				Message msg = handler.obtainMessage(10018, list);
				handler.sendMessage(msg);
			}
			else if(type == 10017){
				Message msg = handler.obtainMessage(10018, list);
				handler.sendMessage(msg);
			}
			else if(type == 10017){
				Message msg = handler.obtainMessage(10018, list);
				handler.sendMessage(msg);
			}
			else if(type == 10017){
				Message msg = handler.obtainMessage(10018, list);
				handler.sendMessage(msg);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
