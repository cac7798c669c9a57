/*
 * Builds a dish report on a background thread. run() sends res_id, count_type, the time range,
 * dish_btype, is_asc and orderby to ActionService.getDisheForReportBy and reads the
 * "can_dishecount_list" array as DisheReport objects. Unlike the other threads here, it does not
 * filter on type: the type value itself becomes the message code, so each successful run sends
 * exactly one message.
 */
package service.jujutec.jucanbao.tablemanager.thread;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import service.jujutec.jucanbao.bean.DisheReport;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.JsonTools;

/**
 * 返回所有的菜品（不分页）
 */
public class GetDishesAllThread extends Thread {
	private int type;
	private String res_id;
	private String dish_btype;
	private int count_type;
	private String start_time;
	private String end_time;
	private String orderby;
	private boolean is_asc;

	private String result;

	private Handler handler;
	List<DisheReport> list;

	/**
	 * The parameter order (start_time, end_time, dish_btype, orderby, count_type, is_asc) differs
	 * from the order run() uses for getDisheForReportBy. Callers must follow the constructor's
	 * order, not the service call's.
	 */
	public GetDishesAllThread(Handler handler, int type, String res_id,
							  String start_time, String end_time, String dish_btype, String orderby,
							  int count_type, boolean is_asc) {
		this.handler = handler;
		this.res_id = res_id;
		this.start_time = start_time;
		this.end_time = end_time;
		this.dish_btype = dish_btype;
		this.orderby = orderby;
		this.count_type = count_type;
		this.is_asc = is_asc;
		this.type = type;
	}

	@Override
	public void run() {
		super.run();

		try {
			ActionService a = ActionService.getService();
			result = a.getDisheForReportBy(res_id, count_type, start_time,
					end_time, dish_btype, is_asc, orderby);
			list = (List<DisheReport>) JsonTools.getReportList(result,
					"can_dishecount_list", DisheReport.class);
			Message msg = handler.obtainMessage(type, list);
			handler.sendMessage(msg);

		} catch (Exception e) {
			// A failed request or parse is printed and no message is sent under the type code.
			e.printStackTrace();

		}
	}

}
