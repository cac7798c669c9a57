/*
 * Requests the slices for a city and area on a background thread and parses the JSON reply into
 * Slice objects. Only when created with type 1004 is the list posted to the handler, as message
 * 1005. An exception from the request or the parse is printed, and nothing is sent.
 */
package service.jujutec.jucanbao.tablemanager.thread;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import service.jujutec.jucanbao.bean.Slice;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.JsonTools;

public class GetSliceThread extends Thread{

	private Handler handler;
	private int type;
	private String city;
	private String area;
	private String result;
	private List<Slice> list;
	public GetSliceThread(Handler handler, int type, String city, String area){
		this.handler = handler;
		this.type = type;
		this.area = area;
		this.city = city;
	}
	
	@Override
	public void run() {
		super.run();
		try {
			ActionService actionService = ActionService.getService();
			result = actionService.getSlice(city, area);
			list = JsonTools.getSlice(result);
			if(type == 1004){
				Message msg = handler.obtainMessage(1005, list);
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
