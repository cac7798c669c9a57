/*
 * Picks the first screen after launch and shows the splash for at least one second first. A stored
 * first-run flag and user id choose between the guide, login and home routes. For a logged-in user
 * on a network, a background thread asks the server whether the user manages any restaurant. Every
 * route becomes a delayed message to mHandler, which starts the next activity and finishes this
 * one.
 */
package service.jujutec.jucanbao.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.base.AppManager;
import service.jujutec.jucanbao.net.NetWorkAvaliable;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.tablemanager.AddResActivity;
import service.jujutec.jucanbao.tablemanager.HomeActivity;

public class SplashActivity extends Activity {
	
	/**
	 * The same delay is used on every route. On the server route it starts only after the reply
	 * arrives, so a 700 ms call keeps the splash up for about 1700 ms.
	 */
	private static final long SPLASH_DELAY_MILLIS = 1000; 

	private static final  int GO_HOME = 1000 ;
	private static final  int GO_GUIDE = 1001 ;
	private static final  int GO_LOGIN = 1002 ;
	
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	
     boolean isFirstIn = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		AppManager.getAppManager().addActivity(this);
		init();
	}

	private void init() {
		
		SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
	    
	     // The default is true, so with no stored value the guide is shown; this class only reads
	     // the flag and never writes it.
	     isFirstIn = preferences.getBoolean("isFirstIn", true);

		// A missing userid gives null, and null or "" both take the login route below.
		final String userid = getSharedPreferences("user", 0).getString("userid", null);

		if (!isFirstIn) {
				if (TextUtils.isEmpty(userid)) {
					mHandler.sendEmptyMessageDelayed(GO_LOGIN, SPLASH_DELAY_MILLIS);
				} else {
					if(NetWorkAvaliable.isNetworkAvailable(this)){
						// The server call runs off the main thread, which must not block on
						// network; its result returns through mHandler.
						new Thread() {
							@Override
							public void run() {
								Message msgResult = isRestManager(userid);
								mHandler.sendMessageDelayed(msgResult, SPLASH_DELAY_MILLIS);
							}
						}.start();
					}else{
						mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
					}
				}
	         }else {
		        mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
	               }
	}

	/**
	 * The handler is built during construction on the main thread, so handleMessage runs there and
	 * may start activities.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			case GO_GUIDE:
				goGuide();
				break;
			case GO_LOGIN:
				goLogin();
				break;
			// Only isRestManager produces 1003. The choice uses only restIds: non-empty opens
			// HomeActivity; empty or null opens AddResActivity. A failed call goes home instead.
			case 1003:
				int serverflag = msg.arg1;
				String restids = (String) msg.obj;
				if(!TextUtils.isEmpty(restids)){
					Intent intent = new Intent(SplashActivity.this,HomeActivity.class);
					startActivity(intent);
					finish();
				}else{
					Intent i = new Intent();
					i.setClass(SplashActivity.this, AddResActivity.class);
					startActivity(i);
					finish();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private void goHome() {
		Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
		startActivity(intent);
		finish();
	}

	private void goGuide() {
		Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
		startActivity(intent);
		finish();
	}
	
	private void goLogin(){
		Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Returns a message with what 1003 on a parsed reply. On a null reply or any exception, what
	 * is GO_HOME, obj stays null and arg1 stays 0.
	 */
	protected Message isRestManager(String user_id) {
		
		Message msg = new Message();
		msg.what = GO_HOME;
		ActionService service = ActionService.getService();
		try {
			String ret = service.isRestManage(user_id);
			Log.v("ret", ret);
			if (ret != null) {
				JSONObject json = new JSONObject(ret);
				JSONObject response = json.getJSONObject("Response");
				int result_flag = response.getInt("result_flag");
				String serverrestid = response.getString("restIds");
				msg.arg1 = result_flag;
				msg.obj = serverrestid;
				// what becomes 1003 only after every field has parsed, so a missing "Response",
				// "result_flag" or "restIds" key is caught below and leaves GO_HOME.
				msg.what = 1003;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}
}
