package service.jujutec.jucanbao.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Saves the dish categories chosen for a WiFi printer row ("index" 1 to 5) in the "wifi"
 * preferences under "ip<index>dishes", where the printing screens read them.
 */
public class SettingBroadCast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.getSharedPreferences("wifi", 0).edit()
				.putString("ip" + intent.getIntExtra("index", 0) + "dishes",
						intent.getStringExtra("dishes"))
				.commit();
	}
}
