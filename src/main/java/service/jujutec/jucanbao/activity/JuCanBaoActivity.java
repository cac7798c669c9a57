package service.jujutec.jucanbao.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.base.AppConstants;
import service.jujutec.jucanbao.tablemanager.HomeActivity;
import service.jujutec.jucanbao.tablemanager.RestaurantActivity;

/**
 * Tab shell over home, restaurant, orders and more, in the order of the AppConstants indexes. The
 * "action" extra is the index of the tab to show (2 = orders).
 */
public class JuCanBaoActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec(AppConstants.MAIN_ACTIVITY)
				.setIndicator("首页")
				.setContent(new Intent(this, HomeActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(AppConstants.REST_ACTIVITY)
				.setIndicator("餐厅")
				.setContent(new Intent(this, RestaurantActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(AppConstants.ORDER_ACTIVITY)
				.setIndicator("订单")
				.setContent(new Intent(this, OrderManager.class).putExtra("tabtoast", "yes")));
		tabHost.addTab(tabHost.newTabSpec(AppConstants.MORE_ACTIVITY)
				.setIndicator("更多")
				.setContent(new Intent(this, MoreActivity.class)));
		tabHost.setCurrentTab(getIntent().getIntExtra("action", AppConstants.MAIN_ACTIVITY_INDEX));
	}
}
