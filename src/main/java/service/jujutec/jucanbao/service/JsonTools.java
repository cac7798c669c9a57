/*
 * Turns server replies, whose payload sits under a top-level "Response" object, into beans, lists,
 * maps or single ids for the app. Two JSON libraries are used. The org.json methods copy fields by
 * hand, catch JSONException and hand back whatever was built so far or a default. The fastjson
 * methods bind a whole array to a bean class and catch nothing. A few methods do more than parse:
 * getCanDishesOrders writes each dish order into local tables through the DAOs, getAlldishes
 * merges encoded dish strings of the shape getListdishes returns, and the getLocalDishes variants
 * map each dish to the position of its category in a list shaped like getDishTypesStr or
 * getDishTypes output.
 */
package service.jujutec.jucanbao.service;

import android.content.Context;
import android.util.Log;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import service.jujutec.jucanbao.bean.Analyze;
import service.jujutec.jucanbao.bean.Area;
import service.jujutec.jucanbao.bean.CanMenuType;
import service.jujutec.jucanbao.bean.CanOrderByTable;
import service.jujutec.jucanbao.bean.City;
import service.jujutec.jucanbao.bean.DisheReport;
import service.jujutec.jucanbao.bean.RestInfo;
import service.jujutec.jucanbao.bean.ResultFlag;
import service.jujutec.jucanbao.bean.Slice;
import service.jujutec.jucanbao.bean.TableManage;
import service.jujutec.jucanbao.bean.UserInfoAll;
import service.jujutec.jucanbao.daobean.CanDishesOrder;
import service.jujutec.jucanbao.daobean.CanOrder;
import service.jujutec.jucanbao.daobean.Dish;
import service.jujutec.jucanbao.daobean.DishesBean;
import service.jujutec.jucanbao.daobean.DishesOrder;
import service.jujutec.jucanbao.orderdishessqlite.CanDishesOrderDao;
import service.jujutec.jucanbao.orderdishessqlite.CanOrderDao;
import service.jujutec.jucanbao.orderdishessqlite.DishesDao;

/**
 * 將各個Json字符串解析為列表的工具類
 */
