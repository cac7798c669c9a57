/*
 * A dialog whose content is the loading layout, built with the CustomProgressDialog style by
 * createDialog; setMessage fills its message text and returns the dialog, so calls can be chained.
 */
package service.jujutec.jucanbao.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import service.jujutec.jucanbao.R;

public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.customprogressdialog);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context, R.style.CustomProgressDialog);
	}

	public CustomProgressDialog setMessage(String message) {
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(message);
		return this;
	}
}
