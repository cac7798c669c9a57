/*
 * Collects the guest count, phone, remark and table for a dish list handed in through the
 * "finaldish" extra, then submits it in one of four ways: opening a table, placing a pre-order,
 * sending to the kitchen, or checking out and printing. The button listeners call the
 * ActionService wrappers, first doSendPreOrder or doModPreOrder and then doSendDishOrder. They
 * report through message codes on handler, which reads the shared fields flag and order_id to pick
 * a toast and the next screen. Without a network, the kitchen and print buttons write the order to
 * the local DAOs instead. Printing merges dishes into printList, totals them, and sends the ticket
 * to up to five saved Bluetooth printers on a worker thread, using one of two printer drivers
 * chosen by a preference.
 */
package service.jujutec.jucanbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.text.TextUtils;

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
import service.jujutec.jucanbao.adapter.OrderDishes_MyPopListViewAdapter;
import service.jujutec.jucanbao.base.AppManager;
import service.jujutec.jucanbao.bean.UserInfoAll;
import service.jujutec.jucanbao.daobean.DishesBean;
import service.jujutec.jucanbao.database.LocalCache;
import service.jujutec.jucanbao.myapplication.application;
import service.jujutec.jucanbao.net.NetWorkAvaliable;
import service.jujutec.jucanbao.net.ToastUtil;
import service.jujutec.jucanbao.orderdishessqlite.CanDishesOrderDao;
import service.jujutec.jucanbao.orderdishessqlite.CanOrderDao;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.tablemanager.TableManagerActivity;
import service.jujutec.jucanbao.tablemanager.thread.GetUserInfoThread;
import service.jujutec.jucanbao.util.BlueToothService;
import service.jujutec.jucanbao.util.LogUtil;
import service.jujutec.jucanbao.util.printUtil;

/**
 * Order state lives in fields shared by the UI thread, the handler and the worker threads started
 * here. order_id, flag, number, phone, plus, printList and totalprice are each written in one step
 * and read in a later one, so the order of calls below matters: a value read before it is written
 * will be null or stale.
 */
public class BookActivity1 extends Activity {
	// 预设菜品信息
	private List<DishesBean> bookList;
	/**
	 * Filled only by the FINISHGET branch of handler, which reads just the first element.
	 */
	private List<UserInfoAll> userList = new ArrayList<UserInfoAll>();
	private Button bAdd, bReduce, btn_next, ruchu_btn, print_check,next,back;
	private TextView btAdd, remarkDia;
	/**
	 * Its TextWatcher copies every edit into number, so number always holds the field's current
	 * text, including an empty string.
	 */
	private EditText personNum;
	private EditText phoneNumber;
	private TextView tablenum;
	private EditText mEditText4;
	/**
	 * number, phone and plus are kept in sync by the TextWatchers in onCreate. order_id starts as
	 * the launching extra and is then replaced by the id in each pre-order response, or by the
	 * local id built on the offline paths.
	 */
	private String table_type, number, name, phone, user, userid, order_id,
			rest_id,plus,table_num;
	private String restname;
	/**
	 * Holds the result of the latest server call. The handler branches treat 0 as success, and the
	 * do* wrappers return -1 when there is no response or parsing throws.
	 */
	private int flag;
	private Dialog dlg;
	/**
	 * The launching intent. It is reused to carry order_id, rest_id and the dish list to the next
	 * screen, so setClass calls on it change where a later startActivity goes.
	 */
	private Intent intent;
	private StringBuffer textRemarks = new StringBuffer();// 显示的详细信息
	private ListView listRemark;
	private Button ok;
	private Button cancle;
	private ProgressDialog mydialog;
	private SharedPreferences sharedata, sp;

	private String printPhone;

	private String printKind;
	private String restaddress;
	/**
	 * Posted by forPrint when no printer address is saved, so the progress dialog closes with a
	 * configuration toast.
	 */
	protected static final int NOPRINT = 13;
	/**
	 * Posted by the offline print path once the order is stored locally; the handler then merges
	 * bookList into printList and prints.
	 */
	private static final int OFFLINE_ORDER = 12;

	private String printText;

	private SharedPreferences sharedPreferences;
	/**
	 * The dish list as printed, with one entry per dish id and the counts of repeated ids summed.
	 */
	List<DishesBean> printList;

	/**
	 * discount_detail and discount_type are filled by doGetRestById from the last item of the
	 * restaurant list, and read only by getBookList.
	 */
	private String discount_detail = "";
	private int discount_type;
	public LocalCache localDB;
	/**
	 * The last result_flag parsed by any of the network wrappers; each wrapper also returns it.
	 */
	private int resultflag;
	/**
	 * Preset remark choices. onCreate turns each one into a row of mRemarksArrayList in this
	 * order, and the joined remark text keeps this order.
	 */
	private String[] strRemarks = { "不要辣", "不要醋", "不要糖", "不要蒜", "不要姜", "不要香菜",
			"加醋", "加糖", "微辣", "中辣", "麻辣", "变态辣", "要热", "要温", "要凉" };
	/**
	 * Each map has an "item_text" key holding the remark string and an "item_check" key holding a
	 * Boolean. The list persists across openings of the remark dialog, so checked rows stay
	 * checked until cancel clears them.
	 */
	private List<HashMap<String, Object>> mRemarksArrayList;
	private OrderDishes_MyPopListViewAdapter popAdapter;
	/**
	 * Monitor used by connectPrinters(String) to wait up to 2 s for the Bluetooth connection.
	 */
	public static Object obj = new Object();
	/**
	 * The dish string sent or stored with an order: id,count pairs joined by semicolons, with no
	 * trailing semicolon. For example, dish 5 ×2 and dish 7 ×1 give "5,2;7,1".
	 */
	private StringBuffer dishes;
	// 分割菜品
	private String disheselect2;
	private List<DishesBean> bookList2;
	/**
	 * Holds only the id of the last dish-order item parsed by doGetDishesByOrderId2.
	 */
	private String dish_id;

	// dao
	CanDishesOrderDao candishdao = new CanDishesOrderDao();
	// 打印模块
	public static final int PRINT = 8;
	public static final int CHANGE_STATUS = 6;
	public static final int CHANGE_FINISH = 7; // Message types sent

	/**
	 * Addresses taken from the preferences printer1 to printer5 that contain a colon. The list is
	 * rebuilt by initPrinters, and the index of each entry is the arg1 of the PRINT messages.
	 */
	private ArrayList<String> finalPrinters;
	// 获得用户信息
	public static final int GETUSERINFO = 10000;
	// 获得用户信息成功
	public static final int FINISHGET = 10001;

