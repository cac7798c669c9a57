/*
 * Drives phone-number registration: the get-code button checks the inputs, asks the server whether
 * the number is taken, then requests an SMS code and starts a 120-second countdown. The sign
 * button checks the inputs again, including the code and agreement checkbox, and runs RegisterUser
 * off the UI thread. Every background result comes back as a Message to mhandler, which branches
 * on msg.what on the main thread. The fields username, password and verify_code are written by
 * click handlers and read by the worker threads, so each click sets them before its thread starts.
 */
package service.jujutec.jucanbao.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.base.AppManager;
import service.jujutec.jucanbao.bean.ResultFlag;
import service.jujutec.jucanbao.net.ToastUtil;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.tablemanager.ReGisterSucActivity;
import service.jujutec.jucanbao.tablemanager.thread.ChangeUserTypeThread;
import service.jujutec.jucanbao.util.Password;
import service.jujutec.jucanbao.zxing.view.ProTools;

public class RegisteActivity extends Activity implements OnClickListener {

	/**
	 * Message codes for mhandler; each worker thread tags its result with one of these so the
	 * single handler can tell the flows apart.
	 */
	public static final int GET_VEFYCODE = 9533;
	public static final int CHECKUSER = 9534;
	public RegisteActivity context;
	public static String TAG = RegisteActivity.class.getSimpleName();

