/*
 * Shown once a restaurant has been created. When the view is created, it reads the user and
 * restaurant ids from the "user" preferences and starts a background thread that calls
 * ActionService.modUserType with type "1". When that call returns, whether it succeeded or not,
 * the thread posts message 0 to the handler. Only then does the handler wire the two underlined
 * links to the table-management and dish-management screens. Until that message arrives, taps on
 * the links do nothing.
 */
package service.jujutec.jucanbao.tablemanager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.myapplication.application;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.util.LogUtil;

public class AddResSuccess extends Fragment {
	private TextView gohome;
	private TextView godishes;
	/**
	 * Bound to the looper of the thread that constructs the fragment; handleMessage touches views,
	 * so that thread must be the UI thread.
	 */
	private Handler handler = new Myhandler();
	/**
	 * Set from Response.result_flag in the reply, but the handler never reads it.
	 */
	private int result_flag;
	private String user_id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.add_success_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		gohome = (TextView) view.findViewById(R.id.go_home);
		godishes = (TextView) view.findViewById(R.id.go_dishes);
		TextView hintText = (TextView) view.findViewById(R.id.hint_text);
		hintText.setText("本软件包含开台点餐、收银结帐、前台打票、厨打、营业统计等基本功能，更支持APP和微信自助点餐、微信支付、微信收款等高效时尚新功能，欢迎使用。另外美味通提供高级版软件和点餐收银一体机，适用于大中小餐饮企业，欢迎联系010-55501234咨询购买！");
		gohome.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		godishes.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		SharedPreferences preferences = getActivity().getSharedPreferences(
				"user", getActivity().MODE_PRIVATE);
		// Either id is null when it is absent from preferences, and it is passed to the request
		// unchanged.
		user_id = preferences.getString("userid", null);
		String rest_id = preferences.getString("rest_id", null);
		LogUtil.LogMsg("创建餐厅完成界面拿到的user_id:" + user_id);
		Thread t = new Thread(new mod_user_type(user_id, "1", rest_id));
		t.start();
	}

	class Myhandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				gohome.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent();
						i.setClass(getActivity(), TableManagerActivity.class);
						i.putExtra("title", "桌台管理");
						application.table = "";
						startActivity(i);
						getActivity().finish();
					}
				});
				godishes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent();
						i.setClass(getActivity(), DishesManageActivity.class);
						startActivity(i);
						getActivity().finish();
					}
				});
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Runs on the worker thread. Any failure (network, unparsable JSON, or a missing Response or
	 * result_flag) is printed and makes the return value null, and result_flag then keeps its
	 * previous value.
	 */
	protected String ModUserType(String user_id, String user_type, String res_id) {
		ActionService actionService = ActionService.getService();
		String result;
		try {
			result = actionService.modUserType(user_id, user_type, res_id);
			result_flag = new JSONObject(result).getJSONObject("Response").getInt("result_flag");
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	class mod_user_type implements Runnable {
		String user_id;
		String user_type;
		String res_id;
		
		public mod_user_type(String user_id, String user_type, String res_id) {
			this.user_id = user_id;
			this.user_type = user_type;
			this.res_id = res_id;
		}
		
		@Override
		public void run() {
			// The returned string is ignored and message 0 is sent in every case, so the links
			// become active even when the request failed.
			ModUserType(user_id, user_type, res_id);
			Message msg = new Message();
			msg.what = 0;
			handler.sendMessage(msg);
		}
	}
}
