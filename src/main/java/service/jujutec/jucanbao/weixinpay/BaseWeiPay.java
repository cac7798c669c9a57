/*
 * Turns a WeChat Pay order-query status into a request `Intent` for a background service, and
 * starts that service when a network is available. `queryResult` maps each recognised status to a
 * message and a code: 0 for success, 1 for failure. `wex_pay_commit` takes the `Intent` from the
 * subclass's `payIntent`, adds `task_type` and the message as extras, and then starts it.
 * Subclasses only supply `payIntent`.
 */
package service.jujutec.jucanbao.weixinpay;

import android.content.Context;
import android.content.Intent;

import service.jujutec.jucanbao.net.NetWorkAvaliable;
import service.jujutec.jucanbao.net.ToastUtil;

public abstract class BaseWeiPay implements MyWeiPayRefresh {


	@Override
	public void queryResult(String pay_result, Context context) {
		// A null or unrecognised status sends nothing at all; only "SUCCESS" uses code 0.
		if (pay_result != null) {
			if (pay_result.equals("SUCCESS")) {
				wex_pay_commit(context,"支付成功",0);
			} else if (pay_result.equals("PAYERROR")) {
				wex_pay_commit(context,"支付失败",1);
			} else if (pay_result.equals("NOTPAY")) {
				wex_pay_commit(context,"未支付",1);
			} else if (pay_result.equals("CLOSED")) {
				wex_pay_commit(context,"已经关闭",1);
			} else if (pay_result.equals("REVOKED")) {
				wex_pay_commit(context,"已撤销",1);
			} else if (pay_result.equals("USERPAYING")) {
				wex_pay_commit(context,"用户支付中",1);
			} else if (pay_result.equals("REFUND")) {
				wex_pay_commit(context,"转入退款",1);
			}
		}
	}

	public void wex_pay_commit(Context context,String failureReason,int task_type){

		Intent i = payIntent(context);

		// Code 0 becomes `task_type` 7 and code 1 becomes 10; any other code leaves `task_type`
		// unset.
		switch (task_type) {
			case 0://支付成功
				i.putExtra("task_type", 7);
				break;
			case 1://支付失败
				i.putExtra("task_type", 10);
				break;
			default:
				break;
		}

		i.putExtra("failureReason", failureReason);
		/**调用service通知服务器端*/

		if (NetWorkAvaliable.isNetworkAvailable(context)) {

			// With no network the `Intent` is dropped and only a long toast is shown; nothing here
			// retries it.
			context.startService(i);

		} else {
			ToastUtil.makeLongText(context, "当前无网络");
		}

	}

	/** The WeiPayService request for the order paid: its order_id, table_num and className. */
	protected abstract Intent payIntent(Context context);

}
