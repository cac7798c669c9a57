/*
 * Shift handover report screen with three tabs, each a radio button that shows one of three
 * layouts through changeRadio. The field type remembers the current tab so refresh can redraw it
 * after data arrives. Each onStart checks the network and, when it is available, shows a progress
 * dialog and starts ReportService with task_type 2. refresh closes that dialog and, for a
 * non-empty list, re-applies the current tab. The handover tab's list shows six placeholder
 * TransfReport objects built in init.
 */
package service.jujutec.jucanbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.adapter.ReportTransfAdapter;
import service.jujutec.jucanbao.base.BaseActivity;
import service.jujutec.jucanbao.bean.TransfReport;
import service.jujutec.jucanbao.net.NetWorkAvaliable;
import service.jujutec.jucanbao.net.ToastUtil;
import service.jujutec.jucanbao.service.ReportService;
import service.jujutec.jucanbao.util.CustomProgressDialog;
import service.jujutec.jucanbao.util.LogUtil;

public class MoreTransfActivity extends BaseActivity{
	private View staff_layout,today_layout,succession_layout;
	private ListView succession_lv;
	private RadioButton staff_shift_rb,today_statistics_rb,succession_rb;
	private RadioGroup transf_rg;
	//当前显示的页面类型，默认是1
	private int type = 1;
	private Intent service_2;
	private ReportTransfAdapter adapter;
	private List<TransfReport> list;
	private CustomProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transf);
		init();
		setListerner();
		setOnClick(this);	
		// init checks today_statistics_rb before the group listener exists, so that check fires no
		// callback; this explicit call shows the matching layout for type 1.
		changeRadio(type);
	}
	
	/**
	 * -------------初始化控件、数据--------------
	*/
	public void init(){
		staff_layout = findViewById(R.id.staff_layout);
		today_layout = findViewById(R.id.today_layout);
		succession_layout = findViewById(R.id.succession_layout);
		succession_lv =(ListView)findViewById(R.id.succession_lv);
		transf_rg = (RadioGroup)findViewById(R.id.transf_rg);
		staff_shift_rb = (RadioButton)findViewById(R.id.staff_shift_rb);
		today_statistics_rb = (RadioButton)findViewById(R.id.today_statistics_rb);
		succession_rb = (RadioButton)findViewById(R.id.succession_rb);
		staff_shift_rb.setChecked(false);
		today_statistics_rb.setChecked(true);
		succession_rb.setChecked(false);
		list = new ArrayList<TransfReport>();
		for(int i = 0 ; i < 6 ; i ++){
			TransfReport report = new TransfReport();
			report.setCurent_money("100");
			report.setHand_cash("2999");
			report.setReserve_gold("200.00");
			report.setSuccession_date("12-01 13:09");
			report.setSuccession_people("张小心");
			list.add(report);
		}
	}
	
	/**
	 * -------------根据radioType切换对应view--------------
	*/
	public void changeRadio(int type){
		switch (type) {
		case 0:
			staff_layout.setVisibility(View.VISIBLE);
			today_layout.setVisibility(View.GONE);
			succession_layout.setVisibility(View.GONE);
			break;
		case 1:
			staff_layout.setVisibility(View.GONE);
			today_layout.setVisibility(View.VISIBLE);
			succession_layout.setVisibility(View.GONE);
			break;
		case 2:
			staff_layout.setVisibility(View.GONE);
			today_layout.setVisibility(View.GONE);
			succession_layout.setVisibility(View.VISIBLE);
			// The adapter is rebuilt from the same placeholder list every time this tab is shown.
			adapter = new ReportTransfAdapter(this, list);
			succession_lv.setAdapter(adapter);
			break;
		default:
			break;
		}
	}
	/**
	 * --------------设置radio按钮监听--------------
	*/
	public void setListerner(){
	      transf_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	         @Override
	         public void onCheckedChanged(RadioGroup group, int checkedId) {
	        	 switch (checkedId) {
				case R.id.staff_shift_rb:
					Log.i("dev", "走这里2");
					changeRadio(0);
					// Kept in step with the visible tab so refresh redraws the tab the user last
					// chose.
					type = 0;
					break;
				case R.id.today_statistics_rb:
					Log.i("dev", "走这里1");
					changeRadio(1);
					type =1;
					break;
				case R.id.succession_rb:
					changeRadio(2);
					type = 2;
					break;
				default:
					break;
				}
	         }
	      });
	}
	/**
	 * ---------------启动查询交接班报表--------------
	*/
	public void startQuery(){
		service_2 = new Intent(this, ReportService.class);
		service_2.putExtra("task_type", 2);
		// onStart runs again whenever the screen returns to view, so an earlier dialog is closed
		// before a new one replaces it.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = CustomProgressDialog.createDialog(this);
	    dialog.setMessage("正在获取交接班报表，请稍后...");
	    dialog.show();
		// The dialog stays up until the reply reaches refresh.
		startService(service_2);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Without a network it only warns. The screen stays usable.
		if (!NetWorkAvaliable.isNetworkAvailable(MoreTransfActivity.this)) {
			ToastUtil.makeLongText(MoreTransfActivity.this, "没有网络");
		} else {
			startQuery();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Closes a still-open progress dialog before the activity's window goes away.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * Expects startQuery to have created dialog first. The parameter hides the field list, so the
	 * reply is only counted in the toast and the handover tab still shows the placeholder reports;
	 * with an empty reply only the dialog closes.
	 */
	@Override
	public void refresh(List<?> list) {
		//关闭进度条
		dialog.dismiss();
		//list，数据
		if(LogUtil.isNotEmpty(list)){
			ToastUtil.makeLongText(this, "size:"+list.size());
			changeRadio(type);
		}
	}
}
