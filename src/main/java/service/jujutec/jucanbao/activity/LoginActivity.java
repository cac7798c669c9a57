/*
 * Signs a user in with a username and password through ActionService and routes them onward by
 * what the server reports. Network calls run on short-lived worker threads, which post Message
 * codes to the shared handler. The handler runs on the main thread, writes the "user"
 * SharedPreferences, dismisses the progress dialog and starts the next screen. A login whose
 * res_id is non-zero goes straight to HomeActivity. Otherwise the handler calls isRestManager and
 * then either fetches the profile (code 3) before HomeActivity or opens AddResActivity.
 * weiboLoginButton and qqLoginButton start authorization through mWeibo and mTencent, whose
 * results never reach the login handler.
 */
package service.jujutec.jucanbao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.base.AppManager;
import service.jujutec.jucanbao.base.BaseApplication;
import service.jujutec.jucanbao.net.NetWorkAvaliable;
import service.jujutec.jucanbao.net.ToastUtil;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.tablemanager.AddResActivity;
import service.jujutec.jucanbao.tablemanager.HomeActivity;
import service.jujutec.jucanbao.util.LogUtil;
import service.jujutec.jucanbao.util.Password;

public class LoginActivity extends Activity {
	
	/**
	 * Points to this activity. It is set in onCreate and used by listeners and the handler for
	 * dialogs, toasts and preferences.
	 */
	public LoginActivity context;
	private EditText mUsernameEdit, mPasswordEdit;
	private TextView mForgetButton;
	private Button mSigninButton, mRegisteButton;
	private ImageButton weiboLoginButton, qqLoginButton;
	public static String TAG = "LoginActivity";
	private String userId;
	EditText inputText;
	private Tencent mTencent;
	private String COMSUMER_KEY = "YOUR_WEIBO_APP_KEY";
	private String REDIRECK_URL = "https://api.weibo.com/oauth2/default.html";
	private Weibo mWeibo;
	private ProgressDialog mProgressDialog;
	private String username;
	private String password;
	
