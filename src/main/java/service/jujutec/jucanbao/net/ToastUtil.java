package service.jujutec.jucanbao.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a toast from any thread; calls from a worker thread are posted to the main thread.
 */
public class ToastUtil {

	public static void makeShortText(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void makeLongText(Context context, String text) {
		show(context, text, Toast.LENGTH_LONG);
	}

	private static void show(final Context context, final String text, final int duration) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, duration).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, duration).show();
				}
			});
		}
	}
}
