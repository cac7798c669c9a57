package service.jujutec.jucanbao.util;

import java.sql.Timestamp;

public class AppTools {

	private static long lastClickTime;

	/**
	 * The current time; as text it reads "yyyy-MM-dd HH:mm:ss.S".
	 */
	public static Timestamp getCurrTimeStamp() {
		return new Timestamp(System.currentTimeMillis());
	}

	/**
	 * True when the previous call was less than 800 ms ago.
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		boolean fast = time - lastClickTime < 800;
		lastClickTime = time;
		return fast;
	}
}
