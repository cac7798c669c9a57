/*
 * start and stop both build their PendingIntent the same way: the same class and action, request
 * code 0 and the same flags. The intent given to cancel therefore matches the one the repeating
 * alarm was set with, which lets stop cancel an earlier start.
 */
package service.jujutec.jucanbao.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Starts a service now and again every given number of seconds, through a repeating alarm.
 */
public class PollingUtils {

	public static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The first trigger is the current elapsed time, so the service starts at once. The 1000L
		// keeps the interval in long arithmetic, so a large seconds value does not overflow int.
		// ELAPSED_REALTIME does not wake a sleeping device.
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
				seconds * 1000L, pendingIntent(context, cls, action));
	}

	public static void stopPollingService(Context context, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		manager.cancel(pendingIntent(context, cls, action));
	}

	private static PendingIntent pendingIntent(Context context, Class<?> cls, String action) {
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		// FLAG_UPDATE_CURRENT makes a repeated call reuse the matching PendingIntent and replace
		// its extras.
		return PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
