/*
 * Stores and reads restaurant order rows in the local SQLite table can_dishes_order through the
 * DBManager singleton, which each method fetches from the Context it is given. Rows carry three
 * keys: a local lid, a server id, and an order_id/order_lid pair, where an order_id of -1 makes
 * the readers and setOrderType match on order_lid instead. The dishes column is a packed string of
 * ";"-separated entries whose first two ","-separated fields are a dish id and a count; the
 * getAllRawdishes methods fetch it and the getAlldishes methods unpack and merge it.
 * getCanDishesOrderNotSyned selects rows whose syn_status is 0, setIdandSynStatus and setSynStatus
 * rewrite that status, and getMaxUpdateTime reports the newest dash-formatted updatetime.
 */
package service.jujutec.jucanbao.orderdishessqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import service.jujutec.jucanbao.daobean.CanDishesOrder;
import service.jujutec.jucanbao.util.AppTools;

/**
 * Keeps no fields; every method reaches the database through DBManager.getInstance(context), so
 * instances carry nothing between calls.
 */
public class CanDishesOrderDao {




	/**
	 * True when at least one row has this server id; a null cursor counts as not found, and the
	 * cursor is closed before returning.
	 */
	public boolean isIdExists(Context context,int id) {
		boolean res = false;
		Cursor cusor = DBManager.getInstance(context).rawQuery(
				"select * from can_dishes_order where id=?",
				new String[] { String.valueOf(id) });
		if (cusor != null) {
			if (cusor.moveToFirst()) {
				res = true;
			}
			cusor.close();
		}
		return res;
	}
	/**
	 * Inserts a row with every column supplied by the caller, storing both times as the caller's
	 * strings; lid is not among the written columns.
	 */
	public void addDishesOrder(Context context, int id, int user_id,int res_id,
			String order_id,int order_lid, String dishes, String remarks,
			int person_num, float total_price, float discount_price,
			float final_price, float avg_price, String updatetime,
			String createtime, float pre_pay, int order_type, int status,
			int syn_status,int print_type) {
		ContentValues cv = new ContentValues();
		cv.put("id", id);
		cv.put("user_id", user_id);
		cv.put("res_id", res_id);
		cv.put("order_id", order_id);
		cv.put("order_lid", order_lid);
		cv.put("dishes", dishes);
		cv.put("remarks", remarks);
		cv.put("person_num", person_num);
		cv.put("total_price", total_price);
		cv.put("discount_price", discount_price);
		cv.put("final_price", final_price);
		cv.put("avg_price", avg_price);
		cv.put("updatetime", updatetime);
		cv.put("createtime", createtime);
		cv.put("pre_pay", pre_pay);
		cv.put("order_type", order_type);
		cv.put("status", status);
		cv.put("print_type", print_type);
		cv.put("syn_status",syn_status);
		DBManager.getInstance(context).insert("can_dishes_order", null,
						cv);
	}

	/**
	 * Rewrites every listed column, id included, in all rows whose order_id equals the given text;
	 * order_lid is not written, so those rows keep their local link, and a match count of zero is
	 * not reported to the caller.
	 */
	public void updateDishesOrder(Context context, int id, int user_id,int res_id,
								  String order_id, String dishes, String remarks,
								  int person_num, float total_price, float discount_price,
								  float final_price, float avg_price, String updatetime,
								  String createtime, float pre_pay, int order_type, int status,
								  int syn_status,int print_type) {
		ContentValues cv = new ContentValues();
		cv.put("id", id);
		cv.put("user_id", user_id);
		cv.put("res_id", res_id);
		cv.put("order_id", order_id);
		cv.put("dishes", dishes);
		cv.put("remarks", remarks);
		cv.put("person_num", person_num);
		cv.put("total_price", total_price);
		cv.put("discount_price", discount_price);
		cv.put("final_price", final_price);
		cv.put("avg_price", avg_price);
		cv.put("updatetime", updatetime);
		cv.put("createtime", createtime);
		cv.put("pre_pay", pre_pay);
		cv.put("order_type", order_type);
		cv.put("status", status);
		cv.put("print_type", print_type);
		cv.put("syn_status",syn_status);
		// String.valueOf on a null order_id yields the text "null", which is what the where
		// argument then compares against.
		DBManager.getInstance(context).update("can_dishes_order",
						cv,"order_id=?",new String[]{String.valueOf(order_id)});
	}

