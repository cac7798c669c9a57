package service.jujutec.jucanbao.weixinpay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import service.jujutec.jucanbao.activity.CaptureActivity;
import service.jujutec.jucanbao.myapplication.application;

/**
 * The WeChat-pay entry to the same camera scanner. Started by 扫码支付 with an order, it charges the
 * customer's scanned pay code for that order and amount (WeiPayService, SCAN_CODE_PAY_TYPE), with the
 * settings of 微信支付设置, then settles the order or records the failure; started without one, it is
 * the plain scanner.
 */
public class MipcaActivityCapture extends CaptureActivity implements MyWeiPayRefresh {

	private static MipcaActivityCapture instance;
	/** The payment request: the scanned code, then the result for the same order. */
	private Intent intent;

	public static MipcaActivityCapture getInstance() {
		return instance;
	}

	@Override
	protected void onScanned(String auth_code) {
		Intent order = getIntent();
		if (order.getStringExtra("order_id") == null) {
			super.onScanned(auth_code);
			return;
		}
		instance = this;
		intent = new Intent(getBaseContext(), WeiPayService.class);
		intent.putExtra("task_type", WexPayTask.SCAN_CODE_PAY_TYPE);
		if (application.pay_sp.getInt("pay_method", 0) == 1) {
			intent.putExtra("appid", application.pay_sp.getString("appid", "0"));
			intent.putExtra("Merchant_number", application.pay_sp.getString("Merchant_number", "0"));
			intent.putExtra("secret_key", application.pay_sp.getString("secret_key", "0"));
		} else if (application.pay_sp.getInt("pay_method", 0) == 2) {
			intent.putExtra("Sub_merchant_number", application.pay_sp.getString("Sub_merchant_number", "0"));
		}
		intent.putExtra("auth_code", auth_code);
		intent.putExtra("order_id", order.getStringExtra("order_id"));
		intent.putExtra("table_num", String.valueOf(order.getIntExtra("table_num", 0)));
		intent.putExtra("restname", order.getStringExtra("restname"));
		intent.putExtra("pay_money", order.getStringExtra("totalprice"));
		intent.putExtra("className", "MipcaActivityCapture");
		startService(intent);
	}

	/** The payment's result, shown; SUCCESS settles the order, the others record it unpaid. */
	@Override
	public void queryResult(String pay_result, Context context) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("微信支付结果:" + pay_result).show();
		new BaseWeiPay() {
			@Override
			protected Intent payIntent(Context context) {
				return intent;
			}
		}.queryResult(pay_result, this);
	}
}
