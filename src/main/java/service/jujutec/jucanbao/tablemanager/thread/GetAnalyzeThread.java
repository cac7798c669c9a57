/*
 * Fetches the current statistics for res_id on a background thread. A reply containing "date" is
 * parsed by JsonTools.getAnalyzes into Analyze records; anything else becomes an error String from
 * getAnalyzesNoData. Both outcomes are sent as message 10001 when type is 10000, so the receiver
 * must tell a List<Analyze> from a String by checking obj.
 */
package service.jujutec.jucanbao.tablemanager.thread;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import service.jujutec.jucanbao.bean.Analyze;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.JsonTools;

public class GetAnalyzeThread extends Thread {

	private int type;
	private String res_id;

	private String result;
	private Handler handler;
	private java.util.List<Analyze> list;

	public GetAnalyzeThread(Handler handler, int type, String res_id) {
		this.handler = handler;
		this.type = type;
		this.res_id = res_id;
	}

	@Override
	public void run() {
		super.run();

		try {
			ActionService a = ActionService.getService();
			// 获取当前统计数据
			result = a.analyzeNow(res_id);

			if (result.contains("date")) {

				if (list != null)
					list.clear();

				list = JsonTools.getAnalyzes(result);

				if (type == 10000) {
					Message msg = handler.obtainMessage(
							10001, list);
					handler.sendMessage(msg);
				}
			}else{
				String error = JsonTools.getAnalyzesNoData(result);
				if (type == 10000) {
					Message msg = handler.obtainMessage(
							10001, error);
					handler.sendMessage(msg);
				}
			}

		} catch (Exception e) {
			// On any exception nothing is sent, so the receiver gets neither data nor an error
			// String.
			e.printStackTrace();

		}
	}

}