	/**
	 * 点餐类添加订单
	 */
	public void addLocalDishesOrder(Context context, int id, int user_id,int res_id,
									int order_id,int order_lid, String dishes, String remarks,
									int person_num, float total_price, float discount_price,
									float final_price, float avg_price, Timestamp updatetime,
									Timestamp createtime, float pre_pay, int order_type, int status,
									int syn_status,int print_type) {
		// Same columns as addDishesOrder, but order_id is an int and both times arrive as
		// Timestamps, so both must be non-null because toString is called on them.
		ContentValues cv = new ContentValues();
		cv.put("id", id);
		cv.put("user_id", user_id);
		cv.put("res_id", res_id);
		cv.put("order_id", order_id);
		cv.put("order_lid", order_lid);
		cv.put("dishes", dishes);
		cv.put("remarks", remarks);
		cv.put("person_num", person_num);
		cv.put("total_price", total_price);
		cv.put("discount_price", discount_price);
		cv.put("final_price", final_price);
		cv.put("avg_price", avg_price);
		// Timestamp.toString gives year-month-day hours:minutes:seconds.fraction; the '-' in that
		// form is what getMaxUpdateTime and the unsynced readers test for.
		cv.put("updatetime", updatetime.toString());
		cv.put("createtime", createtime.toString());
		cv.put("pre_pay", pre_pay);
		cv.put("order_type", order_type);
		cv.put("status", status);
		cv.put("syn_status",syn_status);
		cv.put("print_type", print_type);
		DBManager.getInstance(context).insert("can_dishes_order", null,
						cv);
	}

