/*
 * Shows a restaurant's dine-in versus takeout report for a chosen date range, in two modes: a
 * summary table and a per-order detail list. The flag which (false for summary, true for detail)
 * decides which layout is visible and which background fetch a search starts. For the summary,
 * GetAnalyzeByTimeThread is started with the activity's handler, and the handler's 10001 branch
 * folds the returned Analyze list into dine-in, takeout and total rows. For the detail view, a
 * worker thread fills orderlist and payinfolist through ActionService and then sends what 0, on
 * which the handler works out each order's paid amount and binds the list. The start and end query
 * strings are shared by the date pickers and every fetch, and load-more appends further pages
 * through the handler.
 */
package service.jujutec.jucanbao.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.adapter.FoodReportAdapter;
import service.jujutec.jucanbao.adapter.ReportTakeandinAdapter;
import service.jujutec.jucanbao.bean.Analyze;
import service.jujutec.jucanbao.daobean.CanOrder;
import service.jujutec.jucanbao.daobean.PayInfo;
import service.jujutec.jucanbao.daobean.TakeAndInOrder;
import service.jujutec.jucanbao.listview.XListView;
import service.jujutec.jucanbao.net.NetWorkAvaliable;
import service.jujutec.jucanbao.net.ToastUtil;
import service.jujutec.jucanbao.reportstatistics.ReportTyte;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.tablemanager.HomeActivity;
import service.jujutec.jucanbao.tablemanager.thread.GetAnalyzeByTimeThread;
import service.jujutec.jucanbao.util.CustomProgressDialog;
import service.jujutec.jucanbao.util.LogUtil;
import service.jujutec.jucanbao.util.MyDateUtil;
import service.jujutec.jucanbao.util.PopWindow;

public class ReportTakeAndInActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener {

