/*
 * A settings screen for the WeChat payment account, with two modes: platform collection (appid,
 * merchant number, secret key) or service provider (sub-merchant number). Tapping a mode's layout
 * toggles its checkbox image and enables its fields, and clears the other mode. On open, the mode
 * and fields saved in the "wei_pay" preferences are restored. Save checks the fields of the chosen
 * mode, writes them with pay_method 1 or 2, and then a handler message closes the screen with a
 * toast.
 */
package service.jujutec.jucanbao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.net.ToastUtil;

public class WechatPaySetActivity extends Activity implements View.OnClickListener {

	private Button service_back, save;
	private View Service_provider_layout, payment_account_layout;// 服务商、平台收款的容器
	private EditText appid_edit, Merchant_number_edit, secret_key_edit,Sub_merchant_number_edit;

	private ImageView payment_account_iv, Service_provider_iv;
	/**
	 * The toggles keep at most one of these true; both can be false.
	 */
	private boolean is_pay_select,is_service_select;
	
	/**
	 * Index 0 is the image for a cleared box and index 1 for a selected one.
	 */
	private int[] drawables = { R.drawable.checkbox_border_red,
			R.drawable.checkbox_border_checked_red };

	private SharedPreferences pay_sp;
	private SharedPreferences.Editor editor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wechat_set);
		// The views must be looked up first, because the listeners and the restore below use them.
		init();
		setListerner();
		
		pay_sp = getSharedPreferences("wei_pay", Context.MODE_PRIVATE);
		// With nothing saved, pay_method reads as 0, so neither mode is selected and the fields
		// keep their layout values.
		if (pay_sp.getInt("pay_method", 0) == 1) {// 平台收款
			is_pay_select = true;
			payment_account_iv.setBackgroundDrawable(getResources().getDrawable(drawables[1]));
			// A missing key shows "0" in the field.
			appid_edit.setText(pay_sp.getString("appid", "0"));
			Merchant_number_edit.setText(pay_sp.getString("Merchant_number", "0"));
			secret_key_edit.setText(pay_sp.getString("secret_key", "0"));
		}else if(pay_sp.getInt("pay_method", 0) == 2){//服务商收款
			is_service_select = true;
			Service_provider_iv.setBackgroundDrawable(getResources().getDrawable(drawables[1]));
			Sub_merchant_number_edit.setText(pay_sp.getString("Sub_merchant_number", "0"));
		}
		
	}

	private void init() {
		service_back = (Button) findViewById(R.id.service_back);
		Service_provider_layout = findViewById(R.id.Service_provider_layout);
		payment_account_layout = findViewById(R.id.payment_account_layout);

		appid_edit = (EditText) findViewById(R.id.appid_edit);
		Merchant_number_edit = (EditText) findViewById(R.id.Merchant_number_edit);
		secret_key_edit = (EditText) findViewById(R.id.secret_key_edit);
		Sub_merchant_number_edit = (EditText) findViewById(R.id.Sub_merchant_number_edit);

		save = (Button) findViewById(R.id.save_btn);

		Service_provider_iv = (ImageView) findViewById(R.id.Service_provider_iv);
		payment_account_iv = (ImageView) findViewById(R.id.payment_account_iv);

	}

	private void setListerner() {
		save.setOnClickListener(this);
		payment_account_layout.setOnClickListener(this);
		Service_provider_layout.setOnClickListener(this);
		service_back.setOnClickListener(this);

	}  

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.service_back:
			finish();
			break;
		case R.id.save_btn:
			if (is_pay_select) {// 选中平台收款
				// pay_method is put before the checks, but commit runs only on the success path,
				// so a rejected save writes nothing; the next save makes a new editor.
				editor = pay_sp.edit();
				editor.putInt("pay_method", 1);

				// Emptiness is checked after trimming, so an entry of only spaces is rejected.
				if (appid_edit.getText().toString().trim().equals("")) {
					ToastUtil.makeLongText(WechatPaySetActivity.this,"appid不能为空");
				}else if(Merchant_number_edit.getText().toString().trim().equals("")){
					ToastUtil.makeLongText(WechatPaySetActivity.this,"商户号不能为空");
				}else if(secret_key_edit.getText().toString().trim().equals("")){
					ToastUtil.makeLongText(WechatPaySetActivity.this,"密钥不能为空");
				}else{
					editor.putString("appid", appid_edit.getText().toString().trim());
					editor.putString("Merchant_number", Merchant_number_edit.getText().toString().trim());
					editor.putString("secret_key", secret_key_edit.getText().toString().trim());
					editor.commit();
					// The message is queued, so finish runs after onClick returns and the commit
					// above has already finished.
					mHandler.sendEmptyMessage(1);	
				}
			}else if(is_service_select){//选中服务商
				if(Sub_merchant_number_edit.getText().toString().trim().equals("")){
					ToastUtil.makeLongText(WechatPaySetActivity.this,"子商户号不能为空");
				}else{
					editor = pay_sp.edit();
					// The other mode's keys are not removed; only pay_method decides which fields
					// are restored on the next open.
					editor.putInt("pay_method", 2);
					editor.putString("Sub_merchant_number", Sub_merchant_number_edit.getText().toString().trim());
					editor.commit();
					mHandler.sendEmptyMessage(2);
				}
			}else{
				ToastUtil.makeLongText(WechatPaySetActivity.this, "请选择相应的账号类型");
			}

			break;
		case R.id.payment_account_layout:
			// 选中状态
			if (!is_pay_select) {
				is_pay_select = true;
				payment_account_iv.setBackgroundDrawable(getResources().getDrawable(drawables[1]));
				if (is_service_select) {
					is_service_select = false;
					Service_provider_iv.setBackgroundDrawable(getResources().getDrawable(drawables[0]));
					Sub_merchant_number_edit.setEnabled(false);//子商户号不可编辑	
				}
				// edit编辑
				appid_edit.setEnabled(true);
				Merchant_number_edit.setEnabled(true);
				secret_key_edit.setEnabled(true);
			} else {
				// edit不能编辑
				is_pay_select = false;
				payment_account_iv.setBackgroundDrawable(getResources().getDrawable(drawables[0]));
				appid_edit.setEnabled(false);
				Merchant_number_edit.setEnabled(false);
				secret_key_edit.setEnabled(false);
			}
			break;
			
		case R.id.Service_provider_layout:
			// This mirrors the platform toggle: selecting clears the platform mode and disables
			// its three fields.
			if (!is_service_select) {
				is_service_select = true;
				Service_provider_iv.setBackgroundDrawable(getResources().getDrawable(drawables[1]));
				if(is_pay_select){
					is_pay_select = false;
					payment_account_iv.setBackgroundDrawable(getResources().getDrawable(drawables[0]));
					appid_edit.setEnabled(false);
					Merchant_number_edit.setEnabled(false);
					secret_key_edit.setEnabled(false);
				}
				Sub_merchant_number_edit.setEnabled(true);
			}else{
				is_service_select = false;
				Service_provider_iv.setBackgroundDrawable(getResources().getDrawable(drawables[0]));
				Sub_merchant_number_edit.setEnabled(false);//子商户号不可编辑
			}
			
			break;
		}
	}

	/**
	 * Message 1 comes from a platform save and message 2 from a service-provider save; both close
	 * the screen and toast which mode was saved.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				finish();
				ToastUtil.makeLongText(WechatPaySetActivity.this, "保存成功，选择普通商户");
				break;
			case 2:
				finish();
				ToastUtil.makeLongText(WechatPaySetActivity.this, "保存成功，选择服务商");
				break;
			}
		}
	};
}
