package com.tencent.tauth;

import org.json.JSONObject;

/*
 * Stand-in for the QQ open SDK's IUiListener: result of a sign-in attempt.
 */
public interface IUiListener {
	void onComplete(JSONObject response);

	void onError(UiError e);

	void onCancel();
}
