/*
 * Shows a report of returned dishes for a date range in two modes: whole orders (day_radio, type
 * 0) and single dishes (all_radio, type 1). startQuery starts ReportService with the range and
 * mode as intent extras and shows a progress dialog. The result list comes back through refresh,
 * which hands it to changeData and dismisses the dialog. changeData caches each mode's list so
 * switching radios can redisplay it without a new query. It parses per-dish rows on a worker
 * thread and posts them to mHandler with a sequence number, so only the newest parse reaches the
 * ListView.
 */
package service.jujutec.jucanbao.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.adapter.FoodReportAdapter;
import service.jujutec.jucanbao.base.BaseActivity;
import service.jujutec.jucanbao.bean.DishesOrderCan;
import service.jujutec.jucanbao.bean.VegetableMeal;
import service.jujutec.jucanbao.net.NetWorkAvaliable;
import service.jujutec.jucanbao.net.ToastUtil;
import service.jujutec.jucanbao.reportstatistics.ReportTyte;
import service.jujutec.jucanbao.service.ReportService;
import service.jujutec.jucanbao.tablemanager.HomeActivity;
import service.jujutec.jucanbao.util.CustomProgressDialog;
import service.jujutec.jucanbao.util.LogUtil;
import service.jujutec.jucanbao.util.MyDateUtil;

/**
 * 退菜报表
 */
