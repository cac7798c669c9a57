/*
 * Reports a restaurant's dish orders between two chosen dates as a paged list plus totals.
 * onCreate and the search button each start GetAnalyzeByTimeThread with the handler for the
 * summary, and a worker thread that loads page 1 through DoGetDishesOrderlist and then sends
 * GETDISHESSUC so Myhandler builds a new adapter over lists and closes the progress dialog.
 * Pulling up at the end of the list runs onLoadMore, which fetches the next page and appends it to
 * lists on the main thread. The date pickers only change the start and end strings; nothing
 * reloads until search is pressed. Myhandler's 10001 case sums the Analyze records it receives
 * into the order count and money views.
 */
package service.jujutec.jucanbao.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.adapter.ReportDishesOrderAdapter;
import service.jujutec.jucanbao.bean.Analyze;
import service.jujutec.jucanbao.daobean.DishesOrder;
import service.jujutec.jucanbao.listview.XListView;
import service.jujutec.jucanbao.net.NetWorkAvaliable;
import service.jujutec.jucanbao.net.ToastUtil;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.JsonTools;
import service.jujutec.jucanbao.tablemanager.HomeActivity;
import service.jujutec.jucanbao.tablemanager.thread.GetAnalyzeByTimeThread;
import service.jujutec.jucanbao.util.CustomProgressDialog;

public class ReportDishesOrderActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener {

