package com.tencent.common;

import service.jujutec.jucanbao.util.MD5Util;

/*
 * Stand-in for the WeChat Pay Java SDK's MD5: lower-case hex MD5 digest of a string's UTF-8 bytes,
 * which the app's own MD5Util already computes.
 */
public class MD5 {
	public static String MD5Encode(String origin) {
		return MD5Util.MD5(origin);
	}
}
