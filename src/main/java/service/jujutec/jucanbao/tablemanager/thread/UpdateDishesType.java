/*
 * Moves a set of dishes to a new category in one server call on a background thread and parses the
 * reply into ResultFlag entries. The caller-supplied size is echoed in both arg1 and arg2 of the
 * reply, so the receiver gets it back with the result. The reply is message 10012 for type 10011,
 * or message 10004 for type 10003.
 */
package service.jujutec.jucanbao.tablemanager.thread;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import service.jujutec.jucanbao.bean.ResultFlag;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.JsonTools;

public class UpdateDishesType extends Thread{

	private Handler handler;
	private int type;
	private String btype;
	private String res_id;
	private String id;
	private String user_id;
	private String result;
	private List<ResultFlag> list;
	private int size;
	public UpdateDishesType(Handler handler, int type, String btype, String id, String res_id, String user_id, int size){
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
			ActionService actionService = ActionService.getService();
			result = actionService.batchUpdateDishes(id, btype, res_id);
			list = JsonTools.getRedueceList(result, 0);
			// These are two separate ifs, but type holds a single value, so at most one message is
			// sent per run.
			if(type == 10011){
				Message msg = handler.obtainMessage(10011 + 1, size, size, list);
				handler.sendMessage(msg);
			}
			if(type == 10003){
				Message msg = handler.obtainMessage(10003 + 1, size, size, list);
				handler.sendMessage(msg);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
