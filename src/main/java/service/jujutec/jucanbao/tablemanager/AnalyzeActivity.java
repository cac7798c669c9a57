/*
 * Shows a restaurant's bill analysis as a list of per-period rows plus an appended totals row,
 * fetched over the network for a date range. onCreate resolves the restaurant id from the "user"
 * preferences, asking the server once when none is stored. It then fills the from and to labels
 * and starts a GetAnalyzeByTimeThread. The day, month and all radio buttons and the search button
 * start further fetches with new start and end values. Each fetch thread is handed the main-thread
 * handler, whose ANALYZE_FINISH branch replaces anaList, adds the totals row and rebinds the list;
 * tapping a row opens a detail dialog built from the same anaList entry.
 */
package service.jujutec.jucanbao.tablemanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.adapter.AnalyzeAdapter;
import service.jujutec.jucanbao.base.AppManager;
import service.jujutec.jucanbao.base.MyProgressDialog;
import service.jujutec.jucanbao.bean.Analyze;
import service.jujutec.jucanbao.net.NetWorkAvaliable;
import service.jujutec.jucanbao.net.ToastUtil;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.tablemanager.thread.GetAnalyzeByTimeThread;
import service.jujutec.jucanbao.tablemanager.thread.GetAnalyzeThread;
import service.jujutec.jucanbao.util.MyDateUtil;

/**
 * 账单分析
 * 
 */
@SuppressLint("ResourceAsColor")
public class AnalyzeActivity extends Activity implements OnClickListener {
	private ListView analyzeList;
	private AnalyzeAdapter adapter;

	/**
	 * Backing list shared by the handler, the adapters and showInfo; it is cleared and refilled in
	 * place rather than reassigned. After a successful load its last element is the totals row.
	 */
	private List<Analyze> anaList = new ArrayList<Analyze>();

	private ColorStateList csl;

	private Resources resource;
	private Button day, month, synthesize;
	private Button eatHere, eatTogo, bill, dishesClassify, service_2, table,
			serach;

	/**
	 * Zero-padded month and day strings built by the two date pickers; shared scratch values,
	 * overwritten by whichever picker fires last.
	 */
	private String isDay;
	private String isMonth;
	private TextView serachBtn;
	/**
	 * Holds result_flag from isRestManager; only set when no rest_id was stored.
	 */
	private int serverflag;
	private Button back;
	private RadioButton radio1;
	private RadioButton radio2;
	private RadioButton radio3;
	private RadioGroup radioGroup;
	/**
	 * Restaurant id passed to every fetch thread, read from preferences or, when empty there,
	 * taken as the first id of the server's comma-separated list. Stays null if neither yields
	 * one.
	 */
	private String rest_id;
	private String userid;
	private TextView from;
	private TextView to;

	/**
	 * True only after the month radio is chosen. It decides whether the search button sends month
	 * numbers via getMonthDate or the yyyy-MM-dd range, and the handler hands it to the adapter.
	 */
	private boolean is_month;

	private MyProgressDialog mydialog;

	/**
	 * Non-null while a detail or filter dialog is showing. The dismiss listeners reset it to null,
	 * and the list click handler checks it so a second tap cannot open a second dialog.
	 */
	private Dialog dlg;
	private AlertDialog.Builder builder;

	/**
	 * Year, one-based month and day picked in the from and to dialogs.
	 */
	int startY;
	int startM;
	int startD;
	int endY;
	int endM;
	int endD;
	private SharedPreferences sharedata;
	private String user;

	/**
	 * The fetch threads are constructed with ASK_FOR_ANALYZE, while the handler only acts on
	 * messages whose what is ANALYZE_FINISH. Any other what falls to the default branch and is
	 * ignored.
	 */
	public static final int ASK_FOR_ANALYZE = 10000;
	public static final int ANALYZE_FINISH = 10001;

