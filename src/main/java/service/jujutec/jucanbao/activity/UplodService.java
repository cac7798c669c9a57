/*
 * Uploads orders saved offline, on a new thread for each start, and only while on Wi-Fi. Each
 * unsynced order is first sent as a pre-order. On success, its first unsynced dishes record is
 * sent under the server's order id, and the local order is updated with that id. The fields
 * order_id and resultflag hold the state shared by these steps, so doSendPreOrder must run before
 * doSendDishOrder and updateOneCanOrder for the same order. If every upload succeeds, the local
 * dishes table is emptied.
 */
package service.jujutec.jucanbao.activity;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

import org.json.JSONObject;

import service.jujutec.jucanbao.daobean.CanDishesOrder;
import service.jujutec.jucanbao.daobean.CanOrder;
import service.jujutec.jucanbao.net.NetWorkAvaliable;
import service.jujutec.jucanbao.orderdishessqlite.CanDishesOrderDao;
import service.jujutec.jucanbao.orderdishessqlite.CanOrderDao;
import service.jujutec.jucanbao.orderdishessqlite.DBManager;
import service.jujutec.jucanbao.service.ActionService;

public class UplodService extends Service {
	public static final String ACTION = "com.juju.service.UplodService";
	private int resultflag;
	/**
	 * Holds the id from the latest accepted pre-order; the loop reads it for the dishes upload and
	 * the local update.
	 */
	private String order_id;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Each start begins a new thread, even when one is still running.
		new PollingThread().start();
	}

	class PollingThread extends Thread {
		@Override
		public void run() {
			if (NetWorkAvaliable.isWifi(getApplicationContext())) {
				CanOrderDao canorderdao = new CanOrderDao();
				CanDishesOrderDao candishdao = new CanDishesOrderDao();
				SharedPreferences sp = getSharedPreferences("res_info", 0);
				// res_id must be a numeric string, because parseInt below reads it when a
				// pre-order succeeds; the "" default would throw NumberFormatException.
				String res_id = sp.getString("res_id", "");
				List<CanOrder> canOrderNotSyned = canorderdao.getCanOrderNotSyned(getApplicationContext());
				boolean allUploaded = true;
				for (int i = 0; i < canOrderNotSyned.size(); i++) {			
					// 订餐信息
					CanOrder canOrder = canOrderNotSyned.get(i);
					// 上传预订单
					int flag = doSendPreOrder(canOrder.getUser_id(),
							canOrder.getRes_id(), canOrder.getCreatetime(),
							String.valueOf(canOrder.getPerson_num()),
							canOrder.getTable_type(), canOrder.getTelephone(), canOrder.getContact(),
							canOrder.getRemark(), "4", "1",
							canOrder.getTable_num());
					if (flag == 0) {// 预订单上传成功，继续上传订餐信息
						// 订餐信息
						List<CanDishesOrder> canDishesOrderNotSyned = candishdao
								.getCanDishesOrderNotSyned(getApplicationContext(),
										Integer.parseInt(res_id),
										canOrder.getOrder_id());
						// An order with no unsynced dishes still counts as uploaded once its
						// pre-order succeeds.
						if (canDishesOrderNotSyned.size() > 0) {// 要保证有订餐信息
							CanDishesOrder canDishesOrder = canDishesOrderNotSyned.get(0);
							// order_id here is the field doSendPreOrder has just set, not the
							// local order's id. Total price is sent as both total and final, with
							// discount 0.0, so 58.0 is sent as 58.0, 0.0, 58.0.
							if (doSendDishOrder(res_id, order_id,canDishesOrder.getDishes(),
									canDishesOrder.getTotal_price(), 0.0,
									canDishesOrder.getTotal_price(),
									canOrder.getTable_num(), 4,
									canOrder.getRemark()) != 0) {
								allUploaded = false;
							}
						}
					} else {
						allUploaded = false;
					}
					// Runs only when the pre-order was accepted, with the order_id from its reply;
					// a failed order stays unsynced for the next upload.
					if (flag == 0) {
						canorderdao.updateOneCanOrder(getApplicationContext(),order_id, canOrder);
					}
					try {
						// The pause grows with the batch: with 4 orders it is 2000 ms after each
						// one, 8000 ms in all.
						Thread.sleep(500 * canOrderNotSyned.size());
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				// Empties the whole can_dishes_order table after the loop, only when every
				// upload succeeded.
				if (allUploaded) {
					DBManager.getInstance(getApplicationContext()).delete("can_dishes_order", null,null);
				}
			} else {
				System.out.println("====没有wifi");
			}
			// Printed on both the Wi-Fi and no-Wi-Fi paths.
			System.out.println("同步离线订单...");
		}
	}

	/**
	 * Stores the server's id in order_id for the dishes upload. On a null reply or exception it
	 * returns -1.
	 */
	protected int doSendPreOrder(String user_id, String rest_id,
			String order_time, String person_num, String table_type,
			String phone, String contact, String remark, String order_type,
			String check_type, String table_num) {
		ActionService service = ActionService.getService();
		try {
			String ret = service.sendPreOrder(user_id, rest_id, order_time,
					person_num, table_type, phone, contact, remark, order_type,
					check_type, table_num);
			Log.v("ret", ret);
			if (ret != null) {
				JSONObject json = new JSONObject(ret);
				JSONObject response = json.getJSONObject("Response");
				// result_flag is stored in the shared field before it is returned; the loop treats
				// only 0 as success.
				resultflag = response.getInt("result_flag");
				order_id = response.getString("id");
				return resultflag;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Returns the server's result_flag, or -1 on a null reply or any exception; the loop counts
	 * any non-zero value as a failed upload.
	 */
	protected int doSendDishOrder(String rest_id, String order_id,String dishes, double total_price,
			double discount_price, double final_price, String table_num,int dishordertype, String remark) {
		ActionService service = ActionService.getService();
		try {
			// sendDishOrder takes dishordertype before table_num, in the opposite order from this
			// method's parameters.
			String ret = service.sendDishOrder(rest_id, order_id,dishes, total_price, discount_price, final_price, dishordertype,table_num, remark);
			Log.v("ret", ret);
			if (ret != null) {
				JSONObject json = new JSONObject(ret);
				JSONObject response = json.getJSONObject("Response");
				resultflag = response.getInt("result_flag");
				return resultflag;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
}
