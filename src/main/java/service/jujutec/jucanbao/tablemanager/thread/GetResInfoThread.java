/*
 * Fetches one restaurant's record by id on a background thread and parses the JSON reply into a
 * list of RestInfo. It posts that list to the caller's Handler as message 1001 only when created
 * with type 1000; any other type fetches and parses but sends nothing. A failed request or parse
 * is printed, and the handler then gets no message.
 */
package service.jujutec.jucanbao.tablemanager.thread;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import service.jujutec.jucanbao.bean.RestInfo;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.JsonTools;

public class GetResInfoThread extends Thread{

	private Handler handler;
	private String res_id;
	private int type;
	private String result;
	public GetResInfoThread(Handler handler, String res_id, int type) {
		this.handler = handler;
		this.res_id = res_id;
		this.type = type;
	}

	@Override
	public void run() {
		super.run();
		try {
			ActionService actionService = ActionService.getService();
			result = actionService.getRestById(res_id);
			List<RestInfo> restInfo = JsonTools.getRestInfo(result);
			if(type == 1000){
				Message msg = handler.obtainMessage(1000 + 1, restInfo);
				handler.sendMessage(msg);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
