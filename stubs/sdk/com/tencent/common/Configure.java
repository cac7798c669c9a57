package com.tencent.common;

/*
 * Stand-in for the WeChat Pay Java SDK's Configure: holds the merchant settings the application
 * sets at start-up (app id, merchant id, sub-merchant id, API key) for the payment code to read.
 */
public class Configure {
	private static String appID;
	private static String mchID;
	private static String subMchID;
	private static String key;

	public static void setAppID(String appID) {
		Configure.appID = appID;
	}

	public static void setMchID(String mchID) {
		Configure.mchID = mchID;
	}

	public static void setSubMchID(String subMchID) {
		Configure.subMchID = subMchID;
	}

	public static void setKey(String key) {
		Configure.key = key;
	}

	public static String getAppID() {
		return appID;
	}

	public static String getMchID() {
		return mchID;
	}

	public static String getKey() {
		return key;
	}
}
