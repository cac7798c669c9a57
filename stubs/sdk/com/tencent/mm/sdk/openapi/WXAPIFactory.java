package com.tencent.mm.sdk.openapi;

import android.content.Context;

/*
 * Stand-in for the WeChat SDK's WXAPIFactory: hands out the IWXAPI handle.
 */
public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
		};
	}
}
