/*
 * Integer codes for the task_type extra that WeiPayService reads to choose its branch in run() and
 * in MyAsyncTask; onStartCommand matches checkout by the literal 7, which equals
 * COMMET_PAY_ORDER_TYPE.
 */
package service.jujutec.jucanbao.weixinpay;

// 扫码支付的类型
public class WexPayTask {
	/***pay task type ***/
	public static final int QR_CODE_PAY_TYPE = 1;
	public static final int SCAN_CODE_PAY_TYPE = 2;
	public static final int TUI_CAI_TABLE_TYPE = 3;
	public static final int PAY_METHOD_TABLE_TYPE = 4;
	public static final int QR_CODE_COMMENT_PAY_TYPE = 5;
	public static final int QR_CODE_SERVICE_PAY_TYPE = 6;
   	public static final int COMMET_PAY_ORDER_TYPE = 7; // 结账
	public static final int QUERY_PAYMENT_COMMENT_STATUS_TYPE = 8; // 普通商户，刷新支付
    public static final int QUERY_PAYMENT_SERVICE_STATUS_TYPE = 9;  // 服务商，刷新支付
 	public static final int ADD_ONE_PAY_ORDER_TYPE = 10;   //添加对的的支付 记录

}
