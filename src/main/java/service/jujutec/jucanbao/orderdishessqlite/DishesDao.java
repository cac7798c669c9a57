/*
 * Keeps a local SQLite table named dishes in step with a restaurant's menu and reads it back as
 * DishesBean objects. The write methods turn each bean into a ContentValues row keyed by the id
 * column. initDishes empties the table and then inserts, addDishes inserts without emptying, and
 * the two updateDishes overloads rewrite rows matched by id. The read methods run a query through
 * DBManager, walk the Cursor and copy the same set of columns into fresh beans, and
 * getConfirmDishes joins caller-held quantities with the stored rows. The class holds no state
 * beyond a log tag, so every call reaches the database through DBManager.getInstance with the
 * Context it is given.
 */
package service.jujutec.jucanbao.orderdishessqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import service.jujutec.jucanbao.daobean.DishesBean;

/**
 * Data-access helper for the dishes table; instances are interchangeable, since nothing here
 * depends on earlier calls except the table contents.
 */
public class DishesDao {

	/**
	 * Log tag used by getNamebyId.
	 */
	private final String TAG = "DishesDao";

	public DishesDao() {
		super();
	}

	/**
	 * 初始化商家菜单
	 */
	public boolean initDishes(Context context, List<DishesBean> lstDishes,
			int res_id) {
		// 一次性更新删除所有菜品
		DBManager.getInstance(context)
				.delete("dishes", null, null);
		// The delete above runs before this try, so the table is already empty when an insert loop
		// starts; if the loop stops early, only the dishes processed so far remain.
		try {
			// Inserts one row per bean in list order, all tagged with the res_id argument rather
			// than any value the bean carries; an empty list leaves the table empty and still
			// returns true.
			for (int i = 0; i < lstDishes.size(); i++) {
				DishesBean d = lstDishes.get(i);
				ContentValues cv = new ContentValues();
				cv.put("id", d.getId());
				cv.put("res_id", res_id);
				// Re-decodes the name's bytes as UTF-8; a null name or icon throws
				// NullPointerException, which the catch below does not handle.
				cv.put("name", new String(d.getName()
						.getBytes(), "utf-8"));
				cv.put("dish_icon", new String(d
						.getDish_icon().getBytes(), "utf-8"));
				cv.put("price", d.getPrice());
				cv.put("type", d.getType());
				// Both the type and typeid columns are filled from getType().
				cv.put("typeid", d.getType());
				cv.put("num", d.getNum());

				cv.put("discount_price",
						d.getDiscount_price());
				cv.put("dish_name", d.getDish_name());
				cv.put("dish_price", d.getDish_price());
				cv.put("discount_type",
						d.getDiscount_type());

				cv.put("detail_drpt", d.getDetail_drpt());
				cv.put("dish_btype", d.getDish_btype());
				cv.put("dish_stype", d.getDish_stype());

				cv.put("picture", d.getPicture());
				cv.put("code_pic", d.getCode_pic());
				cv.put("active_type", d.getActive_type());
				cv.put("stock_num", d.getStock_num());
				cv.put("createtime", d.getCreatetime());
				cv.put("updatetime", d.getUpdatetime());

				cv.put("pre_price", d.getPre_price());
				cv.put("score", d.getScore());
				cv.put("recommend", d.getRecommend());
				// Each row goes in through its own insert call, so a failure on one dish does not
				// undo the rows written before it.
				DBManager.getInstance(context).insert(
						"dishes", null, cv);
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Appends beans to the table without clearing it first; unlike initDishes, the name and price
	 * columns come from dish_name and dish_price, and num always starts at "0".
	 */
	public boolean addDishes(Context context, List<DishesBean> lstDishes,
			int res_id) {
		try {
			for (int i = 0; i < lstDishes.size(); i++) {
				DishesBean d = lstDishes.get(i);
				ContentValues cv = new ContentValues();
				cv.put("id", d.getId());
				cv.put("res_id", res_id);
				// The name column is filled from getDish_name(), so name and dish_name hold the
				// same text for rows added here.
				cv.put("name", new String(d
						.getDish_name().getBytes(), "utf-8"));
				cv.put("dish_icon", new String(d
						.getDish_icon().getBytes(), "utf-8"));
				cv.put("price", d.getDish_price());
				cv.put("type", d.getType());
				cv.put("typeid", d.getType());

				// Every added dish starts with a quantity of zero, whatever num the bean holds.
				cv.put("num", "0");

				cv.put("discount_price",
						d.getDiscount_price());
				cv.put("dish_name", d.getDish_name());
				cv.put("dish_price", d.getDish_price());
				cv.put("discount_type",
						d.getDiscount_type());

				cv.put("detail_drpt", d.getDetail_drpt());
				cv.put("dish_btype", d.getDish_btype());
				cv.put("dish_stype", d.getDish_stype());

				cv.put("picture", d.getPicture());
				cv.put("code_pic", d.getCode_pic());
				cv.put("active_type", d.getActive_type());
				cv.put("stock_num", d.getStock_num());
				cv.put("createtime", d.getCreatetime());
				cv.put("updatetime", d.getUpdatetime());

				cv.put("pre_price", d.getPre_price());
				cv.put("score", d.getScore());
				cv.put("recommend", d.getRecommend());

				// A dish whose id is already in the table is passed to insert again; what happens
				// then depends on the table's constraints and on DBManager.
				DBManager.getInstance(context).insert(
						"dishes", null, cv);
			}
		} catch (UnsupportedEncodingException e) {
			// On failure, the dishes before the failing one stay inserted and the method returns
			// false.
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 更新商家菜单
	 */
	public void updateDishes(Context context, List<DishesBean> reslist,
			String res_id) {
		// Reused across iterations; a fresh ContentValues is made per dish, so no column carries
		// over from the previous bean.
		ContentValues cv = null;
		try {
			// Rows are selected by id alone; res_id is written into the row but never used to
			// choose which row changes, and an id with no stored row changes nothing.
			for (int i = 0; i < reslist.size(); i++) {
				DishesBean d = reslist.get(i);
				cv = new ContentValues();

				cv.put("id", d.getId());

				cv.put("res_id", res_id);
				// Unlike the other writers, this overload stores the name without the UTF-8 byte
				// round trip.
				cv.put("name", d.getDish_name());
				cv.put("dish_icon", new String(d
						.getDish_icon().getBytes(), "utf-8"));
				cv.put("price", d.getDish_price());
				cv.put("type", d.getType());
				cv.put("num", d.getNum());

				cv.put("discount_price",
						d.getDiscount_price());
				cv.put("dish_name", d.getDish_name());
				cv.put("dish_price", d.getDish_price());
				cv.put("discount_type",
						d.getDiscount_type());

				cv.put("detail_drpt", d.getDetail_drpt());
				cv.put("dish_btype", d.getDish_btype());
				cv.put("dish_stype", d.getDish_stype());

				cv.put("picture", d.getPicture());
				cv.put("code_pic", d.getCode_pic());
				cv.put("active_type", d.getActive_type());
				cv.put("stock_num", d.getStock_num());
				cv.put("createtime", d.getCreatetime());
				cv.put("updatetime", d.getUpdatetime());

				cv.put("pre_price", d.getPre_price());
				cv.put("score", d.getScore());
				cv.put("recommend", d.getRecommend());

				// The id in the where clause is the same value written into the id column, so the
				// row keeps its key.
				DBManager.getInstance(context).update(
						"dishes", cv,
						"id=?",
						new String[] { String.valueOf(d.getId()) });
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新商家菜单
	 */
	public void updateDishes(Context context, DishesBean d, String res_id,
			String dtype) {
		// Updates a single dish, matched by id only.
		ContentValues cv = null;
		try {

			cv = new ContentValues();

			cv.put("id", d.getId());

			cv.put("res_id", res_id);
			cv.put("name", new String(d.getDish_name()
					.getBytes(), "utf-8"));
			cv.put("dish_icon", new String(d.getDish_icon()
					.getBytes(), "utf-8"));
			cv.put("price", d.getDish_price());
			cv.put("type", d.getType());
			cv.put("num", d.getNum());

			cv.put("discount_price",
					d.getDiscount_price());
			cv.put("dish_name", d.getDish_name());
			cv.put("dish_price", d.getDish_price());
			cv.put("discount_type", d.getDiscount_type());

			cv.put("detail_drpt", d.getDetail_drpt());
			// The dish_btype column takes the dtype argument instead of the bean's own dish_btype,
			// so callers can move a dish to another category in the same write.
			cv.put("dish_btype", dtype);
			cv.put("dish_stype", d.getDish_stype());

			cv.put("picture", d.getPicture());
			cv.put("code_pic", d.getCode_pic());
			cv.put("active_type", d.getActive_type());
			cv.put("stock_num", d.getStock_num());
			cv.put("createtime", d.getCreatetime());
			cv.put("updatetime", d.getUpdatetime());

			cv.put("pre_price", d.getPre_price());
			cv.put("score", d.getScore());
			cv.put("recommend", d.getRecommend());

			// Rewrites every listed column of the matching row, so any bean field left null
			// overwrites the stored value with null.
			DBManager.getInstance(context).update("dishes",
					cv, "id=?",
					new String[] { String.valueOf(d.getId()) });
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除商家菜单
	 */
	public void deleteDishes(Context context, String id) {
		// Removes every row whose id equals the given string; no res_id filter is applied.
		DBManager.getInstance(context).delete("dishes",
				"id=?",
				new String[] { String.valueOf(id) });
	}

	/**
	 * 获取所有的商家菜单
	 */
	public List<DishesBean> getAll(Context context, int res_id) {
		// Builds one new bean per row that belongs to the restaurant; an empty or null cursor
		// yields an empty list, never null.
		List<DishesBean> lstdish = new ArrayList<DishesBean>();
		// A null column list selects every column, which the copy loop below relies on when it
		// looks up each column by name.
		Cursor cursor = DBManager.getInstance(context).query(
				"dishes", null,
				"res_id=?",
				new String[] { String.valueOf(res_id) }, null, null, null);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				DishesBean dish = new DishesBean();
				dish.setId(cursor.getInt(cursor
						.getColumnIndex("id")));
				dish.setRes_id(cursor.getInt(cursor
						.getColumnIndex("res_id")));
				dish.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				dish.setDish_icon(cursor.getString(cursor
						.getColumnIndex("dish_icon")));

				// price is read back as a float, while dish_price and the other text-like fields
				// are read as strings.
				dish.setPrice(cursor.getFloat(cursor
						.getColumnIndex("price")));

				dish.setType(cursor.getInt(cursor
						.getColumnIndex("type")));
				dish.setNum(cursor.getInt(cursor
						.getColumnIndex("num")));

				dish.setDiscount_price(cursor.getString(cursor
						.getColumnIndex("discount_price")));
				dish.setDish_name(cursor.getString(cursor
						.getColumnIndex("dish_name")));
				dish.setDish_price(cursor.getString(cursor
						.getColumnIndex("dish_price")));
				dish.setDiscount_type(cursor.getString(cursor
						.getColumnIndex("discount_type")));

				dish.setDetail_drpt(cursor.getString(cursor
						.getColumnIndex("detail_drpt")));
				dish.setDish_btype(cursor.getString(cursor
						.getColumnIndex("dish_btype")));
				dish.setDish_stype(cursor.getString(cursor
						.getColumnIndex("dish_stype")));

				dish.setPicture(cursor.getString(cursor
						.getColumnIndex("picture")));
				dish.setCode_pic(cursor.getString(cursor
						.getColumnIndex("code_pic")));
				dish.setActive_type(cursor.getString(cursor
						.getColumnIndex("active_type")));
				dish.setStock_num(cursor.getString(cursor
						.getColumnIndex("stock_num")));
				dish.setCreatetime(cursor.getString(cursor
						.getColumnIndex("createtime")));
				dish.setUpdatetime(cursor.getString(cursor
						.getColumnIndex("updatetime")));

				dish.setPre_price(cursor.getString(cursor
						.getColumnIndex("pre_price")));
				dish.setScore(cursor.getString(cursor
						.getColumnIndex("score")));
				dish.setRecommend(cursor.getString(cursor
						.getColumnIndex("recommend")));

				lstdish.add(dish);
			}
			// The cursor is closed only after every row has been copied into a bean.
			cursor.close();
		} else {
			return lstdish;
		}
		return lstdish;
	}

	/**
	 * 根据ID获取菜名
	 */
	public String getNamebyId(Context context, int id) {
		// Logs the requested id at verbose level before querying.
		Log.v(TAG, "id=" + id);
		// Asks for the name column alone, so index 0 below refers to it.
		Cursor cursor = DBManager.getInstance(context).query(
				"dishes",
				new String[] { "name" },
				"id=?",
				new String[] { String.valueOf(id) }, null, null, null);
		// Stays the empty string when no row has this id or the cursor is null.
		String name = "";
		if (cursor != null) {
			// If several rows share the id, each pass overwrites name, so the last row returned
			// wins.
			while (cursor.moveToNext()) {
				name = cursor.getString(0);
			}
			cursor.close();
		} else {
			return name;
		}
		return name;
	}

	/**
	 * 根据ID和res_id获取商家菜单
	 */
	public DishesBean getDishesObjectbyId(Context context, String id,
			String res_id) {
		// Created before the query, so a missing row or null cursor returns a bean with default
		// field values rather than null.
		DishesBean dish = new DishesBean();
		// Both keys are passed as strings; the row must match the id and the restaurant together.
		Cursor cursor = DBManager.getInstance(context).query(
				"dishes", null,
				"id=? and res_id=?",
				new String[] { id, res_id }, null, null, null);

		if (cursor != null) {
			// With more than one matching row, each pass overwrites the same bean and the last
			// row's values remain.
			while (cursor.moveToNext()) {
				dish.setId(cursor.getInt(cursor
						.getColumnIndex("id")));

				dish.setRes_id(cursor.getInt(cursor
						.getColumnIndex("res_id")));
				dish.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				dish.setDish_icon(cursor.getString(cursor
						.getColumnIndex("dish_icon")));

				dish.setPrice(cursor.getFloat(cursor
						.getColumnIndex("price")));

				dish.setType(cursor.getInt(cursor
						.getColumnIndex("type")));
				dish.setNum(cursor.getInt(cursor
						.getColumnIndex("num")));

				dish.setDiscount_price(cursor.getString(cursor
						.getColumnIndex("discount_price")));
				dish.setDish_name(cursor.getString(cursor
						.getColumnIndex("dish_name")));
				dish.setDish_price(cursor.getString(cursor
						.getColumnIndex("dish_price")));
				dish.setDiscount_type(cursor.getString(cursor
						.getColumnIndex("discount_type")));

				dish.setDetail_drpt(cursor.getString(cursor
						.getColumnIndex("detail_drpt")));
				dish.setDish_btype(cursor.getString(cursor
						.getColumnIndex("dish_btype")));
				dish.setDish_stype(cursor.getString(cursor
						.getColumnIndex("dish_stype")));

				dish.setPicture(cursor.getString(cursor
						.getColumnIndex("picture")));
				dish.setCode_pic(cursor.getString(cursor
						.getColumnIndex("code_pic")));
				dish.setActive_type(cursor.getString(cursor
						.getColumnIndex("active_type")));
				dish.setStock_num(cursor.getString(cursor
						.getColumnIndex("stock_num")));
				dish.setCreatetime(cursor.getString(cursor
						.getColumnIndex("createtime")));
				dish.setUpdatetime(cursor.getString(cursor
						.getColumnIndex("updatetime")));

				dish.setPre_price(cursor.getString(cursor
						.getColumnIndex("pre_price")));
				dish.setScore(cursor.getString(cursor
						.getColumnIndex("score")));
				dish.setRecommend(cursor.getString(cursor
						.getColumnIndex("recommend")));
			}
			cursor.close();
		} else {
			return dish;
		}
		return dish;
	}

	/**
	 * 根据ID获取商家菜单
	 */
	public DishesBean getDishesObjectbyId(Context context, int id) {
		// As in the two-key overload, an absent id gives back an empty bean, not null.
		DishesBean dish = new DishesBean();
		Cursor cursor = DBManager.getInstance(context).query(
				"dishes", null,
				"id=?",
				new String[] { String.valueOf(id) }, null, null, null);
		if (cursor != null) {
			// Only the last matching row's values survive, because every pass writes into the same
			// bean.
			while (cursor.moveToNext()) {
				dish.setId(cursor.getInt(cursor
						.getColumnIndex("id")));

				dish.setRes_id(cursor.getInt(cursor
						.getColumnIndex("res_id")));
				dish.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				dish.setDish_icon(cursor.getString(cursor
						.getColumnIndex("dish_icon")));

				dish.setPrice(cursor.getFloat(cursor
						.getColumnIndex("price")));

				dish.setType(cursor.getInt(cursor
						.getColumnIndex("type")));
				dish.setNum(cursor.getInt(cursor
						.getColumnIndex("num")));

				dish.setDiscount_price(cursor.getString(cursor
						.getColumnIndex("discount_price")));
				dish.setDish_name(cursor.getString(cursor
						.getColumnIndex("dish_name")));
				dish.setDish_price(cursor.getString(cursor
						.getColumnIndex("dish_price")));
				dish.setDiscount_type(cursor.getString(cursor
						.getColumnIndex("discount_type")));

				dish.setDetail_drpt(cursor.getString(cursor
						.getColumnIndex("detail_drpt")));
				dish.setDish_btype(cursor.getString(cursor
						.getColumnIndex("dish_btype")));
				dish.setDish_stype(cursor.getString(cursor
						.getColumnIndex("dish_stype")));

				dish.setPicture(cursor.getString(cursor
						.getColumnIndex("picture")));
				dish.setCode_pic(cursor.getString(cursor
						.getColumnIndex("code_pic")));
				dish.setActive_type(cursor.getString(cursor
						.getColumnIndex("active_type")));
				dish.setStock_num(cursor.getString(cursor
						.getColumnIndex("stock_num")));
				dish.setCreatetime(cursor.getString(cursor
						.getColumnIndex("createtime")));
				dish.setUpdatetime(cursor.getString(cursor
						.getColumnIndex("updatetime")));

				dish.setPre_price(cursor.getString(cursor
						.getColumnIndex("pre_price")));
				dish.setScore(cursor.getString(cursor
						.getColumnIndex("score")));
				dish.setRecommend(cursor.getString(cursor
						.getColumnIndex("recommend")));
			}
			cursor.close();
		} else {
			return dish;
		}
		return dish;
	}

	/**
	 * 获取已选好的菜品(数量大于0)
	 */
	public List<DishesBean> getConfirmDishes(Context context,
			List<Map<String, Object>> confirmdishes) {
		// Only entries with a positive quantity end up here; an empty input list yields an empty
		// result.
		List<DishesBean> confirmListDishes = new ArrayList<DishesBean>();
		Map<String, Object> map = null;
		int id = 0;
		for (int i = 0; i < confirmdishes.size(); i++) {
			map = confirmdishes.get(i);
			// Each map must hold Integer values under "id" and "num"; a missing key throws
			// NullPointerException on unboxing, and any other type throws ClassCastException.
			id = (Integer) map.get("id");
			// The stored dish is fetched before the quantity is checked, so every entry costs one
			// query even when it is then skipped.
			DishesBean d = getDishesObjectbyId(context, id);
			// Example: entries {id 5, num 2} and {id 7, num 0} give one bean, dish 5 with num set
			// to 2; dish 7 is dropped.
			if ((Integer) map.get("num") > 0) {
				// The quantity comes from the map, replacing the num read from the table.
				d.setNum((Integer) map.get("num"));
				confirmListDishes.add(d);
			}
		}
		return confirmListDishes;
	}

	/**
	 * 根据ID或Name获取商家菜单
	 */
	public List<DishesBean> getDishesByIdOrName(Context context, String input,
			int leftType, int res_id) {
		List<DishesBean> lstdish = new ArrayList<DishesBean>();

		Cursor cursor = null;
		// A leftType of -1 means no type filter; any other value also requires the type column to
		// equal it.
		if (leftType == -1) {
			// Both patterns wrap the input in %, so input "12" matches ids such as 112 or 120 and
			// any name containing "12"; % or _ typed by the user act as LIKE wildcards.
			cursor = DBManager.getInstance(context).rawQuery(
					"select * from dishes where res_id=? and (id like ? or name like ?)",
					new String[] { String.valueOf(res_id), "%" + input + "%",
							"%" + input + "%" });
		} else {
			// The type value is bound as a string argument alongside the restaurant id and the two
			// patterns.
			cursor = DBManager.getInstance(context).rawQuery(
					"select * from dishes where res_id=? and (id like ? or name like ?) and type=?",
					new String[] { String.valueOf(res_id), "%" + input + "%",
							"%" + input + "%", String.valueOf(leftType) });
		}

		// Each matching row becomes its own bean, in the order the query returns them.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				DishesBean dish = new DishesBean();
				dish.setId(cursor.getInt(cursor
						.getColumnIndex("id")));

				dish.setRes_id(cursor.getInt(cursor
						.getColumnIndex("res_id")));
				dish.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				dish.setDish_icon(cursor.getString(cursor
						.getColumnIndex("dish_icon")));

				dish.setPrice(cursor.getFloat(cursor
						.getColumnIndex("price")));

				dish.setType(cursor.getInt(cursor
						.getColumnIndex("type")));
				dish.setNum(cursor.getInt(cursor
						.getColumnIndex("num")));

				dish.setDiscount_price(cursor.getString(cursor
						.getColumnIndex("discount_price")));
				dish.setDish_name(cursor.getString(cursor
						.getColumnIndex("dish_name")));
				dish.setDish_price(cursor.getString(cursor
						.getColumnIndex("dish_price")));
				dish.setDiscount_type(cursor.getString(cursor
						.getColumnIndex("discount_type")));

				dish.setDetail_drpt(cursor.getString(cursor
						.getColumnIndex("detail_drpt")));
				dish.setDish_btype(cursor.getString(cursor
						.getColumnIndex("dish_btype")));
				dish.setDish_stype(cursor.getString(cursor
						.getColumnIndex("dish_stype")));

				dish.setPicture(cursor.getString(cursor
						.getColumnIndex("picture")));
				dish.setCode_pic(cursor.getString(cursor
						.getColumnIndex("code_pic")));
				dish.setActive_type(cursor.getString(cursor
						.getColumnIndex("active_type")));
				dish.setStock_num(cursor.getString(cursor
						.getColumnIndex("stock_num")));
				dish.setCreatetime(cursor.getString(cursor
						.getColumnIndex("createtime")));
				dish.setUpdatetime(cursor.getString(cursor
						.getColumnIndex("updatetime")));

				dish.setPre_price(cursor.getString(cursor
						.getColumnIndex("pre_price")));
				dish.setScore(cursor.getString(cursor
						.getColumnIndex("score")));
				dish.setRecommend(cursor.getString(cursor
						.getColumnIndex("recommend")));

				lstdish.add(dish);
			}
			// The list is returned whether or not the cursor was null, so callers always get a
			// non-null list.
			cursor.close();
		} else {
			return lstdish;
		}
		return lstdish;
	}

	/**
	 * 根据Type获取商家菜单
	 */
	public List<DishesBean> getDishesByType(Context context, String input,
			int res_id) {
		List<DishesBean> lstdish = new ArrayList<DishesBean>();
		// The literal "全部" selects the whole menu for res_id through getAll; input must not be
		// null, or equals throws.
		if (input.equals("全部")) {
			lstdish.addAll(getAll(context, res_id));
		} else {
			// Any other input is matched against the type column only; res_id plays no part in
			// this branch.
			Cursor cursor = DBManager.getInstance(context).rawQuery(
					"select * from dishes where type=?",
					new String[] { input });
			// A null cursor returns the list still empty.
			if (cursor != null) {
				while (cursor.moveToNext()) {
					DishesBean dish = new DishesBean();
					dish.setId(cursor.getInt(cursor
							.getColumnIndex("id")));

					dish.setRes_id(cursor.getInt(cursor
							.getColumnIndex("res_id")));
					dish.setName(cursor.getString(cursor
							.getColumnIndex("name")));
					dish.setDish_icon(cursor.getString(cursor
							.getColumnIndex("dish_icon")));

					dish.setPrice(cursor.getFloat(cursor
							.getColumnIndex("price")));

					dish.setType(cursor.getInt(cursor
							.getColumnIndex("type")));
					dish.setNum(cursor.getInt(cursor
							.getColumnIndex("num")));

					dish.setDiscount_price(cursor.getString(cursor
							.getColumnIndex("discount_price")));
					dish.setDish_name(cursor.getString(cursor
							.getColumnIndex("dish_name")));
					dish.setDish_price(cursor.getString(cursor
							.getColumnIndex("dish_price")));
					dish.setDiscount_type(cursor.getString(cursor
							.getColumnIndex("discount_type")));

					dish.setDetail_drpt(cursor.getString(cursor
							.getColumnIndex("detail_drpt")));
					dish.setDish_btype(cursor.getString(cursor
							.getColumnIndex("dish_btype")));
					dish.setDish_stype(cursor.getString(cursor
							.getColumnIndex("dish_stype")));

					dish.setPicture(cursor.getString(cursor
							.getColumnIndex("picture")));
					dish.setCode_pic(cursor.getString(cursor
							.getColumnIndex("code_pic")));
					dish.setActive_type(cursor.getString(cursor
							.getColumnIndex("active_type")));
					dish.setStock_num(cursor.getString(cursor
							.getColumnIndex("stock_num")));
					dish.setCreatetime(cursor.getString(cursor
							.getColumnIndex("createtime")));
					dish.setUpdatetime(cursor.getString(cursor
							.getColumnIndex("updatetime")));

					dish.setPre_price(cursor.getString(cursor
							.getColumnIndex("pre_price")));
					dish.setScore(cursor.getString(cursor
							.getColumnIndex("score")));
					dish.setRecommend(cursor.getString(cursor
							.getColumnIndex("recommend")));

					lstdish.add(dish);
				}
				// Closed once all matching rows are copied.
				cursor.close();
			} else {
				return lstdish;
			}
		}
		return lstdish;
	}

	/**
	 * 根据大类名称(dish_btype)获取商家菜单
	 */
	public List<DishesBean> getDishesByTypeName(Context context, String input,
			int res_id) {
		List<DishesBean> lstdish = new ArrayList<DishesBean>();
		// "全部" again means the restaurant's whole menu, delegated to getAll.
		if (input.equals("全部")) {
			lstdish.addAll(getAll(context, res_id));
		} else {
			// The category text must equal dish_btype exactly; res_id is not part of this query.
			Cursor cursor = DBManager.getInstance(context).rawQuery(
					"select * from dishes where dish_btype=?",
					new String[] { input });
			// No matching category leaves the list empty.
			if (cursor != null) {
				while (cursor.moveToNext()) {
					DishesBean dish = new DishesBean();
					dish.setId(cursor.getInt(cursor
							.getColumnIndex("id")));
					dish.setRes_id(cursor.getInt(cursor
							.getColumnIndex("res_id")));
					dish.setName(cursor.getString(cursor
							.getColumnIndex("name")));
					dish.setDish_icon(cursor.getString(cursor
							.getColumnIndex("dish_icon")));
					dish.setPrice(cursor.getFloat(cursor
							.getColumnIndex("price")));
					dish.setType(cursor.getInt(cursor
							.getColumnIndex("type")));
					dish.setNum(cursor.getInt(cursor
							.getColumnIndex("num")));
					dish.setDiscount_price(cursor.getString(cursor
							.getColumnIndex("discount_price")));
					dish.setDish_name(cursor.getString(cursor
							.getColumnIndex("dish_name")));
					dish.setDish_price(cursor.getString(cursor
							.getColumnIndex("dish_price")));
					dish.setDiscount_type(cursor.getString(cursor
							.getColumnIndex("discount_type")));
					dish.setDetail_drpt(cursor.getString(cursor
							.getColumnIndex("detail_drpt")));
					dish.setDish_btype(cursor.getString(cursor
							.getColumnIndex("dish_btype")));
					dish.setDish_stype(cursor.getString(cursor
							.getColumnIndex("dish_stype")));
					dish.setPicture(cursor.getString(cursor
							.getColumnIndex("picture")));
					dish.setCode_pic(cursor.getString(cursor
							.getColumnIndex("code_pic")));
					dish.setActive_type(cursor.getString(cursor
							.getColumnIndex("active_type")));
					dish.setStock_num(cursor.getString(cursor
							.getColumnIndex("stock_num")));
					dish.setCreatetime(cursor.getString(cursor
							.getColumnIndex("createtime")));
					dish.setUpdatetime(cursor.getString(cursor
							.getColumnIndex("updatetime")));
					dish.setPre_price(cursor.getString(cursor
							.getColumnIndex("pre_price")));
					dish.setScore(cursor.getString(cursor
							.getColumnIndex("score")));
					dish.setRecommend(cursor.getString(cursor
							.getColumnIndex("recommend")));

					// Each bean is appended in the cursor's row order.
					lstdish.add(dish);
				}
				cursor.close();
			} else {
				return lstdish;
			}
		}
		// Both branches end here with a list that is never null.
		return lstdish;
	}

}
