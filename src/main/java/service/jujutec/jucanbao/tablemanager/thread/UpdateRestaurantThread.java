/*
 * Sends a full set of edited restaurant details to the server in one call on a background thread
 * and parses the reply into ResultFlag entries. For type 10000 the entries are posted to the
 * handler as message 10001. Every value is passed through unchanged, so the constructor's
 * arguments must line up with the service call's order. An exception is printed and no message is
 * sent.
 */
package service.jujutec.jucanbao.tablemanager.thread;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import service.jujutec.jucanbao.bean.ResultFlag;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.JsonTools;

public class UpdateRestaurantThread extends Thread {

	private Handler handler;
	private String res_name;
	private String address;
	private String district_id;
	private String phone;
	private String res_btype;
	private String avg_price;
	private String discount_type;
	private String discount_detail;
	private String credit_discount;
	private String discount_drpt;
	private String accept_vip;
	/**
	 * These null initialisers are always overwritten in the constructor, so the coordinates sent
	 * are whatever the caller passed, null included.
	 */
	private String Latitude = null;
	private String Longitude = null;
	private String icon;
	private String picture;
	private String open_type;
	private String takeout_type;
	private String account_type;
	private String receive_account;
	private String rest_id;
	private String result;
	List<ResultFlag> list;
	private int type;

	/**
	 * The restaurant id comes third here, after handler and type, but first in the service call;
	 * the remaining nineteen values keep the same order in both.
	 */
	public UpdateRestaurantThread(Handler handler, int type,String rest_id, String res_name, String address, String district_id,
			String phone, String res_btype, String avg_price, String discount_type, String discount_detail,
			String credit_discount, String discount_drpt, String accept_vip, String Latitude, String Longitude,
			String icon, String picture,String open_type, String takeout_type, String account_type, String receive_account) {
		this.handler = handler;
		this.type = type;
		this.rest_id = rest_id;
		this.res_name = res_name;
		this.address = address;
		this.district_id = district_id;
		this.phone = phone;
		this.res_btype = res_btype;
		this.avg_price = avg_price;
		this.discount_type = discount_type;
		this.discount_detail = discount_detail;
		this.credit_discount = credit_discount;
		this.discount_drpt = discount_drpt;
		this.accept_vip = accept_vip;
		this.Latitude = Latitude;
		this.Longitude = Longitude;
		this.icon = icon;
		this.picture = picture;
		this.open_type = open_type;
		this.takeout_type = takeout_type;
		this.account_type = account_type;
		this.receive_account = receive_account;
	}

	@Override
	public void run() {
		super.run();
		try {
			ActionService actionService = ActionService.getService();
			result = actionService.changeRestInfo(rest_id, res_name, address, district_id, phone, res_btype, avg_price,
					discount_type, discount_detail, credit_discount, discount_drpt, accept_vip, Latitude, Longitude,icon, picture, open_type, takeout_type, account_type, receive_account);
			list = JsonTools.getRedueceList(result, 0);
			// Message 10001 is also the code GetUserInfoThread sends with a UserInfoAll list, so
			// the code alone does not tell a handler which payload it holds.
			if(type == 10000){
				Message msg = handler.obtainMessage(10000 + 1, list);
				handler.sendMessage(msg);
			}
			

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
