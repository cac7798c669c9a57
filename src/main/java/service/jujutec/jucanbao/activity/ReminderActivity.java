/*
 * Shows the dishes of one order as a table and lets staff send a hurry-up notice for any dish.
 * onCreate registers the activity with AppManager and binds the back and home buttons. setListView
 * then reads the order details and a bookList of DishesBean from the launching Intent, merges
 * repeated dishes and hands the rows to ReminderAdapter. Each dish row's button starts a worker
 * thread that calls ActionService.addNotice and reports the outcome to the main-thread handler as
 * message 1 or 2, which shows a toast. The order fields filled in setListView are read later by
 * those click threads, so setListView must run before any row is clicked.
 */
package service.jujutec.jucanbao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.base.AppManager;
import service.jujutec.jucanbao.base.MyProgressDialog;
import service.jujutec.jucanbao.bean.DishesOrderCan;
import service.jujutec.jucanbao.daobean.DishesBean;
import service.jujutec.jucanbao.net.ToastUtil;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.tablemanager.HomeActivity;

public class ReminderActivity extends Activity implements View.OnClickListener {

	private ListView lv;

	private TextView back_tv;
	private TextView home_tv;
	private SharedPreferences user;
	/**
	 * Filled from Intent extras in setListView; order_id, table_num, customer_id and user_id are
	 * later joined into the notice sent by a row click.
	 */
	private String order_id;
	private String user_id;
	private int order_type;
	private String rest_id;
	private String table_num;
	private String customer_id;
	private Intent intent;
	/**
	 * Stays null when the Intent has no bookList extra; then no adapter is set and the list shows
	 * nothing.
	 */
	private List<DishesBean> bookList;
	private ReminderAdapter adapter;
	private ArrayList<DishesBean> canDishes;
	private String dishes;
	List<DishesOrderCan> dishesCanOrder;
	private String dishes_order_type;
	List<Map<String, Object>> mDishesCanId;
	List<Map<String, Object>> mDishesCount;
	private MyProgressDialog mydialog;
	private String res_id;
	private String rest_name;
	private int result_flag;

	private final static int INITDADA = 1001;