public class JsonTools {
	/**
	 * Reads Response.table_manage_list and copies eleven string fields from each element into a
	 * TableManage, in array order. getString throws when a key is absent, so every row must carry
	 * every key.
	 */
	public static List<TableManage> getTable(String JsonString) {
		List<TableManage> array = new ArrayList<TableManage>();
		TableManage p;
		JSONObject json;
		// Any exception stops parsing, including a missing key in one row. The rows added so far
		// are returned and the exception is logged.
		try {
			JSONObject jsonObject = new JSONObject(JsonString);
			jsonObject = jsonObject.getJSONObject("Response");
			JSONArray listObject = jsonObject
					.getJSONArray("table_manage_list");
			for (int i = 0; i < listObject.length(); i++) {
				json = listObject.getJSONObject(i);
				p = new TableManage();
				p.setId(json.getString("id"));
				p.setTable_id(json.getString("table_id"));
				p.setRes_id(json.getString("res_id"));
				p.setTable_type(json.getString("table_type"));
				p.setTable_name(json.getString("table_name"));
				p.setPerson_nums(json.getString("person_nums"));
				p.setCreate_time(json.getString("create_time"));
				p.setUpdate_time(json.getString("update_time"));
				p.setCreate_id(json.getString("create_id"));
				p.setOperator_id(json.getString("operator_id"));
				p.setStatus(json.getString("status"));
				array.add(p);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array;
	}

	/**
	 * The fastjson methods share one pattern: parse the text, step into "Response", take the named
	 * array, serialize it back to text and bind it to the bean class by property names. Nothing is
	 * caught. Malformed text throws from parseObject. A missing "Response" or list key makes the
	 * getter return null, and the next call then throws NullPointerException in the caller.
	 */
	public static List<DishesOrder> getDishesOrder(String jsonString) {
		com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject
				.parseObject(jsonString);
		jsonObject = jsonObject.getJSONObject("Response");
		com.alibaba.fastjson.JSONArray listObject = jsonObject
				.getJSONArray("can_dishesorder_list");
		List<DishesOrder> list = com.alibaba.fastjson.JSONArray.parseArray(
				listObject.toJSONString(), DishesOrder.class);
		return list;

	}

	/**
	 * Decodes a plain text format, not JSON: records are separated by ";" and fields by ",".
	 * Positions are fixed: id, num, name, price, discount price, discount type. Any field after
	 * the sixth is ignored. For example "12,2,Rice,8.5,8.0,1" gives id 12, num 2, price 8.5f,
	 * discount price "8.0", discount type "1" and an empty icon.
	 */
	public static List<DishesBean> getDishesBy(String value) {
		ArrayList<DishesBean> lists = new ArrayList<DishesBean>();
		// A null value gives an empty list. An empty string is different: it splits into one empty
		// record and yields a list with one blank bean.
		if (value != null) {
			String[] dishes = value.split(";");

			for (int i = 0; i < dishes.length; i++) {
				String[] dishinfo = dishes[i].split(",");
				DishesBean book = new DishesBean();
				for (int j = 0; j < dishinfo.length; j++) {
					// A record with fewer than six fields is still added below as a bean with
					// default values. A non-numeric id, num or price throws NumberFormatException
					// out of this method.
					if (dishinfo.length >= 6) {
						book.setId(Integer.parseInt(dishinfo[0]));
						book.setNum(Integer.parseInt(dishinfo[1]));
						book.setName(dishinfo[2]);
						book.setPrice(Float.parseFloat(dishinfo[3]));
						book.setDiscount_price(dishinfo[4]);
						book.setDiscount_type(dishinfo[5]);
						book.setDish_icon("");
					}
				}
				lists.add(book);

			}
			return lists;
		} else {
			return lists;
		}
	}

	/**
	 * Binds Response.can_menuinfo_list to DishesBean. Both getLocalDishes variants build their
	 * results from this list, so any failure described for the fastjson pattern surfaces there
	 * too.
	 */
	public static List<DishesBean> getDishes(String jsonString) {
		com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject
				.parseObject(jsonString);
		jsonObject = jsonObject.getJSONObject("Response");
		com.alibaba.fastjson.JSONArray listObject = jsonObject
				.getJSONArray("can_menuinfo_list");
		List<DishesBean> parseArray = com.alibaba.fastjson.JSONArray
				.parseArray(listObject.toJSONString(), DishesBean.class);
		return parseArray;
	}

	/**
	 * @param jsonString
	 *            Json返回值
	 * @param type
	 *            返回值特殊性,type=1多返回一个id值
	 */
	public static List<ResultFlag> getRedueceList(String jsonString, int type) {
		// The list holds at most one element. Any JSONException empties the result, because the
		// add happens last. Examples are a missing result_flag or message, or a missing id when
		// type is 1. Any type other than 1 never reads id.
		List<ResultFlag> resList = new ArrayList<ResultFlag>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			jsonObject = jsonObject.getJSONObject("Response");
			ResultFlag res = new ResultFlag();
			String flag = jsonObject.getString("result_flag");
			String mes = jsonObject.getString("message");
			if (type == 1) {
				String id = jsonObject.getString("id");
				res.setId(id);
			}
			res.setResult_flag(flag);
			res.setMessage(mes);
			resList.add(res);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resList;
	}

	// 在制单的时候将制单id返回去
	public static List<ResultFlag> getRedueceId(String jsonString) {
		// Behaves like getRedueceList with type 1. A reply without "id" therefore yields an empty
		// list, even if flag and message are present.
		List<ResultFlag> resList = new ArrayList<ResultFlag>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			jsonObject = jsonObject.getJSONObject("Response");
			ResultFlag res = new ResultFlag();
			String flag = jsonObject.getString("result_flag");
			String mes = jsonObject.getString("message");
			String id = jsonObject.getString("id");
			res.setResult_flag(flag);
			res.setMessage(mes);
			res.setId(id);
			resList.add(res);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resList;
	}

	// 菜品分类
	public static List<CanMenuType> getDishesClassify(String jsonString) {
		// Binds every property fastjson can match. getDishTypes, by contrast, fills only id,
		// btype_name and res_id by hand.
		com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject
				.parseObject(jsonString);
		jsonObject = jsonObject.getJSONObject("Response");
		com.alibaba.fastjson.JSONArray listObject = jsonObject
				.getJSONArray("can_menu_type_list");
		List<CanMenuType> parseArray = com.alibaba.fastjson.JSONArray
				.parseArray(listObject.toJSONString(), CanMenuType.class);
		return parseArray;
	}

	// 根据桌台号查找订单
	public static List<CanOrderByTable> getOrderBytable(String jsonString) {
		// Same fastjson pattern over Response.can_order_list, bound to CanOrderByTable.
		com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject
				.parseObject(jsonString);
		jsonObject = jsonObject.getJSONObject("Response");
		com.alibaba.fastjson.JSONArray listObject = jsonObject
				.getJSONArray("can_order_list");
		List<CanOrderByTable> parseArray = com.alibaba.fastjson.JSONArray
				.parseArray(listObject.toJSONString(), CanOrderByTable.class);
		return parseArray;
	}

	// 根据日期查找营业情况
	public static List<Analyze> getAnalyzes(String jsonString) {
		// Reads the same can_dishesorder_list key as getDishesOrder but binds it to Analyze, so
		// one reply can feed either bean type.
		com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject
				.parseObject(jsonString);
		jsonObject = jsonObject.getJSONObject("Response");
		com.alibaba.fastjson.JSONArray listObject = jsonObject
				.getJSONArray("can_dishesorder_list");
		List<Analyze> parseArray = com.alibaba.fastjson.JSONArray.parseArray(
				listObject.toJSONString(), Analyze.class);
		return parseArray;
	}

	// 根据日期查找营业情况返回为空信息
	public static String getAnalyzesNoData(String jsonString) {
		// Returns Response.message, or null when that key is absent. Malformed text or a missing
		// Response throws, as in the other fastjson methods.
		com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject
				.parseObject(jsonString);
		jsonObject = jsonObject.getJSONObject("Response");
		String mess = jsonObject.getString("message");
		return mess;
	}

	/**
	 * 更新本地数据库时获取当前时间所有的制单
	 * 
	 * @param jsonString
	 *            所有制单的Json
	 * @return 所有制单的数组列表
	 */
	public static List<CanOrder> getLstCanorders(String jsonString,
			Context context) {
		// Fills one CanOrder per element of can_order_list. On JSONException the orders parsed
		// before the bad element are returned. Only JSONException is caught: if "Response" or the
		// list is missing, the opt getters return null and a NullPointerException reaches the
		// caller.
		List<CanOrder> lstCanorders = new ArrayList<CanOrder>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject resObject = jsonObject.optJSONObject("Response");
			JSONArray jsonArray = resObject.optJSONArray("can_order_list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject dishObject = jsonArray.getJSONObject(i);
				CanOrder canorder = new CanOrder();
				canorder.setOrder_id(dishObject.getString("id"));
				canorder.setRes_id(dishObject.getString("res_id"));
				canorder.setUser_id(dishObject.getString("user_id"));
				// A time is stored only when it contains a hyphen. A value of "" or "0" leaves the
				// field at the bean's default instead of storing it. The same rule applies to
				// check_time and update_time below.
				if (!dishObject.getString("order_time").equals("")
						&& checkTimeStamp(dishObject.getString("order_time"))) {
					canorder.setOrder_time(dishObject.getString("order_time"));
				}
				if (!dishObject.getString("check_time").equals("")
						&& checkTimeStamp(dishObject.getString("check_time"))) {
					canorder.setCheck_time(dishObject.getString("check_time"));
				}
				canorder.setPerson_num(dishObject.getInt("person_num"));
				canorder.setTable_type(dishObject.getString("table_type"));
				canorder.setTable_num(dishObject.getString("table_num"));
				canorder.setQueue_num(dishObject.getString("queue_num"));
				canorder.setTelephone(dishObject.getString("telephone"));
				canorder.setContact(dishObject.getString("contact"));
				canorder.setRemark(dishObject.getString("remark"));
				canorder.setOrder_type(dishObject.getString("order_type"));
				canorder.setCheck_type(dishObject.getString("check_type"));
				if (!dishObject.getString("update_time").equals("")
						&& checkTimeStamp(dishObject.getString("update_time"))) {
					canorder.setUpdatetime(dishObject.getString("update_time"));
				}
				canorder.setStatus(dishObject.getInt("status"));
				canorder.setTakeout_type(dishObject.getInt("takeout_type"));
				lstCanorders.add(canorder);
			}
			return lstCanorders;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lstCanorders;
	}

	/**
	 * 登陆时返回登陆结果标志以及登陆结果信息
	 * 
	 * @param jsonString
	 *            jsonString
	 * @return 两个String构成的键值对，分别为服务器返回的登陆结果标志及登陆结果信息（登陆成功，登陆失败。网络异常）
	 */
	public static Map<String, String> getResponseFlagandMessage(String jsonString) {
		// Both keys are always present in the returned map. optString yields "" for an absent key,
		// and text that fails to parse also leaves both values "". A reply without "Response" is
		// not covered: resObject is null and the NullPointerException is not caught.
		Map<String, String> map = new HashMap<String, String>();
		String result_flag = "";
		String message = "";
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject resObject = jsonObject.optJSONObject("Response");
			result_flag = resObject.optString("result_flag");
			message = resObject.optString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		map.put("result_flag", result_flag);
		map.put("message", message);
		return map;
	}

	/**
	 * 登陆时获取商家信息
	 * 
	 * @param jsonString
	 *            jsonString
	 * @return 商家信息
	 */
	public static Map<String, String> getResInfo(String jsonString) {
		// Only the first element of can_resinfo_list is read, and its keys are renamed: address
		// becomes res_address and telephone becomes res_phone. The three values are read in order.
		// If address is missing, res_name keeps its value while res_address and res_phone stay "".
		// An empty list leaves all three "".
		Map<String, String> map = new HashMap<String, String>();
		String res_name = "";
		String res_address = "";
		String res_phone = "";
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject resObject = jsonObject.optJSONObject("Response");
			JSONArray can_resinfo_list = resObject
					.optJSONArray("can_resinfo_list");
			if (can_resinfo_list.length() > 0) {
				JSONObject can_resinfo = can_resinfo_list.optJSONObject(0);
				res_name = can_resinfo.getString("res_name");
				res_address = can_resinfo.getString("address");
				res_phone = can_resinfo.getString("telephone");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		map.put("res_name", res_name);
		map.put("res_address", res_address);
		map.put("res_phone", res_phone);
		return map;
	}

	/**
	 * 获取商家信息详情
	 * 
	 * @param jsonString
	 *            商家信息json
	 * @return 商家信息list
	 */
	public static List<RestInfo> getRestInfo(String jsonString) {
		// Binds Response.can_resinfo_list to RestInfo. Unlike getResInfo, it keeps every element
		// and every matching property.
		com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject
				.parseObject(jsonString);
		jsonObject = jsonObject.getJSONObject("Response");
		com.alibaba.fastjson.JSONArray listObject = jsonObject
				.getJSONArray("can_resinfo_list");
		List<RestInfo> parseArray = com.alibaba.fastjson.JSONArray.parseArray(
				listObject.toJSONString(), RestInfo.class);
		return parseArray;
	}

	/**
	 * 获取用户信息
	 * 
	 * @param jsonString
	 *            用户json
	 * @return 用户信息
	 */
	public static List<UserInfoAll> getUserInfo(String jsonString) {
		// Binds Response.user_info_list to UserInfoAll. getRes_id reads the same list but takes
		// only the first element's service_res_id.
		com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject
				.parseObject(jsonString);
		jsonObject = jsonObject.getJSONObject("Response");
		com.alibaba.fastjson.JSONArray listObject = jsonObject
				.getJSONArray("user_info_list");
		List<UserInfoAll> parseArray = com.alibaba.fastjson.JSONArray
				.parseArray(listObject.toJSONString(), UserInfoAll.class);
		return parseArray;
	}

	/**
	 * 判断字符串是否为时间戳
	 * 
	 * @param time
	 *            要判断的字符串
	 * @return 结果
	 */
	private static boolean checkTimeStamp(String time) {
		// The only test is for a hyphen. "0" and "" fail, while any text containing "-" passes,
		// whether or not it is a real time. Callers use this to skip placeholder values.
		return time.contains("-");
	}

	/**
	 * 更新本地数据库时获取当前商家分类菜品信息
	 * 
	 * @param jsonString
	 *            所有菜品分类的Json
	 * @return 所有菜品分类的List
	 */
	public static List<CanMenuType> getDishTypes(String jsonString) {
		// Copies id, btype_name and res_id from each element of can_menu_type_list. On
		// JSONException the types read so far are returned.
		List<CanMenuType> dishtypes = new ArrayList<CanMenuType>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject resObject = jsonObject.optJSONObject("Response");
			JSONArray jsonArray = resObject.optJSONArray("can_menu_type_list");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject stringObject = jsonArray.getJSONObject(i);
				CanMenuType canMenuType = new CanMenuType();
				canMenuType.setId(stringObject.getString("id"));
				canMenuType.setBtype_name(stringObject.getString("btype_name"));
				canMenuType.setRes_id(stringObject.getString("res_id"));
				dishtypes.add(canMenuType);
			}
			return dishtypes;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dishtypes;
	}

	/**
	 * 更新本地数据库时获取当前商家菜品大类分类名称列表
	 * 
	 * @param jsonString
	 *            菜品实体类列表
	 * @return 菜品大类分类名称列表
	 */
	public static List<String> getDishTypesStr(String jsonString) {
		// Keeps the server's order. getLocalDishes uses the position of a name in this list as a
		// dish's type, so reordering here changes those indexes.
		List<String> dishtypes = new ArrayList<String>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject resObject = jsonObject.optJSONObject("Response");
			JSONArray jsonArray = resObject.optJSONArray("can_menu_type_list");
			for (int i = 0; i < jsonArray.length(); i++) {
				String item = jsonArray.getJSONObject(i).getString("btype_name");
				dishtypes.add(item);
			}
			return dishtypes;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dishtypes;
	}

	/**
	 * 地区获取城市列表
	 * 
	 * @param jsonString
	 *            城市列表json字符串
	 * @param proId
	 *            省份id
	 * @return 城市列表
	 */
	public static List<City> getCity(String jsonString, String proId) {
		// Keeps only cities whose province_id string equals proId exactly. "1" does not match
		// "01", and a null proId matches nothing and gives an empty list.
		List<City> cityList = new ArrayList<City>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject resObject = jsonObject.optJSONObject("Response");
			JSONArray jsonArray = resObject
					.optJSONArray("location_city_list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject stringObject = jsonArray.getJSONObject(i);
				String provinceId = stringObject.getString("province_id");
				if (provinceId.equals(proId)) {
					City city = new City();
					String cityName = stringObject.getString("city_name");
					city.setCity_name(cityName);
					city.setProvince_id(provinceId);
					cityList.add(city);
				}
			}
			return cityList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cityList;
	}

	/**
	 * 根据城市获取地区
	 * 
	 * @param jsonString
	 *            返回地区列表字符串
	 * @return 地区列表
	 */
	public static List<Area> getArea(String jsonString) {
		// Keeps only the "district" text of each element of can_district_list.
		List<Area> areaList = new ArrayList<Area>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject resObject = jsonObject.optJSONObject("Response");
			JSONArray jsonArray = resObject.optJSONArray("can_district_list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject stringObject = jsonArray.getJSONObject(i);
				Area area = new Area();
				String district = stringObject.getString("district");
				area.setDistrict(district);
				areaList.add(area);
			}
			return areaList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return areaList;
	}

	/**
	 * 根据地区获取片区
	 * 
	 * @param jsonString
	 *            地区对应的片区
	 * @return 片区信息集合
	 */
	public static List<Slice> getSlice(String jsonString) {
		// Reads the same can_district_list key as getArea but takes "township" and "id" instead of
		// "district".
		List<Slice> sliceList = new ArrayList<Slice>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject resObject = jsonObject.optJSONObject("Response");
			JSONArray jsonArray = resObject.optJSONArray("can_district_list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject stringObject = jsonArray.getJSONObject(i);
				Slice slice = new Slice();
				String township = stringObject.getString("township");
				String id = stringObject.getString("id");
				slice.setTownship(township);
				slice.setId(id);
				sliceList.add(slice);
			}
			return sliceList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sliceList;
	}

	/**
	 * 在软启动更新本地数据库时获取菜品信息
	 * 
	 * @param josnString
	 *            菜品信息列表json字符串
	 * @return 菜品信息列表
	 */
	public static List<Dish> getDish(String josnString) {
		// Prices and score are read as doubles and narrowed to float. id, discount_type,
		// active_type and recommend must be integers, or getInt throws and the dishes read so far
		// are returned.
		List<Dish> lstDish = new ArrayList<Dish>();
		try {
			JSONObject jsonObject = new JSONObject(josnString);
			JSONObject resObject = jsonObject.optJSONObject("Response");
			JSONArray jsonArray = resObject.optJSONArray("can_menuinfo_list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject dishObject = jsonArray.getJSONObject(i);
				Dish dish = new Dish();
				dish.setId(dishObject.getInt("id"));
				dish.setDish_name(dishObject.getString("dish_name"));
				dish.setDish_price((float) dishObject.getDouble("dish_price"));
				dish.setDiscount_price((float) dishObject
						.getDouble("discount_price"));
				dish.setDiscount_type(dishObject.getInt("discount_type"));
				dish.setDetail_drpt(dishObject.getString("detail_drpt"));
				dish.setDish_btype(dishObject.getString("dish_btype"));
				dish.setDish_stype(dishObject.getString("dish_stype"));
				dish.setDish_icon(dishObject.getString("dish_icon"));
				dish.setPicture(dishObject.getString("picture"));
				dish.setCode_pic(dishObject.getString("code_pic"));
				dish.setRes_id(dishObject.getString("res_id"));
				dish.setActive_type(dishObject.getInt("active_type"));
				// A value that passes checkTimeStamp must also fit Timestamp.valueOf's
				// "yyyy-[m]m-[d]d hh:mm:ss[.f...]" form. Otherwise valueOf throws
				// IllegalArgumentException. The catch below handles only JSONException, so that
				// exception leaves this method.
				if (!dishObject.getString("createtime").equals("")
						&& checkTimeStamp(dishObject.getString("createtime"))) {
					dish.setCreatetime(Timestamp.valueOf(dishObject
							.getString("createtime")));
				}
				if (!dishObject.getString("updatetime").equals("")
						&& checkTimeStamp(dishObject.getString("updatetime"))) {
					dish.setUpdatetime(Timestamp.valueOf(dishObject
							.getString("updatetime")));
				}
				dish.setPre_price((float) dishObject.getDouble("pre_price"));
				dish.setScore((float) dishObject.getDouble("score"));
				dish.setRecommend(dishObject.getInt("recommend"));
				lstDish.add(dish);
			}
			return lstDish;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lstDish;
	}

	/**
	 * 本地数据库更新
	 * 
	 * @param josnString
	 *            菜品信息列表json字符串
	 * @param dishtypes
	 *            菜品大类分类名称列表
	 * @return 菜品信息列表
	 */
	public static List<DishesBean> getLocalDishes(String josnString,
			List<String> dishtypes) {
		// Rebuilds each dish from getDishes into a new DishesBean. The count is reset to 0, and
		// price is parsed from the dish_price text, so a non-numeric price throws
		// NumberFormatException. type is the index of the first name in dishtypes equal to
		// dish_btype, or -1 if none match. For example, with dishtypes ["Cold","Hot","Soup"], a
		// "Hot" dish gets 1 and a "Drink" dish gets -1.
		List<DishesBean> lstDishes = new ArrayList<DishesBean>();
		List<DishesBean> lstCompleteDish = getDishes(josnString);
		for (int i = 0; i < lstCompleteDish.size(); i++) {
			DishesBean dish = new DishesBean();
			dish.setId(lstCompleteDish.get(i).getId());
			dish.setName(lstCompleteDish.get(i).getDish_name());
			dish.setPrice(Float
					.parseFloat(lstCompleteDish.get(i).getDish_price()));
			dish.setDish_icon(lstCompleteDish.get(i).getDish_icon());
			dish.setNum(0);
			dish.setDiscount_price(lstCompleteDish.get(i).getDiscount_price());
			dish.setDish_name(lstCompleteDish.get(i).getDish_name());
			dish.setDish_price(lstCompleteDish.get(i).getDish_price());
			dish.setDiscount_type(lstCompleteDish.get(i).getDiscount_type());
			dish.setDetail_drpt(lstCompleteDish.get(i).getDetail_drpt());
			dish.setDish_btype(lstCompleteDish.get(i).getDish_btype());
			dish.setDish_stype(lstCompleteDish.get(i).getDish_stype());
			dish.setPicture(lstCompleteDish.get(i).getPicture());
			dish.setCode_pic(lstCompleteDish.get(i).getCode_pic());
			dish.setActive_type(lstCompleteDish.get(i).getActive_type());
			dish.setStock_num(lstCompleteDish.get(i).getStock_num());
			dish.setCreatetime(lstCompleteDish.get(i).getCreatetime());
			dish.setUpdatetime(lstCompleteDish.get(i).getUpdatetime());
			dish.setPre_price(lstCompleteDish.get(i).getPre_price());
			dish.setScore(lstCompleteDish.get(i).getScore());
			dish.setRecommend(lstCompleteDish.get(i).getRecommend());
			dish.setToporder(lstCompleteDish.get(i).getToporder());
			int type = -1;
			// The break keeps the first match, so with duplicate names the lower index wins.
			for (int j = 0; j < dishtypes.size(); j++) {
				if (dishtypes.get(j).equals(
						lstCompleteDish.get(i).getDish_btype())) {
					type = j;
					break;
				}
			}
			dish.setType(type);
			// typeid is copied from the source bean's own type, separately from the positional
			// type computed above.
			dish.setTypeid(lstCompleteDish.get(i).getType());
			lstDishes.add(dish);
		}
		return lstDishes;
	}

	/**
	 * 本地数据库更新
	 * 
	 * @param josnString
	 *            菜品信息列表json字符串
	 * @param dishtypes
	 *            商家菜品分类列表
	 * @return 菜品信息列表
	 */
	public static List<DishesBean> getLocalDishesNew(String josnString,
			List<CanMenuType> dishtypes) {
		// Same as getLocalDishes, except the category name is taken from each CanMenuType's
		// btype_name. A null btype_name in dishtypes throws NullPointerException at the
		// comparison.
		List<DishesBean> lstDishes = new ArrayList<DishesBean>();
		List<DishesBean> lstCompleteDish = getDishes(josnString);
		for (int i = 0; i < lstCompleteDish.size(); i++) {
			DishesBean dish = new DishesBean();
			dish.setId(lstCompleteDish.get(i).getId());
			dish.setName(lstCompleteDish.get(i).getDish_name());
			dish.setPrice(Float
					.parseFloat(lstCompleteDish.get(i).getDish_price()));
			dish.setDish_icon(lstCompleteDish.get(i).getDish_icon());
			dish.setNum(0);
			dish.setDiscount_price(lstCompleteDish.get(i).getDiscount_price());
			dish.setDish_name(lstCompleteDish.get(i).getDish_name());
			dish.setDish_price(lstCompleteDish.get(i).getDish_price());
			dish.setDiscount_type(lstCompleteDish.get(i).getDiscount_type());
			dish.setDetail_drpt(lstCompleteDish.get(i).getDetail_drpt());
			dish.setDish_btype(lstCompleteDish.get(i).getDish_btype());
			dish.setDish_stype(lstCompleteDish.get(i).getDish_stype());
			dish.setPicture(lstCompleteDish.get(i).getPicture());
			dish.setCode_pic(lstCompleteDish.get(i).getCode_pic());
			dish.setActive_type(lstCompleteDish.get(i).getActive_type());
			dish.setStock_num(lstCompleteDish.get(i).getStock_num());
			dish.setCreatetime(lstCompleteDish.get(i).getCreatetime());
			dish.setUpdatetime(lstCompleteDish.get(i).getUpdatetime());
			dish.setPre_price(lstCompleteDish.get(i).getPre_price());
			dish.setScore(lstCompleteDish.get(i).getScore());
			dish.setRecommend(lstCompleteDish.get(i).getRecommend());
			dish.setToporder(lstCompleteDish.get(i).getToporder());
			int type = -1;
			for (int j = 0; j < dishtypes.size(); j++) {
				if (dishtypes.get(j).getBtype_name()
						.equals(lstCompleteDish.get(i).getDish_btype())) {
					type = j;
					break;
				}
			}
			dish.setType(type);
			dish.setTypeid(lstCompleteDish.get(i).getType());
			lstDishes.add(dish);
		}
		return lstDishes;
	}

	/**
	 * 制单时获取新生成的制单id
	 * 
	 * @param resString
	 *            新生成制单入库Json
	 * @return 新生成的制单id
	 */
	public static int getNewlyInsertId(String resString) {
		// optInt returns 0 when "id" is absent or not numeric. So 0 means the reply had no usable
		// id, and -1 appears only when the text itself fails to parse.
		int id = -1;
		try {
			JSONObject jsonObject = new JSONObject(resString);
			JSONObject resObject = jsonObject.optJSONObject("Response");
			id = resObject.optInt("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * 注册时获取生成的用户Id
	 * 
	 * @param resString
	 *            注册结果信息
	 * @return 用户id
	 */
	public static int getUser_id(String resString) {
		// Same scheme as getNewlyInsertId: 0 for an absent or non-numeric user_id, and -1 only
		// when parsing throws JSONException.
		int user_id = -1;
		try {
			JSONObject jsonObject = new JSONObject(resString);
			JSONObject resObject = jsonObject.optJSONObject("Response");
			user_id = resObject.optInt("user_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user_id;
	}

	/**
	 * 登陆时获取商家id
	 * 
	 * @param jsonResString
	 *            登陆接口返回结果
	 * @return 商家id
	 */
	public static int getRes_id(String jsonResString) {
		// Reads service_res_id from the first entry of user_info_list. An empty list makes
		// getJSONObject(0) throw JSONException, so the result is -1. A missing list gives a null
		// array and an uncaught NullPointerException.
		int restIds = -1;
		try {
			JSONObject jsonObject = new JSONObject(jsonResString);
			JSONObject resObject = jsonObject.optJSONObject("Response");
			JSONArray user_info_list = resObject
					.optJSONArray("user_info_list");
			restIds = user_info_list.getJSONObject(0).getInt("service_res_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return restIds;
	}

	/**
	 * 获取当前查询到的制单信息
	 * 
	 * @param jsonResString
	 *            查询到的制单信息
	 * @return 制单信息，没找到返回null
	 */
	public static CanOrder getCurrCanOrder(String jsonResString) {
		// Only the first order is read. The object is created before its fields are read. If a
		// later getString or getInt throws, the partly filled order is returned rather than null.
		// Null is returned only for an empty list or unparseable text.
		CanOrder canorder = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonResString);
			JSONObject resObject = jsonObject.optJSONObject("Response");
			JSONArray jsonArray = resObject.optJSONArray("can_order_list");
			if (jsonArray.length() > 0) {
				canorder = new CanOrder();
				JSONObject dishObject = jsonArray.getJSONObject(0);
				canorder.setOrder_id(dishObject.getString("id"));
				canorder.setRes_id(dishObject.getString("res_id"));
				canorder.setUser_id(dishObject.getString("user_id"));
				if (!dishObject.getString("order_time").equals("")
						&& checkTimeStamp(dishObject.getString("order_time"))) {
					canorder.setOrder_time(dishObject.getString("order_time"));
				}
				if (!dishObject.getString("check_time").equals("")
						&& checkTimeStamp(dishObject.getString("check_time"))) {
					canorder.setCheck_time(dishObject.getString("check_time"));
				}
				canorder.setPerson_num(dishObject.getInt("person_num"));
				canorder.setTable_type(dishObject.getString("table_type"));
				canorder.setTable_num(dishObject.getString("table_num"));
				canorder.setQueue_num(dishObject.getString("queue_num"));
				canorder.setTelephone(dishObject.getString("telephone"));
				canorder.setContact(dishObject.getString("contact"));
				canorder.setRemark(dishObject.getString("remark"));
				canorder.setOrder_type(dishObject.getString("order_type"));
				canorder.setCheck_type(dishObject.getString("check_type"));
				if (!dishObject.getString("update_time").equals("")
						&& checkTimeStamp(dishObject.getString("update_time"))) {
					canorder.setUpdatetime(dishObject.getString("update_time"));
				}
				canorder.setStatus(dishObject.getInt("status"));
				canorder.setTakeout_type(dishObject.getInt("takeout_type"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return canorder;
	}

	/**
	 * 商家入口更新本地数据库时，获取所有点菜单的相关信息,返回的菜品json串
	 * 
	 * @param serverRes
	 *            接口返回Json串
	 * @return 接口返回结果里写入本地数据库的所有点菜单
	 */
	public static List<String> getListdishes(String serverRes) {
		// Keeps each non-empty "dishes" string from can_dishesorder_list, in order. Each string
		// uses the encoded form that getAlldishes splits on ";" and ",".
		List<String> lstdishes = new ArrayList<String>();
		try {
			JSONObject jsonObject = new JSONObject(serverRes);
			JSONObject resObject = jsonObject.optJSONObject("Response");
			JSONArray jsonArray = resObject
					.optJSONArray("can_dishesorder_list");
			for (int i = 0; i < jsonArray.length(); i++) {
				String dishes = jsonArray.getJSONObject(i).getString("dishes");
				if (!dishes.equals(""))
					lstdishes.add(dishes);
			}
			return lstdishes;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lstdishes;

	}

	/**
	 * 商家入口更新本地数据库时，获取所有点菜单的相关信息，将所有需要写入本地数据库的点菜单信息全部插入或更新至本地数据库
	 * 
	 * @param serverRes
	 *            接口返回Json串
	 */
	public static void getCanDishesOrders(String serverRes, Context context) {
		// For each element of can_dishesorder_list: insert the row if its server id is not yet
		// stored locally, otherwise update it. If a row throws JSONException, the loop stops
		// there. The rows before it have already been passed to the DAO.
		CanDishesOrderDao candishdao = new CanDishesOrderDao();
		CanOrderDao canorderdao=new CanOrderDao();
		try {
			JSONObject jsonObject;
			jsonObject = new JSONObject(serverRes);
			JSONObject resObject = jsonObject.optJSONObject("Response");
			JSONArray jsonArray = resObject
					.optJSONArray("can_dishesorder_list");
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject candishesObject = jsonArray.getJSONObject(i);
				
				int order_id=candishesObject.getInt("order_id");
				// The local row id of the parent order is looked up by the server order id. Only
				// the insert call below passes it on.
				int order_lid=canorderdao.getLidById(context, String.valueOf(order_id));
				if (!candishdao.isIdExists(context, candishesObject.getInt("id"))) {
					candishdao.addDishesOrder(context,
							candishesObject.getInt("id"),
							candishesObject.getInt("user_id"),
							candishesObject.getInt("res_id"),
							String.valueOf(order_id),
							order_lid,
							candishesObject.getString("dishes"),
							candishesObject.getString("remark"),
							candishesObject.getInt("person_num"),
							(float) candishesObject.getDouble("total_price"),
							(float) candishesObject.getDouble("discount_price"),
							(float) candishesObject.getDouble("final_prcie"),
							(float) candishesObject.getDouble("avg_price"),
							candishesObject.getString("update_time"),
							candishesObject.getString("create_time"),
							(float) candishesObject.getDouble("pre_pay"),
							candishesObject.getInt("order_type"),
							0,
							1,
							1);

				} else {
					// This update takes order_id through getString, and takes no local order id.
					candishdao.updateDishesOrder(context,
							candishesObject.getInt("id"),
							candishesObject.getInt("user_id"),
							candishesObject.getInt("res_id"),
							candishesObject.getString("order_id"),
							candishesObject.getString("dishes"),
							candishesObject.getString("remark"),
							candishesObject.getInt("person_num"),
							(float) candishesObject.getDouble("total_price"),
							(float) candishesObject.getDouble("discount_price"),
							(float) candishesObject.getDouble("final_prcie"),
							(float) candishesObject.getDouble("avg_price"),
							candishesObject.getString("update_time"),
							candishesObject.getString("create_time"),
							(float) candishesObject.getDouble("pre_pay"),
							candishesObject.getInt("order_type"),
							0,
							1,
							1 );
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Catches every Exception, so unparseable text and a missing Response or list all give 0.
	 */
	public static int getCanDishesOrdersSize(String serverRes) {
		int size = 0;
		try {
			JSONObject jsonObject = new JSONObject(serverRes);
			JSONObject resObject = jsonObject.optJSONObject("Response");
			JSONArray jsonArray = resObject
					.optJSONArray("can_dishesorder_list");
			size = jsonArray.length();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;

	}

	/**
	 * 获取所有未完成制单里的所有点菜订单掐平，以供客户端主界面点击修改，菜品显示详情，如果有相同的菜品只显示相加后的那一项
	 */
	public static List<DishesBean> getAlldishes(List<String> lstdishes,
			Context context) {
		// Sums dish counts across all encoded strings. Each ";" record contributes its first field
		// as id and its second as count. Totals are kept per id, in first-seen order. For example,
		// ["5,2,a;7,1,b", "5,3,c"] becomes [{id 5, num 5}, {id 7, num 1}]. A non-numeric id or
		// count throws NumberFormatException.
		List<Map<String, Object>> lstMap = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < lstdishes.size(); i++) {
			if (!lstdishes.get(i).equals("")) {
				String[] rows = lstdishes.get(i).split(";");
				for (int j = 0; j < rows.length; j++) {
					String[] columns = rows[j].split(",");
					Map<String, Object> map = new HashMap<String, Object>();
					int tid = Integer.parseInt(columns[0]);
					int num = Integer.parseInt(columns[1]);
					int k = 0;
					// If the loop runs to the end, k equals the list size, which means the id is
					// new. Otherwise k is the slot to overwrite with the summed count.
					for (k = 0; k < lstMap.size(); k++) {
						// Values are stored as boxed Integer when put into the map below, which is
						// what these casts depend on.
						if (Integer.parseInt(columns[0]) == ((Integer) lstMap
								.get(k).get("id")).intValue()) {
							num = num
									+ ((Integer) lstMap.get(k).get("num"))
											.intValue();
							break;
						}
					}
					map.put("id", tid);
					map.put("num", num);
					if (k == lstMap.size())
						lstMap.add(map);
					else
						lstMap.set(k, map);
				}
			}

		}
		// DishesDao turns the merged id and count maps into the returned DishesBean list.
		DishesDao dishesdao = new DishesDao();
		List<DishesBean> confirmListDishes = dishesdao.getConfirmDishes(
				context, lstMap);
		return confirmListDishes;
	}

	/**
	 * 有订单列表转成点菜单列表
	 */
	public static List<CanDishesOrder> getListCanDishes(Context context,
			String serverRes) {
		// Builds one CanDishesOrder per element of can_dishesorder_list. Each row gets the local
		// row id of its parent order, looked up per row through CanOrderDao. On JSONException the
		// rows built so far are returned.
		List<CanDishesOrder> list = new ArrayList<CanDishesOrder>();
		CanOrderDao canorderdao=new CanOrderDao();
		try {
			JSONObject jsonObject = new JSONObject(serverRes);
			JSONObject resObject = jsonObject.optJSONObject("Response");
			JSONArray jsonArray = resObject
					.optJSONArray("can_dishesorder_list");
			// Logs the whole raw array under tag "TAG" at info level before any element is read.
			Log.i("TAG", "拿到的点菜单信息：" + jsonArray.toString());
			for (int i = 0; i < jsonArray.length(); i++) {
				CanDishesOrder candishes = new CanDishesOrder();
				JSONObject candishesJson = jsonArray.getJSONObject(i);
				candishes.setId(candishesJson.getInt("id"));
				candishes.setUser_id(candishesJson.getInt("user_id"));
				candishes.setRes_id(candishesJson.getInt("res_id"));
				int order_id=candishesJson.getInt("order_id");
				candishes.setOrder_id(order_id);
				int order_lid=canorderdao.getLidById(context, String.valueOf(order_id));
				candishes.setOrder_lid(order_lid);
				candishes.setDishes(candishesJson.getString("dishes"));
				candishes.setPerson_num(candishesJson.getInt("person_num"));
				candishes.setAvg_price((float) candishesJson
						.getDouble("avg_price"));
				candishes.setTotal_price((float) candishesJson
						.getDouble("total_price"));
				candishes.setDiscount_price((float) candishesJson
						.getDouble("discount_price"));
				candishes.setFinal_price((float) candishesJson
						.getDouble("final_prcie"));
				// As elsewhere, create_time and update_time are stored only when they contain a
				// hyphen.
				if (!candishesJson.getString("create_time").equals("")
						&& checkTimeStamp(candishesJson.getString("create_time"))) {
					candishes.setCreatetime(candishesJson
							.getString("create_time"));
				}
				if (!candishesJson.getString("update_time").equals("")
						&& checkTimeStamp(candishesJson.getString("update_time"))) {
					candishes.setUpdatetime(candishesJson
							.getString("update_time"));
				}
				candishes.setPre_pay((float) candishesJson
						.getDouble("pre_pay"));
				candishes.setOrder_type(candishesJson.getInt("order_type"));
				list.add(candishes);
			}

			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 统计菜品销量
	 */
	public static List<DisheReport> getDisheReports(String jsonString) {
		// Binds Response.can_dishecount_list to DisheReport.
		com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject
				.parseObject(jsonString);
		jsonObject = jsonObject.getJSONObject("Response");
		com.alibaba.fastjson.JSONArray listObject = jsonObject
				.getJSONArray("can_dishecount_list");
		List<DisheReport> parseArray = com.alibaba.fastjson.JSONArray
				.parseArray(listObject.toJSONString(), DisheReport.class);
		return parseArray;
	}

	/**
	 * 通用list：按给定的列表名和类型解析Response下的数组
	 */
	public static List<?> getReportList(String value, String listStr,
			Class<?> parseStr) {
		// The general form of the fastjson pattern: the caller picks the array key under Response
		// and the element class. The result is List<?>, so the caller must cast it to the element
		// type it asked for.
		com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject
				.parseObject(value);
		jsonObject = jsonObject.getJSONObject("Response");
		com.alibaba.fastjson.JSONArray listObject = jsonObject
				.getJSONArray(listStr);
		List<?> parseArray = com.alibaba.fastjson.JSONArray.parseArray(
				listObject.toJSONString(), parseStr);
		return parseArray;
	}

}
