/*
 * Shows the final dish list for one table, totals it, and submits the order by one of three
 * buttons: add dishes (order type "2"), send to kitchen ("3") or check out and print ("4"). Each
 * button first creates a pre-order through ActionService, or modifies it when an order_id is
 * already known. On result_flag 0 it marks the table and posts the dish string from a worker
 * thread, and the result returns to handler as message 9, 10 or 11. The kitchen path then sends
 * tickets to Wi-Fi printers. Checkout adds a pay record and prints receipts over Bluetooth.
 * Offline, kitchen and checkout store the order in local SQLite tables and jump straight to PRINT.
 * The fields flag, resultflag, order_id and totalprice carry results between the UI thread, the
 * worker threads and handler.
 */
package service.jujutec.jucanbao.tablemanager;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zj.btsdk.BluetoothService;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.activity.JuCanBaoActivity;
import service.jujutec.jucanbao.activity.OrderConfirm;
import service.jujutec.jucanbao.activity.PrinterActivity;
import service.jujutec.jucanbao.activity.ZJPrinterActivity;
import service.jujutec.jucanbao.adapter.NextAdapter;
import service.jujutec.jucanbao.adapter.OrderDishes_MyPopListViewAdapter;
import service.jujutec.jucanbao.base.AppManager;
import service.jujutec.jucanbao.daobean.DishesBean;
import service.jujutec.jucanbao.database.LocalCache;
import service.jujutec.jucanbao.myapplication.application;
import service.jujutec.jucanbao.net.NetWorkAvaliable;
import service.jujutec.jucanbao.net.ToastUtil;
import service.jujutec.jucanbao.orderdishessqlite.CanDishesOrderDao;
import service.jujutec.jucanbao.orderdishessqlite.CanOrderDao;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.WifiPrintTools;
import service.jujutec.jucanbao.util.LogUtil;
import service.jujutec.jucanbao.util.MyDateUtil;
import service.jujutec.jucanbao.util.printUtil;

public class NextOrderDishesActivity extends Activity implements View.OnClickListener {
	/**
	 * Posted by forPrint when finalPrinters is empty; the handler then closes the progress dialog
	 * and opens PrinterActivity.
	 */
	protected static final int NOPRINT = 13;
	/**
	 * Dishes from the server's copy of this order, merged by id in printInit; getBookList totals
	 * them and forPrint prints them.
	 */
	private ArrayList<DishesBean> printList;
	private LinearLayout addll;
	private ListView finaldishlist;
	private TextView total;// 价格
	private String user;// 服务员姓名
	private Dialog dlg;

	/**
	 * One map per preset remark, holding the keys item_text and item_check. It is built unchecked
	 * in onCreate and toggled by the remark dialog.
	 */
	private List<HashMap<String, Object>> mRemarksArrayList;
	private ListView listRemark;
	private Button ok;
	private Button cancle;
	private OrderDishes_MyPopListViewAdapter popAdapter;

	private Button back;// 返回
	private Button change;// 加菜
	private Button placeOrder;// 入厨
	private Button placeOrderprint;// 结账并打印
	private String restaddress;// 酒店地址
	private String printPhone;
	/**
	 * Dishes passed in the "finaldish" extra. They drive the list, the onCreate total and the
	 * offline dish string.
	 */
	private List<DishesBean> bookList;// 点菜集合
	/**
	 * Filled by getDishes2 from the dish strings the server holds for order_id.
	 */
	private List<DishesBean> bookList2;// 点菜集合
	/**
	 * Posted once per printer that printed, with arg1 set to that printer's index in
	 * finalPrinters.
	 */
	public static final int PRINT = 8;
	/**
	 * Holds the result_flag of the latest pre-order or dish-order call: 0 is success and -1 means
	 * no reply or an exception. Worker threads overwrite it before posting 9, 10 or 11, and the
	 * handler reads it there.
	 */
	private int flag;// 判断接口是否调用成功
	/**
	 * Set by doGetRestById; getBookList reads 0 and 3 as distinct cases.
	 */
	private int discount_type;
	/**
	 * Starts empty so getBookList's contains checks work even when the restaurant lookup fails.
	 */
	private String discount_detail = "";
	private String table_type;
	private Intent intent;
	private String remark;
	private String name;
	private String userid;
	private StringBuffer dishes;
	private String tablenum;// 桌台号
	private EditText mEditText4;// 备注
	private ProgressDialog mydialog;
	private String number; // 顾客人数
	private TextView totaldiscount; // 折后总价
	private String[] strRemarks = { "不要辣", "不要醋", "不要糖", "不要蒜", "不要姜", "不要香菜", "加醋", "加糖",
			"微辣", "中辣", "麻辣", "变态辣", "要热", "要温", "要凉" };
	/**
	 * Remark sent with every dish order, URL-encoded. It starts as the "remark" extra and then
	 * follows every edit of mEditText4.
	 */
	private String plus = "无";// 添加的其他备注内容

	/**
	 * Discounted total that getBookList computes; it is not used in the totals sent or printed
	 * here.
	 */
	private double totaldis;

	/**
	 * Last result_flag stored by a service helper or by the pay-record thread; handler case 3 and
	 * message 0 read it.
	 */
	private int resultflag;

	/**
	 * Wi-Fi printer addresses, read only when is_wifi_print is set. Otherwise they stay null, so
	 * setMessage and print_wifi skip all five.
	 */
	String ip1,ip2,ip3,ip4,ip5;

	/**
	 * Per-printer dish filters passed to printHouChuNew. These defaults survive only when Wi-Fi
	 * printing is off; when it is on, a missing key reads as an empty string.
	 */
	private String dishesip1 = "全部",dishesip2 = "全部",dishesip3 = "全部",dishesip4 = "全部",dishesip5 = "全部";

	private SharedPreferences sPreferences;

	private int order_type;

	private String phone;

	/**
	 * Long-lived connection used for the first Wi-Fi printer; onDestroy closes it.
	 */
	private WifiPrintTools wifiPrintTools;

	/**
	 * Comma-joined text of the checked remarks, rebuilt on every toggle in the remark dialog.
	 */
	private StringBuffer textRemarks = new StringBuffer();
	private String rest_id;
	private String order_id;