	/**
	 * Holds one row's views and is stored as the row's tag, so a recycled convertView skips the
	 * findViewById lookups.
	 */
	public static class ViewHolder {
		public TextView menu_name;
		public TextView menu_num;
		public TextView reminder_operation;
		public Button reminder_menu;
		public TextView single_price;
		public TextView totole_price;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reminder);
		AppManager.getAppManager().addActivity(this);
		initViews();
		setListView();
	}

	private void setListView() {
		intent = getIntent();
		if (intent != null) {
			order_id = intent.getStringExtra("order_id");
			user_id = intent.getStringExtra("userid");
			// -1 marks a missing order_type extra.
			order_type = intent.getIntExtra("order_type", -1);
			rest_id = intent.getStringExtra("rest_id");
			table_num = intent.getStringExtra("table_num");
			customer_id = intent.getStringExtra("customer_id");
			Log.i("reminder", order_id + "usrId:" + user_id + "orderType:"
					+ order_type + "restId:" + rest_id + "tableNum:" + table_num
					+ "customer_id:" + customer_id);

			bookList = intent.getParcelableArrayListExtra("bookList");
		} else {
			Log.i("reminder", "zouzheli111");
		}
		if (bookList != null && bookList.size() > 0) {
			List<DishesBean> printList = new ArrayList<DishesBean>();
			// printList keeps the first bean of each id and adds later counts into it; it holds
			// the same objects as bookList, so those beans are changed in place. E.g. ids 5 (2), 7
			// (1), 5 (3) become 5 (5) and 7 (1).
			for (int i = 0; i < bookList.size(); i++) { // 相同菜品累加
				boolean k = false;
				for (int j = 0; j < printList.size(); j++) {
					if (bookList.get(i).getId() == printList.get(j).getId()) {
						printList.get(j).setNum(
								bookList.get(i).getNum()
										+ printList.get(j).getNum());
						k = true;
						break;
					}
				}
				if (!k) {
					printList.add(bookList.get(i));
				}
			}
			// One empty bean is the header placeholder; getView draws position 0 as column titles
			// whatever the bean holds.
			DishesBean dishesBean = new DishesBean();
			printList.add(0, dishesBean);

			List<DishesBean> printList1 = new ArrayList<DishesBean>();
			// Dishes with a count of 0 are left out of printList1.
			for (int i = 0; i < printList.size(); i++) {
				if (printList.get(i).getNum() != 0)
					printList1.add(printList.get(i));
			}
			// Put back at index 0 so the adapter's position 0 is the header whatever the filter
			// above did with this bean.
			printList1.add(0, dishesBean);

			adapter = new ReminderAdapter(this, printList1);
			lv.setAdapter(adapter);
		}
	}

	private void initViews() {
		lv = (ListView) findViewById(R.id.reminder_lv);
		back_tv = (TextView) findViewById(R.id.reminder_back);
		home_tv = (TextView) findViewById(R.id.reminder_home);
		back_tv.setOnClickListener(this);
		home_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reminder_back:
			// Removes this activity through AppManager, which it joined in onCreate.
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.reminder_home:
			// Opens HomeActivity without finishing this activity.
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Renders menuList with position 0 as the column header row and every later position as one
	 * dish with its hurry-up button.
	 */
	private class ReminderAdapter extends BaseAdapter {

		private Context context;
		private List<DishesBean> menuList;
		private LayoutInflater layoutInflater;

		public ReminderAdapter(Context context, List<DishesBean> menuList) {
			this.context = context;
			this.menuList = menuList;
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return menuList.size();
		}

		@Override
		public Object getItem(int position) {
			return menuList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A null convertView means a new row: inflate it and cache its views in a ViewHolder;
			// otherwise reuse the cached holder.
			if (convertView == null) {
				convertView = layoutInflater
						.inflate(R.layout.reminder_item, null);
				viewHolder = new ViewHolder();
				viewHolder.menu_name = (TextView) convertView
						.findViewById(R.id.reminder_menu_name);
				viewHolder.single_price = (TextView) convertView
						.findViewById(R.id.reminder_singlePrice);
				viewHolder.totole_price = (TextView) convertView
						.findViewById(R.id.reminder_totolePrice);
				viewHolder.menu_num = (TextView) convertView
						.findViewById(R.id.reminder_menuNum);
				viewHolder.reminder_menu = (Button) convertView
						.findViewById(R.id.reminder_menu);
				viewHolder.reminder_operation = (TextView) convertView
						.findViewById(R.id.reminder_operation);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final DishesBean menuBean = menuList.get(position);
			// Rows are recycled, so each branch sets the sizes, texts and visibilities it relies
			// on; a header view reused for a dish (or the reverse) then shows correctly.
			if (position == 0) {
				viewHolder.menu_name.setText("菜名");
				viewHolder.menu_name.setTextSize(17);
				viewHolder.single_price.setTextSize(17);
				viewHolder.totole_price.setTextSize(17);
				viewHolder.reminder_operation.setTextSize(17);
				viewHolder.menu_num.setTextSize(17);
				viewHolder.single_price.setText("单价");
				viewHolder.menu_num.setText("数量");
				viewHolder.totole_price.setText("总价");
				viewHolder.reminder_operation.setText("操作");
				viewHolder.reminder_operation.setVisibility(View.VISIBLE);
				viewHolder.reminder_menu.setVisibility(View.GONE);
			} else {
				viewHolder.menu_name.setTextSize(13);
				viewHolder.single_price.setTextSize(13);
				viewHolder.totole_price.setTextSize(13);
				viewHolder.menu_num.setTextSize(13);
				viewHolder.reminder_menu.setTextSize(13);
				viewHolder.menu_name.setText(menuBean.getName());
				viewHolder.single_price.setText(menuBean.getPrice() + "");
				viewHolder.menu_num.setText(menuBean.getNum() + "");
				// Total is computed at display time as price times count, e.g. 12 × 3 shows 36.
				viewHolder.totole_price.setText(menuBean.getPrice()
						* menuBean.getNum() + "");
				viewHolder.reminder_menu.setText("催 菜");
				viewHolder.reminder_operation.setVisibility(View.GONE);
				viewHolder.reminder_menu.setVisibility(View.VISIBLE);
			}
			// Set on every row, but the header's button is hidden. menuBean is final so the click
			// and its thread use this row's bean.
			viewHolder.reminder_menu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A count of 0 or less only shows a toast and sends nothing.
					if (menuBean.getNum() > 0) {
						// The network call runs off the main thread; a toast cannot be shown from
						// this thread, so results go to handler.
						new Thread() {
							@Override
							public void run() {
								Log.i("reminder", "催菜提醒");
								ActionService service;
								service = ActionService.getService();
								try {
									Log.i("reminder", "customer_id:" + customer_id
											+ "user_id:" + user_id + "zhuohao:"
											+ table_num + "dingdanhao:"
											+ order_id);
									// Passes customer_id and user_id with a fixed title and a body
									// built from table number, order id, dish name and count.
									service.addNotice(customer_id, user_id,
											"催菜成功", "桌号:" + table_num
													+ "  订单号：" + order_id
													+ "催菜：菜名：" + menuBean.getName()
													+ "数量：" + menuBean.getNum());
								} catch (Exception e) {
									e.printStackTrace();
									// A failed request reports 催菜失败 as message 2 instead.
									handler.sendEmptyMessage(2);
									return;
								}
								// Reached only when addNotice returned without throwing.
								Message message = handler.obtainMessage();
								message.what = 1;
								handler.sendMessage(message);
							}
						}.start();
					} else {
						ToastUtil.makeLongText(context, "菜品数量必须大于0");
					}
				}
			});
			return convertView;
		}

	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there; values other than
	 * 1 and 2 are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(ReminderActivity.this, "催菜成功", Toast.LENGTH_LONG)
						.show();
				break;
			case 2:
				Toast.makeText(ReminderActivity.this, "催菜失败", Toast.LENGTH_LONG)
						.show();
				break;
			}
		}

	};
}