	/**
	 * Main-thread handler for this page. It is also handed to the shared BlueToothService and to
	 * GetUserInfoThread, and it receives codes 9, 10, 11 and 14 from the order threads, PRINT from
	 * the print loop, and OFFLINE_ORDER and NOPRINT.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 9 ends the pre-order path, 10 the kitchen path and 11 the checkout path. In
			// each case flag holds the result of doSendDishOrder.
			if (msg.what == 9) {
				mydialog.dismiss();
				if (flag == 0) {// 0 是创建订单成功
					Toast.makeText(BookActivity1.this, "下点单成功", Toast.LENGTH_LONG)
							.show();
					intent.putExtra("order_id", order_id);
					intent.putExtra("rest_id", rest_id);
					intent.setClass(BookActivity1.this,
							OrderConfirm.class);
					// Clearing the shared table id makes onStart show the "select a table" prompt
					// the next time a booking page opens.
					application.tableId = "";// 置空
					AppManager.getAppManager().finishLBOActivity();
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(BookActivity1.this, "订单失败", Toast.LENGTH_LONG)
							.show();
				}
			}
			if (msg.what == 10) {
				mydialog.dismiss();
				if (flag == 0) {// 0 是创建订单成功
					Toast.makeText(BookActivity1.this, "入厨成功", Toast.LENGTH_LONG)
							.show();
					intent.putExtra("order_id", order_id);
					intent.putExtra("rest_id", rest_id);
					intent.setClass(BookActivity1.this,
							OrderConfirm.class);
					application.tableId = "";// 置空
					AppManager.getAppManager().finishLBOActivity();
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(BookActivity1.this, "订单失败", Toast.LENGTH_LONG)
							.show();
				}
			}
			// On success, the table is set back to status "0". printInit then reloads the order's
			// dishes from the server into printList, getBookList totals them, and forPrint prints;
			// that order is required because each step reads what the previous one wrote. The
			// progress dialog stays open until PRINT arrives for the last printer, or until
			// NOPRINT.
			if (msg.what == 11) {
				if (flag == 0) {
					Toast.makeText(BookActivity1.this, "结账成功，正在打印",
									Toast.LENGTH_LONG).show();
					intent.putExtra("order_id", order_id);
					intent.putExtra("rest_id", rest_id);
					ActionService service1 = ActionService.getService();
					try {
						service1.tableChange(rest_id,application.tableId,"0",userid);
					} catch (Exception e) {
						e.printStackTrace();
					}
					printInit();
					getBookList();
					forPrint();

				} else {
					mydialog.dismiss();
					Toast.makeText(BookActivity1.this, "结账失败", Toast.LENGTH_LONG)
							.show();
				}
			}
			if (msg.what == MESSAGE_STATE_CHANGE) {
				switch (msg.arg1) {
				default:
					break;
				}
			}
			// arg1 is the index of the printer that just succeeded. Only the last index leaves the
			// page, so an "error" result from the last printer keeps the user here.
			if (msg.what == PRINT) {
				if (msg.arg1 == finalPrinters.size() - 1) {
					intent.putExtra("order_id", order_id);
					intent.putExtra("rest_id", rest_id);
					intent.setClass(BookActivity1.this,
							OrderConfirm.class);
					application.tableId = "";// 置空
					AppManager.getAppManager().finishLBOActivity();
					if (mydialog != null) {
						mydialog.dismiss();
					}
					startActivity(intent);
					finish();
				}
			}
			// Merges duplicate dish ids by summing counts. For example, id 5 ×2 followed by id 5
			// ×1 becomes one entry with count 3. The first bean for each id is the same object as
			// in bookList, so setNum also changes that bookList entry.
			if (msg.what == OFFLINE_ORDER) {
				printList = new ArrayList<DishesBean>();
				for (int i = 0; i < bookList.size(); i++) {
					boolean containDish = false;
					for (int j = 0; j < printList.size(); j++) {
						if (bookList.get(i).getId() == printList.get(j).getId()) {
							DishesBean bean = printList.get(j);
							int num = bookList.get(i).getNum();
							bean.setNum(num + printList.get(j).getNum());
							containDish = true;
							break;
						}
					}
					if (!containDish) {
						printList.add(bookList.get(i));
					}
				}
				// Offline totals are a plain sum with no VIP or discount lookup, since both of
				// those need the server.
				getBookListNoNet();
				forPrint();
			}

			if (msg.what == NOPRINT) {
				mydialog.dismiss();
				ToastUtil.makeShortText(BookActivity1.this,
						"没有设置该打印机，请配置");
			}
			// flag holds the pre-order result, written by the open-table request before this
			// message was sent.
			if (msg.what == 14) {// 14 是开台的标志
				if (flag == 0) {// 0 是创建订单成功
					mydialog.dismiss();
					// Marks the table occupied (status 1) on the server and in the local cache
					// before the page moves on.
					doUpdateTableStatus(tablenum.getText().toString().trim());
					localDB.updateTable(tablenum.getText().toString().trim(), "1");
					Toast.makeText(BookActivity1.this, "开台成功", Toast.LENGTH_LONG)
							.show();
					// Hands the new order to TaketablesucActivity: the table from
					// application.tableId, the guest count, the user and the remark, with queue
					// and order type both "0".
					Intent i = new Intent();

					i.putExtra("rest_id", rest_id);
					i.putExtra("order_id", order_id);
					i.putExtra("table_num", application.tableId);
					LogUtil.LogMsg("book1的"+"application.table_num："+application.tableId);
					LogUtil.LogMsg("book1的"+"table_num："+table_num);
					i.putExtra("person_num", number);
					i.putExtra("user_id", userid);
					i.putExtra("remark", plus);
					LogUtil.printContent(BookActivity1.this, plus);
					i.putExtra("tabtoast", "no");
					i.putExtra("queue_num", "0");
					i.putExtra("order_type", "0");
					i.setClass(BookActivity1.this,
							TaketablesucActivity.class);
					startActivity(i);
					finish();
				} else {
					mydialog.dismiss();
					Toast.makeText(BookActivity1.this, "开台失败", Toast.LENGTH_LONG)
							.show();
				}
			}

			// Sent back through GetUserInfoThread. The nickname and mobile of the first user
			// become the contact name and phone used by the pre-order calls, and they overwrite
			// any phone typed so far.
			if (msg.what == FINISHGET) {
				userList.clear();
				userList.addAll((List<UserInfoAll>) msg.obj);
				UserInfoAll userInfoAll = userList.get(0);
				name = userInfoAll.getBbs_nick_name();
				phone = userInfoAll.getMobile();
			}
		}
	};
	/**
	 * The value "kaitai" in the launching extra switches the page into table-opening mode, which
	 * affects the back button, the hidden buttons and the listeners set in setNextState.
	 */
	private String kaitai = "";
	private String sex;
	private String printers[];
	
