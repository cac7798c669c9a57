/*
 * Shows one user's profile, looked up by the id from UserInfo.getUserId_2(). onCreate puts up a
 * progress dialog and starts GetUserInfoThread with the handler, the id and GETUSERINFO. When a
 * FINISHGET message arrives, the handler copies the received list, fills four text fields from its
 * first entry and dismisses the dialog. The back button just finishes the activity.
 */
package service.jujutec.jucanbao.tablemanager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.base.AppManager;
import service.jujutec.jucanbao.base.MyProgressDialog;
import service.jujutec.jucanbao.bean.UserInfo;
import service.jujutec.jucanbao.bean.UserInfoAll;
import service.jujutec.jucanbao.tablemanager.thread.GetUserInfoThread;

public class ShowUserInfoActivity extends Activity {

	private Button back;
	
	private String userId;
	
	private MyProgressDialog mydialog;
	
	private EditText jujuId;
	private EditText phone;
	private EditText email;
	private EditText name;
	
	/**
	 * Holds the latest result; it is cleared and refilled on each FINISHGET, and only index 0 is
	 * read.
	 */
	private List<UserInfoAll> userList = new ArrayList<UserInfoAll>();

	public static final int GETUSERINFO = 10000;
	public static final int FINISHGET = 10001;
	
	/**
	 * Built with the no-argument constructor while the activity is created on the main thread, so
	 * handleMessage runs on that thread and may touch views directly; any what other than
	 * FINISHGET is ignored.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case FINISHGET:
				userList.clear();
				userList.addAll((List<UserInfoAll>)msg.obj);
				UserInfoAll userInfoAll = userList.get(0);
				String jid = userInfoAll.getJid();
				String mobile = userInfoAll.getMobile();
				String userEmail = userInfoAll.getEmail();
				String bbs_nick_name = userInfoAll.getBbs_nick_name();
				
				jujuId.setText(jid);
				phone.setText(mobile);
				email.setText(userEmail);
				name.setText(bbs_nick_name);
				mydialog.dismiss();
				break;

			default:
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_user_info);
		AppManager.getAppManager().addActivity(this);
		userId = UserInfo.getUserId_2();
		
		mydialog = new MyProgressDialog(this, "正在获取个人信息...");
		mydialog.setCancelable(true);
		mydialog.setCanceledOnTouchOutside(false);
		mydialog.show();
		
		// The thread starts before init() looks up the views, but the handler cannot run until
		// onCreate returns to the main looper, so the text fields are set by the time a result is
		// shown.
		GetUserInfoThread thread = new GetUserInfoThread(handler, userId, GETUSERINFO);
		thread.start();
		
		init();
	}
	
	private void init(){
		jujuId = (EditText) findViewById(R.id.jid);
		phone = (EditText) findViewById(R.id.tele_phone);
		name = (EditText) findViewById(R.id.bbs_nick_name);
		email = (EditText) findViewById(R.id.email);
		
		back = (Button)findViewById(R.id.service_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
