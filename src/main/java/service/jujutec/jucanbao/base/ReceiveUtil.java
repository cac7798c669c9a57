/*
 * Registers a new SettingBroadCast for one action and keeps only the latest in a static field;
 * unregist removes that receiver, so each regist pairs with one unregist.
 */
package service.jujutec.jucanbao.base;

import android.content.Context;
import android.content.IntentFilter;

import service.jujutec.jucanbao.service.SettingBroadCast;

public class ReceiveUtil {

	private static SettingBroadCast	receiver;

	public static void regist(Context context, String action) {
		IntentFilter intent = new IntentFilter(action);
		receiver = new SettingBroadCast();
		context.registerReceiver(receiver, intent);
	}

	public static void unregist(Context context) {
		context.unregisterReceiver(receiver);
	}

}
