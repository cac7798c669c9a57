/*
 * Shows a payment report grouped by payment method over a date range, either as a per-record list
 * or as a per-method summary. The two range text views default to the first day of the current
 * month through today. onStart and the search button start ReportService with those bounds, and
 * results come back through refresh, which replaces list and calls changeData. changeData picks
 * the header layout for the current mode and binds either list directly or the summary that
 * getStaticList builds into listStatic, while the method popup filters list into tempList.
 * Adapters are bound on the UI thread through handler messages 1, 2 and 3, each naming which of
 * the three lists to show.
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
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.adapter.PayReportAdapter;
import service.jujutec.jucanbao.bean.PayReprot;
import service.jujutec.jucanbao.net.NetWorkAvaliable;
import service.jujutec.jucanbao.net.ToastUtil;
import service.jujutec.jucanbao.reportstatistics.ReportRefresh;
import service.jujutec.jucanbao.service.ReportService;
import service.jujutec.jucanbao.tablemanager.HomeActivity;
import service.jujutec.jucanbao.util.CustomProgressDialog;
import service.jujutec.jucanbao.util.MyDateUtil;
import service.jujutec.jucanbao.util.PopWindow;

/**
 * 支付方式报表
 */
public class ReporPayActivity extends Activity implements View.OnClickListener,ReportRefresh{

	private TextView search_from;			
	private Button service_back;
	private TextView search_to;
	private TextView search_btn;
	/**
	 * Query bounds. Once a query starts, each holds the date text followed by a time that begins
	 * with "%20", e.g. the from date plus "%2000:00:00".
	 */
	private String start_time;
	private String end_time;
	private boolean is_selected_statistics;  //true是全部，false是汇总
	private RadioGroup food_rg;
	private RadioButton day_radio;
	private RadioButton all_radio;
	private PayReportAdapter adapter;
	private ListView pay_report_lv;
	/**
	 * list holds the records last passed to refresh. listStatic holds the per-method summary rows
	 * built from list. tempList, below, holds the popup's filtered subset.
	 */
	private List<PayReprot> list;
	private List<PayReprot> listStatic;
	private View vegetable_meal_layout;
	private View back_food_statistics_layout;
	private Intent service_2;
	private Button btn_search;
	private String res_id;
	/**
	 * Set by startQuery so that code outside the activity can reach it through getInstance;
	 * onDestroy clears it only while it still points at this activity.
	 */
	private static ReporPayActivity instance;
	private CustomProgressDialog dialog;
	private PopupWindow popupWindow;
	private List<PayReprot> tempList;


