/*
 * Worker thread that pages through the menu of one restaurant and writes the dishes to the local
 * database. run performs one download: it requests page 1, 2, 3 and so on, converts each
 * can_menuinfo_list entry to a BooK, and calls insertMenu after each page. Whichever way it
 * finishes, it posts 11000 to its handler so the owning service stops, and the frommore flag can
 * also notify MoreActivity. The flags and the handler must be set before start().
 */
package service.jujutec.jucanbao.service;

import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import service.jujutec.jucanbao.activity.MoreActivity;
import service.jujutec.jucanbao.bean.BooK;
import service.jujutec.jucanbao.database.DataBaseManager;

public class DownloadThread extends Thread {
	/**
	 * Grows across pages and is never cleared here, so each insertMenu call receives every dish
	 * fetched so far: after page 2 it holds the items of both page 1 and page 2.
	 */
	private List<BooK> dishlist = new ArrayList<BooK>();
	private DataBaseManager dbManager;
	private boolean isFirstLog;
	private boolean isFromMore;
	private String rest_id;
	/**
	 * Gets the stop message 11000: DownloadService's handler unless the starting service sets its
	 * own.
	 */
	private Handler handler = DownloadService.handler;
	SharedPreferences sharedata;
	
	public DownloadThread(DataBaseManager dBaseManager,String rest_id) {
		dbManager = dBaseManager;
		this.rest_id = rest_id;
	}
	public void setFirstLog(boolean isFirstLog){
		this.isFirstLog =isFirstLog;
	};
	public void setFromMore(boolean isFromMore){
		this.isFromMore = isFromMore;
	};
	public void setHandler(Handler handler){
		this.handler = handler;
	};
	@Override
	public void run() {
		super.run();
		doGetDishByRestId(rest_id); 
	}
	
	 /**
	  * Stops when a page returns an empty can_menuinfo_list, on an empty reply, or on any
	  * exception. Each of these paths sends the stop message.
	  */
	 protected void doGetDishByRestId(String rest_id) {
		ActionService actionService = ActionService.getService();
		boolean ishasdata = true;
		int page_no = 1;
		try {
			while (ishasdata) {
				// The page number is sent as a string. It starts at 1 and is raised only after a
				// non-empty page.
				String ret = actionService.getDishById(rest_id, "",
						String.valueOf(page_no));
				Log.v("ret", String.valueOf(ret));
				// An empty reply clears ishasdata and ends the download.
				if (TextUtils.isEmpty(ret)) {
					ishasdata = false;
					handler.sendEmptyMessage(11000);
					Log.e("send message", "stop service");
					return;
				}
				if (ret != null) {
					JSONObject jsonObject = new JSONObject(ret);
					// A reply without a Response object or its can_menuinfo_list array throws
					// JSONException, which the catch below turns into the stop message.
					JSONArray can_menuinfo_list = jsonObject.getJSONObject(
							"Response").getJSONArray("can_menuinfo_list");
					if (can_menuinfo_list != null && can_menuinfo_list.length() > 0) {

						for (int i = 0; i < can_menuinfo_list.length(); i++) {
							BooK dish = new BooK();
							JSONObject jsonItem = can_menuinfo_list.getJSONObject(i);
							// Each getInt, getString or getDouble throws if its key is missing,
							// which abandons the page before insertMenu runs.
							dish.setId(jsonItem.getInt("id"));
							dish.setName(jsonItem.getString("dish_name"));
							dish.setPrice(jsonItem.getDouble("dish_price"));
							dish.setDiscount(jsonItem.getDouble("discount_price"));
							dish.setDish_btype(jsonItem.getString("dish_btype"));
							dish.setRest_id(jsonItem.getString("res_id"));								
							dish.setDish_icon(jsonItem.getString("dish_icon"));
							dish.setType(jsonItem.getString("type"));
							dishlist.add(dish); // 将菜品信息加入到dishlist列表中
						}
						dbManager.insertMenu(dishlist);
						Log.e("插入数据", "insert over");
						
					} else {
						handler.sendEmptyMessage(11000);
						Log.e("send message", "stop service");
						// 11001 reaches MoreActivity only on this empty-page path, not after an
						// empty reply or an exception.
						if (isFromMore) {
							MoreActivity.handler.sendEmptyMessage(11001);
							Log.e("send message", "update  finish");
						}
						return;
					}
				}
				page_no++;
			}

		} catch (Exception e) {
			ishasdata =false;
			e.printStackTrace();
			handler.sendEmptyMessage(11000);
			Log.e("send message", "stop service");
		}
		
	}
}
