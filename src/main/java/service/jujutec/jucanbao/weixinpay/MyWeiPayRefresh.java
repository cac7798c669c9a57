/*
 * Receives a payment-query status string along with a `Context` for acting on it.
 */
package service.jujutec.jucanbao.weixinpay;

import android.content.Context;

public interface MyWeiPayRefresh {

	public void queryResult(String pay_result,Context context);

}
