/*
 * Collects process-wide constants and mutable static state: tag strings with index numbers,
 * request and result code pairs, the current CanOrder, and refresh flags. The flags and
 * currCanOrder are plain static fields, so any code can set or clear them. They start as false and
 * null each time the class loads.
 */
package service.jujutec.jucanbao.base;

import service.jujutec.jucanbao.daobean.CanOrder;

public final class AppConstants {

	public static final String MAIN_ACTIVITY = "start_activity";
	public static final String REST_ACTIVITY = "rest_activity";
	public static final String ORDER_ACTIVITY = "order_activity";
	public static final String MORE_ACTIVITY = "more_activity";
	public static final String CALL_ACTIVITY = "call_activity";
	
	public static final int MAIN_ACTIVITY_INDEX = 0 ;
	public static final int REST_ACTIVITY_INDEX = 1 ;
	public static final int ORDER_ACTIVITY_INDEX = 2 ;
	public static final int MORED_ACTIVITY_INDEX = 3 ;
	/**
	 * The indexes are not contiguous: 4 is skipped and the call entry is 5.
	 */
	public static final int CALL_ACTIVITY_INDEX = 5 ;
	
	public static  CanOrder currCanOrder=null;// 当前选中的订单对象
	public static boolean canorder_need_update=false;//是否需要刷新订单列表
	public static boolean candishesorder_need_update=false;//是否需要刷新点餐列表
	public static boolean table_need_update=false;//是否需要刷新桌台列表
	public static boolean checkout_need_update=false;//是否需要刷新订单结账列表
	
	public static boolean canresmember_need_update=false;//是否需要刷新订餐人列表
	public static boolean canmembercharge_need_update=false;//是否需要刷新会员列表
	
	
	
	/**
	 * Each request code has a result code of the same value; for example both checkout codes are
	 * 3.
	 */
	public static final int REQUESTCODE_ADD = 1;
	public static final int RESULTCODE_ADD = 1;
	public static final int REQUESTCODE_DETAILS = 2;
	public static final int RESULTCODE_DETAILS = 2;
	public static final int REQUESTCODE_CHECKOUT = 3;
	public static final int RESULTCODE_CHECKOUT = 3;
	
	public static final int REQUESTCODE_ORDERDISHES = 4;
	public static final int RESULTCODE_ORDERDISHES = 4;
	
}
