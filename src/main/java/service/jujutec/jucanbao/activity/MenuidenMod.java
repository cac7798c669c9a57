/*
 * Shows an existing order's dishes next to newly added ones, totals them, and lets staff place the
 * order, send it to the kitchen, or settle and print it, all through ActionService calls. onCreate
 * reads the intent extras, then either rebuilds the order offline from the local database or loads
 * it from the server on a worker thread that posts INITDADA. The INITDADA handler fills both lists
 * and totals, then wires the three buttons according to order_type. Each button runs its network
 * work on a new thread, which leaves its result in the shared field resultflag and posts a code to
 * handler; handler then chains follow-up steps (1→11, 2→22, 3→33 and 333) and starts Wi-Fi kitchen
 * tickets or Bluetooth receipts. GetDishesAndPrice must run before every send call, because it
 * fills the newdishes and newtotalprice fields that the call reads.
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
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.zj.btsdk.BluetoothService;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.adapter.FinalDishCanAdapter;
import service.jujutec.jucanbao.adapter.FinalDishModAdapter;
import service.jujutec.jucanbao.adapter.MenuidenaddListViewAdapter;
import service.jujutec.jucanbao.adapter.OrderDishes_MyPopListViewAdapter;
import service.jujutec.jucanbao.base.AppManager;
import service.jujutec.jucanbao.base.MyProgressDialog;
import service.jujutec.jucanbao.bean.DishesOrderCan;
import service.jujutec.jucanbao.daobean.CanDishesOrder;
import service.jujutec.jucanbao.daobean.DishesBean;
import service.jujutec.jucanbao.database.LocalCache;
import service.jujutec.jucanbao.myapplication.application;
import service.jujutec.jucanbao.net.NetWorkAvaliable;
import service.jujutec.jucanbao.net.ToastUtil;
import service.jujutec.jucanbao.orderdishessqlite.CanDishesOrderDao;
import service.jujutec.jucanbao.orderdishessqlite.DishesDao;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.WifiPrintTools;
import service.jujutec.jucanbao.tablemanager.OrderDishesActivity;
import service.jujutec.jucanbao.util.CustomProgressDialog;
import service.jujutec.jucanbao.util.LogUtil;
import service.jujutec.jucanbao.util.MyDateUtil;
import service.jujutec.jucanbao.util.printUtil;

/**
 * Most state lives in fields that worker threads write and handler reads on the main thread; no
 * locking is used, so each worker sets its fields before it posts its message, and the handler
 * case reads them only after that message arrives.
 */
public class MenuidenMod extends Activity {
	private LocalCache localDB;
	private Button btn_mod, btn_pay, btn_print, back, cancle, ok;
	private TextView total;
	private TextView totaldiscount;
	private TextView vipdiscount;
	private TextView remarkDia;
	private View remarkrlayout;
	private ListView finaldishlist, adddishlist, listRemark;
	/**
	 * Rows of the existing order returned by the server, filled by doGetDishesByOrderId and set to
	 * an empty list when that call fails; its first row supplies dish_id, and every row gets its
	 * state updated in handler cases 3 and 22.
	 */
	List<DishesOrderCan> dishesCanOrder;
	private String remark;
	/**
	 * Dishes picked on the previous screen, read from the "LstRightMenu" extra; when it is empty,
	 * the kitchen and settle buttons stop with a toast.
	 */
	private List<DishesBean> addlistdishes;
	private ProgressDialog mydialog;
	/**
	 * result_flag from the most recent server call: 0 means success, -1 means the call returned
	 * null or threw; the do* helpers write it as well as return it.
	 */
	private int resultflag;
	public Activity context = this;

	private ArrayList<DishesBean> canDishes;
	private String rest_id;
	private String rest_name;
	private String order_id;
	/**
	 * Sum of price × num over bookList; every loop that updates it also copies it into totaldis,
	 * so the two stay equal and the VIP discount shown offline is 0.0.
	 */
	private double totalprice = 0.0;
	private double totaldis = 0.0;
	private StringBuffer dishes;
	private String dish_id;
	public static final int ADD_REDUCE = 1000;
	private int order_type;
	private String customer_id;
	private boolean isRestVip = false;
	private int discount_type;
	private String discount_detail;

	/**
	 * Written by GetDishesAndPrice and sent as both total and final price; handler case 3 also
	 * sends it as the payment amount.
	 */
	double newtotalprice;
	private double sumdiscount;
	String user;
	String userid;
	private MenuidenaddListViewAdapter addadapter;
	private EditText mEditText4;
	private String plus;
	private FinalDishModAdapter adapter;
	/**
	 * Stays 0 when the intent has no "table_num"; the buttons in order types 1 to 3 read 0 as "no
	 * table chosen".
	 */
	private int table_num;
	private int queue_num;
	private String type;
	private Intent intent;
	private List<HashMap<String, Object>> mRemarksArrayList;
	private Dialog dlg;
	private OrderDishes_MyPopListViewAdapter popAdapter;
	List<Map<String, Object>> mDishesCount;
	SharedPreferences sharedata;
	private StringBuffer newdishes;

	List<Map<String, Object>> mDishesCanId;
	/**
	 * Parallel lists filled only offline: entry k of dishesID is a dish id, and entry k of
	 * dishesNum is its quantity.
	 */
	List<String> dishesID = new ArrayList<String>();
	List<String> dishesNum = new ArrayList<String>();
	/**
	 * Existing dishes of the order; offline it is built from the local database, online it is
	 * parsed by getDishes in INITDADA, and the buttons prepend the added dishes to it before
	 * sending.
	 */
	private List<DishesBean> bookList;
	private String getremark;
	private String create_time;
	/**
	 * Starts as null; INITDADA prepends each row's dishes text plus ";" to it, so rows "a" then
	 * "b" give "b;a;null", and getDishes cuts the string off at the trailing "null".
	 */
	private String disheselect;
	private OrderDishesActivity act;
	private CustomProgressDialog dialog2;
	/**
	 * Bluetooth printer addresses taken from preferences printer1..printer5, kept only when the
	 * value contains ":"; forPrint walks them by index, and PRINT compares its index with the last
	 * one.
	 */
	private ArrayList<String> finalPrinters;
	private String printAddress;
	private String printPhone;
	private SharedPreferences sp;
	private String printKind;
	private Button barcode;
	private Button search;
	private Intent wifiPrintIntent;
	private WifiPrintTools wifiPrintTools;
	private String num;
	private String date;
	private String printText;

	/**
	 * Message codes posted to handler: INITDADA after the order loads, PRINT after each receipt,
	 * NOPRINT when no Bluetooth printer is set.
	 */
	private static final int INITDADA = 1001;
	protected static final int PRINT = 1002;
	protected static final int NOPRINT = 1003;
	/**
	 * Wi-Fi printer addresses read in onCreate only when Wi-Fi printing is on; a null or empty
	 * value means that slot has no printer, and setMessage and print_wifi then skip it.
	 */
	String ip1,ip2,ip3,ip4,ip5;
	/**
	 * Dish filter passed with each Wi-Fi ticket; it keeps "全部" unless Wi-Fi printing is on, in
	 * which case onCreate overwrites it with the stored value or "".
	 */
	private String dishesip1 = "全部";
	private String dishesip2 = "全部";
	private String dishesip3 = "全部";
	private String dishesip4 = "全部";
	private String dishesip5 = "全部";
	private String dishes_order_type;
	private String fullValue = "";
	private  String minusValue = "";
	private String discount = "";
	private SharedPreferences sPreferences;
	CanDishesOrderDao candishdao = new CanDishesOrderDao();
	private DishesDao dishesdao = new DishesDao();
	private String ip_address = null;

