/*
 * Fetches the full city list on a background thread and lets JsonTools.getCity keep only the
 * cities for provinceId. The matching City list is then posted as message 1001 when type is 1000.
 */
package service.jujutec.jucanbao.tablemanager.thread;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import service.jujutec.jucanbao.bean.City;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.JsonTools;

public class GetCityByProvinceThread extends Thread {

	private int type;
	private String provinceId;
	private String result;

	private Handler handler;

	private java.util.List<City> list;

	public GetCityByProvinceThread(Handler handler, int type, String provinceId) {
		this.handler = handler;
		this.type = type;
		this.provinceId = provinceId;
	}

	@Override
	public void run() {
		super.run();

		try {
			ActionService a = ActionService.getService();
			// 获取城市列表，按省份筛选
			result = a.getCity();

			list = JsonTools.getCity(result, provinceId);

			// provinceId is parsed into both arg1 and arg2. A non-numeric id throws
			// NumberFormatException here, which the catch below prints, and then no message is
			// sent.
			if (type == 1000) {
				Message msg = handler.obtainMessage(
						1001,
						Integer.parseInt(provinceId),
						Integer.parseInt(provinceId), list);
				handler.sendMessage(msg);
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

}