public class ReprotRetreatFoodActivity extends BaseActivity implements
		View.OnClickListener {
	private View back_food_statistics_layout;
	private View vegetable_meal_layout;
	private ListView pay_report_lv;
	private TextView search_btn;
	private TextView search_from;
	private TextView search_to;
	private Button btn_search;
	private Button service_back;
	private RadioGroup food_rg;
	private RadioButton day_radio;
	private RadioButton all_radio;
	/**
	 * Scratch fields filled by the date picker callback in setDate.
	 */
	int startY;
	int startM;
	int startD;
	int endY;
	int endM;
	int endD;
	String start;
	String end;
	String isDay;
	String isMonth;
	/**
	 * Parsed per-dish rows; mHandler replaces this list each time a current parse result arrives.
	 */
	private List<VegetableMeal> vegetableMeals;
	/**
	 * Raw per-dish rows. It stays null until the first per-dish result arrives, so the all_radio
	 * branch can tell whether a query is still needed.
	 */
	private List<DishesOrderCan> foodStaticList;
	/**
	 * Whole-order rows. Null means never loaded; the day_radio branch uses it as a cache the same
	 * way.
	 */
	private List<?> tempList;
	private List<ReportTyte> adapterList;
	private FoodReportAdapter adapter;
	private String start_time;
	private String end_time;
	/**
	 * Static handle to the live activity; onDestroy clears it only if it still points to this
	 * instance.
	 */
	public static ReprotRetreatFoodActivity instance;
	private String res_id;
	private Intent service_2;// 退菜报表获取任务
	private CustomProgressDialog dialog;// 对话框
	// 选中状态  true:菜品    false:整单
	private boolean is_selected_statistics;
	private View num_ll,money_ll;
	private ImageView ivright_money,ivright_num;
	private boolean isclick_num;
	private boolean isclick_money;
	/**
	 * Sort key sent with whole-order queries; the num and money header clicks switch it between
	 * "countnum" and "countmoney".
	 */
	private String orderBy="countnum";
	/**
	 * Incremented for every per-dish parse. mHandler shows only the parse whose number matches the
	 * current value.
	 */
	private int parseSeq;
	private Calendar calendar = Calendar.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food_report);
		init();
		setListener();
		instance = this;
		// When no restaurant id is stored, res_id falls back to "0" and queries still go out with
		// that value.
		SharedPreferences preferences = getSharedPreferences("res_info",
				Context.MODE_PRIVATE);
		res_id = preferences.getString("res_id", "0");
	}

	public static ReprotRetreatFoodActivity getInstance() {
		return instance;
	}

	private void init() {
		num_ll = findViewById(R.id.num_ll);
		money_ll = findViewById(R.id.money_ll);
		ivright_money = (ImageView) findViewById(R.id.ivright_money);
		ivright_num = (ImageView) findViewById(R.id.ivright_num);
		search_btn = (TextView) findViewById(R.id.search_btn);
		search_from = (TextView) findViewById(R.id.search_from);
		search_to = (TextView) findViewById(R.id.search_to);
		service_back = (Button) findViewById(R.id.service_back);
		btn_search = (Button) findViewById(R.id.btn_search);
		food_rg = (RadioGroup) findViewById(R.id.food_rg);
		day_radio = (RadioButton) findViewById(R.id.day_radio);
		all_radio = (RadioButton) findViewById(R.id.all_radio);
		day_radio.setChecked(true);
		all_radio.setChecked(false);
		vegetable_meal_layout = findViewById(R.id.vegetable_meal_layout);
		back_food_statistics_layout = findViewById(R.id.back_food_statistics_layout);
		pay_report_lv = (ListView) findViewById(R.id.pay_report_lv);

		// 获取当前月
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DATE);
		search_to.setText(MyDateUtil.getStartDate(year, month, day));
		// Moves the calendar to day 1 of the same month, so start_time becomes the month's first
		// date.
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.getActualMinimum(Calendar.DATE));
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DATE);
		start_time = MyDateUtil.getStartDate(year, month, day);
		search_from.setText(start_time);
		end_time = search_to.getText().toString();
		vegetableMeals = new ArrayList<VegetableMeal>();
		adapterList = new ArrayList<ReportTyte>();
	}

	/**
	 * The Handler is created as a field on the main thread, so handleMessage runs there and can
	 * touch the ListView. what 0 shows tempList; what 1 carries a parsed list in obj and its parse
	 * number in arg1.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://整单
				adapter = new FoodReportAdapter(ReprotRetreatFoodActivity.this, tempList,is_selected_statistics);// 更新
				pay_report_lv.setAdapter(adapter);
				// 在这里涮新数据
				adapter.notifyDataSetChanged();
				break;
			case 1://菜品
				// A parse started before a newer one finishes late; its result is dropped so older
				// rows cannot overwrite newer ones.
				if (msg.arg1 != parseSeq) {
					break;
				}
				vegetableMeals = (List<VegetableMeal>) msg.obj;
				adapter = new FoodReportAdapter(ReprotRetreatFoodActivity.this, vegetableMeals,is_selected_statistics);// 更新
				pay_report_lv.setAdapter(adapter);
				// 在这里涮新数据
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}

	};
	private void setListener() {
		btn_search.setOnClickListener(this);
		service_back.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		search_from.setOnClickListener(this);
		search_to.setOnClickListener(this);
		num_ll.setOnClickListener(this);
		money_ll.setOnClickListener(this);
		food_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each branch sets the mode flag first, because changeData and the handler both
				// read is_selected_statistics to choose layout and parsing.
				switch (checkedId) {
				case R.id.day_radio:
					Log.i("zsj", "走这里1");
					is_selected_statistics = false;
					if (tempList==null) {
						if (NetWorkAvaliable.isNetworkAvailable(ReprotRetreatFoodActivity.this)) {
							startQuery(start_time, end_time, 0, 1, 10,false,orderBy);
						} else {
							ToastUtil.makeLongText(ReprotRetreatFoodActivity.this, "没有网络");
						}
					}else {
						// Cached whole-order rows are redrawn through changeData, which also
						// switches the header layouts.
						changeData(tempList);
					}
				
					break;
				case R.id.all_radio:
					Log.i("zsj", "走这里2");
					is_selected_statistics=true;
					if (foodStaticList==null) {
						if (NetWorkAvaliable.isNetworkAvailable(ReprotRetreatFoodActivity.this)) {
							startQuery(start_time, end_time, 1, 1, 10,false,orderBy);
						} else {
							ToastUtil.makeLongText(ReprotRetreatFoodActivity.this, "没有网络");
						}
					}else {
						changeData(foodStaticList);
					}
					break;

				default:
					break;
				}
			}
		});
	}
	/**
	 * 这是对Listview的数据源的改变
	 * @param list
	 */
	private void changeData(List<?> list) {
		// The list's element type differs from the current mode, for example when onStart's type 0
		// query returns while per-dish mode is selected. That list is only cached for the other
		// mode and is not displayed.
		if (is_selected_statistics && LogUtil.isNotEmpty(list)
				&& !(list.get(0) instanceof DishesOrderCan)) {
			tempList = list;
			return;
		}
		// The reverse case: per-dish rows that arrive while whole-order mode is active are kept in
		// foodStaticList without being shown.
		if (!is_selected_statistics && LogUtil.isNotEmpty(list)
				&& list.get(0) instanceof DishesOrderCan) {
			foodStaticList = (List<DishesOrderCan>) list;
			return;
		}
		// An adapter over adapterList is installed first; the real rows arrive later via mHandler,
		// after the parse or the what 0 message.
		adapter = new FoodReportAdapter(ReprotRetreatFoodActivity.this,
				adapterList,is_selected_statistics);
		pay_report_lv.setAdapter(adapter);
		if(is_selected_statistics){//菜品退菜
			back_food_statistics_layout.setVisibility(View.GONE);
			vegetable_meal_layout.setVisibility(View.VISIBLE);
			foodStaticList=(List<DishesOrderCan>) list;
			if (LogUtil.isNotEmpty(list)) {
				final List<DishesOrderCan> dishList = foodStaticList;
				// Captures the list and parse number as finals, so the worker thread reads a fixed
				// list and tags its result.
				final int seq = ++parseSeq;
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// Each parse builds a new list, so rows from an
						// earlier query are not repeated.
						List<DishesOrderCan> foodStaticList = dishList;
						List<VegetableMeal> vegetableMeals = new ArrayList<VegetableMeal>();
						for (int i = 0; i < foodStaticList.size(); i++) {
							// Several dishes arrive as ";"-separated entries, each a ","-separated
							// record. They are merged into one row with a combined name, total
							// count and total money.
							if (foodStaticList.get(i).getDishes().contains(";")) {
								String[] dishes = foodStaticList.get(i)
										.getDishes().split(";");
								String name = "";
								int num = 0;
								double money = 0;
								if (dishes.length > 0) {
									for (int j = 0; j < dishes.length; j++) {
										if (dishes[j].contains(",")) {
											String[] dishesChild = dishes[j]
													.split(",");

											// Only entries with at least 6 fields count: field 2
											// is the name, field 1 the count, field 3 the unit
											// price. For example,
											// "a,2,Fish,10.5,x,y;b,1,Rice,2,x,y" gives the name
											// "Fish、Rice", num 3 and money 2*10.5+1*2 = 23.0. A
											// non-numeric count or price makes valueOf throw,
											// ending the thread before any message is posted.
											if (dishesChild.length > 5) {
												name += dishesChild[2] + "、";
												num += Integer
														.valueOf(dishesChild[1]);
												money += Double
														.valueOf(dishesChild[3])
														* Integer
																.valueOf(dishesChild[1]);
											}
										}
									}
								}

								// The merged row is added even when no entry qualified, and then
								// shows an empty name, num 0 and money 0.0.
								VegetableMeal meal = new VegetableMeal();
								meal.setDate(MyDateUtil
										.getFormatTime(foodStaticList.get(i)
												.getUpdate_time()));
								if (name.length() > 0) {
									// 去掉末尾的分隔符
									name = name.substring(0, name.length() - 1);
								}
								Log.i("zsj", name);
								meal.setName(name);
								meal.setNum(num + "");
								meal.setMoney(money + "");
								meal.setRemark(foodStaticList.get(i).getRemark());
								vegetableMeals.add(meal);
							} else {
								// An entry without ";" is a single dish with the same field
								// layout. It is skipped entirely if it has no comma or fewer than
								// 6 fields.
								String single_dishes = foodStaticList.get(i)
										.getDishes();
								LogUtil.LogMsg("退菜报表的菜品解析single_dishes:"
										+ single_dishes);
								if (single_dishes
										.contains(",")) {
									String[] singles = single_dishes
											.split(",");

									VegetableMeal meal = new VegetableMeal();
									if (singles.length < 6) {
										continue;
									}
									meal.setDate(MyDateUtil
											.getFormatTime(foodStaticList.get(i)
													.getUpdate_time()));
									meal.setName(singles[2]);
									meal.setNum(singles[1]);
									// Money is the unit price times the count, for example
									// "12.5,..." with count 2 giving "25.0".
									meal.setMoney(Double.valueOf(singles[3])
											* Integer
													.valueOf(singles[1]) + "");
									meal.setRemark(foodStaticList.get(i).getRemark());
									vegetableMeals.add(meal);

								}

							}

						}
						// The message carries the parse number in arg1 so the handler can discard
						// stale results.
						mHandler.obtainMessage(1, seq, 0, vegetableMeals).sendToTarget();
					}
				}).start();
				
			}
		}else {//整单退菜
			back_food_statistics_layout.setVisibility(View.VISIBLE);
			vegetable_meal_layout.setVisibility(View.GONE);
			// An empty whole-order list posts nothing, so the adapter set above stays in place.
			if (LogUtil.isNotEmpty(list)) {
				tempList = list;
				mHandler.sendEmptyMessage(0);
			}
		}
	}

	public void startQuery(String start_time, String end_time, int type,
			int page_no,int page_size,boolean is_asc,String orderBy) {
		// Times are added so the range covers the start day from midnight through the end of the
		// last day.
		String s = start_time + " 00:00:00";
		String s1 = end_time + " 23:59:59";
		service_2 = new Intent(ReprotRetreatFoodActivity.this,
				ReportService.class);// 初始化退菜报表
		// Type 0 (task_type 5) carries the sort direction and key; type 1 (task_type 6) carries
		// paging instead and gets no sort extras. Any other type sends no task_type.
		if (type==0) {
			service_2.putExtra("task_type",5);// 获取退菜报表
			service_2.putExtra("is_asc",is_asc);
			service_2.putExtra("orderBy",orderBy);
		}else if (type==1) {
			service_2.putExtra("task_type",6);// 获取退菜报表
			service_2.putExtra("page_no",page_no);
			service_2.putExtra("page_size",page_size);
		}
		
		service_2.putExtra("activity_name","ReprotRetreatFoodActivity");
		service_2.putExtra("res_id",res_id);
		service_2.putExtra("start_time", s);
		service_2.putExtra("end_time", s1);
		// A new dialog replaces the field on each call, and refresh dismisses the one referenced
		// at that moment.
		dialog = CustomProgressDialog.createDialog(this);
		dialog.setMessage("正在获取退菜报表，请稍后...");
		dialog.show();
		this.startService(service_2);// 开启Service
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The app queries on every start, including a return from the background, and always uses
		// the whole-order mode regardless of the selected radio.
		if (NetWorkAvaliable.isNetworkAvailable(this)) {
			startQuery(start_time, end_time, 0, 1, 10,false,orderBy);
		} else {
			ToastUtil.makeLongText(ReprotRetreatFoodActivity.this, "没有网络");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// service_2 holds the last started intent; it is null if no query was ever started, for
		// example with no network.
		if (service_2 != null) {
			stopService(service_2);
		}
		if (instance == this) {
			instance = null;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.service_back:
			finish();
			break;
		case R.id.btn_search:
			// Despite its name, this button leaves the report for HomeActivity.
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.search_from:
			setDate(search_from);
			break;
		case R.id.search_to:
			setDate(search_to);
			break;
		case R.id.search_btn:
			// The range is re-read from the labels because setDate only changes the text. Picking
			// a date alone starts no query.
			start_time = search_from.getText().toString().trim();
			end_time = search_to.getText().toString().trim();
			Log.i("zsj", "start:" + start_time);
			Log.i("zsj", "end:" + end_time);
			Log.i("zsj", "测试时间：" + MyDateUtil.getQueryPayCurrentTime());
			if (is_selected_statistics) {//菜品
				if (vegetableMeals != null)
					vegetableMeals.clear();
				startQuery(start_time, end_time, 1, 1, 10, false, orderBy);

			}else {
				if (tempList != null)
					tempList.clear();// 清空tempList的内容，防止界面重复
				startQuery(start_time, end_time, 0, 1, 10, false, orderBy);
			}
			break;
		case R.id.num_ll:
			// The flag is read before toggling, so the icon matches the direction sent. The first
			// click sets up_2 and sends is_asc true; the next sets down_2 and sends false.
			if (isclick_num) {
				ivright_num.setBackground(getResources().getDrawable(R.drawable.down_2)); 
			}else {
				ivright_num.setBackground(getResources().getDrawable(R.drawable.up_2)); 
			}
			orderBy="countnum";
			isclick_num=!isclick_num;
			start_time = search_from.getText().toString().trim();
			end_time = search_to.getText().toString().trim();
			Log.i("zsj", "start:" + start_time);
			Log.i("zsj", "end:" + end_time);
			Log.i("zsj", "测试时间：" + MyDateUtil.getQueryPayCurrentTime());
			
			if (is_selected_statistics) {//菜品
				if (vegetableMeals != null)
					vegetableMeals.clear();
				startQuery(start_time, end_time, 1, 1, 10, isclick_num, orderBy);
			}else {
				if (tempList != null)
					tempList.clear();// 清空tempList的内容，防止界面重复
				startQuery(start_time, end_time, 0, 1, 10, isclick_num, orderBy);
			}
			break;
		case R.id.money_ll:
			// The money sort keeps its own direction flag, separate from the num sort, and
			// switches orderBy to "countmoney".
			if (isclick_money) {
				ivright_money.setBackground(getResources().getDrawable(R.drawable.down_2)); 
			}else {
				ivright_money.setBackground(getResources().getDrawable(R.drawable.up_2)); 
			}
			orderBy="countmoney";
			isclick_money=!isclick_money;
			start_time = search_from.getText().toString().trim();
			end_time = search_to.getText().toString().trim();
			Log.i("zsj", "start:" + start_time);
			Log.i("zsj", "end:" + end_time);
			Log.i("zsj", "测试时间：" + MyDateUtil.getQueryPayCurrentTime());
			if (is_selected_statistics) {//菜品
				if (vegetableMeals != null)
					vegetableMeals.clear();
				startQuery(start_time, end_time, 1, 1, 10, isclick_money, orderBy);
			}else {
				if (tempList != null)
					tempList.clear();// 清空tempList的内容，防止界面重复
				startQuery(start_time, end_time, 0, 1, 10, isclick_money, orderBy);
			}
			
			break;
		default:
			break;
		}
	}

	public void setDate(final TextView dateTv) {
		// The picker opens on the date held by the calendar field, which is taken when the
		// activity is constructed, not on the label's current date.
		DatePickerDialog dialong = new DatePickerDialog(
				ReprotRetreatFoodActivity.this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {

						System.out.println(year + monthOfYear + dayOfMonth);
						startY = year;
						// monthOfYear is zero-based, and single digits get a leading zero: month
						// index 2 and day 7 become "03" and "07".
						startM = monthOfYear + 1;
						startD = dayOfMonth;
						isMonth = startM + "";
						isDay = startD + "";

						if (isMonth.length() == 1) {
							isMonth = "0" + isMonth;
						} else {
							isMonth = startM + "";
						}

						if (isDay.length() == 1) {
							isDay = "0" + isDay;
						} else {
							isDay = startD + "";
						}

						dateTv.setText(startY + "-" + isMonth + "-" + isDay);

						start = startY + "-" + isMonth + "-" + isDay;

					}
				}, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dialong.show();
	}

	/**
	 * 退菜报表返回的数据刷新ui
	 */
	@Override
	public void refresh(List<?> list) {
		// changeData runs first so caching and display happen before the toast. The dialog from
		// the latest startQuery is then dismissed.
		changeData(list);
		if (!LogUtil.isNotEmpty(list)) {
			ToastUtil.makeLongText(ReprotRetreatFoodActivity.this, "没有数据");
		}
		dialog.dismiss();
	}
}