	/**
	 * Created in a field initializer, so it attaches to the looper of the thread that constructs
	 * the activity, which is the main thread. Background threads post here so the ListView is
	 * changed only on that thread. The message number selects the list to bind: 1 is the summary,
	 * 2 the full records, 3 the popup filter.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter = new PayReportAdapter(ReporPayActivity.this,	is_selected_statistics, listStatic);
				pay_report_lv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				adapter = new PayReportAdapter(ReporPayActivity.this,	is_selected_statistics, list);
				pay_report_lv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			case 3:
				adapter = new PayReportAdapter(ReporPayActivity.this,	is_selected_statistics, tempList);
				pay_report_lv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_report);
		init();
		setListener();
		// res_id is read after the views are set up but before onStart, which passes it to
		// startQuery. It falls back to "0" when the preference is missing.
		SharedPreferences preferences = this.getSharedPreferences("res_info",Context.MODE_PRIVATE);
		res_id = preferences.getString("res_id", "0");
	}
	// setContentView之后执行
	private void init() {
		search_from = (TextView) findViewById(R.id.search_from);
		search_to = (TextView) findViewById(R.id.search_to);
		search_btn = (TextView) findViewById(R.id.search_btn);
		service_back = (Button) findViewById(R.id.service_back);
		btn_search = (Button) findViewById(R.id.btn_search);
		food_rg=(RadioGroup) findViewById(R.id.pay_rg);
		day_radio = (RadioButton) findViewById(R.id.day_radio);
		all_radio = (RadioButton) findViewById(R.id.all_radio);
		// These checks run before setListener attaches the group listener, so startup does not
		// trigger changeData. The checked button matches is_selected_statistics, which defaults to
		// false.
		day_radio.setChecked(true);
		all_radio.setChecked(false);
		vegetable_meal_layout=findViewById(R.id.pay_vegetable_layout);
		back_food_statistics_layout=findViewById(R.id.pay_statistics_layout);
		pay_report_lv=(ListView) findViewById(R.id.pay_report_lv);
		// Both lists start empty, so the size checks in changeData and getStaticList work before
		// the first result arrives.
		list=new ArrayList<PayReprot>();
		listStatic=new ArrayList<PayReprot>();
		Calendar c = Calendar.getInstance();
		// The end date is today. c is then moved to the first day of the same month, so the
		// default range runs from month start to today.
		search_to.setText(MyDateUtil.getStartDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE)));
		// 此时 c 就是日历指向了当前日期
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.getActualMinimum(Calendar.DAY_OF_MONTH));
		start_time=MyDateUtil.getStartDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		search_from.setText(start_time);
		// end_time is read back from the view, so both bounds come from the text the user can
		// later edit.
		end_time=search_to.getText().toString();
		View pay_method_layout=findViewById(R.id.pay_method_layout);
		pay_method_layout.setOnClickListener(this);
	}
	/**
	 * Every click target here, plus the method row registered in init, routes to onClick below.
	 */
	private void setListener(){
		btn_search.setOnClickListener(this);
		service_back.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		search_from.setOnClickListener(this);
		search_to.setOnClickListener(this);
		//汇总和明细 的选择
		food_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each branch sets the mode flag before calling changeData, which reads it both
				// for the visible layout and for which list to bind.
				switch(checkedId){
				case R.id.day_radio:
					Log.i("zsj", "走这里1");
					is_selected_statistics=false;
					changeData();
					break;
				case R.id.all_radio:
					Log.i("zsj", "走这里2");
					is_selected_statistics=true;
					changeData();
					break;
				}
				
			}
		});
		
		
	}
	// 汇总和明细的数据更换
	private void changeData() {
		if(is_selected_statistics){  //走明细
			back_food_statistics_layout.setVisibility(View.VISIBLE);
			vegetable_meal_layout.setVisibility(View.GONE);
		}else{  //走汇总
			back_food_statistics_layout.setVisibility(View.GONE);
			vegetable_meal_layout.setVisibility(View.VISIBLE);
		}
		if(is_selected_statistics){ //全部
				if(listStatic.size()>0){
					listStatic.clear();
					}
				// An adapter over the just-cleared summary list is bound first. A background
				// thread then posts message 2, so the full record list replaces it on the UI
				// thread.
				adapter=new PayReportAdapter(ReporPayActivity.this,	is_selected_statistics, listStatic);
				pay_report_lv.setAdapter(adapter);
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						handler.sendEmptyMessage(2);
					}

				}).start();
			
		}else{ //汇总
			
				if(listStatic.size()>0){
					listStatic.clear();
					}
				// getStaticList rebuilds listStatic from list synchronously before the adapter is
				// created, so message 1 binds the finished summary.
				getStaticList();
				adapter=new PayReportAdapter(ReporPayActivity.this,	is_selected_statistics, listStatic);
				pay_report_lv.setAdapter(adapter);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The summary is computed on the UI thread before binding. The adapter is
						// then rebuilt on the UI thread through message 1.
						handler.sendEmptyMessage(1);
					}

				}).start();
				
		}
	}
	
	/**
	 * Groups list by its pay method code 0 to 7, counting orders and summing the parsed amounts
	 * for each code. A code that does not parse as an integer throws NumberFormatException. Codes
	 * outside 0 to 7 are skipped, yet they still count in list.size(), which is the denominator of
	 * every order share.
	 */
	public List<PayReprot>  getStaticList(){
		if(listStatic.size()>0){
			listStatic.clear();
		}
		int method;
		double order0_num=0.0;
		double order1_num=0.0;
		double order2_num=0.0;
		double order3_num=0.0;
		double order4_num=0.0;
		double order5_num=0.0;
		double order6_num=0.0;
		double order7_num=0.0;
		double pay_money0=0.0;
		double pay_money1=0.0;
		double pay_money2=0.0;
		double pay_money3=0.0;
		double pay_money4=0.0;
		double pay_money5=0.0;
		double pay_money6=0.0;
		double pay_money7=0.0;
		boolean pay_method_0=false,pay_method_1=false,pay_method_2=false,pay_method_3=false,pay_method_4=false,pay_method_5=false,pay_method_6=false,pay_method_7=false;
	    if(list.size()>0){
	    	for(int i=0;i<list.size();i++){
	    		Log.i("zsj", "方式："+list.get(i).getPay_mothod());
	    		method=Integer.valueOf(list.get(i).getPay_mothod());
	    		switch(method){
	    		case 0:
	    			pay_method_0=true;
	    			order0_num++;
	    			pay_money0+=Double.valueOf(list.get(i).getPay_money());
	    			break;
	    		case 1:
	    			pay_method_1=true;
	    			order1_num++;
	    			pay_money1+=Double.valueOf(list.get(i).getPay_money());
	    			break;
	    		case 2:
	    			pay_method_2=true;
	    			order2_num++;
	    			pay_money2+=Double.valueOf(list.get(i).getPay_money());
	    			break;
	    		case 3:
	    			pay_method_3=true;
	    			order3_num++;
	    			pay_money3+=Double.valueOf(list.get(i).getPay_money());
	    			break;
	    		case 4:
	    			pay_method_4=true;
	    			order4_num++;
	    			pay_money4+=Double.valueOf(list.get(i).getPay_money());
	    			break;
	    		case 5:
	    			pay_method_5=true;
	    			order5_num++;
	    			pay_money5+=Double.valueOf(list.get(i).getPay_money());
	    			break;
	    		case 6:
	    			pay_method_6=true;
	    			order6_num++;
	    			pay_money6+=Double.valueOf(list.get(i).getPay_money());
	    			break;
	    		case 7:
	    			pay_method_7=true;
	    			order7_num++;
	    			pay_money7+=Double.valueOf(list.get(i).getPay_money());
	    			break;
	    			
	    		}
	    	}
	    }
	    Log.i("zsj", "7:"+pay_money7);
		// Each total is made non-negative before the shares are taken. Example: records (code 1,
		// 10), (1, 30), (3, 20) and (7, -0.5) give pay_money1 40, pay_money3 20, pay_money7 0.5
		// and a total of 60.5.
		pay_money0= Math.abs(pay_money0);
		pay_money1= Math.abs(pay_money1);
		pay_money2= Math.abs(pay_money2);
		pay_money3= Math.abs(pay_money3);
		pay_money4= Math.abs(pay_money4);
		pay_money5= Math.abs(pay_money5);
		pay_money6= Math.abs(pay_money6);
		pay_money7= Math.abs(pay_money7);
	    // The pattern 0.0% multiplies by 100 and keeps one decimal. For code 1 in the example, the
	    // order share 2/4 becomes "50.0%" and the money share 40/60.5 becomes "66.1%". The counts
	    // are doubles, so the order number text reads "2.0".
	    DecimalFormat def = new DecimalFormat("0.0%");
	    double totol_money=pay_money0+pay_money1+pay_money2+pay_money3+pay_money4+pay_money5+pay_money6+pay_money7;
	    // Rows for codes that occurred are added first, in code order. A zero row follows for each
	    // code with no orders, so each code 0 to 7 gets exactly one row. In the example the row
	    // order is 1, 3, 7, then 0, 2, 4, 5, 6.
	    if(pay_method_0){
	    	PayReprot reprotStatic=new PayReprot();
	    	reprotStatic.setPay_mothod("银联");
	    	reprotStatic.setPay_order_num(""+order0_num);
	    	reprotStatic.setPay_order_Percentage(def.format(order0_num/list.size())+"");
	    	reprotStatic.setPay_totole_money(""+pay_money0);
	    	reprotStatic.setPay_totole_money_Percentage(def.format(pay_money0/totol_money)+"");
	    	listStatic.add(reprotStatic);
	    }
	    if(pay_method_1){
	    	PayReprot reprotStatic=new PayReprot();
	    	reprotStatic.setPay_mothod("支付宝");
	    	reprotStatic.setPay_order_num(""+order1_num);
	    	reprotStatic.setPay_order_Percentage(def.format(order1_num/list.size())+"");
	    	reprotStatic.setPay_totole_money(""+pay_money1);
	    	reprotStatic.setPay_totole_money_Percentage(def.format(pay_money1/totol_money)+"");
	    	listStatic.add(reprotStatic);
	    }	    
	    if(pay_method_2){
	    	PayReprot reprotStatic=new PayReprot();
	    	reprotStatic.setPay_mothod("微信");
	    	reprotStatic.setPay_order_num(""+order2_num);
	    	reprotStatic.setPay_order_Percentage(def.format(order2_num/list.size())+"");
	    	reprotStatic.setPay_totole_money(""+pay_money2);
	    	reprotStatic.setPay_totole_money_Percentage(def.format(pay_money2/totol_money)+"");
	    	listStatic.add(reprotStatic);
	    }
	    if(pay_method_3){
	    	PayReprot reprotStatic=new PayReprot();
	    	reprotStatic.setPay_mothod("现金");
	    	reprotStatic.setPay_order_num(""+order3_num);
	    	reprotStatic.setPay_order_Percentage(def.format(order3_num/list.size())+"");
	    	reprotStatic.setPay_totole_money(""+pay_money3);
	    	reprotStatic.setPay_totole_money_Percentage(def.format(pay_money3/totol_money)+"");
	    	listStatic.add(reprotStatic);
	    }
	    if(pay_method_4){
	    	PayReprot reprotStatic=new PayReprot();
	    	reprotStatic.setPay_mothod("会员卡支付");
	    	reprotStatic.setPay_order_num(""+order4_num);
	    	reprotStatic.setPay_order_Percentage(def.format(order4_num/list.size())+"");
	    	reprotStatic.setPay_totole_money(""+pay_money4);
	    	reprotStatic.setPay_totole_money_Percentage(def.format(pay_money4/totol_money)+"");
	    	listStatic.add(reprotStatic);
	    }	    
	    if(pay_method_5){
	    	PayReprot reprotStatic=new PayReprot();
	    	reprotStatic.setPay_mothod("折扣");
	    	reprotStatic.setPay_order_num(""+order5_num);
	    	reprotStatic.setPay_order_Percentage(def.format(order5_num/list.size())+"");
	    	reprotStatic.setPay_totole_money(""+pay_money5);
	    	reprotStatic.setPay_totole_money_Percentage(def.format(pay_money5/totol_money)+"");
	    	listStatic.add(reprotStatic);
	    }
	    if(pay_method_6){
	    	PayReprot reprotStatic=new PayReprot();
	    	reprotStatic.setPay_mothod("减免");
	    	reprotStatic.setPay_order_num(""+order6_num);
	    	reprotStatic.setPay_order_Percentage(def.format(order6_num/list.size())+"");
	    	reprotStatic.setPay_totole_money(""+pay_money6);
	    	reprotStatic.setPay_totole_money_Percentage(def.format(pay_money6/totol_money)+"");
	    	listStatic.add(reprotStatic);
	    }
	    if(pay_method_7){
	    	PayReprot reprotStatic=new PayReprot();
	    	reprotStatic.setPay_mothod("抹零");
	    	reprotStatic.setPay_order_num(""+order7_num);
	    	reprotStatic.setPay_order_Percentage(def.format(order7_num/list.size())+"");
	    	reprotStatic.setPay_totole_money(""+pay_money7);
	    	reprotStatic.setPay_totole_money_Percentage(def.format(pay_money7/totol_money)+"");
	    	listStatic.add(reprotStatic);
	    }
	    // With an empty list all eight codes take this zero path, so no division runs.
	    if(order0_num==0 ){
	    	PayReprot reprotStatic=new PayReprot();
	    	reprotStatic.setPay_mothod("银联");
	    	reprotStatic.setPay_order_num("0");
	    	reprotStatic.setPay_order_Percentage("0.0%");
	    	reprotStatic.setPay_totole_money("0.0");
	    	reprotStatic.setPay_totole_money_Percentage("0.0%");
	    	listStatic.add(reprotStatic);
	    }
	    if(order1_num==0 ){
	    	PayReprot reprotStatic=new PayReprot();
	    	reprotStatic.setPay_mothod("支付宝");
	    	reprotStatic.setPay_order_num("0");
	    	reprotStatic.setPay_order_Percentage("0.0%");
	    	reprotStatic.setPay_totole_money("0.0");
	    	reprotStatic.setPay_totole_money_Percentage("0.0%");
	    	listStatic.add(reprotStatic);
	    }
	    if(order2_num==0 ){
	    	PayReprot reprotStatic=new PayReprot();
	    	reprotStatic.setPay_mothod("微信");
	    	reprotStatic.setPay_order_num("0");
	    	reprotStatic.setPay_order_Percentage("0.0%");
	    	reprotStatic.setPay_totole_money("0.0");
	    	reprotStatic.setPay_totole_money_Percentage("0.0%");
	    	listStatic.add(reprotStatic);
	    }
	    if(order3_num==0){
	    	PayReprot reprotStatic=new PayReprot();
	    	reprotStatic.setPay_mothod("现金");
	    	reprotStatic.setPay_order_num("0");
	    	reprotStatic.setPay_order_Percentage("0.0%");
	    	reprotStatic.setPay_totole_money("0.0");
	    	reprotStatic.setPay_totole_money_Percentage("0.0%");
	    	listStatic.add(reprotStatic);
	    }
	    if(order4_num==0){
	    	PayReprot reprotStatic=new PayReprot();
	    	reprotStatic.setPay_mothod("会员");
	    	reprotStatic.setPay_order_num("0");
	    	reprotStatic.setPay_order_Percentage("0.0%");
	    	reprotStatic.setPay_totole_money("0.0");
	    	reprotStatic.setPay_totole_money_Percentage("0.0%");
	    	listStatic.add(reprotStatic);
	    }
	    if(order5_num==0){
	    	PayReprot reprotStatic=new PayReprot();
	    	reprotStatic.setPay_mothod("折扣");
	    	reprotStatic.setPay_order_num("0");
	    	reprotStatic.setPay_order_Percentage("0.0%");
	    	reprotStatic.setPay_totole_money("0.0");
	    	reprotStatic.setPay_totole_money_Percentage("0.0%");
	    	listStatic.add(reprotStatic);
	    }
	    if(order6_num==0){
	    	PayReprot reprotStatic=new PayReprot();
	    	reprotStatic.setPay_mothod("减免");
	    	reprotStatic.setPay_order_num("0");
	    	reprotStatic.setPay_order_Percentage("0.0%");
	    	reprotStatic.setPay_totole_money("0.0");
	    	reprotStatic.setPay_totole_money_Percentage("0.0%");
	    	listStatic.add(reprotStatic);
	    }
	    if(order7_num==0){
	    	PayReprot reprotStatic=new PayReprot();
	    	reprotStatic.setPay_mothod("抹零");
	    	reprotStatic.setPay_order_num("0");
	    	reprotStatic.setPay_order_Percentage("0.0%");
	    	reprotStatic.setPay_totole_money("0.0");
	    	reprotStatic.setPay_totole_money_Percentage("0.0%");
	    	listStatic.add(reprotStatic);
	    }
		return listStatic;
	}
	
	/**
	 * Returns null before any query has started, and after the activity that registered itself is
	 * destroyed.
	 */
	public static ReporPayActivity getInstance(){
		return instance;
	}
	/**
	 * Registers this activity as instance, then sends task_type 1 with res_id and both bounds to
	 * ReportService. Any progress dialog still showing is dismissed first, so only one is on
	 * screen; refresh dismisses the new one.
	 */
	public void startQuery(String start_time,String end_time){
		instance=this;
		service_2=new Intent(this,ReportService.class);
		service_2.putExtra("task_type", 1);
		service_2.putExtra("res_id", res_id);
		service_2.putExtra("start_time", start_time);
		service_2.putExtra("end_time", end_time);
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
		dialog=CustomProgressDialog.createDialog(this);
		dialog.setMessage("正在获取支付报表");
		dialog.show();
		startService(service_2);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the activity becomes visible, so the report is fetched again on return.
		// The two logs print the bounds from the previous query, before they are rebuilt.
		if(NetWorkAvaliable.isNetworkAvailable(this)){
			Log.i("zsj", "start:"+start_time);
			Log.i("zsj", "end:"+end_time);
			// "%20" is the URL encoding of a space, so each bound reads as the date, a space and a
			// time; together the bounds cover whole days.
			start_time=search_from.getText().toString().trim()+"%2000:00:00";
			end_time=search_to.getText().toString().trim()+"%2023:59:59";
			startQuery(start_time,end_time);
		}else{
			ToastUtil.makeLongText(this, "没有网络");
		}	
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(instance==this){
			instance=null;
		}
		// 无网络时从未启动过服务
		if(service_2!=null){
			stopService(service_2);
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.service_back:
			finish();
			break;
		// This button goes to HomeActivity and closes this screen; it does not run a search.
		case R.id.btn_search:
			Intent intent=new Intent(this,HomeActivity.class);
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
			start_time=search_from.getText().toString().trim();
			end_time=search_to.getText().toString().trim();
			start_time=start_time+"%2000:00:00";
			end_time=end_time+"%2023:59:59";
			Log.i("zsj", "查找:"+start_time);
			Log.i("zsj", "查找:"+end_time);
			// Clearing listStatic and binding an empty adapter blanks the list while the new query
			// runs. refresh then redraws it in the current mode.
			if(listStatic.size()>0){
				listStatic.clear();
				}
			adapter=new PayReportAdapter(ReporPayActivity.this,	is_selected_statistics, listStatic);
			pay_report_lv.setAdapter(adapter);
			startQuery(start_time,end_time);
			break;
		case R.id.pay_method_layout:
			// A fresh tempList is made each time the popup opens, because setMethodList clears it
			// before filling it. The popup appears below the tapped row, shifted 10 px right and 5
			// px down.
			tempList=new ArrayList<PayReprot>();
			popupWindow = PopWindow.createPayPopWindow(this,
				     new String[] { "银联", "支付宝", "微信","现金","会员","折扣","减免","抹零", "全部" },
				     myListener);
			popupWindow.showAsDropDown(v, 10, 5);
			break;
		}
	}
	 /**
	  * Handles a tap on a popup item. It filters by the item's view id, closes the popup, then
	  * posts message 3 to bind tempList.
	  */
	 private View.OnClickListener myListener = new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	setMethodList(v.getId());
		     popupWindow.dismiss();
		     handler.sendEmptyMessage(3);
		    }
		   };
	/**
	 * type is the id of the tapped popup view, compared directly with the pay method codes. Id 8
	 * binds list itself, and any other value keeps only the records whose code equals it. The
	 * empty adapter bound first blanks the view until message 3 arrives. When list is empty,
	 * tempList stays empty.
	 */
	private void setMethodList(int type){
		tempList.clear();
		adapter=new PayReportAdapter(this, is_selected_statistics, tempList);
		pay_report_lv.setAdapter(adapter);
		int method;
		if(list.size()>0){
			if(type==8){
				tempList=list;
			}else{
				for(int i=0;i<list.size();i++){
		    		method=Integer.valueOf(list.get(i).getPay_mothod());
		    		Log.i("zsj", "v"+method);
		    		if(method==type){
		    			tempList.add(list.get(i));
		    			Log.i("zsj", "v"+i);
		    		}	
		    	}
			}
			
		}
		// Shows a toast with the label of the chosen filter. An id outside 0 to 8 filters to
		// nothing and shows no toast.
		switch(type){
   		case 0:
   			ToastUtil.makeLongText(this, "银联");
   			break;
   		case 1:
   			ToastUtil.makeLongText(this, "支付宝");
   			break;
   		case 2:
   			ToastUtil.makeLongText(this, "微信");
   			break;
   		case 3:
   			ToastUtil.makeLongText(this, "现金");
   			break;
   		case 4:
   			ToastUtil.makeLongText(this, "会员卡支付");
   			break;
   		case 5:
   			ToastUtil.makeLongText(this, "折扣");
   			break;
   		case 6:
   			ToastUtil.makeLongText(this, "减免");
   			break;
   		case 7:
   			ToastUtil.makeLongText(this, "抹零");
   			break;
   		case 8:
   			ToastUtil.makeLongText(this, "全部");
   			break;
   		}
     
	}
	private Calendar calendar=Calendar.getInstance(); //记录当前日期
	int startY,startM,startD;
	int endY,endM,endD;
	String start,end;
	String isMonth,isDay;
	/**
	 * The picker opens on the date captured when the activity was created, not on the text already
	 * in dateTv. The chosen date is written back into that same view.
	 */
	public void setDate(final TextView dateTv){
		DatePickerDialog dialong=new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				System.out.println(year+monthOfYear+dayOfMonth);
				startY=year;
				// DatePicker months start at 0, so 1 is added. Month and day are then padded to
				// two digits, so month index 2 and day 5 become "03" and "05".
				startM=monthOfYear+1;
				startD=dayOfMonth;
				isMonth=startM+"";
				isDay=startD+"";
				if(isMonth.length()==1){
					isMonth="0"+isMonth;
				}else{
					isMonth=startM+"";
				}
				if(isDay.length()==1){
					isDay="0"+isDay;
				}else{
					isDay=startD+"";
				}
				
				dateTv.setText(startY+"-"+isMonth+"-"+isDay);
				start=startY+"-"+isMonth+"-"+isDay;
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialong.show();		
	}
	
	@Override
	public void refresh(List<?> tempList) {
		Log.i("zsj", "tempList走这里");
		dialog.dismiss();
		list.clear();
		list=(List<PayReprot>) tempList;
		changeData();
		if(tempList.size()<=0){
			ToastUtil.makeLongText(ReporPayActivity.this, "没有数据");
		}
	}
		
}