	/**
	 * Created in a field initializer while the activity is built on the main thread, so it is
	 * bound to the main looper and handleMessage runs on the UI thread. Results posted during
	 * onCreate are processed only after onCreate returns, when analyzeList is already assigned.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ANALYZE_FINISH:
				if (mydialog != null) {
					mydialog.dismiss();
				}

				Object myObj = msg.obj;
				
				// A result counts as data only if its toString contains "date". A null result, or
				// anything else such as an empty List that prints as [], shows the no-records
				// toast and leaves the current list as it is.
				if (myObj != null && myObj.toString().contains("date")) {
					anaList.clear();
					anaList.addAll((List<Analyze>) msg.obj);
					// 末尾追加一行总计
					Analyze analyze = new Analyze();
					analyze.setDate("总计");
					// Totals row: sums the three counts and the price over every returned row.
					// Example: rows with order totals "3" and "5" and prices "12.5" and "7.5" give
					// "8" and "20.0", since the double is concatenated using its default string
					// form.
					int order_total = 0, order_check = 0, person_total = 0;
					double total_price = 0;
					// The fields are strings parsed with Integer.valueOf and Double.valueOf, so a
					// null or non-numeric value throws and stops the handler before the list is
					// rebound.
					for (int i = 0; i < anaList.size(); i++) {
						order_total += Integer.valueOf(anaList.get(i)
								.getOrder_num_total());
						order_check += Integer.valueOf(anaList.get(i)
								.getOrder_num_check());
						person_total += Integer.valueOf(anaList.get(i)
								.getPerson_num_total());
						total_price += Double.valueOf(anaList.get(i)
								.getTotal_price());
					}
					analyze.setOrder_num_total("" + order_total);
					analyze.setOrder_num_check("" + order_check);
					analyze.setPerson_num_total("" + person_total);
					analyze.setTotal_price("" + total_price);
					// Appended after the summing loop, so the totals row is never counted into
					// itself.
					anaList.add(anaList.size(), analyze);
					
					// A new adapter is built on every result, passing is_month and the current
					// start string; setAdapter then redraws the list.
					adapter = new AnalyzeAdapter(AnalyzeActivity.this, anaList,is_month,start);
					analyzeList.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else {
					ToastUtil.makeShortText(AnalyzeActivity.this, "没有找到相关记录...");
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Captured when the activity is created and never updated, so the from picker always opens on
	 * that creation-time date.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Range sent to GetAnalyzeByTimeThread. These are usually yyyy-MM-dd dates, but in month mode
	 * they are overwritten with month numbers such as "1" and "7". They keep those values until a
	 * picker or radio sets them again.
	 */
	String start;
	String end;