	/**
	 * These views show the range as year年month月day日, while start and end hold the yyyy-MM-dd form
	 * sent in queries.
	 */
	private TextView fromtime, totime;
	/**
	 * Captured once when the activity is created; it only presets the start picker to that day.
	 */
	private Calendar calendar = Calendar.getInstance();
	private TextView search_btn;
	private Button back;
	private Button home;
	private SharedPreferences sharedata;
	private String rest_id;
	private CustomProgressDialog dialog;
	/**
	 * false shows the statistics layout and sends searches to the analyze thread; true shows the
	 * detail layout, sends searches to the order and payment fetch, and enables paging in
	 * onLoadMore.
	 */
	private boolean which = false;
	/**
	 * Created during field initialisation with the no-argument constructor, so it runs
	 * handleMessage and posted runnables on the thread that builds the activity, the main thread.
	 */
	private Handler handler = new Myhandler();
	/**
	 * Written by the worker thread in doGetRestOrderByInfo when flag is false, and read on the
	 * main thread by the handler, getpricelist and setMethodList.
	 */
	private List<CanOrder> orderlist = new ArrayList<CanOrder>();// 存放搜索得到的所有订单
	private List<PayInfo> payinfolist = new ArrayList<PayInfo>();
	private List<Analyze> analylist;// 存放搜索得到的所有统计订单
	private Button tongji, xiangqing;
	private LinearLayout tongji_layout, xiangqing_layout;
	private Analyze analyze;
	/**
	 * Picker results; the months are stored 1-based after adding one to the picker's 0-based
	 * value.
	 */
	int start_year, start_month, start_day, end_year, end_month, end_day;
	private String isMonth, isDay;
	String start;
	private String end;
	private XListView list;
	private ReportTakeandinAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_and_in_report);
		findview();
		setlistener();
		// sdf formats the on-screen text and sdf1 the query string; both start out as today.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		String str = sdf.format(curDate);
		String str1 = sdf1.format(curDate);
		fromtime.setText(str);
		totime.setText(str);
		start = str1;
		end = str1;
		payMap = new HashMap<String, Float>();
		// 初始化日期，默认为本月
		Calendar ca = Calendar.getInstance();

		int y = ca.get(Calendar.YEAR);// 获取年份
		int m = ca.get(Calendar.MONTH);// 获取月份
		// For a Gregorian calendar this is 1, so ca is moved to the first day of the current
		// month.
		int min_d = ca.getActualMinimum(Calendar.DAY_OF_MONTH);// 获取本月最小天数
		ca.set(y, m, min_d);// 把本月的月初设置为日历时间
		// fromtime displays the getStartNextDate value, while the query uses the getStartDate
		// value computed from the same first-of-month date; end stays today.
		start = MyDateUtil.getStartNextDate(ca.get(Calendar.YEAR),
				ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH));
		fromtime.setText(start);
		start = MyDateUtil.getStartDate(ca.get(Calendar.YEAR),
				ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH));
		sharedata = getSharedPreferences("user", 0);
		// May be null if nothing was stored under "rest_id"; it is passed unchanged into every
		// request.
		rest_id = sharedata.getString("rest_id", null);

		// Without a network, no dialog is shown and no fetch starts, so the screen stays empty
		// until a later search.
		if (NetWorkAvaliable.isNetworkAvailable(this)) {
			dialog = CustomProgressDialog.createDialog(this);
			dialog.setMessage("正在加载请稍后...");
			dialog.show();

			// The thread receives the handler and 10000 unchanged; statistics results are read in
			// Myhandler under what == 10001.
			GetAnalyzeByTimeThread getlist = new GetAnalyzeByTimeThread(
					handler, 10000, rest_id, start, end);
			getlist.start();
		} else {
			ToastUtil.makeLongText(this, "请检查网络连接");
		}
	}

	/**
	 * Must be called after every change to which, because it alone keeps the two layouts in step
	 * with the mode.
	 */
	private void changeData() {
		if (which == false) {
			tongji_layout.setVisibility(View.VISIBLE);
			xiangqing_layout.setVisibility(View.GONE);
			
		} else if (which == true) {
			tongji_layout.setVisibility(View.GONE);
			xiangqing_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * All these clicks go through onClick's switch on view id; order_type_layout gets its listener
	 * in findview instead.
	 */
	private void setlistener() {
		fromtime.setOnClickListener(this);
		totime.setOnClickListener(this);
		tongji.setOnClickListener(this);
		xiangqing.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		back.setOnClickListener(this);
		home.setOnClickListener(this);
	}

	private void findview() {
		fromtime = (TextView) findViewById(R.id.search_from);
		totime = (TextView) findViewById(R.id.search_to);
		tongji = (Button) findViewById(R.id.tongji);
		xiangqing = (Button) findViewById(R.id.xiangqing);
		back = (Button) findViewById(R.id.service_back);
		home = (Button) findViewById(R.id.btn_home);
		search_btn = (TextView) findViewById(R.id.search_btn);
		list = (XListView) findViewById(R.id.cusrequest);
		list.setPullLoadEnable(true);
		// Both pull gestures are enabled, and their callbacks arrive in onRefresh and onLoadMore.
		list.setPullRefreshEnable(true);
		list.setXListViewListener(this);

		tongji_layout = (LinearLayout) findViewById(R.id.order_tongji);
		xiangqing_layout = (LinearLayout) findViewById(R.id.order_xiangqing);

		order_type_layout = findViewById(R.id.order_type_layout);
		order_type_layout.setOnClickListener(this);
	}

	/**
	 * Handles two kinds of message on the main thread: 0 for the detail fetch and 10001 for
	 * statistics.
	 */
	class Myhandler extends Handler {
		public void handleMessage(android.os.Message msg) {
			Object myObj = null;
			switch (msg.what) {
			// Sent by the detail threads only after both doGetRestOrderByInfo and doGetPayInfo
			// have returned, so both lists are complete here.
			case 0:
				dialog.dismiss();
				// With no orders the layout still switches to detail, but no report adapter is
				// bound, so the list keeps the adapter set before the fetch.
				if (orderlist.size() == 0) {
					ToastUtil.makeShortText(ReportTakeAndInActivity.this,
							"没有找到相关记录...");
					which = true;
					changeData();
					
				} else {
					which = true;
					changeData();
					// Runs before the adapter is built, so every order already carries its summed
					// paid amount when rows are drawn.
					getpricelist();
					adapter = new ReportTakeandinAdapter(
							orderlist, ReportTakeAndInActivity.this, which,pricelist);
					list.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					
				}
				break;
			case 10001:
				dialog.dismiss();
				myObj = msg.obj;
				// msg.obj is checked through its string form for "date" before gettakeandinlist
				// casts it to List<Analyze>; anything else counts as no records.
				if (myObj != null && myObj.toString().contains("date")) {

					gettakeandinlist(msg);
					// inorder and outorder were just rebuilt by gettakeandinlist; a zero combined
					// count stops here, before the layout or adapter changes.
					if (Integer.parseInt(inorder.getOrdernum()) + Integer.parseInt(outorder.getOrdernum()) == 0) {
						ToastUtil.makeLongText(ReportTakeAndInActivity.this,
								"当前时间段无订单");

						break;
					}
					which = false;
					changeData();
					TakeAndInOrder totalorder = new TakeAndInOrder();
					int ordernum = 0;
					double ordernumper = 0;
					double price = 0;
					double priceper = 0;
					// Adds up the dine-in and takeout rows; each percentage string loses its
					// trailing "%" through substring(0, length - 1) before parsing. Example:
					// "34.0%" and "66.0%" give 100.0%.
					for (int i = 0; i < takelist.size(); i++) {
						ordernum = ordernum
								+ Integer.valueOf(takelist.get(i).getOrdernum());
						ordernumper = ordernumper
								+ Double.valueOf(takelist.get(i)
										.getOrdernumper().substring(
												0,
												takelist.get(i)
														.getOrdernumper()
														.length() - 1));
						price = price
								+ Double
										.valueOf(takelist.get(i).getPrice());
						priceper = priceper
								+ Double.valueOf(takelist.get(i).getPriceper()
										.substring(
												0,
												takelist.get(i).getPriceper()
														.length() - 1));
					}
					totalorder.setOrdertype("总计");
					totalorder.setOrdernum(ordernum + "");
					totalorder.setOrdernumper(ordernumper + "%");
					totalorder.setPrice(price + "");
					totalorder.setPriceper(priceper + "%");
					// Appended last, so the list shows dine-in, takeout and then total.
					takelist.add(totalorder);
					adapter = new ReportTakeandinAdapter(takelist,
							ReportTakeAndInActivity.this, which,pricelist);
					list.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					LogUtil.printContent(ReportTakeAndInActivity.this, "执行页面更新");

				} else {
					ToastUtil.makeShortText(ReportTakeAndInActivity.this,
							"没有找到相关记录...");
				}
				break;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.take_and_in_report, menu);
		return true;
	}

	/**
	 * For each order, scans every payMap key and copies the matching amount; since payMap keeps
	 * one value per order id, a later payment for the same order replaces an earlier one.
	 */
	private void getOrderMoneyXiangList() {
		for (int i = 0; i < orderlist.size(); i++) {
			if (payMap.size() > 0) {
				Iterator<String> iterator = payMap.keySet().iterator();
				while (iterator.hasNext()) {
					String k = iterator.next();
					Log.i("zsj", "paymap");
					Log.i("zsj", "k:" + k + "m:" + String.valueOf(payMap.get(k)));
					if (orderlist.get(i).getOrder_id().equals(k)) {
						orderlist.get(i).setMoney(payMap.get(k));
					}
				}
			}
		}
	}
	
	/**
	 * For each order, sums the payments whose status is "0", whose order id matches and whose
	 * pay_type is below 5; an order with no such payment gets 0. Example: payments of 30 (type 1)
	 * and 20 (type 6) on one order give 30.
	 */
	private void getpricelist() {
		pricelist.clear();
		Log.i("TAG", payinfolist.toString());
		for (int i = 0; i < orderlist.size(); i++) {
			float prices = 0.0f;
			for (int j = 0; j < payinfolist.size(); j++) {
				if (payinfolist.get(j).getPay_status().equals("0")
						&& payinfolist
								.get(j)
								.getOrder_id()
								.equals(orderlist.get(i)
										.getOrder_id()) && payinfolist.get(j).getPay_type()<5) {
					prices += payinfolist.get(j).getMoney();
					Log.i("TAG", "筛选出来的支付信息：" + prices);
				}
				
				
			}
			Log.i("TAG", "第" + i + "个筛选出来的支付信息：" + prices);
			orderlist.get(i).setMoney(prices);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.service_back:
			finish();
			break;
		// Opens on the date held in calendar, not on the current start value.
		case R.id.search_from:
			DatePickerDialog dialong = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							System.out.println(year + monthOfYear + dayOfMonth);
							start_year = year;

							start_month = monthOfYear + 1;
							start_day = dayOfMonth;

							isMonth = start_month + "";
							isDay = start_day + "";
							// Pads single digits, so 3 becomes "03"; the else branches reassign
							// the same text.
							if (isMonth.length() == 1) {
								isMonth = "0" + isMonth;
							} else {
								isMonth = start_month + "";
							}
							if (isDay.length() == 1) {
								isDay = "0" + isDay;
							} else {
								isDay = start_day + "";
							}

							fromtime.setText(start_year + "年" + isMonth + "月"
									+ isDay + "日");
							// Only stores the range; nothing is fetched until search, tongji or
							// xiangqing is pressed.
							start = start_year + "-" + isMonth + "-" + isDay;
						}
					}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			dialong.show();
			break;
		case R.id.search_to:
			// A fresh Calendar, so the end picker always opens on today.
			Calendar calendar2 = Calendar.getInstance();
			DatePickerDialog dialong2 = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							end_year = year;
							end_month = monthOfYear + 1;
							end_day = dayOfMonth;

							isMonth = end_month + "";
							isDay = end_day + "";

							if (isMonth.length() == 1) {
								isMonth = "0" + isMonth;
							} else {
								isMonth = end_month + "";
							}
							if (isDay.length() == 1) {
								isDay = "0" + isDay;
							} else {
								isDay = end_day + "";
							}
							end = end_year + "-" + isMonth + "-" + isDay;

							totime.setText(end_year + "年" + isMonth + "月"
									+ isDay + "日");

							System.out.println("=====end=" + end);
						}
					}, calendar2.get(Calendar.YEAR),
					calendar2.get(Calendar.MONTH),
					calendar2.get(Calendar.DAY_OF_MONTH));
			dialong2.show();
			break;
		case R.id.search_btn:
			// Rebinds the list to a FoodReportAdapter over adapterList before fetching, replacing
			// the report adapter until the result arrives.
			adapter1 = new FoodReportAdapter(this, adapterList, true);
			list.setAdapter(adapter1);
			if (NetWorkAvaliable.isNetworkAvailable(this)) {
				// Resets paging so that the next load-more asks for page 2.
				page_on = 1;
				dialog = CustomProgressDialog.createDialog(this);
				dialog.setMessage("正在加载请稍后...");
				dialog.show();
				if (which == false) {
					GetAnalyzeByTimeThread getlist = new GetAnalyzeByTimeThread(
							handler, 10000, rest_id, start, end);
					getlist.start();
					ToastUtil.makeLongText(this, "查询订单统计");
				} else {
					ToastUtil.makeLongText(this, "查询订单详情");
					// Orders are fetched first and payments second on the same thread, and only
					// then is what 0 sent. Page 1 with type 0 clears orderlist, and flag false
					// writes straight into it. The times are widened to cover whole days.
					new Thread() {
						@Override
						public void run() {
							doGetRestOrderByInfo(rest_id, "4", 1, 0, false,
									"orderTime", start + " 00:00:00", end
											+ " 23:59:59", "", false);
							doGetPayInfo("0", start + " 00:00:00", end
									+ " 23:59:59");
							Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
						}
					}.start();
				}
			} else {
				ToastUtil.makeLongText(this, "请检查网络连接");
			}
			break;
		case R.id.btn_home:
			intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			finish();
			break;
		// Refetches statistics without touching which; the handler's 10001 branch sets it to
		// false.
		case R.id.tongji:
			adapter1 = new FoodReportAdapter(this, adapterList, true);
			list.setAdapter(adapter1);
			if (NetWorkAvaliable.isNetworkAvailable(this)) {
				dialog = CustomProgressDialog.createDialog(this);
				dialog.setMessage("正在加载请稍后...");
				dialog.show();
				GetAnalyzeByTimeThread getlist = new GetAnalyzeByTimeThread(
						handler, 10000, rest_id, start, end);
				getlist.start();
			} else {
				ToastUtil.makeLongText(this, "请检查网络连接");
			}
			ToastUtil.makeLongText(this, "订单统计");
			break;
		// Refetches details; which becomes true only when the handler receives what 0.
		case R.id.xiangqing:
			adapter1 = new FoodReportAdapter(this, adapterList, true);
			list.setAdapter(adapter1);
			if (NetWorkAvaliable.isNetworkAvailable(this)) {
				dialog = CustomProgressDialog.createDialog(this);
				dialog.setMessage("正在加载请稍后...");
				dialog.show();
				new Thread() {
					@Override
					public void run() {
						doGetRestOrderByInfo(rest_id, "4", 1, 0, false,
								"orderTime", start + " 00:00:00", end
										+ " 23:59:59", "", false);

						doGetPayInfo("0", start + " 00:00:00", end
								+ " 23:59:59");

						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					}
				}.start();

			} else {
				ToastUtil.makeLongText(this, "请检查网络连接");
			}
			ToastUtil.makeLongText(this, "订单详情");
			break;
		// myListener treats the clicked item's id as the choice index: 0 and 1 for the first two
		// labels, 2 for all.
		case R.id.order_type_layout:
			popList = new ArrayList<CanOrder>();
			popupWindow = PopWindow.createFoodPopWindow(this, new String[] {
					"堂  食", "外  卖", "全  部" }, myListener, v.getWidth());
			popupWindow.showAsDropDown(v, 10, 10);
			break;
		}
	}

	private View order_type_layout;
	private PopupWindow popupWindow;
	private List<CanOrder> popList;
	private FoodReportAdapter adapter1;

	/**
	 * Filters first, then dismisses the popup and shows a toast naming the choice.
	 */
	private View.OnClickListener myListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			setMethodList(v.getId());
			popupWindow.dismiss();
			switch (v.getId()) {
			case 0:
				ToastUtil.makeLongText(ReportTakeAndInActivity.this, "堂食");
				break;
			case 1:
				ToastUtil.makeLongText(ReportTakeAndInActivity.this, "外卖");
				break;
			case 2:
				ToastUtil.makeLongText(ReportTakeAndInActivity.this, "全部");
				break;
			}
		}
	};
	
	private List<Float> pricelist = new ArrayList<Float>();
	private HashMap<String, Float> payMap;
	private List<ReportTyte> adapterList = new ArrayList<ReportTyte>();
    /**
     * Index 2 shows every loaded order; 0 or 1 keeps only the orders whose takeout_type equals
     * that index. The adapter uses the current mode.
     */
    private void setMethodList(int id) {
		popList.clear();
		if(id == 2){
			popList = orderlist;
		}else{
			for(int i=0;i<orderlist.size(); i++){
				if(orderlist.get(i).getTakeout_type() == id){
					popList.add(orderlist.get(i));
				}
			}
		}
		adapter = new ReportTakeandinAdapter(popList,this, which,pricelist);
		list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 获取订单列表
	 * 
	 * @param res_id
	 *            餐厅id
	 * @param order_type
	 *            订单类型
	 * @param is_asc
	 *            排序
	 * @param order_by
	 *            以什么排序
	 * @param start_time
	 *            开始时间
	 * @param end_time
	 *            结束时间
	 */
	protected void doGetRestOrderByInfo(String res_id, String order_type,
			int page_no, int type, boolean is_asc, String order_by,
			String start_time, String end_time, String check_type, boolean flag) {
		// Called only from worker threads here. type 0 clears orderlist for a new search, while
		// type 1 keeps it so a page can be appended.
		ActionService asc = ActionService.getService();
		if (type == 0) {
			orderlist.clear();
		}
		// With flag true, the page is collected separately and merged on the main thread by
		// showLoadedPage; otherwise it goes straight into orderlist.
		final List<CanOrder> pageList = flag ? new ArrayList<CanOrder>() : orderlist;
		try {
			String ret = asc.getManageRestOrderBy(res_id, order_type, page_no,
					is_asc, order_by, start_time, end_time, check_type);

			Log.v("ret", ret);

			if (ret != null) {
				JSONObject myJson = new JSONObject(ret);// 最外一层是response
				// Expects Response.can_order_list. Any parse error, such as a missing key or a
				// non-numeric person_num, stops the loop with the earlier orders already added.
				JSONObject cur_ret = myJson.getJSONObject("Response");

				JSONArray can_dishesorder_list = cur_ret
						.getJSONArray("can_order_list");

				for (int i = 0; i < can_dishesorder_list.length(); i++) {
					CanOrder order = new CanOrder();
					JSONObject jsonItem = can_dishesorder_list
							.getJSONObject(i);// 订单的字典
					order.setOrder_id(jsonItem.getString("id"));
					order.setRes_id(jsonItem.getString("res_id"));
					order.setUser_id(jsonItem.getString("user_id"));
					order.setRes_name(jsonItem.getString("res_name"));
					order.setOrder_time(jsonItem.getString("order_time"));
					order.setCheck_time(jsonItem.getString("check_time"));
					order.setUpdatetime(jsonItem.getString("update_time"));
					order.setPerson_num(Integer.parseInt(jsonItem
							.getString("person_num")));
					order.setTable_type(jsonItem.getString("table_type"));
					order.setTelephone(jsonItem.getString("telephone"));
					order.setContact(jsonItem.getString("contact"));
					order.setRemark(jsonItem.getString("remark"));
					order.setOrder_type(jsonItem.getString("order_type"));
					order.setCheck_type(jsonItem.getString("check_type"));
					order.setTable_type(jsonItem.getString("table_type"));
					order.setTable_num(jsonItem.getString("table_num"));
					order.setQueue_num(jsonItem.getString("queue_num"));
					order.setStatus(jsonItem.getInt("status"));
					order.setTakeout_type(jsonItem.getInt("takeout_type"));
					pageList.add(order);
				}
				if (flag) {
					showLoadedPage(pageList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Even after a failure, the partial page is still posted, so the load-more indicator
			// is stopped.
			if (flag) {
				showLoadedPage(pageList);
			}
		}
	}

	/**
	 * Posting to the handler keeps the orderlist merge and adapter refresh on the main thread.
	 * getpricelist recomputes money for every order against the current payinfolist, which is not
	 * refetched for new pages.
	 */
	private void showLoadedPage(final List<CanOrder> pageList) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				orderlist.addAll(pageList);
				getpricelist();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// Ends the load-more animation started by the XListView gesture.
				onLoad();
			}
		});
	}

	protected void doGetPayInfo(String payStatus, String startTime,
			String endTime) {
		ActionService asc = ActionService.getService();
		// Earlier payments are dropped before each fetch, so a failed request leaves only what was
		// parsed before the error.
		if (payinfolist.size() > 0) {
			payinfolist.clear();
		}
		if (payMap.size() > 0) {
			payMap.clear();
		}
		try {
			// Queries with the rest_id field, not a parameter, and expects
			// Response.receive_detail_list.
			String ret = asc.getPayinfo(rest_id, payStatus, startTime, endTime);

			Log.v("ret", ret);

			if (ret != null) {
				JSONObject myJson = new JSONObject(ret);// 最外一层是response
				JSONObject cur_ret = myJson.getJSONObject("Response");

				JSONArray can_dishesorder_list = cur_ret
						.getJSONArray("receive_detail_list");

				for (int i = 0; i < can_dishesorder_list.length(); i++) {
					PayInfo payinfo = new PayInfo();
					JSONObject jsonItem = can_dishesorder_list
							.getJSONObject(i);// 订单的字典
					payinfo.setOrder_id(jsonItem.getString("order_id"));
					payinfo.setRes_id(jsonItem.getString("res_id"));
					payinfo.setId(jsonItem.getString("id"));
					payinfo.setMoney(Float.parseFloat(jsonItem
							.getString("money")));
					payinfo.setPay_account(jsonItem.getString("pay_account"));
					payinfo.setReceive_account(jsonItem
							.getString("receive_account"));
					payinfo.setPay_type(jsonItem.getInt("pay_type"));
					payinfo.setReceive_type(jsonItem.getString("receive_type"));
					payinfo.setPay_status(jsonItem.getString("pay_status"));
					payinfo.setFailed_reason(jsonItem
							.getString("failed_reason"));
					payinfo.setFinish_time(jsonItem.getString("finish_time"));
					payinfo.setUpdate_time(jsonItem.getString("update_time"));
					payinfo.setCopyright(jsonItem.getString("copyright"));
					payinfo.setStatus(jsonItem.getString("status"));
					// One entry per order id; a later payment for the same order replaces the
					// earlier amount.
					payMap.put(payinfo.getOrder_id(), payinfo.getMoney());
					payinfolist.add(payinfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理统计提交回来的数据
	 * 
	 * @param msg
	 */
	private void gettakeandinlist(Message msg) {
		// Adds across all Analyze rows: the dine-in count is order_num_finish, the dine-in amount
		// is total_price minus takeout_total_price, and the takeout count and amount are read
		// directly.
		int canorderallnum = 0;
		int outtakeoutnum = 0;
		double canorderallprice = 0.0;
		double takeoutprice = 0.0;
		analylist = new ArrayList<Analyze>();
		analylist.clear();
		// Unchecked cast; the handler's "date" check on msg.obj is the only guard before it.
		analylist.addAll((List<Analyze>) msg.obj);
		for (int i = 0; i < analylist.size(); i++) {
			analyze = analylist.get(i);
			canorderallnum = canorderallnum
					+ Integer.parseInt(analyze.getOrder_num_finish());
			canorderallprice = canorderallprice
					+ Double.parseDouble(analyze.getTotal_price())
					- Double.parseDouble(analyze.getTakeout_total_price());
			outtakeoutnum = outtakeoutnum
					+ Integer.parseInt(analyze.getOrder_num_takeout());
			takeoutprice = takeoutprice
					+ Double.parseDouble(analyze.getTakeout_total_price());
		}
		if (outtakeoutnum + canorderallnum == 0) {
		} else {
			double canorper = ((double) canorderallnum / (outtakeoutnum + canorderallnum));
		}
		// Rebuilt on every result with the dine-in row first and the takeout row second; the
		// handler appends the total.
		takelist = new ArrayList<TakeAndInOrder>();
		inorder = new TakeAndInOrder();
		inorder.setOrdertype("堂食");
		inorder.setOrdernum(canorderallnum + "");
		// A zero dine-in count sets both dine-in percentages to "0%", whatever the amounts.
		if (canorderallnum == 0) {
			inorder.setOrdernumper("0%");
			inorder.setPriceper("0%");
		} else {
			// Dine-in shares are rounded up and takeout shares rounded down, so together they come
			// near 100. Example: counts 1 and 2 give ceil(33.3)=34.0% and floor(66.7)=66.0%; Math
			// results are doubles, hence the ".0".
			inorder.setOrdernumper(Math.ceil(((double) canorderallnum / (outtakeoutnum + canorderallnum)) * 100)
							+ "%");
			inorder.setPriceper(Math.ceil(canorderallprice
					/ (canorderallprice + takeoutprice) * 100)
					+ "%");
		}
		inorder.setPrice(canorderallprice + "");
		outorder = new TakeAndInOrder();
		outorder = new TakeAndInOrder();
		outorder.setOrdertype("外卖");
		outorder.setOrdernum(outtakeoutnum + "");
		if (outtakeoutnum == 0) {
			outorder.setOrdernumper("0%");
		} else {
			outorder.setOrdernumper(Math.floor((double) outtakeoutnum
					/ (outtakeoutnum + canorderallnum)
					* 100) + "%");
		}
		// The takeout amount share depends only on takeoutprice being non-zero, unlike its count
		// share.
		if (takeoutprice == 0) {
			outorder.setPriceper("0%");
		} else {
			outorder.setPriceper(Math.floor(takeoutprice
					/ (canorderallprice + takeoutprice)
					* 100) + "%");
		}
		outorder.setPrice(takeoutprice + "");

		takelist.add(inorder);
		takelist.add(outorder);

	}

	private List<TakeAndInOrder> takelist;
	private TakeAndInOrder inorder, outorder;
	private int page_on = 1;

	/**
	 * Pull-to-refresh never refetches in either mode; it only stops the indicators, with a toast
	 * in summary mode.
	 */
	@Override
	public void onRefresh() {
		if (which) {
			onLoad();
		} else {
			ToastUtil.makeLongText(ReportTakeAndInActivity.this, "没有更多数据");
			onLoad();
		}
	}

	@Override
	public void onLoadMore() {
		// Only the detail mode pages. page_on is raised on the main thread before the worker reads
		// it; type 1 keeps existing orders, and flag true routes the page through showLoadedPage,
		// which calls onLoad.
		if (which) {
			// The next page is fetched 700 ms later on a new thread started through the handler.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					page_on++;
					new Thread() {
						@Override
						public void run() {
							doGetRestOrderByInfo(rest_id, "4", page_on, 1, false,
									"orderTime", start + " 00:00:00", end
											+ " 23:59:59", "", true);
						}
					}.start();
				}
			}, 700);
		} else {
			// Summary mode has nothing to page, so it only stops the indicator.
			onLoad();
		}
	}

	/**
	 * Stops both indicators, so whichever gesture is active is cleared.
	 */
	private void onLoad() {
		list.stopRefresh();
		list.stopLoadMore();
	}
}
