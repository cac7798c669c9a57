/*
 * Saves the edited fields of a single dish to the server on a background thread and parses the
 * reply into ResultFlag entries. The entries are posted as message 10004 when the thread was
 * created with type 10003. An exception is printed and nothing is sent.
 */
package service.jujutec.jucanbao.tablemanager.thread;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import service.jujutec.jucanbao.bean.ResultFlag;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.JsonTools;

public class UpdateThread extends Thread{

	private int type;
	private Handler handler;
	private String id;
	private String dish_name;
	private String dish_price;
	private String dish_icon;
	private String dish_btype;
	private String res_id;
	private String result;
	private List<ResultFlag> list;
	private String discount_price;
	private String toporder;
	
	/**
	 * The constructor order is id, name, price, icon, category, restaurant id, discount price, top
	 * order, the same order that run gives to updateDishes.
	 */
	public UpdateThread(Handler handler, int type, String id, String dish_name, String dish_price, String dish_icon,
			String dish_btype, String res_id, String discount_price, String toporder) {
		this.handler = handler;
		this.type = type;
		this.id = id;
		this.dish_name = dish_name;
		this.dish_icon = dish_icon;
		this.dish_price = dish_price;
		this.dish_btype = dish_btype;
		this.discount_price = discount_price;
		this.res_id = res_id;
		this.toporder = toporder;
	}

	@Override
	public void run() {
		super.run();
		try {
			ActionService actionService = ActionService.getService();
			result = actionService.updateDishes(id, dish_name, dish_price, dish_icon, dish_btype, res_id, discount_price, toporder);
			list = JsonTools.getRedueceList(result, 0);
			if(type == 10003){
				// UpdateDishesType also sends message 10004 for this type, with its size in arg1
				// and arg2; here both args are left at zero.
				Message msg = handler.obtainMessage(10003 + 1, list);
				handler.sendMessage(msg);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
