/*
 * Appears after registration. Tapping the underlined login link shows a blocking dialog and, on a
 * background thread, asks the server whether the user from the "user_id" extra manages a
 * restaurant. isRestManager turns the reply into a Message. The handler, bound to the main thread,
 * dismisses the dialog. It then opens HomeActivity when restaurant ids came back, AddResActivity
 * when they are empty, or shows a retry toast when the lookup fails. mProgressDialog is created
 * before the thread starts, so the handler can dismiss it.
 */
package service.jujutec.jucanbao.tablemanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.service.ActionService;

/*
 *注册成功之后页面跳转 
 */
public class ReGisterSucActivity extends Activity{

	private TextView login;//点击登录TextView
	private ProgressDialog mProgressDialog;
	private String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_re_gister_suc);
		login = (TextView) findViewById(R.id.registsuc_login);
		// Setting the underline flag on the paint makes the text look like a link without changing
		// its content.
		login.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		userId = getIntent().getStringExtra("user_id");
		/*
		 * 点击登录
		 */
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// The dialog is indeterminate and not cancelable, so it stays up until the handler
				// dismisses it.
				mProgressDialog = ProgressDialog.show(ReGisterSucActivity.this, "登录中","正在登录，请稍候...", true, false);
	            new Thread(){

					@Override
					public void run() {
						// The network call runs off the main thread, and its result goes through
						// the handler so that screen changes happen on the main thread.
						Message restManager = isRestManager(userId);
						handler.sendMessage(restManager);
					}
	            	
	            }.start();				
			}
		});
	}
	
	/*
	 * 查询餐厅
	 */
	
	protected Message isRestManager(String user_id) {
		// what is 1000 unless an exception occurs, in which case it becomes 1001. On a null reply,
		// arg1 stays 0 and obj stays null, which the handler treats as no restaurant.
		Message msg = new Message();
		msg.what = 1000;
		ActionService service = ActionService.getService();
		try {
			String ret = service.isRestManage(user_id);
			Log.v("ret", ret);
			if (ret!=null) {
				// Expects {"Response": {"result_flag": int, "restIds": string}}. A missing key
				// throws JSONException, which the catch below reports as a failed lookup.
				JSONObject response = new JSONObject(ret).getJSONObject("Response");
				int result_flag = response.getInt("result_flag");
				String serverrestid = response.getString("restIds");
				msg.arg1 = result_flag;
				msg.obj = serverrestid;				
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = 1001;
		}
		return msg;
	}
	
	// 负责与界面交互的Handler 跳转到主页
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		private int serverflag;

		public void handleMessage(Message msg) {
			if (msg.what == 1000) {
				serverflag = msg.arg1;
				String restids = (String) msg.obj;
				if (!TextUtils.isEmpty(restids)) {
					mProgressDialog.dismiss();
					Intent intent = new Intent(ReGisterSucActivity.this,
							HomeActivity.class);
					startActivity(intent);
					ReGisterSucActivity.this.finish();
				} else {
					// no restaurant yet: go add one
					mProgressDialog.dismiss();
					Intent i = new Intent();
					i.setClass(ReGisterSucActivity.this,
							AddResActivity.class);
					startActivity(i);
					ReGisterSucActivity.this.finish();
				}
			} else if (msg.what == 1001) {
				mProgressDialog.dismiss();
				// On failure this activity stays open, so the login link can be tapped again to
				// retry.
				Toast.makeText(ReGisterSucActivity.this, "查询餐厅失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	};

}
