package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

/*
 * Stand-in for the QQ open SDK's Tencent: QQ sign-in is not available here, so every sign-in
 * attempt is answered as refused through the listener's onError, and there is never a session.
 */
public class Tencent {
	private static final int ERROR_REFUSED = -1;

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return false;
	}

	public String getOpenId() {
		return null;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		listener.onError(new UiError(ERROR_REFUSED, "QQ sign-in refused", "scope=" + scope));
		return ERROR_REFUSED;
	}

	public int reAuth(Activity activity, String scope, IUiListener listener) {
		return login(activity, scope, listener);
	}
}