	// 蓝牙打印机连接状态
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Receives state changes from the BluetoothService created in ZJconnectPrinters: what
			// 1 carries the state in arg1, and state 3 is the same value the connect loops wait
			// for before printing.
			switch (msg.what) {
				case 1:
					switch (msg.arg1) {
						case 3:
							Toast.makeText(getApplicationContext(), "连接成功", 0).show();
							break;
						case 2:
							Log.d("蓝牙调试", "正在连接.....");
							break;
						case 0:
						case 1:
							Log.d("蓝牙调试", "等待连接.....");
							break;
					}
					break;
				case 1000:
					Toast.makeText(getApplicationContext(), "请配置打印机", 0).show();
					break;

			}
		}
	};

	/**
	 * 结账打印
	 */
	@SuppressWarnings("unused")
	private Handler handler = new Handler() {
		// Payment time formatted in case 3 before the payment thread starts, so that thread reads
		// a value that is already set.
		private String currenttime;

		// Runs on the main thread; each worker thread posts one code here, and cases 1, 2 and 3
		// start further threads that post 11, 22, 33 and 333 in turn.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Posted by forPrint when finalPrinters is empty; dialog2 was shown by case 33
				// just before, so it is dismissed before PrinterActivity opens.
				case 1003:
					dialog2.dismiss();
					ToastUtil.makeShortText(MenuidenMod.this, "没有设置该打印机，请配置");
					Intent p = new Intent();
					p.setClass(MenuidenMod.this,PrinterActivity.class);
					startActivity(p);
					break;
				case PRINT:
					// arg1 is the index into finalPrinters of the printer that just printed.
					// Only the last one opens the confirmation screen.
					if (msg.arg1 != finalPrinters.size() - 1) {
						break;
					}
					intent.putExtra("res_id", rest_id);
					intent.putExtra("order_id", order_id);
					intent.setClass(MenuidenMod.this, OrderConfirm.class);
					startActivity(intent);
					finish();
					break;
				// On success, adds a notice and returns to JuCanBaoActivity with action 2, reusing
				// the incoming intent.
				case 0:
					mydialog.dismiss();
					if (resultflag == 0) {
						Toast.makeText(MenuidenMod.this, "下单成功", Toast.LENGTH_LONG).show();
						ActionService service = ActionService.getService();
						try {
							service.addNotice(userid, rest_id, "下单成功", "下单成功" + rest_name);
						} catch (Exception e) {

							e.printStackTrace();
						}
						intent.putExtra("res_id", rest_id);
						intent.putExtra("action", 2);
						intent.setClass(MenuidenMod.this, JuCanBaoActivity.class);
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(MenuidenMod.this, "下单失败", Toast.LENGTH_LONG)
								.show();
					}
					break;
				// Posted after the place-order request and after onActivityResult; on success a
				// thread moves the order to state "2" and posts 11, while the notice is added here
				// on the main thread.
				case 1:
					mydialog.dismiss();
					if (resultflag == 0) {
						new Thread() {
							public void run() {
								resultflag = updateState(order_id, "2", "1");
								Message msg = new Message();
								msg.what = 11;
								handler.sendMessage(msg);
							}
						}.start();

						ActionService service = ActionService.getService();
						try {
							service.addNotice(userid, rest_id, "下单成功", "下单成功" + rest_name);
						} catch (Exception e) {

							e.printStackTrace();
						}
					} else {
						Toast.makeText(MenuidenMod.this, "下单失败", Toast.LENGTH_LONG)
								.show();
					}
					break;
				// Posted after the send-to-kitchen request; on success a thread moves the order to
				// state "3" and posts 22, which marks the dishes and prints the kitchen tickets.
				case 2:
					mydialog.dismiss();
					if (resultflag == 0) {
						// 下单成功或者入厨成功之后将改单状态变成3
						new Thread() {
							public void run() {
								resultflag = updateState(order_id, "3", "1");

								Message msg = new Message();
								msg.what = 22;
								handler.sendMessage(msg);
							}
						}.start();
					} else {
						Toast.makeText(MenuidenMod.this, "订单入厨失败", Toast.LENGTH_LONG)
								.show();
					}
					break;
				// Two threads are started here. One frees the table, sets state "4" and marks
				// every dish "4", then posts 33. The other records the payment of the total just
				// sent, then posts 333.
				case 3:
					mydialog.dismiss();
					// resultflag here comes from the settle request that the button thread made
					// just before posting 3.
					if (resultflag == 0) {
						ToastUtil.makeShortText(MenuidenMod.this, "订单结账成功,准备打印");
						intent.putExtra("tabtoast", "yes");
						ActionService service = ActionService.getService();
						try {
							new Thread() {
								public void run() {
									String str_api = null;
									try {
										str_api = ActionService
												.getService()
												.tableChange(
														rest_id,
														table_num + "",
														"0",
														userid);
										Log.i("TAG", "修改桌台状态的返回信息："
												+ str_api);
									} catch (Exception e1) {
										e1.printStackTrace();
									}

									resultflag = updateState(order_id,
											"4", "1");

									// Rows already in state "4" are skipped, so each remaining row
									// gets one update; the return values of these updates are not
									// checked.
									for (int i = 0; i < dishesCanOrder.size(); i++) {
										if (!dishesCanOrder.get(i)
												.getOrder_type().equals("4")) {
											updateDishOrderState(
													dishesCanOrder.get(i)
															.getId(),
													"4",
													"",
													URLEncoder
															.encode(""));
										}
									}
									Message msg = new Message();
									msg.what = 33;
									handler.sendMessage(msg);

								}

							}.start();

							Date date = new Date();
							SimpleDateFormat sDate = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							currenttime = sDate.format(date);
							new Thread() {
								public void run() {
									Message msg = new Message();
									// newtotalprice was set by GetDishesAndPrice in the button
									// thread before it posted 3; for order type 3, that is the
									// total of the whole order.
									msg.arg1 = doaddPayinfo(rest_id,
											order_id, "0", newtotalprice
													+ "", currenttime);
									msg.what = 333;
									handler.sendMessage(msg);
								}

								;
							}.start();
							// The ".trim()" applies only to the empty literal, so the key is just
							// the table number as text, for example "12"; the local table record
							// is set to "0" at the same time the server table change is sent.
							localDB.updateTable(table_num + "".trim(), "0");
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						ToastUtil.makeShortText(MenuidenMod.this, "订单结账失败,请重试...");
					}
					break;
				// Reports the result flag the payment thread passed in arg1.
				case 333:
					if (msg.arg1 == 0) {
						Toast.makeText(MenuidenMod.this, "添加支付信息成功", Toast.LENGTH_LONG)
								.show();

					} else {
						Toast.makeText(MenuidenMod.this, "添加支付信息失败", Toast.LENGTH_LONG)
								.show();
					}

					break;
				// Opens OrderConfirm whatever resultflag holds; only the toast depends on success.
				case 11:
					if (resultflag == 0) {
						ToastUtil.makeShortText(MenuidenMod.this, "下单成功");
					}
					intent.putExtra("res_id", rest_id);
					intent.putExtra("order_id", order_id);
					intent.setClass(MenuidenMod.this, OrderConfirm.class);
					startActivity(intent);
					finish();
					break;
				// printInit merges bookList into printList, getBookList recomputes totalprice from
				// printList, and forPrint starts the Bluetooth receipts on its own thread; the
				// intent is prepared here, but PRINT is what starts OrderConfirm, after the last
				// printer.
				case 33:
					dialog2 = CustomProgressDialog.createDialog(context);
					dialog2.setMessage("正在打印请稍后...");
					dialog2.show();
					printInit();
					getBookList();
					LogUtil.printContent(MenuidenMod.this, "在这里打印");
					forPrint();
					intent.putExtra("res_id", rest_id);
					intent.putExtra("order_id", order_id);
					intent.setClass(MenuidenMod.this, OrderConfirm.class);
					finish();
					break;
				// The row updates below run on the main thread, one request per row whose state is
				// not yet "3", each sending the URL-encoded remark text.
				case 22:
					if (resultflag == 0) {
						for (int i = 0; i < dishesCanOrder.size(); i++) {
							if (!dishesCanOrder.get(i).getOrder_type()
									.equals("3")) {
								updateDishOrderState(
										dishesCanOrder.get(i).getId(), "3",
										"", URLEncoder.encode(plus));
							}
						}

						Toast.makeText(MenuidenMod.this, "订单入厨成功",
								Toast.LENGTH_LONG).show();
						intent.putExtra("res_id", rest_id);
						intent.putExtra("order_id", order_id);
						intent.setClass(MenuidenMod.this, OrderConfirm.class);
						startActivity(intent);
					}
					//入厨打印，先查看用户设置中有没有打印机信息
					sPreferences = getSharedPreferences("user", MODE_PRIVATE);
					// When Wi-Fi printing is off, the ip fields are still null, so no tickets were
					// built; the screen just closes.
					if(!sPreferences.getBoolean("is_wifi_print",false)) {
						ToastUtil.makeLongText(MenuidenMod.this,"您还没有设置网络打印，请先设置");
						finish();
						return;
					}
					// print_wifi pauses one second per ticket, so it runs on a worker thread, which
					// closes the screen once the tickets are sent.
					new Thread() {
						public void run() {
							print_wifi();
							finish();
						}
					}.start();
					break;
				// msg.obj must be an Integer result flag; the cast throws for any other object.
				case ADD_REDUCE:
					resultflag = (Integer) msg.obj;
					if (resultflag == 0) {
						ToastUtil.makeShortText(MenuidenMod.this, "订单修改成功");

					} else {
						ToastUtil.makeShortText(MenuidenMod.this, "订单修改失败...");

					}
					break;
				// Posted by the load thread after doGetDishesByOrderId and getOrderByOrderId have
				// both returned, so dishesCanOrder, date, num and plus are set.
				case INITDADA:
					Log.i("TAG", "走这里INITDADA");
					mydialog.dismiss();
					// 数据加载完后就要重新装配一遍Adapter进行数据绑定
					FinalDishCanAdapter adapter = new FinalDishCanAdapter(
							MenuidenMod.this, dishesCanOrder, total,
							totaldiscount, isRestVip, discount_type, handler
					);
					finaldishlist.setAdapter(adapter);
					// 菜单加载成功把原有的订单信息加载到一个新的list
					for (int i = 0; i < dishesCanOrder.size(); i++) {
						disheselect = dishesCanOrder.get(i).getDishes()
								+ ";" + disheselect;
						Log.i("zsj",
								"remark" + dishesCanOrder.get(i).getRemark());
						if (dishesCanOrder.get(i).getRemark() == null) {
							Log.i("zsj", "zouzheli");
							// Both branches clear the remark box, so the box is empty whenever the
							// order has at least one row; through the TextWatcher this also sets
							// plus to "", replacing the server remark stored by getOrderByOrderId.
							mEditText4.setText("");
						} else {
							mEditText4.setText(
									"");
						}

					}

					// With an empty order, dish_id stays null, and the modify calls in order types
					// 1 and 2 send null.
					if (dishesCanOrder.size() > 0) {
						dish_id = dishesCanOrder.get(0).getId();
					}

					// When dishesCanOrder is empty, disheselect is still null, and getDishes
					// returns an empty list.
					bookList = getDishes(bookList, disheselect);

					// For example, dishes at 12.5 × 2 and 8 × 1 give totalprice 33.0, and totaldis
					// is set to the same value.
					for (int i = 0; i < bookList.size(); i++) {
						double price = (bookList.get(i)).getPrice();
						int num = bookList.get(i).getNum();
						double sumprice = price * num;
						totalprice = totalprice + sumprice;
						totaldis = totalprice;
					}
					// addtotal sums the added dishes the same way and is kept apart, so the two
					// lists can be shown and totalled separately.
					for (int i = 0; i < addlistdishes.size(); i++) {
						double price = (addlistdishes.get(i)).getPrice();
						int num = addlistdishes.get(i).getNum();
						double sumprice = price * num;
						addtotal = addtotal + sumprice;
					}
					adddishlist = (ListView) findViewById(R.id.lfin_addmenu);
					addadapter = new MenuidenaddListViewAdapter(
							MenuidenMod.this, addlistdishes, total,
							totaldiscount, addtotal + totalprice
					);
					adddishlist.setAdapter(addadapter);
					if(addlistdishes.size()>0){
						LogUtil.printContent(MenuidenMod.this,"菜名："+addlistdishes.get(0).getName());
						LogUtil.printContent(MenuidenMod.this,"数量："+addlistdishes.get(0).getNum());
					}
					if(addadapter.getList2().size()>0){
						LogUtil.printContent(MenuidenMod.this,"菜名list2："+addadapter.getList2().get(0).getName());
						LogUtil.printContent(MenuidenMod.this,"数量list2："+addadapter.getList2().get(0).getNum());
					}
					LogUtil.printContent(MenuidenMod.this,addtotal+"");
					// Only the existing part is rounded to one decimal before the added part is
					// added: 33.26 becomes round(332.6)/10 = 33.3, and with addtotal 20.0 the
					// label shows "53.3".
					total.setText(Double.toString(Math.round(totalprice * 10)
							/ 10.0 + addtotal));
					totaldiscount.setText(Double
							.toString(Math.round(totaldis * 10) / 10.0 + addtotal));
					vipdiscount.setText("0.0");
					// 下单按钮
					LogUtil.printContent(MenuidenMod.this,"点菜类型："+order_type);
					Log.i("TAG",order_type+"");
					// Types 0 and 3 send with doSendDishOrder, types 1 and 2 modify with
					// doModDishOrder using dish_id, type 3 disables place-order, and types 4 and 5
					// attach no listeners; the offline path sets type 4 but never posts INITDADA.
					switch (order_type) {
						case 0:
							btn_mod.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Disabled before the thread starts so a second tap cannot
									// send the order twice; nothing on this screen enables it
									// again.
									btn_mod.setEnabled(false);
									mydialog = new ProgressDialog(
											MenuidenMod.this);
									mydialog.setMessage("正在下单..");
									mydialog.show();
									new Thread() {

										@Override
										public void run() {
											// The added dishes go in front of the existing ones,
											// so the id list and the total below cover the whole
											// order.
											bookList.addAll(0, addadapter
													.getList());

											LogUtil.printContent
													(MenuidenMod.this,""+String.valueOf(bookList));
											GetDishesAndPrice(bookList);
											// order_type 0 is passed as the dish order type, with
											// the discount fixed at 0 and the final price equal to
											// the total.
											resultflag = doSendDishOrder(
													rest_id,
													order_id,
													newdishes.toString(),
													newtotalprice,
													0,
													newtotalprice,
													table_num + "",
													order_type, plus);
											Message msg = new Message();
											msg.what = 1;
											handler.sendMessage(msg);
										}
									}.start();
								}

							});

							// 入厨
							btn_pay.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									btn_pay.setEnabled(false);
									mydialog = new ProgressDialog(
											MenuidenMod.this);
									mydialog.setMessage("正在入厨..");
									mydialog.show();
									new Thread() {
										@Override
										public void run() {
											bookList.addAll(0, addadapter
													.getList());
											GetDishesAndPrice(bookList);
											// 查看桌台信息，获取相应的桌台号，并打印
											setMessage(order_id, application.tableId + "", addlistdishes, addadapter.getList2());
											// Type 3 is sent for kitchen submission, whatever
											// order_type holds.
											resultflag = doSendDishOrder(
													rest_id,
													order_id,
													newdishes.toString(),
													newtotalprice,
													0,
													newtotalprice,
													table_num + "",
													3, plus);

											Message msg = new Message();
											msg.what = 2;
											handler.sendMessage(msg);
										}
									}.start();
								}

							});

							btn_print.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// In this order type the table check reads
									// application.tableId, and settlement sends it as the table
									// number.
									if (application.tableId.equals("")) {
										// 弹出请选择桌台
										ToastUtil.makeShortText(
												MenuidenMod.this, "请选择用餐桌台");
									} else if (addlistdishes.size() == 0) {
										ToastUtil.makeShortText(
												MenuidenMod.this, "没有用餐信息，请点菜");
									} else {

										btn_print.setEnabled(false);
										mydialog = new MyProgressDialog(
												MenuidenMod.this);
										mydialog.setMessage("正在结账..");
										mydialog.show();

										new Thread() {
											@Override
											public void run() {
												bookList.addAll(0,
														addadapter.getList());
												GetDishesAndPrice(bookList);
												resultflag = doSendDishOrder(
														rest_id,
														order_id,
														newdishes.toString(),
														newtotalprice,
														0,
														newtotalprice,
														application.tableId
																+ "", 4, plus);
												Message msg = new Message();
												msg.what = 3;
                                                handler.sendMessage(msg);
										}

										}.start();
									}
								}

							});
							break;
						case 1:
							btn_mod.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									btn_mod.setEnabled(false);
									mydialog = new ProgressDialog(
											MenuidenMod.this);
									mydialog.setMessage("正在下单..");
									mydialog.show();
									new Thread() {
										@Override
										public void run() {
											bookList.addAll(0, addadapter
													.getList());
											GetDishesAndPrice(bookList);
											resultflag = doModDishOrder(
													dish_id,
													rest_id,
													order_id,
													newdishes.toString(),
													newtotalprice, 0,
													newtotalprice,
													order_type + "",
													dishes_order_type,
													table_num + "");

											Message msg = new Message();
											msg.what = 1;
											handler.sendMessage(msg);
										}
									}.start();

								}

							});
							// 入厨
							btn_pay.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									btn_pay.setEnabled(false);
									// When no table is chosen, RestServer opens with request code
									// 3300; onActivityResult then modifies the order and posts 1,
									// and the button stays disabled.
									if (table_num==0) {
										// 弹出请选择桌台
										ToastUtil.makeShortText(context,
												"请选择用餐桌台");
										startActivityForResult(new Intent(context, RestServer.class).putExtra("order_id", order_id)
												.putExtra("res_id", rest_id).putExtra("customer_id", customer_id).putExtra("befor_submit", true), 3300);
									} else if (addlistdishes.size() == 0) {
										ToastUtil.makeShortText(context,
												"没有用餐信息，请点菜");
										// Enabled again here because nothing was sent and staff
										// must add dishes first.
										btn_pay.setEnabled(true);
									} else {
										// Checked before the dialog is shown, so an offline tap
										// only shows a toast, but the button stays disabled.
										if (NetWorkAvaliable
												.isNetworkAvailable(context)) {
											mydialog = new ProgressDialog(
													MenuidenMod.this);
											mydialog.setMessage("正在入厨..");
											mydialog.show();

											new Thread() {
												@Override
												public void run() {
													bookList.addAll(0,
															addadapter
																	.getList());
													GetDishesAndPrice(bookList);
													// 查看桌台信息，获取相应的桌台号，并打印
													setMessage(order_id, application.tableId + "", addlistdishes, addadapter.getList2());
													// dishes_order_type is sent as the print type, and
													// the table number comes from table_num.
													resultflag = doModDishOrder(
															dish_id,
															rest_id,
															order_id,
															newdishes.toString(),
															newtotalprice,
															0,
															newtotalprice,
															order_type + "",
															dishes_order_type,
															table_num + "");
													Message msg = new Message();
													msg.what = 2;
													handler.sendMessage(msg);
												}
											}.start();
										} else {
											Toast.makeText(context, "网络不可用！",
													Toast.LENGTH_SHORT).show();
										}

									}

								}
							});
							btn_print.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (table_num==0) {
										// 弹出请选择桌台
										ToastUtil.makeShortText(MenuidenMod.this,
												"请选择用餐桌台");
									} else if (addlistdishes.size() == 0) {
										ToastUtil.makeShortText(MenuidenMod.this,
												"没有用餐信息，请点菜");
									} else {
										btn_print.setEnabled(false);
										mydialog = new MyProgressDialog(MenuidenMod.this);
										mydialog.setMessage("正在结账..");
										mydialog.show();
										new Thread() {
											@Override
											public void run() {
												bookList.addAll(0, addadapter
														.getList());
												GetDishesAndPrice(bookList);
												resultflag = doModDishOrder(
														dish_id,
														rest_id,
														order_id,
														newdishes.toString(),
														newtotalprice,
														0,
														newtotalprice,
														order_type + "",
														dishes_order_type,
														table_num + "");

												Message msg = new Message();
												msg.what = 3;
												handler.sendMessage(msg);
											}
										}.start();

									}
								}
							});
							break;
						case 2:
							btn_mod.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									btn_mod.setEnabled(false);
									mydialog = new ProgressDialog(
											MenuidenMod.this);
									mydialog.setMessage("正在下单..");
									mydialog.show();
									new Thread() {
										@Override
										public void run() {
											bookList.addAll(0, addadapter
													.getList());
											GetDishesAndPrice(bookList);
											resultflag = doModDishOrder(
													dish_id,
													rest_id,
													order_id,
													newdishes.toString(),
													newtotalprice, 0,
													newtotalprice,
													order_type + "",
													dishes_order_type,
													table_num + "");

											Message msg = new Message();
											msg.what = 1;
											handler.sendMessage(msg);
										}
									}.start();

								}

							});
							// 入厨
							btn_pay.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									btn_pay.setEnabled(false);
									if (table_num==0) {
										// 弹出请选择桌台
										ToastUtil.makeShortText(context,
												"请选择用餐桌台");
										startActivityForResult(new Intent(context, RestServer.class).putExtra("order_id", order_id)
												.putExtra("res_id", rest_id).putExtra("customer_id", customer_id).putExtra("befor_submit", true), 3300);
									} else if (addlistdishes.size() == 0) {
										ToastUtil.makeShortText(context,
												"没有用餐信息，请点菜");
										btn_pay.setEnabled(true);
									} else {
										if (NetWorkAvaliable
												.isNetworkAvailable(context)) {
											mydialog = new ProgressDialog(
													MenuidenMod.this);
											mydialog.setMessage("正在入厨..");
											mydialog.show();

											new Thread() {
												@Override
												public void run() {
													bookList.addAll(0,
															addadapter
																	.getList());
													GetDishesAndPrice(bookList);
													// 查看桌台信息，获取相应的桌台号，并打印
													setMessage(order_id, application.tableId + "", addlistdishes, addadapter.getList2());
													resultflag = doModDishOrder(
															dish_id,
															rest_id,
															order_id,
															newdishes.toString(),
															newtotalprice,
															0,
															newtotalprice,
															order_type + "",
															dishes_order_type,
															table_num + "");
													Message msg = new Message();
													msg.what = 2;
													handler.sendMessage(msg);
												}
											}.start();
										} else {
											Toast.makeText(context, "网络不可用！",
													Toast.LENGTH_SHORT).show();
										}

									}

								}
							});
							btn_print.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (table_num==0) {
										// 弹出请选择桌台
										ToastUtil.makeShortText(MenuidenMod.this,
												"请选择用餐桌台");
									} else if (addlistdishes.size() == 0) {
										ToastUtil.makeShortText(MenuidenMod.this,
												"没有用餐信息，请点菜");
									} else {
										btn_print.setEnabled(false);
										mydialog = new MyProgressDialog(MenuidenMod.this);
										mydialog.setMessage("正在结账..");
										mydialog.show();
										new Thread() {
											@Override
											public void run() {
												bookList.addAll(0, addadapter
														.getList());
												GetDishesAndPrice(bookList);
												resultflag = doModDishOrder(
														dish_id,
														rest_id,
														order_id,
														newdishes.toString(),
														newtotalprice,
														0,
														newtotalprice,
														order_type + "",
														dishes_order_type,
														table_num + "");

												Message msg = new Message();
												msg.what = 3;
												handler.sendMessage(msg);
											}
										}.start();

									}
								}
							});
							break;
						case 3:
							btn_mod.setEnabled(false);
							btn_pay.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// In this order type the button is disabled only after both
									// checks pass, so a missing table or missing dishes leaves it
									// usable.
									if (table_num==0) {
										ToastUtil.makeShortText(context,
												"请选择用餐桌台");
									} else if (addlistdishes.size() == 0) {
										ToastUtil.makeShortText(context,
												"没有用餐信息，请点菜");
									} else {
										btn_pay.setEnabled(false);
										if (NetWorkAvaliable
												.isNetworkAvailable(context)) {
											mydialog = new ProgressDialog(
													MenuidenMod.this);
											mydialog.setMessage("正在入厨..");
											mydialog.show();

											new Thread() {
												@Override
												public void run() {
													// Only the added dishes are sent here, while types 0
													// to 2 send bookList with the added dishes in front.
													GetDishesAndPrice(addadapter
															.getList());
													// 查看桌台信息，获取相应的桌台号，并打印
													setMessage(order_id,application.tableId+"",addlistdishes,addadapter.getList2());
													resultflag = doSendDishOrder(
															rest_id, order_id,
															newdishes
																	.toString(),
															newtotalprice, 0,
															newtotalprice,
															table_num + "",
															order_type, plus);

													Message msg = new Message();
													msg.what = 2;
													handler.sendMessage(msg);
												}
											}.start();

										} else {
											Toast.makeText(context, "网络不可用！",
													Toast.LENGTH_SHORT).show();
										}

									}

								}
							});
							btn_print.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (table_num==0) {
										ToastUtil.makeShortText(MenuidenMod.this,
												"请选择用餐桌台");
									} else if (addlistdishes.size() == 0) {
										ToastUtil.makeShortText(MenuidenMod.this,
												"没有用餐信息，请点菜");
									} else {
										btn_print.setEnabled(false);
										mydialog = new MyProgressDialog(MenuidenMod.this);
										mydialog.setMessage("正在结账..");
										mydialog.show();
										new Thread() {
											@Override
											public void run() {
												// getList adds to its list on each call, so it is called once.
												List<DishesBean> added = addadapter.getList();
												GetDishesAndPrice(added);
												resultflag = doSendDishOrder(
														rest_id,
														order_id,
														newdishes.toString(),
														newtotalprice,
														0,
														newtotalprice,
														table_num + "",
														order_type, plus);
												// The payment and the receipt cover the whole order.
												bookList.addAll(0, added);
												GetDishesAndPrice(bookList);
												Message msg = new Message();
												msg.what = 3;
												handler.sendMessage(msg);
											}
										}.start();

									}
								}
							});
							break;
						// These order types leave every button without a listener, so taps do
						// nothing.
						case 4:
						case 5:
							break;

					}


					break;
			}
		}

	};
	/**
	 * Walks ip1..ip5 in order and sends the ticket built for each configured slot; i counts only
	 * the configured slots, which matches setMessage adding one entry per configured slot. With
	 * ip1 empty and ip2 and ip4 set, message has two entries: ip2 prints entry 0 and ip4 prints
	 * entry 1. An empty ticket is skipped, but its index is still counted. Each print is followed
	 * by a one-second pause, which keeps this off the main thread. setMessage must run first with
	 * the same ip settings, or message.get throws.
	 */
	@SuppressWarnings("null")
	private void print_wifi() {

		int i = 0;
		if(ip1!=null&&!ip1.equals("")){
			// 打印前第一件事情先判断每个IP地址下有没有菜品，没有菜品的代表该小票不打印
			// 然后发给对应的小票打印机
			if(!message.get(0).equals("")) {
				// application.forprint is set to the ticket text before each print, so it holds
				// the last ticket sent.
				application.forprint = message.get(0);
				wifiPrintTools = new WifiPrintTools(MenuidenMod.this,ip1,message.get(0));
				wifiPrintTools.conn_print(ip1,message.get(0));
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
			i++;
		}
		if(ip2!=null&&!ip2.equals("")){
			if(!message.get(i).equals("")) {
				application.forprint = message.get(i);
				WifiPrintTools wifiPrintTools2 = new WifiPrintTools(MenuidenMod.this,ip2,message.get(i));
				wifiPrintTools2.conn_print();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			i++;
		}
		if(ip3!=null&&!ip3.equals("")){
			if(!message.get(i).equals("")) {
				application.forprint = message.get(i);
				WifiPrintTools wifiPrintTools3 = new WifiPrintTools(MenuidenMod.this,ip3,message.get(i));
				wifiPrintTools3.conn_print();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			i++;
		}
		if(ip4!=null&&!ip4.equals("")){
			if(!message.get(i).equals("")) {
				application.forprint = message.get(i);
				WifiPrintTools wifiPrintTools4 = new WifiPrintTools(MenuidenMod.this,ip4,message.get(i));
				wifiPrintTools4.conn_print();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			i++;
		}
		if(ip5!=null&&!ip5.equals("")){
			if(!message.get(i).equals("")) {
				application.forprint = message.get(i);
				WifiPrintTools wifiPrintTools5 = new WifiPrintTools(MenuidenMod.this,ip5,message.get(i));
				wifiPrintTools5.conn_print();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			i++;
		}

	}

	/**
	 * One ticket per configured Wi-Fi printer in ip1..ip5 order; setMessage fills it in the button
	 * threads and print_wifi reads it by position.
	 */
	private List<String> message = new ArrayList<String>();
	// 设置各打印机的小票信息
	private void setMessage(String order_id,String table_num,List<DishesBean> list,List<DishesBean> list2){
		if(message!=null){
			message.clear();		//清除小票信息
		}
		// 1号打印机是空的就不需要打印了
		if(ip1!=null&&!ip1.equals("")){
			message.add(printUtil.printHouChu_2(order_id,application.tableId+"",list,list2, MyDateUtil.getCurrentTime(),dishesip1,mEditText4.getText().toString()));
		}
		if(ip2!=null&&!ip2.equals("")){
			message.add(printUtil.printHouChu_2(order_id,application.tableId+"",list,list2, MyDateUtil.getCurrentTime(),dishesip2,mEditText4.getText().toString()));
		}
		if(ip3!=null&&!ip3.equals("")){
			message.add(printUtil.printHouChu_2(order_id,application.tableId+"",list,list2, MyDateUtil.getCurrentTime(),dishesip3,mEditText4.getText().toString()));
		}
		if(ip4!=null&&!ip4.equals("")){
			message.add(printUtil.printHouChu_2(order_id,application.tableId+"",list,list2, MyDateUtil.getCurrentTime(),dishesip4,mEditText4.getText().toString()));
		}
		if(ip5!=null&&!ip5.equals("")){
			message.add(printUtil.printHouChu_2(order_id,application.tableId+"",list,list2, MyDateUtil.getCurrentTime(),dishesip5,mEditText4.getText().toString()));
		}
		Log.i("TAG","设置打印信息："+message);
	}

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		// The order of steps is: printers and restaurant info, intent extras, views and the remark
		// box, the offline or online load, then the buttons, back, and the Wi-Fi printer settings.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menuiden_fin);
		AppManager.getAppManager().addActivity(this);
		initPrinters();
		// Restaurant address, phone and name are read once here and printed on every Bluetooth
		// receipt.
		SharedPreferences sp = getSharedPreferences("res_info", 0);
		printAddress = sp.getString("res_address", "");
		printPhone = sp.getString("res_tele", "");
		rest_name = sp.getString("rest_name", "");
		localDB = new LocalCache(this);
		intent = getIntent();
		rest_id = intent.getStringExtra("rest_id");
		order_id = intent.getStringExtra("order_id");
		type = intent.getStringExtra("order_type");
		canDishes = intent.getParcelableArrayListExtra("finaldish");
		remark = intent.getStringExtra("remark");
		addlistdishes = (List<DishesBean>) intent
				.getSerializableExtra("LstRightMenu");

		// 拿到其传来的table_num
		if (intent.getStringExtra("table_num") != null
				&& !intent.getStringExtra("table_num").equals("")) {
			// parseInt throws NumberFormatException if the extra is not a whole number; a missing
			// extra leaves table_num at 0.
			table_num = Integer.parseInt(intent.getStringExtra("table_num"));
			Log.i("TAG", "拿到的桌号：" + table_num);
		} else {
			Log.i("TAG", "拿不到的桌号");
		}
		if (intent.getStringExtra("queue_num") != null
				&& intent.getStringExtra("queue_num") != ""
				&& !intent.getStringExtra("queue_num").isEmpty()) {
			queue_num = Integer.parseInt(intent.getStringExtra("queue_num"));
		}

		if (type != null && !type.equals("")) {
			// The string is parsed again from the intent; order_type stays 0 when the extra is
			// missing or empty.
			order_type = Integer.parseInt(intent.getStringExtra("order_type"));
		}

		customer_id = intent.getStringExtra("customer_id");

		total = (TextView) findViewById(R.id.totalmount);
		totaldiscount = (TextView) findViewById(R.id.totaldiscount);
		vipdiscount = (TextView) findViewById(R.id.vipaccount);

		finaldishlist = (ListView) findViewById(R.id.lfin_menu);


		remarkrlayout = (View) findViewById(R.id.remarkrlayout);
		// Decided from the intent's order_type, before the offline branch forces it to 4, so an
		// offline order still shows the remark area when the intent asked for it.
		if (order_type != 4) {
			remarkrlayout.setVisibility(View.VISIBLE);
		}

		// One row per preset remark, each starting unchecked; showRemark's adapter displays these
		// maps, and toggling updates them in place, so choices persist between dialog openings.
		mRemarksArrayList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < strRemarks.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("item_text", strRemarks[i]);
			map.put("item_check", false);
			mRemarksArrayList.add(map);

		}
		mEditText4 = (EditText) findViewById(R.id.et04);

		// The TextWatcher copies the box into plus on each change, so the text last put in the box
		// decides what is sent as the remark, not direct assignments to plus.
		plus = mEditText4.getText().toString();
		remarkDia = (TextView) findViewById(R.id.remark);
		remarkDia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showRemark();

			}
		});
		mEditText4.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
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
		sharedata = getSharedPreferences("user", MODE_PRIVATE);
		user = sharedata.getString("username", null);
		userid = sharedata.getString("userid", null);
		// The remark extra replaces plus, then the box is set to it, and the watcher copies it
		// back into plus.
		plus = remark;
		mEditText4.setText(plus);
		// 有网络时从服务器加载原来菜单；离线时读取本地未同步的订单
		if (!NetWorkAvaliable.isNetworkAvailable(context)) {
			//断网的情况
			order_type = 4;
			// Reads the unsynced local orders for this restaurant and order; get(0) throws if none
			// exist, and rest_id must be numeric.
			List<CanDishesOrder> canDishesOrderNotSyned = candishdao.getCanDishesOrderNotSyned(context, Integer.parseInt(rest_id), order_id);
			String dishesOffLine = canDishesOrderNotSyned.get(0).getDishes();
			String createtime = canDishesOrderNotSyned.get(0).getCreatetime();
			//得到的所有的id.num对
			if(dishesOffLine.contains(";")){
				String [] dishesOld = dishesOffLine.split(";");
				for(int i = 0;i<dishesOld.length;i++){
					String [] single = dishesOld[i].split(",");
					dishesID.add(single[0]);
					dishesNum.add(single[1]);
				}
			}else{
				String [] dishesOld = dishesOffLine.split(",");
				dishesID.add(dishesOld[0]);
				dishesNum.add(dishesOld[1]);
			}
			bookList = new ArrayList<DishesBean>();
			for(int i =0;i<dishesID.size();i++){
				// Each dish is looked up locally by id, and only the first match is used; an id
				// with no match makes get(0) throw.
				List<DishesBean> dishesByIdOrName = dishesdao.getDishesByIdOrName(context, dishesID.get(i), -1,Integer.parseInt(rest_id));
				DishesBean book = new DishesBean();
				book.setId(dishesByIdOrName.get(0).getId());
				book.setName(dishesByIdOrName.get(0).getName());
				book.setPrice(dishesByIdOrName.get(0).getPrice());
				book.setRes_id(dishesByIdOrName.get(0).getRes_id());
				book.setDish_icon(dishesByIdOrName.get(0).getDish_icon());
				book.setNum(Integer.parseInt(dishesNum.get(i)));
				book.setDiscount_price(dishesByIdOrName.get(0).getDiscount_price());
				bookList.add(book);
			}

			FinalDishCanAdapter adapter = new FinalDishCanAdapter(
					MenuidenMod.this, total,
					totaldiscount, false, discount_type, bookList, handler,createtime,order_id);

			finaldishlist.setAdapter(adapter);
			for (int i = 0; i < bookList.size(); i++) {
				double price = (bookList.get(i)).getPrice();
				int num = bookList.get(i).getNum();
				double sumprice = price * num;
				totalprice = totalprice + sumprice;
				totaldis = totalprice;
			}
			total.setText(Double.toString(Math.round(totalprice * 10) / 10.0));
			totaldiscount.setText(Double.toString(Math.round(totaldis * 10) / 10.0));
			// totalprice and totaldis are equal after the loop above, so this shows 0.0.
			vipdiscount.setText(Double.toString(Math.round((totalprice-totaldis)*10)/10.0));
		} else {
			// Cancelable with the back key but not by touching outside, so a stray tap does not
			// hide the loading state.
			mydialog = new MyProgressDialog(this, "正在加载菜单信息...");
			mydialog.setCancelable(true);
			mydialog.setCanceledOnTouchOutside(false);
			mydialog.show();
			// 这里是从服务器取得菜单的信息

			new Thread() {
				@Override
				public void run() {
					doGetDishesByOrderId(order_id);

					Log.i("zsj", "remark:" + remark);
					getOrderByOrderId(order_id);
					Message msg = Message.obtain();
					msg.what = INITDADA;
					handler.sendMessage(msg);
				}

			}.start();
		}


		// These lookups come after the load thread starts, which works because INITDADA is handled
		// on the main thread only after onCreate has returned.
		btn_mod = (Button) findViewById(R.id.btn_mod);
		btn_pay = (Button) findViewById(R.id.btn_fin);
		btn_print = (Button) findViewById(R.id.btn_jiezhangandprint);

		Log.e("order_type", order_type + "");


		// 返回到桌台管理界面

		back = (Button) findViewById(R.id.btn_back);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Online, the incoming intent is reused to open OrderDishesActivity with res_id
				// and order_id; offline, the screen just closes.
				if (NetWorkAvaliable
						.isNetworkAvailable(MenuidenMod.this)) {
					intent.putExtra("res_id", rest_id);
					intent.putExtra("order_id", order_id);
					intent.setClass(MenuidenMod.this,
							OrderDishesActivity.class);
					startActivity(intent);
					finish();
				} else {
					finish();
				}

			}
		});



		// Created here so that onDestroy has an instance to close even when nothing was printed;
		// print_wifi replaces it for the first Wi-Fi slot.
		wifiPrintTools = new WifiPrintTools(this);
		//设置网络打印
		sPreferences = getSharedPreferences("user", MODE_PRIVATE);
		// When Wi-Fi printing is off, ip1..ip5 stay null, so setMessage builds no tickets.
		if(sPreferences.getBoolean("is_wifi_print",false)){
			sPreferences = getSharedPreferences("wifi", MODE_PRIVATE);
			ip1 = sPreferences.getString("ip1","");
			ip2 = sPreferences.getString("ip2","");
			ip3 = sPreferences.getString("ip3","");
			ip4 = sPreferences.getString("ip4","");
			ip5 = sPreferences.getString("ip5","");

			dishesip1 = sPreferences.getString("ip1dishes","");
			dishesip2 = sPreferences.getString("ip2dishes","");
			dishesip3 = sPreferences.getString("ip3dishes","");
			dishesip4 = sPreferences.getString("ip4dishes","");
			dishesip5 = sPreferences.getString("ip5dishes","");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// dialog2 exists only after case 33 has run, so it is checked for null before dismissing.
		if (dialog2!=null) {
			dialog2.dismiss();
		}
		wifiPrintTools.close_print();
		if(wifiPrintIntent!=null) {
			stopService(wifiPrintIntent);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 3300 comes back from RestServer after a table is chosen; other request codes,
		// cancelled results and null data are ignored.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {

				case 3300:
					mydialog = new ProgressDialog(MenuidenMod.this);
					mydialog.setMessage("正在加载..");
					mydialog.show();
					new Thread() {
						@Override
						public void run() {
							// Builds "id,num;id,num" from bookList alone, without the added
							// dishes; an empty bookList makes get(-1) throw.
							dishes = new StringBuffer();
							for (int i = 0; i < bookList.size() - 1; i++) {
								dishes.append(bookList.get(i).getId())
										.append(",")
										.append(bookList.get(i).getNum())
										.append(";");
							}
							dishes.append(
									bookList.get(bookList.size() - 1).getId())
									.append(",")
									.append(bookList
											.get(bookList.size() - 1).getNum());
							// The 9-argument overload is used with order type "1" and print type
							// "0", and its result is overwritten by updateState, so only the state
							// change decides what case 1 reports.
							doModDishOrder(dish_id, rest_id, order_id,
									dishes.toString(), totalprice,
									totaldis, totalprice, "1", "0");
							resultflag = updateState(order_id, "1", "1");
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						}

					}.start();
					break;
			}
		}
	}

	// 修改订单
	protected int doModDishOrder(String dish_id, String rest_id,
			String order_id, String dishes, double total_price,
			double discount_price, double final_price, String order_type,
			String print_type) {
		// Returns result_flag from the server's "Response" object and also stores it in
		// resultflag; a null reply or any exception gives -1.
		ActionService service = ActionService.getService();
		try {
			String ret = service.modDishOrder(dish_id, rest_id, order_id,
					dishes, total_price, discount_price, final_price,
					order_type, print_type);
			if (ret != null) {
				JSONObject response = new JSONObject(ret)
						.getJSONObject("Response");
				resultflag = response.getInt("result_flag");
				return resultflag;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	// 修改订单_table_num
	protected int doModDishOrder(String dish_id, String rest_id,
			String order_id, String dishes, double total_price,
			double discount_price, double final_price, String order_type,
			String print_type, String table_num) {
		// Same as the overload above, but it also sends the table number and logs the raw reply
		// first.
		ActionService service = ActionService.getService();
		try {
			String ret = service.modDishOrder(dish_id, rest_id, order_id,
					dishes, total_price, discount_price, final_price,
					order_type, print_type, table_num);
			LogUtil.printContent(MenuidenMod.this,""+ret);
			if (ret != null) {
				JSONObject jo = new JSONObject(ret);
				JSONObject response = jo.getJSONObject("Response");
				resultflag = response.getInt("result_flag");
				return resultflag;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Fills dishesCanOrder from the server's can_dishesorder_list. On any failure it sets it to
	 * an empty list and logs the exception.
	 */
	protected void doGetDishesByOrderId(String order_id) {
		mDishesCount = new ArrayList<Map<String, Object>>();
		mDishesCanId = new ArrayList<Map<String, Object>>();

		ActionService service = ActionService.getService();
		try {
			String ret = service.getDishesByOrderId(order_id);

			JSONArray listObject = com.alibaba.fastjson.JSONObject
					.parseObject(ret).getJSONObject("Response")
					.getJSONArray("can_dishesorder_list");

			for (int i = 0; i < listObject.size(); i++) {

				// getremark starts as null, so rows with remarks "a" and "b" give "null,a,b".
				getremark += "," + listObject.getJSONObject(i).getString("remark");
			}

			// The whole list is converted in one pass into DishesOrderCan beans; a parse failure
			// falls to the catch and leaves an empty list.
			dishesCanOrder = JSONArray.parseArray(listObject.toJSONString(),
					DishesOrderCan.class);

			Log.i("TAG", "网络请求得到的点菜单信息 ："+dishesCanOrder.toString());
		} catch (Exception e) {
			e.printStackTrace();
			dishesCanOrder = new ArrayList<DishesOrderCan>();
		}

	}

	/**
	 * value must contain "null", as disheselect does once rows exist; otherwise indexOf gives -1
	 * and substring throws. Each ";" entry with at least six comma fields becomes a bean with id,
	 * num, name, price and discount price from fields 0 to 4. Shorter entries still add an empty
	 * bean. The inner loop repeats the same assignments. For example, "12,2,Rice,3.5,3.0,x;null"
	 * yields one bean: id 12, num 2, price 3.5.
	 */
	private List<DishesBean> getDishes(List<DishesBean> lists, String value) {
		List<DishesBean> result = new ArrayList<DishesBean>();

		if (value != null) {
			int indexOf = value.indexOf("null");
			String[] dishes = value.substring(0, indexOf).split(";");
			for (int i = 0; i < dishes.length; i++) {
				String[] dishinfo = dishes[i].split(",");
				DishesBean book = new DishesBean();

				for (int j = 0; j < dishinfo.length; j++) {
					if (dishinfo.length >= 6) {
						book.setId(Integer.parseInt(dishinfo[0]));
						book.setNum(Integer.parseInt(dishinfo[1]));
						book.setName( dishinfo[2]);
						book.setPrice(Float.parseFloat(dishinfo[3]));
						book.setDiscount_price( dishinfo[4]);
						book.setRes_id(Integer.parseInt(rest_id));
						book.setDish_icon(	"");
					}
				}
				result.add(book);
			}
			return result;
		} else {
			return result;
		}

	}

	/**
	 * Returns result_flag from the server, or -1 on a null reply or exception; getBookList treats
	 * 0 as a VIP.
	 */
	protected int isRestVip(String rest_id, String user_id) {

		ActionService service = ActionService.getService();
		try {
			String ret = service.isRestVip(rest_id, user_id);
			Log.v("ret", ret);
			if (ret != null) {
				int result_flag = new JSONObject(ret)
						.getJSONObject("Response").getInt("result_flag");
				return result_flag;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Reads discount_type and discount_detail for each entry, and the last entry wins.
	 * discount_detail is split as follows: "" gives discount "100"; "95;200,20" gives discount
	 * "95", fullValue "200", minusValue "20"; "200,20" sets only fullValue and minusValue; any
	 * other text becomes discount as is.
	 */
	protected void doGetRestById(String rest_id) {

		ActionService service = ActionService.getService();
		try {
			String ret = service.getRestById(rest_id);
			Log.v("ret", ret);
			if (ret != null) {
				org.json.JSONArray can_resinfo_list = new JSONObject(ret).getJSONObject(
						"Response").getJSONArray("can_resinfo_list");

				for (int i = 0; i < can_resinfo_list.length(); i++) {
					JSONObject jsonItem = can_resinfo_list.getJSONObject(i);
					discount_type = jsonItem.getInt("discount_type");
					discount_detail = jsonItem.getString("discount_detail");
					if (discount_detail.equals("")) {
						discount = "100";
					}else if (discount_detail.contains(";")&&discount_detail.length()>4) {
						String []twoDiscount = discount_detail.split(";");
						discount = twoDiscount[0];
						String [] fullTominu = twoDiscount[1].split(",");
						fullValue = fullTominu[0];
						minusValue = fullTominu[1];
					}else if (!discount_detail.contains(";")&&discount_detail.contains(",")) {
						String []oneDiscount = discount_detail.split(",");
						fullValue = oneDiscount[0];
						minusValue = oneDiscount[1];
					}else{
						discount = discount_detail;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends the order's new state and returns result_flag, or -1 on a null reply or exception;
	 * handler cases 1, 2 and 3 use it to move the order to states "2", "3" and "4".
	 */
	protected int updateState(String order_id, String order_type,
			String check_type) {
		ActionService service = ActionService.getService();
		try {
			String ret = service.updateState(order_id, order_type, check_type);
			Log.v("ret", ret);
			if (ret != null) {
				return new JSONObject(ret)
						.getJSONObject("Response").getInt("result_flag");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * dish_id here is a row id from dishesCanOrder; rest_id, order_id and table_num come from the
	 * fields, and only the state, print type and remark vary per call.
	 */
	protected int updateDishOrderState(String dish_id, String order_type,
			String print_type, String remark) {
		ActionService service = ActionService.getService();
		try {
			String ret = service.modDishOrder(dish_id, rest_id, order_id,
					table_num + "", order_type, print_type, remark);
			Log.v("ret", ret);
			if (ret != null) {
				return new JSONObject(ret)
						.getJSONObject("Response").getInt("result_flag");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Preset remarks; their order is the order of rows in mRemarksArrayList and of the text joined
	 * in showRemark.
	 */
	private String[] strRemarks = { "不要辣", "不要醋", "不要糖", "不要蒜", "不要姜", "不要香菜",
			"加醋", "加糖", "微辣", "中辣", "麻辣", "变态辣", "要热", "要温", "要凉" };

	/**
	 * Opens the preset-remark picker at 80% of the screen width and 70% of its height. Each tap
	 * toggles a row and rebuilds textRemarks from all checked rows: checking the first and ninth
	 * rows gives "不要辣,微辣". OK copies that text into the remark box, which updates plus through the
	 * watcher. Cancel unchecks every row and empties textRemarks, but leaves the box as it was.
	 */
	private void showRemark() {
		dlg = new Dialog(this);
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				// dlg is cleared on dismiss, so the null checks in OK and Cancel skip a dialog
				// that is already gone.
				dlg.dismiss();
				dlg = null;
			}
		});
		dlg.show();
		dlg.setCanceledOnTouchOutside(true);
		Window window = dlg.getWindow();
		// Color 0 is fully transparent, so only the inflated layout is visible.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setContentView(R.layout.orderdishes_popwindow_lstview);

		WindowManager.LayoutParams lp = window.getAttributes();
		// 设置宽高
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeigh = dm.heightPixels;

		lp.width = (int) (screenWidth * 0.8);
		lp.height = (int) (screenHeigh * 0.7);
		lp.alpha = 1.0f;
		window.setAttributes(lp);

		// 绑定控件
		listRemark = (ListView) window.findViewById(R.id.pop_lstview);
		ok = (Button) window.findViewById(R.id.pop_btn_ok);
		cancle = (Button) window.findViewById(R.id.pop_btn_cancle);
		popAdapter = new OrderDishes_MyPopListViewAdapter(this,
				mRemarksArrayList);
		listRemark.setAdapter(popAdapter);

		listRemark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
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
				// Drops the trailing comma added after the last checked item; with no item
				// checked, the buffer stays empty.
				if (textRemarks.length() > 0) {
					textRemarks
							.deleteCharAt(textRemarks.length() - 1);
				}
				popAdapter.notifyDataSetChanged();
			}
		});
		ok.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mEditText4.setText(textRemarks);
				if (dlg != null) {
					dlg.dismiss();
				}
			}
		});
		cancle.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				textRemarks = new StringBuffer();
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

	private StringBuffer textRemarks = new StringBuffer();

	/**
	 * Builds "id,num;id,num" and the total from list; for example, [id 12 × 2 at 3.5, id 15 × 1 at
	 * 8] gives "12,2;15,1" and 15.0. An empty list throws at get(-1).
	 */
	private void GetDishesAndPrice(List<DishesBean> list) {
		newtotalprice = 0.0;
		newdishes = new StringBuffer();
		for (int i = 0; i < list.size() - 1; i++) {
			newdishes.append(list.get(i).getId()).append(",")
					.append(list.get(i).getNum()).append(";");
		}
		newdishes.append(list.get(list.size() - 1).getId()).append(",")
				.append(list.get(list.size() - 1).getNum());
		for (int i = 0; i < list.size(); i++) {
			double price = list.get(i).getPrice();
			int num = list.get(i).getNum();
			double sumprice = price * num;
			newtotalprice = newtotalprice + sumprice;
		}
	}

	/**
	 * Returns result_flag from the server's "Response" object and also stores it in resultflag; a
	 * null reply or exception gives -1. table_num and the remark are passed through as text.
	 */
	protected int doSendDishOrder(String rest_id, String order_id,
			String dishes, double total_price, double discount_price,
			double final_price, String table_num, int dishordertype,
			String reamark) {
		ActionService service = ActionService.getService();
		try {
			String ret = service.sendDishOrder(rest_id, order_id, dishes,
					total_price, discount_price, final_price, dishordertype,
					table_num, reamark);
			if (ret != null) {
				JSONObject response = new JSONObject(ret)
						.getJSONObject("Response");
				resultflag = response.getInt("result_flag");
				return resultflag;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	private ArrayList<DishesBean> printList;

	/**
	 * Merges beans that share an id, adding their quantities to the first one: [A×2, B×1, A×1]
	 * becomes [A×3, B×1]. printList holds the same bean objects as bookList, so that first A bean
	 * in bookList also changes to 3.
	 */
	private void printInit() {
		printList = new ArrayList<DishesBean>();
		printList.clear();
		for (int i = 0; i < bookList.size(); i++) {
			boolean containDish = false;
			for (int j = 0; j < printList.size(); j++) {
				if (bookList.get(i).getId() == printList.get(j).getId()) {
					DishesBean bean = printList.get(j);
					int num = bookList.get(i).getNum();
					bean.setNum(printList.get(j).getNum()+num);
					containDish = true;
					break;
				}
			}
			if (!containDish) {
				printList.add(bookList.get(i));
			}

		}
		System.out.println("======" + printList);
	}

	/**
	 * Called on the main thread from case 33. It checks VIP status, loads the restaurant's
	 * discount settings, and recomputes totalprice from printList for the receipt. If
	 * doGetRestById left discount_detail null, the contains call throws.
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

		if (discount_detail.contains(";")&&discount_detail.length()>4) {
			String []twoDiscount = discount_detail.split(";");
			String discountPart = twoDiscount[0];
			String [] fullTominu = twoDiscount[1].split(",");
			String fullPart = fullTominu[0];
			String minusPart = fullTominu[1];
		}else if (!discount_detail.contains(";")&&discount_detail.contains(",")) {
			String []oneDiscount = discount_detail.split(",");
			String fullPart = oneDiscount[0];
			String minusPart = oneDiscount[1];
		}
		totalprice = 0.0;
		for (int i = 0; i < printList.size(); i++) {
			double price = printList.get(i).getPrice();
			int num = printList.get(i).getNum();
			double sumprice = price * num;
			totalprice = totalprice + sumprice;
			totaldis = totalprice;
			System.out.println("======="+totalprice);
		}

	}

	/**
	 * Keeps at most five addresses, in slot order; a slot whose value has no ":" is skipped, so
	 * finalPrinters can be empty.
	 */
	private void initPrinters() {
		finalPrinters = new ArrayList<String>();
		SharedPreferences sharedata = getSharedPreferences("user",
				MODE_PRIVATE);
		for (int i = 0; i < 5; i++) {
			if (sharedata.getString("printer" + (i + 1), null) != null
					&& sharedata.getString("printer" + (i + 1), null).contains(
							":")) {
				finalPrinters.add(sharedata.getString("printer" + (i + 1),
						null));
			}
		}
	}

	/**
	 * Total of the added dishes, summed in INITDADA and added after the existing total is rounded.
	 */
	private double addtotal;

	/**
	 * printKind "58" uses the PrinterActivity service, and any other value uses the
	 * ZJPrinterActivity service. For each printer it connects with retries, prints the receipt,
	 * and on success posts PRINT with the printer's index, waits two seconds, then disconnects. A
	 * failed print posts nothing, so PRINT for the last index may never arrive.
	 */
	private void forPrint() {
		printText = getSharedPreferences("user", MODE_PRIVATE).getString("printertext","小字体");
		sp = getSharedPreferences("kindofprint", MODE_PRIVATE);
		printKind = sp.getString("whatprint", "no");

		new Thread(new Runnable() {
			@Override
			public void run() {
				// With no printers, this posts NOPRINT, and both loops below then run zero times.
				if (finalPrinters.size() == 0) {
					Message msg = Message.obtain();
					msg.what = NOPRINT;
					handler.sendMessage(msg);
				}
				if (printKind.equals("58")) {

					for (int i = 0; i < finalPrinters.size(); i++) {

						connectPrinters(i);

						Log.e("12", "12");

						String result = printUtil
								.printHelper(
										MenuidenMod.this,
										printList,
										rest_name,
										order_id,
										date,
										num,
										table_num + "", printPhone,
										printAddress, totalprice + "", "0.0",
										totalprice + "", remark,printText
								);
						if (!result.equals("error")) {
							Message msg = new Message();
							msg.what = PRINT;
							msg.arg1 = i;
							handler.sendMessage(msg);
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
						LogUtil.printContent(MenuidenMod.this,"date:"+date);
						String result = printUtil.ZJprintHelper(context,
								printList, rest_name, order_id, date,
								num, table_num + "", printPhone,
								printAddress, totalprice + "", "0.0",
								totalprice + "", remark,printText);
						if (!result.equals("error")) {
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
	 * Reads order time, person count and remark, and the last list entry wins; date and num appear
	 * on the receipt, and plus is replaced until INITDADA clears the box.
	 */
	protected void getOrderByOrderId(String order_id) {
		ActionService service = ActionService.getService();
		try {
			String ret = service.getOrderinfoByOrderId(order_id);
			if (ret != null) {
				org.json.JSONArray can_order_list = new JSONObject(ret).getJSONObject(
						"Response").getJSONArray("can_order_list");

				for (int i = 0; i < can_order_list.length(); i++) {
					JSONObject jsonItem = can_order_list.getJSONObject(i);
					date = jsonItem.getString("order_time");
					num = jsonItem.getString("person_num");
					plus = jsonItem.getString("remark");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 连接失败时每3秒重试，直到连接成功（状态3），最多尝试四次
	private void ZJconnectPrinters(int i) {
		// The service is created with mHandler, so its state changes reach mHandler's toast and
		// log branches.
		if (ZJPrinterActivity.mService == null) {
			ZJPrinterActivity.mService = new BluetoothService(this, mHandler);
		}
		// Each attempt stops the service before connecting, so the worst case is four attempts of
		// three seconds each, 12 seconds per printer.
		for (int k = 0; k < 4; k++) {
			ZJPrinterActivity.mService.stop();
			BluetoothDevice devByMac = ZJPrinterActivity.mService
					.getDevByMac(finalPrinters.get(i));
			ZJPrinterActivity.mService.connect(devByMac);
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (ZJPrinterActivity.mService.getState() == 3) {
				break;
			}
		}
	}

	/**
	 * Accounts and the failure reason are sent empty, and the pay and receive types are fixed at
	 * "3"; case 3 passes status "0", the order total as text (for example "53.3"), and the time it
	 * formatted. Returns result_flag, or -1.
	 */
	protected int doaddPayinfo(String res_id, String order_id,
			String pay_status, String money, String finish_time) {
		String pay_account = "";
		String receive_account = "";
		String receive_type = "3";
		String pay_type = "3";
		String failed_reason = "";
		ActionService service = ActionService.getService();
		try {
			String ret = service.addPayinfo(res_id, order_id, pay_account,
					receive_account, pay_type, receive_type, pay_status,
					failed_reason, money, finish_time, userid);
			if (ret != null) {
				return new JSONObject(ret).getJSONObject("Response").getInt(
						"result_flag");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	// 连接失败时每3秒重试，直到连接成功（状态3），最多尝试四次
	private void connectPrinters(int i) {
		// Each attempt starts from a disconnected state; an unreachable printer is given up after
		// the fourth attempt.
		for (int k = 0; k < 4; k++) {
			PrinterActivity.mBTService.DisConnected();
			PrinterActivity.mBTService.ConnectToDevice(finalPrinters.get(i));
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// State 3 is the same value mHandler reports as a successful connection.
			if (PrinterActivity.mBTService.getState() == 3) {
				break;
			}
		}
	}

}
