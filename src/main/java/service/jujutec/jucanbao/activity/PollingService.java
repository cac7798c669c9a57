/*
 * Runs as a started service that, on each start, polls the server for customer calls for the
 * restaurant saved in the user preferences. When any calls come back, it posts a status-bar
 * notification leading to CustomerRequest. onCreate prepares one reusable Notification. Each
 * onStart launches a PollingThread, which reads the preferences, fetches into callist and then
 * notifies, all while holding the service's lock.
 */
package service.jujutec.jucanbao.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.bean.CustomerCall;
import service.jujutec.jucanbao.service.ActionService;

public class PollingService extends Service {  
	  
    /**
     * Public action string for addressing this service by intent.
     */
    public static final String ACTION = "com.juju.service.PollingService";  
  
    private Notification mNotification;
    /**
     * Static so other code can reach the manager; it is set in onCreate.
     */
    public static NotificationManager mManager;  
    private ArrayList<CustomerCall> callist;
    SharedPreferences sharedata;
	String user,userid,serverrestid;
  
    @Override  
    public IBinder onBind(Intent intent) {  
        // Binding is not supported; the service works only through start requests.
        return null;  
    }  
  
    @Override  
    public void onCreate() {  
        initNotifiManager(); 
    }  
  
    /**
     * Every start spawns a new thread; runs are serialized on the service, so they do not overlap on callist.
     */
    @Override  
    public void onStart(Intent intent, int startId){  
        new PollingThread().start();  
    }  
  
    private void initNotifiManager() {  
        mManager = (NotificationManager) this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);  
        //初始化Notification  
        int icon = R.drawable.jucanbao;         //通知图标  
        CharSequence tickerText = "新消息";     //状态栏显示的通知文本提示  
        mNotification = new Notification(); 
        mNotification.icon = icon;  
        mNotification.tickerText = tickerText;  
        // Plays the default sound and is removed from the status bar when tapped.
        mNotification.defaults |= Notification.DEFAULT_SOUND;  
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;  
    }  
  
    /** 
     * 显示通知栏 
     * */  
    @SuppressWarnings("deprecation")
	private void showNotification() {  
        mNotification.when = System.currentTimeMillis(); 
        //Intent to be launched  
        Intent intent = new Intent(this, CustomerRequest.class);  
        intent.putExtra("res_id", serverrestid);
        // FLAG_UPDATE_CURRENT makes the pending intent carry the latest res_id each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);  
        mNotification.setLatestEventInfo(this,  
                getResources().getString(R.string.app_name), "您有"+callist.size()+"条新提醒!", pendingIntent);  
        // Notification id 0 is reused, so each poll replaces the previous notice instead of
        // stacking; the text counts the calls just fetched.
        mManager.notify(0, mNotification);  
    }  
  
    @Override  
    public void onDestroy() {  
        super.onDestroy();  
        System.out.println("Service:onDestroy");  
    }  
  
    class PollingThread extends Thread{  
        @Override  
        public void run() {  
            synchronized (PollingService.this) {
            sharedata=getSharedPreferences("user", MODE_PRIVATE);
            user=sharedata.getString("username",null);
            userid=sharedata.getString("userid",null);
            serverrestid=sharedata.getString("rest_id", null);
            doGetCusomerCall(serverrestid,"0",1);
            // callist is cleared at the start of each fetch and on any error, so only a fully
            // parsed list is notified.
            if(callist!=null&&callist.size()!=0){
             showNotification();  
            }
            System.out.println("Polling...");  
            }
        }  
    } 
    
    /**
     * Fetches page 1 of calls with status 0. Each entry keeps table_num, call_nums and call_type,
     * though only the count is used.
     */
    protected void doGetCusomerCall(String res_id,String status,int page_no) {
		ActionService service = ActionService.getService();
		String ret = null;
		callist = null;
		try {
			ret = service.getCustomerCall(res_id,status,page_no);
			Log.v("ret", ret);
			if(ret==null){
				return;
			}
			JSONObject jb =new JSONObject(ret);
			JSONObject jb2 = jb.getJSONObject("Response");
			JSONArray customer_call_list= jb2.getJSONArray("customer_call_list");
			// The list is created only after the reply parses, so a reply without
			// customer_call_list leaves callist null.
			callist=new ArrayList<CustomerCall>();
			for(int i=0;i<customer_call_list.length();i++){
				CustomerCall call=new CustomerCall();
				jb2 =customer_call_list.getJSONObject(i);
				call.setTable_num(jb2.getInt("table_num"));
				call.setCall_nums(jb2.getInt("call_nums"));
				call.setCall_type(jb2.getInt("call_type"));
				callist.add(call);
			}
		} catch (Exception e) {
			callist = null;
			e.printStackTrace();
		}
	}
  
}
