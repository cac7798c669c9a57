/*
 * Loads the area list for a province and city on a background thread through
 * ActionService.getArae. JsonTools.getArea turns the reply into Area objects, and the list is
 * posted as message 1003 when type is 1002.
 */
package service.jujutec.jucanbao.tablemanager.thread;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import service.jujutec.jucanbao.bean.Area;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.JsonTools;

public class GetAreaThread extends Thread {

	private int type;
	private String province;
	private String city;
	private String result;

	private Handler handler;

	private java.util.List<Area> list;

	public GetAreaThread(Handler handler, int type, String province, String city) {
		this.handler = handler;
		this.type = type;
		this.province = province;
		this.city = city;
	}

	@Override
	public void run() {
		super.run();

		try {
			ActionService a = ActionService.getService();

			// 获取区域列表
			result = a.getArae(province, city);

			list = JsonTools.getArea(result);

			if (type == 1002) {
				Message msg = handler.obtainMessage(
						1003, list);
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			// Errors are only printed and no 1003 message is sent.
			e.printStackTrace();

		}
	}

}
