/*
 * Shows a restaurant's per-dish sales report for a chosen date range, ordered by quantity or by
 * amount and optionally filtered by dish category. Taps in onClick and onItemClick start a
 * background thread that calls getDihseReport, which fetches JSON from ActionService and parses it
 * into DisheReport objects. The thread then posts GETDISHSUC or CHECKTYPE to Myhandler, which
 * installs the rows in the list view on the main thread and dismisses the progress dialog. Every
 * path shares the fields start, end, rest_id, the ischecked mode flag and the category lists that
 * the first GETDISHSUC fills. onCreate runs getinfo before any fetch because rest_id comes from
 * it, and it runs findview before setlistener.
 */
package service.jujutec.jucanbao.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.adapter.ReportGoodandStateAdapter;
import service.jujutec.jucanbao.bean.CanMenuType;
import service.jujutec.jucanbao.bean.DisheReport;
import service.jujutec.jucanbao.net.NetWorkAvaliable;
import service.jujutec.jucanbao.net.ToastUtil;
import service.jujutec.jucanbao.orderdishessqlite.DishTypesDao;
import service.jujutec.jucanbao.reportstatistics.GetReportRet;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.tablemanager.HomeActivity;
import service.jujutec.jucanbao.util.CustomProgressDialog;
import service.jujutec.jucanbao.util.LogUtil;
import service.jujutec.jucanbao.zxing.view.AbstractSpinerAdapter;
import service.jujutec.jucanbao.zxing.view.SpinerPopWindow;

/**
 * Listens for taps on its own views through onClick, and for category picks from the spinner popup
 * through onItemClick.
 */
public class ReportGoodsStateMentActivity extends Activity implements View.OnClickListener,AbstractSpinerAdapter.IOnItemSelectListener{