	private ProgressDialog dialog;// 进度条
	private EditText mUsernameEdit;
	private EditText mPasswordEdit;
	private EditText edit_verify_code;// 验证码输入框
	private Button mSigninButton;
	private String username;
	private String password;
	private String verify_code;
	private TextView xieyi;
	private Button back;
	private SharedPreferences settings;// 存放用户名和用户ID
	private ProgressDialog mProgressDialog;
	private CheckBox check;
	private Button restgetcode;
	private TimeCount time;

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		context = this;
		setContentView(R.layout.register);
		AppManager.getAppManager().addActivity(context);
		findViews();
		setListeners();
		// The timer is only built here; it starts in the GET_VEFYCODE branch after the server
		// reports the code was sent.
		time = new TimeCount(120000, 1000);
	}

	private void findViews() {

		mUsernameEdit = (EditText) findViewById(R.id.username_edit);
		mPasswordEdit = (EditText) findViewById(R.id.password_edit);
		edit_verify_code = (EditText) findViewById(R.id.get_code);
		mSigninButton = (Button) findViewById(R.id.sign_button);
		restgetcode = (Button) findViewById(R.id.reset_getcode);
		back = (Button) findViewById(R.id.btn_back);
		back.setOnClickListener(this);
		check = (CheckBox) this.findViewById(R.id.checkbox);
		xieyi = (TextView) this.findViewById(R.id.xieyi);
	}

	private void setListeners() {
		xieyi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the agreement page in whatever app handles ACTION_VIEW for the URI,
				// usually a browser.
				Uri uri = Uri.parse("http://terms.example/u/1000000000");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		mSigninButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks run in order and stop at the first failure: empty phone, empty password,
				// phone not 11 characters after trimming, trimmed password shorter than 6, empty
				// code, unchecked agreement.
				if (mUsernameEdit.getText().toString().equals("")) {
					Toast.makeText(RegisteActivity.this, "请输入手机号",
							Toast.LENGTH_SHORT).show();
				} else if (mPasswordEdit.getText().toString().equals("")) {
					Toast.makeText(RegisteActivity.this, "请输入密码",
							Toast.LENGTH_SHORT).show();
				} else if (mUsernameEdit.getText().toString().trim().length() != 11) {
					Toast.makeText(RegisteActivity.this, "手机号格式输入不正确！",
							Toast.LENGTH_SHORT).show();
				} else if (mPasswordEdit.getText().toString().trim().length() < 6) {
					Toast.makeText(RegisteActivity.this, "密码输入格式不正确！",
							Toast.LENGTH_SHORT).show();
				} else if (edit_verify_code.getText().toString().equals("")) {
					Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
				}else if(!check.isChecked()){
					ToastUtil.makeLongText(context, "请选中同意相关协议");
				}else {
					// username is stored trimmed here. The 11-character check above is applied to
					// the trimmed text.
					username = mUsernameEdit.getText().toString().trim();
					password = mPasswordEdit.getText().toString();
					// The value sent to the server is whatever Password.getUrlPassword returns,
					// not the raw text; RegisterUser reads this field.
					password = Password.getUrlPassword(password);
					verify_code = edit_verify_code.getText().toString();
					// The dialog stays up until mhandler handles GET_USER_ID_FINISH, which every
					// RegisterUser path posts.
					dialog = ProTools.startDialog(context, "正在注册");
					RegisterUser thread = new RegisterUser();
					thread.start();
				}
			}
		});
		restgetcode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mUsernameEdit.getText().toString().equals("")) {
					Toast.makeText(RegisteActivity.this, "请输入手机号",
							Toast.LENGTH_SHORT).show();
				} else if (mPasswordEdit.getText().toString().equals("")) {
					Toast.makeText(RegisteActivity.this, "请输入密码",
							Toast.LENGTH_SHORT).show();
				} else if (mUsernameEdit.getText().toString().trim().length() != 11) {
					Toast.makeText(RegisteActivity.this, "手机号格式输入不正确！",
							Toast.LENGTH_SHORT).show();
				} else if (mPasswordEdit.getText().toString().trim().length() < 6) {
					Toast.makeText(RegisteActivity.this, "密码输入格式不正确！",
							Toast.LENGTH_SHORT).show();
				} else {
					// This value is not trimmed, but CheckUserName re-reads and trims the text box
					// itself, so the request still uses the trimmed number.
					username = mUsernameEdit.getText().toString();
					password = mPasswordEdit.getText().toString();
					new Thread() {
						public void run() {
							int ret = CheckUserName();
							Message msg = new Message();
							Bundle bd = new Bundle();
							bd.putInt("result_flag", ret);
							msg.setData(bd);
							msg.what = CHECKUSER;
							mhandler.sendMessage(msg);
						}

						
					}.start();
				}
			}
		});
	}

	/**
	 * Returns true when the text contains '@'.
	 */
	private boolean checkUsernameForEmail(String username2) {
		return username2.contains("@");
	}

	private boolean checkUsernameForPhone(String username2) {
		return username2.contains("@");
	}

	/**
	 * Returns 2 when the server gives no response or anything throws, 0 when result_flag is 0, and
	 * 1 for any other flag. The CHECKUSER branch only blocks on 1, so a failed network check still
	 * goes on to request a code.
	 */
	private int CheckUserName() {
		int result = 2;
		ActionService service = ActionService.getService();
		username = mUsernameEdit.getText().toString().trim();
		password = mPasswordEdit.getText().toString();
		password = Password.getUrlPassword(password);
		Log.v(TAG, "CheckUserName");
		String ret;
		try {
			ret = service.checkUsername(username, password);
			Log.v(TAG, "ret = " + ret);
			if (ret != null) {
				JSONObject jsonObject;

				jsonObject = new JSONObject(ret).getJSONObject("Response");
				int resultFlag = jsonObject.getInt("result_flag");
				result = resultFlag == 0 ? 0 : 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the parsed Response object, or null when the service returns null or parsing fails.
	 */
	private JSONObject doRegiste() {
		ActionService service = ActionService.getService();
		username = mUsernameEdit.getText().toString().trim();
		password = mPasswordEdit.getText().toString();
		password = Password.getUrlPassword(password);
		Log.v(TAG, "doRegiste");
		String ret;
		try {
			ret = service.registe(username, password);
			Log.v(TAG, "ret = " + ret);
			if (ret != null) {
				JSONObject jsonObject;

				jsonObject = new JSONObject(ret).getJSONObject("Response");
				int resultFlag = jsonObject.getInt("result_flag");
				// The user id is saved before the flag is checked, so it is stored on failures
				// too; if user_id is missing, getString throws and the method returns null.
				String userId = jsonObject.getString("user_id");
				SharedPreferences sp = getSharedPreferences("user",
						MODE_PRIVATE);
				sp.edit().putString("userid", userId).commit();

				if (resultFlag == 0) {
					Log.e(TAG, "注册成功：result_flag=" + resultFlag + "\nmessage="
							+ jsonObject.getString("message"));
				} else {
					Log.e(TAG, "注册失败：result_flag=" + resultFlag + "\nmessage="
							+ jsonObject.getString("message"));
				}

				return jsonObject;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Only the phone number is sent; the password lines refresh the shared fields. Returns the
	 * Response object, or null on no response or a parse error.
	 */
	private JSONObject doGetCode() {
		ActionService service = ActionService.getService();
		username = mUsernameEdit.getText().toString().trim();
		password = mPasswordEdit.getText().toString();
		password = Password.getUrlPassword(password);
		String ret;
		try {
			ret = service.getVerifyCode(username);
			if (ret != null) {
				JSONObject jsonObject;

				jsonObject = new JSONObject(ret).getJSONObject("Response");
				int resultFlag = jsonObject.getInt("result_flag");
				if (resultFlag == 0) {
					Log.e(TAG, "发送成功：result_flag=" + resultFlag + "\nmessage="
							+ jsonObject.getString("message"));
				} else {
					Log.e(TAG, "发送失败：result_flag=" + resultFlag + "\nmessage="
							+ jsonObject.getString("message"));
				}

				return jsonObject;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick from touching the button after the activity is gone.
		time.cancel();
		super.onDestroy();
	}

	/**
	 * Built with 120000 ms and a 1000 ms step, so the button counts down roughly once a second,
	 * e.g. 45000 ms left shows "45秒", and is re-enabled in onFinish.
	 */
	class TimeCount extends CountDownTimer {// 获取验证码后的倒计时
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			restgetcode.setText("重新验证");
			restgetcode.setEnabled(true);
			restgetcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Disabling on every tick keeps the button locked for the whole countdown, even if
			// something re-enabled it.
			restgetcode.setClickable(false);
			restgetcode.setEnabled(false);
			restgetcode.setText((millisUntilFinished / 1000) + "秒");
		}
	}

	/**
	 * Sends the phone number, transformed password and code taken from the fields the sign button
	 * set. It always posts GET_USER_ID_FINISH: with a map of four strings on success, and with a
	 * null obj when the response is null or an exception is thrown.
	 */
	class RegisterUser extends Thread {

		@Override
		public void run() {
			super.run();
			try {
				ActionService service = ActionService.getService();
				String ret = service.getRegisterUrl(username, password,
						verify_code);
				System.out.println("ret----->" + ret);
				if (ret != null) {
					JSONObject jsonObject = new JSONObject(ret)
							.getJSONObject("Response");
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("result_flag", jsonObject.getString("result_flag"));
					map.put("user_id", jsonObject.getString("user_id"));
					map.put("jid", jsonObject.getString("jid"));
					map.put("message", jsonObject.getString("message"));
					// All four keys must be present, or getString throws and a failure message is posted.
					Message msg = mhandler.obtainMessage(GET_USER_ID_FINISH,
							map);
					mhandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = GET_USER_ID_FINISH;
					mhandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mhandler.sendEmptyMessage(GET_USER_ID_FINISH);
			}
		}
	}

	/**
	 * Kept distinct from the other codes so registration results are not mistaken for check or
	 * code results.
	 */
	private final int GET_USER_ID_FINISH = 9529;
	/**
	 * Both constants are 1000; the handler gives ChangeUserTypeThread CHANGEUSERTYPE, and messages
	 * with what 1000 go to the CHANGFINISH branch.
	 */
	public static final int CHANGFINISH = 1000;
	public static final int CHANGEUSERTYPE = 1000;
	/**
	 * Filled from the CHANGFINISH message obj; the cast assumes that obj is a List of ResultFlag.
	 */
	List<ResultFlag> list = new ArrayList<ResultFlag>();
	private String user_id;
	
	private Handler mhandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {

			// Last step of a successful sign-up: passes the user_id saved in the
			// GET_USER_ID_FINISH branch to the success screen and closes this one.
			if (msg.what == CHANGFINISH) {
				list.clear();
				list.addAll((List<? extends ResultFlag>) msg.obj);
				Intent intent = new Intent(RegisteActivity.this,ReGisterSucActivity.class);
				intent.putExtra("user_id", user_id);
				startActivity(intent);
				finish();
			}
			// A null obj means RegisterUser failed to get or parse a response; a map means the
			// server answered. Flags 0 success, 2 number already registered, 4 wrong code, 3 bad
			// number, anything else is a generic failure.
			if (msg.what == GET_USER_ID_FINISH) {
				if ((HashMap<String, String>) msg.obj != null) {
					dialog.dismiss();
					HashMap<String, String> resultMap = (HashMap<String, String>) msg.obj;
					if (resultMap.get("result_flag").equals("0")) {
						user_id = resultMap.get("user_id");
						settings = context.getSharedPreferences("user",
								MODE_PRIVATE);
						SharedPreferences.Editor ed = settings.edit();
						ed.putString("username", username);
						ed.putString("userid", user_id);
						// Marks the next login as the first one for whoever reads the "user"
						// preferences.
						ed.putBoolean("firstlog", true);// 标识第一次登录
						ed.commit();
						Toast.makeText(context, "注册成功", Toast.LENGTH_LONG).show();
						// The flow continues only when this thread posts back to mhandler; until
						// then the activity stays open.
						ChangeUserTypeThread thread = new ChangeUserTypeThread(mhandler, CHANGEUSERTYPE, user_id);
						thread.start();
					} else if (resultMap.get("result_flag").equals("2")) {
						ProTools.dismissDislog(dialog);
						Toast.makeText(RegisteActivity.this, "手机号码已注册",
								Toast.LENGTH_SHORT).show();
					} else if (resultMap.get("result_flag").equals("4")) {
						ProTools.dismissDislog(dialog);
						Toast.makeText(RegisteActivity.this, "手机验证码错误",
								Toast.LENGTH_SHORT).show();
					} else if (resultMap.get("result_flag").equals("3")) {
						ProTools.dismissDislog(dialog);
						Toast.makeText(RegisteActivity.this, "手机号码不正确",
								Toast.LENGTH_SHORT).show();
					} else {
						ProTools.dismissDislog(dialog);
						Toast.makeText(RegisteActivity.this,
								"注册失败，请重试！请确认使用正确的验证码。",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					ProTools.dismissDislog(dialog);
					Toast.makeText(RegisteActivity.this, "注册失败",
							Toast.LENGTH_SHORT).show();
				}
			}
			if (msg.what == CHECKUSER) {
				int resultFlag = msg.getData().getInt("result_flag");
				// Maps CheckUserName's codes: 1 means taken, while 0 (free) and 2 (check failed)
				// both go on to send a code.
				if (resultFlag >= 1 && resultFlag != 2) {
					Toast.makeText(context, "用户名已存在，请确认！", Toast.LENGTH_LONG)
							.show();
				} else {
					restgetcode.setEnabled(false);
					restgetcode.setClickable(false);
					// Not cancellable, so the user waits until GET_VEFYCODE dismisses it.
					mProgressDialog = ProgressDialog.show(context, "发送验证码中",
							"正在发送验证码，请稍候...", true, false);
					// 后台线程请求发送验证码
					new Thread() {
						public void run() {
							JSONObject response = doGetCode();
							Message msg = new Message();
							Bundle bd = new Bundle();
							// Defaults to 2 so a failed send reads as failure: if doGetCode
							// returns null, response.getString throws, the catch runs, and the
							// flag stays 2.
							bd.putInt("result_flag", 2);
							try {
								bd.putString("message",
										response.getString("message"));

								bd.putInt("result_flag",
										response.getInt("result_flag"));

							} catch (Exception e) {
								Log.e(TAG, "json wrong");
								e.printStackTrace();
							}
							msg.setData(bd);
							msg.what = GET_VEFYCODE;
							mhandler.sendMessage(msg);

						};
					}.start();
				}

			}
			if (msg.what == GET_VEFYCODE) {
				// This dialog is created in the CHECKUSER branch, so GET_VEFYCODE must only follow
				// that branch.
				mProgressDialog.dismiss();
				msg.getData().getString("message");
				
				int result_flag = msg.getData().getInt("result_flag");
				if (result_flag == 0) {
					Toast.makeText(getApplicationContext(), "请查收验证码",
							Toast.LENGTH_LONG).show();
					// A successful send starts the countdown, which keeps the button disabled for
					// 120 seconds; on failure the button is re-enabled at once so the user can
					// retry.
					time.start();
				} else {
					restgetcode.setEnabled(true);
					restgetcode.setClickable(true);
					Toast.makeText(getApplicationContext(), "获取验证码失败，请重试",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	};

}
