/*
 * Holds session values (a user name, a flag, and latitude and longitude as strings) in static
 * fields reached through static accessors. They are shared by the whole process and read as null
 * or false until set.
 */
package service.jujutec.jucanbao.base;

import android.app.Application;

public class BaseApplication extends Application {
	private static String userName;
	/**
	 * Public as well as wrapped by accessors, so it can also be written directly.
	 */
	public static boolean formwhereflag ;
	
	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String userName) {
		BaseApplication.userName = userName;
	}
	public static boolean getFormwhereflag() {
		return formwhereflag;
	}

	public static void setFormwhereflag(boolean formwhereflag) {
		BaseApplication.formwhereflag = formwhereflag;
	}
	
	private static String locallat;
	private static String locallon;

	public static String getLocallat() {
		return locallat;
	}

	public static void setLocallat(String locallats) {
		locallat=locallats;
	}

	public static String getLocallon() {
		return locallon;
	}

	public static void setLocallon(String locallons) {
		locallon=locallons;
	}
}
