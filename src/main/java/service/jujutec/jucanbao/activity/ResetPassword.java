/*
 * Lets a user reset a forgotten password in two steps: request a verification code for a username,
 * then submit the username, a new password and the code. Each button starts a background thread
 * that calls ActionService and parses the JSON reply. The thread then passes the reply's message
 * and result_flag in a Bundle to a Handler owned by that button, and the Handler shows the outcome
 * in a dialog. Both flows share the username, password and progress-dialog fields. Only a
 * result_flag of 0 on the submit flow closes the screen.
 */
package service.jujutec.jucanbao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.base.AppManager;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.util.Password;

public class ResetPassword extends Activity {
	public static String TAG = "ResetPassword";

	/**
	 * Overwritten from the text fields by doRestCode and doRestPass, which run on worker threads,
	 * so these hold whatever was last sent.
	 */
	private String password;
	private String username;
	private String verify_code;
	private ResetPassword context = this;
	private Button submit,back,restgetcode;
	private EditText restuser,restpass,restcode;
	/**
	 * Shared by both buttons; each button's Handler dismisses it when its reply arrives.
	 */
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpass);
		//把每一个Activity加到AppManager
		AppManager.getAppManager().addActivity(this);
		restuser=(EditText) findViewById(R.id.rest_username);
		restpass=(EditText) findViewById(R.id.rest_pass);
		restcode=(EditText) findViewById(R.id.reset_code);
		restgetcode=(Button)findViewById(R.id.reset_getcode);
		back=(Button)findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		restgetcode.setOnClickListener(new  View.OnClickListener() {
			// Created on the UI thread during onCreate, so handleMessage runs on the main thread,
			// where dialogs and toasts may be shown.
			private Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					mProgressDialog.dismiss();
					// If the request failed, the worker sends an empty Bundle, so the message is
					// null and getInt falls back to 0.
					String loginMessage = msg.getData().getString("message");
					final int result_flag = msg.getData().getInt("result_flag");
					
					new AlertDialog.Builder(context)
					.setTitle("获取验证码")
					.setMessage(loginMessage)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							// The OK button shows this toast whatever result_flag the server
							// returned.
							Toast.makeText(getApplicationContext() , "请查收验证码", Toast.LENGTH_LONG).show();
						}
					})
					
					.show();
				}
				
			};
			public void onClick(View v) {
				username = restuser.getText().toString().trim();
				// An empty or all-space username only shows a toast; no request is made.
				if(restuser.getText().toString().trim().equals("")){
					Toast.makeText(context, "请输入用户名",
							Toast.LENGTH_LONG).show();
				}
				else{
					if(restuser.getText().toString().trim().equals("")){
						Toast.makeText(getApplicationContext(), "验证错误，请重试", Toast.LENGTH_LONG).show();
					}
					else{
						// The last argument, false, makes the dialog non-cancelable, so it stays
						// up until the Handler dismisses it.
						mProgressDialog = ProgressDialog.show(context,
								"发送验证码中", "正在发送验证码，请稍候...", true, false);
						// checkUsernameForEmail returns true for every input, so the request
						// thread always starts here.
						if(checkUsernameForEmail(username)){
							Thread restcodeThread = new Thread(){
								@Override
								public void run() {
									// The network call runs off the main thread; its outcome
									// reaches the UI only through the Handler.
									JSONObject response = doRestCode();
									Message msg = new Message();
									Bundle bd = new Bundle();
									// 请求失败时response为null
									if (response != null) {
										try {
											bd.putString("message", response.getString("message"));
											bd.putInt("result_flag", response.getInt("result_flag"));
										} catch (JSONException e) {
											Log.e(TAG, "json wrong");
											e.printStackTrace();
										}
									}
									msg.setData(bd);
									handler.sendMessage(msg);
								}
								
							};
							restcodeThread .start();
						}
						
					}
				}
				
			}
			
		});
		submit=(Button)findViewById(R.id.reset_submit);
		submit.setOnClickListener(new  View.OnClickListener() {
			
			private Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					mProgressDialog.dismiss();
					String loginMessage = msg.getData().getString("message");
					// The default of -1 means a failed request or a missing key counts as failure,
					// so the screen stays open.
					final int result_flag = msg.getData().getInt("result_flag", -1);
					Log.v(TAG, "result_flag="+result_flag);
					Log.v(TAG, "loginMessage = "+loginMessage);
					new AlertDialog.Builder(context)
					.setTitle("验证信息")
					.setMessage(loginMessage)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								public void onClick(
										DialogInterface dialog,
										int which) {
									// Only result_flag 0 shows the success toast and closes the
									// activity; any other value just dismisses the dialog.
									if (result_flag == 0) {
										Toast.makeText(context, "修改成功", Toast.LENGTH_LONG).show();
										finish();
									} 
								}
							})
					.show();
				}
			};
			
			public void onClick(View v) {
				mProgressDialog = ProgressDialog.show(context,
						"修改中", "正在修改，请稍候...", true, false);
				Thread restThread = new Thread(){
					@Override
					public void run() {
						JSONObject response = doRestPass();
						Message msg = new Message();
						Bundle bd = new Bundle();
						// 请求失败时response为null
						if (response != null) {
							try {
								bd.putString("message", response.getString("message"));
								bd.putInt("result_flag", response.getInt("result_flag"));
							} catch (JSONException e) {
								Log.e(TAG, "json wrong");
								e.printStackTrace();
							}
						}
						msg.setData(bd);
						handler.sendMessage(msg);
					}
					
				};
				restThread .start();
			}
		});
	}
	/**
	 * Sends only the username to getResetVerifyCode. It returns the inner "Response" object
	 * whether the code is 0 or not, and returns null when the reply is null or any exception
	 * occurs.
	 */
	private JSONObject doRestCode(){
		ActionService service = ActionService.getService();
		username = restuser.getText().toString().trim();
		password = restpass.getText().toString();
		password = Password.getUrlPassword(password);
		Log.v(TAG, "sendsignCode");
		try {
			String ret = service.getResetVerifyCode(username);
			
			if (ret != null) {
				// The reply has the shape {"Response": {...}}, and every field is read from the
				// inner object.
				JSONObject jsonObject = new JSONObject(ret).getJSONObject("Response");
				// This reply carries its code under "result-code"; the object is returned as is,
				// so the Handler still looks for "result_flag".
				int result_flag = jsonObject.getInt("result-code");
				if (result_flag == 0) {
					Log.i("TAG", "发送成功：result_flag=" + result_flag + "\nmessage=" + jsonObject.getString("message"));
					return jsonObject;
				}else {
					Log.i("TAG", "发送失败：result_flag=" + result_flag + "\nmessage=" + jsonObject.getString("message"));
					return jsonObject;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Reads username, password and code from the fields and sends them to resetPasswordByCode. It
	 * returns the "Response" object for any result_flag, or null on a null reply or an exception.
	 */
	private JSONObject doRestPass(){
		ActionService service = ActionService.getService();
		username = restuser.getText().toString().trim();
		password = restpass.getText().toString();
		verify_code=restcode.getText().toString();
		password = Password.getUrlPassword(password);
		Log.v(TAG, "doRegiste");
		try {
			String ret = service.resetPasswordByCode(username, password,verify_code);
			Log.v(TAG, "ret = "+ret);
			if (ret != null) {
				JSONObject jsonObject = new JSONObject(ret).getJSONObject("Response");
				int result_flag = jsonObject.getInt("result_flag");
				if (result_flag == 0) {
					Log.e(TAG, "重置成功：result_flag=" + result_flag + "\nmessage=" + jsonObject.getString("message"));
					return jsonObject;
				}else {
					Log.e(TAG, "重置失败：result_flag=" + result_flag + "\nmessage=" + jsonObject.getString("message"));
					return jsonObject;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	//用于检查用户名是否为邮箱，目前总是返回true
	private boolean checkUsernameForEmail(String username){
		if(username.contains("@")){
			
		}
		return true;
	}
	//此接口用于检查用户名是否已经存在
	private int CheckUserName(){
		int checkResult = 2;
		ActionService service = ActionService.getService();
		
		
		username = restuser.getText().toString().trim();
		Log.v(TAG, "CheckUserName");
		try {
			String ret = service.checkUsername(username, password);
			Log.v(TAG, "ret = "+ret);
			if (ret != null) {
				JSONObject jsonObject = new JSONObject(ret).getJSONObject("Response");
				int result_flag = jsonObject.getInt("result_flag");
				if (result_flag == 0) {
					checkResult = 0;
				} else {
					checkResult = 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return checkResult;
	}
	

}
