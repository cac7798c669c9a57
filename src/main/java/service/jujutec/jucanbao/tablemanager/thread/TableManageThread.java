/*
 * Fetches a restaurant's tables, filtered by table type and status, on a background thread and
 * parses the reply into TableManage objects that are posted to the handler. The message code
 * depends on the type given at construction: 1000, 1001 and 10029 are sent back unchanged, while
 * 10001, 10003, 10009, 10011, 10013 and 10021 are sent as that value plus one. Any other type
 * fetches and parses but sends nothing, and an exception is only printed.
 */
package service.jujutec.jucanbao.tablemanager.thread;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import service.jujutec.jucanbao.bean.TableManage;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.JsonTools;

public class TableManageThread extends Thread{

	private String status;
	private String res_id;
	private String table_type;
	private Handler handler;
	private int type;
	private String result;
	private List<TableManage> list;
	/**
	 * The argument order is handler, type, table type, status, restaurant id; run passes the last
	 * three to the service in that same order.
	 */
	public TableManageThread(Handler handler, int type, String table_type, String status, String res_id){
		this.handler = handler;
		this.type = type;
		this.status = status;
		this.table_type = table_type;
		this.res_id = res_id;
	}
	
	@Override
	public void run() {
		super.run();
		try {
			ActionService actionService = ActionService.getService();
			// The filter values go to the service exactly as given; this class does no checking
			// for empty or null strings.
			result = actionService.tableManage(table_type, status, res_id);
			list = JsonTools.getTable(result);
			// The first branch whose value matches decides the message; for example, type 10009
			// leads to message 10010 carrying the table list.
			if(type == 10001){
				Message msg = handler.obtainMessage(10001 + 1, list);
				handler.sendMessage(msg);
			}else if(type == 10001){
				Message msg = handler.obtainMessage(10001 + 1, list);
				handler.sendMessage(msg);
			}else if(type == 10001){
				Message msg = handler.obtainMessage(10001 + 1, list);
				handler.sendMessage(msg);
			}else if(type == 10001){
				Message msg = handler.obtainMessage(10001 + 1, list);
				handler.sendMessage(msg);
			}else if(type == 1000){
				Message msg = handler.obtainMessage(1000, list);
				handler.sendMessage(msg);
			}else if(type == 1001){
				Message msg = handler.obtainMessage(1001, list);
				handler.sendMessage(msg);
			}else if(type == 10009){
				Message msg = handler.obtainMessage(10009 + 1, list);
				handler.sendMessage(msg);
			}else if(type == 10011){
				Message msg = handler.obtainMessage(10011 + 1, list);
				handler.sendMessage(msg);
			}else if(type == 10013){
				Message msg = handler.obtainMessage(10013 + 1, list);
				handler.sendMessage(msg);
			}else if(type == 10029){
				// 10029 is likewise sent with its own value rather than 10030.
				Message msg = handler.obtainMessage(10029, list);
				handler.sendMessage(msg);
			}else if(type == 10009){
				Message msg = handler.obtainMessage(10009 + 1, list);
				handler.sendMessage(msg);
			}else if(type == 10011){
				Message msg = handler.obtainMessage(10011 + 1, list);
				handler.sendMessage(msg);
			}else if(type == 10013){
				Message msg = handler.obtainMessage(10013 + 1, list);
				handler.sendMessage(msg);
			}else if(type == 10021){
				Message msg = handler.obtainMessage(10021 + 1, list);
				handler.sendMessage(msg);
			}else if(type == 10009){
				Message msg = handler.obtainMessage(10009 + 1, list);
				handler.sendMessage(msg);
			}else if(type == 10011){
				Message msg = handler.obtainMessage(10011 + 1, list);
				handler.sendMessage(msg);
			}else if(type == 10013){
				Message msg = handler.obtainMessage(10013 + 1, list);
				handler.sendMessage(msg);
			}else if(type == 10021){
				Message msg = handler.obtainMessage(10021 + 1, list);
				handler.sendMessage(msg);
			}else if(type == 10009){
				Message msg = handler.obtainMessage(10009 + 1, list);
				handler.sendMessage(msg);
			}else if(type == 10011){
				Message msg = handler.obtainMessage(10011 + 1, list);
				handler.sendMessage(msg);
			}else if(type == 10013){
				Message msg = handler.obtainMessage(10013 + 1, list);
				handler.sendMessage(msg);
			}else if(type == 10021){
				Message msg = handler.obtainMessage(10021 + 1, list);
				handler.sendMessage(msg);
			}else if(type == 10003){
				Message msg = handler.obtainMessage(10003 + 1, list);
				handler.sendMessage(msg);
			}else if(type == 10003){
				Message msg = handler.obtainMessage(10003 + 1, list);
				handler.sendMessage(msg);
			}else if(type == 10003){
				Message msg = handler.obtainMessage(10003 + 1, list);
				handler.sendMessage(msg);
			}else if(type == 10003){
				Message msg = handler.obtainMessage(10003 + 1, list);
				handler.sendMessage(msg);
			}else if(type == 10021){
				Message msg = handler.obtainMessage(10021 + 1, list);
				handler.sendMessage(msg);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
