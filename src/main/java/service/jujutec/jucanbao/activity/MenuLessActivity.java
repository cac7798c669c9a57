/*
 * Lists the dishes of an order whose count is nonzero so the user can set return quantities, then
 * forwards the choice to MenuLessconfirm. onCreate reads the dishes and order details from the
 * launching intent, keeps the nonzero dishes in lists1 and binds them to MenuLessListViewAdapter.
 * The next button totals the counts in the adapter's list and only moves on when that total is
 * nonzero. Back closes the screen and home opens HomeActivity.
 */
package service.jujutec.jucanbao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.adapter.MenuLessListViewAdapter;
import service.jujutec.jucanbao.base.AppManager;
import service.jujutec.jucanbao.daobean.DishesBean;
import service.jujutec.jucanbao.tablemanager.HomeActivity;

/**
 * 更改菜单删菜
 */
public class MenuLessActivity extends Activity {
	private Button btnnext, back;
	/**
	 * lists1 starts empty and holds only the filtered dishes; lists and lists2 stay null until
	 * onCreate and the next click assign them.
	 */
	private List<DishesBean> lists, lists2, lists1 = new ArrayList<DishesBean>();
	private MenuLessListViewAdapter adapter;
	private String order_id, rest_id, table_num;
	private int order_type, sum;
	private Intent i;
	private Button home;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_less);
		i = getIntent();
		lists = (List<DishesBean>) i.getSerializableExtra("lists");
		for (int i = 0; i < lists.size(); i++) {
			// Dishes with count zero are dropped, so counts 2, 0 and 1 give a two-row list.
			if (lists.get(i).getNum() != 0) {
				lists1.add(lists.get(i));
			}
		}
		order_id = i.getStringExtra("order_id");
		// order_type falls back to -1 when the intent lacks it.
		order_type = i.getIntExtra("order_type", -1);
		rest_id = i.getStringExtra("rest_id");
		table_num = i.getStringExtra("table_num");
		// 可退菜品列表
		ListView lv = (ListView) findViewById(R.id.Lvlist);
		adapter = new MenuLessListViewAdapter(this, lists1);
		lv.setAdapter(adapter);
		// setview must run before setlistener, because the listeners are attached to the buttons
		// it looks up.
		setview();
		setlistener();
		((ScrollView) findViewById(R.id.sview)).smoothScrollTo(0, 50);
	}

	private void setlistener() {
		btnnext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lists2 = adapter.getList();
				// Adds up getNum over the adapter's list, for example 1 + 0 + 2 gives 3, which
				// allows the next step.
				for (int i = 0; i < lists2.size(); i++) {
					sum += lists2.get(i).getNum();
				}
				if (lists1 != null && sum != 0) {
					Intent intent = new Intent();
					intent.putExtra("order_type", order_type);
					intent.putExtra("order_id", order_id);
					intent.putExtra("lists", (Serializable) lists1);
					intent.putExtra("rest_id", rest_id);
					intent.putExtra("table_num", table_num);
					adapter.notifyDataSetChanged();
					// Both the shown dishes and the adapter's list go to the confirm screen.
					intent.putExtra("lists2", (Serializable) adapter.getList());
					intent.setClass(MenuLessActivity.this,
							MenuLessconfirm.class);
					startActivity(intent);
					AppManager.getAppManager().finishActivity();
					finish();
				} else {
					Toast.makeText(MenuLessActivity.this, "请选择退菜数量", 1)
							.show();
				}

			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MenuLessActivity.this, HomeActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	private void setview() {
		btnnext = (Button) findViewById(R.id.btn_next);
		back = (Button) findViewById(R.id.btn_back);
		home = (Button) findViewById(R.id.btn_home);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_less, menu);
		return true;
	}

}