	private TextView fromtime, totime, search, totalmoney, totalnum;
	private XListView listview;
	private Button back, home;
	/**
	 * Taken once at construction, so the from-date picker always opens on this date; the to-date
	 * picker uses a fresh Calendar.
	 */
	private Calendar calendar = Calendar.getInstance();
	private Handler handler = new Myhandler();
	/**
	 * Replaced on worker threads for a first page and appended on the main thread for later pages;
	 * Myhandler passes it to each new adapter.
	 */
	private List<DishesOrder> lists = new ArrayList<DishesOrder>();
	private ReportDishesOrderAdapter adapter;
	private static final int GETDISHESSUC = 0;
	private CustomProgressDialog dialog;
	private String rest_id;
	/**
	 * Scratch strings shared by both date pickers for the zero-padded month and day.
	 */
	private String isMonth, isDay;
	/**
	 * Query range as yyyy-MM-dd strings; both are today until a picker changes them.
	 */
	String start, end;
	int startY, startM, startD;
	int endY, endM, endD;
	private SharedPreferences sharedata;
	private ArrayList<Analyze> analylist;
	/**
	 * Last page requested; onLoadMore raises it and search resets it. page_size rows are asked for
	 * per page.
	 */
	int page_on = 1;
	int page_size = 15;
	
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_dishes_order);
		findview();
		setlistener();
		// 得到系统当前时间
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		String str2 = formatter2.format(curDate);
		fromtime.setText(str);
		totime.setText(str);

		// The query uses the yyyy-MM-dd form, while the views show the 年月日 form.
		start = str2;
		end = str2;

		sharedata = getSharedPreferences("user", MODE_PRIVATE);
		// null when the user preferences hold no rest_id.
		rest_id = sharedata.getString("rest_id", null);
		if (NetWorkAvaliable.isNetworkAvailable(this)) {
			dialog = CustomProgressDialog.createDialog(this);
			dialog.setMessage("正在加载请稍后...");
			dialog.show();

			/* 拿到分页数据 */
			GetAnalyzeByTimeThread getlist = new GetAnalyzeByTimeThread(
					handler, 10000, rest_id, start, end);
			// The summary thread and the page-1 thread run in parallel, and their results reach
			// the handler as separate messages in either order.
			getlist.start();
			new Thread(new Runnable() {
				public void run() {

					// Type 0 replaces lists, and false leaves the adapter update to GETDISHESSUC.
					// Request errors are caught inside, so this message still goes out and the
					// dialog closes.
					DoGetDishesOrderlist(GETDISHESSUC, false, 1);
					// 发送消息，通知ui组件更新列表项目
					Message msg = new Message();
					msg.what = GETDISHESSUC;
					handler.sendMessage(msg);
				}
			}).start();
		} else {
			ToastUtil.makeLongText(ReportDishesOrderActivity.this, "请检查网络连接");
		}
	}

	private void findview() {
		fromtime = (TextView) findViewById(R.id.search_from);
		totime = (TextView) findViewById(R.id.search_to);
		search = (TextView) findViewById(R.id.search_btn);
		totalmoney = (TextView) findViewById(R.id.totalmoney);
		totalnum = (TextView) findViewById(R.id.totalnum);
		listview = (XListView) findViewById(R.id.cusrequest);
		back = (Button) findViewById(R.id.service_back);
		home = (Button) findViewById(R.id.btn_home);
		
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);

	}

	private void setlistener() {
		fromtime.setOnClickListener(this);
		totime.setOnClickListener(this);
		search.setOnClickListener(this);
		back.setOnClickListener(this);
		home.setOnClickListener(this);
	}

	/* 获取订单分页数据 */
	private void DoGetDishesOrderlist(int type, boolean flag, int page_on) {
		// Type 0 empties lists before the request, so a failed or empty first-page load leaves an
		// empty list rather than the previous results.
		if (type == 0)// 下拉刷新
		{
			lists = new ArrayList<DishesOrder>();
		}
		ActionService a;
		a = ActionService.getService();

		try {
			// %20 is an encoded space, so the range covers whole days: start at 00:00:00 through
			// end at 23:59:59; with start equal to end it is that one day.
			String ret = a.getDishesOrderByResid(rest_id ,page_on ,page_size,(start + "%2000:00:00"),
					(end + "%2023:59:59"));

			// A null response leaves lists as it is, which for type 0 is the empty list made
			// above.
			if (null != ret) {
				if (type == 0) {
					lists = JsonTools.getDishesOrder(ret);
				} else if (type == 1) {// 上啦加载
					final List<DishesOrder> more = JsonTools.getDishesOrder(ret);
					// Appending on the main thread keeps lists from changing while the adapter
					// reads it.
					handler.post(new Runnable() {
						public void run() {
							lists.addAll(more);
						}
					});
				}
			}
			// Only the load-more path passes true; it runs on a worker thread, so the adapter is
			// notified through the handler. The background loads pass false and update the
			// list through GETDISHESSUC instead.
			if(flag){
				handler.post(new Runnable() {
					public void run() {
						if (adapter != null)
							adapter.notifyDataSetChanged();
						onLoad();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Errors stop the pull indicators and show a short toast on the main thread.
			handler.post(new Runnable() {
				public void run() {
					onLoad();
					ToastUtil.makeShortText(ReportDishesOrderActivity.this,
							"加载失败");
				}
			});
		}
	}

	// 点击事件
	@SuppressWarnings("deprecation")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.service_back:
			finish();
			break;
		case R.id.search_from:
			// 时间选择器
			DatePickerDialog dialong = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							System.out
									.println(year + (monthOfYear) + dayOfMonth);

							startY = year;
							// The picker's month is zero-based: picking the 5th of March gives
							// monthOfYear 2, so isMonth is "03", isDay is "05" and start becomes
							// year + "-03-05".
							startM = monthOfYear + 1;
							startD = dayOfMonth;

							isMonth = String.valueOf(startM);
							isDay = String.valueOf(startD);

							// 月份
							if (isMonth.length() == 1) {
								isMonth = "0" + isMonth;
							} else {
								isMonth = String.valueOf(startM);
							}
							// 日
							if (isDay.length() == 1) {
								isDay = "0" + isDay;
							} else {
								isDay = String.valueOf(startD);
							}

							// 拿到选择后时间
							fromtime.setText(startY + "年" + isMonth + "月"
									+ isDay + "日");
							// 查询所用时间
							start = startY + "-" + isMonth + "-" + isDay;

						}

					}, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));

			dialong.show();
			break;
		case R.id.search_to:
			// A fresh Calendar, so this picker opens on today's date each time.
			Calendar calendar2 = Calendar.getInstance();
			DatePickerDialog dialong2 = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							endY = year;
							endM = monthOfYear + 1;
							endD = dayOfMonth;

							isMonth = String.valueOf(endM);
							isDay = String.valueOf(endD);
							// 月份
							if (isMonth.length() == 1) {
								isMonth = "0" + isMonth;
							} else {
								isMonth = String.valueOf(endM);
							}
							// 日
							if (isDay.length() == 1) {
								isDay = "0" + isDay;
							} else {
								isDay = String.valueOf(endD);
							}
							// 拿到时间
							end = endY + "-" + isMonth + "-" + isDay;
							totime.setText(endY + "年" + isMonth + "月" + isDay
									+ "日");
							System.out.println("=====end=" + end);
						}
					}, calendar2.get(Calendar.YEAR),
					calendar2.get(Calendar.MONTH),
					calendar2.get(Calendar.DAY_OF_MONTH));

			dialong2.show();
			break;
		case R.id.search_btn:
			if (NetWorkAvaliable.isNetworkAvailable(this)) {
				// Resets paging so the next load-more asks for page 2.
				page_on = 1;
				dialog = CustomProgressDialog.createDialog(this);
				dialog.setMessage("正在加载请稍后...");
				dialog.show();
				GetAnalyzeByTimeThread getlist = new GetAnalyzeByTimeThread(
						handler, 10000, rest_id, start, end);
				getlist.start();
				new Thread(new Runnable() {
					public void run() {
						DoGetDishesOrderlist(GETDISHESSUC, false, 1);
						// 发送消息，通知ui组件更新列表项目
						Message msg = new Message();
						msg.what = GETDISHESSUC;
						handler.sendMessage(msg);
					}
				}).start();
			} else {
				ToastUtil.makeLongText(ReportDishesOrderActivity.this,
						"请检查网络连接");
			}
			break;
		case R.id.btn_home:
			Intent i = new Intent();
			i.setClass(ReportDishesOrderActivity.this, HomeActivity.class);
			startActivity(i);
			// Finishes after starting HomeActivity, so Back does not return to this report.
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.report_dishes_order, menu);
		return true;
	}

	/**
	 * Created as a field while the activity is built on the main thread, so every case runs there
	 * and may touch views.
	 */
	class Myhandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case GETDISHESSUC:
				// The dialog was shown by whichever path sent this message, just before it started
				// its threads.
				dialog.dismiss();
				// A new adapter per load makes the list start from the top, dropping any pages
				// appended earlier.
				adapter = new ReportDishesOrderAdapter(lists,
						ReportDishesOrderActivity.this);
				listview.setAdapter(adapter);
				break;
			case 10001:
				Object myObj = msg.obj;

				// The object's string form must contain "date" to count as records; otherwise,
				// null included, a no-records toast shows and the totals keep their old text.
				if (myObj != null && myObj.toString().contains("date")) {

					analylist = new ArrayList<Analyze>();
					analylist.clear();
					analylist.addAll((List<Analyze>) (msg.obj));

					int dingdanshu = 0;
					double zongjia = 0;

					// Sums every record, e.g. counts "3" and "2" with prices "12.5" and "7.5" show
					// 5 orders and 20.0.
					for (int i = 0; i < analylist.size(); i++) {
						Analyze a = analylist.get(i);

						dingdanshu += Integer.parseInt(a.getOrder_num_total());
						zongjia += Double.parseDouble(a.getTotal_price());

					}
					totalmoney.setText(zongjia + "");
					totalnum.setText(dingdanshu + "");
				} else {
					ToastUtil.makeShortText(ReportDishesOrderActivity.this,
							"没有找到相关记录...");

				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onRefresh() {
		// Only stops the indicators; pulling down does not reload the data.
		onLoad();
		
	}

	@Override
	public void onLoadMore() {
		// Starts a worker thread after 700 ms. page_on only grows here, while the first load and
		// search request page 1 directly.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page_on++;
				// A final copy fixes the page for this thread, even if a later load-more raises
				// page_on before it runs.
				final int page = page_on;
				new Thread(new Runnable() {
					public void run() {
						DoGetDishesOrderlist(1,true, page);
					}
				}).start();
			}
		}, 700);
	}

	/**
	 * Stops both the pull-down and pull-up indicators; called after each load-more, on load
	 * failure and on refresh.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}
}
