package com.weibo.sdk.android;

import android.os.Bundle;

/*
 * Stand-in for the Sina Weibo SDK's WeiboAuthListener: result of a Weibo sign-in attempt.
 */
public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onError(WeiboDialogError e);

	void onCancel();

	void onWeiboException(WeiboException e);
}
