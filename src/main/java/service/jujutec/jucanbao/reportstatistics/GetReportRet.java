/*
 * Static helpers that call ActionService and turn each JSON reply into a list of report beans or
 * an order-update flag. Every method swallows exceptions and returns what it has built so far: an
 * empty or partly filled list, or -1. getPayReport, getRestList and UpdateOrder parse the reply's
 * "Response" object inline, while the other methods hand the raw string to JsonTools.
 * ReportService calls the pay and dish-report methods from its worker thread.
 */
package service.jujutec.jucanbao.reportstatistics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import service.jujutec.jucanbao.bean.CanMenuType;
import service.jujutec.jucanbao.bean.DisheReport;
import service.jujutec.jucanbao.bean.DishesOrderCan;
import service.jujutec.jucanbao.bean.PayReprot;
import service.jujutec.jucanbao.bean.RestInfo;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.JsonTools;

public class GetReportRet {
	/**
	 * Reads Response.receive_detail_list and copies finish_time, money, pay_type and order_id of
	 * each entry into a PayReprot. A missing key ends the loop, but entries parsed before it stay
	 * in the returned list: with three entries and the second lacking "money", the list holds one.
	 */
	public static List<PayReprot> getPayReport(String res_id,String pay_status,String start_time,String end_time){
		List<PayReprot> list = new ArrayList<PayReprot>();
		try {
			String ret = ActionService.getService().getPayinfo(res_id, pay_status, start_time, end_time);
			Log.i("zsj", ret);
			// A null reply skips parsing and yields the empty list.
			if(ret!=null){				
				JSONObject jsonObject = new JSONObject(ret);
				JSONArray can_dishesorder_list = jsonObject.getJSONObject("Response")
						.getJSONArray("receive_detail_list");
				for (int i = 0; i < can_dishesorder_list.length(); i++) {
					PayReprot order = new PayReprot();
					JSONObject jsonItem = can_dishesorder_list
							.getJSONObject(i);
					order.setPay_date(jsonItem.getString("finish_time"));
					order.setPay_money(jsonItem.getString("money"));
					order.setPay_mothod(jsonItem.getString("pay_type"));
					order.setPay_order_id(jsonItem.getString("order_id"));
					list.add(order);
				}	
			}	
		} catch (Exception e) {			
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Same parse over Response.can_resinfo_list, but fills only res_drpt in each RestInfo.
	 */
	public static List<RestInfo> getRestList(String res_id) {
		List<RestInfo> list = new ArrayList<RestInfo>();
		try {
			String ret = ActionService.getService().getRestById(res_id);
			Log.i("zsj", ret);
			if(ret!=null){				
				JSONObject jsonObject = new JSONObject(ret);
				JSONArray can_dishesorder_list = jsonObject.getJSONObject("Response")
						.getJSONArray("can_resinfo_list");
				for (int i = 0; i < can_dishesorder_list.length(); i++) {
					RestInfo order = new RestInfo();
					JSONObject jsonItem = can_dishesorder_list
							.getJSONObject(i);				
					order.setRes_drpt(jsonItem.getString("res_drpt"));
					list.add(order);
				}	
			}	
		} catch (Exception e) {			
			e.printStackTrace();
		}
		return list;
	}
	public static List<DisheReport> getTuiCaiReport(String res_id,int count_type,String start_time,String end_time,boolean is_asc,String order_by){
		List<DisheReport> list =new ArrayList<DisheReport>();
		try {
			// The empty string fills the fifth parameter of getDisheForReportBy. Parsing is left
			// to JsonTools.getDisheReports, and if anything throws, the empty list created above
			// is returned.
			String ret = ActionService.getService().getDisheForReportBy(res_id,count_type,start_time,end_time,"",is_asc,order_by);
			list = JsonTools.getDisheReports(ret);
		} catch (Exception e) {	
			e.printStackTrace();
		}
		return list;
	}
	
	
	//获取菜品类别
	public static List<CanMenuType> GetMenuType(String rest_id){
		List<CanMenuType> lists = new ArrayList<CanMenuType>();
		try {
			// Fetches the dish categories for rest_id; an exception yields the empty list created
			// above.
			String ret = ActionService.getService().searchType(rest_id);
			lists = JsonTools.getDishesClassify(ret);
		} catch (Exception e) {			
			e.printStackTrace();
		}
		return   lists;	
	}
	
	public static List<DishesOrderCan> getTuiCaiXiangReport(String res_id,String start_time,String end_time,int page_no,int page_size){
		List<DishesOrderCan> list = new ArrayList<DishesOrderCan>();
		try {
			
			// The page arguments go straight to getDishOrderBy with a final argument of 1. The
			// reply's can_dishesorder_list array is mapped to DishesOrderCan by
			// JsonTools.getReportList.
			String ret = ActionService.getService().getDishOrderBy(res_id, page_no, page_size, start_time, end_time, 1);
			Log.i("zsj", ret);
			list = (List<DishesOrderCan>) JsonTools.getReportList(ret,"can_dishesorder_list",DishesOrderCan.class);	
		} catch (Exception e) {			
			e.printStackTrace();
		}
	   return list;
	}
	
	public static int UpdateOrder(String order_id,String table_num,
			String queue_num,String table_type,String order_type,
			String person_num,String res_id,String user_id){
		ActionService actionService = ActionService.getService();
		// Stays -1 when the reply is null or the call or parsing throws; otherwise it becomes
		// Response.result_flag from the reply.
		int result_flag = -1;
		String ret ;
		try {
			ret = actionService.UpdateOrder(order_id, table_num, queue_num, table_type, order_type, person_num, res_id, user_id);
			Log.v("ret", ret);
			if(ret!=null){
				JSONObject jsonObject = new JSONObject(ret);
				 result_flag =  jsonObject.getJSONObject("Response").getInt("result_flag");
			}			
		} catch (Exception e) {			
			e.printStackTrace();
		}
		return result_flag;
	}
}
