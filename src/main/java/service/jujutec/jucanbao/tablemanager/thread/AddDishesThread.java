/*
 * Creates a dish on a background thread. The ten dish strings given to the constructor go
 * unchanged to ActionService.addDishes. The reply is parsed by JsonTools.getRedueceId rather than
 * getRedueceList, and the parsed ResultFlag list is sent to the Handler as message 10002 when type
 * is 10001.
 */
package service.jujutec.jucanbao.tablemanager.thread;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import service.jujutec.jucanbao.bean.ResultFlag;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.JsonTools;

public class AddDishesThread extends Thread {

	private int type;
	private String dish_name;
	private String dish_icon;
	private String dish_price;
	private String dish_btype;
	private String discount_price;
	private String active_type;
	private String recommend;
	private String detail_drpt;
	private String res_id;
	private String result;
	private String toporder;

	private Handler handler;

	private List<ResultFlag> list;

	/**
	 * Here dish_icon comes after dish_btype, which is not the order of the field declarations.
	 * Callers must follow this parameter order, because every value is a String and a swapped pair
	 * still compiles. run() forwards the values to addDishes in yet another order: price and
	 * category first, then icon.
	 */
	public AddDishesThread(Handler handler, int type, String dish_name,
			String dish_price, String dish_btype, String dish_icon,
			String discount_price, String active_type, String recommend,
			String detail_drpt, String res_id, String toporder) {

		this.handler = handler;
		this.type = type;
		this.dish_name = dish_name;
		this.dish_icon = dish_icon;
		this.dish_price = dish_price;
		this.dish_btype = dish_btype;
		this.discount_price = discount_price;
		this.active_type = active_type;
		this.recommend = recommend;
		this.detail_drpt = detail_drpt;
		this.res_id = res_id;
		this.toporder = toporder;
	}

	@Override
	public void run() {
		super.run();

		try {
			ActionService a = ActionService.getService();
			// 添加菜品
			result = a.addDishes(dish_name, dish_price, dish_btype, dish_icon,
					discount_price, active_type, recommend, detail_drpt, res_id,
					toporder);

			list = JsonTools.getRedueceId(result);

			if (type == 10001) {
				Message msg = handler.obtainMessage(
						10002, list);
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			// Failures are only printed and no 10002 message is sent.
			e.printStackTrace();

		}
	}

}
