/*
 * Service with the same lifecycle as DownloadService: onCreate loads rest_id and the firstlog and
 * frommore flags from the "user" preferences and builds a handler, onStart starts a
 * DownloadThread, and the 11000 message stops the service and clears both flags. It differs in
 * passing its own handler to the thread, so the stop message comes back here rather than going to
 * DownloadService.handler.
 */
package service.jujutec.jucanbao.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import service.jujutec.jucanbao.database.DataBaseManager;

public class DownlodeService extends Service {
	private DownloadThread downloadThread;
	private String rest_id;
	
	/**
	 * Static and reassigned on every onCreate. The DownloadThread started here posts its 11000
	 * message to it.
	 */
	public static Handler handler;
	SharedPreferences sharedata;
	private DataBaseManager dbManager;
	private boolean isFirstLog;
	private boolean isFromMore;
	@Override
	public IBinder onBind(Intent arg0) {
		
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();		
		dbManager = DataBaseManager.DBManagerInstance(this);
		sharedata = getSharedPreferences("user", Context.MODE_PRIVATE);		
		// rest_id is null when the key is unset, and it is passed to the thread unchanged.
		rest_id = sharedata.getString("rest_id", null);
		
		isFirstLog = sharedata.getBoolean("firstlog", false);
		isFromMore = sharedata.getBoolean("frommore", false);
		
		//handler接受service结束消息
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == 11000){
					Intent it = new Intent(DownlodeService.this,DownlodeService.class);
					stopService(it);
					SharedPreferences.Editor editor = sharedata.edit();
					editor.putBoolean("firstlog", false);
					editor.putBoolean("frommore", false);
					editor.commit();
					Log.e("服务停止", "service was stop");
				}
			}
		};
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		downloadThread = new DownloadThread(dbManager, rest_id);
		downloadThread.setFirstLog(isFirstLog);
		downloadThread.setFromMore(isFromMore);
		// Without this call the thread would post to DownloadService.handler, which it captures
		// when constructed.
		downloadThread.setHandler(handler);
		downloadThread.start();		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
