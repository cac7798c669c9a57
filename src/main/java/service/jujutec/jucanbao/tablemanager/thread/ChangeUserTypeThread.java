/*
 * Asks ActionService to change the user type of userId on a background thread. The raw reply is
 * logged at verbose level, parsed with JsonTools.getRedueceList in mode 0, and the ResultFlag list
 * is posted to the Handler. Unlike the other threads here, the request code 1000 and the reply
 * code 1000 are the same value.
 */
package service.jujutec.jucanbao.tablemanager.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.List;

import service.jujutec.jucanbao.bean.ResultFlag;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.JsonTools;

public class ChangeUserTypeThread extends Thread {

	private int type;
	private String userId;
	private String result;

	private Handler handler;

	private List<ResultFlag> list;

	public ChangeUserTypeThread(Handler handler, int type, String userId) {
		this.handler = handler;
		this.type = type;
		this.userId = userId;
	}

	@Override
	public void run() {
		super.run();

		try {
			ActionService a = ActionService.getService();
			// 修改用户类型
			result = a.changeUserType(userId);
			Log.v("changeusertypethread", result);

			list = JsonTools.getRedueceList(result, 0);

			if (type == 1000) {
				Message msg = handler.obtainMessage(
						1000, list);
				handler.sendMessage(msg);
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

}