	/**
	 * Order matters here: rest_id must be resolved before the first fetch thread is started,
	 * because the thread receives it as a constructor argument.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_analyze2);
		AppManager.getAppManager().addActivity(this);

		sharedata = getSharedPreferences("user", Context.MODE_PRIVATE);
		user = sharedata.getString("username", null);
		userid = sharedata.getString("userid", null);
		rest_id = sharedata.getString("rest_id", null);
		// isRestManager performs its server call on the calling thread, so this lookup runs inside
		// onCreate, and only when no restaurant id is cached.
		if (TextUtils.isEmpty(rest_id)) {
			Message msg = isRestManager(userid);
			serverflag = msg.arg1;
			Editor editor = sharedata.edit();
			String restids = (String) msg.obj;
			if (!TextUtils.isEmpty(restids)) {
				// Keeps only the first id of the comma-separated list, e.g. "12,15" gives "12",
				// and caches it so later launches skip the lookup.
				rest_id = restids.split(",")[0];
				editor.putString("rest_id", rest_id);
				editor.commit();
			}
		}

		resource = getBaseContext().getResources();
		// Default text colour used to reset the filter dialog buttons that are not selected.
		csl = resource.getColorStateList(R.color.default_text);
		// 日 月 综合的初始化
		from = (TextView) findViewById(R.id.search_from);
		to = (TextView) findViewById(R.id.search_to);
		serach = (Button) findViewById(R.id.btn_search);
		serachBtn = (TextView) findViewById(R.id.search_btn);
		back = (Button) findViewById(R.id.service_back);

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		radio1 = (RadioButton) findViewById(R.id.day_radio);
		radio2 = (RadioButton) findViewById(R.id.month_radio);
		radio3 = (RadioButton) findViewById(R.id.all_radio);
		// Checked before the radio listener is attached below, so this initial check does not
		// trigger a fetch. The initial day-mode fetch is made directly in the block that follows.
		radio1.setChecked(true);


		// 默认网络获取账单分析列表
		if (NetWorkAvaliable.isNetworkAvailable(this)) {
			// Initial range runs from the first day of the current month to today. The yyyy年MM月dd日
			// text set first is replaced by the start label a few lines later.
			anaList.clear();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
			SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
			Date curDate = new Date(System.currentTimeMillis());
			String str = formatter.format(curDate);
			String str2 = formatter2.format(curDate);
			from.setText(str);
			to.setText(str);
			start = str2;
			end = str2;
			
			// Moves the calendar to day 1 of the current month, since
			// getActualMinimum(DAY_OF_MONTH) is 1. MyDateUtil.getStartDate then turns the year,
			// zero-based month and day into the start string.
			Calendar c = Calendar.getInstance();
			c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.getActualMinimum(Calendar.DAY_OF_MONTH));
			start = MyDateUtil.getStartDate(c.get(Calendar.YEAR),
					c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			from.setText(start);
			to.setText(str2);
			// The handler dismisses this progress dialog when the result arrives. It is
			// cancelable, so the user can also close it with back.
			mydialog = new MyProgressDialog(this, "正在获取分析列表...");
			mydialog.setCancelable(true);
			mydialog.setCanceledOnTouchOutside(false);
			mydialog.show();
			// 网络请求
			GetAnalyzeByTimeThread getana = new GetAnalyzeByTimeThread(handler,
					ASK_FOR_ANALYZE, rest_id, start, end);
			getana.start();
		} else {
			ToastUtil.makeShortText(this, "请检查网络连接");
		}

		// Found after the fetch thread starts. This works because the handler cannot run until
		// onCreate returns on the main thread.
		analyzeList = (ListView) findViewById(R.id.cusrequest);
		analyzeList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the detail dialog for the tapped row, which may be the totals row at the
				// end.
				if (dlg == null) {
					showInfo(position);
				}

			}
		});

		// Runs whether or not the network was available, so the labels and start/end always hold a
		// first-of-month-to-today range even when no fetch was made. Here the to label ends in
		// yyyy-MM-dd form.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		String str2 = formatter2.format(curDate);
		from.setText(str);
		to.setText(str2);
		start = str2;
		end = str2;
		
		Calendar c = Calendar.getInstance();
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.getActualMinimum(Calendar.DAY_OF_MONTH));
		start = MyDateUtil.getStartDate(c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		from.setText(start);
		// All label and button clicks are routed to onClick below, which switches on the view id.
		from.setOnClickListener(this);
		to.setOnClickListener(this);
		serach.setOnClickListener(this);
		serachBtn.setOnClickListener(this);
		back.setOnClickListener(this);
		// 日 月 综合监听
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Day mode clears the list, recomputes the range from first-of-month to
						// today and refetches. On this path the to label is filled from
						// MyDateUtil.getStartDate() with no arguments.
						if (checkedId == radio1.getId()) {
							radio1.setChecked(true);
							is_month = false;
							if (NetWorkAvaliable.isNetworkAvailable(AnalyzeActivity.this)) {
								anaList.clear();
								adapter = new AnalyzeAdapter(AnalyzeActivity.this, anaList);
								analyzeList.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
								SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
								Date curDate = new Date(System.currentTimeMillis());
								String str = formatter.format(curDate);
								String str2 = formatter2.format(curDate);
								from.setText(str);
								to.setText(str);
								start = str2;
								end = str2;
								
								Calendar c = Calendar.getInstance();
								c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
										c.getActualMinimum(Calendar.DAY_OF_MONTH));
								start = MyDateUtil.getStartDate(c.get(Calendar.YEAR),
										c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
								from.setText(start);
								to.setText(MyDateUtil.getStartDate());
								mydialog = new MyProgressDialog(AnalyzeActivity.this, "正在获取分析列表...");
								mydialog.setCancelable(true);
								mydialog.setCanceledOnTouchOutside(false);
								mydialog.show();
								// 网络请求
								GetAnalyzeByTimeThread getana = new GetAnalyzeByTimeThread(handler,
										ASK_FOR_ANALYZE, rest_id, start, end);
								getana.start();
							} else {
								ToastUtil.makeShortText(AnalyzeActivity.this, "请检查网络连接");
							}
						}
						if (checkedId == radio2.getId()) {
							radio2.setChecked(true);
							
							// Month mode sets the labels to the first and last day of the current
							// month in yyyy-MM-dd form, which getMonthDate later splits on dashes.
							is_month = true;
							if (NetWorkAvaliable.isNetworkAvailable(AnalyzeActivity.this)) {
								anaList.clear();
								adapter = new AnalyzeAdapter(AnalyzeActivity.this, anaList);
								analyzeList.setAdapter(adapter);
								adapter.notifyDataSetChanged();

								SimpleDateFormat format = new SimpleDateFormat(
										"yyyy-MM-dd");
								SimpleDateFormat format2 = new SimpleDateFormat(
										"yyyy年MM月dd日");
								Calendar c = Calendar.getInstance();
								// add(MONTH, 0) leaves the date as it is; only setting
								// DAY_OF_MONTH to 1 moves it.
								c.add(Calendar.MONTH, 0);
								c.set(Calendar.DAY_OF_MONTH, 1);
								String first = format.format(c.getTime());
								from.setText(format.format(c.getTime()));
								start = first;
								// Second calendar, moved to the month's last day, which is 28, 29,
								// 30 or 31 depending on month and year.
								Calendar ca = Calendar.getInstance();
								// 设置时间为每月最后一天
								ca.set(Calendar.DAY_OF_MONTH,
										ca.getActualMaximum(Calendar.DAY_OF_MONTH));
								String last = format.format(ca.getTime());
								to.setText(format.format(ca.getTime()));
								end = last;

								mydialog = new MyProgressDialog(AnalyzeActivity.this, "正在获取分析列表...");
								mydialog.setCancelable(true);
								mydialog.setCanceledOnTouchOutside(false);
								mydialog.show();

								// The dates above only fill the labels; what is sent is a pair of
								// month numbers. In the default Gregorian calendar
								// getActualMinimum(MONTH) is 0 (January), so start is "1". end is
								// the current zero-based month plus one, e.g. "7" in July, and the
								// extra argument 1 goes to the thread alongside them.
								start = ca.getActualMinimum(Calendar.MONTH)+1 +"";
								end = ca.get(Calendar.MONTH)+1 +"";
								Log.i("analyze", start);
								Log.i("analyze", end);
								// 网络请求
								GetAnalyzeByTimeThread getana = new GetAnalyzeByTimeThread(handler,
										ASK_FOR_ANALYZE, rest_id, start, end,1);
								getana.start();
							} else {
								ToastUtil.makeShortText(AnalyzeActivity.this, "请检查网络连接");
							}

						}
						// All mode clears the list before checking the network, unlike the day and
						// month branches, so without a network the list is left empty.
						if (checkedId == radio3.getId()) {
							radio3.setChecked(true);
							anaList.clear();
							is_month = false;
							adapter = new AnalyzeAdapter(AnalyzeActivity.this, anaList);
							analyzeList.setAdapter(adapter);
							adapter.notifyDataSetChanged();

							if (NetWorkAvaliable.isNetworkAvailable(AnalyzeActivity.this)) {
								SimpleDateFormat format = new SimpleDateFormat(
										"yyyy-MM-dd");
								SimpleDateFormat format2 = new SimpleDateFormat(
										"yyyy年MM月dd日");
								Calendar c = Calendar.getInstance();
								String first = format.format(c.getTime());
								from.setText(format2.format(c.getTime()));
								start = first;
								// ca is moved to the last day of the current week.
								// getActualMaximum(DAY_OF_WEEK) is 7, Saturday, and setting
								// DAY_OF_WEEK stays in the same week as the calendar's locale
								// defines it.
								Calendar ca = Calendar.getInstance();
								// 设置时间为每周最后一天
								ca.set(Calendar.DAY_OF_WEEK,
										ca.getActualMaximum(Calendar.DAY_OF_WEEK));
								String last = format.format(ca.getTime());
								Log.i("analyze", "last:"+last);
								last = MyDateUtil.getStartDate(ca.get(Calendar.YEAR),
										ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH)+1);
								Log.i("analyze", "last:"+last);
								// The labels show today and that week's last day in yyyy年MM月dd日
								// form.
								to.setText(format2.format(ca.getTime()));
								// The range actually sent runs from first to last. last ends up as
								// today. first becomes day 1 of today's month, because
								// getActualMinimum(DAY_OF_WEEK) is 1. The value computed for last
								// above only reaches the log.
								last = first;
								first = MyDateUtil.getStartDate(c.get(Calendar.YEAR),
										c.get(Calendar.MONTH), ca.getActualMinimum(Calendar.DAY_OF_WEEK));
								mydialog = new MyProgressDialog(AnalyzeActivity.this, "正在获取分析列表...");
								mydialog.setCancelable(true);
								mydialog.setCanceledOnTouchOutside(false);
								mydialog.show();

								// 网络请求
								GetAnalyzeByTimeThread getana = new GetAnalyzeByTimeThread(handler,
										ASK_FOR_ANALYZE, rest_id, first, last);
								getana.start();
							} else {
								ToastUtil.makeShortText(AnalyzeActivity.this, "请检查网络连接");
							}
						}

					}
				});

	}

	/**
	 * Single click handler for the screen's labels and buttons and for the filter dialog's
	 * buttons; it switches on the clicked view id.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.service_back:
			// Finishing is delegated to AppManager, which holds this activity because onCreate
			// registered it.
			AppManager.getAppManager().finishActivity();
			break;
		case R.id.btn_search:
			// Opens HomeActivity and finishes this one, so pressing back there does not return
			// here.
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.day:

			day.setBackgroundResource(R.drawable.deal);
			month.setBackgroundResource(R.drawable.undeal);
			synthesize.setBackgroundResource(R.drawable.undeal);

			mydialog = new MyProgressDialog(AnalyzeActivity.this, "正在获取菜品列表...");
			mydialog.setCancelable(true);
			mydialog.setCanceledOnTouchOutside(false);
			mydialog.show();

			new GetAnalyzeThread(handler, ASK_FOR_ANALYZE, rest_id).start();
			break;

		case R.id.month:

			month.setBackgroundResource(R.drawable.deal);
			day.setBackgroundResource(R.drawable.undeal);
			synthesize.setBackgroundResource(R.drawable.undeal);

			// Range from the first to the last day of the current month. first and last go to the
			// thread in yyyy-MM-dd form, while the labels show yyyy年MM月dd日.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat format2 = new SimpleDateFormat("yyyy年MM月dd日");
			Calendar c = Calendar.getInstance();
			c.add(Calendar.MONTH, 0);
			c.set(Calendar.DAY_OF_MONTH, 1);
			String first = format.format(c.getTime());
			from.setText(format2.format(c.getTime()));
			start = first;
			Calendar ca = Calendar.getInstance();
			// 设置时间为每月最后一天
			ca.set(Calendar.DAY_OF_MONTH,
					ca.getActualMaximum(Calendar.DAY_OF_MONTH));
			String last = format.format(ca.getTime());
			to.setText(format2.format(ca.getTime()));
			end = last;

			mydialog = new MyProgressDialog(AnalyzeActivity.this, "正在获取分析列表...");
			mydialog.setCancelable(true);
			mydialog.setCanceledOnTouchOutside(false);
			mydialog.show();

			new GetAnalyzeByTimeThread(handler, ASK_FOR_ANALYZE, rest_id, first,
					last).start();
			
			break;
		case R.id.synthesize:
			synthesize.setBackgroundResource(R.drawable.deal);
			day.setBackgroundResource(R.drawable.undeal);
			month.setBackgroundResource(R.drawable.undeal);

			break;
		case R.id.search_from:
			// The picker opens on the date captured in the calendar field. Its month values are
			// zero-based, hence the plus one below.
			DatePickerDialog dialong = new DatePickerDialog(
					AnalyzeActivity.this, new OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {

							System.out.println(year + monthOfYear + dayOfMonth);
							startY = year;
							startM = monthOfYear + 1;
							startD = dayOfMonth;
							isMonth = startM + "";
							isDay = startD + "";
							// Zero-pads one-digit values, e.g. month 3 and day 9 become "03" and
							// "09", so start reads yyyy-MM-dd. The else branches rebuild the same
							// string.
							if (isMonth.length() == 1) {
								isMonth = 0 + isMonth;
							} else {
								isMonth = startM + "";
							}
							if (isDay.length() == 1) {
								isDay = 0 + isDay;
							} else {
								isDay = startD + "";
							}

							// Only sets start and the label; no fetch is made until the search
							// button is pressed.
							from.setText(startY + "-" + isMonth + "-" + isDay);
							start = startY + "-" + isMonth + "-" + isDay;
						}
					}, calendar.get(Calendar.YEAR), calendar
							.get(Calendar.MONTH), calendar
							.get(Calendar.DAY_OF_MONTH));
			dialong.show();
			break;
		case R.id.search_to:
			// Unlike the from picker, this one opens on the current date at click time.
			Calendar calendar2 = Calendar.getInstance();
			DatePickerDialog dialong2 = new DatePickerDialog(
					AnalyzeActivity.this, new OnDateSetListener() {

						@SuppressLint("SimpleDateFormat")
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {

							endY = year;
							endM = monthOfYear + 1;
							endD = dayOfMonth;
							isMonth = endM + "";
							isDay = endD + "";
							if (isMonth.length() == 1) {
								isMonth = 0 + isMonth;
							} else {
								isMonth = endM + "";
							}
							if (isDay.length() == 1) {
								isDay = 0 + isDay;
							} else {
								isDay = endD + "";
							}
							// Same zero-padding as the from picker, so end takes yyyy-MM-dd form.
							end = endY + "-" + isMonth + "-" + isDay;
							to.setText(endY + "-" + isMonth + "-" + isDay);
							System.out.println("=====end=" + end);
						}
					}, calendar2.get(Calendar.YEAR), calendar2
							.get(Calendar.MONTH), calendar2
							.get(Calendar.DAY_OF_MONTH));
			dialong2.show();
			break;

		case R.id.search_btn:// 搜索
			// The list is emptied and rebound before validation, so even a rejected search clears
			// what was shown.
			if (anaList.size() > 0) {
				anaList.clear();
			}
			adapter = new AnalyzeAdapter(AnalyzeActivity.this, anaList);
			analyzeList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			if (start == null) {
				ToastUtil.makeShortText(AnalyzeActivity.this, "请选择开始时间");
				return;
			} else if (end == null) {

				ToastUtil.makeShortText(AnalyzeActivity.this, "请选择结束时间");
				return;
			} else {
				mydialog = new MyProgressDialog(AnalyzeActivity.this,
						"正在获取分析列表...");
				mydialog.setCancelable(true);
				mydialog.setCanceledOnTouchOutside(false);
				mydialog.show();

				// 日 、月、综合分析的判断
				anaList.clear();
				adapter = new AnalyzeAdapter(AnalyzeActivity.this, anaList);
				analyzeList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// Month mode sends the month parts of the two labels. Otherwise start and end are
				// sent as they stand, in whatever form the last radio or picker left them.
				if (is_month) {
					
					getMonthDate();
					
				} else {
					// 根据所选的时间查询账单分析
					new GetAnalyzeByTimeThread(handler, ASK_FOR_ANALYZE,
							rest_id, start, end).start();

				}

			}

			break;

		// Filter dialog buttons from showExitGameAlert: each one highlights itself, resets the
		// rest of its group to the default colour and records a label in hereOrToGo or billType.
		case R.id.radio1:
			eatHere.setBackgroundResource(R.drawable.back2);
			eatHere.setTextColor(Color.WHITE);

			eatTogo.setBackgroundResource(R.drawable.back1);
			eatTogo.setTextColor(csl);
			hereOrToGo = "堂食";
			System.out.println(hereOrToGo);
			break;

		case R.id.radio2:
			eatTogo.setBackgroundResource(R.drawable.back2);
			eatTogo.setTextColor(Color.WHITE);

			eatHere.setBackgroundResource(R.drawable.back1);
			eatHere.setTextColor(csl);
			hereOrToGo = "外卖";
			System.out.println(hereOrToGo);
			break;

		// By bill, by dish category, by waiter and by table form one group of four; only one is
		// highlighted at a time.
		case R.id.radio4:

			bill.setBackgroundResource(R.drawable.back2);
			bill.setTextColor(Color.WHITE);

			dishesClassify.setBackgroundResource(R.drawable.back1);
			dishesClassify.setTextColor(csl);
			service_2.setBackgroundResource(R.drawable.back1);
			service_2.setTextColor(csl);
			table.setBackgroundResource(R.drawable.back1);
			table.setTextColor(csl);

			billType = "按账单";
			System.out.println(billType);
			break;

		case R.id.radio5:

			dishesClassify.setBackgroundResource(R.drawable.back2);
			dishesClassify.setTextColor(Color.WHITE);

			table.setBackgroundResource(R.drawable.back1);
			table.setTextColor(csl);
			service_2.setBackgroundResource(R.drawable.back1);
			service_2.setTextColor(csl);
			bill.setBackgroundResource(R.drawable.back1);
			bill.setTextColor(csl);

			billType = "按菜品分类";
			System.out.println(billType);
			break;

		case R.id.radio6:

			service_2.setBackgroundResource(R.drawable.back2);
			service_2.setTextColor(Color.WHITE);

			table.setBackgroundResource(R.drawable.back1);
			table.setTextColor(csl);
			dishesClassify.setBackgroundResource(R.drawable.back1);
			dishesClassify.setTextColor(csl);
			bill.setBackgroundResource(R.drawable.back1);
			bill.setTextColor(csl);

			billType = "按服务员";
			System.out.println(billType);
			break;
		case R.id.radio7:
			table.setBackgroundResource(R.drawable.back2);
			table.setTextColor(Color.WHITE);

			dishesClassify.setBackgroundResource(R.drawable.back1);
			dishesClassify.setTextColor(csl);
			service_2.setBackgroundResource(R.drawable.back1);
			service_2.setTextColor(csl);
			bill.setBackgroundResource(R.drawable.back1);
			bill.setTextColor(csl);

			billType = "按桌台";
			System.out.println(billType);
			break;

		default:
			break;
		}

	}

	// 按月查询：取起止日期中的月份
	private void getMonthDate() {
		// Takes the second dash-separated field of each label, e.g. a label ending in -03-01 gives
		// "03". Both labels must therefore be in yyyy-MM-dd form, as the month radio and the
		// pickers leave them.
		Log.i("analyze", start);
		start = from.getText().toString().split("-")[1];
		end = to.getText().toString().split("-")[1];
		// 网络请求
		GetAnalyzeByTimeThread getana = new GetAnalyzeByTimeThread(handler,
				ASK_FOR_ANALYZE, rest_id, start, end,1);
		getana.start();
	}

	/**
	 * Filter choices from the dialog; null until a button is pressed and reset to the empty string
	 * on confirm.
	 */
	String hereOrToGo;

