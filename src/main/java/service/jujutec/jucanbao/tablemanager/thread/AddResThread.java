/*
 * Registers a restaurant on a background thread. run() passes the eleven string fields, from
 * userId to res_drpt, to ActionService.addRest in constructor order. It parses the reply with
 * JsonTools.getRedueceList in mode 1, unlike the mode 0 used by the change and delete threads, and
 * sends the ResultFlag list to the Handler as message 1007 when type is 1006.
 */
package service.jujutec.jucanbao.tablemanager.thread;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import service.jujutec.jucanbao.bean.ResultFlag;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.JsonTools;

public class AddResThread extends Thread {

	private int type;
	private String userId;
	private String latitude;
	private String longitude;
	private String res_btype;
	private String ava_price;
	private String res_name;
	private String res_address;
	private String icon;
	private String district_id;
	private String phone;
	private String res_drpt;
	private String result;

	private Handler handler;

	private List<ResultFlag> list;

	

	/**
	 * latitude and longitude arrive as Strings and are forwarded unparsed, so any number format
	 * the service expects must already be in place when this constructor is called.
	 */
	public AddResThread(Handler handler, int type,
			String userId, String latitude, String longitude, String res_btype,
			String ava_price, String res_name, String res_address, String icon,
			String district_id, String phone, String res_drpt) {
		this.handler = handler;
		this.type = type;
		this.userId = userId;
		this.latitude = latitude;
		this.longitude = longitude;
		this.res_btype = res_btype;
		this.ava_price = ava_price;
		this.res_name = res_name;
		this.res_address = res_address;
		this.icon = icon;
		this.district_id = district_id;
		this.phone = phone;
		this.res_drpt = res_drpt;
	}

	@Override
	public void run() {
		super.run();

		try {
			ActionService a = ActionService.getService();
			// 添加餐厅信息
			result = a.addRest(userId, latitude, longitude, res_btype,
					ava_price, res_name, res_address, icon, district_id, phone,
					res_drpt);

			list = JsonTools.getRedueceList(result, 1);

			if (type == 1006) {
				Message msg = handler.obtainMessage(
						1007, list);
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			// Any exception from the request or the parser is only printed, so no 1007 message
			// reaches the Handler.
			e.printStackTrace();

		}
	}

}
