/*
 * Looks up one user's full record by id on a background thread and parses the reply into a list of
 * UserInfoAll. The list is posted as message 10001 only when the thread was created with type
 * 10000. Any exception is printed and leaves the handler without a reply.
 */
package service.jujutec.jucanbao.tablemanager.thread;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import service.jujutec.jucanbao.bean.UserInfoAll;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.JsonTools;

public class GetUserInfoThread extends Thread {

	private Handler handler;
	private String userId;
	private int type;
	private String result;
	public GetUserInfoThread(Handler handler, String userId, int type) {
		this.handler = handler;
		this.userId = userId;
		this.type = type;
	}

	@Override
	public void run() {
		super.run();
		try {
			ActionService actionService = ActionService.getService();
			result = actionService.getUserInfo(userId);
			List<UserInfoAll> userInfo = JsonTools.getUserInfo(result);
			if(type == 10000){
				Message msg = handler.obtainMessage(10001, userInfo);
				handler.sendMessage(msg);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