	/**
	 * Category row that opens the category popup and sets its width and anchor.
	 */
	private RelativeLayout fenlei;
	//获得当前日期
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Last dates picked in the two dialogs. Months are stored 1-based: the picker's monthOfYear
	 * plus one.
	 */
	int startY,startM,startD,endY,endM,endD;
	private TextView fromtime,totime,dishestypes,numormoney,isnumormoney;
	/**
	 * isMonth and isDay are zero-padded scratch strings shared by both pickers. start and end hold
	 * yyyy-MM-dd days, which every fetch widens to 00:00:00 and 23:59:59 so whole days are
	 * covered. rest_id is null if the preference is absent.
	 */
	private String isMonth,isDay,start,end,rest_id;
	private Button numbtn,moneybtn,back,home;
	private DishTypesDao dishtypesdao = new DishTypesDao();
	/**
	 * Display names for the category popup, kept index-aligned with dishtypesID. Index 0 is 全部,
	 * paired with an empty id.
	 */
	private List<String> dishtypes = new ArrayList<String>();
	private SpinerPopWindow mSpinerPopWindow;
	private PopupWindow popupWindow;
	private ListView lv;
	/**
	 * Each fetch replaces this with a new dialog, and the handler dismisses whichever one is
	 * current.
	 */
	private CustomProgressDialog dialog;
	private SharedPreferences sharedata;
	private TextView search_btn;
	private ReportGoodandStateAdapter adapter;
	/**
	 * Background threads replace this list before posting GETDISHSUC. CHECKTYPE refills it in
	 * place instead.
	 */
	private List<DisheReport> lists;
	private List<String> dishtypesID = new ArrayList<String>();
	/**
	 * GETDISHSUC means lists was reassigned and needs a new adapter. CHECKTYPE carries the fetched
	 * rows in msg.obj.
	 */
	private static final int GETDISHSUC = 0;
	private static final int CHECKTYPE = 1;
	/**
	 * The Handler is built with no Looper argument while the activity is constructed on the main
	 * thread. handleMessage therefore runs where views may be touched.
	 */
	private Handler handler = new Myhandler();
	private ImageView iv,ivnum,ivprice;
	private List<CanMenuType> menulist;
	/**
	 * true selects amount mode, which orders by countmoney. false selects quantity mode, which
	 * orders by countnum. The adapter also receives this flag.
	 */
	private boolean ischecked = false;
	/**
	 * Makes sure the category lists are filled only once, on the first GETDISHSUC.
	 */
	private boolean isfirst = true;
	private boolean isnum= false;
	private boolean ismoney = false;
	/**
	 * Direction toggles for the two header taps. Both start false, so the first tap sorts
	 * ascending.
	 */
	private boolean isclick = false;
	private boolean click = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_state_ment);
		//进度对话框
		dialog = CustomProgressDialog.createDialog(this);
		dialog.setMessage("正在加载请稍后...");
		dialog.show();

		// getinfo must precede the fetch thread, which reads rest_id. findview must precede
		// setlistener and the setText calls below.
		getinfo();
		findview();
		setlistener();
		// The first format is the on-screen label and the second is the form sent to the server.
		// Both dates start at today.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate =  new Date(System.currentTimeMillis());

		String fromDate = formatter.format(curDate);
		String isoDate = formatter2.format(curDate);
		fromtime.setText(fromDate);
		totime.setText(fromDate);
		start=isoDate;
		end=isoDate;
		// The initial load fetches the menu types and the report in descending quantity order with
		// an empty category id. Both results land in fields that the handler reads.
		if (NetWorkAvaliable.isNetworkAvailable(ReportGoodsStateMentActivity.this)){
		new Thread(new Runnable() {
			@Override
			public void run() {
			menulist = GetReportRet.GetMenuType(rest_id);
			lists =getDihseReport(rest_id, 0, start+" 00:00:00", end+" 23:59:59", "", false, "countnum");
				Message msg = new Message();
				msg.what = GETDISHSUC;
				handler.sendMessage(msg);
			}
		}).start();
		}else {
			// Without network nothing is loaded, so dishtypes stays empty and the category popup
			// shows no entries.
			dialog.dismiss();
			ToastUtil.makeLongText(ReportGoodsStateMentActivity.this, "请检查网络连接");
		}
	}

	/**
	 * Reads the restaurant id from the private "user" preferences, defaulting to null.
	 */
	private void getinfo(){
		sharedata=getSharedPreferences("user", Context.MODE_PRIVATE);
		rest_id=sharedata.getString("rest_id", null);
	}

	private void setlistener(){
		fenlei.setOnClickListener(this);
		fromtime.setOnClickListener(this);
		totime.setOnClickListener(this);
		numbtn.setOnClickListener(this);
		moneybtn.setOnClickListener(this);
		back.setOnClickListener(this);
		home.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		numormoney.setOnClickListener(this);
		isnumormoney.setOnClickListener(this);
	}

	/**
	 * When ischecked is true, 销售数量 goes on isnumormoney and 销售额 on numormoney. When it is false,
	 * the labels are swapped.
	 */
	public void setchangeview(){
		if (ischecked){
			isnumormoney.setText("销售数量");
			numormoney.setText("销售额");
		}else {
			numormoney.setText("销售数量");
			isnumormoney.setText("销售额");
		}
	}

	/**
	 * The initial icons show the quantity marker, matching ischecked starting false.
	 */
	private  void findview(){
		fenlei = (RelativeLayout) findViewById(R.id.fenlei);
		fromtime = (TextView) findViewById(R.id.search_from);
		totime = (TextView) findViewById(R.id.search_to);
		dishestypes = (TextView) findViewById(R.id.dishestypes);
		numormoney = (TextView) findViewById(R.id.numormoney);
		isnumormoney = (TextView) findViewById(R.id.isnumormoney);
		iv = (ImageView) findViewById(R.id.ivright);
		ivnum = (ImageView) findViewById(R.id.ivnum);
		ivprice = (ImageView) findViewById(R.id.ivprice);
		numbtn = (Button) findViewById(R.id.numbtn);
		moneybtn = (Button) findViewById(R.id.moneybtn);
		back = (Button) findViewById(R.id.service_back);
		home = (Button) findViewById(R.id.btn_home);
		search_btn = (TextView) findViewById(R.id.search_btn);
		lv = (ListView) findViewById(R.id.cusrequest);
		ivprice.setVisibility(View.INVISIBLE);
		ivnum.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.goods_state_ment, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.service_back:finish();break;
		case R.id.search_from:
			// Opens at the calendar field captured when the activity was created, not at the last
			// picked start date.
			DatePickerDialog dialong = new DatePickerDialog(ReportGoodsStateMentActivity.this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					System.out.println(year + monthOfYear + dayOfMonth);
					startY = year;
					// monthOfYear is 0-based. For example, monthOfYear 2 and dayOfMonth 5 give
					// startM 3, isMonth "03" and isDay "05", so start becomes yyyy-03-05.
					startM = monthOfYear+1;
					startD = dayOfMonth;
					isMonth = String.valueOf(startM);
					isDay = String.valueOf(startD);
					if (isMonth.length()==1){
						isMonth = "0"+isMonth;
					}else {
						isMonth = String.valueOf(startM);
					}

					if (isDay.length()==1){
						isDay ="0"+isDay;
					}else {
						isDay = String.valueOf(startD);
					}
					fromtime.setText(startY+"年"+isMonth+"月"+isDay+"日");
					// Only the next fetch uses the new start. Nothing reloads here and nothing
					// compares start with end.
					start = startY+"-"+isMonth+"-"+isDay;
				}

			},
					calendar.get(Calendar.YEAR),     //传入年份
					calendar.get(Calendar.MONTH), 		//传入月份
					calendar.get(Calendar.DAY_OF_MONTH)  //传入天数
			);

			dialong.show();
			break;
		case R.id.search_to:
			// The end picker opens at the current time on each tap.
			Calendar calendar2 = Calendar.getInstance();

			DatePickerDialog dialong2 = new DatePickerDialog(ReportGoodsStateMentActivity.this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

					endY = year;
					endM = monthOfYear+1;
					endD = dayOfMonth;
					isMonth = String.valueOf(endM);
					isDay = String.valueOf(endD);
					if (isMonth.length()==1){
						isMonth = "0"+isMonth;
					}else {
						isMonth = String.valueOf(endM);
					}
					if (isDay.length()==1){
						isDay ="0"+isDay;
					}else {
						isDay = String.valueOf(endD);
					}
					end = endY+"-"+isMonth+"-"+isDay;
					totime.setText(endY+"年"+isMonth+"月"+isDay+"日");
					System.out.println("=====end="+end);
				}
			},
					calendar2.get(Calendar.YEAR),     //传入年份
					calendar2.get(Calendar.MONTH), 		//传入月份
					calendar2.get(Calendar.DAY_OF_MONTH)  //传入天数
			);

			dialong2.show();

			break;
		case R.id.search_btn:
			// Re-runs the current mode with the current dates in descending order with an empty
			// category id. The result is unfiltered, whatever dishestypes shows. ischecked is
			// reassigned its existing value.
			if (NetWorkAvaliable.isNetworkAvailable(ReportGoodsStateMentActivity.this)){
				if (ischecked){
					//进度对话框
					dialog = CustomProgressDialog.createDialog(this);
					dialog.setMessage("正在加载请稍后...");
					dialog.show();
					ischecked = true;
					new Thread(new Runnable() {
						@Override
						public void run() {
							lists =getDihseReport(rest_id, 0, start+" 00:00:00", end+" 23:59:59", "", false, "countmoney");
							Message msg = new Message();
							msg.what = GETDISHSUC;
							handler.sendMessage(msg);
						}
					}).start();
				}else {
					dialog = CustomProgressDialog.createDialog(this);
					dialog.setMessage("正在加载请稍后...");
					dialog.show();
					ischecked = false;
					new Thread(new Runnable() {
						@Override
						public void run() {
							lists =getDihseReport(rest_id, 0, start + " 00:00:00", end + " 23:59:59", "", false, "countnum");
							Message msg = new Message();
							msg.what = GETDISHSUC;
							handler.sendMessage(msg);
						}
					}).start();
				}
			}else {
				ToastUtil.makeLongText(ReportGoodsStateMentActivity.this, "请检查网络连接");
			}
			break;
		case R.id.btn_home://点击“home"按钮后跳到主界面
			Intent intent = new Intent(ReportGoodsStateMentActivity.this, HomeActivity.class);
			startActivity(intent);
			finish();
			break;
		// Switches to quantity mode. Only the money button and the matching header remain enabled,
		// so the active mode's controls cannot be tapped again.
		case R.id.numbtn:
			if (NetWorkAvaliable.isNetworkAvailable(ReportGoodsStateMentActivity.this)) {
					dialog = CustomProgressDialog.createDialog(this);
					dialog.setMessage("正在加载请稍后...");
					dialog.show();
					ischecked = false;
					isnumormoney.setEnabled(false);
					ivprice.setVisibility(View.INVISIBLE);
					ivnum.setVisibility(View.VISIBLE);
					numormoney.setEnabled(true);
					new Thread(new Runnable() {
						@Override
						public void run() {
							lists = getDihseReport(rest_id, 0, start + " 00:00:00", end + " 23:59:59", "", false, "countnum");
							Message msg = new Message();
							msg.what = GETDISHSUC;
							handler.sendMessage(msg);
						}
					}).start();
					// Button states change right away, before the fetch thread has finished.
					numbtn.setEnabled(false);
					moneybtn.setEnabled(true);
				}else {
					ToastUtil.makeLongText(ReportGoodsStateMentActivity.this, "请检查网络连接");
				}
			break;
		// Mirror of numbtn for amount mode: it sets ischecked true, shows the price marker and
		// fetches ordered by countmoney.
		case R.id.moneybtn:
			if(NetWorkAvaliable.isNetworkAvailable(ReportGoodsStateMentActivity.this)) {
					dialog = CustomProgressDialog.createDialog(this);
					dialog.setMessage("正在加载请稍后...");
					dialog.show();
					ischecked = true;
					isnumormoney.setEnabled(true);
					numormoney.setEnabled(false);
					ivprice.setVisibility(View.VISIBLE);
					ivnum.setVisibility(View.INVISIBLE);
					new Thread(new Runnable() {
						@Override
					public void run() {

						lists = getDihseReport(rest_id, 0, start + " 00:00:00", end + " 23:59:59", "", false, "countmoney");
						Message msg = new Message();
						msg.what = GETDISHSUC;
						handler.sendMessage(msg);
					}
					}).start();
					numbtn.setEnabled(true);
					moneybtn.setEnabled(false);
				}else {
					ToastUtil.makeLongText(ReportGoodsStateMentActivity.this, "请检查网络连接");
				}
			break;
		// Builds a new popup on each tap from the current dishtypes. The popup is empty until the
		// first successful load. Picks come back through onItemClick.
		case R.id.fenlei:
			mSpinerPopWindow = new SpinerPopWindow(ReportGoodsStateMentActivity.this);
			mSpinerPopWindow.refreshData(dishtypes, 0);
			mSpinerPopWindow.setWidth(fenlei.getWidth());
			mSpinerPopWindow.setOutsideTouchable(false);
			mSpinerPopWindow.showAsDropDown(fenlei);
			mSpinerPopWindow.setItemListener(this);
			break;
		// Always re-sorts by quantity and alternates direction. With click false it fetches
		// ascending and sets click true, and the next tap fetches descending. It sets ischecked
		// false without touching button states or icons.
		case R.id.numormoney:
			if (click){
				//进度对话框
				dialog = CustomProgressDialog.createDialog(this);
				dialog.setMessage("正在加载请稍后...");
				dialog.show();
				ischecked = false;
			new Thread(new Runnable() {
				@Override
				public void run() {

					lists = getDihseReport(rest_id, 0, start + " 00:00:00", end + " 23:59:59", "",  false, "countnum");
					Message msg = new Message();
					msg.what = GETDISHSUC;
					handler.sendMessage(msg);
				}
			}).start();
				click=false;
		}else {
				dialog = CustomProgressDialog.createDialog(this);
				dialog.setMessage("正在加载请稍后...");
				dialog.show();
				ischecked = false;
				new Thread(new Runnable() {
					@Override
					public void run() {
						lists = getDihseReport(rest_id, 0, start + " 00:00:00", end + " 23:59:59", "",  true, "countnum");
						Message msg = new Message();
						msg.what = GETDISHSUC;
						handler.sendMessage(msg);
					}
				}).start();
				click= true;
			}
			break;
		// Same alternation as numormoney, but by amount. isclick false fetches ascending, true
		// fetches descending, and ischecked is forced true.
		case R.id.isnumormoney:
			if (isclick){
				dialog = CustomProgressDialog.createDialog(this);
				dialog.setMessage("正在加载请稍后...");
				dialog.show();
				ischecked = true;
				new Thread(new Runnable() {
					@Override
					public void run() {

						lists = getDihseReport(rest_id, 0, start + " 00:00:00", end + " 23:59:59", "", false, "countmoney");
						Message msg = new Message();
						msg.what = GETDISHSUC;
						handler.sendMessage(msg);
					}
				}).start();
				isclick=false;
			}else {
				dialog = CustomProgressDialog.createDialog(this);
				dialog.setMessage("正在加载请稍后...");
				dialog.show();
				ischecked = true;
				new Thread(new Runnable() {
					@Override
					public void run() {
						lists = getDihseReport(rest_id, 0, start + " 00:00:00", end + " 23:59:59", "", true, "countmoney");
						Message msg = new Message();
						msg.what = GETDISHSUC;
						handler.sendMessage(msg);
					}
				}).start();
				isclick= true;
			}
			break;
		}
	}

	@Override
	public void onItemClick(final int pos) {
		// pos indexes both dishtypes and dishtypesID, which the handler fills in step.
		if (pos >= 0 && pos <= dishtypes.size()) {
			//进度对话框
			dialog = CustomProgressDialog.createDialog(this);
			dialog.setMessage("正在加载请稍后...");
			dialog.show();
			// The label changes immediately, before the filtered rows arrive.
			dishestypes.setText(dishtypes.get(pos));
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Fetches into a separate list; CHECKTYPE refills the same list instance the
					// current adapter holds, so that adapter can be reused instead of a new one.
					final List<DisheReport> fetched = new ArrayList<DisheReport>();
					// Ordering follows the current mode and is always descending. The chosen
					// category id filters the rows.
					if (ischecked) {
						List<DisheReport> newlists = getDihseReport(rest_id, 0, start + " 00:00:00", end + " 23:59:59", dishtypesID.get(pos), false, "countmoney");
						fetched.addAll(newlists);
					} else {
						List<DisheReport> newlists =  getDihseReport(rest_id, 0, start + " 00:00:00", end + " 23:59:59", dishtypesID.get(pos),false, "countnum");
						fetched.addAll(newlists);
					}
					Message msg = new Message();
					msg.what = CHECKTYPE;
					msg.obj = fetched;
					handler.sendMessage(msg);
				}
			}).start();
		}else {
			ToastUtil.makeLongText(ReportGoodsStateMentActivity.this,"请选择正确的品类");
		}
	}

	/***
	 * 按时间段和品类获取菜品销售统计
	 */
	private List<DisheReport> getDihseReport(String res_id, int count_type, String start_time, String end_time,String dish_btype, boolean is_asc, String orderby)  {
		// The service call is synchronous, and every caller in this class runs it on a background
		// thread. count_type is always 0 here.
		List<DisheReport> list = new ArrayList<DisheReport>();
		try {
			String ret = ActionService.getService().getDisheForReportBy(res_id, count_type, start_time, end_time, dish_btype, is_asc, orderby);
			Log.i("zsj",ret);
			// A null response skips parsing and returns the empty list.
			if(ret != null)
			{
				// Expects Response.can_dishecount_list to be an array of objects. Each field is
				// read as a string, and a missing key throws into the catch below.
				JSONObject response = new JSONObject(ret).getJSONObject("Response");
				JSONArray can_dishesorder_list = response.getJSONArray("can_dishecount_list");
				for(int i=0;i<can_dishesorder_list.length();i++)
				{
					DisheReport order = new  DisheReport();
					JSONObject jsonItem = can_dishesorder_list.getJSONObject(i);
					Log.i("zsj", jsonItem.getString("dish_id"));
			    	order.setId(jsonItem.getString("id"));
			    	order.setDish_id(jsonItem.getString("dish_id"));
					order.setDish_name(jsonItem.getString("dish_name"));
					order.setRes_id(jsonItem.getString("res_id"));
					order.setCount_date(jsonItem.getString("count_date"));
					order.setCount_money(jsonItem.getString("count_money"));
					order.setCount_num(jsonItem.getString("count_num"));
					order.setDish_type(jsonItem.getString("dish_type"));
					order.setDishtype_name(jsonItem.getString("dishtype_name"));
					list.add(order);

				}
				return list;
			}
		}
		catch(Exception e)
		{
			// On any exception the method returns the list as collected so far. It is empty if the
			// failure came before the loop, or partial if one item failed midway.
			e.printStackTrace();
		}
		return list;
	}


	/**
	 * Runs on the main thread and applies results that the fetch threads left in lists or in
	 * msg.obj.
	 */
	class Myhandler extends Handler{
		public void handleMessage(android.os.Message msg) {

			switch (msg.what){
				case GETDISHSUC:
					// The new adapter wraps the current lists object, so later in-place CHECKTYPE
					// refills remain visible through it.
					adapter = new ReportGoodandStateAdapter(lists,ReportGoodsStateMentActivity.this,ischecked);
					lv.setAdapter(adapter);
					// Category lists come from the menulist fetched in onCreate. Index 0 pairs 全部
					// with an empty id, so choosing it repeats the unfiltered query.
					if (isfirst){
					dishtypes.add("全部");
					dishtypesID.add("");
					for (int i = 0;i <menulist.size();i++){
						dishtypesID.add(menulist.get(i).getId());
						dishtypes.add(menulist.get(i).getBtype_name());
					}
					isfirst=false;
					dialog.dismiss();
					}else {
						dialog.dismiss();
					}
					break;
				case CHECKTYPE:
					lists.clear();
					lists.addAll((List<DisheReport>) msg.obj);
					LogUtil.printContent(ReportGoodsStateMentActivity.this,lists.toString());
					// Resets the current adapter on the list view so it shows lists after it was
					// refilled above.
					lv.setAdapter(adapter);
					dialog.dismiss();
					break;
			}
		}

	}

}
