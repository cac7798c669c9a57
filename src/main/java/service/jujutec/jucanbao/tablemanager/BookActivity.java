/*
 * Confirms a table order and sends it in one of several ways. Each action button first creates or
 * edits a pre-order through doSendPreOrder or doModPreOrder. A worker thread then posts the dish
 * list with doSendDishOrder and sends a what-code (9, 10, 11 or 14) to handler, which dismisses
 * mydialog, shows a toast and opens the next screen. Without network, the kitchen and checkout
 * buttons write the order and its dishes to local SQLite instead. Printing runs on a thread in
 * forPrint that connects to each saved Bluetooth address in turn, and the page leaves on the last
 * printer's PRINT message. Fields such as order_id, flag, number, phone, plus and printList are
 * shared by the click listeners, the worker threads and handler.
 */
package service.jujutec.jucanbao.tablemanager;

import android.annotation.SuppressLint;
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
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
import service.jujutec.jucanbao.activity.OrderConfirm;
import service.jujutec.jucanbao.activity.PrinterActivity;
import service.jujutec.jucanbao.activity.ZJPrinterActivity;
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
import service.jujutec.jucanbao.service.JsonTools;
import service.jujutec.jucanbao.tablemanager.thread.GetUserInfoThread;
import service.jujutec.jucanbao.util.BlueToothService;
import service.jujutec.jucanbao.util.printUtil;

/**
 * 订单确认页面
 */
public class BookActivity extends Activity  {
	private Button back, ok, ruchu_btn,print_check;
	private Button bAdd, bReduce, next;
	private TextView btAdd;
	private EditText personNum, mEditText4, phoneNumber;
	private Button  cancle;
	/**
	 * number holds the person-count text and plus holds the remark text. Text watchers in onCreate
	 * keep both in step with their fields, and every order path reads them.
	 */
	private String number, order_id, rest_id, plus, table_type, restaddress,
			printPhone;
	/**
	 * bookList is the dish list passed in as the "finaldish" extra, and the offline paths read it
	 * directly. bookList2 is rebuilt from server data in printInit.
	 */
	private List<DishesBean> bookList, bookList2;
	private Button btn_next;
	/**
	 * flag is the result of the last order call, written from worker threads as well as click
	 * handlers. The handler branches treat 0 as success and any other value, including -1 for a
	 * failed call, as failure.
	 */
	private int flag;
	private Intent intent;
	private StringBuffer dishes;
	private Dialog dlg;
	/**
	 * Holds one map per strRemarks entry, with keys item_text and item_check. The list outlives
	 * each remark dialog, so checks stay set between openings until cancel clears them.
	 */
	private List<HashMap<String, Object>> mRemarksArrayList;
	private ListView listRemark;
	private OrderDishes_MyPopListViewAdapter popAdapter;
	private TextView rb1, rb2;
	private String[] strRemarks = { "不要辣", "不要醋", "不要糖", "不要蒜", "不要姜", "不要香菜",
			"加醋", "加糖", "微辣", "中辣", "麻辣", "变态辣", "要热", "要温", "要凉" };
	private RadioButton baojian, dating;
	private String name, phone;
	private SharedPreferences sharedPreferences;
	private TextView remarkDia, tablenum;
	private SharedPreferences sharedata;
	private String user, userid;
	private String restname, printText;
	private SharedPreferences sp;
	/**
	 * Posted by forPrint when finalPrinters is empty.
	 */
	protected static final int NOPRINT = 13;
	/**
	 * Saved printer addresses, filled by initPrinters. A printer's index in this list is the arg1
	 * of its PRINT message.
	 */
	private ArrayList<String> finalPrinters;
	private String[] printers;
	private String printKind;
	//是否是开台
	private String kaitai = "";
	public static final int CHANGE_STATUS = 6;
	public static final int CHANGE_FINISH = 7;
	public static final int PRINT = 8;
	
	/**
	 * disheselect2 starts as null and doGetDishesByOrderId2 prepends to it, so the built string
	 * ends in "null", which is where getDishes2 cuts it.
	 */
	private String disheselect2, dish_id;
	private static final int OFFLINE_ORDER = 12;
	/**
	 * The merged dish list in which entries with the same id have their counts summed. forPrint
	 * prints it and getBookList and getBookListNoNet total it.
	 */
	List<DishesBean> printList;
	
	
	/**
	 * The monitor that connectPrinters(String) waits on for up to two seconds after starting a
	 * connection.
	 */
	public static Object obj = new Object();

	/**
	 * Writes dish-order rows to local storage in the offline kitchen and checkout paths.
	 */
	CanDishesOrderDao candishdao = new CanDishesOrderDao();

	// Bluetooth message types
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	/**
	 * FINISHGET carries a user-info list in msg.obj. NEXT means the thread in onCreate has filled
	 * parseArray. KAITAICHENGGONG is handled like 14 but returns to TableManagerActivity.
	 */
	public static final int FINISHGET = 10001;
	public static final int GETUSERINFO = 10000;
	public static final int KAITAICHENGGONG = 10002;
	public static final int NEXT = 10003;
	
	private List<UserInfoAll> userList = new ArrayList<UserInfoAll>();
	private List<UserInfoAll> parseArray;

	private String customer_id;

	/**
	 * The last result_flag read from the server, overwritten by each do* call.
	 */
	private int resultflag;