	String billType;

	/**
	 * Builds the filter dialog pinned near the top of the screen and wires its six option buttons
	 * to onClick. On confirm it shows the two choices as a toast and clears them.
	 */
	private void showExitGameAlert() {
		builder = new AlertDialog.Builder(this);
		dlg = builder.create();
		dlg.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Clearing dlg lets the list's click handler open a dialog again.
				dlg.dismiss();
				dlg = null;
			}
		});
		dlg.show();

		// The layout is set on the window after show(), because AlertDialog installs its own
		// content when first shown and would replace a layout set earlier.
		Window window = dlg.getWindow();
		// 设置弹出框样式
		window.setContentView(R.layout.siftdialog);
		WindowManager.LayoutParams lp = window.getAttributes();
		// gravity_top 或gravity_center 或gravity_top等
		window.setGravity(Gravity.TOP);
		// With top gravity, y is an offset of 200 pixels down from the top edge.
		lp.y = 200;
		window.setAttributes(lp);

		// 获取按钮
		TextView quxiao = (TextView) window.findViewById(R.id.quxiao);
		TextView queding = (TextView) window.findViewById(R.id.queding);
		eatHere = (Button) window.findViewById(R.id.radio1);
		eatTogo = (Button) window.findViewById(R.id.radio2);
		bill = (Button) window.findViewById(R.id.radio4);
		table = (Button) window.findViewById(R.id.radio7);
		dishesClassify = (Button) window.findViewById(R.id.radio5);
		service_2 = (Button) window.findViewById(R.id.radio6);

		eatHere.setOnClickListener(this);
		eatTogo.setOnClickListener(this);
		bill.setOnClickListener(this);
		table.setOnClickListener(this);
		dishesClassify.setOnClickListener(this);
		service_2.setOnClickListener(this);

		// 设置按钮监听
		quxiao.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		queding.setOnClickListener(new OnClickListener() {

			@SuppressLint("ShowToast")
			public void onClick(View v) {
				// Concatenation turns an unset choice into the text "null".
				Toast.makeText(AnalyzeActivity.this, hereOrToGo + billType, 3)
						.show();
				hereOrToGo = "";
				billType = "";
				dlg.dismiss();
			}

		});
	}

	/**
	 * 查询用户是否为餐厅管理者，arg1 为结果标志，obj 为餐厅id列表
	 */
	protected Message isRestManager(String user_id) {
		// Returns a Message only as a holder: arg1 carries result_flag and obj the restIds string.
		// On a null reply or any exception, including JSON without Response, result_flag or
		// restIds, it comes back with arg1 0 and obj null.
		Message msg = new Message();
		ActionService service = ActionService.getService();
		try {
			String ret = service.isRestManage(user_id);
			Log.v("ret", ret);
			if (ret != null) {
				// Expects a JSON object whose Response member holds result_flag and restIds.
				JSONObject response = new JSONObject(ret).getJSONObject("Response");
				int result_flag = response.getInt("result_flag");
				String serverrestid = response.getString("restIds");
				msg.arg1 = result_flag;
				msg.obj = serverrestid;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}

	// 显示加载对话框
	private void showLoadingDialog() {
		// Same setup as the other progress dialogs, with a different message.
		mydialog = new MyProgressDialog(AnalyzeActivity.this, "更新列表......");
		mydialog.setCancelable(true);
		mydialog.setCanceledOnTouchOutside(false);
		mydialog.show();

	}

	// 显示详细信息
	private void showInfo(int position) {
		// Detail dialog sized to 70% of the screen width and 30% of its height, filled from the
		// tapped anaList entry.
		builder = new AlertDialog.Builder(this);
		dlg = builder.create();
		dlg.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				dlg.dismiss();
				dlg = null;
			}
		});
		dlg.show();
		// Touching outside closes it, which fires the dismiss listener and clears dlg.
		dlg.setCanceledOnTouchOutside(true);
		Window window = dlg.getWindow();
		// 设置弹出框样式
		window.setContentView(R.layout.show_analy_dialog);

		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeigh = dm.heightPixels;
		// Example: a 1080 by 1920 pixel screen gives a 756 by 576 dialog.
		lp.width = (int) (screenWidth * 0.7);
		lp.height = (int) (screenHeigh * 0.3);
		window.setAttributes(lp);

		TextView date = (TextView) window.findViewById(R.id.dateinfo);
		TextView orderToal = (TextView) window.findViewById(R.id.order_total);
		TextView orderCheck = (TextView) window.findViewById(R.id.order_check);
		TextView orderFinsih = (TextView) window.findViewById(R.id.order_finish);
		TextView orderCancel = (TextView) window.findViewById(R.id.order_cancel);

		TextView personNum = (TextView) window.findViewById(R.id.person_num);
		TextView totalPrice = (TextView) window.findViewById(R.id.total_price);
		TextView takePrice = (TextView) window.findViewById(R.id.takeout_price);

		// The handler sets only the date, the two order counts, the person count and the price on
		// the totals row. For that row the finish, cancel and takeout fields show whatever a new
		// Analyze object holds.
		date.setText(anaList.get(position).getDate() + "订单统计详情");
		orderToal.setText(anaList.get(position).getOrder_num_total());
		orderCheck.setText(anaList.get(position).getOrder_num_check());
		orderFinsih.setText(anaList.get(position).getOrder_num_finish());
		orderCancel.setText(anaList.get(position).getOrder_num_cancel());

		personNum.setText(anaList.get(position).getPerson_num_total());
		totalPrice.setText(anaList.get(position).getTotal_price() + "元");
		takePrice.setText(anaList.get(position).getTakeout_total_price() + "元");

	}
}