    /**
     * 连接状态
     */
    public static final int MESSAGE_STATE_CHANGE = 1;
    /*
     * 接收到消息
     * */
    public static final int MESSAGE_READ = 2;
    /**
     * 写入
     */
    public static final int MESSAGE_WRITE = 3;
    /*
     * 连接的提示
     * */
    public static final int MESSAGE_DEVICE_NAME = 4;
    /*
     * 连接不上设备
     * */
    public static final int MESSAGE_TOAST = 5;
    private RadioButton dating;
    private RadioButton baojian;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resv1);
		AppManager.getAppManager().addActivity(this);
		localDB = new LocalCache(this);
		sharedPreferences = getSharedPreferences("res_info",
				MODE_PRIVATE);
		
		restaddress = sharedPreferences.getString("res_address", "");
		restname = sharedPreferences.getString("res_name", "");
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);// 关联键盘挤压界面
		// The Bluetooth printer service is a static shared with PrinterActivity. It is created
		// here only when absent, so an existing instance keeps whatever handler it was built with.
		if (PrinterActivity.mBTService == null) {
			PrinterActivity.mBTService = new BlueToothService(
					this, handler);
		}
		sharedata = getSharedPreferences("user", 0);
	
		
		// userid stays null when the preference is missing. The offline paths pass it to
		// Integer.parseInt.
		userid = sharedata.getString("userid", null);

		user = sharedata.getString("username", null);
		
		// finalPrinters must exist before any PRINT message is handled, because the handler reads
		// its size.
		initPrinters();

		intent = getIntent();
		rest_id = intent.getStringExtra("rest_id");
		order_id = intent.getStringExtra("order_id");

		// The ordered dishes from the previous screen. The offline paths and the OFFLINE_ORDER
		// merge use this list, while the online paths read the extra again.
		bookList = intent.getParcelableArrayListExtra("finaldish");

		kaitai = intent.getStringExtra("kaitai");
		table_num = intent.getStringExtra("table_num");

		SharedPreferences sp = getSharedPreferences("res_info",
				MODE_PRIVATE);
		restaddress = sp.getString("res_address", "");
		printPhone = sp.getString("res_tele", "");
		personNum = (EditText) findViewById(R.id.EditText01);
		tablenum = (TextView) findViewById(R.id.EditText02);
		phoneNumber = (EditText) findViewById(R.id.phone_edit);
		mEditText4 = (EditText) findViewById(R.id.et04);
		// The table type is fixed at "0" and the remark starts empty. The remark is set to "无" by
		// init_widget when there is no order id.
		table_type = "0";
		plus = "";
		// 初始化列表List（备注）
		mRemarksArrayList = new ArrayList<HashMap<String, Object>>();
		// Every remark row starts unchecked.
		for (int i = 0; i < strRemarks.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("item_text", strRemarks[i]);
			map.put("item_check", false);
			mRemarksArrayList.add(map);
		}
		back = (Button) findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In table-opening mode, back returns to the table manager in allocation mode
				// rather than simply closing the page.
				if (kaitai != null && kaitai.equals("kaitai")) {
					Intent i = new Intent(BookActivity1.this,
							TableManagerActivity.class);
					i.putExtra("title", "开台");
					application.table = "分配桌台";
					startActivity(i);
					finish();
				} else {
					finish();
				}
			}
		});
		
		remarkDia = (TextView) findViewById(R.id.remark);
		remarkDia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showRemark();
			}
		});
		
		// 备注
		mEditText4.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps plus equal to the remark field, so both typed text and text set by the
				// remark dialog reach the order calls.
				plus = mEditText4.getText().toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 人数
		personNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				number = personNum.getText().toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 电话
		phoneNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				phone = phoneNumber.getText().toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	
		// init_widget must run after personNum and mEditText4 are found and their watchers
		// attached. Its setText calls fire those watchers, which set number to "2" and plus to
		// "无".
		init_widget();// 初始化 变量
		addListener();
		btn_next = (Button) findViewById(R.id.handuporder);
		ruchu_btn = (Button) findViewById(R.id.ruchuorder);
		print_check = (Button) findViewById(R.id.print_check);
		next = (Button) findViewById(R.id.next);
		// 在开台的时候，先暂时隐藏掉下单，入厨等按钮
		if (kaitai != null && kaitai.equals("kaitai")) {
			print_check.setVisibility(View.GONE);
			ruchu_btn.setVisibility(View.GONE);
			btn_next.setVisibility(View.GONE);
		}
		// Must run after the four order buttons are looked up, because it attaches their
		// listeners.
		setNextState();
	}

	/**
	 * Runs every time the page returns to the front, so a table chosen on another screen through
	 * application.tableId appears here.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		if (application.tableId.equals("")) {
			tablenum.setText("请选择桌台");
		} else {
			tablenum.setText(application.tableId);
		}
	}

	// 初始化变量
	public void init_widget() {
		bAdd = (Button) findViewById(R.id.Button01);
		bReduce = (Button) findViewById(R.id.Button02);
		
		btAdd = (TextView) findViewById(R.id.select);
		
		// 没有订单号时，设置默认人数和备注并获取用户信息
		if (order_id == null || order_id == "") {
			personNum.setText("2");
			mEditText4.setText("无");
			GetUserInfoThread thread = new GetUserInfoThread(handler,
					userid, GETUSERINFO);
			thread.start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * In table-opening mode, both the order button and next open the table. Otherwise only the
	 * order button is bound, to the pre-order listener. Network state is checked once here; the
	 * listeners check it again on each click.
	 */
	private void setNextState() {
		if (kaitai != null) {
			if (kaitai.equals("kaitai")) {
				btn_next.setOnClickListener(new MyButtonKaitai());
				next.setOnClickListener(new MyButtonKaitai());
			}
		} else {
			btn_next.setOnClickListener(new MyButtonListener());
		}
		// 判断网络状况是否好
		if (NetWorkAvaliable.isNetworkAvailable(BookActivity1.this)) {
			// 入厨和打印按钮监听
			ruchu_btn.setOnClickListener(new MyButtonListener2());
			print_check.setOnClickListener(new MyButtonListener3());
		} else {
			// 预定按钮不可用
			btn_next.setVisibility(View.GONE);
			ruchu_btn.setOnClickListener(new MyButtonListener2());
			print_check.setOnClickListener(new MyButtonListener3());
		}
	}

	public void addListener() {

		// Adds one guest. An empty field becomes 1, and Integer.valueOf expects the field to hold
		// digits only.
		bAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!personNum.getText().toString().equals("")) {
					int num = Integer.valueOf(personNum.getText().toString());
					num = num + 1;
					personNum.setText(Integer.toString(num));
				} else {
					personNum.setText("1");
				}
			}
		});

		// Removes one guest but never goes below 1. For example, 1 stays 1 and 3 becomes 2. An
		// empty field is left empty.
		bReduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!personNum.getText().toString().equals("")) {
					int num = Integer.valueOf(personNum.getText().toString());
					if (num > 1) {
						num = num - 1;
					}
					personNum.setText(Integer.toString(num));
				}
			}
		});
		
		
		
		// Opens the table manager in allocation mode. The chosen table returns through
		// application.tableId and appears in onStart.
		btAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent();
				i.setClass(BookActivity1.this, TableManagerActivity.class);
				i.putExtra("title", "开台");
				application.table="分配桌台";
				
				startActivity(i);
			}
		});
	}

	/**
	 * 
	 * @param user_id
	 *            用户id
	 * @param rest_id
	 *            餐厅id
	 * @param order_time
	 *            下单时间
	 * @param person_num
	 *            人数
	 * @param table_type
	 *            台型
	 * @param phone
	 *            电话
	 * @param contact
	 *            联系人
	 * @param remark
	 *            备注
	 * @param order_type
	 *            订单类型
	 * @param check_type
	 *            结账类型
	 * @return retuen the int value of the requst result
	 */
	// 下预定
	protected int doSendPreOrder(String user_id, String rest_id,
			String order_time, String person_num, String table_type,
			String phone, String contact, String remark, String order_type,
			String check_type,String table_num) {
		ActionService service = ActionService.getService();
		String ret = null;

		try {
			ret = service.sendPreOrder(user_id, rest_id, order_time,
					person_num, table_type, phone, contact, remark, order_type,
					check_type,table_num);
			Log.v("ret", ret);
			// The response id replaces order_id, which later steps read. A null response or an
			// exception returns -1.
			if (ret != null) {
				// Expects a JSON body whose "Response" object has an integer "result_flag" and a
				// string "id".
				JSONObject jsonObject = new JSONObject(ret)
						.getJSONObject("Response");
				resultflag = jsonObject.getInt("result_flag");
				order_id = jsonObject.getString("id");
				return resultflag;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Modifies the order named by the order_id field, not by an argument, and then replaces
	 * order_id with the id in the response. Note that table_num comes before check_type here, the
	 * reverse of doSendPreOrder.
	 */
	protected int doModPreOrder(String user_id, String res_id,
			String order_time, String person_num, String table_type,
			String phone, String contact, String remark, String order_type,
			String table_num,String check_type) {
		ActionService service = ActionService.getService();
		String ret = null;
		try {
			ret = service.modPreOrder(order_id, res_id, order_time, person_num,
					table_type, phone, contact, remark, order_type, table_num,check_type);
			Log.v("ret", ret);
			if (ret != null) {
				JSONObject jsonObject = new JSONObject(ret)
						.getJSONObject("Response");
				resultflag = jsonObject.getInt("result_flag");
				order_id = jsonObject.getString("id");
				return resultflag;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Sends the dish string and prices for an existing order and returns only result_flag. The
	 * service call takes dishordertype before table_num, in a different order from this method's
	 * parameters.
	 */
	protected int doSendDishOrder(String rest_id, String order_id,
			String dishes, double total_price, double discount_price,
			double final_price, String table_num, int dishordertype, String remark) {
		ActionService service = ActionService.getService();
		String ret = null;
		try {
			ret = service.sendDishOrder(rest_id, order_id, dishes, total_price,
					discount_price, final_price, dishordertype, table_num, remark);
			Log.v("ret", ret);
			if (ret != null) {
				JSONObject jsonObject = new JSONObject(ret)
						.getJSONObject("Response");
				resultflag = jsonObject.getInt("result_flag");
				return resultflag;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Sets the table to status 1 on the server, using the rest_id and userid fields. Returns
	 * result_flag, or -1 when there is no response or an exception occurs.
	 */
	protected int doUpdateTableStatus(String table_num) {
		ActionService service = ActionService.getService();
		String ret = null;
		try {
			ret = service.modTableStatus(rest_id, table_num, userid, 1);
			Log.v("ret", ret);
			if (ret != null) {
				JSONObject jsonObject = new JSONObject(ret)
						.getJSONObject("Response");
				resultflag = jsonObject.getInt("result_flag");
				return resultflag;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	// 备注选择对话框
	private void showRemark() {
		dlg = new Dialog(this);
		// Clearing dlg on dismiss lets the ok and cancel handlers test it for null.
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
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
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeigh = dm.heightPixels;
		lp.width = (int) (screenWidth * 0.8);
		lp.height = (int) (screenHeigh * 0.7);
		lp.alpha = 1.0f;
		window.setAttributes(lp);
		listRemark = (ListView) window.findViewById(R.id.pop_lstview);
		ok = (Button) window.findViewById(R.id.pop_btn_ok);
		cancle = (Button) window.findViewById(R.id.pop_btn_cancle);
		popAdapter = new OrderDishes_MyPopListViewAdapter(this,
				mRemarksArrayList);
		listRemark.setAdapter(popAdapter);
		listRemark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Toggles the tapped row, then rebuilds textRemarks from every checked row in list
				// order, joined with commas. For example, checking 不要辣 and then 微辣 gives "不要辣,微辣".
				HashMap<String, Object> map = mRemarksArrayList.get(position);
				if ((Boolean) map.get("item_check")) {
					map.put("item_check", false);
				} else {
					map.put("item_check", true);
				}
				mRemarksArrayList.set(position, map);
				// 重新拼接选中的备注
				textRemarks = new StringBuffer();
				for (int i = 0; i < mRemarksArrayList.size(); i++) {
					HashMap<String, Object> tempmap = mRemarksArrayList.get(i);
					if ((Boolean) tempmap.get("item_check")) {
						textRemarks.append(tempmap.get("item_text") + ",");
					}
				}
				// Removes the trailing comma. When nothing is checked, the buffer stays empty.
				if (textRemarks.length() > 0) {
					textRemarks.deleteCharAt(textRemarks.length() - 1);
				}
				popAdapter.notifyDataSetChanged();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Writing to the remark field fires its watcher, which copies the text into plus.
				mEditText4.setText(textRemarks);
				if (dlg != null) {
					dlg.dismiss();
				}
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cancel clears every check and resets the remark to "无", so the next opening
				// starts fresh.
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

	/**
	 * 下单监听
	 */
	class MyButtonKaitai implements View.OnClickListener {// 开台
		@Override
		public void onClick(View v) {
			// Opens the table through the pre-order API. A new order is created on a background
			// thread, and the handler's code 14 branch checks flag and moves to the success
			// screen.
			if (NetWorkAvaliable.isNetworkAvailable(BookActivity1.this)) {
				mydialog = new ProgressDialog(BookActivity1.this);
				mydialog.setMessage("正在开台..");
				mydialog.show();
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date now = new Date();
				final String date = sDateFormat.format(now);
				// 接收点菜界面传来的数据
				intent.getParcelableArrayListExtra("finaldish");
				// 下单
				if ((order_id != null) && (!order_id.equals(""))) {
					// The existing-order branch runs doModPreOrder on the calling thread; both
					// branches report through message 14.
					Log.i("zsj", "plus1：" + plus);
					flag = doModPreOrder(userid, rest_id, date, number,
							table_type, phone, name, plus, "0",
							tablenum.getText().toString().trim(), "1");
					handler.sendEmptyMessage(14);
				} else {
					new Thread() {
						@Override
						public void run() {
							Log.i("zsj", "plus：" + plus);
							flag = doSendPreOrder(userid, rest_id, date,
									number, table_type, phone, name, plus, "0","1",application.tableId);
							Message msg = Message.obtain();
							msg.what = 14;
							handler.sendMessage(msg);
						}
					}.start();

				}
			} else {
				Toast.makeText(BookActivity1.this, "网络不可用!",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Pre-order flow: create or modify the order, mark the table, then send the dishes on a worker
	 * thread that posts code 9. The create or modify call runs on the thread that handles the
	 * click, and a non-zero flag stops the flow before any dishes are sent.
	 */
	class MyButtonListener implements View.OnClickListener {// 先预订
		@Override
		public void onClick(View v) {
			mydialog = new ProgressDialog(BookActivity1.this);
			mydialog.setMessage("正在下单..");
			mydialog.show();
			if (NetWorkAvaliable.isNetworkAvailable(BookActivity1.this)) {
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date now = new Date();
				final String date = sDateFormat.format(now);
				Log.v("date", date);
				// 接收点菜界面传来的数据
				final List<DishesBean> finaldish = intent
						.getParcelableArrayListExtra("finaldish");
				// 下单
				if ((order_id != null) && (!order_id.equals(""))) {
					flag = doModPreOrder(userid, rest_id, date, number,
							table_type, phone, name, plus, "2",
							tablenum.getText().toString().trim(), "1");

				} else {

					flag = doSendPreOrder(userid, rest_id, date, number,
							table_type, phone, name, plus, "3","1",application.tableId);
					// The new server order id is written into the intent so that later screens
					// receive it.
					intent.putExtra("order_id", order_id);
				}
				if (flag == 0) {// 0 是创建订单成功
					// The table update runs on its own thread, in parallel with the dish upload
					// below.
					new Thread() {
						@Override
						public void run() {
							doUpdateTableStatus(tablenum.getText().toString().trim());
							localDB.updateTable(tablenum.getText().toString().trim(), "1");
						}
					}.start();
					Toast.makeText(BookActivity1.this, "下订单成功",
							Toast.LENGTH_LONG).show();
					// finaldish
					new Thread() {
						private double totalprice;
						@Override
						public void run() {
							// Puts the dish list back into the shared intent so that OrderConfirm
							// receives it along with the ids.
							intent.putParcelableArrayListExtra("finaldish",
									(ArrayList<? extends Parcelable>) finaldish);
							dishes = new StringBuffer();
							for (int i = 0; i < finaldish.size() - 1; i++) {
								dishes.append(finaldish.get(i).getId())
										.append(",")
										.append(finaldish.get(i).getNum())
										.append(";");
							}
							dishes
									.append(finaldish.get(finaldish.size() - 1)
											.getId())
									.append(",")
									.append(finaldish.get(finaldish.size() - 1)
											.getNum());
							// dishes record
							Log.v("disher", dishes.toString());
							// Each thread keeps its own total of price × count. For example, 2 ×
							// 18.5 plus 1 × 30 gives 67.0, which is sent as both the total and the
							// final price with a discount of 0.
							for (int i = 0; i < finaldish.size(); i++) {
								double price = finaldish.get(i).getPrice();
								int num = finaldish.get(i).getNum();
								double sumprice = price * num;
								totalprice = totalprice + sumprice;
							}
							// The remark is URL-encoded with the single-argument
							// URLEncoder.encode, which uses the platform default charset.
							flag = doSendDishOrder(rest_id, order_id,
									dishes.toString(), totalprice, 0,
									totalprice, tablenum.getText().toString()
											.trim(), 1,
									URLEncoder.encode(plus));
							// Message 9 reports the dish order's result through flag.
							Message msg = new Message();
							msg.what = 9;
							handler.sendMessage(msg);
						}
					}.start();

				} else {
					mydialog.dismiss();
					Toast.makeText(BookActivity1.this, "下订单失败",
							Toast.LENGTH_LONG).show();

				}
			} else {
				Toast.makeText(BookActivity1.this, "网络不可用!",
						Toast.LENGTH_SHORT).show();

			}
		}
	}

	/**
	 * Running totals used for printing. The order threads and the offline paths keep their own
	 * totalprice.
	 */
	private double totalprice = 0, totaldis = 0;
	private CanOrderDao canorderdao = new CanOrderDao();

	/**
	 * 入厨
	 */
	class MyButtonListener2 implements View.OnClickListener {// 先入厨
		/**
		 * Kitchen flow. Offline, the order is written to the local order and dish tables and the
		 * page leaves at once. Online, it follows the pre-order steps with order type "3", updates
		 * the table on the click thread, and reports through code 10.
		 */
		@Override
		public void onClick(View v) {
			mydialog = new ProgressDialog(BookActivity1.this);
			mydialog.setMessage("正在入厨..");
			mydialog.show();
			if (!NetWorkAvaliable.isNetworkAvailable(BookActivity1.this)) {
				if (application.tableId.equals("") || TextUtils.isEmpty(number)) {
					mydialog.dismiss();
					Toast.makeText(BookActivity1.this, application.tableId.equals("") ? "请选择桌台"
							: "请输入人数", Toast.LENGTH_SHORT).show();
					return;
				}
				// 没有联网的情况下，保存到本地
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date now = new Date();
				final String order_time = sDateFormat.format(now);
				SharedPreferences sp = getSharedPreferences("res_info",
						MODE_PRIVATE);
				// Offline orders are keyed by the restaurant id saved in preferences, which
				// replaces the rest_id received from the launching intent.
				rest_id = sp.getString("res_id", "");
				// The local order id is the restaurant id, a dash and the formatted time, so two
				// offline orders saved in the same second get the same id.
				order_id = rest_id + "-" + order_time;
				// rest_id, userid, number and application.tableId must be integer strings, or
				// parseInt throws before anything is stored; a missing table or guest count is
				// refused above. Order type 3 marks the kitchen path; the print path stores 4.
				canorderdao.addOrder(BookActivity1.this, order_id,
						Integer.parseInt(rest_id), Integer.parseInt(userid),
						order_time, order_time, Integer.parseInt(number), 0 + "",
						Integer.parseInt(application.tableId), phone, "服务员"
								+ userid, plus, 3, 1, order_time, order_time, 0,
						0, 0, 0, restname);
				// The local row id of the new order, linking the dish row to it.
				int order_lid = canorderdao.getLidById(BookActivity1.this,
						order_id);

				dishes = new StringBuffer();
				for (int i = 0; i < bookList.size() - 1; i++) {
					dishes.append(bookList.get(i).getId()).append(",")
							.append(bookList.get(i).getNum()).append(";");
				}
				dishes.append(bookList.get(bookList.size() - 1).getId())
						.append(",").append(bookList.get(bookList.size() - 1).getNum());
				// dishes record
				Log.v("disher", dishes.toString());
				// The stored total is the sum of bookList. The per-guest average is that total
				// over the guest count, e.g. 120 / 4 = 30.0. In double arithmetic a count of 0
				// gives Infinity.
				double totalprice = 0;
				for (int i = 0; i < bookList.size(); i++) {
					totalprice += bookList.get(i).getPrice() * bookList.get(i).getNum();
				}
				double ava = totalprice / Integer.parseInt(number);
				candishdao.addDishesOrder(BookActivity1.this, 1, Integer
						.parseInt(userid), Integer.parseInt(rest_id), order_id,
						order_lid, dishes.toString(), plus, Integer
								.parseInt(number), (float) totalprice,
						(float) 0, (float) totalprice, (float) ava, order_time,
						order_time, (float) ava, 3, 0, 0, 1);
				// Posts PRINT as the last printer's, so it leaves the page as a finished print run
				// does, printers or none.
				Message msg = Message.obtain();
				msg.what = PRINT;
				msg.arg1 = finalPrinters.size() - 1;
				handler.sendMessage(msg);

			} else {
				// 联网情况下
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date now = new Date();
				final String date = sDateFormat.format(now);
				Log.v("date", date);
				// 接收点菜界面传来的数据
				final List<DishesBean> finaldish = intent
						.getParcelableArrayListExtra("finaldish");

				// 下单
				if ((order_id != null) && (!order_id.equals(""))) {
					flag = doModPreOrder(userid, rest_id, date, number,
							table_type, phone, name, plus, "3",
							tablenum.getText().toString().trim(), "1");

				} else {

					flag = doSendPreOrder(userid, rest_id, date, number,
							table_type, phone, name, plus, "3","1",application.tableId);
					intent.putExtra("order_id", order_id);
				}
				if (flag == 0) {// 0 是创建订单成功
					doUpdateTableStatus(tablenum.getText().toString().trim());
					localDB.updateTable(tablenum.getText().toString().trim(), "1");
					Toast.makeText(BookActivity1.this, "下订单成功",
							Toast.LENGTH_LONG).show();
					// finaldish
					new Thread() {
						private double totalprice;
						@Override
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
							dishes
									.append(finaldish.get(finaldish.size() - 1)
											.getId())
									.append(",")
									.append(finaldish.get(finaldish.size() - 1)
											.getNum());
							// dishes record
							Log.v("disher", dishes.toString());
							for (int i = 0; i < finaldish.size(); i++) {
								double price = finaldish.get(i).getPrice();
								int num = finaldish.get(i).getNum();
								double sumprice = price * num;
								totalprice = totalprice + sumprice;
							}
							// Dish order type 3, matching the kitchen order type sent above.
							flag = doSendDishOrder(rest_id, order_id,
									dishes.toString(), totalprice, 0,
									totalprice, tablenum.getText().toString()
											.trim(), 3,
									URLEncoder.encode(plus));
							Message msg = new Message();
							msg.what = 10;
							handler.sendMessage(msg);
						}
					}.start();

				} else {
					mydialog.dismiss();
					Toast.makeText(BookActivity1.this, "下订单失败",
							Toast.LENGTH_LONG).show();

				}
			}
			
		}
	}

	/**
	 * 打印
	 */
	class MyButtonListener3 implements View.OnClickListener {// 检查打印机
		/**
		 * Print and check-out flow. It first makes sure Bluetooth is open and a printer is
		 * configured, then either stores the order offline and prints from bookList, or places it
		 * online and prints from the server's copy through code 11.
		 */
		@Override
		@SuppressLint("SimpleDateFormat")
		public void onClick(View v) {
			// Rebuilds the printer list on each click so that printers configured in the meantime
			// are used.
			initPrinters();
			// When the device is closed, this click only opens it and nothing is ordered; the user
			// has to tap again.
			if (!PrinterActivity.mBTService.IsOpen()) {
				PrinterActivity.mBTService.OpenDevice();
			} else if (finalPrinters.size() == 0) {
				ToastUtil.makeShortText(BookActivity1.this,
						"没有设置该打印机，请配置");
				// Sends the user to printer setup with the shared intent. The success branches
				// call setClass again before they reuse it.
				intent.setClass(BookActivity1.this, PrinterActivity.class);
				startActivity(intent);
			} else {
				mydialog = new ProgressDialog(BookActivity1.this);
				mydialog.setMessage("正在打印..");
				mydialog.show();
				if (!NetWorkAvaliable.isNetworkAvailable(BookActivity1.this)) {
					if (application.tableId.equals("") || TextUtils.isEmpty(number)) {
						mydialog.dismiss();
						Toast.makeText(BookActivity1.this, application.tableId.equals("") ? "请选择桌台"
								: "请输入人数", Toast.LENGTH_SHORT).show();
						return;
					}
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date now = new Date();
					final String order_time = sDateFormat.format(now);
					SharedPreferences sp = getSharedPreferences("res_info",
							MODE_PRIVATE);
					rest_id = sp.getString("res_id", "");
					order_id = rest_id + "-" + order_time;
					canorderdao.addOrder(BookActivity1.this, order_id,
							Integer.parseInt(rest_id),
							Integer.parseInt(userid), order_time, order_time,
							Integer.parseInt(number), 0 + "",
							Integer.parseInt(application.tableId), phone,
							"服务员" + userid, plus, 4, 1, order_time, order_time,
							0, 0, 0, 0, restname);
					int order_lid = canorderdao.getLidById(BookActivity1.this,
							order_id);

					dishes = new StringBuffer();
					for (int i = 0; i < bookList.size() - 1; i++) {
						dishes.append(bookList.get(i).getId()).append(",")
								.append(bookList.get(i).getNum()).append(";");
					}
					dishes.append(bookList.get(bookList.size() - 1).getId())
							.append(",")
							.append(bookList.get(bookList.size() - 1).getNum());
					// dishes record
					Log.v("disher", dishes.toString());
					double totalprice = 0;
					for (int i = 0; i < bookList.size(); i++) {
						totalprice += bookList.get(i).getPrice() * bookList.get(i).getNum();
					}
					double ava = totalprice / Integer.parseInt(number);
					candishdao.addDishesOrder(BookActivity1.this, 1, Integer
							.parseInt(userid), Integer.parseInt(rest_id),
							order_id, order_lid, dishes.toString(), plus,
							Integer.parseInt(number), (float) totalprice,
							(float) 0, (float) totalprice, (float) ava,
							order_time, order_time, (float) ava, 4, 0, 0, 1);
					// The handler merges bookList into printList, totals it with no discount, and
					// prints.
					Message msg = Message.obtain();
					msg.what = OFFLINE_ORDER;

					handler.sendMessage(msg);
				} else {
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date now = new Date();
					final String date = sDateFormat.format(now);
					Log.v("date", date);
					// 接收点菜界面传来的数据
					List<DishesBean> finaldish = intent
							.getParcelableArrayListExtra("finaldish");
					// Uses order type "4" for both new and modified orders, then marks the table
					// occupied on the server before uploading dishes.
					if ((order_id != null) && (!order_id.equals(""))) {
						flag = doModPreOrder(userid, rest_id, date, number,
								table_type, phone, name, plus, "4",
								tablenum.getText().toString().trim(), "1");

					} else {
						flag = doSendPreOrder(userid, rest_id, date, number,
								table_type, phone, name, plus, "4","1",application.tableId);
						intent.putExtra("order_id", order_id);
					}
					if (flag == 0) {// 0 是创建订单成功
						doUpdateTableStatus(tablenum.getText().toString().trim());
						new Thread() {
							private double totalprice;
							@Override
							public void run() {
								intent
										.putParcelableArrayListExtra(
												"finaldish",
												(ArrayList<? extends Parcelable>) finaldish);
								dishes = new StringBuffer();
								for (int i = 0; i < finaldish.size() - 1; i++) {
									dishes.append(finaldish.get(i).getId())
											.append(",")
											.append(
													finaldish.get(i).getNum())
											.append(";");
								}
								dishes
										.append(
												finaldish.get(
														finaldish.size() - 1)
														.getId())
										.append(",")
										.append(
												finaldish.get(
														finaldish.size() - 1)
														.getNum());
								// dishes record
								Log.v("disher", dishes.toString());
								for (int i = 0; i < finaldish.size(); i++) {
									double price = finaldish.get(i).getPrice();
									int num = finaldish.get(i).getNum();
									double sumprice = price * num;
									totalprice = totalprice + sumprice;
								}
								flag = doSendDishOrder(rest_id, order_id, dishes
										.toString(), totalprice, 0, totalprice,
										tablenum.getText().toString().trim(),
										4,URLEncoder.encode(plus));
								Message msg = new Message();
								msg.what = 11;
								handler.sendMessage(msg);
							}
						}.start();

					} else {
						mydialog.dismiss();
						Toast.makeText(BookActivity1.this, "下订单失败",
								Toast.LENGTH_LONG).show();

					}
				}
			}
		}
	}

	private boolean isRestVip = false;

	/**
	 * Totals printList for the checkout ticket. It refreshes the user from preferences, asks the
	 * server whether this user is a VIP of the restaurant, and loads the restaurant's discount
	 * settings, all before summing.
	 */
	public void getBookList() {
		sharedata = getSharedPreferences("user", 0);
		
		user = sharedata.getString("username", null);
		
		userid = sharedata.getString("userid", null);
		// 判断当前用户是否是vip
		int flag = isRestVip(rest_id, userid);
		// 获得餐厅打折方案
		doGetRestById(rest_id);
		if (flag == 0) {
			isRestVip = true;
		}

		// 拆分打折方案
		if (discount_detail.contains(";") && discount_detail.length() > 4) {
			String twoDiscount[] = discount_detail.split(";");

			String s = twoDiscount[0];
			String fullTominus = twoDiscount[1];
			String fullTominu[] = fullTominus.split(",");
			String s1 = fullTominu[0];
			String s2 = fullTominu[1];

		} else if (!discount_detail.contains(";")
				&& discount_detail.contains(",")) {
			String oneDiscount[] = discount_detail.split(",");
			String s = oneDiscount[0];
			String s1 = oneDiscount[1];
		}

		// 简单计算
		totalprice = 0;
		for (int i = 0; i < printList.size(); i++) {
			double price = printList.get(i).getPrice();
			int num = printList.get(i).getNum();
			double sumprice = price * num;

			if (isRestVip) {// vip
				totalprice = totalprice + sumprice;
			} else {// 非vip
				if (discount_type == 0) {// 无打折

					totalprice = totalprice + sumprice;

				} else if (discount_type == 3) {// 全单打折

					totalprice = totalprice + sumprice;

					try {
						totaldis = totalprice
								* Integer.valueOf(discount_detail.split(";")[0])
								/ 100;
					} catch (NumberFormatException e) {

						e.printStackTrace();
					}

				} else {
					totalprice = totalprice + sumprice;
					totaldis = totalprice;
				}
			}

		}
	}

	/**
	 * Offline counterpart of getBookList: a plain sum of price × count over printList, with
	 * totaldis set to 0.
	 */
	public void getBookListNoNet() {
		sharedata = getSharedPreferences("user", 0);
		user = sharedata.getString("username", null);
		userid = sharedata.getString("userid", null);
		totalprice = 0;
		for (int i = 0; i < printList.size(); i++) {

			double price = printList.get(i).getPrice();

			int num = printList.get(i).getNum();
			double sumprice = price * num;
			totalprice = totalprice + sumprice;
			totaldis = 0;

		}

	}

	// 从服务器查询当前用户是否是该餐厅的VIP，返回0为是
	protected int isRestVip(String rest_id, String user_id) {
		ActionService service = ActionService.getService();
		try {
			String ret = service.isRestVip(rest_id, user_id);
			if (ret != null) {
				JSONObject jsonObject = new JSONObject(ret)
						.getJSONObject("Response");
				int flag = jsonObject.getInt("result_flag");
				return flag;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * When the list has several items, the last one sets discount_type and discount_detail. An
	 * empty list or a failure leaves their previous values.
	 */
	protected void doGetRestById(String rest_id) {
		ActionService service = ActionService.getService();
		String ret = null;
		try {
			ret = service.getRestById(rest_id);
			if (ret != null) {
				JSONObject jsonObject = new JSONObject(ret)
						.getJSONObject("Response");
				JSONArray can_resinfo_list = jsonObject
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

	/**
	 * 以下是蓝牙打印的模块
	 */
	private void initPrinters() {
		finalPrinters = new ArrayList<String>();
		SharedPreferences sharedata = getSharedPreferences("user", 0);
		for (int i = 0; i < 5; i++) {

			if (sharedata.getString("printer" + (i + 1), null) != null
					&& sharedata.getString("printer" + (i + 1), null).contains(
							":")) {
				finalPrinters.add(sharedata.getString("printer" + (i + 1), null));

			}
		}
	}

	/**
	 * Rebuilds printList from the server's record of the order. It fetches the dish strings,
	 * parses them into beans, and merges repeated ids by summing counts, as the OFFLINE_ORDER
	 * branch does.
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
					bean.setNum(num + printList.get(j).getNum());
					containDish = true;
					break;
				}
			}
			if (!containDish) {
				printList.add(bookList2.get(i));
			}
		}
		Log.v("BookActivity", printList.toString());
	}

	/**
	 * Each item is prepended, so the string runs from the last item to the first and ends in
	 * "null". For example, items A then B give "B;A;null". A failure leaves disheselect2 as it
	 * was.
	 */
	protected void doGetDishesByOrderId2(String order_id) {
		ActionService service = ActionService.getService();
		String ret = null;
		try {
			ret = service.getDishesByOrderId(order_id);
			if (ret != null) {
				JSONObject jsonObject = new JSONObject(ret)
						.getJSONObject("Response");
				JSONArray can_dishesorder_list = jsonObject
						.getJSONArray("can_dishesorder_list");
				for (int i = 0; i < can_dishesorder_list.length(); i++) {
					JSONObject jsonItem = can_dishesorder_list.getJSONObject(i);
					disheselect2 = jsonItem.getString("dishes") + ";"
							+ disheselect2;
					dish_id = jsonItem.getString("id");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * 把订单中的菜品字符串解析成菜品列表；value是以"null"结尾、用";"分隔的菜品字符串
	 */
	private List<DishesBean> getDishes2(List<DishesBean> lists, String value) {
		List<DishesBean> lists1 = new ArrayList<DishesBean>();
		if (value != null) {
			int indexOf = value.indexOf("null");
			String dishes[] = value.substring(0, indexOf).split(";");
			for (int i = 0; i < dishes.length; i++) {
				String dishinfo[] = dishes[i].split(",");

				DishesBean book = new DishesBean();
				for (int j = 0; j < dishinfo.length; j++) {
					if (dishinfo.length >= 6) {
						book.setId(Integer.parseInt(dishinfo[0]));
						book.setNum(Integer.parseInt(dishinfo[1]));
						book.setName(dishinfo[2]);
						book.setPrice(Float.parseFloat(dishinfo[3]));
						book.setRes_id(Integer.parseInt(rest_id));
						book.setDish_icon("");
					}
				}
				lists1.add(book);
			}
			return lists1;
		} else
			return lists1;
	}

	/**
	 * 打印接口
	 */
	private void forPrint() {
		printText = getSharedPreferences("user", 0).getString("printertext",
				"小字体");
		sp = getSharedPreferences("kindofprint", 0);
		printKind = sp.getString("whatprint", "no");
		new Thread(new Runnable() {
			@Override
			public void run() {

				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date now = new Date();
				String date = sDateFormat.format(now);
				// With no printers, NOPRINT closes the dialog and both print loops run zero times.
				if (finalPrinters.size() == 0) {
					Message msg = Message.obtain();
					msg.what = NOPRINT;
					handler.sendMessage(msg);
				}
				if (printKind.equals("58")) {
					// Printing runs on this worker thread because each connect blocks with sleeps
					// until the printer is connected or four attempts have failed.
					for (int i = 0; i < finalPrinters.size(); i++) {
						connectPrinters(i);
						Log.e("12", "12");
						String result = printUtil.printHelper(
								BookActivity1.this, printList, restname,
								order_id, date, number, application.tableId + "", printPhone,
								restaddress, totalprice + "", "0.0", totalprice
										+ "", plus, printText);// 打印
						// An "error" result posts nothing for that printer and leaves its
						// connection as it is. A success posts PRINT with the index, waits 2 s,
						// and then disconnects.
						if (result.equals("error")) {

						} else {
							Message msg = new Message();
							msg.what = PRINT;
							msg.arg1 = i;
							handler.sendMessage(msg);
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							PrinterActivity.mBTService
									.DisConnected();

						}
					}
				} else {
					for (int i = 0; i < finalPrinters.size(); i++) {
						ZJconnectPrinters(i);
						Log.e("12", "12");
						String result = printUtil.ZJprintHelper(
								BookActivity1.this, printList, restname,
								order_id, date, number, application.tableId + "", printPhone,
								restaddress, totalprice + "", "0.0", totalprice
										+ "", plus, printText);// 打印
						if (result.equals("error")) {

						} else {
							Message msg = new Message();
							msg.what = PRINT;
							msg.arg1 = i;
							handler.sendMessage(msg);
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
	 * Opens the device if needed. When the scan state is non-zero and the state is not 2, it waits
	 * 2 s, redials the address, and waits up to 2 s more on obj. Returns true only if the state is
	 * then 3; in every other case it returns false.
	 */
	public boolean connectPrinters(String address) {
		boolean tag = false;

		Log.e("2", "2");

		if (!PrinterActivity.mBTService.IsOpen()) {
			PrinterActivity.mBTService.OpenDevice();

		}
		if (PrinterActivity.mBTService.GetScanState() != 0) {
			if (PrinterActivity.mBTService.getState() == 2) {
				Log.e("tag", "连接ing");
			} else {
				Log.e("address", address);
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				PrinterActivity.mBTService
						.DisConnected();

				PrinterActivity.mBTService
						.ConnectToDevice(address);
				synchronized (obj) {
					Log.e("here", "here");
					try {
						obj.wait(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				synchronized (obj) {
					Log.e("there", "there");
					// Wakes one other thread waiting on obj, if there is one.
					obj.notify();
				}
				if (PrinterActivity.mBTService.getState() == 3)
					tag = true;
				else
					tag = false;
			}
		}

		return tag;
	}

	private void connectPrinters(int i) {
		// Blocks the calling thread, dropping and redialling the printer every 3 s until the state
		// is 3, at most four times. It must not run on the UI thread.
		int k = 0;
		do {
			PrinterActivity.mBTService.DisConnected();

			PrinterActivity.mBTService.ConnectToDevice(finalPrinters
					.get(i));
			
			// In the worst case this loop holds the thread for 4 × 3 s = 12 s per printer, before
			// the 2 s pause that follows each successful print.
			k++;
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while (PrinterActivity.mBTService.getState() != 3 && k < 4);
	}

	/**
	 * Receives events from the ZJ BluetoothService created in ZJconnectPrinters. Connection states
	 * 0 to 2 are only logged, state 3 shows a toast, and code 1000 asks for printer setup.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 连接状态
			case MESSAGE_STATE_CHANGE:
				switch (msg.arg1) {
				case 0:
				case 1:
					Log.d("蓝牙调试", "等待连接.....");
					break;
				case 2:
					Log.d("蓝牙调试", "正在连接.....");
					break;
				case 3:
					Toast.makeText(getApplicationContext(), "连接成功", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				break;
			case 1000:
				Toast.makeText(getApplicationContext(), "请配置打印机", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Creates the ZJ service on first use and binds it to mHandler. It then stops the service,
	 * looks up the device by the saved address and connects, waiting 3 s each time, up to four
	 * times or until the state is 3. This must run on a worker thread.
	 */
	private void ZJconnectPrinters(int i) {
		if (ZJPrinterActivity.mService == null) {
			ZJPrinterActivity.mService = new BluetoothService(
					this, mHandler);

		}
		int k = 0;
		do {
			ZJPrinterActivity.mService.stop();

			BluetoothDevice con_dev = ZJPrinterActivity.mService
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

}
