/*
 * Saves and reads printer settings in a SharedPreferences file whose name the caller supplies: the
 * IP and type under keys "ip2" and "type", and a standard under "standard". Each call opens the
 * file in mode 0 (private) and stores it in the shared static field, which therefore points at the
 * last file used. Writes use commit, which blocks until the values are stored.
 */
package service.jujutec.jucanbao.base;

import android.content.Context;
import android.content.SharedPreferences;

public class GetSharePreference {
	public static SharedPreferences sharedPreferences = null;

	public static void savePrinterSP(Context context, String name,
			String printer_ip, String printer_type) {

		// 将数据传到配置文件里
		sharedPreferences = context.getSharedPreferences(name, 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("ip2", printer_ip);
		editor.putString("type", printer_type);

		// 提交信息
		editor.commit();
	}

	/**
	 * Keys that were never saved come back as null inside the returned PrinterInfo.
	 */
	public static PrinterInfo getPrinterInfo(Context context, String name) {

		sharedPreferences = context.getSharedPreferences(name, 0);
		// 获取值
		String ip = sharedPreferences.getString("ip2", null);
		String type = sharedPreferences.getString("type", null);

		PrinterInfo info = new PrinterInfo(ip, type);

		return info;

	}

	public static void savePrinterStandard(Context context, String name,
			String standard) {

		// 将数据传到配置文件里
		sharedPreferences = context.getSharedPreferences(name, 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("standard", standard);
		// 提交信息
		editor.commit();
	}

	public static String getPrinterStandard(Context context, String name) {

		sharedPreferences = context.getSharedPreferences(name, 0);

		// Returns null if no standard was saved in this file.
		String standard = sharedPreferences.getString("standard", null);

		return standard;
	}

}
