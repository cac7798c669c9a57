/*
 * A ProgressDialog whose message can be set at construction; the one-argument constructor leaves
 * it unset.
 */
package service.jujutec.jucanbao.base;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgressDialog extends ProgressDialog {

	public MyProgressDialog(Context context) {
		super(context);
	}

	public MyProgressDialog(Context context, String message) {
		super(context);
		setMessage(message);
	}
}