	/**
	 * 获取订单中的所有菜
	 */
	public List<String> getAllRawdishes(Context context,int order_id,int order_lid) {
		// One string per matching row in cursor order; the list is empty, never null, when nothing
		// matches or the cursor is null.
		List<String> lstdishes = new ArrayList<String>();
		Cursor cursor;
		// An order_id of -1 switches the match to order_lid; for any other order_id the order_lid
		// argument is ignored.
		if(order_id!=-1){
			cursor = DBManager.getInstance(context).query(
					"can_dishes_order", new String[] { "dishes" }, "order_id=?",
					new String[] {String.valueOf(order_id)}, null, null, null);
		}else{
			cursor = DBManager.getInstance(context).query(
					"can_dishes_order", new String[] { "dishes" }, "order_lid=?",
					new String[] {String.valueOf(order_lid)}, null, null, null);
		}
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String dishes = cursor.getString(0);
				lstdishes.add(dishes);
			}
			cursor.close();
			return lstdishes;
		} else {
			return lstdishes;
		}

	}

	/**
	 * 获取订单中的所有菜
	 */
	public List<String> getAllRawdishesbyOrderTypeMax(Context context, int order_id, int order_lid, int order_type_max) {
		// Uses a strict less-than: with order_type_max 3, rows of order_type 2 are returned and
		// rows of order_type 3 are not.
		List<String> lstdishes = new ArrayList<String>();
		Cursor cursor;
		if(order_id!=-1){
			cursor = DBManager.getInstance(context).query(
					"can_dishes_order", new String[] { "dishes" }, "order_id=? and order_type<?",
					new String[] {String.valueOf(order_id),String.valueOf(order_type_max)}, null, null, null);
		}else{
			cursor = DBManager.getInstance(context).query(
					"can_dishes_order", new String[] { "dishes" }, "order_lid=? and order_type<?",
					new String[] {String.valueOf(order_lid),String.valueOf(order_type_max)}, null, null, null);
		}
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String dishes = cursor.getString(0);
				lstdishes.add(dishes);
			}
			cursor.close();
			return lstdishes;
		} else {
			return lstdishes;
		}

	}

	/**
	 * Same lookup as the two-key overload but limited to rows whose order_type equals the given
	 * value exactly.
	 */
	public List<String> getAllRawdishes(Context context, int order_id, int order_lid, int order_type) {
		List<String> lstdishes = new ArrayList<String>();
		Cursor cursor;
		if(order_id!=-1){
			cursor = DBManager.getInstance(context).query(
					"can_dishes_order", new String[] { "dishes" }, "order_id=? and order_type=?",
					new String[] {String.valueOf(order_id),String.valueOf(order_type)}, null, null, null);
		}else{
			cursor = DBManager.getInstance(context).query(
					"can_dishes_order", new String[] { "dishes" }, "order_lid=? and order_type=?",
					new String[] {String.valueOf(order_lid),String.valueOf(order_type)}, null, null, null);
		}
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String dishes = cursor.getString(0);
				lstdishes.add(dishes);
			}
			cursor.close();
			return lstdishes;
		} else {
			return lstdishes;
		}

	}

	/**
	 * 获取订单中的所有菜
	 */
	public List<Map<String, Object>> getAlldishes(Context context,int order_id,int order_lid,int order_type) {
		// Merges the packed dishes of all matching rows into one entry per dish id, summing counts
		// and keeping first-appearance order; rows "12,2;15,1" and "12,3" give
		// [{id=12,num=5},{id=15,num=1}].
		List<String> lstdishes = getAllRawdishes(context,order_id,order_lid,order_type);
		List<Map<String, Object>> lstMap = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < lstdishes.size(); i++) {
			// Each entry needs at least two integer fields; an empty dishes string splits to one
			// empty entry, so parseInt throws NumberFormatException and the exception leaves this
			// method.
			String[] rows = lstdishes.get(i).split(";");
			for (int j = 0; j < rows.length; j++) {
				String[] columns = rows[j].split(",");
				Map<String, Object> map = new HashMap<String, Object>();
				int tid = Integer.parseInt(columns[0]);
				int num = Integer.parseInt(columns[1]);

				// Linear search for an earlier entry with the same id; when none is found k ends
				// equal to the list size, which the branch below uses to choose add over set.
				int k = 0;
				for (; k < lstMap.size(); k++) {
					if (Integer.parseInt(columns[0]) == (Integer) lstMap.get(k)
							.get("id")) {
						// Carries the running total forward, so the replacement map holds the
						// earlier count plus this entry's count.
						num += (Integer) lstMap.get(k).get("num");
						break;
					}

				}
				map.put("id", tid);
				map.put("num", num);

				if (k == lstMap.size()) {
					lstMap.add(map);
				} else {
					// Replaces the existing map at its old index rather than appending, which
					// keeps each dish at the position where it first appeared.
					lstMap.set(k, map);
				}
			}

		}
		return lstMap;
	}

	/**
	 * Same merge as the typed overload, but over every row of the order regardless of order_type.
	 */
	public List<Map<String, Object>> getAlldishes(Context context,int order_id,int order_lid) {
		List<String> lstdishes = getAllRawdishes(context,order_id,order_lid);
		List<Map<String, Object>> lstMap = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < lstdishes.size(); i++) {
			String[] rows = lstdishes.get(i).split(";");
			for (int j = 0; j < rows.length; j++) {
				String[] columns = rows[j].split(",");
				Map<String, Object> map = new HashMap<String, Object>();
				int tid = Integer.parseInt(columns[0]);
				int num = Integer.parseInt(columns[1]);

				int k = 0;
				for (; k < lstMap.size(); k++) {
					if (Integer.parseInt(columns[0]) == (Integer) lstMap.get(k)
							.get("id")) {
						num += (Integer) lstMap.get(k).get("num");
						break;
					}

				}
				map.put("id", tid);
				map.put("num", num);

				if (k == lstMap.size()) {
					lstMap.add(map);
				} else {
					lstMap.set(k, map);
				}
			}

		}
		return lstMap;
	}


	public List<Map<String, Object>> getAlldishesbyOrderTypeMax(Context context, int order_id, int order_lid, int order_type_max) {
		// Same merge again, over only the rows whose order_type is below order_type_max.
		List<String> lstdishes = getAllRawdishesbyOrderTypeMax(context,order_id,order_lid,order_type_max);
		List<Map<String, Object>> lstMap = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < lstdishes.size(); i++) {
			String[] rows = lstdishes.get(i).split(";");
			for (int j = 0; j < rows.length; j++) {
				String[] columns = rows[j].split(",");
				Map<String, Object> map = new HashMap<String, Object>();
				int tid = Integer.parseInt(columns[0]);
				int num = Integer.parseInt(columns[1]);

				int k = 0;
				for (; k < lstMap.size(); k++) {
					if (Integer.parseInt(columns[0]) == (Integer) lstMap.get(k)
							.get("id")) {
						num += (Integer) lstMap.get(k).get("num");
						break;
					}

				}
				map.put("id", tid);
				map.put("num", num);

				if (k == lstMap.size()) {
					lstMap.add(map);
				} else {
					lstMap.set(k, map);
				}
			}

		}
		return lstMap;
	}

	/**
	 * 设置订单类型
	 */
	public boolean setOrderType(Context context,int order_id,int order_lid,int order_type,int syn_status,int user_id){
		// Moves an order's rows to a new order_type and records syn_status and user_id; true only
		// when at least one row actually changed.
		boolean res=true;
		ContentValues cv = new ContentValues();
		cv.put("order_type", order_type);
		// updatetime is refreshed only when syn_status is 1; for other statuses the stored time is
		// left as it was.
		if (syn_status==1) {
			cv.put("updatetime", String.valueOf(AppTools.getCurrTimeStamp()));
		}
		cv.put("syn_status",syn_status);
		cv.put("user_id", user_id);

		int affectNumberutil=0;
		if (order_id!=-1) {
			// The order_type!=? clause skips rows already at the target type, so the result is
			// false both when no row matches and when every row already has that type.
			affectNumberutil=DBManager.getInstance(context).update("can_dishes_order", cv,"order_id=? and order_type!=?",new String[]{String.valueOf(order_id),String.valueOf(order_type)});
		}else{
			affectNumberutil=DBManager.getInstance(context).update("can_dishes_order", cv,"order_lid=? and order_type!=?",new String[]{String.valueOf(order_lid),String.valueOf(order_type)});
		}

		if (affectNumberutil<=0) {
			res=false;
		}
		return res;
	}
	/**
	 * 更新订单id
	 */

	public boolean resetOrderId(Context context,int id, int lid){
		boolean res = false;
		// Wrapping in java.sql.Date and calling getTime returns the same milliseconds; the
		// Timestamp then renders them through String.valueOf in its dashed toString form.
		long curTime = new java.sql.Date(System.currentTimeMillis()).getTime();
		Timestamp updatetime = new Timestamp(curTime);
		ContentValues cv = new ContentValues();
		cv.put("order_id", id);
		cv.put("updatetime", String.valueOf(updatetime));
		int affectNumber;
		// Copies the given id into order_id for every row sharing the local order_lid, so rows
		// recorded before an id existed point at it afterwards; true when any row changed.
		affectNumber = DBManager.getInstance(context).update(
				"can_dishes_order", cv, "order_lid=?",
				new String[] { String.valueOf(lid) });
		if (affectNumber > 0) {
			res = true;
		}
		return res;
	}
	/**
	 * 获取没有同步的中餐订单
	 */

	public List<CanDishesOrder> getCanDishesOrderNotSyned(Context context, int res_id) {
		List<CanDishesOrder> lstCanDishes = new ArrayList<CanDishesOrder>();

		// Reads every column of rows with syn_status 0 for this restaurant and maps each into a
		// CanDishesOrder bean.
		Cursor cursor = DBManager
				.getInstance(context)
				.query("can_dishes_order", null, "syn_status=? and res_id=?",
						new String[] { String.valueOf(0),String.valueOf(res_id) }, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				CanDishesOrder candishes = new CanDishesOrder();

				candishes.setLid(cursor.getInt(cursor.getColumnIndex("lid")));
				candishes.setId(cursor.getInt(cursor.getColumnIndex("id")));
				candishes.setUser_id(cursor.getInt(cursor.getColumnIndex("user_id")));
				candishes.setRes_id(cursor.getInt(cursor.getColumnIndex("res_id")));
				candishes.setOrder_id(cursor.getInt(cursor
						.getColumnIndex("order_id")));

				//处理dishes
				String dishes=cursor.getString(cursor.getColumnIndex("dishes"));
				// Keeps only the first two fields of each dishes entry: "12,2,a;15,1,b" becomes
				// "12,2;15,1"; every entry must have at least two fields.
				StringBuffer dishes_new=new StringBuffer();
				String[] dishes_row=dishes.split(";");
				for (int i = 0; i < dishes_row.length; i++) {
					String[] dishes_column=dishes_row[i].split(",");
					dishes_new.append(dishes_column[0]+","+dishes_column[1]+";");
				}
				// Drops the ";" appended after the last entry; the loop always appends at least
				// once, so the buffer is not empty here.
				dishes_new.deleteCharAt(dishes_new.length()-1);
				candishes.setDishes(dishes_new.toString());
				candishes.setRemarks(cursor.getString(cursor
						.getColumnIndex("remarks")));
				candishes.setPerson_num(cursor.getInt(cursor
						.getColumnIndex("person_num")));
				candishes.setTotal_price(cursor.getFloat(cursor
						.getColumnIndex("total_price")));
				candishes.setDiscount_price(cursor.getFloat(cursor
						.getColumnIndex("discount_price")));
				candishes.setFinal_price(cursor.getFloat(cursor
						.getColumnIndex("final_price")));
				candishes.setAvg_price(cursor.getFloat(cursor
						.getColumnIndex("avg_price")));
				candishes.setPre_pay(cursor.getFloat(cursor
						.getColumnIndex("pre_pay")));
				// Only times containing '-' are copied onto the bean; a null value or one without
				// a dash leaves that bean field untouched by this code, and the same test guards
				// createtime below.
				if(cursor.getString(cursor.getColumnIndex("updatetime")) != null&&cursor.getString(cursor.getColumnIndex("updatetime")).contains("-")){
					candishes.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));
				}
				if(cursor.getString(cursor.getColumnIndex("createtime")) != null&&cursor.getString(cursor.getColumnIndex("createtime")).contains("-")){
					candishes.setCreatetime(cursor.getString(cursor.getColumnIndex("createtime")));
				}
				candishes.setOrder_type(cursor.getInt(cursor
						.getColumnIndex("order_type")));
				candishes.setStatus(cursor.getInt(cursor
						.getColumnIndex("status")));
				candishes.setSyn_status(cursor.getInt(cursor
						.getColumnIndex("syn_status")));
				lstCanDishes.add(candishes);
			}
			cursor.close();
			return lstCanDishes;
		} else {
			return lstCanDishes;
		}

	}
	/**
	 * 获取没有同步的中餐订单 include order_id
	 */

	public List<CanDishesOrder> getCanDishesOrderNotSyned(Context context, int res_id,String order_id) {
		List<CanDishesOrder> lstCanDishes = new ArrayList<CanDishesOrder>();

		Cursor cursor = DBManager
				.getInstance(context)
				.query("can_dishes_order", null, "syn_status=? and res_id=? and order_id=?",
						new String[] { String.valueOf(0),String.valueOf(res_id),order_id}, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				CanDishesOrder candishes = new CanDishesOrder();

				candishes.setLid(cursor.getInt(cursor.getColumnIndex("lid")));
				candishes.setId(cursor.getInt(cursor.getColumnIndex("id")));
				candishes.setUser_id(cursor.getInt(cursor.getColumnIndex("user_id")));
				candishes.setRes_id(cursor.getInt(cursor.getColumnIndex("res_id")));
				candishes.setOrder_id(cursor.getInt(cursor
						.getColumnIndex("order_id")));

				// Unlike the single-key overload, dishes is copied as stored, with every field of
				// each entry kept.
				candishes.setDishes(cursor.getString(cursor.getColumnIndex("dishes")));
				candishes.setRemarks(cursor.getString(cursor
						.getColumnIndex("remarks")));
				candishes.setPerson_num(cursor.getInt(cursor
						.getColumnIndex("person_num")));
				candishes.setTotal_price(cursor.getFloat(cursor
						.getColumnIndex("total_price")));
				candishes.setDiscount_price(cursor.getFloat(cursor
						.getColumnIndex("discount_price")));
				candishes.setFinal_price(cursor.getFloat(cursor
						.getColumnIndex("final_price")));
				candishes.setAvg_price(cursor.getFloat(cursor
						.getColumnIndex("avg_price")));
				candishes.setPre_pay(cursor.getFloat(cursor
						.getColumnIndex("pre_pay")));
				if(cursor.getString(cursor.getColumnIndex("updatetime")) != null&&cursor.getString(cursor.getColumnIndex("updatetime")).contains("-")){
					candishes.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));
				}
				if(cursor.getString(cursor.getColumnIndex("createtime")) != null&&cursor.getString(cursor.getColumnIndex("createtime")).contains("-")){
					candishes.setCreatetime(cursor.getString(cursor.getColumnIndex("createtime")));
				}
				candishes.setOrder_type(cursor.getInt(cursor
						.getColumnIndex("order_type")));
				candishes.setStatus(cursor.getInt(cursor
						.getColumnIndex("status")));
				candishes.setSyn_status(cursor.getInt(cursor
						.getColumnIndex("syn_status")));
				lstCanDishes.add(candishes);
			}
			cursor.close();
			return lstCanDishes;
		} else {
			return lstCanDishes;
		}

	}
	/**
	 * 设置id和同步状态
	 */
	public boolean setIdandSynStatus(Context context, int id, int syn_status, int lid) {
		// Stores the server id and a new syn_status on the row with this local lid and stamps
		// updatetime with the current time; true when a row changed.
		boolean res = false;
		long curTime = new java.sql.Date(System.currentTimeMillis()).getTime();
		Timestamp updatetime = new Timestamp(curTime);
		ContentValues cv = new ContentValues();
		cv.put("id", id);
		cv.put("syn_status", syn_status);
		cv.put("updatetime", String.valueOf(updatetime));
		int affectNumber;
		affectNumber = DBManager.getInstance(context).update(
				"can_dishes_order", cv, "lid=?",
				new String[] { String.valueOf(lid) });
		if (affectNumber > 0) {
			res = true;
		}
		return res;
	}
	/**
	 * 设置同步状态
	 */
	public boolean setSynStatus(Context context, int syn_status, int id) {
		// Same status update as setIdandSynStatus but keyed by server id, and it leaves id itself
		// unchanged.
		boolean res = false;
		long curTime = new java.sql.Date(System.currentTimeMillis()).getTime();
		Timestamp updatetime = new Timestamp(curTime);
		ContentValues cv = new ContentValues();
		cv.put("syn_status", syn_status);
		cv.put("updatetime", String.valueOf(updatetime));
		int affectNumber;
		affectNumber = DBManager.getInstance(context).update(
				"can_dishes_order", cv, "id=?",
				new String[] { String.valueOf(id) });
		if (affectNumber > 0) {
			res = true;
		}
		return res;
	}

	public String getMaxUpdateTime(Context context,int res_id){
		String update_time=null;

		// max runs over text values, and rows whose updatetime lacks '-' are excluded; since the
		// dashed Timestamp form starts with the year, the greatest string is the latest time.
		String Sql="select max(updatetime) from can_dishes_order where res_id=? and updatetime like '%-%'";
		Cursor cursor=DBManager.getInstance(context).rawQuery(Sql,new String[]{String.valueOf(res_id)});
		if (cursor!=null) {
			// max over no matching rows still returns one row holding NULL, so update_time stays
			// null in that case as well as when the cursor is null.
			if (cursor.moveToFirst()) {
				update_time=cursor.getString(0);

			}
			cursor.close();
		}
		return update_time;
	}

	public String getMaxUpdateTime(Context context,int res_id,int order_id){

		String update_time=null;

		// Same lookup as the single-key overload, narrowed to one order_id.
		String Sql="select max(updatetime) from can_dishes_order where res_id=? and order_id=? and updatetime like '%-%'";
		Cursor cursor=DBManager.getInstance(context).rawQuery(Sql,new String[]{String.valueOf(res_id),String.valueOf(order_id)});
		if (cursor!=null) {
			if (cursor.moveToFirst()) {
				update_time=cursor.getString(0);

			}
			cursor.close();
		}
		return update_time;
	}
	/**
	 * 插入一条订单
	 */
	public void addOneCanOrder(Context context,CanDishesOrder canDishesOrder){
		// Inserts the bean's order with status forced to 0 and syn_status forced to 1 whatever the
		// bean holds; print_type is not written, and both bean times must be non-null for
		// toString.
		ContentValues cv = new ContentValues();
		cv.put("id", canDishesOrder.getId());
		cv.put("user_id", canDishesOrder.getUser_id());
		cv.put("res_id", canDishesOrder.getRes_id());
		cv.put("order_id", canDishesOrder.getOrder_id());
		cv.put("order_lid", canDishesOrder.getOrder_lid());
		cv.put("dishes", canDishesOrder.getDishes());
		cv.put("remarks", canDishesOrder.getRemarks());
		cv.put("person_num", canDishesOrder.getPerson_num());
		cv.put("total_price", canDishesOrder.getTotal_price());
		cv.put("discount_price", canDishesOrder.getDiscount_price());
		cv.put("final_price", canDishesOrder.getFinal_price());
		cv.put("avg_price", canDishesOrder.getAvg_price());
		cv.put("updatetime", canDishesOrder.getUpdatetime().toString());
		cv.put("createtime", canDishesOrder.getCreatetime().toString());
		cv.put("pre_pay", canDishesOrder.getPre_pay());
		cv.put("order_type", canDishesOrder.getOrder_type());
		cv.put("status", 0);
		cv.put("syn_status",1);
		DBManager.getInstance(context).insert("can_dishes_order", null,cv);
	}
	/**
	 * 更新一条订单
	 */
	public void updateOneCanOrder(Context context,CanDishesOrder canDishesOrder){

		// Updates the row whose id matches the bean's; id and order_lid are not written, and
		// status 0, syn_status 1 and print_type 1 overwrite the stored values regardless of the
		// bean.
		ContentValues cv = new ContentValues();
		cv.put("user_id", canDishesOrder.getUser_id());
		cv.put("res_id", canDishesOrder.getRes_id());
		cv.put("order_id", canDishesOrder.getOrder_id());
		cv.put("dishes", canDishesOrder.getDishes());
		cv.put("remarks", canDishesOrder.getRemarks());
		cv.put("person_num", canDishesOrder.getPerson_num());
		cv.put("total_price", canDishesOrder.getTotal_price());
		cv.put("discount_price", canDishesOrder.getDiscount_price());
		cv.put("final_price", canDishesOrder.getFinal_price());
		cv.put("avg_price", canDishesOrder.getAvg_price());
		// Both bean times must be non-null here too, since toString is called on them before the
		// update runs.
		cv.put("updatetime", canDishesOrder.getUpdatetime().toString());
		cv.put("createtime", canDishesOrder.getCreatetime().toString());
		cv.put("pre_pay", canDishesOrder.getPre_pay());
		cv.put("order_type", canDishesOrder.getOrder_type());
		cv.put("status", 0);
		cv.put("syn_status",1);
		cv.put("print_type", 1);
		DBManager.getInstance(context).update("can_dishes_order", cv,"id=?",new String[]{String.valueOf(canDishesOrder.getId())});
	}
	
}