	private List<DishesBean> totallist;
	/**
	 * Dish strings of the order, with each entry put in front of the others by
	 * doGetDishesByOrderId2.
	 */
	private String disheselect2;
	private String dish_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menuiden_fin);
		AppManager.getAppManager().addActivity(this);

		// restname goes into offline order rows and onto printed receipts.
		SharedPreferences sp = getSharedPreferences("res_info", this.MODE_PRIVATE);
		restname = sp.getString("res_name", "");

		// Every preset starts unchecked; the dialog reads and writes the same maps each time it
		// opens.
		mRemarksArrayList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < strRemarks.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("item_text", strRemarks[i]);
			map.put("item_check", false);
			mRemarksArrayList.add(map);
		}
		// Must run before the adapter is built, because it binds total, totaldiscount and
		// finaldishlist, which are passed to NextAdapter below.
		initview();// 初始化页面
		/***** 获取菜品数据 *****/
		intent = getIntent();
		remark = intent.getStringExtra("remark");
		// plus starts from the passed remark, so an order sent without touching the remark box
		// still carries it.
		plus = remark;
		Log.i("TAG", "nextoederdishes下单界面接收到的备注信息：" + remark);
		rest_id = intent.getStringExtra("rest_id");// 用作区分是哪家餐馆
		order_id = intent.getStringExtra("order_id");
		// The loop below calls bookList.size(), so the "finaldish" extra must be present.
		bookList = intent.getParcelableArrayListExtra("finaldish");
		totallist = intent.getParcelableArrayListExtra("totallist");
		name = intent.getStringExtra("name");
		number = intent.getStringExtra("number");
		table_type = intent.getStringExtra("table_type");
		phone = intent.getStringExtra("phone");
		userid = intent.getStringExtra("userid");
		tablenum = intent.getStringExtra("tablenum");
		// *****点菜数据适配器*****//
		NextAdapter adapter = new NextAdapter(this, bookList, finaldishlist,
				total, totaldiscount);
		finaldishlist.setAdapter(adapter);
		// Sums price × num over bookList. For example, 12.5 × 2 plus 8 × 1 gives 33.0.
		for (int i = 0; i < bookList.size(); i++) {
			double price = bookList.get(i).getPrice();
			int num = bookList.get(i).getNum();
			double sumprice = price * num;
			totalprice += sumprice;
		}
		// Rounds to one decimal through Math.round: 45.678 becomes Math.round(456.78) = 457, then
		// 457 / 10.0 = 45.7.
		total.setText(Double.toString(Math.round(totalprice * 10) / 10.0));
		// Shows the same rounded sum, because no discount is applied on this screen.
		totaldiscount.setText(Double.toString(Math.round(totalprice * 10) / 10.0));// 折后总价
		// The add-dishes button is hidden, so its branch in onClick cannot be reached from this
		// layout.
		change.setVisibility(View.GONE);
		back.setOnClickListener(this);
		change.setOnClickListener(this);
		placeOrder.setOnClickListener(this);
		placeOrderprint.setOnClickListener(this);
		// print_wifi uses this instance for ip1, and onDestroy closes it.
		wifiPrintTools = new WifiPrintTools(NextOrderDishesActivity.this);

		sPreferences = getSharedPreferences("user", MODE_PRIVATE);
		// sPreferences is switched to the "wifi" store here. Handler case 10 points it back at
		// "user" before reading the flag again.
		if (sPreferences.getBoolean("is_wifi_print", false)) {
			sPreferences = getSharedPreferences("wifi", MODE_PRIVATE);
			ip1 = sPreferences.getString("ip1", "");
			ip2 = sPreferences.getString("ip2", "");
			ip3 = sPreferences.getString("ip3", "");
			ip4 = sPreferences.getString("ip4", "");
			ip5 = sPreferences.getString("ip5", "");
			dishesip1 = sPreferences.getString("ip1dishes", "");
			dishesip2 = sPreferences.getString("ip2dishes", "");
			dishesip3 = sPreferences.getString("ip3dishes", "");
			dishesip4 = sPreferences.getString("ip4dishes", "");
			dishesip5 = sPreferences.getString("ip5dishes", "");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the Wi-Fi print connection opened for ip1.
		wifiPrintTools.close_print();
	}

	/** 初始化页面 */
	private void initview() {
		total = (TextView) findViewById(R.id.totalmount);// 总价
		totaldiscount = (TextView) findViewById(R.id.totaldiscount);
		finaldishlist = (ListView) findViewById(R.id.lfin_menu);
		back = (Button) findViewById(R.id.btn_back);
		change = (Button) findViewById(R.id.btn_mod);
		placeOrder = (Button) findViewById(R.id.btn_fin);// 入厨
		placeOrderprint = (Button) findViewById(R.id.btn_jiezhangandprint);// 结账并打印
		// The remark layout and the extra row are hidden; remarkDia below opens the preset remark
		// dialog instead.
		remarkLauout = (View) findViewById(R.id.remarkrlayout);
		remarkLauout.setVisibility(View.GONE);
		// 备注用
		mEditText4 = (EditText) findViewById(R.id.et04);
		remarkDia = (TextView) findViewById(R.id.remark);
		addll = (LinearLayout) findViewById(R.id.addllayout);
		addll.setVisibility(View.GONE);
		remarkDia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showRemark();// 调用备注框pop
			}
		});
		// Copies the box into plus on every change, so text set by the dialog's OK and Cancel also
		// reaches plus.
		mEditText4.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				plus = mEditText4.getText().toString();
				Log.i("TAG", "修改后的备注信息：" + plus);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Posts the dish string to the server, stores result_flag in resultflag and returns it. It
	 * returns -1 when the reply is null or parsing throws.
	 */
	protected int doSendDishOrder(String rest_id, String order_id,
			String dishes, double total_price, double discount_price,
			double final_price, String table_num, int dishordertype,
			String remark) {
		ActionService service = ActionService.getService();
		try {
			String ret = service.sendDishOrder(rest_id, order_id, dishes,
					total_price, discount_price, final_price,dishordertype
					, table_num,remark);
			Log.v("ret", ret);

			if (ret != null) {
				JSONObject jobj = new JSONObject(ret);
				JSONObject response = jobj.getJSONObject("Response");
				resultflag = response.getInt("result_flag");

				return resultflag;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Creates a new order on the server. On a reply it also replaces order_id with Response.id,
	 * which the dish order and printing use next.
	 */
	protected int doSendPreOrder(String user_id, String rest_id,
			String order_time, String person_num, String table_type,
			String phone, String contact, String remark, String order_type,
			String check_type, String table_num) {
		ActionService service = ActionService.getService();
		try {
			String ret = service.sendPreOrder(user_id, rest_id, order_time,
					person_num, table_type, phone, contact, remark, order_type, check_type,
					table_num);
			Log.v("ret", ret);

			if (ret != null) {
				JSONObject jobj = new JSONObject(ret);
				JSONObject response = jobj.getJSONObject("Response");
				resultflag = response.getInt("result_flag");
				order_id = response.getString("id");

				return resultflag;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null reply or an exception returns -1.
		return -1;
	}

	/**
	 * Marks the table with status 1, using the fields rest_id and userid rather than parameters.
	 */
	protected int doUpdateTableStatus(String table_num) {
		ActionService service = ActionService.getService();
		try {
			String ret = service.modTableStatus(rest_id, table_num, userid,1);
			Log.v("ret", ret);

			if (ret != null) {
				JSONObject jobj = new JSONObject(ret);
				JSONObject response = jobj.getJSONObject("Response");
				resultflag = response.getInt("result_flag");

				return resultflag;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Modifies the order in the field order_id, which goes as the first service argument in place
	 * of user_id. It then replaces order_id with the returned id.
	 */
	protected int doModPreOrder(String user_id, String res_id,
			String order_time, String person_num, String table_type,
			String phone, String contact, String remark, String order_type,
			String table_num, String check_type) {
		ActionService service = ActionService.getService();
		try {
			String ret = service.modPreOrder(order_id, res_id, order_time,
					person_num, table_type, phone, contact, remark,
					order_type,  table_num, check_type);
			Log.v("ret", ret);

			if (ret != null) {
				JSONObject jobj = new JSONObject(ret);
				JSONObject response = jobj.getJSONObject("Response");
				resultflag = response.getInt("result_flag");
				order_id = response.getString("id");
				return resultflag;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Records a payment with pay and receive type "3" and empty accounts and reason. It returns
	 * result_flag without storing it; the caller keeps it in resultflag.
	 */
	protected int doaddPayinfo(String res_id, String order_id, String pay_status,
			String money, String finish_time) {
		String pay_account = "";
		String receive_account = "";
		String receive_type = "3";
		String pay_type = "3";
		String failed_reason = "";
		ActionService service = ActionService.getService();
		try {
			String ret = service.addPayinfo(res_id, order_id, pay_account,
					receive_account, pay_type, receive_type, pay_status,
					failed_reason, money,finish_time, userid);
			if (ret != null) {
				JSONObject jobj = new JSONObject(ret);
				JSONObject response = jobj.getJSONObject("Response");
				return response.getInt("result_flag");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public void onClick(View v) {
		// Each submit branch disables its own button first, so a second tap cannot send a
		// duplicate order.
		switch (v.getId()) {
		// Sets the same restart marker as onKeyDown before closing the screen.
		case R.id.btn_back:
			application.isRestart = "no";
			finish();
			break;
		case R.id.btn_mod:// 下单
			change.setEnabled(false);
			mydialog = new ProgressDialog(NextOrderDishesActivity.this);
			mydialog.setMessage("正在下单..");
			mydialog.show();
			// The network check and both pre-order calls run on the UI thread; only the dish order
			// below runs on a worker.
			if (NetWorkAvaliable.isNetworkAvailable(NextOrderDishesActivity.this)) {
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");// 当前时间
				Date now = new Date();
				String date = sDateFormat.format(now);

				// The dishes are read again from the intent extras rather than from bookList.
				List<DishesBean> finaldish = intent
						.getParcelableArrayListExtra("finaldish");
				// An existing order id means the order is modified. Otherwise a new one is created
				// and its new id is saved into the intent for OrderConfirm.
				if (order_id != null && !order_id.equals("")) {
					LogUtil.LogMsg("走domod下单");
					flag = doModPreOrder(userid, rest_id, date, number,
							table_type, phone, name, plus, "2", tablenum, "1");
				} else {
					flag = doSendPreOrder(userid, rest_id, date, number,
							table_type, phone, name, plus, "2", "1",
							application.tableId);
					LogUtil.LogMsg("走dosend下单");
					intent.putExtra("order_id", order_id);
				}
				// On success the server table update and the local cache mark ("1") run on their
				// own thread, separate from the dish post.
				if (flag == 0) {
					new Thread() {
						public void run() {
							doUpdateTableStatus(tablenum);
							localDB.updateTable(tablenum, "1");
						}
					}.start();

					Toast.makeText(NextOrderDishesActivity.this, "下订单成功",
							Toast.LENGTH_LONG).show();
					// Builds "id,num" pairs joined by ';'. For example, dishes 5×2 and 9×1 give
					// "5,2;9,1". The last pair is added outside the loop, so finaldish must not be
					// empty.
					new Thread() {
						// This thread field shadows the activity's totalprice and starts at 0, so
						// the sum covers finaldish only.
						private double totalprice;

						public void run() {
							intent.putParcelableArrayListExtra("finaldish",
									(ArrayList<? extends Parcelable>) finaldish);
							dishes = new StringBuffer();
							for (int i = 0; i < finaldish.size() - 1; i++) {
								dishes.append(finaldish.get(i).getId())
										.append(",")
										.append(finaldish.get(i).getNum())
										.append(";");
							}
							dishes.append(finaldish.get(finaldish.size() - 1).getId())
									.append(",")
									.append(finaldish.get(finaldish.size() - 1).getNum());
							for (int i = 0; i < finaldish.size(); i++) {
								double price = finaldish.get(i).getPrice();
								int num = finaldish.get(i).getNum();
								double sumprice = price * num;
								totalprice += sumprice;
							}
							// Order type 1, discount 0.0 and final price equal to the total.
							// Message 9 then reports flag to the handler.
							flag = doSendDishOrder(rest_id, order_id,
									dishes.toString(), totalprice, 0.0,
									totalprice, tablenum, 1,
									URLEncoder.encode(plus));
							Message msg = new Message();
							msg.what = 9;
							handler.sendMessage(msg);
						}
					}.start();
				} else {
					mydialog.dismiss();
					Toast.makeText(NextOrderDishesActivity.this, "下订单失败",
							Toast.LENGTH_LONG).show();
				}
			} else{
				Toast.makeText(NextOrderDishesActivity.this, "网络不可用!",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_fin:// 入厨
			placeOrder.setEnabled(false);
			// 入厨页面菜单提交到服务器
			mydialog = new ProgressDialog(NextOrderDishesActivity.this);
			mydialog.setMessage("正在入厨..");
			mydialog.show();
			if (NetWorkAvaliable
					.isNetworkAvailable(NextOrderDishesActivity.this)) {
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");// 当前时间
				Date now = new Date();
				String date = sDateFormat.format(now);// 获取当前时间
				Log.v("date", date);
				List<DishesBean> finaldish = intent
						.getParcelableArrayListExtra("finaldish");
				// The kitchen path sends the original remark with the pre-order, while the dish
				// order below sends plus.
				if (order_id != null && !order_id.equals("")) {
					flag = doModPreOrder(userid, rest_id, date, number, table_type,
							phone, name, remark, "3", tablenum, "1");
				} else {
					Log.i("TAG", "新下单用的备注：" + remark);
					flag = doSendPreOrder(userid, rest_id, date, number, table_type,
							phone, name, remark, "3", "1",
							application.tableId);
					intent.putExtra("order_id", order_id);
				}
				// 打印菜品传递
				setMessage(finaldish, order_id, tablenum + "");
				// table_num is an int field written only by getOrderByOrderId; here it is still 0.
				LogUtil.printContent(NextOrderDishesActivity.this, "id:"
						+ order_id + "num1:" + table_num);
				LogUtil.printContent(NextOrderDishesActivity.this, "id:"
						+ order_id + "num:" + tablenum);
				// Unlike the add-dishes path, the table update here runs on the UI thread before
				// the dish post starts.
				if (flag == 0) {
					doUpdateTableStatus(tablenum);
					localDB.updateTable(tablenum, "1");
					Toast.makeText(NextOrderDishesActivity.this, "下订单成功",
							Toast.LENGTH_LONG).show();
					new Thread() {
						private double totalprice;

						public void run() {
							intent.putParcelableArrayListExtra("finaldish",
									(ArrayList<? extends Parcelable>) finaldish);
							dishes = new StringBuffer();
							for (int i = 0; i < finaldish.size() - 1; i++) {
								dishes.append(finaldish.get(i).getId())
										.append(",")
										.append(finaldish.get(i).getNum())
										.append(";");
							}
							dishes.append(finaldish.get(finaldish.size() - 1).getId())
									.append(",")
									.append(finaldish.get(finaldish.size() - 1).getNum());
							Log.v("disher", dishes.toString());
							for (int i = 0; i < finaldish.size(); i++) {
								double price = finaldish.get(i).getPrice();
								int num = finaldish.get(i).getNum();
								double sumprice = price * num;
								totalprice += sumprice;
							}
							// Order type 3 marks a kitchen order; message 10 then triggers the
							// Wi-Fi kitchen tickets.
							flag = doSendDishOrder(rest_id, order_id,
									dishes.toString(), totalprice, 0.0,
									totalprice, tablenum, 3,
									URLEncoder.encode(plus));
							Message msg = new Message();
							msg.what = 10;
							handler.sendMessage(msg);
						}
					}.start();
				} else {
					mydialog.dismiss();
					Toast.makeText(NextOrderDishesActivity.this, "下订单失败",
							Toast.LENGTH_LONG).show();
				}
			} else {
				// A missing table or guest count stops the offline path and re-enables the button,
				// so the user can fix it and retry.
				if (application.tableId.equals("") || TextUtils.isEmpty(number)) {
					mydialog.dismiss();
					placeOrder.setEnabled(true);
					Toast.makeText(this, application.tableId.equals("") ? "请选择桌台" : "请输入人数",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// 断网状态，状态存储在本地数据库
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");// 当前时间
				Date now = new Date();
				String order_time = "";
				order_time = sDateFormat.format(now);
				// rest_id is replaced by the stored res_id, and the local order id becomes rest_id
				// + "-" + order_time. For example, res_id 12 gives "12-" followed by the time.
				SharedPreferences sp = getSharedPreferences("res_info",
						this.MODE_PRIVATE);
				rest_id = sp.getString("res_id", "");
				order_id = rest_id + "-" + order_time;
				// rest_id, userid, number and application.tableId must all be integer strings
				// here, or parseInt throws; a missing table or guest count is refused above.
				canorderdao.addOrder(NextOrderDishesActivity.this, order_id, Integer.parseInt(rest_id),
						Integer.parseInt(userid), order_time, order_time,
						Integer.parseInt(number), "0",
						Integer.parseInt(application.tableId), phone, "服务员"
								+ userid, plus, 3, 1, order_time, order_time,
						0, 0, 0, 0, restname);
				// Looks up the local row id of the order just inserted; the dish row below links
				// to it.
				int order_lid = canorderdao.getLidById(NextOrderDishesActivity.this, order_id);
				// The offline dish string comes from bookList, in the same "id,num;id,num" form as
				// online. bookList must not be empty.
				dishes = new StringBuffer();
				for (int i = 0; i < bookList.size() - 1; i++) {
					dishes.append(bookList.get(i).getId()).append(",")
							.append(bookList.get(i).getNum()).append(";");
				}
				dishes.append(bookList.get(bookList.size() - 1).getId()).append(",")
						.append(bookList.get(bookList.size() - 1).getNum());
				Log.v("disher", dishes.toString());
				// Per-guest average. For example, 120.0 / 4 = 30.0. With 0 guests the double
				// division gives Infinity instead of throwing.
				double ava = totalprice/Integer.parseInt(number);
				candishdao.addDishesOrder(NextOrderDishesActivity.this, 1, Integer.parseInt(userid),
						Integer.parseInt(rest_id), order_id, order_lid, dishes.toString(),
						plus, Integer.parseInt(number), (float) totalprice, 0,
						(float) totalprice, (float) ava, order_time, order_time,
						(float) ava, 3, 0, 0, 1);
				// finalPrinters must be filled before arg1 is set.
				initPrinters();
				Message msg = Message.obtain();
				// 8 equals PRINT. arg1 = size − 1 makes the handler treat this as the last printer
				// and open OrderConfirm at once. With no printers both sides are −1, so it still
				// matches.
				msg.what = 8;
				msg.arg1 = finalPrinters.size() - 1;
				handler.sendMessage(msg);
			}
			break;
		case R.id.btn_jiezhangandprint:
			// initPrinters runs first so the printer-count check below sees the current settings.
			placeOrderprint.setEnabled(false);
			// 判断蓝牙是否打开
			initPrinters();
			// When the Bluetooth service is closed, it only opens the device and re-enables the
			// button; the user must tap again to check out.
			if (!PrinterActivity.mBTService.IsOpen()) {
				PrinterActivity.mBTService.OpenDevice();
				placeOrderprint.setEnabled(true);
			} else {
				// With no Bluetooth printer saved, PrinterActivity opens with this screen's intent
				// and its extras.
				if(finalPrinters.size() == 0){
					ToastUtil.makeShortText(NextOrderDishesActivity.this, "没有设置该打印机，请配置");
					placeOrderprint.setEnabled(true);
					intent.setClass(NextOrderDishesActivity.this, PrinterActivity.class);
					startActivity(intent);
				}else{
					// 结账菜单提交到服务器
					mydialog = new ProgressDialog(NextOrderDishesActivity.this);
					mydialog.setMessage("正在打印..");
					mydialog.show();
					if (NetWorkAvaliable
							.isNetworkAvailable(NextOrderDishesActivity.this)) {
						SimpleDateFormat sDateFormat = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");// 当前时间
						Date now = new Date();
						String date = sDateFormat.format(now);// 获取当前时间
						List<DishesBean> finaldish = intent
								.getParcelableArrayListExtra("finaldish");

						Log.i("TAG", "结账并打印时备注信息：" + remark);
						// Order type "4" marks checkout; on success message 11 runs the table
						// release, the pay record and printing.
						if (order_id != null && !order_id.equals("")) {
							flag = doModPreOrder(userid, rest_id, date, number,
									table_type, phone, name, remark, "4",
									tablenum, "1");
						} else {
							flag = doSendPreOrder(userid, rest_id, date, number,
									table_type, phone, name, remark, "4", "1",
									application.tableId);
							intent.putExtra("order_id", order_id);
						}

						if (flag == 0) {
							doUpdateTableStatus(tablenum);
							new Thread() {
								private double totalprice;

								public void run() {
									intent.putParcelableArrayListExtra(
											"finaldish",
											(ArrayList<? extends Parcelable>) finaldish);
									dishes = new StringBuffer();
									for (int i = 0; i < finaldish.size() - 1; i++) {
										dishes.append(finaldish.get(i).getId())
												.append(",")
												.append(finaldish.get(i)
														.getNum())
												.append(";");
									}
									dishes.append(finaldish.get(finaldish.size() - 1).getId())
											.append(",")
											.append(finaldish.get(finaldish.size() - 1).getNum());
									for (int i = 0; i < finaldish.size(); i++) {
										double price = finaldish.get(i)
												.getPrice();
										int num = finaldish.get(i).getNum();
										double sumprice = price * num;
										totalprice += sumprice;
									}
									flag = doSendDishOrder(rest_id, order_id,
											dishes.toString(), totalprice, 0.0,
											totalprice, tablenum, 4,
											URLEncoder.encode(plus));
									Message msg = new Message();
									msg.what = 11;
									handler.sendMessage(msg);
								}
							}.start();
						} else {
							mydialog.dismiss();
							Toast.makeText(NextOrderDishesActivity.this, "下订单失败",
									Toast.LENGTH_LONG).show();
						}
					} else {
						// Offline checkout mirrors the offline kitchen path, except that order
						// type 4 is stored in both local rows.
						if (application.tableId.equals("") || TextUtils.isEmpty(number)) {
							mydialog.dismiss();
							placeOrderprint.setEnabled(true);
							Toast.makeText(this, application.tableId.equals("") ? "请选择桌台"
									: "请输入人数", Toast.LENGTH_SHORT).show();
							return;
						}
						// 断网状态，状态存储在本地数据库
						SimpleDateFormat sDateFormat = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");// 当前时间
						Date now = new Date();
						String order_time = "";
						order_time = sDateFormat.format(now);
						SharedPreferences sp = getSharedPreferences("res_info",
								this.MODE_PRIVATE);
						rest_id = sp.getString("res_id", "");
						order_id = rest_id + "-" + order_time;
						canorderdao.addOrder(NextOrderDishesActivity.this, order_id, Integer.parseInt(rest_id),
								Integer.parseInt(userid), order_time, order_time,
								Integer.parseInt(number), "0",
								Integer.parseInt(application.tableId), phone, "服务员"
										+ userid, plus, 4, 1, order_time, order_time,
								0, 0, 0, 0, restname);
						int order_lid = canorderdao.getLidById(NextOrderDishesActivity.this, order_id);
						dishes = new StringBuffer();
						for (int i = 0; i < bookList.size() - 1; i++) {
							dishes.append(bookList.get(i).getId()).append(",")
									.append(bookList.get(i).getNum()).append(";");
						}
						dishes.append(bookList.get(bookList.size() - 1).getId()).append(",")
								.append(bookList.get(bookList.size() - 1).getNum());
						Log.v("disher", dishes.toString());
						double ava = totalprice/Integer.parseInt(number);
						candishdao.addDishesOrder(NextOrderDishesActivity.this, 1, Integer.parseInt(userid),
								Integer.parseInt(rest_id), order_id, order_lid, dishes.toString(),
								plus, Integer.parseInt(number), (float) totalprice,
								0,(float) totalprice, (float) ava, order_time, order_time,
								(float) ava, 4, 0, 0, 1);
						// Posted as the last printer's PRINT, so the handler goes straight to
						// OrderConfirm without printing.
						Message msg = Message.obtain();
						msg.what = PRINT;
						msg.arg1 = finalPrinters.size() - 1;
						handler.sendMessage(msg);
					}
				}

			}
			break;
		}

	}

	/**
	 * This overload always sends order type 3 and stores the result in resultflag, returning -1 on
	 * a null reply or an exception.
	 */
	protected int doSendDishOrder(String rest_id, String order_id,
			String dishes, double total_price, double discount_price,
			double final_price, String table_num, String remark) {
		ActionService service = ActionService.getService();
		try {
			String ret = service.sendDishOrder(rest_id, order_id, dishes,
					total_price, discount_price, final_price, 3, table_num,remark);

			if (ret != null) {
				JSONObject jobj = new JSONObject(ret);
				JSONObject response = jobj.getJSONObject("Response");
				resultflag = response.getInt("result_flag");
				return resultflag;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Each list item overwrites order_type, rest_id and table_num, so with several items the last
	 * one wins.
	 */
	protected void getOrderByOrderId(String order_id) {
		ActionService service = ActionService.getService();
		try {
			String ret = service.getOrderinfoByOrderId(order_id);
			if (ret != null) {
				JSONObject jobj = new JSONObject(ret);
				JSONObject response = jobj.getJSONObject("Response");

				JSONArray can_order_list = response
						.getJSONArray("can_order_list");
				for (int i = 0; i < can_order_list.length(); i++) {
					JSONObject jsonItem = can_order_list.getJSONObject(i);
					order_type = jsonItem.getInt("order_type");
					rest_id = jsonItem.getString("res_id");
					table_num = jsonItem.getInt("table_num");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acts only on the first back event of a press; repeat events are ignored.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { // 判断是否点击了“后退键”，并且，在重复事件中只触犯一次。
			Log.i("zsj", "isRestart");
			application.isRestart = "no";
			finish();
		}
		return false;
	}

	/**
	 * Each entry's dish string plus ';' goes in front of disheselect2, and dish_id keeps the last
	 * entry's id. Because disheselect2 starts null, the text "null" ends up at the tail. For
	 * example, entries "A" then "B" give "A;null", then "B;A;null".
	 */
	protected void doGetDishesByOrderId2(String order_id) {
		ActionService service = ActionService.getService();
		try {
			String ret = service.getDishesByOrderId(order_id);

			if (ret != null) {
				JSONObject jobj = new JSONObject(ret);
				JSONObject response = jobj.getJSONObject("Response");
				JSONArray can_dishesorder_list = response
						.getJSONArray("can_dishesorder_list");
				for (int i = 0; i < can_dishesorder_list.length(); i++) {
					JSONObject jsonItem = can_dishesorder_list.getJSONObject(i);
					String ip = jsonItem.getString("dishes") + ";";
					disheselect2 = ip + disheselect2;
					dish_id = jsonItem.getString("id");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the main thread. Several separate checks and a switch on msg.what handle PRINT,
	 * NOPRINT, 11, 9, 3, 10 and 0.
	 */
	private Handler handler = new Handler() {
		private String currenttime;

		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			// Only the last printer's PRINT closes the dialog, opens OrderConfirm and finishes this
			// screen. The offline kitchen and checkout branches post PRINT as the last printer's.
			if (msg.what == PRINT) {
				if (msg.arg1 == finalPrinters.size() - 1) {
					mydialog.dismiss();

					intent.putExtra("res_id", rest_id);
					intent.putExtra("order_id", order_id);
					intent.setClass(NextOrderDishesActivity.this,
							OrderConfirm.class);
					startActivity(intent);
					finish();
				}
			}

			// 没有设置打印机，弹出提示并跳转到打印机设置
			if (msg.what == NOPRINT) {
				// Message 13 can arrive while forPrint's loops still run; with no printers those
				// loops do nothing.
				mydialog.dismiss();
				ToastUtil.makeShortText(NextOrderDishesActivity.this, "没有设置该打印机，请配置");
				Intent i = new Intent();
				i.setClass(NextOrderDishesActivity.this, PrinterActivity.class);
				startActivity(i);
			}
			switch (msg.what) {
			// flag here was set by the checkout worker's dish post. On success the table is
			// released (status "0") before printing.
			case 11:// 结账并打印
				LogUtil.printContent(NextOrderDishesActivity.this, "打印走这里");
				LogUtil.printContent(NextOrderDishesActivity.this, "flag:" + flag);
				if (flag == 0) {
					Toast.makeText(NextOrderDishesActivity.this, "结账成功，正在打印", Toast.LENGTH_LONG).show();
					intent.setClass(NextOrderDishesActivity.this, OrderConfirm.class);
					intent.putExtra("order_id", order_id);
					intent.putExtra("rest_id", rest_id);

					ActionService service = ActionService.getService();

					try {
						service.tableChange(rest_id, application.tableId, "0", userid);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The order of these calls matters. printInit fills printList, getBookList
					// recomputes totalprice from printList, and the pay record and forPrint use it.
					// Running them earlier would use the totals left over from onCreate.
					printInit(); // 初始化打印数据
					getBookList();
                    // 添加支付信息
					Date date = new Date();
					SimpleDateFormat sDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					 currenttime = sDate.format(date);
					// The pay record uses currenttime captured just above and the totalprice that
					// getBookList computed. Its result comes back as message 3.
					new Thread(){
						public void run() {
							resultflag = doaddPayinfo(
									rest_id, order_id, "0", totalprice + "",currenttime);
							Message msg = new Message();
							msg.what = 3;
							handler.sendMessage(msg);
						}
					}.start();
					// forPrint starts after getBookList has set totalprice, and it runs alongside
					// the pay-record thread.
					forPrint(); // 打印
				} else {
					mydialog.dismiss();
					Toast.makeText(NextOrderDishesActivity.this, "结账失败", Toast.LENGTH_LONG).show();
				}
				break;
			// On success the selected table is cleared and the screens that AppManager's
			// finishLBOActivity handles are closed before OrderConfirm opens.
			case 9:// 加菜
				mydialog.dismiss();
				if (flag == 0) {
					Toast.makeText(NextOrderDishesActivity.this, "下单成功", Toast.LENGTH_LONG).show();
					intent.putExtra("order_id", order_id);
					intent.putExtra("rest_id", rest_id);
					intent.setClass(NextOrderDishesActivity.this,
							OrderConfirm.class);
					application.tableId = "";
					AppManager.getAppManager().finishLBOActivity();
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(NextOrderDishesActivity.this, "下订单失败",
							Toast.LENGTH_LONG).show();
				}
				break;
			// Reports the pay record posted from case 11.
			case 3:
				if (resultflag == 0) {
					Toast.makeText(NextOrderDishesActivity.this, "添加支付信息成功", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(NextOrderDishesActivity.this, "添加支付信息失败", Toast.LENGTH_LONG).show();
				}
				break;
			// The Wi-Fi printing below runs whether or not the kitchen order succeeded; only the
			// OrderConfirm jump depends on flag.
			case 10:// 入厨
				mydialog.dismiss();
				if (flag == 0) {
					Toast.makeText(NextOrderDishesActivity.this, "入厨成功", Toast.LENGTH_LONG).show();
					intent.putExtra("order_id", order_id);
					intent.putExtra("rest_id", rest_id);
					intent.setClass(NextOrderDishesActivity.this,
							OrderConfirm.class);
					application.tableId = "";
					AppManager.getAppManager().finishLBOActivity();
					startActivity(intent);
				} else {
					Toast.makeText(NextOrderDishesActivity.this, "订单失败",
							Toast.LENGTH_LONG).show();
				}
				// Reads is_wifi_print from the "user" store again, because onCreate may have
				// switched sPreferences to "wifi".
				sPreferences = getSharedPreferences("user", MODE_PRIVATE);
				if (!sPreferences.getBoolean("is_wifi_print", false)) {
					ToastUtil.makeLongText(NextOrderDishesActivity.this, "您还没有设置网络打印，请先设置");
					finish();
				} else {
					// 完成后打印菜品条，在工作线程中打印，打印完关闭页面
					new Thread() {
						// print_wifi sleeps one second per printer, so it runs off the main thread
						// and closes the screen when done.
						public void run() {
							print_wifi();
							finish();
						}
					}.start();
				}
				break;
			}
			// Uses resultflag from the last service call that stored it.
			if (msg.what == 0) {
				mydialog.dismiss();
				if (resultflag == 0) {
					Toast.makeText(NextOrderDishesActivity.this, "点菜成功", Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					intent.putExtra("action", 2);
					intent.setClass(NextOrderDishesActivity.this, JuCanBaoActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(NextOrderDishesActivity.this, "点菜失败", Toast.LENGTH_LONG).show();
				}
			}
		};
	};

	/**
	 * Kitchen tickets, one per configured Wi-Fi address in ip1 to ip5 order; setMessage fills them
	 * and print_wifi sends them.
	 */
	private List<String> message = new ArrayList<String>();

	private String printText;

	private String printKind;

	private String restname;

	private SharedPreferences sp;

	/**
	 * LocalCache is given this activity while its fields are being set up.
	 */
	public LocalCache localDB = new LocalCache(this);

	private CanOrderDao canorderdao = new CanOrderDao();

	CanDishesOrderDao candishdao = new CanDishesOrderDao();

	private View remarkLauout;

	private TextView remarkDia;

	/**
	 * Bluetooth printer addresses. They stay null until initPrinters runs, so forPrint and the
	 * PRINT check depend on it having been called.
	 */
	private ArrayList<String> finalPrinters;

	private SharedPreferences sharedata;

	private String ip_address = null;

	/**
	 * wifi打印
	 */
	private void print_wifi() {
		// i indexes message and advances after each configured address, just as setMessage adds
		// one ticket per configured address, so ticket and printer stay paired. An empty ticket is
		// skipped but still uses its slot.
		int i = 0;
		
		if (ip1!=null&&!ip1.equals("")) {
			if (!message.get(i).equals("")) {
				// i is still 0 here, so this is the ticket built for ip1.
				application.forprint = message.get(0);
				wifiPrintTools.conn_print(ip1, message.get(0));
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			i++;
		}

		if (ip2!=null&&!ip2.equals("")) {
			if (!message.get(i).equals("")) {
				application.forprint = message.get(i);
				// Printers after the first each get a new WifiPrintTools built with the address
				// and ticket, rather than the shared instance.
				WifiPrintTools wifiPrintTools = new WifiPrintTools(this,ip2,message.get(i));
				wifiPrintTools.conn_print();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			i++;
		}
		
		if (ip3!=null&&!ip3.equals("")) {
			if (!message.get(i).equals("")) {
				application.forprint = message.get(i);
				WifiPrintTools wifiPrintTools = new WifiPrintTools(this,ip3,message.get(i));
				wifiPrintTools.conn_print();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			i++;
		}
		
		if (ip4!=null&&!ip4.equals("")) {
			if (!message.get(i).equals("")) {
				application.forprint = message.get(i);
				WifiPrintTools wifiPrintTools = new WifiPrintTools(this,ip4,message.get(i));
				wifiPrintTools.conn_print();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			i++;
		}
		
		if (ip5!=null&&!ip5.equals("")) {
			if (!message.get(i).equals("")) {
				application.forprint = message.get(i);
				WifiPrintTools wifiPrintTools = new WifiPrintTools(this,ip5,message.get(i));
				wifiPrintTools.conn_print();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			i++;
		}
	}

	private void setMessage(List<DishesBean> dishesData, String orderid,
			String tableid) {
		// Tickets are rebuilt from scratch, so a retry does not stack old tickets.
		if(message!=null)
			message.clear();
		
		// Each ticket carries application.tableId, the remark field and that printer's dish
		// filter.
		if (ip1!=null&&!ip1.equals(""))
			message.add(printUtil.printHouChuNew(orderid, application.tableId+"", dishesData,MyDateUtil.getCurrentTime(),remark,dishesip1));
		if (ip2!=null&&!ip2.equals(""))
			message.add(printUtil.printHouChuNew(orderid, application.tableId+"", dishesData,MyDateUtil.getCurrentTime(),remark,dishesip2));
		if (ip3!=null&&!ip3.equals(""))
			message.add(printUtil.printHouChuNew(orderid, application.tableId+"", dishesData,MyDateUtil.getCurrentTime(),remark,dishesip3));
		if (ip4!=null&&!ip4.equals(""))
			message.add(printUtil.printHouChuNew(orderid, application.tableId+"", dishesData,MyDateUtil.getCurrentTime(),remark,dishesip4));
		if (ip5!=null&&!ip5.equals(""))
			message.add(printUtil.printHouChuNew(orderid, application.tableId+"", dishesData,MyDateUtil.getCurrentTime(),remark,dishesip5));

		Log.i("TAG", "设置打印信息：" + message);
	}

	private int table_num;

	/**
	 * Reads the font setting (printertext), the printer kind (whatprint) and the restaurant
	 * address and phone on the calling thread, then prints on a worker. Kind "58" uses
	 * PrinterActivity's service with printHelper; any other value uses the ZJ service with
	 * ZJprintHelper. For each printer it connects, prints printList with totalprice as both total
	 * and final price, posts PRINT with the index, waits 2 s, then disconnects.
	 */
	private void forPrint() {
		SharedPreferences sharedData = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		printText = sharedData.getString("printertext", "小字体");

		sp = getSharedPreferences("kindofprint", MODE_PRIVATE);
		printKind = sp.getString("whatprint", "no");
		// This local sp shadows the field for the res_info lookups.
		SharedPreferences sp = getSharedPreferences("res_info",
				Context.MODE_PRIVATE);
		restaddress = sp.getString("res_address", "");
		printPhone = sp.getString("res_tele", "");
		new Thread(new Runnable() {

			public void run() {
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");// 当前时间
				Date now = new Date();
				String date = sDateFormat.format(now);// 获取当前时间
				// The loops below run anyway; with no printers they do nothing.
				if (finalPrinters.size() == 0) {
					Message msg = Message.obtain();
					msg.what = NOPRINT;
					handler.sendMessage(msg);
				}
				if (printKind.equals("58")) {
					for (int i = 0; i < finalPrinters.size(); i++) {
						connectPrinters(i);
						Log.e("12", "12");
						String result = printUtil.printHelper(
								NextOrderDishesActivity.this, printList,
								restname, order_id, date, number,
								application.tableId + "", printPhone,
								restaddress, totalprice + "", "0.0",
								totalprice + "", remark, printText);
						// A result other than "error" counts as printed. Only then is PRINT posted
						// and the connection closed after the wait.
						if (!result.equals("error")) {
							Message msg = new Message();
							msg.what = PRINT;
							msg.arg1 = i;
							handler.sendMessage(msg);
							// 打印完成后等待再断开连接
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							PrinterActivity.mBTService.DisConnected();
						}
					}
				} else {
					for (int i = 0; i < finalPrinters.size(); i++) {
						ZJconnectPrinters(i);
						Log.e("12", "12");
						String result = printUtil.ZJprintHelper(
								NextOrderDishesActivity.this, printList,
								restname, order_id, date, number,
								application.tableId + "", printPhone,
								restaddress, totalprice + "", "0.0",
								totalprice + "", remark, printText);
						if (!result.equals("error")) {
							Message msg = new Message();
							msg.what = PRINT;
							msg.arg1 = i;
							handler.sendMessage(msg);
							// 打印完成后等待再断开连接
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							ZJPrinterActivity.mService.stop();
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Creates the ZJ Bluetooth service on first use, with mHandler for state messages. Each try
	 * stops the service, looks up the device by MAC and connects, then sleeps 3 s. It stops at
	 * state 3 or after four tries, so it must run on a worker thread, as forPrint does.
	 */
	private void ZJconnectPrinters(int i) {
		if (ZJPrinterActivity.mService == null) {
			ZJPrinterActivity.mService = new BluetoothService(
					NextOrderDishesActivity.this, mHandler);
		}

		int k = 0;
		do {
			ZJPrinterActivity.mService.stop();
			final BluetoothDevice con_dev = ZJPrinterActivity.mService
					.getDevByMac(finalPrinters.get(i));
			ZJPrinterActivity.mService.connect(con_dev);
			k++;
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		} while (ZJPrinterActivity.mService.getState() != 3 && k < 4);
	}

	/**
	 * Receives messages from the ZJ BluetoothService. What 1 carries the connection state in arg1
	 * (0 to 3, where 3 shows a connected toast), and what 1000 asks the user to configure a
	 * printer.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				switch (msg.arg1) {
				case 0:
				case 1:
					// 等待蓝牙连接
					Log.d("蓝牙调试", "等待连接.....");
					break;
				case 2:
					// 蓝牙连接中
					Log.d("蓝牙调试", "正在连接.....");
					break;
				case 3:
					// 蓝牙已经连接
					Toast.makeText(NextOrderDishesActivity.this.getApplicationContext(), "连接成功",
							Toast.LENGTH_SHORT).show();
					break;
				}
				break;
			case 1000:
				Toast.makeText(NextOrderDishesActivity.this.getApplicationContext(),
						"请配置打印机", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Set true when isRestVip returns 0; nothing in this class sets it back to false.
	 */
	private boolean isRestVip = false;

	/**
	 * Summed from bookList in onCreate, then reset and recomputed from printList by getBookList.
	 * It is the total used offline, in the pay record and on receipts.
	 */
	private double totalprice = 0;

	/**
	 * Reloads username and userid from the "user" store, replacing the userid passed in. It then
	 * asks the server for membership and the restaurant's discount settings before totalling
	 * printList.
	 */
	public void getBookList() {
		sharedata = getSharedPreferences("user", MODE_PRIVATE);
		user = sharedata.getString("username", null);
		userid = sharedata.getString("userid", null);
		int flag = isRestVip(rest_id, userid);
		doGetRestById(rest_id);
		if (flag == 0) {
			isRestVip = true;
		}

		if (discount_detail.contains(";") && discount_detail.length() > 4) {
			String[] twoDiscount = discount_detail.split(";");
			String s = twoDiscount[0];
			String fullTominus = twoDiscount[1];
			String[] fullTominu = fullTominus.split(",");
			String s1 = fullTominu[0];
			String s2 = fullTominu[1];
		} else if (!discount_detail.contains(";")
				&& discount_detail.contains(",")) {
			String[] oneDiscount = discount_detail.split(",");
			String s = oneDiscount[0];
			String s1 = oneDiscount[1];
		}

		// Reset so the onCreate sum is not counted twice.
		totalprice=0;
		for (int i = 0; i < printList.size(); i++) {
			double price = printList.get(i).getPrice();
			int num = printList.get(i).getNum();
			double sumprice = price * num;
			// Every branch adds price × num to totalprice; the discount type changes only
			// totaldis.
			if (isRestVip) {
				totalprice += sumprice;
			} else if (discount_type == 0) {
				totalprice += sumprice;
			} else if (discount_type == 3) {
				totalprice += sumprice;
				try {
					// totaldis is the running total times the first ';' field over 100. For
					// example, a field of 90 on a total of 200 gives 180.0. A non-numeric field is
					// caught and totaldis keeps its old value.
					totaldis = (totalprice * Integer.valueOf(discount_detail.split(";")[0]) / 100.0);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else {
				// For other discount types totaldis simply follows the running total.
				totalprice += sumprice;
				totaldis = totalprice;
			}
		}
	}

	/**
	 * Returns result_flag; getBookList treats 0 as membership. It returns -1 on a null reply or an
	 * exception.
	 */
	protected int isRestVip(String rest_id, String user_id) {
		ActionService service = ActionService.getService();
		try {
			String ret = service.isRestVip(rest_id, user_id);
			if (ret != null) {
				JSONObject jobj = new JSONObject(ret);
				JSONObject response = jobj.getJSONObject("Response");
				return response.getInt("result_flag");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Each list item overwrites discount_type and discount_detail, so the last one wins. On
	 * failure both keep their previous values.
	 */
	protected void doGetRestById(String rest_id) {
		ActionService service = ActionService.getService();
		try {
			String ret = service.getRestById(rest_id);
			if (ret != null) {
				JSONObject jobj = new JSONObject(ret);
				JSONObject response = jobj.getJSONObject("Response");
				JSONArray can_resinfo_list = response
						.getJSONArray("can_resinfo_list");
				for (int i = 0; i < can_resinfo_list.length(); i++) {
					JSONObject jsonItem = can_resinfo_list.getJSONObject(i);
					discount_type = jsonItem.getInt("discount_type");
					discount_detail = jsonItem.getString("discount_detail");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 阻塞式连接打印机，最多尝试四次 */
	private void connectPrinters(int i) {
		// Blocks until the state reads 3, which mHandler treats as connected. It disconnects,
		// connects, then waits 3 s on each try, at most four tries. It must only run on a worker
		// thread, as forPrint does.
		int k = 0;
		do {
			PrinterActivity.mBTService.DisConnected();// 连接之前先断开连接
			PrinterActivity.mBTService.ConnectToDevice(finalPrinters.get(i));// 连接指定设备
			k++;
			try {
				Thread.sleep(3000);// 休眠3S钟
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while (PrinterActivity.mBTService.getState() != 3 && k < 4);

	}

	/**
	 * Fetches the server's dish strings, parses them into bookList2 and merges repeats by id. For
	 * example, (5,2), (9,1), (5,1) become (5,3), (9,1). A merged count is written into the bean
	 * already in printList.
	 */
	private void printInit() {
		doGetDishesByOrderId2(order_id);
		bookList2 = getDishes2(bookList2, disheselect2);
		printList = new ArrayList<DishesBean>();
		for (int i = 0; i < bookList2.size(); i++) {
			boolean containDish = false;
			for (int j = 0; j < printList.size(); j++) {
				if (bookList2.get(i).getId() == printList.get(j).getId()) {
					DishesBean bean = printList.get(j);
					int num = bookList2.get(i).getNum();
					bean.setNum(printList.get(j).getNum() + num);
					containDish = true;
					break;
				}
			}
			if (!containDish) {
				printList.add(bookList2.get(i));
			}
		}

	}

	/**
	 * Cuts the string at its first "null", which is the tail that doGetDishesByOrderId2 leaves,
	 * then splits it into ';' entries and ',' fields. For example, "5,2,Tea,3.5,x,y;null" gives
	 * one dish: id 5, num 2, price 3.5. A null value gives an empty list.
	 */
	private List<DishesBean> getDishes2(List<DishesBean> lists2, String value) {
		List<DishesBean> lists = new ArrayList<DishesBean>();
		if (value != null) {
			int indexOf = value.indexOf("null");
			String substring = value.substring(0, indexOf);
			String[] bookconts = substring.split(";");
			for (int i = 0; i < bookconts.length; i++) {
				String[] bookcontins = bookconts[i].split(",");
				DishesBean book = new DishesBean();
				for (int j = 0; j < bookcontins.length; j++) {
					// Only entries with six or more fields get values: id, num, name and price
					// from the first four, and res_id from rest_id. A shorter entry is still added
					// as a blank bean.
					if (bookcontins.length >= 6) {
						book.setId(Integer.parseInt(bookcontins[0]));
						book.setNum(Integer.parseInt(bookcontins[1]));
						book.setName(bookcontins[2]);
						book.setPrice(Float.parseFloat(bookcontins[3]));
						book.setRes_id(Integer.parseInt(rest_id));
						book.setDish_icon("");
					}
				}
				lists.add(book);

			}
		}

		return lists;
	}

	/**
	 * 添加备注方法
	 */
	private void showRemark() {
		// A new dialog is made on each open; the checked state lives in mRemarksArrayList, so
		// earlier choices reappear.
		dlg = new Dialog(NextOrderDishesActivity.this);
		// Clears dlg on dismiss so the OK and Cancel null checks skip a closed dialog.
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				dlg.dismiss();
				dlg = null;
			}
		});
		dlg.show();
		dlg.setCanceledOnTouchOutside(true);
		Window window = dlg.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setContentView(R.layout.orderdishes_popwindow_lstview);
		WindowManager.LayoutParams lp = window.getAttributes();
		// 按屏幕的宽、高设置弹框大小
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeigh = dm.heightPixels;
		// Sizes the dialog from the screen. For example, 1080 × 1920 gives 864 × 1344. The
		// attributes are applied after show, once the window exists.
		lp.width = (int) (screenWidth * 0.8);
		lp.height = (int) (screenHeigh * 0.7);
		lp.alpha = 1f;
		window.setAttributes(lp);

		listRemark = (ListView) window.findViewById(R.id.pop_lstview);
		ok = (Button) window.findViewById(R.id.pop_btn_ok);
		cancle = (Button) window.findViewById(R.id.pop_btn_cancle);

		popAdapter = new OrderDishes_MyPopListViewAdapter(
				NextOrderDishesActivity.this, mRemarksArrayList);
		listRemark.setAdapter(popAdapter);
		// A tap flips that preset, then rebuilds textRemarks from every checked item in list
		// order. For example, checking the first and third gives their texts joined by one comma;
		// the trailing comma is removed.
		listRemark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, Object> map = mRemarksArrayList.get(position);
				if ((Boolean) map.get("item_check")) {
					map.put("item_check", false);
				} else {
					map.put("item_check", true);
				}
				mRemarksArrayList.set(position, map);
				textRemarks = new StringBuffer();

				for (int i = 0; i < mRemarksArrayList.size(); i++) {
					HashMap<String, Object> tempmap = mRemarksArrayList.get(i);
					if ((Boolean) tempmap.get("item_check")) {

						textRemarks.append(tempmap.get("item_text") + ",");
					}
				}
				if (textRemarks.length() > 0) {
					textRemarks.deleteCharAt(textRemarks.length() - 1);
				}
				popAdapter.notifyDataSetChanged();
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Setting the box fires the TextWatcher, so plus takes the joined remarks.
				mEditText4.setText(textRemarks);
				if (dlg != null) {
					dlg.dismiss();
				}

			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cancel clears the joined text and every check, and puts the default text in the
				// box, which plus then copies.
				textRemarks = new StringBuffer();
				mEditText4.setText("无");

				for (int i = 0; i < mRemarksArrayList.size(); i++) {
					HashMap<String, Object> tempmap = mRemarksArrayList.get(i);
					if ((Boolean) tempmap.get("item_check")) {

						tempmap.put("item_check", false);
					}
					mRemarksArrayList.set(i, tempmap);
				}
				if (dlg != null) {
					dlg.dismiss();
				}
			}
		});
	}

	/** 读取本地保存的蓝牙打印机地址 */
	private void initPrinters() {
		// Rebuilt from scratch on each call from the keys printer1 to printer5. Only values
		// containing ':' (MAC form) are kept, in key order. For example, printer1 and printer3 set
		// and printer2 missing give a list of two, at indexes 0 and 1.
		finalPrinters = new ArrayList<String>();
		SharedPreferences sharedata = getSharedPreferences("user", MODE_PRIVATE);
		for (int i = 0; i < 5; i++) {
			if (sharedata.getString("printer" + (i + 1), null) != null && sharedata.getString("printer" + (i + 1), null).contains(":")) {
				finalPrinters.add(sharedata.getString("printer" + (i + 1), null));
			}
		}
	}

}
