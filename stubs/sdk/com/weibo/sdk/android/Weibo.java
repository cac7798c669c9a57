package com.weibo.sdk.android;

import android.content.Context;

/*
 * Stand-in for the Sina Weibo SDK's Weibo: Weibo sign-in is not available here, so every
 * authorize() is answered as refused through the listener's onWeiboException.
 */
public class Weibo {
	private Weibo() {
	}

	public static Weibo getInstance(String appKey, String redirectUrl) {
		return new Weibo();
	}

	public void authorize(Context context, WeiboAuthListener listener) {
		listener.onWeiboException(new WeiboException("access_denied"));
	}
}
