/*
 * Looks up the order attached to a restaurant table on a background thread and parses the reply
 * into CanOrderByTable entries. The entries are posted as message 10020 when the thread was
 * created with type 10019. Any exception is printed and the handler receives nothing.
 */
package service.jujutec.jucanbao.tablemanager.thread;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import service.jujutec.jucanbao.bean.CanOrderByTable;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.JsonTools;

public class getOrderidByTable extends Thread{

	private Handler handler;
	private String res_id;
	private String table_num;
	private String result;
	private List<CanOrderByTable> list;
	private int type;
	public getOrderidByTable(Handler handler, int type, String res_id, String table_num){
		this.handler = handler;
		this.type = type;
		this.res_id = res_id;
		this.table_num = table_num;
	}
	
	@Override
	public void run() {
		super.run();
		try {
			ActionService actionService = ActionService.getService();
			result = actionService.getOrderidByTableForNew(res_id, table_num);
			list = JsonTools.getOrderBytable(result);
			if(type == 10019){
				Message msg = handler.obtainMessage(10019 + 1, list);
				handler.sendMessage(msg);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