	/**
	 * Created with the activity, so it runs on the main thread. onCreate also hands it to
	 * BlueToothService, so printer state messages arrive here too. Each what-code is checked by
	 * its own if, and because the codes all differ, a message matches only one branch.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == NEXT) {
				// Takes the first entry of parseArray, so an empty list throws here.
				UserInfoAll userInfoAll = parseArray.get(0);
				name = userInfoAll.getBbs_nick_name();
				phone = userInfoAll.getMobile();
			}
			// Sent by MyButtonListener after doSendDishOrder, so flag now holds the dish-order
			// result rather than the pre-order result.
			if (msg.what == 9) {
				mydialog.dismiss();
				if (flag == 0) {
					Toast.makeText(BookActivity.this, "下点单成功", Toast.LENGTH_LONG)
							.show();
					// intent is the Intent this activity was started with, reused to start
					// OrderConfirm, so its other extras such as finaldish go along too.
					intent.putExtra("order_id", order_id);
					intent.putExtra("rest_id", rest_id);
					intent.setClass(BookActivity.this, OrderConfirm.class);
					// 清除选择的桌台
					application.tableId = "";
					AppManager.getAppManager().finishLBOActivity();
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(BookActivity.this, "订单失败", Toast.LENGTH_LONG)
							.show();
				}
			}
			// Sent by the online path of MyButtonListener2 after its dish order.
			if (msg.what == 10) {
				mydialog.dismiss();
				if (flag == 0) {
					Toast.makeText(BookActivity.this, "入厨成功", Toast.LENGTH_LONG)
							.show();
					intent.putExtra("order_id", order_id);
					intent.putExtra("rest_id", rest_id);
					intent.setClass(BookActivity.this, OrderConfirm.class);
					// 清除选择的桌台
					application.tableId = "";
					AppManager.getAppManager().finishLBOActivity();
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(BookActivity.this, "订单失败", Toast.LENGTH_LONG)
							.show();
				}
			}
			// Sent by the online path of MyButtonListener3. The table is first set to "0" through
			// tableChange. Then printInit, getBookList and forPrint must run in that order,
			// because forPrint reads the printList and totalprice that the first two build.
			// mydialog stays up until the PRINT handling dismisses it.
			if (msg.what == 11) {
				if (flag == 0) {
					Toast.makeText(BookActivity.this, "结账成功，正在打印", Toast.LENGTH_LONG)
							.show();
					intent.putExtra("order_id", order_id);
					intent.putExtra("rest_id", rest_id);
					ActionService service = ActionService.getService();
					try {
						service.tableChange(rest_id, application.tableId, "0",
								userid);
					} catch (Exception e) {
						e.printStackTrace();
					}
					printInit();
					getBookList();
					forPrint();
				} else {
					mydialog.dismiss();
					Toast.makeText(BookActivity.this, "结账失败", Toast.LENGTH_LONG)
							.show();
				}

			}

			// Printer state changes are received but cause no action in this handler.
			if (msg.what == MESSAGE_STATE_CHANGE) {
				switch (msg.arg1) {
				case BluetoothService.STATE_CONNECTED:
					break;
				case BluetoothService.STATE_CONNECTING:
					break;
				case BluetoothService.STATE_LISTEN:
				case BluetoothService.STATE_NONE:
					break;
				}
			}

			if (msg.what == PRINT) {

				// Only the message for the last configured printer leaves the page. With no
				// printers, size()-1 is -1 and only the offline kitchen path, which posts it as
				// the last printer's, matches.
				if (msg.arg1 == finalPrinters.size()-1) {
					intent.putExtra("order_id", order_id);
					intent.putExtra("rest_id", rest_id);
					intent.setClass(BookActivity.this, OrderConfirm.class);
					// 清除选择的桌台
					application.tableId = "";
					AppManager.getAppManager().finishLBOActivity();
					if (mydialog!=null) {
						mydialog.dismiss();					
					}
					startActivity(intent);
					finish();
				} 
			}
			// Sent by the offline checkout path. It merges bookList into printList by dish id. For
			// example, entries (id 5, num 2) and (id 5, num 1) become one entry with num 3.
			// printList holds the same bean objects as bookList, so the summed count is also
			// written into bookList's first entry for that id.
			if (msg.what == OFFLINE_ORDER) {
				printList = new ArrayList<DishesBean>();
				for (int i=0;i<bookList.size();i++) {
					boolean containDish = false;
					for (int j=0;j<printList.size();j++) {
						if (bookList.get(i).getId() == printList.get(j).getId()){
							containDish = true ;
							DishesBean bean = printList.get(j);
							int num = bookList.get(i).getNum();
							bean.setNum(num+=printList.get(j).getNum());
							break;								
						}
					}
					if (containDish == false) {
						printList.add(bookList.get(i));						
					}
				}
				// The offline total has no discount, and it must be computed before forPrint reads
				// totalprice.
				getBookListNoNet();
				forPrint();
			}
			// With no printers, the loops in forPrint post no PRINT, so the page stays open after
			// this toast.
			if (msg.what == NOPRINT) {
				mydialog.dismiss();
				ToastUtil.makeShortText(BookActivity.this, "没有设置该打印机，请配置");
			}
			// Sent by MyButtonKaitai. On success it marks the table open on the server and in
			// LocalCache, then opens OrderDishesActivity with the order details. These two updates
			// run on the main thread.
			if (msg.what == 14) {
				if (flag == 0) {
					mydialog.dismiss();
					doUpdateTableStatus(tablenum.getText().toString().trim());
					localDB.updateTable(tablenum.getText().toString().trim(), "1");
					Toast.makeText(BookActivity.this, "下订单成功", Toast.LENGTH_LONG)
							.show();

						Intent i = new Intent();
						i.putExtra("rest_id", rest_id);
						i.putExtra("order_id", order_id);
						i.putExtra("table_num", application.tableId);
						i.putExtra("person_num", number);
						i.putExtra("user_id", userid);
						i.putExtra("remark", plus);
						i.putExtra("tabtoast","no");
						i.setClass(BookActivity.this,
								OrderDishesActivity	.class);
						startActivity(i);
						finish();
				} else {
					mydialog.dismiss();
					Toast.makeText(BookActivity.this, "下订单失败", Toast.LENGTH_LONG)
							.show();
				}
			}
			// Replaces userList with the list in msg.obj and takes name and phone from its first
			// entry, so an empty list throws.
			if (msg.what == FINISHGET) {
				userList.clear();
				userList.addAll((List<UserInfoAll>)msg.obj);
				UserInfoAll userInfoAll = userList.get(0);
				name = userInfoAll.getBbs_nick_name();
				phone = userInfoAll.getMobile();
			}
			// Same steps as code 14, except that it returns to TableManagerActivity.
			if (msg.what == KAITAICHENGGONG) {
				if (flag == 0) {
					mydialog.dismiss();
					doUpdateTableStatus(tablenum.getText().toString().trim());
					localDB.updateTable(tablenum.getText().toString().trim(), "1");
					Toast.makeText(BookActivity.this, "下订单成功", Toast.LENGTH_LONG)
							.show();

						Intent i = new Intent();
						i.putExtra("rest_id", rest_id);
						i.putExtra("order_id", order_id);
						i.putExtra("table_num", application.tableId);
						i.putExtra("person_num", number);
						i.putExtra("user_id", userid);
						i.putExtra("remark", plus);
						i.putExtra("tabtoast","no");
						i.setClass(BookActivity.this,
								TableManagerActivity.class);
						startActivity(i);
						finish();
				} else {
					mydialog.dismiss();
					Toast.makeText(BookActivity.this, "下订单失败", Toast.LENGTH_LONG)
							.show();
				}
		}
		}
	};

	/**
	 * Each button creates a new progress dialog here, and the handler branches dismiss it.
	 */
	private ProgressDialog mydialog;
	/**
	 * discount_detail and discount_type are filled by doGetRestById. Until then they are "" and 0,
	 * which getBookList treats as no discount.
	 */
	private String discount_detail = "";
	private int discount_type;
	private String sex;

	/**
	 * 处理ZJ蓝牙打印服务的状态消息
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 1000 shows a configure-printer toast. MESSAGE_STATE_CHANGE shows a toast on
			// connect and logs the other states. Other codes are ignored. ZJconnectPrinters hands
			// this handler to the ZJ BluetoothService.
			switch (msg.what) {
			case 1000:
				Toast.makeText(getApplicationContext(), "请配置打印机", Toast.LENGTH_SHORT)
						.show();
				break;

			case MESSAGE_STATE_CHANGE:

				switch (msg.arg1) {
				case BluetoothService.STATE_CONNECTED:
					Toast.makeText(getApplicationContext(), "连接成功",
							Toast.LENGTH_SHORT).show();
					break;
				case BluetoothService.STATE_CONNECTING:
					Log.d("蓝牙调试", "正在连接.....");
					break;
				case BluetoothService.STATE_LISTEN:
				case BluetoothService.STATE_NONE:
					Log.d("蓝牙调试", "等待连接.....");
					break;
				}
				break;
			}

		}

	};
	
	
	/**
	 * Set to true only in getBookList, when isRestVip returns 0. Nothing shown here sets it back
	 * to false.
	 */
	private boolean isRestVip = false;
	/**
	 * Totals that forPrint reads. The click listeners declare locals with the same names, which
	 * hide these fields.
	 */
	private double totalprice = 0.00;
	private double totaldis = 0.00;
	
