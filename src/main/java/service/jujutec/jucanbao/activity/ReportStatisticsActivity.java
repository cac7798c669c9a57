/*
 * A report menu where each row of the layout opens its own report screen and the back button
 * closes the menu. onCreate inflates the layout, binds the views in init and then registers this
 * activity as the click listener for all of them. onClick then picks the target screen by view id.
 */
package service.jujutec.jucanbao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.tablemanager.AnalyzeActivity;

/**
 * 报表主界面
 */

public class ReportStatisticsActivity extends Activity implements View.OnClickListener {
	private Button report_table_back;//返回
	private View report_time_layout,//实时统计
		report_shap_layout,//商品统计
		report_order_layout,//品项订单统计
		report_pay_layout,//结账方式统计
		report_food_layout,//点餐就餐统计
		report_quit_layout,//退菜单统计
		report_class_layout;//班次交接统计
	/**
	 * One Intent field reused by every click; each case builds a new one before starting it.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resport_statistics);
		// init must run before setListener, which calls methods on the views it binds.
		init();
		setListener();
	}

	/**
	 * 初始化组件
	 */
	private void init() {
		report_table_back = (Button)findViewById(R.id.report_table_back);
		report_time_layout = findViewById(R.id.report_time_layout);
		report_shap_layout = findViewById(R.id.report_shap_layout);
		report_order_layout = findViewById(R.id.report_order_layout);
		report_pay_layout = findViewById(R.id.report_pay_layout);
		report_food_layout = findViewById(R.id.report_food_layout);
		report_quit_layout = findViewById(R.id.report_quit_layout);
		report_class_layout = findViewById(R.id.report_class_layout);
	}
	/**
	 * 给控件添加监听
	 */
	private void setListener() {
		report_table_back.setOnClickListener(this);
		report_pay_layout.setOnClickListener(this);
		report_food_layout.setOnClickListener(this);
		report_shap_layout.setOnClickListener(this);
		report_class_layout.setOnClickListener(this);
		report_quit_layout.setOnClickListener(this);
		report_order_layout.setOnClickListener(this);
		report_time_layout.setOnClickListener(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Each case only starts the chosen report and keeps this menu on the back stack; only the back
	 * button finishes it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.report_table_back:
			finish();
			break;
		case R.id.report_time_layout://实时统计
			intent = new Intent(this,AnalyzeActivity.class);
			startActivity(intent);
			break;
		case R.id.report_shap_layout://商品统计
			intent = new Intent(this,ReportGoodsStateMentActivity.class);
			startActivity(intent);
			break;
		case R.id.report_order_layout://品项订单统计
			intent = new Intent(this,ReportDishesOrderActivity.class);
			startActivity(intent);
			break;
		case R.id.report_pay_layout://结账方式统计
			intent = new Intent(this, ReporPayActivity.class);
			startActivity(intent);
			break;
		// This row covers ordering, checkout and takeaway counts, shown by
		// ReportTakeAndInActivity.
		case R.id.report_food_layout://点餐买单 外卖 统计
			intent = new Intent(this, ReportTakeAndInActivity.class);
			startActivity(intent);
			break;
		case R.id.report_quit_layout://退菜单统计
			intent = new Intent(this, ReprotRetreatFoodActivity.class);
			startActivity(intent);
			break;
		// Shift handover statistics open MoreTransfActivity.
		case R.id.report_class_layout://班次交接统计
			intent = new Intent(this, MoreTransfActivity.class);
			startActivity(intent);
			break;
		// Clicks on any other view are ignored.
		default:
			break;
		}
	}
}
