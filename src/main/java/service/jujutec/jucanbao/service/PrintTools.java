/*
 * Static helpers for the order and print screens. Two of them read ActionService replies: a VIP
 * check and the active discount. Two others give the list of saved printer addresses, and two are
 * blocking connect loops, one for each Bluetooth printer service. Both connect loops follow one
 * pattern: reset, connect, wait three seconds, and stop once the state reads 3.
 */
package service.jujutec.jucanbao.service;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.zj.btsdk.BluetoothService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import service.jujutec.jucanbao.activity.PrinterActivity;
import service.jujutec.jucanbao.activity.ZJPrinterActivity;

/**
 * Static fields; doGetRestById resets them at the start of each call.
 */
public class PrintTools {
	private static int discount_type;
	private static String discount_detail;
	//客户是否是使用余额vip
	public static int  isRestVip(String rest_id,String user_id){
		// -1 means the reply was null or the call or parsing failed; otherwise
		// Response.result_flag is returned.
		int flag = -1;
		ActionService actionService = ActionService.getService();
		String ret;
		try {
			ret = actionService.isRestVip(rest_id, user_id);
			if(ret!=null){				
				JSONObject jsonObject = new JSONObject(ret);
				 flag =  jsonObject.getJSONObject("Response").getInt("result_flag");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	//获取正在使用的打折类型
	public static List<String> doGetRestById(String rest_id) {
		ActionService actionService = ActionService.getService();
		List<String>  list =new ArrayList<String>();
		String ret;
		try {
			ret = actionService.getRestById(rest_id);
			if(ret!=null){
				JSONObject jsonObject = new JSONObject(ret);
				JSONArray can_resinfo_list = jsonObject.getJSONObject(
						"Response").getJSONArray("can_resinfo_list");
				// When can_resinfo_list has several entries the last one wins, and when it is
				// empty the result is "0" and "".
				discount_type = 0;
				discount_detail = "";
				for (int i = 0; i < can_resinfo_list.length(); i++) {
					JSONObject jsonItem = can_resinfo_list.getJSONObject(i);
					discount_type = jsonItem.getInt("discount_type");
					discount_detail = jsonItem.getString("discount_detail");
				}
				// The list is filled only after the loop, so an exception anywhere leaves it
				// empty. Callers get either two items, discount_type as text then discount_detail,
				// or none.
				list.add(discount_type+"");
				list.add(discount_detail);
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;		
	}	
	public static ArrayList<String> initPrinters(Context context) {
		// init printer
		ArrayList<String> finalPrinters = new ArrayList<String>();
		SharedPreferences sharedata = context.getSharedPreferences("user",Context.MODE_PRIVATE);
		// Keys printer1 to printer5 are read in order, and only values containing ':' are kept, so
		// an unset or colon-free entry is left out.
		for (int i = 0; i < 5; i++) {
			// 判断打印机地址是否填写，如果没有填写（为空），不再打印列表中显示 显示内容是："null"
			if (sharedata.getString("printer" + (i + 1), null) != null&& sharedata.getString("printer" + (i + 1), null).contains(":")) {
				finalPrinters.add(sharedata.getString("printer" + (i + 1), null));
			}
		}
		return finalPrinters;		
	}
	/**
	 * Blocks the calling thread until getState() returns 3, retrying every 3 seconds, at most
	 * four times.
	 */
	public static void ZJconnectPrinters(String finalPrinter,
			Handler mHandler,Context context) {
		// Attempt to connect to the device
		if (ZJPrinterActivity.mService == null) {
			// The service is created only once, so a later call with a different mHandler keeps
			// the first handler.
			ZJPrinterActivity.mService = new BluetoothService(context, mHandler);
		}
		for (int k = 0; k < 4; k++) {

			// Stopping first resets any earlier attempt before each retry. With four tries of
			// three seconds each, the call can block for about 12 seconds.
			ZJPrinterActivity.mService.stop();

			BluetoothDevice devByMac = ZJPrinterActivity.mService
					.getDevByMac(finalPrinter);

			ZJPrinterActivity.mService.connect(devByMac);
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (ZJPrinterActivity.mService.getState() == 3) {
				return;
			}
		}

	}
	
	
	/**
	 * Same retry, at most four times, against PrinterActivity.mBTService. It blocks until
	 * getState() returns 3 or the fourth attempt fails.
	 */
	public static void connectPrinters(String finalPrinter) {
		// init printer connect

		for (int k = 0; k < 4; k++) {

			PrinterActivity.mBTService.DisConnected();
			PrinterActivity.mBTService.ConnectToDevice(finalPrinter);

			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (PrinterActivity.mBTService.getState() == 3) {

				return;
			}

		}

	}


	
}
