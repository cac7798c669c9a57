package com.weibo.sdk.android;

/*
 * Stand-in for the Sina Weibo SDK's WeiboException: a Weibo sign-in attempt was refused or failed.
 */
public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