	/**
	 * Message.what codes read by the handler. LOGIN carries a parsed login reply and SERVER means
	 * no reply or a failure. The handler also uses 3 for profile data and 1000 for the
	 * restaurant-manager check.
	 */
	private int LOGIN = 0;
	private int SERVER = 1;
	private boolean firstLog;
	/**
	 * Set by AuthDialogListener.onComplete from the authorization bundle. Because it is static, it
	 * outlives this activity instance.
	 */
	public static Oauth2AccessToken accessToken;
	private SharedPreferences.Editor sharedata;
    private static final String APP_ID = "YOUR_QQ_APP_ID";	//qq登录验证用到的
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.login);
		AppManager.getAppManager().addActivity(this);
		// The same "user" preferences are reopened into settings in several places. firstlog reads
		// as true when it was never written.
		settings = context.getSharedPreferences("user", 0);
		firstLog = settings.getBoolean("firstlog", true);
		initRes();
		setValues();
		// findViews must run before setListeners, which dereferences every view found here.
		findViews();
		setListeners();
	}
	
	SharedPreferences settings;

	private void initRes() {
		// 初始化资源
	}

	private void findViews() {
		mUsernameEdit = (EditText) findViewById(R.id.username_edit);
		mPasswordEdit = (EditText) findViewById(R.id.password_edit);
		mSigninButton = (Button) findViewById(R.id.signin_button);
		mForgetButton = (TextView) findViewById(R.id.forget_button1);
		mForgetButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
		mRegisteButton = (Button) findViewById(R.id.buttonRegiste);
		mRegisteButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		weiboLoginButton = (ImageButton) findViewById(R.id.imageButton1);
		qqLoginButton = (ImageButton) findViewById(R.id.imageButton2);

	}
	
	
	private void setValues(){
		mWeibo = Weibo.getInstance(COMSUMER_KEY, REDIRECK_URL);
		mTencent = Tencent.createInstance(APP_ID, context);
	}
	
	
    /**
     * Runs on a worker thread. Posts code 3 only when the service returns a non-null reply. On
     * null or an exception SERVER is posted.
     */
    protected void getUserinfo(String user_id) {
    	ActionService service1 = ActionService.getService();
		try {
			String ret = service1.getUserinfo(user_id);
			LogUtil.LogMsg("拿到的userinfo："+ret);
		
			if(ret != null){
				
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("ret", ret);
				msg.setData(data);
				msg.what = 3;
				handler.sendMessage(msg);
			}else{
				handler.sendEmptyMessage(SERVER);
			}
		}catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(SERVER);
		} 
    }
	
	private void setListeners() {
		mForgetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, ResetPassword.class);
				startActivity(intent);

			}

		});

		// 登录按钮
		mSigninButton.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				// With no network only a dialog is shown. No thread or progress dialog is started,
				// so the handler has nothing to dismiss.
				if (!NetWorkAvaliable.isNetworkAvailable(LoginActivity.this)) {
					NetWorkAvaliable.IsNetWorkDialog(LoginActivity.this, LoginActivity.this);
			    } else {
				    // The progress dialog cannot be cancelled. The handler dismisses it once the
				    // flow reaches a toast, an alert or the next step.
				    mProgressDialog = ProgressDialog.show(context, "登录中", "正在登录，请稍候...", true, false);
				    new Thread() {
					    public void run() {
						    // doLogin makes the blocking network call, so it runs here off the
						    // main thread. It also reads the EditText contents from this thread.
						    JSONObject response = doLogin();
						    // doLogin has already reported the server error
						    if (response == null) {
						    	return;
						    }
						    Message msg = new Message();
						    Bundle bd = new Bundle();
						    try {
                                // If a key is missing, the JSONException stops the copying and
                                // later keys are never put. Bundle.getInt then yields 0 for them
                                // in the handler.
                                bd.putInt("result_flag", response.getInt("result_flag"));
                                bd.putString("message", response.getString("message"));
                                bd.putInt("user_type", response.getInt("user_type"));
                                bd.putInt("res_id", response.getInt("res_id"));
						    }catch (JSONException e) {
						    	Log.e(TAG, "json wrong");
	                            e.printStackTrace();
	                        }catch (NullPointerException e) {
	                        	Log.e(TAG, "NullPointerException wrong");
	                            e.printStackTrace();
	                        }
						    // 传数据
						    msg.what = LOGIN;
						    msg.setData(bd);
						    handler.sendMessage(msg);
					    }
			    	}.start();
		       	 }

			}
		});

		// 微博登录
		weiboLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// AuthDialogListener receives the outcome; nothing from it is posted to the
				// handler.
				mWeibo.authorize(context, new AuthDialogListener());
				
			}
		});

		// Qq登录
		qqLoginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// onClickLogin starts a login only when mTencent has no valid session.
				onClickLogin();
				onClickOpenId();
			}
		});
		
		// 注册
		mRegisteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, RegisteActivity.class));
				
			}
		});

	}
	
    protected JSONObject doLogin() {	
    	ActionService service1 = ActionService.getService();
    	
		username = mUsernameEdit.getText().toString();
		password = mPasswordEdit.getText().toString();
		// The password field keeps the value returned by Password.getUrlPassword, not the typed
		// text, and that value is what logIn receives.
		password = Password.getUrlPassword(password);
		Log.v(TAG, "dologin");
		try {
			String ret = service1.logIn(username,password);
			// The username is stored in BaseApplication as soon as logIn returns, before the reply
			// is checked.
			BaseApplication.setUserName(username);
			Log.v(TAG, "ret = " + ret);
			
			if(ret != null){
				// Expected reply: a "Response" object holding result_flag, user_id, user_type and
				// res_id. A missing key throws, so control reaches the catch, which posts SERVER.
				JSONObject jsonObject = (JSONObject) new JSONObject(ret).getJSONObject("Response");
				// The value is discarded. The call still throws when result_flag is absent or not
				// a number.
				jsonObject.getInt("result_flag");
			    // userId is shared with the handler, which saves it and passes it to isRestManager
			    // and getUserinfo.
			    userId = jsonObject.getString("user_id");	
			    String usertype = jsonObject.getString("user_type");
			    if(usertype != null){
			    	settings = context.getSharedPreferences("user", 0);
			    	SharedPreferences.Editor ed = settings.edit();
			    	ed.putString("user_type", usertype);
			    	String resid = jsonObject.getString("res_id");
			    	if(resid != null)
			    	    ed.putString("rest_id", resid);
			    	ed.commit();
			    }
			    return jsonObject;
			}else{
				// On a null reply SERVER is posted and null is returned, so the calling thread
				// posts nothing more.
				Message msg=Message.obtain();
				msg.what = SERVER;
				handler.sendMessage(msg);
			}

		}catch (Exception e) {
			Message msg=Message.obtain();
			msg.what = SERVER;
			handler.sendMessage(msg);
		}
		return null;
	}
    
    /**
     * Asks the service to reset the account for username and logs the result, where result_flag 0
     * counts as success. Returns the Response object, or null when the reply is null or parsing
     * fails. It posts nothing to the handler.
     */
    protected JSONObject doReset(String username) {
    	ActionService service1 = ActionService.getService();
        Log.v(TAG, "doReset");
		try {
			String ret = service1.reset(username);
			Log.v(TAG, "ret = " + ret);
			
			if(ret != null){
				JSONObject jsonObject = (JSONObject) new JSONObject(ret).getJSONObject("Response");
				int resultFlag = jsonObject.getInt("result_flag");
				if(resultFlag == 0){
					Log.e(TAG, "重置成功：result_flag=" + resultFlag + "\n" + "message=" + jsonObject.getString("message"));
				}else{
					Log.e(TAG, "重置失败：result_flag=" + resultFlag + "\n" + "message=" + jsonObject.getString("message"));
				}
				return jsonObject;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
    
    /**
     * Created during field initialisation on the main thread, so handleMessage runs there. That
     * lets it touch dialogs and start activities for messages posted by worker threads.
     */
    private Handler handler = new Handler() {
    	// Holds arg1, the result_flag of the latest manager check. The branch choice reads obj,
    	// not this value.
    	private int serverflag;
		public void handleMessage(Message msg) {
			String loginMessage;
			if (msg.what == LOGIN) {
				loginMessage = msg.getData().getString("message");
				int resultflag = msg.getData().getInt("result_flag");
				LogUtil.LogMsg("登录成功返回的信息："+loginMessage);
								
				// result_flag 0 is success. Any other value shows the server's message in an
				// alert.
				if (resultflag == 0) {
					settings = context.getSharedPreferences("user", 0);
					SharedPreferences.Editor ed = settings.edit();
					ed.putString("username", username);
					ed.putString("userid", userId);
					ed.putBoolean("firstlog", true);
					ed.commit();
					
					// res_id is turned into text. For example, 12 becomes "12" and opens
					// HomeActivity, while 0 becomes "0" and starts the manager check.
					String restids = String.valueOf(msg.getData().getInt("res_id"));
					//身份判断
					if(!TextUtils.isEmpty(restids) && !restids.equals("0")){
						mProgressDialog.dismiss();
						Intent intent = new Intent(LoginActivity.this,
								HomeActivity.class);

						startActivity(intent);
						LoginActivity.this.finish();
					}else{
						new Thread() {
							public void run() {
								// isRestManager blocks on the network, so it runs on this thread
								// and its Message (what 1000) is posted back.
								Message restManager = isRestManager(userId);
								handler.sendMessage(restManager);
					         }
				       }.start();
						
					}
				    				
				} else {
					mProgressDialog.dismiss();
					new AlertDialog.Builder(context).setTitle("验证信息")
							.setMessage(loginMessage)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
								}
							}).show();

				}
				Log.v(TAG, "loginMessage = " + loginMessage);

			} else if(msg.what == SERVER){
				mProgressDialog.dismiss();
				ToastUtil.makeShortText(context, "服务器走神了，请重试...");
			}else if(msg.what == 1000){
				serverflag=msg.arg1;
				String restids=(String) msg.obj;
				
				if (restids == null) {
					mProgressDialog.dismiss();
					ToastUtil.makeShortText(context, "服务器走神了，请重试...");
				} else if (!TextUtils.isEmpty(restids)) {
					mProgressDialog.dismiss();
					new Thread() {
					public void run() {
						getUserinfo(userId);
			         }
		       }.start();
	    				
			} else {
				// An empty restIds opens AddResActivity. Unlike the HomeActivity exits, this
				// activity is not finished.
				mProgressDialog.dismiss();
				Intent i=new Intent();
				i.setClass(LoginActivity.this, AddResActivity.class);
				startActivity(i);

			}
			}else if(msg.what == 3){
				// Each entry of Response.user_info_list writes the same keys, so the last entry
				// wins. A JSON error skips the remaining writes, but HomeActivity still opens.
				try{
					JSONObject o=new JSONObject(msg.getData().getString("ret"));
					JSONObject u=o.getJSONObject("Response");
					JSONArray json_item_list=u.getJSONArray("user_info_list");
					for(int i=0;i<json_item_list.length();i++){
					  JSONObject jsonItem=json_item_list.getJSONObject(i);
					  settings = context.getSharedPreferences("user", 0);
					  SharedPreferences.Editor ed = settings.edit();
						ed.putString("nick_name", jsonItem.getString("nick_name"));
						ed.putString("user_type", jsonItem.getString("user_type"));
						ed.putString("avatar", jsonItem.getString("avatar"));
						ed.putString("sex",jsonItem.getString("sex"));
						ed.putString("age",jsonItem.getString("age"));
						ed.putString("jid",jsonItem.getString("jid"));
						ed.commit();
					}
					}catch(JSONException e){
					e.printStackTrace();
					}
					
				Intent intent = new Intent(LoginActivity.this,
						HomeActivity.class);

					startActivity(intent);
					LoginActivity.this.finish();
			}
		}
	};
	@SuppressWarnings("unused")
  class AuthDialogListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			accessToken = new Oauth2AccessToken(token, expires_in);
			if(accessToken.isSessionValid()){
				Toast.makeText(LoginActivity.this.context, "accessToken ok", 0).show();
			}
			String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(accessToken.getExpiresTime()));
			Toast.makeText(context, "认证成功: \r\n access_token: "+ token + "\r\n" + "expires_in: " + expires_in + "\r\n有效期："+date, 0);
			Toast.makeText(context, "认证成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(WeiboDialogError arg0) {

		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onWeiboException(WeiboException arg0) {

		}

	}


	/**
	 * Starts a login with scope "all" only when mTencent has no valid session. On completion the
	 * listener toasts the session state and calls AddTweibo.
	 */
	private void onClickLogin() {
		if (!mTencent.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				protected void doComplete(JSONObject values) {
					Toast.makeText(LoginActivity.this.context, "mTencent.isSessionValid()="+mTencent.isSessionValid(), Toast.LENGTH_LONG).show();
					AddTweibo();
				}};
				@SuppressWarnings("unused")
				String SCOPE = "all";
				mTencent.login(this, SCOPE, listener);
		} 
}
	protected void AddTweibo() {
			// ready() has already shown a toast when it returns false.
			if (ready()) {
				Bundle params = new Bundle();
				params.putString("format", "json");
				params.putString("content", "test add text to weibo,yidianying");
				params.putString("clientip", "127.0.0.1");
			}
		}

	/**
	 * Ready requires both a valid session and a non-null open ID.
	 */
	private boolean ready() {
		boolean ready = mTencent.isSessionValid() && mTencent.getOpenId() != null;
		if (!ready) {
			Toast.makeText(this, "login and get openId first, please!", Toast.LENGTH_SHORT).show();
		}
		return ready;
	}
	
	/**
	 * Request callback that logs each outcome through showResult. On completion, a ret of 100030
	 * calls mTencent.reAuth with the stored scope, but only when needReAuth was true.
	 */
	private class BaseApiListener implements IRequestListener {
		private String mScope = "all";
		private Boolean mNeedReAuth = false;

		public BaseApiListener(String scope, boolean needReAuth) {
			mScope = scope;
			mNeedReAuth = needReAuth;
		}

		@Override
		public void onComplete(JSONObject response, Object state) {
			showResult("IRequestListener.onComplete:", response.toString());
			
			doComplete(response, state);
		}
		
		protected void doComplete(JSONObject response, Object state) {
			try 
			{
				int ret=response.getInt("ret");
	
				if (ret == 100030) {
					if (mNeedReAuth) {
						Runnable r = new Runnable() {
							public void run() {
								mTencent.reAuth(context, mScope,new BaseUiListener());
							}
						};
						// runOnUiThread runs the Runnable at once if this is already the main
						// thread; otherwise it queues it there.
						context.runOnUiThread(r);
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				Log.e("toddtest", response.toString());
			}
		}
	    @Override
		public void onIOException(final IOException e, final Object state) {
			showResult("IRequestListener.onIOException:", e.getMessage());
		}

		@Override
		public void onMalformedURLException(final MalformedURLException e,final Object state) {
			showResult("IRequestListener.onMalformedURLException", e.toString());
		}

		@Override
		public void onJSONException(final JSONException e, final Object state) {
			showResult("IRequestListener.onJSONException:", e.getMessage());
		}

		@Override
		public void onConnectTimeoutException(ConnectTimeoutException arg0,
				Object arg1) {
			showResult("IRequestListener.onConnectTimeoutException:",
					arg0.getMessage());
		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException arg0,
				Object arg1) {
			showResult("IRequestListener.SocketTimeoutException:",
					arg0.getMessage());
		}

		@Override
		public void onUnknowException(Exception arg0, Object arg1) {
			showResult("IRequestListener.onUnknowException:",
					arg0.getMessage());
		}

		@Override
		public void onHttpStatusException(HttpStatusException arg0, Object arg1) {
			showResult("IRequestListener.HttpStatusException:",
					arg0.getMessage());
		}

		@Override
		public void onNetworkUnavailableException(
				NetworkUnavailableException arg0, Object arg1) {
			showResult("IRequestListener.onNetworkUnavailableException:",
					arg0.getMessage());
		}

	}
	/**
	 * Toasts the outcome of an mTencent UI flow. Subclasses override doComplete to act on success,
	 * as onClickLogin does.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(JSONObject response) {
		
			Toast.makeText(context, "onComplete:" + response.toString(), Toast.LENGTH_LONG)
					.show();
			doComplete(response);
	}

	protected void doComplete(JSONObject values) {

	}

	    @Override
	    public void onError(UiError e) {
		    Toast.makeText(
				context,
				"onError:  " + "code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:"
				+ e.errorDetail, Toast.LENGTH_LONG).show();
    	}

	    @Override
	    public void onCancel() {	
		    Toast.makeText(context, "onCancel", Toast.LENGTH_LONG).show();
		
	    }
    }
	
	private void onClickOpenId() {
		mTencent.isSessionValid();
	}

	/**
	 * Logs at verbose level only; nothing is shown on screen.
	 */
	public void showResult(String base, String msg) {
		Log.v(TAG, "base="+base + " \n" + "msg=" + msg);

	}
	
	/**
	 * Returns true when the text contains "@" anywhere, so "a@b" gives true. A null argument
	 * throws.
	 */
	private boolean checkUsernameForEmail(String username) {
		if (username.contains("@"))
			return true;
		return false;
	}

	/**
	 * Returns a Message with what 1000 in every case. arg1 and obj are set only when the reply
	 * parses, so on any failure obj stays null, which the handler treats as a server error.
	 */
	protected Message isRestManager(String user_id) {
		Message msg = new Message();
		msg.what = 1000;
		ActionService service1 = ActionService.getService();
		try {
			String ret = service1.isRestManage(user_id);
			Log.v("ret", ret);
			//将数据返回
			if(ret != null){
				JSONObject response = (JSONObject) new JSONObject(ret).getJSONObject("Response");
				int result_flag = response.getInt("result_flag");
			    String serverrestid = response.getString("restIds");			    
				msg.arg1 = result_flag;
				msg.obj = serverrestid;
			}
		}catch (Exception e) {
			e.printStackTrace();
		} 
		return msg;
	}
}
