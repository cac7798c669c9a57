/*
 * Shows a cashier's shift takings and lets the cashier split the total between two linked amounts.
 * onCreate binds the views, fills the time and the previous balance from the "employeeSp"
 * preferences, and sets up the listeners. onStart starts ReportService with task_type 3 behind a
 * progress dialog. refresh, overriding BaseActivity, takes the list of PayReprot records, totals
 * them by pay method and fills the screen. The two edit fields keep each other in step, guarded by
 * the low/up focus flags, and the confirm button returns to the login screen.
 */
package service.jujutec.jucanbao.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.base.BaseActivity;
import service.jujutec.jucanbao.bean.PayReprot;
import service.jujutec.jucanbao.net.NetWorkAvaliable;
import service.jujutec.jucanbao.net.ToastUtil;
import service.jujutec.jucanbao.service.ReportService;
import service.jujutec.jucanbao.util.CustomProgressDialog;
import service.jujutec.jucanbao.util.LogUtil;
import service.jujutec.jucanbao.util.MyDateUtil;

/**
 * 收银员当班营业信息
 */
@SuppressLint("NewApi") public class ReportEmployeeActivity extends BaseActivity
		implements android.view.View.OnClickListener, View.OnLayoutChangeListener {
	private Button sure;
	private SharedPreferences employeeSp;
	private int type = 1;
	/**
	 * Becomes true after the first layout pass of the lower field whose bottom is unchanged; from
	 * then on every layout change sets count to 1.
	 */
	private boolean layout_change;// 监听键盘弹出
	private int count=0;
	private TextView on_balance_tv, alipay_income_tv, micro_pay_income_tv, membership_card_income_tv, cash_income_tv,
			curent_time_tv, total_turnover_tv,// 总营业额
			handover_staff_tv, transfer_amount_tv;// 交接款
	private EditText Lower_turnover_edit, up_turnover_edit;// 交接款额度设置
	/**
	 * refresh() sums each reply into these from zero. total_turnover adds cash, micro pay, alipay and membership
	 * card income; yinlian_card_income is kept outside it.
	 */
	private double cash_income = 0 , alipay_income=0 ,micro_pay_income = 0 ,membership_card_income=0,
	yinlian_card_income = 0,// 现金收入 支付宝收入 微信收入 会员卡收入 银联收入
			 total_turnover = 0, up_turnover = 0, Lower_turnover = 0,
			 transfer_amount = 0, on_balance = 0;// 可现金交接的额度 可现金上交的额度 交接款 上一班结存
	private View top_layout;
	/**
	 * Record which edit field last gained focus; both stay false until the user focuses one, so
	 * text set by code before that triggers no recalculation.
	 */
	private boolean up,low;
	private InputMethodManager inputMethodManager;
	private Intent service_2;
	private CustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_employee);
		employeeSp = getSharedPreferences("employeeSp", 0);
		init();
		setListerner();
		setValue();
		setOnClick(this);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Any earlier dialog is dismissed before a new one is created, so repeated starts leave at
	 * most one showing.
	 */
	public void startQuery(){
		service_2 = new Intent(this,ReportService.class);
		service_2.putExtra("task_type", 3);
		service_2.putExtra("activity_name", "ReportEmployeeActivity");
		if (dialog != null)
			dialog.dismiss();
		dialog = CustomProgressDialog
				.createDialog(this);
		dialog.setMessage("正在获取员工交接班，请稍后...");
		dialog.show();
		startService(service_2);
	}

	@Override
	protected void onStart() {
		super.onStart();
//		开启service 去查询当班营业信息
		if (NetWorkAvaliable.isNetworkAvailable(this))
			startQuery();
		else
			ToastUtil.makeLongText(this,"没有网络");
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog and service may still be live if no reply came; the service is stopped only
		// if startQuery ever created its intent.
		if (dialog != null)
			dialog.dismiss();
		if (service_2 != null)
			stopService(service_2);
	}

	private void init() {
		sure = (Button) findViewById(R.id.sure);
		alipay_income_tv = (TextView) findViewById(R.id.alipay_income_tv);
		micro_pay_income_tv = (TextView) findViewById(R.id.micro_pay_income_tv);
		curent_time_tv = (TextView) findViewById(R.id.curent_time_tv);
		on_balance_tv = (TextView) findViewById(R.id.on_balance_tv);
		cash_income_tv = (TextView) findViewById(R.id.cash_income_tv);
		membership_card_income_tv = (TextView) findViewById(R.id.membership_card_income_tv);
		total_turnover_tv = (TextView) findViewById(R.id.total_turnover_tv);
		transfer_amount_tv = (TextView) findViewById(R.id.transfer_amount_tv);
		handover_staff_tv = (TextView) findViewById(R.id.handover_staff_tv);
		Lower_turnover_edit = (EditText) findViewById(R.id.Lower_turnover_edit);
		up_turnover_edit = (EditText) findViewById(R.id.up_turnover_edit);
		top_layout = (View)findViewById(R.id.top_layout);
		Lower_turnover_edit.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				if(layout_change){
					Log.i("zsj", "layoutchange");
					Log.i("zsj", "bot:"+bottom+"old:"+oldBottom);
					count=1;
				}
				// Arms layout_change once a layout pass leaves the bottom edge where it was.
				if(bottom==oldBottom)layout_change = true;
			}
		});
		Lower_turnover_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					low=true;
					up=false;
				}
			}
		});
		up_turnover_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
				{
					up=true;
					low=false;
				}
			}
		});
		Lower_turnover_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				boolean is_has = false;
				// Runs only while the lower field has focus, so the setText on the upper field
				// below does not trigger the upper watcher in return, which needs up true.
				if (low&&!up) {
					try {
						// Empty or non-numeric text throws here; is_has then skips the update and
						// Lower_turnover keeps its previous value.
						Lower_turnover = Double.parseDouble(s.toString());
					} catch (Exception e) {
						is_has = true;
					}
					if (!is_has) {
						Log.i("zsj", "low"+Lower_turnover);
						// With a total of 500 and 120 typed here, the upper field becomes "380.0"
						// and the transfer amount "120.0".
						up_turnover_edit.setText(total_turnover
								- Lower_turnover + "");
						transfer_amount_tv.setText(Lower_turnover
								+ "");
					}
				}
			}
		});

		up_turnover_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.i("zsj", "走这里s1");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Log.i("zsj", "走这里s2");
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.i("zsj", s.toString().trim());
				boolean is_has = false;
				// Mirror of the lower watcher: active only while the upper field has focus.
				if (!low&&up) {
					try {
						up_turnover = Double.parseDouble(s.toString());
					} catch (Exception e) {
						is_has = true;
					}
					if (!is_has) {
						Lower_turnover_edit.setText(total_turnover
								- up_turnover + "");
						// The transfer amount always equals the lower amount; typing 380 against a
						// total of 500 gives "120.0" in both the lower field and the transfer
						// view.
						transfer_amount_tv.setText(total_turnover
									- up_turnover
									+ "");
					}
				}
			}
		});
	}

	private void setListerner() {
		sure.setOnClickListener(this);
	}

	private void setValue() {
		curent_time_tv.setText(MyDateUtil.getCurrentTime());// 设置时间
		// Shows "0.0" when no balance was saved under "on_balance".
		on_balance_tv.setText(employeeSp.getString("on_balance",
				"0.0"));// 设置上一班结存
	}

	@Override
	public void refresh(List<?> list) {
		if (LogUtil.isNotEmpty(list)) {
			ToastUtil.makeLongText(this, "数量："+list.size());
			// Per-method sums restart from zero so a second reply replaces the figures instead of
			// adding to them.
			cash_income = alipay_income = micro_pay_income = membership_card_income = yinlian_card_income = 0;
			for (int i = 0; i < list.size(); i++) {
				PayReprot payReprot = (PayReprot) list.get(i);
				// The pay method is a string, and non-numeric text throws NumberFormatException;
				// codes other than 0 to 4 are silently ignored.
				switch (Integer.valueOf(payReprot.getPay_mothod())) {
				case 0:
					yinlian_card_income += Double.valueOf(payReprot.getPay_money());// 银联
					break;
				case 1:
					alipay_income += Double.valueOf(payReprot.getPay_money());// 支付宝
					break;
				case 2:
					micro_pay_income += Double.valueOf(payReprot.getPay_money());// 微信
					break;
				case 3:
					cash_income += Double.valueOf(payReprot.getPay_money());// 现金
					break;
				case 4:
					membership_card_income += Double.valueOf(payReprot.getPay_money());// 会员卡
					break;
				}
			}
			// UnionPay income is left out: cash 100, WeChat 50, Alipay 30, card 20 and UnionPay 40
			// give a total of 200.
			total_turnover = cash_income + micro_pay_income + alipay_income +  membership_card_income;// 总营业额

			cash_income_tv.setText(cash_income + "");
			micro_pay_income_tv.setText(micro_pay_income + "");
			alipay_income_tv.setText(alipay_income + "");
			membership_card_income_tv.setText(membership_card_income
					+ "");
			total_turnover_tv.setText(total_turnover + "");
			// up_turnover stays 0 until the user edits the upper field, so at first the whole
			// total is put in the lower field.
			Lower_turnover_edit
					.setText((total_turnover - up_turnover) + "");
			// Parses the displayed previous balance; non-numeric text here would throw.
			on_balance = Double.valueOf(on_balance_tv.getText().toString().trim());
			// The transfer amount is copied from the lower field, matching what the watchers keep.
			transfer_amount_tv.setText(Lower_turnover_edit.getText()
					.toString().trim());
			ToastUtil.makeLongText(this, "银联收入："+yinlian_card_income);
		} else{
			ToastUtil.makeLongText(this, "网络超时，请重新连接");
		}
		// Closes the progress dialog whether the list was empty or not.
		dialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			// 点击确定跳转到登录界面
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
							   int oldLeft, int oldTop, int oldRight, int oldBottom) {
		switch (v.getId()) {
		}
	}
}