	/**
	 * Records a table as open on the device after a successful online order.
	 */
	public LocalCache localDB;
	private CanOrderDao canorderdao = new CanOrderDao();





	/**
	 * The three action buttons start invisible. Only the offline branch below makes btn_next
	 * visible again, and here ruchu_btn and print_check are only ever hidden.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resv);

		btn_next = (Button) this.findViewById(R.id.handuporder);
		ruchu_btn=(Button) this.findViewById(R.id.ruchuorder);
		print_check = (Button) this.findViewById(R.id.print_check);
		next = (Button) this.findViewById(R.id.next);
		btn_next.setVisibility(View.INVISIBLE);
		ruchu_btn.setVisibility(View.INVISIBLE);
		print_check.setVisibility(View.INVISIBLE);
		AppManager.getAppManager().addActivity(this);
		
		localDB = new LocalCache(BookActivity.this);

		sharedPreferences = getSharedPreferences("res_info", Context.MODE_PRIVATE);
		restaddress = sharedPreferences.getString("res_address", "");
		restname = sharedPreferences.getString("res_name", "");

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// The printer service is a static shared with PrinterActivity. It is created once, and on
		// creation it gets this page's handler.
		if (PrinterActivity.mBTService == null) {

			PrinterActivity.mBTService = new BlueToothService(this, handler);
		}
		
		sharedata = getSharedPreferences("user", Context.MODE_PRIVATE);
		user = sharedata.getString("username", null);
		userid = sharedata.getString("userid", null);
		
		// Reads the printer list before any button can print.
		initPrinters();
		
		intent = this.getIntent();
		rest_id = intent.getStringExtra("rest_id");
		order_id = intent.getStringExtra("order_id");
		customer_id =  intent.getStringExtra("customer_id");
		// This list must hold at least one dish for the offline paths, which index its last entry.
		bookList = intent.getParcelableArrayListExtra("finaldish");

		kaitai = intent.getStringExtra("kaitai"); //区分是点餐的下单还是开台的下单
		
		
		// Reads res_info again. restaddress gets the same key, and printPhone comes from res_tele
		// for the receipt.
		SharedPreferences sp = getSharedPreferences("res_info",
				Context.MODE_PRIVATE);
		restaddress = sp.getString("res_address", "");
		printPhone = sp.getString("res_tele", "");
		personNum = (EditText) findViewById(R.id.EditText01);
		tablenum = (TextView) findViewById(R.id.EditText02);
		phoneNumber = (EditText) findViewById(R.id.phone_edit);
		mEditText4 = (EditText) findViewById(R.id.et04);
		// table_type is always "0" on this page. plus starts empty so remarks are never null.
		table_type = "0";
		plus = "";

		// Builds the remark options, all unchecked.
		mRemarksArrayList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < strRemarks.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("item_text", strRemarks[i]);
			map.put("item_check", false);
			mRemarksArrayList.add(map);
		}

		back = (Button) findViewById(R.id.btn_back);
		// Coming from the table-open flow, back returns to TableManagerActivity with the
		// choose-table title. Otherwise it only closes this page.
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 由TableManagerActivity跳转过来
				if (kaitai!=null&&kaitai.equals("kaitai")) {					
					Intent i = new Intent(BookActivity.this,TableManagerActivity.class);
					i.putExtra("title", "选择桌台");
					application.table = "分配桌台";
					startActivity(i);
					finish();
				}else {
					finish();
				}
			}
		});
		remarkDia = (TextView) findViewById(R.id.remark);
		remarkDia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showRemark();
			}
		});
		// Keeps plus equal to the remark field. setText from the remark dialog and from
		// init_widget also fires this watcher.
		mEditText4.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				plus = mEditText4.getText().toString();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// number stays null until this field changes. For a new order, init_widget sets it to "2",
		// which fires this watcher.
		personNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				number = personNum.getText().toString();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Typing a phone number replaces the phone that came from the user-info fetch.
		phoneNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				phone = phoneNumber.getText().toString();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Must run after the watchers above are attached, so that the defaults set in init_widget
		// ("2" and "无") reach number and plus.
		init_widget();
		addListener();
		//由开台进入
		if (kaitai!=null&&kaitai.equals("kaitai")) {	
			print_check.setVisibility(View.GONE);
			ruchu_btn.setVisibility(View.GONE);
		}
		// With kaitai equal to "kaitai", btn_next opens a table. With kaitai null, it places an
		// order. Any other non-null kaitai value leaves btn_next with no listener.
		if (kaitai!=null) {
			if (kaitai.equals("kaitai")) {	
				btn_next.setOnClickListener(new MyButtonKaitai());
			}
		}else {
			btn_next.setOnClickListener(new MyButtonListener());
		}
		
		// Online, a thread fetches the user's info and posts NEXT. If it throws, no message is
		// sent and name and phone keep their values. Offline, next is hidden and btn_next is shown
		// instead.
		if (NetWorkAvaliable.isNetworkAvailable(BookActivity.this)) {
			new Thread(){
                public void run() {
                    ActionService s = ActionService.getService();
                    String ret;
                    try {
                        ret = s.getUserInfo(userid);
                        parseArray = JsonTools.getUserInfo(ret);
                        Message msg = Message.obtain();
                        msg.what = NEXT;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                };
            }.start();
			ruchu_btn.setOnClickListener(new MyButtonListener2());
			print_check.setOnClickListener(new MyButtonListener3());
		} else {			
			next.setVisibility(View.GONE);			
			btn_next.setVisibility(View.VISIBLE);
			ruchu_btn.setOnClickListener(new MyButtonListener2());
			print_check.setOnClickListener(new MyButtonListener3());			
		}
		
		
		
		// Passes the current order state to NextOrderDishesActivity without finishing, so back
		// returns here.
		next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("zsj", "走这里看看NextOrderDishesActivity");
				Intent i = new Intent();
				i.putExtra("remark", plus);
				i.putExtra("rest_id", rest_id);
				i.putExtra("order_id", order_id);
				i.putParcelableArrayListExtra("finaldish", (ArrayList<DishesBean>) bookList);
				i.putExtra("restname", restname);
				i.putExtra("userid", userid);
				i.putExtra("number", number);
				i.putExtra("table_type", table_type);
				i.putExtra("phone", phone);
				i.putExtra("name", name);
				i.putExtra("tablenum", tablenum.getText().toString().trim());
				i.setClass(BookActivity.this,
						NextOrderDishesActivity.class);
				startActivity(i);
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the page becomes visible, so a table chosen in TableManagerActivity
		// appears on return. application.tableId must not be null.
		if(application.tableId.equals("")){
			tablenum.setText("请选择桌台");
		}else{
			tablenum.setText(application.tableId);
		}
	}

	public void init_widget() {
		bAdd = (Button) findViewById(R.id.Button01);
		bReduce = (Button) findViewById(R.id.Button02);
		btAdd = (TextView) findViewById(R.id.select);
		// Only a new order (no order_id) gets the default of 2 people and the remark "无", and
		// starts the user-info thread. An existing order keeps the fields empty.
		if (order_id == null || order_id.equals("")) {
			personNum.setText("2");
			mEditText4.setText("无");
			
			//获取用户名和电话
			GetUserInfoThread thread = new GetUserInfoThread(handler, userid, GETUSERINFO);
			thread.start();

		}

	}

	public void addListener() {
		bAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!personNum.getText().toString().equals("")) {
					// Non-numeric text throws NumberFormatException here. For example, "2" becomes
					// "3", and empty text becomes "1".
					int num = Integer.valueOf(personNum.getText().toString());
					num++;
					personNum.setText(Integer.toString(num));
				} else {
					personNum.setText("1");
				}
			}
		});

		bReduce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!personNum.getText().toString().equals("")) {
					int num = Integer.valueOf(personNum.getText().toString());
					// The count never goes below 1: "3" becomes "2", "1" stays "1", and empty text
					// is left alone.
					if (num > 1) {
						num--;
					}
					personNum.setText(Integer.toString(num));
				}
			}
		});

		btAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen table comes back through application.tableId, which onStart reads.
				Intent i = new Intent();
				i.setClass(BookActivity.this, TableManagerActivity.class);
				i.putExtra("title", "选择桌台");
				application.table="选择桌台";
				startActivity(i);
		}
		});
	}



	// 下单
	protected int doSendPreOrder(String user_id, String rest_id,
			String order_time, String person_num, String table_type,
			String phone, String contact, String remark, String order_type,
			String check_type, String table_num) {
		// phone：订餐电话，contact：订餐人
		ActionService service = ActionService.getService();
		// Blocks on the network on the caller's thread. MyButtonKaitai calls it from a worker
		// thread for a new order, the other listeners from the click handler. Callers pass the
		// order type, then "1" for check_type, then the table id. doModPreOrder takes table_num
		// before check_type, so the order of the last two arguments differs between the two
		// methods.
		try {
			String ret = service.sendPreOrder(user_id, rest_id, order_time,
					person_num, table_type, phone, contact, remark, order_type,
					check_type, table_num);
			Log.v("ret", ret);
			// Replaces order_id with the id the server returned; callers then put it into the
			// intent. If the call or parsing fails, -1 is returned, as doSendDishOrder does.
			if (ret != null) {
				JSONObject jsonObject = new JSONObject(ret);
				JSONObject obj = jsonObject.getJSONObject("Response");
				resultflag = obj.getInt("result_flag");
				order_id = obj.getString("id");
				return resultflag;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return -1;
	}

	// 修改订单
	protected int doModPreOrder(String user_id, String res_id,
			String order_time, String person_num, String table_type,
			String phone, String contact, String remark, String order_type,
			String table_num, String check_type) {
		// Edits the order named by the field order_id, not by a parameter. On success it also sets
		// order_id to the id the server returns.
		ActionService service = ActionService.getService();
		try {
			String ret = service.modPreOrder(order_id, res_id, order_time,
					person_num, table_type, phone, contact, remark, order_type,
					table_num, check_type);
			Log.v("ret", ret);
			// On failure, -1 is returned and order_id keeps its value.
			if (ret != null) {
				JSONObject jsonObject = new JSONObject(ret);
				JSONObject obj = jsonObject.getJSONObject("Response");
				resultflag = obj.getInt("result_flag");
				order_id = obj.getString("id");
				return resultflag;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	// 下订单
	protected int doSendDishOrder(String res_id, String order_id,
			String dishes, double total_price, double discount_price,
			double final_price, String table_num, int dishordertype, String remark) {
		// The order_id parameter hides the field, and this method does not change the field. In
		// the service call, dishordertype goes before table_num, the reverse of this method's
		// parameter order. On a null response or any exception, it returns -1.
		ActionService service = ActionService.getService();
		try {
			String ret = service.sendDishOrder(res_id, order_id, dishes,
					total_price, discount_price, final_price, dishordertype,
					table_num, remark);
			Log.v("ret", ret);
			if (ret != null) {
				JSONObject jsonObject = new JSONObject(ret);
				JSONObject obj = jsonObject.getJSONObject("Response");
				resultflag = obj.getInt("result_flag");
				return resultflag;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	// 修改桌台状态
	protected int doUpdateTableStatus(String tabnum) {
		// Always sends 1 to open the table, using the rest_id and userid fields. On failure it
		// returns -1.
		ActionService service = ActionService.getService();
		try {
			// modTableStatus:传入四个参数，flag是1开台，0闭台
			String ret = service.modTableStatus(this.rest_id, tabnum, userid, 1);
			Log.v("ret", ret);
			if (ret != null) {
				JSONObject jsonObject = new JSONObject(ret);
				JSONObject obj = jsonObject.getJSONObject("Response");
				resultflag = obj.getInt("result_flag");
				return resultflag;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}


	/**
	 * 备注按钮的Dia
	 */
	private StringBuffer textRemarks = new StringBuffer();
	/**
	 * Builds a new dialog on each call. onDismiss sets dlg to null, which is why the ok and cancel
	 * handlers check it before dismissing.
	 */
	private void showRemark() {

		dlg = new Dialog(this);
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				dlg.dismiss();
				dlg = null;
			}
		});

		// The dialog is shown before its layout and size are set. It takes 80% of the screen width
		// and 70% of the height, so a 1080x1920 screen gives 864x1344.
		dlg.show();
		dlg.setCanceledOnTouchOutside(true);
		Window window = dlg.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setContentView(R.layout.orderdishes_popwindow_lstview);

		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		BookActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenWidth = dm.widthPixels;
		int screenHeigh = dm.heightPixels;

		lp.width = (int) (screenWidth * 0.8);
		lp.height = (int) (screenHeigh * 0.7);
		lp.alpha = 1.0f;
		window.setAttributes(lp);
		listRemark = (ListView) window.findViewById(R.id.pop_lstview);

		ok = (Button) window.findViewById(R.id.pop_btn_ok);

		cancle = (Button) window.findViewById(R.id.pop_btn_cancle);
		//填充备注内容
		popAdapter = new OrderDishes_MyPopListViewAdapter(BookActivity.this,
				mRemarksArrayList);
		listRemark.setAdapter(popAdapter);
		listRemark.setOnItemClickListener(new OnItemClickListener() {

			//点击事件处理
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Toggles the tapped item, then rebuilds textRemarks from every checked item in
				// list order, not tap order, and drops the trailing comma. For example, tapping 微辣
				// and then 不要辣 gives "不要辣,微辣".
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
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Copies the current selection into the remark field. If nothing was tapped since
				// the last opening, textRemarks still holds the text it had when the dialog was
				// last closed.
				mEditText4.setText(textRemarks);
				if (dlg != null) {
					dlg.dismiss();
				}
			}
		});

		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clears every check and puts "无" back. The next ok therefore writes an empty
				// remark unless an item is tapped first.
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
	 * 按餐厅优惠计算printList的总价
	 */
	public void getBookList() {

		// Runs network calls on the caller's thread; the only caller shown here is handler code
		// 11. The local flag hides the field flag, so the field keeps the dish-order result.
		sharedata = getSharedPreferences("user", Context.MODE_PRIVATE);
		user = sharedata.getString("username", null);
		userid = sharedata.getString("userid", null);
		int flag = isRestVip(rest_id, userid);
		
		doGetRestById(rest_id);
		
		if(flag == 0) {
			isRestVip = true;
		}
		
		String s,s1,s2;
		if (discount_detail.contains(";")&&discount_detail.length()>4) {
			String[] twoDiscount = discount_detail.split(";");
			s = twoDiscount[0];
			String fullTominus = twoDiscount[1];
			String[] fullTominu = fullTominus.split(",");
			s1 = fullTominu[0];
			s2 = fullTominu[1];
			
		}else if(!discount_detail.contains(";")&&discount_detail.contains(",")){
			String[] oneDiscount = discount_detail.split(",");
			s = oneDiscount[0];
			s1 = oneDiscount[1];
			
		}
		
		// totalprice starts again from zero, so a second call does not add to the first call's
		// total.
		totalprice = 0;
		// Every dish adds price times count to totalprice. For a VIP or discount_type 0, totaldis
		// is left unchanged. For type 3, totaldis is the running total times the part before ";"
		// divided by 100, so with detail "90;200,20" and dishes 10x2 and 30x1, totaldis goes from
		// 18 to 45. Any other type sets totaldis equal to the total. If that part does not parse
		// as an integer, the exception is caught and totaldis keeps its earlier value.
		for (int i = 0; i < printList.size(); i++) {
			double price = printList.get(i).getPrice();
			int num = printList.get(i).getNum();
			double sumprice = price * num;
			if (isRestVip) {
				totalprice += sumprice;
			}else {
				if (discount_type == 0) {
					totalprice += sumprice;
				}else if (discount_type == 3) {
					totalprice += sumprice;
					try {
						totaldis = totalprice*Integer.valueOf(discount_detail.split(";")[0])/100.00;
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}else {
					totalprice += sumprice;
					totaldis = totalprice;
				}
			}
		}
		
	}
	
	/**
	 * The offline total is the plain sum of price times count, with totaldis set to 0. If
	 * printList is empty, the loop does not run and totaldis keeps its earlier value.
	 */
	public void getBookListNoNet() {
		sharedata = getSharedPreferences("user", Context.MODE_PRIVATE);
		user = sharedata.getString("username", null);
		userid = sharedata.getString("userid", null);
		
		totalprice = 0;
		for (int i = 0; i < printList.size(); i++) {
			double price = printList.get(i).getPrice();
			int num = printList.get(i).getNum();
			double sumprice = price * num;
			totalprice += sumprice;
			totaldis = 0.00;
		}
		
	}

	/**
	 * 判断当前用户是否是vip
	 * 
	 * @param rest_id
	 * @param user_id
	 * @return
	 */
	protected int isRestVip(String rest_id, String user_id) {
		// Returns the server's result_flag, or -1 on a null response or any error. getBookList
		// treats only 0 as VIP.
		ActionService service = ActionService.getService();
		try {
			String ret = service.isRestVip(rest_id, user_id);
			if (ret != null) {
				JSONObject jsonObject = new JSONObject(ret);
				JSONObject obj = jsonObject.getJSONObject("Response");
				int result_flag = obj.getInt("result_flag");
				return result_flag;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	protected void doGetRestById(String rest_id) {
		// If the list holds several entries, the last one's discount values win. If it is empty or
		// the call fails, the fields keep their values.
		ActionService service = ActionService.getService();
		try {
			String ret = service.getRestById(rest_id);
			if (ret != null) {
				JSONObject jsonObject = new JSONObject(ret);
				JSONObject obj = jsonObject.getJSONObject("Response");
				JSONArray can_resinfo_list = obj.getJSONArray("can_resinfo_list");
				for (int i = 0; i < can_resinfo_list.length(); i++) {
					JSONObject jsonItem = can_resinfo_list.getJSONObject(i);
					discount_type = jsonItem.getInt("discount_type");
					//discount_detail 优惠的内容
					discount_detail = jsonItem.getString("discount_detail");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads printer1 through printer5 in order and keeps only values containing a colon, the
	 * separator in a Bluetooth hardware address. Gaps are skipped, so with printer1 and printer3
	 * set, the list has two entries, at indexes 0 and 1.
	 */
	private void initPrinters() {
		finalPrinters = new ArrayList<String>();
		SharedPreferences sharedata = this.getSharedPreferences("user", Context.MODE_PRIVATE);
		for (int i = 0; i < 5; i++) {
			if (sharedata.getString("printer" + (i + 1), null) != null
					&& sharedata.getString("printer" + (i + 1), null).contains(":")) {
				finalPrinters.add(sharedata.getString("printer" + (i + 1), null));
			}
		}
	}
	
	/**
	 * Fetches the order's dishes from the server, parses them into bookList2, then merges entries
	 * with the same id into printList by summing their counts, as the OFFLINE_ORDER branch does.
	 * disheselect2 is not cleared first, so a second call adds to the string built by the first.
	 */
	private void printInit() {
		doGetDishesByOrderId2(order_id);
		bookList2 = getDishes2(bookList2, disheselect2);
		printList = new ArrayList<DishesBean>();
		for (int i = 0; i < bookList2.size(); i++) {
			boolean containDish = false;
			for (int j = 0; j < printList.size(); j++) {
				if (bookList2.get(i).getId() == printList.get(j).getId()) {
					containDish = true;
					DishesBean bean = printList.get(j);
					int num = bookList2.get(i).getNum();
					bean.setNum(num += printList.get(j).getNum());
					break;
				}
			}
			if (containDish == false) {
				printList.add(bookList2.get(i));
			}
		}
		Log.v("BookActivity", printList.toString());
	}

	protected void doGetDishesByOrderId2(String order_id) {
		try {
			ActionService service = ActionService.getService();
			String ret = service.getDishesByOrderId(order_id);
			if (ret != null) {
				JSONObject jsonObject = new JSONObject(ret);
				JSONObject obj = jsonObject.getJSONObject("Response");
				JSONArray can_dishesorder_list = obj.getJSONArray("can_dishesorder_list");
				for (int i = 0; i < can_dishesorder_list.length(); i++) {
					JSONObject jsonItem = can_dishesorder_list.getJSONObject(i);
					// Each entry's dishes string is prepended. Starting from null, entries "A" and
					// "B" give "B;A;null".
					disheselect2 = jsonItem.getString("dishes") + ";" + disheselect2;// disheselect菜品等数据的拼接;
					dish_id = jsonItem.getString("id");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Cuts the string at its first "null", splits it into dishes on ";" and into fields on ",".
	 * For a dish with at least six fields, it reads id, count, name and price from fields 0 to 3.
	 * For example, "12,2,x,18.5,a,b" becomes id 12, num 2, price 18.5. A dish with fewer fields is
	 * still added, as a bean with nothing set. The lists argument is not read.
	 */
	private List<DishesBean> getDishes2(List<DishesBean> lists, String value) {
		DishesBean book;
		List<DishesBean> lists1 = new ArrayList<DishesBean>();
		if (value != null) {// 有菜品
			int f = value.indexOf("null");
			String values = value.substring(0, f);
			String[] array_str = values.split(";");
			for (int i = 0; i < array_str.length; i++) {
				String[] array_str2 = array_str[i].split(",");
				book = new DishesBean();
				for (int j = 0; j < array_str2.length; j++) {
					if (array_str2.length >= 6) {
						book.setId(Integer.parseInt(array_str2[0]));// id
						book.setNum(Integer.parseInt(array_str2[1]));// 数量
						book.setName(array_str2[2]);// 菜名
						book.setPrice(Float.parseFloat(array_str2[3]));// 单价
						// The restaurant id comes from the rest_id field and must parse as an
						// integer.
						book.setRes_id(Integer.parseInt(rest_id));// 源餐厅id
						book.setDish_icon("");
					}
				}
				lists1.add(book);
			}
		}
		return lists1;
	}
	/**
	 * The font setting defaults to "小字体". A print kind of "58" uses printUtil.printHelper over
	 * PrinterActivity's service. Any other value, including the default "no", uses the ZJ service
	 * and ZJprintHelper.
	 */
	private void forPrint() {
		printText = getSharedPreferences("user", Context.MODE_PRIVATE).getString("printertext", "小字体");
		sp = getSharedPreferences("kindofprint", Context.MODE_PRIVATE);
		printKind = sp.getString("whatprint", "no");
		// 打印消息
		new Thread(new Runnable() {
			@Override
			public void run() {
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date now = new Date();
				String date = sDateFormat.format(now);
				// This check does not return, but with an empty list both loops below do nothing.
				if (finalPrinters.size() == 0) {
					Message msg=Message.obtain();
					msg.what=NOPRINT;
					handler.sendMessage(msg);
				}
				
				if (printKind.equals("58")) {
					
					for (int i = 0; i < finalPrinters.size(); i++) {
						connectPrinters(i);
						Log.e("12", "12");
						// totalprice is passed as both the total and the amount due, and "0.0" is
						// passed as the discount, so totaldis is not printed.
						String result = printUtil.printHelper(BookActivity.this, printList,restname,
								order_id, date, number, application.tableId+"", printPhone,
								restaddress, totalprice+"", "0.0", totalprice+"", plus, printText);
						// A printer whose helper returns "error" posts no PRINT unless it is the
						// last one, and the loop moves on to the next address.
						if (!result.equals("error")) {						
							Message msg = new Message();
							msg.what = PRINT;
							msg.arg1  = i;
							handler.sendMessage(msg);
							try {
								// The handler may already have left the page on the last PRINT
								// while this thread is still sleeping and disconnecting.
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							PrinterActivity.mBTService.DisConnected();
						} else if (i == finalPrinters.size() - 1) {
							Message msg = new Message();
							msg.what = PRINT;
							msg.arg1  = i;
							handler.sendMessage(msg);
						}
					}
				} else {
					for (int i = 0; i < finalPrinters.size(); i++) {
						ZJconnectPrinters(i);
						Log.e("12", "12");
						String result = printUtil.ZJprintHelper(BookActivity.this, printList,restname,
								order_id, date, number, application.tableId+"", printPhone,
								restaddress, totalprice+"", "0.0", totalprice+"", plus, printText);
						if (!result.equals("error")) {						
							Message msg = new Message();
							msg.what = PRINT;
							msg.arg1  = i;
							handler.sendMessage(msg);
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							ZJPrinterActivity.mService.stop();
						} else if (i == finalPrinters.size() - 1) {
							Message msg = new Message();
							msg.what = PRINT;
							msg.arg1  = i;
							handler.sendMessage(msg);
						}
					}
				}
			}
		}).start();
	}
	
	// 连接打印机 用于自由配置
	public boolean connectPrinters(String address) {
		// Returns true only if the service reports STATE_CONNECTED after the attempt. If the scan
		// state is STATE_NONE or a connection is already in progress, it returns false without
		// trying.
		boolean isconnect = false;
		Log.e("2", "2");
		if (!PrinterActivity.mBTService.IsOpen()) {
			PrinterActivity.mBTService.OpenDevice();
		}
		int blueToothState = PrinterActivity.mBTService.GetScanState();
		if (blueToothState != BluetoothService.STATE_NONE) {
			if (PrinterActivity.mBTService.getState() == BluetoothService.STATE_CONNECTING) {
				Log.e("tag", "连接ing");
			} else {
				Log.e("address", address);
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}
				PrinterActivity.mBTService.DisConnected();
				PrinterActivity.mBTService.ConnectToDevice(address);
				// wait(2000) returns after two seconds unless another thread notifies obj. The
				// notify that follows wakes one other thread waiting on obj, if there is one. With
				// the earlier sleep, the state check comes about four seconds after the call
				// starts.
				synchronized (obj) {
					Log.e("here", "here");
					try {
						obj.wait(2000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
				synchronized (obj) {
					Log.e("there", "there");
					obj.notify();
				}
				if (PrinterActivity.mBTService.getState() == BluetoothService.STATE_CONNECTED) {
					isconnect = true;
				}
			}
		}
		return isconnect;
	}
	

	
	private void connectPrinters(int j) {
		// Retries every three seconds, at most four times. The print thread stays here until the
		// device reports STATE_CONNECTED or the fourth attempt fails.
		int k = 0;
		do {			
			// Drops any connection to the previous printer before each attempt. With four failed
			// tries, one unreachable printer holds the print thread for about 12 seconds.
			PrinterActivity.mBTService.DisConnected();
			PrinterActivity.mBTService.ConnectToDevice(finalPrinters.get(j));
			k++;
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		} while (PrinterActivity.mBTService.getState() != BluetoothService.STATE_CONNECTED && k < 4);

	}
	
	private void ZJconnectPrinters(int j) {
		// Created on first use with mHandler, so ZJ state changes show as toasts rather than going
		// to handler.
		if (ZJPrinterActivity.mService == null) {
			ZJPrinterActivity.mService = new BluetoothService(this, mHandler);
		}
		// Same three-second retry, at most four times, as connectPrinters(int), stopping the
		// service before each attempt.
		int k = 0;
		do {			
			ZJPrinterActivity.mService.stop();
			// Looks up the device from the saved address before each connection attempt.
			BluetoothDevice device = ZJPrinterActivity.mService.getDevByMac(finalPrinters.get(j));
			// Attempt to connect to the device
			ZJPrinterActivity.mService.connect(device);
			k++;
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		} while (ZJPrinterActivity.mService.getState() != BluetoothService.STATE_CONNECTED && k < 4);

	}

	/**
	 * Opens a table without sending any dishes, using order type "0". A new order is sent on a
	 * worker thread. An existing order is edited on the main thread. Both paths then post code 14.
	 */
	class MyButtonKaitai implements OnClickListener {
		@Override
		public void onClick(View v) {

			if (NetWorkAvaliable.isNetworkAvailable(BookActivity.this)) {
				mydialog = new ProgressDialog(BookActivity.this);
				mydialog.setMessage("正在下单..");
				mydialog.show();
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date now = new Date();
				final String date = sDateFormat.format(now);

				final List<DishesBean> finaldish = intent
						.getParcelableArrayListExtra("finaldish");
				if (order_id == null || order_id.equals("")) {
					new Thread() {
						@Override
						public void run() {
							// number, phone, name and plus are read when the thread runs, not when
							// the button is tapped.
							flag = doSendPreOrder(userid, rest_id, date, number,
									table_type, phone, name, plus,
									"0", "1", application.tableId);
							Message msg = Message.obtain();
							msg.what = 14;
							handler.sendMessage(msg);
						}
					}.start();
							

				} else {
					flag = doModPreOrder(userid, rest_id, date, number,
							table_type, phone, name, plus,
							"0", tablenum.getText().toString().trim(), "1");
					Message msg = Message.obtain();
					msg.what = 14;
					handler.sendMessage(msg);
				}
				
				
			} else {
				Toast.makeText(BookActivity.this, "网络不可用!", Toast.LENGTH_SHORT)
						.show();
				return;
			}
		}
	}
	
	class MyButtonListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Online only. The pre-order runs on the main thread, with order type "3" for a new
			// order and "2" for an edit. Only when it succeeds are the table-status and dish-order
			// threads started.
			if (NetWorkAvaliable.isNetworkAvailable(BookActivity.this)) {
				mydialog = new ProgressDialog(BookActivity.this);
				mydialog.setMessage("正在下单..");
				mydialog.show();
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date now = new Date();
				final String date = sDateFormat.format(now);
				Log.v("date", date);
				final List<DishesBean> finaldish = intent
						.getParcelableArrayListExtra("finaldish");
				if (order_id == null || order_id.equals("")) {
					flag = doSendPreOrder(userid, rest_id, date, number,
							table_type, phone, name, plus,
							"3", "1", application.tableId);
					// Stores the new order_id in the intent so that OrderConfirm receives it.
					intent.putExtra("order_id", order_id);
				} else {
					flag = doModPreOrder(userid, rest_id, date, number,
							table_type, phone, name, plus,
							"2", tablenum.getText().toString().trim(), "1");
				}
				if (flag == 0) {
					new Thread() {
						@Override
						public void run() {
							doUpdateTableStatus(tablenum.getText().toString().trim());
							localDB.updateTable(tablenum.getText().toString().trim(), "1");
						}
					} .start();

					Toast.makeText(BookActivity.this, "下订单成功", Toast.LENGTH_LONG)
							.show();
					new Thread() {
						@Override
						public void run() {
							double totalprice = 0f;
							double totaldis = 0f;
							intent.putParcelableArrayListExtra("finaldish",
									(ArrayList<DishesBean>) finaldish);
							dishes = new StringBuffer();
							// Builds "id,num" pairs joined by ";". For example, dishes (7,2) and
							// (9,1) give "7,2;9,1". finaldish must hold at least one dish, because
							// the last pair is appended by index size()-1.
							for (int i = 0; i < finaldish.size() - 1; i++) {
								dishes.append(finaldish.get(i).getId())
										.append(",")
										.append(finaldish.get(i).getNum())
										.append(";");
							}

							dishes.append(
									finaldish.get(finaldish.size() - 1).getId())
									.append(",")
									.append(finaldish.get(finaldish.size() - 1)
											.getNum());

							Log.v("disher", dishes.toString());
							// These locals hide the fields. totaldis stays 0, so the final price
							// equals the total. For example, 2x18.5 plus 1x12 gives 49.0.
							for (int i = 0; i < finaldish.size(); i++) {
								double price = (double) (finaldish.get(i)
										.getPrice());
								int num = finaldish.get(i).getNum();
								double sumprice = price * num;
								totalprice += sumprice;
							}

							// The dish order type is 1. The remark is URL-encoded with the
							// one-argument encode, which uses the platform's default charset.
							flag = doSendDishOrder(rest_id, order_id,
									dishes.toString(), totalprice, totaldis,
									totalprice - totaldis, tablenum.getText().toString().trim(), 1,
									URLEncoder.encode(plus));

							Message msg = new Message();
							msg.what = 9;
							handler.sendMessage(msg);
						}
					}.start();
				} else {
					mydialog.dismiss();
					Toast.makeText(BookActivity.this, "下订单失败", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(BookActivity.this, "网络不可用!", Toast.LENGTH_SHORT)
						.show();
				return;
			}

		}
	}
	
	
	

	
	class MyButtonListener2 implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The dialog is shown before the offline checks, and each early return dismisses it.
			mydialog = new ProgressDialog(BookActivity.this);
			mydialog.setMessage("正在入厨..");
			mydialog.show();
			if (!NetWorkAvaliable.isNetworkAvailable(BookActivity.this)) {
				// Offline, both a table and a person count are required. The toast names whichever
				// is missing, checking the table first.
				if (application.tableId.equals("") || TextUtils.isEmpty(number)) {
					mydialog.dismiss();
					Toast.makeText(BookActivity.this, application.tableId.equals("") ? "请选择桌台"
							: "请输入人数", Toast.LENGTH_SHORT).show();
					return;
				}
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date now = new Date();
				String order_time = sDateFormat.format(now);
				SharedPreferences sp = getSharedPreferences("res_info",
						Context.MODE_PRIVATE);
				rest_id = sp.getString("res_id", "");
				// The local order id is the restaurant id, a dash and the formatted time, so
				// rest_id "12" gives "12-" followed by the time.
				order_id = rest_id + "-" + order_time;
				// rest_id, userid, number and application.tableId must each be decimal integer
				// strings, or parseInt throws, and nothing here catches it. The order is stored
				// with type 3.
				canorderdao.addOrder(BookActivity.this, order_id, Integer.parseInt(rest_id),
						Integer.parseInt(userid), order_time, order_time,
						Integer.parseInt(number), "0",
						Integer.parseInt(application.tableId), phone, "服务员"+userid, plus,
						3, 1, order_time, order_time, 0, 0, 0, 0, restname);
				
				// Reads back the local row id of the order just added, to link the dish-order row
				// to it.
				int order_lid = canorderdao.getLidById(BookActivity.this, order_id);
				
				dishes = new StringBuffer();
				// Builds the same "id,num;id,num" string as the online paths, from bookList.
				for (int i = 0; i < bookList.size() - 1; i++) {
					dishes.append(bookList.get(i).getId()).append(",")
							.append(bookList.get(i).getNum()).append(";");
				}

				dishes.append(bookList.get(bookList.size() - 1).getId())
						.append(",")
						.append(bookList.get(bookList.size() - 1).getNum());

				Log.v("disher", dishes.toString());
				
				// number must parse as an integer. A count of 0 gives an infinite average because
				// the division is done in double. This totalprice is the chosen dishes' sum, as in
				// NextOrderDishesActivity.
				double totalprice = 0f;
				for (int i = 0; i < bookList.size(); i++) {
					totalprice += bookList.get(i).getPrice() * bookList.get(i).getNum();
				}
				double ava = (double) totalprice / Integer.parseInt(number);
				candishdao.addDishesOrder(BookActivity.this, 1,
						Integer.parseInt(userid), Integer.parseInt(rest_id),
						order_id, order_lid, dishes.toString(), plus,
						Integer.parseInt(number),(float) totalprice, 0f,
						(float) totalprice, (float) ava, order_time, order_time, 
						(float) ava, 3, 0, 0, 1);
				// Posts PRINT as the last printer's, so it leaves the page as a finished print run
				// does, printers or none.
				Message msg = Message.obtain();
				msg.what = PRINT;
				msg.arg1 = finalPrinters.size() - 1;
				handler.sendMessage(msg);
				
			} else {
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date now = new Date();
				final String date = sDateFormat.format(now);
				Log.v("date", date);
				final List<DishesBean> finaldish = intent
						.getParcelableArrayListExtra("finaldish");
				// Online, order type "3" is used for both a new order and an edit. Here the table
				// status and LocalCache are updated on the main thread before the dish thread
				// starts.
				if (order_id == null || order_id.equals("")) {
					flag = doSendPreOrder(userid, rest_id, date, number,
							table_type, phone, name, plus,
							"3", "1", application.tableId);
					intent.putExtra("order_id", order_id);
				} else {
					flag = doModPreOrder(userid, rest_id, date, number,
							table_type, phone, name, plus,
							"3", tablenum.getText().toString().trim(), "1");
				}
				if (flag == 0) {
					doUpdateTableStatus(tablenum.getText().toString().trim());
					localDB.updateTable(tablenum.getText().toString().trim(), "1");
					Toast.makeText(BookActivity.this, "下订单成功", Toast.LENGTH_LONG)
							.show();
					new Thread() {
						@Override
						public void run() {
							double totalprice = 0f;
							double totaldis = 0f;
							intent.putParcelableArrayListExtra("finaldish",
									(ArrayList<DishesBean>) finaldish);
							dishes = new StringBuffer();
							for (int i = 0; i < finaldish.size() - 1; i++) {
								dishes.append(finaldish.get(i).getId())
										.append(",")
										.append(finaldish.get(i).getNum())
										.append(";");
							}

							dishes.append(
									finaldish.get(finaldish.size() - 1).getId())
									.append(",")
									.append(finaldish
											.get(finaldish.size() - 1).getNum());
							
							Log.v("disher", dishes.toString());


							for (int i = 0; i < finaldish.size(); i++) {
								double price = (double) (finaldish.get(i)
										.getPrice());
								int num = finaldish.get(i).getNum();
								double sumprice = price * num;
								totalprice += sumprice;
							}

							// The dish order type is 3. Handler code 10 then reports the result
							// from flag.
							flag = doSendDishOrder(rest_id, order_id,
									dishes.toString(), totalprice, totaldis,
									totalprice - totaldis, tablenum.getText().toString().trim(), 3,
									URLEncoder.encode(plus));
							
							Message msg = new Message();
							msg.what = 10;
							handler.sendMessage(msg);
						}
					}.start();
				} else {
					mydialog.dismiss();
					Toast.makeText(BookActivity.this, "下订单失败", Toast.LENGTH_LONG)
							.show();
				}
			}
		}

	}

	class MyButtonListener3 implements OnClickListener {
		@SuppressLint("SimpleDateFormat")
		@Override
		public void onClick(View v) {
			// Reloads the printer list so that addresses saved in PrinterActivity since this page
			// opened are used.
			initPrinters();
			// If Bluetooth is closed, this tap only opens it, and the user must tap again to
			// print. With no printers, it opens PrinterActivity through the activity's own intent,
			// so this page's extras go along.
			if (!PrinterActivity.mBTService.IsOpen()) {
				PrinterActivity.mBTService.OpenDevice();
			} else if (finalPrinters.size() == 0) {
				ToastUtil.makeShortText(BookActivity.this, "没有设置该打印机，请配置");
				intent.setClass(BookActivity.this, PrinterActivity.class);
				startActivity(intent);
			} else {
				mydialog = new ProgressDialog(BookActivity.this);
				mydialog.setMessage("正在打印..");
				mydialog.show();
				if (!NetWorkAvaliable.isNetworkAvailable(BookActivity.this)) {
					if (application.tableId.equals("") || TextUtils.isEmpty(number)) {
						mydialog.dismiss();
						Toast.makeText(BookActivity.this, application.tableId.equals("") ? "请选择桌台"
								: "请输入人数", Toast.LENGTH_SHORT).show();
						return;
					}
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date now = new Date();
					String order_time = sDateFormat.format(now);
					SharedPreferences sp = getSharedPreferences("res_info",
							Context.MODE_PRIVATE);
					rest_id = sp.getString("res_id", "");
					order_id = rest_id + "-" + order_time;
					// Offline, the order and its dishes are stored the same way as in
					// MyButtonListener2, but with type 4. OFFLINE_ORDER then merges and prints
					// bookList.
					canorderdao.addOrder(BookActivity.this, order_id, Integer.parseInt(rest_id),
							Integer.parseInt(userid), order_time, order_time,
							Integer.parseInt(number), "0",
							Integer.parseInt(application.tableId), phone, "服务员"+userid, plus,
							4, 1, order_time, order_time, 0, 0, 0, 0, restname);
					
					int order_lid = canorderdao.getLidById(BookActivity.this, order_id);
					
					dishes = new StringBuffer();
					for (int i = 0; i < bookList.size() - 1; i++) {
						dishes.append(bookList.get(i).getId()).append(",")
								.append(bookList.get(i).getNum()).append(";");
					}

					dishes.append(bookList.get(bookList.size() - 1).getId())
							.append(",")
							.append(bookList.get(bookList.size() - 1).getNum());

					Log.v("disher", dishes.toString());
					
					double totalprice = 0f;
					for (int i = 0; i < bookList.size(); i++) {
						totalprice += bookList.get(i).getPrice() * bookList.get(i).getNum();
					}
					// Divides the total by the person count in double. For example, 120 for "4"
					// people gives 30.
					double ava = (double) (totalprice) / Integer.parseInt(number);
					candishdao.addDishesOrder(BookActivity.this, 1,
							Integer.parseInt(userid), Integer.parseInt(rest_id),
							order_id, order_lid, dishes.toString(), plus,
							Integer.parseInt(number),(float) totalprice, 0f,
							(float) totalprice, (float) ava, order_time, order_time, 
							(float) ava, 4, 0, 0, 1);
					Message msg = Message.obtain();
					msg.what = OFFLINE_ORDER;
					handler.sendMessage(msg);
					
				} else {
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date now = new Date();
					final String date = sDateFormat.format(now);
					final List<DishesBean> finaldish = intent
							.getParcelableArrayListExtra("finaldish");
					// Online, order type "4" is used for both a new order and an edit.
					if (order_id == null || order_id.equals("")) {
						flag = doSendPreOrder(userid, rest_id, date, number,
								table_type, phone, name, plus, 
								"4", "1", application.tableId);

						intent.putExtra("order_id", order_id);
					} else {
						flag = doModPreOrder(userid, rest_id, date, number,
								table_type, phone, name, plus, 
								"4", tablenum.getText().toString().trim(), "1");
					}
					if (flag == 0) {
						// Only the server table status is set here, and LocalCache is not updated,
						// unlike the other two buttons.
						doUpdateTableStatus(tablenum.getText().toString().trim());
						new Thread() {
							@Override
							public void run() {
								double totalprice = 0f;
								double totaldis = 0f;
								intent.putParcelableArrayListExtra("finaldish",
										(ArrayList<DishesBean>) finaldish);
								dishes = new StringBuffer();
								for (int i = 0; i < finaldish.size() - 1; i++) {
									dishes.append(finaldish.get(i).getId())
											.append(",")
											.append(finaldish.get(i).getNum())
											.append(";");
								}

								dishes.append(
										finaldish.get(finaldish.size() - 1)
												.getId())
										.append(",")
										.append(finaldish
												.get(finaldish.size() - 1)
												.getNum());
								Log.v("disher", dishes.toString());


								for (int i = 0; i < finaldish.size(); i++) {
									double price = (double) (finaldish.get(i)
											.getPrice());
									int num = finaldish.get(i).getNum();
									double sumprice = price * num;
									totalprice += sumprice;
								}

								// The dish order type is 4. Handler code 11 then closes the table
								// on the server and prints from the server's copy of the order.
								flag = doSendDishOrder(rest_id, order_id,
										dishes.toString(), totalprice, totaldis,
										totalprice - totaldis, tablenum.getText().toString().trim(),
										4, URLEncoder.encode(plus));
								Message msg = new Message();
								msg.what = 11;
								handler.sendMessage(msg);
							}

						}.start();
					} else {
						mydialog.dismiss();
						Toast.makeText(BookActivity.this, "下订单失败",
								Toast.LENGTH_LONG).show();
					}

				}
			}
		}
	}
	

}
