/*
 * Shows and closes a waiting dialog; the caller keeps the returned dialog and later hands it to
 * dismissDislog.
 */
package service.jujutec.jucanbao.zxing.view;

import android.app.ProgressDialog;
import android.content.Context;

public class ProTools {// 弹出等待框

    public static ProgressDialog startDialog(Context con, String msg) {
        // Untitled, indeterminate and not cancelable, with "..." appended to the message, so the
        // user cannot back out of it.
        return ProgressDialog.show(con, null, msg + "...", true, false);
    }

    public static void dismissDislog(ProgressDialog d) {
        // A null dialog is ignored.
        if (d != null) {
            d.dismiss();
        }
    }
}
