/*
 * Service that loads one report per start on a worker thread and delivers the result to the screen
 * that asked for it. onStartCommand copies the task code and its parameters from the intent into
 * fields and starts a thread on run. run calls GetReportRet once for that task and posts the list
 * to mHandler. mHandler finds the target screen in the static activitys registry by class-name
 * fragment, or through ReporPayActivity.getInstance() for payment reports, and calls its refresh.
 * A screen must call addActivity beforehand to be found.
 */
package service.jujutec.jucanbao.service;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import service.jujutec.jucanbao.activity.ReporPayActivity;
import service.jujutec.jucanbao.base.BaseActivity;
import service.jujutec.jucanbao.reportstatistics.GetReportRet;
import service.jujutec.jucanbao.reportstatistics.ReportRefresh;
import service.jujutec.jucanbao.reportstatistics.ReportTyte;
import service.jujutec.jucanbao.util.MyDateUtil;

public class ReportService extends Service implements Runnable {
	private int task_type;	
	private List<?> list;
	private String res_id;
	private String start_time;
	private String end_time;
	private String activity_name;
	private  int page_no = 1;
    private int page_size = 10;
    private boolean is_asc;
    private String orderBy;
	private Message message;
	private boolean service_open;
	/**
	 * Registry shared by all instances; onDestroy empties it.
	 */
	private static List<BaseActivity> activitys = new ArrayList<BaseActivity>();
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		service_open = false;
		activitys.clear();
	}
	@Deprecated
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	public static void addActivity(BaseActivity activity){
		activitys.add(activity);
	}
	/**
	 * Returns the first registered activity whose class name contains activity_name, so a fragment
	 * common to two class names returns whichever was registered first. Returns null when none
	 * matches.
	 */
	public static BaseActivity GetActivity(String activity_name){
		BaseActivity activity = null;
		if(activitys.size()>0){
			for(int i =0;i<activitys.size();i++){
				activity = activitys.get(i);
				if(activity.getClass().getName().contains(activity_name)){
					return activity;
				}
			}
		}
		return null;
		
	} 
	public static void RemoveActivity(String activity_name){
		BaseActivity activity = null;
		if(activitys.size()>0){
			for(int i =0;i<activitys.size();i++){
				activity = activitys.get(i);
				if(activity.getClass().getName().contains(activity_name)){
					// i-- keeps the index on the element that slid into the removed slot: removing
					// index 1 of A, B, C leaves C at index 1, which is checked next. Every match
					// is removed.
					activitys.remove(i--);
				}
			}
		}
	} 
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent starts no thread.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		service_open = true;
        // A missing task_type gives 0, which run handles in its default branch without sending a
        // message.
        task_type = intent.getIntExtra("task_type", 0);
        activity_name = intent.getStringExtra("activity_name");
		// Only the extras the task needs are read, and the other fields keep values from an
		// earlier start. The TRANSF and EMPLOYY tasks read none here because run looks up their
		// parameters itself.
		switch (task_type) {
		case ReportTyte.PAY_METHOD_STATIC_TYPE:
			res_id = intent.getStringExtra("res_id");
			start_time = intent.getStringExtra("start_time");
			end_time = intent.getStringExtra("end_time");
			break;

		case ReportTyte.TUI_CAI_STATCI_TYPE:
			res_id = intent.getStringExtra("res_id");
			start_time = intent.getStringExtra("start_time");
			end_time = intent.getStringExtra("end_time");
			is_asc = intent.getBooleanExtra("is_asc", false);
			orderBy = intent.getStringExtra("orderBy");
			break;
		case ReportTyte.TUI_CAI_XIANGQING_TYPE:
			res_id = intent.getStringExtra("res_id");
			start_time = intent.getStringExtra("start_time");
			end_time = intent.getStringExtra("end_time");
			page_no = intent.getIntExtra("page_no", 1);
		    page_size = intent.getIntExtra("page_size", 10);
			break;
		default:
			break;
		}
		Log.i("zsj", "走这里end_time");
		// Each start spawns a new thread, and run's loop body executes once because it clears
		// service_open at the end.
		new Thread(this).start();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Dispatches on msg.what. Each case refreshes with the list in msg.obj.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ReportTyte.PAY_METHOD_STATIC_TYPE:		
				refreshActivity(ReporPayActivity.getInstance(), (List<?>) msg.obj);					
			break;
			case ReportTyte.TRANSF_CLASS_STATIC_TYPE:
				refreshActivity("MoreTransfActivity", (List<?>) msg.obj);		
				break;
			case ReportTyte.EMPLOYY_TRANSF_STATIC_TYPE:
				refreshActivity("ReportEmployeeActivity", (List<?>) msg.obj);	
				break;
			case ReportTyte.CONNECTION_ERRO_STATIC_TYPE:
				refreshActivity(activity_name, (List<?>) msg.obj);	
				break;
			case ReportTyte.TUI_CAI_STATCI_TYPE:
			case ReportTyte.TUI_CAI_XIANGQING_TYPE:

				refreshActivity(activity_name, (List<?>) msg.obj);
				break;
			default:
				break;

			}
		}
	};

	private static void refreshActivity(String name, List<?> data) {
		refreshActivity(GetActivity(name), data);
	}

	/**
	 * The name overload resolves the screen through GetActivity and passes the BaseActivity it
	 * gets here as a ReportRefresh; a null lookup drops the data.
	 */
	private static void refreshActivity(ReportRefresh activity, List<?> data) {
		if (activity != null) {
			activity.refresh(data);
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		
		return null;
	}

	@Override
	public void run() {
	
		while(service_open){
			switch (task_type) {
			case ReportTyte.PAY_METHOD_STATIC_TYPE:
				list = GetReportRet.getPayReport(res_id, "0", start_time, end_time);
				message = mHandler
						.obtainMessage(ReportTyte.PAY_METHOD_STATIC_TYPE,list);
				mHandler.sendMessage(message);
				break;
			case ReportTyte.TRANSF_CLASS_STATIC_TYPE:
				// Payment data for the shop saved under res_info, defaulting to "0". "%20" is a
				// URL-encoded space, so the range runs from the start date at 00:00:00 to the same
				// date at 23:59:59.
				res_id = getSharedPreferences("res_info", 0).getString("res_id", "0");
				start_time = MyDateUtil.getStartDate() + "%2000:00:00";
				end_time = MyDateUtil.getStartDate() + "%2023:59:59";
				list = GetReportRet.getPayReport(res_id, "0", start_time, end_time);
				message = mHandler
						.obtainMessage(ReportTyte.TRANSF_CLASS_STATIC_TYPE,list);
				mHandler.sendMessage(message);
				break;
			case ReportTyte.EMPLOYY_TRANSF_STATIC_TYPE:
				res_id = getSharedPreferences("res_info", 0).getString("res_id", "0");
				start_time = MyDateUtil.getStartDate() + "%2000:00:00";
				end_time = MyDateUtil.getStartDate() + "%2023:59:59";
				list = GetReportRet.getPayReport(res_id, "0", start_time, end_time);
				message = mHandler
						.obtainMessage(ReportTyte.EMPLOYY_TRANSF_STATIC_TYPE,list);
				mHandler.sendMessage(message);
				break;
			case ReportTyte.TUI_CAI_STATCI_TYPE:
				// 1 is passed as count_type, and is_asc and orderBy come from the intent.
				list = GetReportRet.getTuiCaiReport(res_id, 1, start_time, end_time,is_asc,orderBy);
				message = mHandler
						.obtainMessage(ReportTyte.TUI_CAI_STATCI_TYPE,list);
				mHandler.sendMessage(message);
				
				break;
			case ReportTyte.TUI_CAI_XIANGQING_TYPE:
				Log.i("zsj", "TUI_CAI_XIANGQING_TYPE");
				list = GetReportRet.getTuiCaiXiangReport(res_id, start_time, end_time, page_no, page_size);
				message = mHandler
						.obtainMessage(ReportTyte.TUI_CAI_XIANGQING_TYPE,list);
				mHandler.sendMessage(message);
			default:
				break;
			}
			service_open=false;
		}
		
	}
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the flag is cleared and the list currently held, null if
			// run has not set it, is sent under the connection-error code to the screen named by
			// activity_name.
			service_open =false;
			//通知当前activity刷新界面
			message = mHandler.obtainMessage(ReportTyte.CONNECTION_ERRO_STATIC_TYPE, list);
			mHandler.sendMessage(message);
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

	}

}
