/*
 * Queries the dish categories of res_id on a background thread, parses them into CanMenuType
 * objects, and posts the list to the Handler. Type 10001 replies with 10002 and type 10009 replies
 * with 10010; any other type sends nothing.
 */
package service.jujutec.jucanbao.tablemanager.thread;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import service.jujutec.jucanbao.bean.CanMenuType;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.JsonTools;

public class GetDishesClassifyThread extends Thread {

	private int type;
	private String res_id;
	private String result;

	private Handler handler;

	private List<CanMenuType> list;

	

	public GetDishesClassifyThread(Handler handler, int type, String res_id) {
		this.handler = handler;
		this.type = type;
		this.res_id = res_id;
	}

	@Override
	public void run() {
		super.run();

		try {
			ActionService a = ActionService.getService();

			// 查询菜品分类
			result = a.searchType(res_id);

			list = JsonTools.getDishesClassify(result);

			if (type == 10001) {
				Message msg = handler.obtainMessage(
						10002, list);
				handler.sendMessage(msg);
			}
			// These are two separate ifs rather than else-if, but type holds a single value, so at
			// most one message goes out per run.
			if (type == 10009) {
				Message msg = handler.obtainMessage(
						10010, list);
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

}
