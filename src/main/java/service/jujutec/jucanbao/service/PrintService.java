/*
 * Service that connects the Bluetooth printers saved in the "user" preferences and prints orders
 * through printUtil. onCreate starts a thread that reads the addresses printer1 to printer5 and
 * passes each one that is set to connectPrinters. connectPrinters drives the shared
 * PrinterActivity.mBTService and hands it to Printer once a connect is issued. printMenus is a
 * separate entry point that formats and prints one order.
 */
package service.jujutec.jucanbao.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import java.util.List;

import service.jujutec.jucanbao.activity.PrinterActivity;
import service.jujutec.jucanbao.daobean.DishesBean;
import service.jujutec.jucanbao.util.Printer;
import service.jujutec.jucanbao.util.printUtil;

public class PrintService extends Service {

    public static Handler handler;
    SharedPreferences sharedata;
    private  String[] printers;
    private String printText;
    
    public Messenger mMessager;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		
		super.onCreate();
	
		// printers are stored under the keys "printer1" to "printer5"
		printers = new  String[6];
		sharedata = getSharedPreferences("user", Context.MODE_PRIVATE); 
		//connect printer
		new Thread(new Runnable() {	
			@Override
			public void run() {
				// Connects on a background thread, one address after another. An unset key is
				// skipped.
				for (int i = 1; i < 6; i++) {
					printers[i] = new String();
					printers[i] = sharedata.getString("printer" + i, null);
					if (printers[i] != null) {
						connectPrinters(printers[i]);
					}
				}
			}
		}).start();
		
	}
	
	@Override
	public void onStart(Intent intent, int startId) {		
		super.onStart(intent, startId);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
    //连接打印机
    public void connectPrinters(String address){
    	// If the Bluetooth service is not open, it is opened and this call returns at once, so no
    	// connect to this address is attempted.
    	if (!PrinterActivity.mBTService.IsOpen()) {
			PrinterActivity.mBTService.OpenDevice();
			return;
		}
		
		// 0: scanning
		if (PrinterActivity.mBTService.GetScanState() == 0) {
			// While scanning, message 2 goes to the static handler, and the connect step below
			// still runs.
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
		}		
		// 2: connected
		if (PrinterActivity.mBTService.getState() == 2) {
			Log.e("tag", "已连接");
		} else {
			Log.e("address", address);
			PrinterActivity.mBTService.DisConnected();
			PrinterActivity.mBTService.ConnectToDevice(address);
			
			if(PrinterActivity.mBTService != null)
				Log.e("mBTService", "hasValue");
			else
				Log.e("mBTService", "null");
			
			// Printer shares this instance, which is set only on the path that starts a connect.
			Printer.mBTService = PrinterActivity.mBTService;
			
		}
    } 
    public   boolean printMenus(Context context, List<DishesBean> list, String title,
			String order_id, String time, String people, String deskNum,
			String phone, String address, String total, String discount,
			String pay,String remark) {
		SharedPreferences sharedata = getSharedPreferences("user", Context.MODE_PRIVATE);
		// Font setting: "小字体" is used when printertext is unset, and the value is passed through
		// to printUtil.printHelper.
		printText = sharedata.getString("printertext", "小字体");
		String mrestInfo = printUtil.printHelper(context,
				list, title, order_id, time, people, deskNum, phone, address,
				total, discount, pay,remark,printText);
		// Only the exact result "error" returns false; any other string returns true.
		if (!mrestInfo.equals("error")) {
				return true;
		} else {
			return false;
		}
	}
    
  
   
}
