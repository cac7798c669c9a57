package com.weibo.sdk.android;

/*
 * Stand-in for the Sina Weibo SDK's WeiboDialogError: the Weibo sign-in page could not be shown.
 */
public class WeiboDialogError extends Exception {
}
