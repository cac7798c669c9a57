/*
 * Fetches statistics for res_id between start and end on a background thread. run() uses the
 * monthly query when month is 1 and the plain one otherwise. A reply whose text contains "date" is
 * parsed into Analyze records; any other reply is turned into an error String by
 * getAnalyzesNoData. Both go out as message 10001 when type is 10000, so the receiver must check
 * whether obj is a List or a String.
 */
package service.jujutec.jucanbao.tablemanager.thread;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import service.jujutec.jucanbao.bean.Analyze;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.JsonTools;

public class GetAnalyzeByTimeThread extends Thread {

	private int type;
	private String res_id;
	private String start;
	private String end;
	private int month;

	private String result;
	private Handler handler;
	private java.util.List<Analyze> list;



	public GetAnalyzeByTimeThread(Handler handler, int type, String res_id,
								  String start, String end, int month) {
		this.handler = handler;
		this.type = type;
		this.res_id = res_id;
		this.start = start;
		this.end = end;
		this.month = month;
	}


	/**
	 * This constructor leaves month at its default of 0, so run() always calls analyze rather than
	 * analyzeMonth.
	 */
	public GetAnalyzeByTimeThread(Handler handler, int type, String res_id,
			String start, String end) {
		this.handler = handler;
		this.type = type;
		this.res_id = res_id;
		this.start = start;
		this.end = end;
	}

	@Override
	public void run() {
		super.run();

		try {
			ActionService a = ActionService.getService();
			// month为1时按月统计
			if(month==1) {
				result = a.analyzeMonth(res_id, start, end);
			} else {
				result = a.analyze(res_id, start, end);
			}
			// The check is a plain substring test on the raw reply text, not a parse of its
			// structure.
			if (result.contains("date")) {
				list = JsonTools.getAnalyzes(result);
				if (type == 10000) {
					Message msg = handler.obtainMessage(
							10001, list);
					handler.sendMessage(msg);
				}
			} else {
				String error = JsonTools.getAnalyzesNoData(result);
				if (type == 10000) {
					Message msg = handler.obtainMessage(
							10001, error);
					handler.sendMessage(msg);
				}
			}


		} catch (Exception e) {
			e.printStackTrace();

		}
	}

}
