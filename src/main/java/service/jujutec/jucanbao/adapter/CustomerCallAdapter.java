/*
 * Lists customer service calls, one customercallitem row per CustomerCall, and lets staff mark a
 * call handled. getView fills each row with table number, call count, call type, a relative time
 * from getStandardDate and a status label, and attaches a button handler. That handler updates the
 * call through ActionService and notifies the customer. It then reloads the first page of status
 * "0" calls with doGetCusomerCall and sets a new adapter built on the reloaded list into the
 * XListView.
 */
package service.jujutec.jucanbao.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.activity.PollingService;
import service.jujutec.jucanbao.bean.CustomerCall;
import service.jujutec.jucanbao.listview.XListView;
import service.jujutec.jucanbao.service.ActionService;

public class CustomerCallAdapter extends BaseAdapter {

	private List<CustomerCall> list;
	private Activity context;
	private String residstr;
	private XListView listview;

	public CustomerCallAdapter(Activity context, List<CustomerCall> list,
			XListView listview, String residstr) {
		this.context = context;
		this.residstr = residstr;
		this.list = list;
		this.listview = listview;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the list field with a fresh list before the request, so a null response or an
	 * exception leaves it empty instead of holding the old rows. Each entry of
	 * Response.customer_call_list becomes one CustomerCall; a missing key throws and stops the
	 * loop, and the rows parsed so far are kept.
	 */
	protected void doGetCusomerCall(String res_id_str, String status, int pageno) {
		ActionService service = ActionService.getService();
		list = new ArrayList<CustomerCall>();
		try {
			String ret = service.getCustomerCall(res_id_str, status, pageno);
			Log.v("ret", ret);
			if (ret != null) {
				JSONObject jspobject = new JSONObject(ret);
				JSONObject response = jspobject.getJSONObject("Response");
				JSONArray customer_call_list = response.getJSONArray("customer_call_list");
				for (int i = 0; i < customer_call_list.length(); i++) {
					CustomerCall customercall = new CustomerCall();
					JSONObject jsonitem = customer_call_list.getJSONObject(i);
					customercall.setCall_id(jsonitem.getInt("id"));
					customercall.setTable_num(jsonitem.getInt("table_num"));
					customercall.setCall_nums(jsonitem.getInt("call_nums"));
					customercall.setCall_type(jsonitem.getInt("call_type"));
					customercall.setStatus(jsonitem.getInt("status"));
					customercall.setUser_id(jsonitem.getInt("user_id"));
					customercall.setUpdate_time(jsonitem
							.getString("update_time"));
					list.add(customercall);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.customercallitem, null);
		}
			// Even and odd positions get alternating backgrounds.
			if (position % 2 == 0) {
				convertView.setBackgroundResource(R.drawable.customer_item_back1);
			} else {
				convertView.setBackgroundResource(R.drawable.customer_item_back0);
			}
			TextView tablenum = (TextView) convertView
					.findViewById(R.id.customercallitem_tablenum);
			TextView callnums = (TextView) convertView
					.findViewById(R.id.customercallitem_callnums);
			TextView calltype = (TextView) convertView
					.findViewById(R.id.customercallitem_calltype);
			TextView calltime = (TextView) convertView
					.findViewById(R.id.customercallitem_time);
			TextView callstatus = (TextView) convertView
					.findViewById(R.id.customercallitem_callstatus);
			Button deal = (Button) convertView
					.findViewById(R.id.customercallitem_do);
			// Appending "" passes text, because setText with a plain int would treat it as a
			// resource id.
			tablenum.setText(list.get(position).getTable_num() + "");
			callnums.setText(list.get(position).getCall_nums() + "");
			int type = list.get(position).getCall_type();
			// Type 0 is shown as a waiter call; every other value is shown as a dish reminder.
			if (type == 0) {
				calltype.setText("呼叫服务员");
			} else {
				calltype.setText("提醒上菜");
			}
			// Only ParseException is caught here. An update_time shorter than 19 characters throws
			// from substring instead.
			try {
				calltime.setText(getStandardDate(list.get(position)
						.getUpdate_time().substring(0, 19)));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			// Reset to visible first because a recycled row may have hidden the button for a
			// handled call; status 2 hides it again.
			deal.setVisibility(View.VISIBLE);
			int status = list.get(position).getStatus();
			if (status == 0) {
				callstatus.setText("未处理");
			} else if (status == 2) {
				callstatus.setText("已处理");
				deal.setVisibility(View.INVISIBLE);
			}
			deal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ActionService service = ActionService.getService();
					try {
						// Marks the call handled ("2"), cancels notification 0 and sends the
						// customer a notice. If one of these throws, the user is told and no reload runs.
						service.updateCallStatus(""+list.get(position).getCall_id(), "2");
						if (PollingService.mManager != null) PollingService.mManager.cancel(0);
						service.addNotice(""+list.get(position).getUser_id(), residstr, "呼叫服务已接受", "您的呼叫服务提醒已收到，请稍后");
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, "处理失败，请重试", Toast.LENGTH_SHORT).show();
						return;
					}
					// Runs only after all three calls succeed; the new adapter shares the list
					// that doGetCusomerCall just built.
					doGetCusomerCall(residstr, "0", 1);
					CustomerCallAdapter new_adapter = new CustomerCallAdapter(
							context, list, listview, residstr);
					listview.setAdapter(new_adapter);
				}
			});
		return convertView;
	}

	/**
	 * Turns a yyyy-MM-dd HH:mm:ss time into a relative label by rounding the elapsed milliseconds
	 * up to minutes, hours and days and using the largest unit whose count exceeds 1. For 90,000
	 * ms the seconds are 90, the minutes are ceil(1.5)=2, and the hours and days are both 1,
	 * giving "2分钟前". For 30,000 ms the result is "30秒前". Under 2 seconds, or a time in the future,
	 * gives "刚刚" with no suffix.
	 */
	public static String getStandardDate(String timeStr)
			throws ParseException {
		SimpleDateFormat timeformart = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		long t = timeformart.parse(timeStr).getTime();

		StringBuffer sb = new StringBuffer();
		long currentTime = System.currentTimeMillis();
		long time = currentTime - t;
		// Seconds come from whole-number division and are truncated, while minutes, hours and days
		// divide by a float and are rounded up.
		long mill = (long) Math.ceil(time / 1000);// total seconds
		long minute = (long) Math.ceil(time / 60 / 1000.0f);
		long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);
		long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);

		if (day - 1 > 0) {
			sb.append(day + "天");
		} else if (hour - 1 > 0) {
			// Reached only when day is at most 1, that is, when no more than 24 hours have passed;
			// anything over 23 hours rounds up to 24 here and is shown as one day.
			if (hour >= 24) {
				sb.append("1天");
			} else {
				sb.append(hour + "小时");
			}
		} else if (minute - 1 > 0) {
			if (minute == 60) {
				sb.append("1小时");
			} else {
				sb.append(minute + "分钟");
			}
		} else if (mill - 1 > 0) {
			if (mill == 60) {
				sb.append("1分钟");
			} else {
				sb.append(mill + "秒");
			}
		} else {
			sb.append("刚刚");
		}
		if (!sb.toString().equals("刚刚")) {
			sb.append("前");
		}
		return sb.toString();
	}
}
