/*
 * Updates an order's state on the server from a background thread and parses the reply into
 * ResultFlag entries. The entries are posted as message 7 only when the thread was created with
 * type 6. Errors are printed and produce no message.
 */
package service.jujutec.jucanbao.tablemanager.thread;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import service.jujutec.jucanbao.bean.ResultFlag;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.JsonTools;

public class UpdateOrderThead extends Thread{

	private Handler handler;
	private int type;
	private String order_id;
	private String order_type;
	private String check_type;
	private String result;
	private List<ResultFlag> list;
	public UpdateOrderThead(Handler handler, int type, String order_id, String order_type, String check_type){
		this.handler = handler;
		this.type = type;
		this.order_id = order_id;
		this.order_type = order_type;
		this.check_type = check_type;
	}
	
	@Override
	public void run() {
		super.run();
		try {
			ActionService actionService = ActionService.getService();
			//订单类型为空时只提交结账类型，否则连同订单类型一起提交。
			if(order_type.equals("")){
				result = actionService.updateState(order_id, check_type);
			}else{
				result = actionService.updateState(order_id, order_type + "", check_type);
			}
			list = JsonTools.getRedueceList(result, 0);
			if(type == 6){
				Message msg = handler.obtainMessage(6 + 1, list);
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
