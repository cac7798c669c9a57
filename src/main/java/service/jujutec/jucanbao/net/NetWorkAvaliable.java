/*
 * Answers two connectivity questions about the active network (is one connected, and is it WiFi)
 * and shows a dialog that sends the user to the system wireless settings. Each call queries
 * ConnectivityManager again, and nothing is cached.
 */
package service.jujutec.jucanbao.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class NetWorkAvaliable {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// When there is no active network, getActiveNetworkInfo gives null, which counts as
		// unavailable.
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A connected mobile or other non-WiFi network returns false.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Tells the user there is no network and offers the system network settings.
	 */
	public static void IsNetWorkDialog(Context context, final Activity activity) {
		// The dialog is built on the Activity's window, and the negative button only dismisses it.
		new AlertDialog.Builder(activity)
				.setTitle("网络不可用")
				.setMessage("当前没有可用网络，是否进行网络设置？")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
