/*
 * Account screen that shows the stored user name and offers login, user info, logout and password
 * change. onCreate copies username and userid from the "user" shared preferences into the static
 * UserInfo. Every handler then tests UserInfo.getUserName() for null to decide whether someone is
 * logged in, so preferences and UserInfo have to be cleared together. Login and user-info taps
 * first check the network and only show a dialog when none is available.
 */
package service.jujutec.jucanbao.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.base.AppManager;
import service.jujutec.jucanbao.bean.UserInfo;
import service.jujutec.jucanbao.net.NetWorkAvaliable;
import service.jujutec.jucanbao.tablemanager.ShowUserInfoActivity;
import service.jujutec.jucanbao.util.ImageZoom;

public class AccountManage extends Activity {

	private Button back;
	private TextView       login;
	private TextView       logoff;
	private TextView 	   change_pwd;
	private ImageView	   login_account;
	private ImageView	   close_account;
	private ImageView	   change_password;
	private TableRow	   modpassword;
	/**
	 * Kept so the listeners can pass the activity itself where this would mean the listener.
	 */
	private Activity       context = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acmanage);
		AppManager.getAppManager().addActivity(this);
		login = (TextView) findViewById(R.id.login);
		logoff = (TextView) findViewById(R.id.logoff);
		change_pwd = (TextView) findViewById(R.id.change_pwd);
		login_account = (ImageView) this.findViewById(R.id.login_account);
		close_account = (ImageView) this.findViewById(R.id.close_account);
		change_password = (ImageView) this.findViewById(R.id.change_password);
		// Each icon is decoded from its resource and scaled to 32 by 32 before it is set on its
		// ImageView.
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.login_account);
		bm = ImageZoom.resizeImage(bm, 32, 32);
		login_account.setImageBitmap(bm);
		
		Bitmap bm1 = BitmapFactory.decodeResource(getResources(),R.drawable.close_account);
		bm1 = ImageZoom.resizeImage(bm1, 32, 32);
		close_account.setImageBitmap(bm1);
		
		Bitmap bm2 = BitmapFactory.decodeResource(getResources(), R.drawable.change_password);
		bm2 = ImageZoom.resizeImage(bm2,32, 32);
		change_password.setImageBitmap(bm2);
				
		// Mode 0 is MODE_PRIVATE; a missing key returns null, which is the not-logged-in state
		// used throughout this screen.
		SharedPreferences sharedata = getSharedPreferences("user", 0);
		String username = sharedata.getString("username", null);
		String userid = sharedata.getString("userid", null);

		// UserInfo is overwritten on every creation of this screen with the stored values, null
		// included, so a value left from an earlier screen does not survive.
		UserInfo.setUserName(username);
		UserInfo.setUserId(userid);
		if (username == null) {
			login.setText("请登录");
		} else if (username != null) {
			login.setText(UserInfo.getUserName());
		}

		View view = findViewById(R.id.more_page_row0);
		// The first row and the login label run the same logic, so a change to one has to be
		// repeated in the other.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserInfo.getUserName() == null) {
					if (!NetWorkAvaliable.isNetworkAvailable(context)) {
						NetWorkAvaliable.IsNetWorkDialog(context, AccountManage.this);
					} else {
						// 已连接网络，则进入登陆窗口，并退出所有窗口
							Intent intent = new Intent(AccountManage.this,
									LoginActivity.class);
							startActivity(intent);
							// The login screen is started first, and then AppExit is called with
							// this activity.
							AppManager.getAppManager().AppExit(context);
						
					}
				} else {
					if (!NetWorkAvaliable.isNetworkAvailable(context)) {
						NetWorkAvaliable.IsNetWorkDialog(context,
								AccountManage.this);
					} else {
						Intent intent = new Intent(AccountManage.this,
								ShowUserInfoActivity.class);
						startActivity(intent);
						// startActivity returns at once, so this only sets the label to the
						// current UserInfo name, not to anything the user-info screen may change
						// later.
						login.setText(UserInfo.getUserName());
					}
				}
			}
		});
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserInfo.getUserName() == null) {
					if (!NetWorkAvaliable.isNetworkAvailable(context)) {
						NetWorkAvaliable.IsNetWorkDialog(context,AccountManage.this);
					} else {
						// 已连接网络，则进入登陆窗口，并退出所有窗口
							Intent intent = new Intent(AccountManage.this,LoginActivity.class);
							startActivity(intent);
							AppManager.getAppManager().AppExit(context);
					}
				} else {
					if (!NetWorkAvaliable.isNetworkAvailable(context)) {
						NetWorkAvaliable.IsNetWorkDialog(context,AccountManage.this);
					} else {
						Intent intent = new Intent(AccountManage.this, ShowUserInfoActivity.class);
						startActivity(intent);
						login.setText(UserInfo.getUserName());
					}
				}
			}
		});
		
		View view2 = findViewById(R.id.more_page_row1);
		// This row logs out, then opens the login screen and finishes this one; the logoff label
		// below clears the same data but stays on this screen.
		view2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (UserInfo.getUserName() != null) {
					SharedPreferences sharedata = AccountManage.this.getSharedPreferences(
							"user", 0);
					SharedPreferences.Editor ed = sharedata.edit();
					// Storing null for a key is the same as removing it, so the next onCreate
					// reads null and shows 请登录; password and rest_id are dropped as well and
					// firstlog is reset to false.
					ed.putString("username", null);
					ed.putString("password", null);
					ed.putString("userid", null);
					ed.putString("rest_id", null);
					ed.putBoolean("firstlog", false);
					// commit writes synchronously, so the cleared values are saved before the
					// login screen is started.
					ed.commit();
					// UserInfo is cleared too, because the handlers test it and not the
					// preferences.
					UserInfo.setUserName(null);
					UserInfo.setUserId(null);
					login.setText("请登录");
					Toast.makeText(AccountManage.this, "已注销", Toast.LENGTH_LONG)
							.show();
					Intent i = new Intent(AccountManage.this, LoginActivity.class);
					startActivity(i);
					AccountManage.this.finish();
				} else if (UserInfo.getUserName() == null) {
					Toast.makeText(AccountManage.this, "您还未登录", Toast.LENGTH_LONG).show();
				}
				
			}
		});
		logoff.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserInfo.getUserName() != null) {
					SharedPreferences sharedata = AccountManage.this.getSharedPreferences(
							"user", 0);
					SharedPreferences.Editor ed = sharedata.edit();
					ed.putString("username", null);
					ed.putString("password", null);
					ed.putString("userid", null);
					ed.putString("rest_id", null);
					ed.putBoolean("firstlog", false);
					ed.commit();
					UserInfo.setUserName(null);
					UserInfo.setUserId(null);
					login.setText("请登录");
					Toast.makeText(AccountManage.this, "已注销", Toast.LENGTH_LONG)
							.show();
				} else if (UserInfo.getUserName() == null) {
					// Without a logged-in user nothing is written and only this notice appears.
					Toast.makeText(AccountManage.this, "您还未登录",
							Toast.LENGTH_LONG).show();
				}
				
			}
		});
		modpassword = (TableRow)this.findViewById(R.id.modpassword);
		modpassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 修改密码
					Intent intent = new Intent(AccountManage.this,ModPass.class);
					// Passes a boolean "title" flag to ModPass, whose handling of it is decided in
					// that screen.
					intent.putExtra("title", true);
					startActivity(intent);
			}
		});
		back = (Button) this.findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AccountManage.this.finish();
			}
		});
	}
}
