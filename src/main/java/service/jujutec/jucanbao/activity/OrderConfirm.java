/*
 * Shows one restaurant order and runs the actions on it: adding, hurrying and returning dishes,
 * confirming arrival, moving to another table, sending the order to the kitchen, checking out and
 * printing. With a network, onCreate loads the dish records, the order and its payment records on
 * a worker thread and posts message 0; the handler then fills the views and binds the buttons for
 * the current order_type. Offline, the order is read from local DAOs and only a reduced set of
 * actions is bound. Server calls run on background threads and report back through `handler` by
 * message code, so fields such as lists, printList, dishesCanOrder and totalprice are shared
 * between those threads and the UI thread. Kitchen tickets go to up to five Wi-Fi printers
 * (ip1..ip5), and receipts go to the Bluetooth printers saved as printer1..printer5.
 */
package service.jujutec.jucanbao.activity;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zj.btsdk.BluetoothService;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.adapter.OrderConfirmMlistviewAdapter;
import service.jujutec.jucanbao.adapter.OrderDishes_DetailListViewAdapter;
import service.jujutec.jucanbao.adapter.TableManagementAdapter;
import service.jujutec.jucanbao.base.AppManager;
import service.jujutec.jucanbao.base.MyProgressDialog;
import service.jujutec.jucanbao.bean.DishesOrderCan;
import service.jujutec.jucanbao.bean.ResultFlag;
import service.jujutec.jucanbao.bean.TableManage;
import service.jujutec.jucanbao.daobean.CanDishesOrder;
import service.jujutec.jucanbao.daobean.CanOrder;
import service.jujutec.jucanbao.daobean.DishesBean;
import service.jujutec.jucanbao.daobean.PayInfo;
import service.jujutec.jucanbao.database.LocalCache;
import service.jujutec.jucanbao.myapplication.application;
import service.jujutec.jucanbao.net.NetWorkAvaliable;
import service.jujutec.jucanbao.net.ToastUtil;
import service.jujutec.jucanbao.orderdishessqlite.CanDishesOrderDao;
import service.jujutec.jucanbao.orderdishessqlite.CanOrderDao;
import service.jujutec.jucanbao.orderdishessqlite.DishesDao;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.JsonTools;
import service.jujutec.jucanbao.service.WifiPrintTools;
import service.jujutec.jucanbao.tablemanager.HomeActivity;
import service.jujutec.jucanbao.tablemanager.MenutAlterActivity;
import service.jujutec.jucanbao.tablemanager.OrderDishesActivity;
import service.jujutec.jucanbao.tablemanager.TableManagerActivity;
import service.jujutec.jucanbao.tablemanager.thread.TableManageThread;
import service.jujutec.jucanbao.util.BlueToothService;
import service.jujutec.jucanbao.util.CustomProgressDialog;
import service.jujutec.jucanbao.util.LogUtil;
import service.jujutec.jucanbao.util.MyDateUtil;
import service.jujutec.jucanbao.util.printUtil;

public class OrderConfirm extends Activity {

	/**
	 * Handler code under which msg.obj carries a List<TableManage> of free tables, used to fill
	 * the grid in the table-change dialog.
	 */
	public static final int CHANGE_DIALOGTABLE_FINISH = 10022;

	/**
	 * Task code handed to TableManageThread by showEmptyTable, together with status "0", to ask
	 * for free tables.
	 */
	public static final int CHANGE_TABLE = 10021;

	/**
	 * Posted by the dialog's confirm worker after UpdateOrder returns; the handler then frees the
	 * old table, marks the new one busy and adds a notice.
	 */
	public static final int DOCHANGE = 10023;

	public static final int REQUEST_CODE = 1;

	/**
	 * Handler code under which msg.obj is a List<ResultFlag>; a first flag of "0" reopens the
	 * free-table dialog.
	 */
	public static final int CHANGE_FINISH = 7;
	public static final int CHANGE_STATUS = 6;
	/**
	 * Posted by the Bluetooth print runnable after each printer accepts its receipt, with arg1 set
	 * to that printer's index in finalPrinters.
	 */
	public static final int PRINT = 8;
	/**
	 * Same value as the literal 9 that the kitchen-send workers post and the handler checks.
	 */
	public static final int RUCHU = 9;
	/**
	 * Posted when no Bluetooth printer is saved; the handler closes the print dialog and opens
	 * PrinterActivity.
	 */
	protected static final int NOPRINT = 13;
	TextView checktype_textview;
	TextView orderid_textview;
	private TextView ordertime_textview;
	TextView ordertype_textview;
	private TextView paystate_textview;
	TextView tablenum_textview;
	private TextView waiter_textview;
	private TextView customernum_textview;
	private TextView sum_textview;
	private Button jiacai;
	private Button cuicai;
	private Button tuicai;
	private Button checktype;
	private Button tiaozhuo;
	private Button yiruchu;
	private Button jiezhang;
	private Button printmenu;
	private Button print_menu;
	private Button home;
	private Button arriveoperate;
	private Button dishoperate;
	private Button quxiao;
	private ListView lvcaipin;
	private String order_id;
	private String rest_id;
	private int check_type;
	private int order_type;
	private int table_num;
	private String table_type;
	private String num;
	private String date;
	private String contact;
	private String phone;
	private String restname;
	private String restaddress;
	/**
	 * Starts empty so that getOrderByOrderId can put the server remark in front of it; it stays
	 * empty when the server sends "无".
	 */
	private String remark = "";
	private int queue_num;
	String user;
	String userid;
	String user_id;
	private String customer_id;
	private Context context = this;
	private int result_flag;
	private SharedPreferences sPreferences;
	/**
	 * Running order total. Message 0 and initLocal add to it, while getBookList resets it to 0 and
	 * recomputes it from printList.
	 */
	private double totalprice = 0;
	private double totaldis = 0;
	/**
	 * Set to true only when isRestVip returns result flag 0 inside getBookList.
	 */
	private boolean isRestVip = false;
	private int discount_type;
	private String discount_detail = "";
	OrderDishes_DetailListViewAdapter adapter;
	Bundle bundle;
	private String dish_id;
	private String dishes;
	private List<DishesBean> bookList;
	/**
	 * Dishes string of the last record returned by doGetDishesByOrderId, parsed by getDishes into
	 * bookList.
	 */
	private String disheselect; // 点好的菜
	/**
	 * Built by doGetDishesByOrderId2 by putting each record's dishes string in front. Because the
	 * field starts as null, the text always ends in "null", which getDishes2 cuts off.
	 */
	private String disheselect2; // 点好的菜
	List<DishesBean> lists;
	private List<List<DishesBean>> dblists = new ArrayList<List<DishesBean>>();
	private List<DishesBean> bookList2;
	/**
	 * Dishes from bookList2 merged by id, including entries whose count is zero.
	 */
	private ArrayList<DishesBean> printList1;
	/**
	 * printList1 without zero-count entries. Receipts, kitchen tickets and the return-dish page
	 * all read it.
	 */
	List<DishesBean> printList;
	/**
	 * Wi-Fi printer addresses from the "wifi" preferences. They are read only when is_wifi_print
	 * is set and stay null otherwise.
	 */
	String ip1, ip2, ip3, ip4, ip5;

	/**
	 * Dish filter for each Wi-Fi printer, passed to printHouChuNew. It keeps "全部" unless Wi-Fi
	 * printing is on, in which case the preference value (default "") replaces it.
	 */
	private String dishesip1 = "全部";
	private String dishesip2 = "全部";
	private String dishesip3 = "全部";
	private String dishesip4 = "全部";
	private String dishesip5 = "全部";

	private ScrollView sview;

	private Intent intent2;
	private TableManagementAdapter adapterDialog;
	/**标识是否成功入厨*/
	private int resultflag;
	/**
	 * Table id picked in the free-table grid. UpdateOrder and the DOCHANGE handler read it, and it
	 * is still null if confirm is pressed before any pick.
	 */
	private String changeTable;
	String mName, mNum, mId, mPrice, mRes_id;
	private SharedPreferences.Editor editer;

	private CustomProgressDialog dialog2;

	private String printText;

	private SharedPreferences printKindPrefs;

	private String printKind;

	/**
	 * Current table number as text, captured when the table-change button is pressed; DOCHANGE
	 * sets that table back to status 0.
	 */
	private String isChangeTable;

	/**
	 * Money of the first discount-type payment record as text, subtracted from the total on
	 * receipts for completed orders.
	 */
	private String mint;

	/**
	 * Label (折扣, 减免 or 抹零) chosen from the pay_type of that first discount-type record.
	 */
	private String leixing;

	private boolean isPrintReady;

	private OrderConfirmMlistviewAdapter adapter1;

	TextView ordernum;

	TextView rest;

	private String weixin;

	private SharedPreferences shared;

	/**
	 * Bluetooth receipt worker started by forPrint and interrupted in onDestroy.
	 */
	private Thread printThread;

	TextView orderdate;

	TextView orderremark;

	TextView telephone;

	TextView contactname;

	TextView moddishorder;

	private String printAddress;

	private String printPhone;

	TextView queuenum_textview;

	/**
	 * Replaced by the list that GetPayinfoByOrderid parses. Message 0 sorts it into the
	 * single-type fields below.
	 */
	private List<PayInfo> payinfolist = new ArrayList<PayInfo>();

	/**
	 * Record of pay_type 2, or a placeholder with money 0 so that receipts can always call
	 * getMoney.
	 */
	private PayInfo weixinP;

	private PayInfo xianjinP;

	private PayInfo zhekouP;

	private PayInfo jianmianP;

	private PayInfo molingP;

	/**
	 * Payment records with pay_type above 4. The receipt code uses only element 0.
	 */
	private List<PayInfo> mPayInfoList = new ArrayList<PayInfo>();

	/**
	 * Monitor that connectPrinters(String) waits on for up to two seconds after starting a
	 * connection.
	 */
	public static Object obj = new Object();
	SharedPreferences sharedata;

	/**
	 * BlueToothService is built with this handler; when arg1 equals MESSAGE_TOAST, the handler
	 * reports a failed connection.
	 */
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;

	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;

	/**
	 * Created while the activity is instantiated, so it runs on the main thread. Each `if` block
	 * handles one message code, and worker threads post here to touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Message 0 arrives after the onCreate worker has loaded the dishes, the order and the
			// payments. It fills every view, parses the dishes, binds buttons by order_type and
			// closes the loading dialog.
			if (msg.what == 0) {
				// Sorts payment records. For example, types 2, 3 and 5 give weixinP, xianjinP and
				// mPayInfoList=[type 5]. When a type appears twice, the later record wins.
				for (int i = 0; i < payinfolist.size(); i++) {
					PayInfo pay = payinfolist.get(i);

					if (pay.getPay_type() > 4) {
						mPayInfoList.add(pay);
					}

					if (pay.getPay_type() == 2) { // 微信
						weixinP = pay;
					}

					if (pay.getPay_type() == 3) { // 现金
						xianjinP = pay;

					}

				}
				// Placeholders keep the receipt's getMoney calls from meeting null when an order
				// has no record of that type.
				if (weixinP == null) {
					weixinP = new PayInfo();
					weixinP.setMoney(0);
				}
				if (xianjinP == null) {
					xianjinP = new PayInfo();
					xianjinP.setMoney(0);
				}

				// Each later record of the same type overwrites the field, so only the last one of
				// each is kept.
				for (int j = 0; j < mPayInfoList.size(); j++) {
					int pay_type = mPayInfoList.get(j).getPay_type();
					if (pay_type == 5) { // 折扣
						zhekouP = mPayInfoList.get(j);
					}
					if (pay_type == 6) { // 减免
						jianmianP = mPayInfoList.get(j);
					}

					if (pay_type == 7) { // 抹零
						molingP = mPayInfoList.get(j);
					}
				}

				// Saves the restaurant name into the shared "res_info" preferences under
				// rest_name.
				shared = getSharedPreferences("res_info", 0);
				editer = shared.edit();
				editer.putString("rest_name", restname);
				editer.commit();

				// Only for the log: a time longer than 19 characters, such as "yyyy-MM-dd
				// HH:mm:ss.S", becomes "yyyyMMddHHmmss".
				String time = "";
				if (date != null && date.length() > 19) {
					time = date.substring(0, 19).replace("-", "")
							.replace(":", "").replace(" ", "");
				}
				LogUtil.printContent(OrderConfirm.this, time);
				orderid_textview.setText(order_id);
				// Shows the first 16 characters, which is the date down to minutes.
				if (date != null && date.length() >= 16) {
					LogUtil.printContent(OrderConfirm.this, date);
					ordertime_textview.setText(date.substring(0, 16));
				}
				waiter_textview.setText(customer_id);
				customernum_textview.setText(num + "位");
				tablenum_textview.setText(table_num + "号桌");

				// Must run before the total loop and the button bindings below, since they all
				// read lists.
				lists = getDishes2(lists, disheselect2);

				// The list view is fed the raw dish-order records from the server, not the parsed
				// lists.
				adapter1 = new OrderConfirmMlistviewAdapter(getApplication(),
						dishesCanOrder);
				lvcaipin.setAdapter(adapter1);

				// Adds price times count for each dish. For example, 12.5×2 plus 8×1 adds 33.0 to
				// totalprice, which starts at 0.
				for (int i = 0; i < lists.size(); i++) {
					double price = lists.get(i).getPrice();
					int num = lists.get(i).getNum();
					double sumprice = price * num;
					totalprice += sumprice;
				}

				// Rounds to one decimal place: 33.46 → 334.6 → 335 → 33.5元.
				sum_textview.setText(Math.round(totalprice * 10) / 10.0 + "元");

				// Records the current table so that DOCHANGE can free it later, then opens the
				// free-table dialog.
				tiaozhuo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isChangeTable = table_num + "";
						LogUtil.printContent(OrderConfirm.this, "userid:"
								+ customer_id);
						LogUtil.printContent(OrderConfirm.this, "ischange:"
								+ isChangeTable);

						showEmptyTable();

					}
				});

				// 催菜功能
				cuicai.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(OrderConfirm.this,
								ReminderActivity.class);
						intent.putExtra("order_type", order_type);
						intent.putExtra("order_id", order_id);
						intent.putExtra("rest_id", rest_id);
						intent.putExtra("customer_id", customer_id);
						intent.putExtra("table_num", table_num + "");
						intent.putExtra("user_id", user_id);
						intent.putExtra("bookList", (Serializable) lists);
						startActivity(intent);
					}
				});

				// Fills printList now, because the return-dish button and the print button read it
				// at click time.
				printInit();
				// 退菜
				tuicai.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("order_type", order_type);
						intent.putExtra("order_id", order_id);
						intent.putExtra("rest_id", rest_id);
						intent.putExtra("table_num", table_num + "");
						// 把已点的菜品传到退菜页面
						intent.putExtra("lists", (Serializable) printList);
						intent.setClass(OrderConfirm.this, MenuLessActivity.class);
						startActivity(intent);
					}
				});

				// 结账功能
				jiezhang.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						Intent intent = new Intent();
						intent.putExtra("order_type", order_type);
						intent.putExtra("order_id", order_id);
						intent.putExtra("rest_id", rest_id);
						intent.putExtra("table_num", table_num + "");
						intent.putExtra("totalprice", totalprice + "");
						intent.putExtra("creattime", date);
						intent.putExtra("restname", restname);

						intent.setClass(OrderConfirm.this,
								PayOrderPreActivity.class);
						startActivity(intent);
						finish();

					}

				});

				// Binds the Bluetooth receipt print for every order state.
				initButtonListener(printmenu);

				// check_type 1 means arrived and 0 means not arrived; only 0 gets a working
				// confirm-arrival button.
				if (check_type == 1) {
					checktype_textview.setText("已到店");
					checktype.setEnabled(false);
				} else if (check_type == 0) {
					checktype_textview.setText("未到店");
					checktype.setEnabled(true);
					// 如果没到店就可以点这个按钮
					// 添加一个确认到店的逻辑
					// 然后就把该label变成已到店
					// 再将这个按钮变成不可点
					checktype.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Sends check state "1" in the background and ignores the reply. The
							// label and button change at once, whatever the server answers.
							new Thread() {
								@Override
								public void run() {
									try {
										ActionService service = ActionService
												.getService();
										service.updateState(order_id, "1");
									} catch (Exception e) {
										e.printStackTrace();

									}
								}
							}.start();

							checktype.setEnabled(false);
							checktype_textview.setText("已到店");

						}
					});

				}

				// order_type selects the state label and which buttons work: 0 not ordered, 1
				// ordered, 2 confirmed, 3 sent to kitchen, 4 completed.
				if (order_type == 0) {
					ordertype_textview.setText("未点餐");
					jiacai.setText("点菜");
					cuicai.setEnabled(false);
					tuicai.setEnabled(false);
					yiruchu.setEnabled(false);
					jiezhang.setEnabled(false);
					printmenu.setEnabled(false);
					jiacai.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// A table number of 0 means no table yet, so the user is sent to pick
							// one first; otherwise they go straight to dish ordering.
							if (table_num == 0) {
								Intent intent = new Intent();
								intent.putExtra("order_id", order_id);
								intent.putExtra("res_id", rest_id);
								intent.putExtra("customer_id", userid);
								intent.putExtra("order_type", order_type + "");
								intent.putExtra("title", "选择桌台");
								intent.putExtra("isadd", add);
								Log.i("TAG", "未点菜isadd：");
								// Static flag read by TableManagerActivity to open in
								// table-allocation mode.
								application.table = "桌台分配";

								// 跳转到桌台管理界面
								intent.setClass(context,
										TableManagerActivity.class);
								context.startActivity(intent);

							} else {

								// 跳转到已为客户点的菜
								Intent intent = new Intent();

								intent.putExtra("rest_id", rest_id);
								intent.putExtra("order_id", order_id);
								intent.putExtra("order_type", order_type + "");
								intent.putExtra("tabtoast", "no");
								intent.putExtra("queue_num", queue_num + "");
								intent.putExtra("isadd", add);
								Log.i("TAG", "未点菜isadd：");
								Log.i("zsj", "table_num" + "未点菜" + 1 + table_num);

								intent.setClass(OrderConfirm.this,
										OrderDishesActivity.class);
								startActivity(intent);

							}

						}
					});
				} else if (order_type == 1) {

					ordertype_textview.setText("已点餐");
					cuicai.setEnabled(false);
					jiezhang.setEnabled(false);
					jiacai.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent intent = new Intent();

							intent.putExtra("order_id", order_id);
							intent.putExtra("rest_id", rest_id);
							intent.putExtra("order_type", order_type + "");
							intent.putExtra("table_num", table_num + "");
							intent.putExtra("queue_num", queue_num + "");
							intent.putExtra("customer_id", customer_id);
							intent.putExtra("rest_name", restname);
							intent.putExtra("isadd", add);
							Log.i("TAG", "已点菜isadd：");
							Log.i("zsj", "table_num" + "已点菜" + table_num);
							application.tableId = table_num + "";
							intent.setClass(OrderConfirm.this,
									OrderDishesActivity.class);
							startActivity(intent);

						}
					});

					// Needs a table and at least one dish. It rebuilds printList and the totals,
					// builds the kitchen tickets, then marks the order and each dish record as
					// state 3 on a worker before posting message 9.
					yiruchu.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (table_num == 0) {
								ToastUtil.makeShortText(context, "请选择用餐桌台");
							} else {
								if (lists.size() == 0) {
									ToastUtil.makeShortText(context, "没有用餐信息，请点菜");
								} else {
									printInit();// 准备打印的数据
									getBookList();
									// The tickets use application.tableId rather than table_num,
									// so that static value must already name this table.
									setMessage(
											order_id,
											application.tableId + "",
											printList,
											remark);
									mydialog = new MyProgressDialog(
											OrderConfirm.this);
									mydialog.setMessage("正在入厨..");
									mydialog.show();
									new Thread() {
										public void run() {
											super.run();
											// The order state is set first; message 9 reads
											// resultflag to decide between success and failure.
											resultflag = updateState(order_id, "3", check_type+"");
											for (int i = 0; i < dishesCanOrder.size(); i++) {
												//判断是不是已入厨
												if (!dishesCanOrder.get(i).getOrder_type().equals("3")) {
													
													// Skips dish records already in state 3, so that a
													// repeated send does not resend them; the remark is
													// URL-encoded for the request.
													updateDishOrderState(
															dishesCanOrder.get(i).getId(),
															"3","",URLEncoder.encode(remark));// 菜品入厨
												}
											}

											Message msg = new Message();
											msg.what = 9;
											handler.sendMessage(msg);
										}

									}.start();

								}
							}

							// Disabled after any click, including clicks stopped by the checks
							// above, so a second send needs the screen reloaded.
							yiruchu.setEnabled(false);

						}
					});
				} else if (order_type == 2) {
					ordertype_textview.setText("已确认");
					cuicai.setEnabled(false);

					jiezhang.setEnabled(false);
					jiacai.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();

							intent.putExtra("order_id", order_id);
							intent.putExtra("rest_id", rest_id);
							intent.putExtra("order_type", order_type + "");
							intent.putExtra("table_num", table_num + "");
							intent.putExtra("queue_num", queue_num + "");
							intent.putExtra("customer_id", customer_id);
							intent.putExtra("rest_name", restname);
							intent.putExtra("isadd", add);
							Log.i("TAG", "已确认isadd：");
							Log.i("zsj", "table_num" + "确认" + table_num);
							application.tableId = table_num + "";
							intent.setClass(OrderConfirm.this,
									OrderDishesActivity.class);
							startActivity(intent);
							finish();

						}
					});

					// Same flow as state 1, but it does not rebuild printList or the totals; it
					// relies on the printInit call made when message 0 arrived, and it sends an
					// empty remark.
					yiruchu.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							if (table_num == 0) {
								ToastUtil.makeShortText(context, "请选择用餐桌台");
							} else {
								if (lists.size() == 0) {
									ToastUtil.makeShortText(context, "没有用餐信息，请点菜");
								} else {

									setMessage(order_id,
											application.tableId + "",
											printList,
											remark);
									mydialog = new MyProgressDialog(
											OrderConfirm.this);
									mydialog.setMessage("正在入厨..");
									mydialog.show();
									new Thread() {
										public void run() {
											super.run();
											resultflag = updateState(order_id, "3", check_type+"");
											for (int i = 0; i < dishesCanOrder.size(); i++) {
												if (!dishesCanOrder.get(i).getOrder_type().equals("3")) {

													updateDishOrderState(
															dishesCanOrder.get(i).getId(),
															"3","",URLEncoder.encode(""));

												}
											}

											Message msg = new Message();
											msg.what = 9;
											handler.sendMessage(msg);
										}

									}.start();

								}

							}

							yiruchu.setEnabled(false);
						}
					});

				} else if (order_type == 3) {
					ordertype_textview.setText("已入厨");
					yiruchu.setEnabled(false);
					// Fetches the dish record again during the click, parses it into bookList and
					// passes it as selectedlist; the cast works because getDishes returns an
					// ArrayList.
					jiacai.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							doGetDishesByOrderId(order_id);
							bookList = getDishes(bookList, disheselect);
							Intent intent = new Intent();

							intent.putExtra("order_id", order_id);
							intent.putExtra("rest_id", rest_id);
							intent.putExtra("table_num", table_num + "");
							intent.putExtra("queue_num", queue_num + "");
							intent.putExtra("customer_id", customer_id);
							intent.putExtra("order_type", order_type + "");
							intent.putExtra("dish_id", dish_id);
							Log.i("TAG", "使用的isadd：" + add);
							intent.putExtra("isadd", add);
							Log.i("TAG", "已入厨isadd：");
							intent.putParcelableArrayListExtra("selectedlist",
									(ArrayList<? extends Parcelable>) bookList);

							intent.putExtra("tabtoast", "no");
							application.tableId = table_num + "";
							intent.setClass(OrderConfirm.this,
									OrderDishesActivity.class);
							startActivity(intent);
							finish();

						}
					});

				} else if (order_type == 4) {
					// A completed order keeps only printing, back and home.
					ordertype_textview.setText("已完成");
					jiacai.setEnabled(false);
					cuicai.setEnabled(false);
					tuicai.setEnabled(false);
					tiaozhuo.setEnabled(false);
					yiruchu.setEnabled(false);
					jiezhang.setEnabled(false);

				}
				// Closes the loading dialog created in onCreate, after all views and buttons are
				// set.
				mydialog.dismiss();
			}

			// Reopens the free-table dialog when the first result flag is "0".
			if (msg.what == CHANGE_FINISH) {// 判断桌台是否为空闲

				result.clear();
				result.addAll((List<ResultFlag>) msg.obj);
				if (result.get(0).getResult_flag().equals("0")) {
					Log.i("zsj", "调桌");
					Log.i("zsj", "调桌" + table_num);
					showEmptyTable();

				}

			}

			// An empty reply closes the dialog at once and tells the user there are no free
			// tables.
			if (msg.what == CHANGE_DIALOGTABLE_FINISH) { // 获取空闲桌台后填充列表
				dialogList.clear();
				dialogList.addAll((List<TableManage>) msg.obj);
				adapterDialog = new TableManagementAdapter(OrderConfirm.this,
						dialogList);
				emptyGrid.setAdapter(adapterDialog);

				if (dialogList.size() == 0) {
					tableEmptyDialog.dismiss();
					ToastUtil.makeLongText(OrderConfirm.this, "没有空闲桌台");
				}
			}

			// 更新调桌结果 tableEmptyDialog

			if (msg.what == DOCHANGE) {
				// UpdateOrder has already moved the order; here the old table is set to 0, the new
				// one to 1, and a notice for the customer is added.
				final ActionService service = ActionService.getService();
				// The requests run on a worker thread, as the UI thread may not use the network.
				new Thread() {
					public void run() {
						try {
							Log.i("zsj", rest_id);
							Log.i("zsj", customer_id);
							Log.i("zsj", isChangeTable);
							// 将该桌状态改为空闲
							service.modTableStatus(rest_id, isChangeTable,
									customer_id, 0);
							// 将要改变的桌状态改为繁忙
							service.modTableStatus(rest_id, changeTable,
									customer_id, 1);
							// 新加一条调桌成功的消息
							service.addNotice(customer_id, rest_id, "调桌成功",
									"桌号:" + changeTable + "  订单号：" + order_id
											+ "  请您就餐");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();

				// The label changes before the background status updates finish, whatever they
				// return.
				tablenum_textview.setText(changeTable + "号桌");

				// Both dialogs may already be gone; the dismiss listener sets tableEmptyDialog to
				// null, which is why it is checked.
				if (mydialog != null) {
					mydialog.dismiss();
				}

				//It makes the empyTableDialog disappear when the exchange of table succeeds
				if (tableEmptyDialog != null) {
					tableEmptyDialog.dismiss();
					ToastUtil.makeShortText(OrderConfirm.this, "调桌成功");
				}

			}
			
			// Kitchen-send result. Flag 0 moves the state to 3 and enables checkout and hurry.
			// Without Wi-Fi printing the screen finishes; with it, print_wifi sends the tickets on
			// a new thread.
			if (msg.what == 9) {
				mydialog.dismiss();
				if(resultflag==0){
					order_type = 3;//已入厨
					jiezhang.setEnabled(true);
					cuicai.setEnabled(true);
					Toast.makeText(OrderConfirm.this, "订单入厨成功", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(OrderConfirm.this, "订单入厨失败", Toast.LENGTH_LONG).show();
				}
				
				
				sPreferences = getSharedPreferences(
						"user", Activity.MODE_PRIVATE);
				if (!sPreferences.getBoolean("is_wifi_print", false)) {
					// 没有设置网络打印直接退出
					ToastUtil.makeLongText(OrderConfirm.this, "您还没有设置网络打印，请先设置");
					finish();

				} else {
					new Thread() {
						public void run() {
							print_wifi();
						}
					}.start();
				}
			}

			// Only arg1 equal to MESSAGE_TOAST is handled; it reports the connection failure and
			// closes the print dialog if one is open.
			if (msg.what == MESSAGE_STATE_CHANGE) {
				switch (msg.arg1) {

				case MESSAGE_TOAST:
					Toast.makeText(OrderConfirm.this, "连接失败，请重试", 2000).show();
					if (dialog2 != null)
						dialog2.dismiss();
					break;
				}
			}

			// The print dialog closes only when the last printer index reports; a printer that
			// returned "error" posts nothing.
			if (msg.what == PRINT) {
				if (msg.arg1 == finalPrinters.size() - 1)
					dialog2.dismiss();
			}

			// Sends the user to printer setup when finalPrinters was empty at print time.
			if (msg.what == NOPRINT) {
				dialog2.dismiss();
				ToastUtil.makeShortText(OrderConfirm.this, "没有设置该打印机，请配置");
				Intent i = new Intent();
				i.setClass(OrderConfirm.this, PrinterActivity.class);
				startActivity(i);
			}

		}

	};

	/**
	 * Holds the flags delivered with CHANGE_FINISH; it is cleared before each refill.
	 */
	private List<ResultFlag> result = new ArrayList<ResultFlag>();

	private Button viewmenu;

	/**
	 * Dish-order records parsed with fastjson. Each carries its own order_type text, which the
	 * kitchen send checks against "3".
	 */
	private List<DishesOrderCan> dishesCanOrder;

	/**
	 * Sends message.get(i) to each non-empty Wi-Fi address in ip1..ip5 order. The index advances
	 * only for non-empty addresses, matching how setMessage filled the list; for example, with
	 * only ip2 and ip4 set, they use tickets 0 and 1.
	 */
	private void print_wifi() {
		int i = 0;

		if (ip1 != null) {
			if (!ip1.equals("")) {
				if (!message.get(i).equals("")) {
					// The ticket text is also put in application.forprint before each connection.
					application.forprint = message.get(i);
					
					wifiPrintTools = new WifiPrintTools(this, ip1,
							message.get(i));
					wifiPrintTools.conn_print(ip1,message.get(i));
					try {
						// One-second pause between printers, on the background thread that
						// print_wifi runs on.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				i++;
			}
		}

		if (ip2 != null) {
			if (!ip2.equals("")) {
				if (!message.get(i).equals("")) {
					application.forprint = message.get(i);
					WifiPrintTools wifiPrintTools = new WifiPrintTools(this,
							ip2, message.get(i));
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

		if (ip3 != null) {
			if (!ip3.equals("")) {
				if (!message.get(i).equals("")) {
					application.forprint = message.get(i);
					WifiPrintTools wifiPrintTools = new WifiPrintTools(this,
							ip3, message.get(i));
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
		if (ip4 != null) {
			if (!ip4.equals("")) {
				if (!message.get(i).equals("")) {
					application.forprint = message.get(i);
					WifiPrintTools wifiPrintTools = new WifiPrintTools(this,
							ip4, message.get(i));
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
		if (ip5 != null) {
			if (!ip5.equals("")) {
				if (!message.get(i).equals("")) {
					application.forprint = message.get(i);
					WifiPrintTools wifiPrintTools = new WifiPrintTools(this,
							ip5, message.get(i));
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

	}

	/**
	 * Builds one kitchen ticket per non-empty Wi-Fi address, each filtered by that printer's dish
	 * setting. The order of the ifs must match print_wifi so that the indexes line up.
	 */
	private void setMessage(String order_id, String id, List<DishesBean> lists, String remark) {
		// Cleared so that a repeated send does not keep older tickets in front of the new ones.
		if (message != null) {
			message.clear();
		}
		if (ip1 != null) {
			if (!ip1.equals("")) {
				message.add(printUtil.printHouChuNew(order_id, application.tableId
						+ "", lists, MyDateUtil.getCurrentTime(), remark, dishesip1));
			}
		}
		if (ip2 != null) {
			if (!ip2.equals("")) {
				message.add(printUtil.printHouChuNew(order_id, application.tableId
						+ "", lists, MyDateUtil.getCurrentTime(), remark, dishesip2));
			}
		}
		if (ip3 != null) {
			if (!ip3.equals("")) {
				message.add(printUtil.printHouChuNew(order_id, application.tableId
						+ "", lists, MyDateUtil.getCurrentTime(), remark, dishesip3));
			}
		}
		if (ip4 != null) {
			if (!ip4.equals("")) {
				message.add(printUtil.printHouChuNew(order_id, application.tableId
						+ "", lists, MyDateUtil.getCurrentTime(), remark, dishesip4));
			}
		}
		if (ip5 != null) {
			if (!ip5.equals("")) {
				message.add(printUtil.printHouChuNew(order_id, application.tableId
						+ "", lists, MyDateUtil.getCurrentTime(), remark, dishesip5));
			}
		}

		Log.i("TAG", "设置打印信息：" + message);

	}

	/**
	 * Sends a dish record's new state together with rest_id, order_id and table_num from the
	 * fields. It returns Response.result_flag, or -1 on a null reply or any exception.
	 */
	protected int updateDishOrderState(String dish_id, String order_type, String print_type, String remark) {
		int result_flag = -1;
		ActionService service = ActionService.getService();
		try {
			String ret = service.modDishOrder(dish_id, rest_id, order_id,
					table_num + "", order_type, print_type, remark);
			if (ret != null) {
				JSONObject jobj = new JSONObject(ret).getJSONObject("Response");
				result_flag = jobj.getInt("result_flag");
				return result_flag;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result_flag;

	}

	//修改订单状态
	protected int updateState(String order_id, String order_type, String check_type) {
		// Returns -1 on a null reply or any exception, otherwise Response.result_flag; message 9
		// treats 0 as success.
		int result_flag = -1;
		ActionService service = ActionService.getService();
		try {
			String ret = service.updateState(order_id,order_type, check_type);
			if (ret != null) {
				JSONObject jobj = new JSONObject(ret).getJSONObject("Response");
				result_flag = jobj.getInt("result_flag");
				return result_flag;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result_flag;

	}
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.orderconfirm);

		// Not set anywhere else in the shown code.
		isPrintReady = false;

		// Printer addresses and Wi-Fi settings must be loaded before any print button can be used.
		initPrinters();
		// 打印机初始化，蓝牙
		if (PrinterActivity.mBTService == null) {
			// One static service is shared by all screens. It is created only if missing, so it
			// keeps the handler of the first screen that created it.
			PrinterActivity.mBTService = new BlueToothService(this, handler);
		}

		// Registers this screen with the app-wide activity list.
		AppManager.getAppManager().addActivity(this);

		checktype_textview = (TextView) findViewById(R.id.resviden_checktype); // 到店状态
		orderid_textview = (TextView) findViewById(R.id.resviden_orderid); // 订单号
		ordertime_textview = (TextView) findViewById(R.id.resviden_ordertime); // 订单时间
		ordertype_textview = (TextView) findViewById(R.id.resviden_ordertype); // 订单状态
		paystate_textview = (TextView) findViewById(R.id.resviden_paystate); // 付款状态
		tablenum_textview = (TextView) findViewById(R.id.resviden_tablenumber); // 桌号
		waiter_textview = (TextView) findViewById(R.id.waiter); // 服务员
		customernum_textview = (TextView) findViewById(R.id.customernum); // 用餐人数
		sum_textview = (TextView) findViewById(R.id.sum); // 已点总金额
		jiacai = (Button) findViewById(R.id.btn_jiacai); // 加菜
		cuicai = (Button) findViewById(R.id.btn_cuicai); // 催菜
		tuicai = (Button) findViewById(R.id.btn_tuicai); // 退菜
		checktype = (Button) findViewById(R.id.btn_checktype); // 确认到店
		tiaozhuo = (Button) findViewById(R.id.btn_tiaozhuo); // 调桌操作
		yiruchu = (Button) findViewById(R.id.btn_yiruchu); // 已入厨操作
		jiezhang = (Button) findViewById(R.id.btn_jiezhang); // 结账
		printmenu = (Button) findViewById(R.id.print_menu); // 打印菜单

		lvcaipin = (ListView) findViewById(R.id.lvcaipin); // 已点菜品
		home = (Button) findViewById(R.id.btn_home);
		back = (Button) findViewById(R.id.btn_back);
		sview = (ScrollView) findViewById(R.id.sview);

		Intent intent = getIntent();
		order_id = intent.getStringExtra("order_id");
		// Dishes handed in by the caller under "finaldish".
		canDishesList = intent.getParcelableArrayListExtra("finaldish");
		sharedata = getSharedPreferences("user", Context.MODE_PRIVATE);
		user = sharedata.getString("username", null);
		// Only user_id is read here; userid stays null until getBookList reads it, yet the state-0
		// add button passes userid.
		user_id = sharedata.getString("userid", null);
		//餐厅ID
		rest_id = sharedata.getString("rest_id", null);
		
		// Restaurant phone and address for receipts, defaulting to "" if never saved.
		SharedPreferences sp = getSharedPreferences("res_info",
				MODE_PRIVATE);

		// 需要打印的餐厅数据
		printAddress = sp.getString("res_address", "");
		printPhone = sp.getString("res_tele", "");

		// With a network everything comes from the server; the else branch uses only the local
		// database.
		if (NetWorkAvaliable.isNetworkAvailable(this)) {

			mydialog = new MyProgressDialog(this, "加载中......");
			mydialog.show();
			new Thread() {
				@Override
				public void run() {
					// Dishes are loaded first, then the order, which may replace rest_id, then
					// payments. Message 0 is posted only after all three calls return or fail.
					doGetDishesByOrderId2(order_id);

					getOrderByOrderId(order_id);

					// 获取实收费用
					GetPayinfoByOrderid(order_id);

					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);

				}
			}.start();

		}

		else {

			// Offline path. It expects at least one local row for this order, and the table and
			// queue numbers must be numeric text.
			orderById = canorderdao.getOrderById(context, order_id);
			restname = orderById.get(0).getRes_name();
			num = String.valueOf(orderById.get(0).getPerson_num());
			date = orderById.get(0).getOrder_time();
			remark = orderById.get(0).getRemark();
			contact = orderById.get(0).getContact();
			phone = orderById.get(0).getTelephone();
			table_num = Integer.parseInt(orderById.get(0).getTable_num());
			queue_num = Integer.parseInt(orderById.get(0).getQueue_num());

			orderid_textview.setText(order_id);
			if (date != null && date.length() >= 16) {
				ordertime_textview.setText(date.substring(0, 16));
			}
			customernum_textview.setText(num);
			tablenum_textview.setText(table_num + "");
			//调桌按钮点击
			tiaozhuo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updateState(order_id, "1");

					LogUtil.printContent(OrderConfirm.this, "调桌走这里1");

					Toast.makeText(context, "确认成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra("order_id", order_id);
					intent.putExtra("res_id", rest_id);
					intent.putExtra("customer_id", userid);
					intent.putExtra("order_type", order_type + "");
					intent.putExtra("title", "选择桌台");
					application.table = "桌台分配";
					intent.setClass(context, TableManagerActivity.class);
					context.startActivity(intent);

					System.out.println(application.huantaiId + "..........||||||||||" +  application.order_id + "................2");

				}
			});
			
			// Builds bookList, printList and totalprice from local tables for orders whose id
			// contains "-".
			initLocal();
			// Offline printing is allowed only for ids containing "-". It prints printList as
			// initLocal left it, without calling printInit.
			printmenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String id = String.valueOf(orderById.get(0).getOrder_id());
					
					if (id.contains("-")) {
						BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
								.getDefaultAdapter();
						if (mBluetoothAdapter.isEnabled()) {
							dialog2 = CustomProgressDialog.createDialog(context);
							dialog2.setMessage("正在打印请稍后...");
							dialog2.show();
							forPrint();
						} else {
							openBlueTooth();
							Toast.makeText(OrderConfirm.this, "请打开蓝牙", 0).show();
						}
					}

					else {
						ToastUtil.makeShortText(context, "离线状态，只支持打印离线订单");
					}

				}
			});

			// Local check_type and order_type are numeric text; anything other than 1 is shown as
			// not arrived.
			check_type = Integer.parseInt(orderById.get(0).getCheck_type());
			if (check_type == 1) {
				checktype_textview.setText("已到店");
			} else {
				checktype_textview.setText("未到店");
			}
			order_type = Integer.parseInt(orderById.get(0).getOrder_type());
			if (order_type == 0) {
				ordertype_textview.setText("未点餐");
			} else if (order_type == 1) {
				ordertype_textview.setText("已点餐");
				// Needs the network, so offline it only shows a toast; the receipt print is then
				// bound to the usual listener.
				tiaozhuo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						ToastUtil.makeShortText(OrderConfirm.this, "请检查网络连接");
					}
				});
				// 打印菜单
				initButtonListener(printmenu);
			} else if (order_type == 2) {
				ordertype_textview.setText("已下单");
				tiaozhuo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						ToastUtil.makeShortText(OrderConfirm.this, "请检查网络连接");
					}
				});
			} else if (order_type == 3) {
				ordertype_textview.setText("已入厨");
				yiruchu.setEnabled(false);
				// Offline state 3 opens MenutAlterActivity instead of OrderDishesActivity, with
				// isadd set to the literal "add".
				jiacai.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						doGetDishesByOrderId(order_id);
						bookList = getDishes(bookList, disheselect);
						Intent intent = new Intent();

						intent.putExtra("order_id", order_id);
						intent.putExtra("rest_id", rest_id);
						intent.putExtra("table_num", table_num + "");
						intent.putExtra("queue_num", queue_num + "");
						intent.putExtra("customer_id", customer_id);
						intent.putExtra("order_type", order_type + "");
						intent.putExtra("dish_id", dish_id);
						intent.putExtra("isadd", "add");
						Log.i("TAG", "传递的消息");
						intent.putParcelableArrayListExtra("selectedlist",
								(ArrayList<? extends Parcelable>) bookList);

						intent.putExtra("tabtoast", "no");
						application.tableId = table_num + "";
						Log.i("zsj", "table_num" + "一如初" + table_num);
						intent.setClass(OrderConfirm.this,
								MenutAlterActivity.class);
						startActivity(intent);
						finish();

					}
				});

			} else if (order_type == 4) {
				ordertype_textview.setText("已完成");
			}

			// Hurrying and returning dishes need the server, so offline they only show a toast.
			cuicai.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ToastUtil.makeShortText(OrderConfirm.this, "请检查网络连接");
				}
			});

			tuicai.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					ToastUtil.makeShortText(OrderConfirm.this, "请检查网络连接");
				}
			});

		}

		// Goes back to the order list without the table toast, ending this screen.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(OrderConfirm.this, OrderManager.class);
				intent.putExtra("tabtoast", "no");
				startActivity(intent);
				finish();

			}
		});

		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(OrderConfirm.this, HomeActivity.class);
				startActivity(intent);
				finish();

			}
		});

		// Keeps the list from taking focus, so the scroll view stays at its top.
		lvcaipin.setFocusable(false);
		sview.smoothScrollTo(0, 0);

		// Builds the Wi-Fi print helper again and reads the single print address only when Wi-Fi
		// printing is on.
		wifiPrintTools = new WifiPrintTools(this);
		sPreferences = getSharedPreferences(
				"user", Activity.MODE_PRIVATE);
		if (sPreferences.getBoolean("is_wifi_print", false)) {
			ip_address = sPreferences.getString("print_ip_address", "");
		}

	}

	/**
	 * Parses receive_detail_list into PayInfo objects. On an exception payinfolist keeps what it
	 * held, which is empty at start.
	 */
	private void GetPayinfoByOrderid(String order_id3) {

		ActionService service = ActionService.getService();
		try {
			String ret = service.getPayinfo(order_id3);
			LogUtil.printContent(this, ret);
			payinfolist = (List<PayInfo>) JsonTools.getReportList(ret, "receive_detail_list",
					PayInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Interrupts the Bluetooth receipt worker if one was started.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (printThread != null) {
			printThread.interrupt();
		}
	}

	/**
	 * Local ids contain "-". The first unsynced record's dishes string, such as "12,2;15,1",
	 * yields ids [12,15] and counts [2,1], and each dish's details come from the local dish table.
	 */
	private void initLocal() {
		String id = String.valueOf(orderById.get(0).getOrder_id());
		if (id.contains("-")) {
			canDishesOrderNotSyned = candishdao.getCanDishesOrderNotSyned(
					context, Integer.parseInt(rest_id), order_id);
			String dishesOffLine = canDishesOrderNotSyned.get(0).getDishes();
			String dishesCreateTime = canDishesOrderNotSyned.get(0)
					.getCreatetime();
			
			// A string without ";" holds one dish, so only its first two fields are taken.
			if (dishesOffLine.contains(";")) {
				String[] dishes = dishesOffLine.split(";");

				for (int i = 0; i < dishes.length; i++) {
					String[] dishinfo = dishes[i].split(",");
					dishesID.add(dishinfo[0]);
					dishesNum.add(dishinfo[1]);
				}

			} else {
				String[] dishinfo = dishesOffLine.split(",");
				dishesID.add(dishinfo[0]);
				dishesNum.add(dishinfo[1]);

			}
			bookList = new ArrayList<DishesBean>();
			for (int i = 0; i < dishesID.size(); i++) {
				DishesBean dish = dishesdao.getDishesObjectbyId(context,
						dishesID.get(i), rest_id);

				// 根据单个菜品的ID去获得它的信息
				DishesBean book = new DishesBean();
				book.setId(dish.getId());
				book.setName(dish.getName());
				book.setPrice(dish.getPrice());
				book.setRes_id(dish.getRes_id());
				book.setDish_icon(dish.getDish_icon());
				book.setNum(Integer.parseInt(dishesNum.get(i)));
				book.setDiscount_price(dish.getDiscount_price());
				book.setDish_btype(dish.getDish_btype()); // 设置菜品的打印类型id
				book.setTypeid(dish.getTypeid()); // 设置打印类型
				bookList.add(book);
			}

			// Adds each price×count to totalprice; totaldis is set back to 0 on every pass.
			for (int i = 0; i < bookList.size(); i++) {
				double price = bookList.get(i).getPrice();
				int num = bookList.get(i).getNum();
				double sumprice = price * num;
				totalprice += sumprice;
				totaldis = 0;

			}

			boolean isContain; // 标识列表中是否已经存在将要加入的菜品

			// Merges repeated ids: [12×2, 15×1, 12×1] gives [12×3, 15×1]. The new count is written
			// into a bean that bookList also holds.
			printList = new ArrayList<DishesBean>();
			for (int i = 0; i < bookList.size(); i++) {
				isContain = false;
				for (int j = 0; j < printList.size(); j++) {
					if (bookList.get(i).getId() == printList.get(j).getId()) {
						printList.get(j).setNum(
								bookList.get(i).getNum()
										+ printList.get(j).getNum());
						isContain = true;
						break;
					}
				}

				if (isContain == false) {
					printList.add(bookList.get(i));
				}
			}

		}

	}

	/**
	 * Keeps, in order, the saved printer1..printer5 values that contain ":", which the print code
	 * later passes on as Bluetooth addresses.
	 */
	private void initPrinters() {
		finalPrinters = new ArrayList<String>();
		SharedPreferences sharedata = getSharedPreferences("user", Context.MODE_PRIVATE);
		for (int i = 0; i < 5; i++) {
			if (sharedata.getString("printer" + (i + 1), null) != null) {
				if(sharedata.getString("printer" + (i + 1), null).contains(":"))
					finalPrinters.add(sharedata.getString("printer" + (i + 1),
						null));
			}

		}
		wifiPrintTools = new WifiPrintTools(this);
		sPreferences = getSharedPreferences(
				"user", Activity.MODE_PRIVATE);
		// The ip fields and dish filters are read only when Wi-Fi printing is on; otherwise
		// ip1..ip5 stay null and the filters keep "全部".
		if (sPreferences.getBoolean("is_wifi_print", false)) {
			sPreferences = getSharedPreferences("wifi",
					Activity.MODE_PRIVATE);
			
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

	/**
	 * Static, so all instances of this screen use one order DAO.
	 */
	private static CanOrderDao canorderdao = new CanOrderDao();
	CanDishesOrderDao candishdao = new CanDishesOrderDao();
	private DishesDao dishesdao = new DishesDao();
	private List<CanDishesOrder> canDishesOrderNotSyned;
	/**
	 * Parallel lists filled by initLocal; index i of dishesID goes with index i of dishesNum.
	 */
	List<String> dishesID = new ArrayList<String>();
	List<String> dishesNum = new ArrayList<String>();
	private ArrayList<DishesBean> canDishes;
	private ArrayList<DishesBean> canDishesList;
	private String[] printers;
	private ArrayList<String> finalPrinters;

	private Thread thread;

	private ArrayList<CanOrder> orderById;

	private String ip_address = null;

	private WifiPrintTools wifiPrintTools;

	/**
	 * Kitchen tickets, one per non-empty Wi-Fi address, in the ip1..ip5 order.
	 */
	private List<String> message = new ArrayList<String>();

	/**
	 * Copies order fields from can_order_list into this screen, so the last item wins. rest_id is
	 * also replaced by the order's res_id.
	 */
	protected void getOrderByOrderId(String order_id2) {

		ActionService service = ActionService.getService();
		try {
			String ret = service.getOrderinfoByOrderId(order_id2);
			if (ret != null) {
				JSONArray can_order_list = new JSONObject(ret)
						.getJSONObject("Response")
						.getJSONArray("can_order_list");
				for (int i = 0; i < can_order_list.length(); i++) {
					JSONObject jsonItem = can_order_list.getJSONObject(i);
					restname = jsonItem.getString("res_name");
					restaddress = jsonItem.getString("res_name");
					date = jsonItem.getString("order_time");
					num = jsonItem.getString("person_num");
					contact = jsonItem.getString("contact");
					phone = jsonItem.getString("telephone");
					if (jsonItem.getString("remark").equals("无")
							|| jsonItem.getString("remark").equals(null)) {
					} else {
						// The server remark goes in front of the current one; for example "少辣"
						// with remark "" gives "少辣".
						remark = jsonItem.getString("remark") + remark;
					}
					
					Log.i("TAG", "请求得到的备注信息：" + remark);
					order_type = jsonItem.getInt("order_type");
					rest_id = jsonItem.getString("res_id");
					table_num = jsonItem.getInt("table_num");
					check_type = jsonItem.getInt("check_type");
					queue_num = jsonItem.getInt("queue_num");
					customer_id = jsonItem.getString("user_id");
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Two-argument form: sends the screen's current order_type with the given check state,
	 * returning -1 on a null reply or failure.
	 */
	protected int updateState(String order_id2, String check_type2) {
		int result_flag = -1;
		ActionService service = ActionService.getService();
		try {
			String ret = service.updateState(order_id2, order_type + "",
					check_type2);
			if (ret != null) {
				JSONObject jobj = new JSONObject(ret).getJSONObject("Response");
				result_flag = jobj.getInt("result_flag");
				return result_flag;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result_flag;

	}

	private MyProgressDialog mydialog;

	/**
	 * Reads the user again, checks membership and loads the restaurant discount, then recomputes
	 * totalprice from printList. printList must already be built by printInit or initLocal.
	 */
	public void getBookList() {

		sharedata = getSharedPreferences("user", Context.MODE_PRIVATE);
		user = sharedata.getString("username", null);
		userid = sharedata.getString("userid", null);
		int flag = isRestVip(rest_id, userid);

		doGetRestById(rest_id);// 获取优惠信息
		if (flag == 0) {
			isRestVip = true;
		}

		String zhekouTotal, fullPrice, minusPrice;
		// "a;b,c" gives zhekouTotal a, fullPrice b and minusPrice c; it also needs more than four
		// characters.
		if (discount_detail.contains(";") && discount_detail.length() > 4) { // 有满就减的优惠，以及折扣优惠
			String[] twoDiscount = discount_detail.split(";"); // twoDiscount[0]
																// 为折扣优惠
																// twoDiscount[1]
																// 为满就减优惠
			zhekouTotal = twoDiscount[0];
			String[] fullTominu = twoDiscount[1].split(",");
			fullPrice = fullTominu[0];
			minusPrice = fullTominu[1];

		} else if (!discount_detail.contains(";")
				&& discount_detail.contains(",")) { // 只有一个满就减优惠，没有折扣优惠
			// Without ";", "a,b" gives zhekouTotal a and fullPrice b.
			String[] oneDiscount = discount_detail.split(",");
			zhekouTotal = oneDiscount[0];
			fullPrice = oneDiscount[1];

		}
		// Starts from zero so that repeated calls do not pile up, unlike the sums in message 0 and
		// initLocal.
		totalprice = 0;

		for (int i = 0; i < printList.size(); i++) { // 遍历打印时的printList
			double price = printList.get(i).getPrice();
			int num = printList.get(i).getNum();
			double sumprice = price * num;
			totalprice = totalprice + sumprice;
			totaldis = totalprice;
			System.out.println("=======" + totalprice);
		}
	}

	/*
	 * 去除不点的数据 用于入厨和点菜
	 */
	private List<DishesBean> getDishes(List<DishesBean> lists, String select) {

		// Splits "id,num,name,price;…" into beans. Only entries with more than two fields are
		// kept; for example "12,2,Rice,3.5" gives id 12, count 2, price 3.5.
		List<DishesBean> lists2 = new ArrayList<DishesBean>();
		if (select != null) {
			String[] dishes = select.split(";");
			for (int i = 0; i < dishes.length; i++) {
				String[] dishinfo = dishes[i].split(",");
				DishesBean book = new DishesBean();
				if (dishinfo.length > 2) {
					for (int j = 0; j < dishinfo.length; j++) {
						book.setId(Integer.parseInt(dishinfo[0]));
						book.setNum(Integer.parseInt(dishinfo[1]));
						book.setName(dishinfo[2]);
						book.setPrice(Float.parseFloat(dishinfo[3]));
						book.setRes_id(Integer.parseInt(rest_id));
						book.setDish_icon("");
					}
					lists2.add(book);
				}
			}
			return lists2;
		} else {
			return lists2;
		}

	}

	/*
	 * 去除不点的数据，并用dishesdao从本地菜品取得菜品的打印类型
	 */
	private List<DishesBean> getDishes2(List<DishesBean> lists, String select) {

		// Cuts the text at the first "null" before splitting; for example
		// "12,2,Rice,3.5,3.0,1;null" leaves one entry. Entries with fewer than six fields still
		// add a DishesBean with nothing set.
		List<DishesBean> lists2 = new ArrayList<DishesBean>();
		if (select != null) {
			int nullIndex = select.indexOf("null");
			String[] dishes = select.substring(0, nullIndex).split(";");
			for (int i = 0; i < dishes.length; i++) {
				String[] dishinfo = dishes[i].split(",");
				DishesBean book = new DishesBean();
				for (int j = 0; j < dishinfo.length; j++) {
					if (dishinfo.length < 6) {

					} else {
						// The local dish table supplies the print type id and type, which the
						// server string does not carry.
						DishesBean dish = dishesdao.getDishesObjectbyId(context,
								dishinfo[0], rest_id);
						book.setId(Integer.parseInt(dishinfo[0]));
						book.setNum(Integer.parseInt(dishinfo[1]));
						book.setName(dishinfo[2]);
						book.setPrice(Float.parseFloat(dishinfo[3]));
						book.setDiscount_price(dishinfo[4]);
						book.setDiscount_type(dishinfo[5]);
						book.setRes_id(Integer.parseInt(rest_id));
						book.setDish_icon("");

						book.setDish_btype(dish.getDish_btype()); // 获取打印类型的id
						book.setTypeid(dish.getTypeid()); // 获取打印类型
					}

				}
				lists2.add(book);
			}
			return lists2;
		} else {
			return lists2;
		}

	}

	/**
	 * Only the last record's dishes string and id are kept in disheselect and dish_id.
	 */
	protected void doGetDishesByOrderId(String order_id2) {
		ActionService service = ActionService.getService();
		try {
			String ret = service.getDishesByOrderId(order_id2);
			if (ret != null) {
				JSONArray can_dishesorder_list = new JSONObject(ret)
						.getJSONObject("Response").getJSONArray(
								"can_dishesorder_list");
				for (int i = 0; i < can_dishesorder_list.length(); i++) {
					JSONObject jsonItem = can_dishesorder_list.getJSONObject(i);
					disheselect = jsonItem.getString("dishes");
					dish_id = jsonItem.getString("id");
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获得已点菜式，根据order_id cs_dishes_order 表
	protected void doGetDishesByOrderId2(String order_id2) {
		// Parses one reply three ways: JsonTools gets the raw text, fastjson builds
		// dishesCanOrder, and org.json collects the dishes strings and the last record id.
		ActionService service = ActionService.getService();
		try {
			String ret = service.getDishesByOrderId(order_id2);
			if (ret != null) {
				LogUtil.printContent(this, ret);
				JsonTools.getListCanDishes(this, ret);

				JSONArray can_dishesorder_list = new JSONObject(ret)
						.getJSONObject("Response").getJSONArray(
								"can_dishesorder_list");

				com.alibaba.fastjson.JSONArray listObject = com.alibaba.fastjson.JSONObject
						.parseObject(ret).getJSONObject("Response")
						.getJSONArray("can_dishesorder_list");

				dishesCanOrder = com.alibaba.fastjson.JSONArray.parseArray(
						listObject.toJSONString(), DishesOrderCan.class);

				// Each record's dishes go in front: with records A and B the result is "B;A;null",
				// which getDishes2 reads.
				for (int i = 0; i < can_dishesorder_list.length(); i++) {
					JSONObject jsonItem = can_dishesorder_list.getJSONObject(i);

					// 再次使用得先拼上已点菜式
					disheselect2 = jsonItem.getString("dishes") + ";"
							+ disheselect2;

					dish_id = jsonItem.getString("id"); // cs_dishes_order
														// dish_id

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 打印已点菜品
	private void initButtonListener(Button print_menu) {
		// Needs at least one dish and Bluetooth switched on. It then rebuilds printList and the
		// totals before starting the print worker.
		print_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("zsj", "打印走这里");
				if (printList.size() == 0) {
					ToastUtil.makeLongText(context, "无点菜信息，请点菜");
				} else {
					// 蓝牙是否打开
					BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
							.getDefaultAdapter();
					if (mBluetoothAdapter.isEnabled()) {
						dialog2 = CustomProgressDialog.createDialog(context);
						dialog2.setMessage("正在打印请稍后...");
						dialog2.show();
						printInit();
						getBookList();
						forPrint();
					} else {
						openBlueTooth();
						Toast.makeText(OrderConfirm.this, "请打开蓝牙", 0).show();
					}

				}

			}

		});
	}

	/**
	 * Opens the device if needed. When the scan state is nonzero and getState is not 2, it waits,
	 * reconnects, waits on obj for up to two seconds, and reports success only if getState is 3.
	 */
	public boolean connectPrinters(String address) {
		boolean connected = false;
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
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				PrinterActivity.mBTService.DisConnected();
				PrinterActivity.mBTService.ConnectToDevice(address);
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
					obj.notify();
				}
				if (PrinterActivity.mBTService.getState() == 3) {
					connected = true;
				}
			}
		}
		return connected;
	}

	/**
	 * Returns the server's result_flag, or -1 on a null reply or failure; getBookList treats 0 as
	 * a member.
	 */
	protected int isRestVip(String rest_id, String user_id) {
		int result_flag = -1;
		ActionService service = ActionService.getService();
		try {
			String ret = service.isRestVip(rest_id, user_id);
			if (ret != null) {
				JSONObject jobj = new JSONObject(ret).getJSONObject("Response");
				result_flag = jobj.getInt("result_flag");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result_flag;
	}

	/**
	 * Takes discount_type and discount_detail from the last list item; discount_detail stays ""
	 * when the reply has none.
	 */
	protected void doGetRestById(String rest_id2) {
		ActionService service = ActionService.getService();
		try {
			String ret = service.getRestById(rest_id2);
			if (ret != null) {

				JSONObject jobj = new JSONObject(ret).getJSONObject("Response");
				JSONArray can_resinfo_list = jobj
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
	 * Parses disheselect2, merges counts by id into printList1 and keeps only nonzero counts in
	 * printList. For example, [12×2, 15×1, 12×1, unset bean] gives [12×3, 15×1].
	 */
	private void printInit() {
		bookList2 = getDishes2(bookList2, disheselect2);

		printList1 = new ArrayList<DishesBean>();
		printList1.clear();

		printList = new ArrayList<DishesBean>();
		printList.clear();

		boolean isContain; // 标识列表中是否已经存在将要加入的菜品
		for (int i = 0; i < bookList2.size(); i++) {
			isContain = false;
			for (int j = 0; j < printList1.size(); j++) {
				if (bookList2.get(i).getId() == printList1.get(j).getId()) {
					printList1.get(j).setNum(
							bookList2.get(i).getNum()
									+ printList1.get(j).getNum());
					isContain = true;
					break;
				}
			}

			if (isContain == false) {
				printList1.add(bookList2.get(i));
			}
		}

		for (int i = 0; i < printList1.size(); i++) {
			if (printList1.get(i).getNum() != 0) {
				printList.add(printList1.get(i));

			}
		}
		System.out.println("======" + printList);
	}

	/**
	 * Switches Bluetooth on directly through the adapter, without asking the user.
	 */
	private void openBlueTooth() {
		// 如果本地蓝牙没有开启，则开启
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			// 设备不支持蓝牙
			Toast.makeText(this, "本机没有找到蓝牙硬件或驱动！", Toast.LENGTH_SHORT).show();
		}
		if (!mBluetoothAdapter.isEnabled()) { // 如果没有启用蓝牙
			// 尝试打开蓝牙
			mBluetoothAdapter.enable();
		}
	}

	/**
	 * Reads font size ("小字体" by default) and printer kind ("no" by default). Any kind other than
	 * "58" takes the 80mm service path in the worker.
	 */
	private void forPrint() {
		//获得设置过的字体大小，默认为小字体
		
		printText = getSharedPreferences("user",
				Activity.MODE_PRIVATE).getString("printertext", "小字体");
		
		//获得设置的打印机格式
		printKindPrefs = getSharedPreferences(
				"kindofprint", Activity.MODE_PRIVATE);
		printKind = printKindPrefs.getString("whatprint", "no");

		printThread = new Thread(new t());
		printThread.start();

	}

	/**
	 * Tries at most four times, three seconds apart, until getState reports 3, so one printer can
	 * take up to twelve seconds.
	 */
	private void connectPrinters(int i) {
		int k = 0;
		// 如果没有连上，最多尝试四次连接
		Log.i("TAG", "58mm打印机连接");
		do {
			PrinterActivity.mBTService.DisConnected();
			PrinterActivity.mBTService
					.ConnectToDevice(finalPrinters.get(i));
			k++;
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		} while (PrinterActivity.mBTService.getState() != 3 && k < 4);
	}

	/**
	 * Creates the shared 80mm service on first use with mHandler, then uses the same four-try,
	 * three-second loop to connect by address.
	 */
	private void ZJconnectPrinters(int i) {
		if (ZJPrinterActivity.mService == null) {
			ZJPrinterActivity.mService = new BluetoothService(this, mHandler);
		}

		int k = 0;
		// 如果没有连上，最多尝试四次连接
		Log.i("TAG", "80mm打印机连接");
		do {
			ZJPrinterActivity.mService.stop();
			// 连接蓝牙
			BluetoothDevice con_dev = ZJPrinterActivity.mService
					.getDevByMac(finalPrinters.get(i));
			ZJPrinterActivity.mService.connect(con_dev);
			k++;
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		} while (ZJPrinterActivity.mService.getState() != 3 && k < 4);

	}

	private Dialog tableEmptyDialog;
	private Button back;
	public LocalCache localDB;
	private GridView emptyGrid;
	/**
	 * A single worker thread, so table-status queries run one at a time in submit order.
	 */
	private static ExecutorService execuotrs = Executors.newFixedThreadPool(1);
	/**
	 * Value passed as the isadd extra when opening the dish screens.
	 */
	private String add = "add";
	private List<TableManage> dialogList=new ArrayList<TableManage>();
	
	/**
	 * Prints a receipt to each saved printer in turn: connect, build and send, post PRINT, wait
	 * two seconds, disconnect. With no printers it posts NOPRINT and both loops do nothing.
	 */
	public class t implements Runnable {

		@Override
		public void run() {
			String message1 = "";// 标识是否打印成功
			int i = 0;
			if (finalPrinters.size() == 0) {
				Message msg = Message.obtain();
				msg.what = NOPRINT;
				handler.sendMessage(msg);
			}
			if (printKind.equals("58")) {
				// 58mm循环打印

				for (i = 0; i < finalPrinters.size(); i++) {

					// 蓝牙连接状态
					connectPrinters(i);
					// Completed orders with a discount record print the paid amount; other orders
					// print totalprice with discount 0.
					if (order_type == 4) {
						if(mPayInfoList.size() > 0){
							int pay_type = mPayInfoList.get(0).getPay_type();
							if (pay_type == 5) {
								leixing = "折扣";
								mint =  mPayInfoList.get(0).getMoney() + "";
							} else if (pay_type == 6) {
								leixing = "减免";
								mint =  mPayInfoList.get(0).getMoney() + "";
							} else if (pay_type == 7) {
								leixing = "抹零";
								mint =  mPayInfoList.get(0).getMoney() + "";
							}
							
							
							// Amount paid is the total minus the discount money: 100 with a 抹零 of
							// 0.5 gives 99.5.
							Double k = totalprice - Double.parseDouble(mint);
							
							message1 = printUtil.printHelper1(context,
									printList, restname, order_id, date, num,
									table_num + "", printPhone, printAddress,
									totalprice + "", mint + "", k + "", remark,
									printText, leixing + "  " + mint + "  元",
									xianjinP.getMoney() + "",
									weixinP.getMoney() + "");
							
							
							
						}else {
							// 打印已完成
							message1 = printUtil.printHelper(context, printList,
									restname, order_id, date, num, table_num + "",
									printPhone, printAddress, totalprice + "", 0d
											+ "", totalprice + "", remark, printText);
						}
						
					} else {
						message1 = printUtil.printHelper(context, printList,
								restname, order_id, date, num, table_num + "",
								printPhone, printAddress, totalprice + "", 0d + "",
								totalprice + "", remark, printText);
					}

					// A printer whose helper returns "error" is skipped without PRINT, the pause
					// or a disconnect.
					if (!message1.equals("error")) {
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

				// Same flow through the 80mm service and its ZJ helpers.
				for (i = 0; i < finalPrinters.size(); i++) {
					// 蓝牙连接状态
					ZJconnectPrinters(i);

					if (order_type == 4) {
						
						if(mPayInfoList.size()>0){
							int pay_type = mPayInfoList.get(0).getPay_type();
							if (pay_type == 5) {
								leixing = "折扣";
								mint =  mPayInfoList.get(0).getMoney() + "";
							} else if (pay_type == 6) {
								leixing = "减免";
								mint =  mPayInfoList.get(0).getMoney() + "";
							} else if (pay_type == 7) {
								leixing = "抹零";
								mint =  mPayInfoList.get(0).getMoney() + "";
							}
						 
							
							Double k = totalprice - Double.parseDouble(mint);
							// 打印已完成
							message1 = printUtil.ZJprintHelper1(context,
									printList, restname, order_id, date, num,
									table_num + "", printPhone, printAddress,
									totalprice + "",  mint + "", k + "", remark,
									printText, leixing + "  " + mint + "  " + "  元",
									xianjinP.getMoney()+"", weixinP.getMoney()+"");
							
							
							
						}else {
							// 打印已完成
							message1 = printUtil.ZJprintHelper(context, printList,
									restname, order_id, date, num, table_num + "",
									printPhone, printAddress, totalprice + "", 0d
											+ "", totalprice + "", remark, printText);
						}
						
						
					} else {
						// 打印所有信息
						message1 = printUtil.ZJprintHelper(context, printList,
								restname, order_id, date, num, table_num + "",
								printPhone, printAddress, totalprice + "", 0d + "",
								totalprice + "", remark, printText);
					}

					if (!message1.equals("error")) {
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
	}

	/**
	 * 80mm打印机的连接状态
	 */

	private Handler mHandler = new Handler() {
		// Connection updates from the 80mm service: what 1 reports arg1 (3 shows a success toast,
		// 2, 1 and 0 only log), and what 1000 asks the user to configure a printer.
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				switch (msg.arg1) {
				case 3:

					Toast.makeText(getApplicationContext(), "连接成功",
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Log.d("蓝牙调试", "正在连接.....");
					break;
				case 1:
				case 0:
					Log.d("蓝牙调试", "等待连接.....");
					break;
				}
				break;
			case 1000:
				Toast.makeText(getApplicationContext(), "请配置打印机", Toast.LENGTH_SHORT)
						.show();
				break;
			}

		}
	};

	/**
	 * Opens a full-screen dialog of free tables. Online, the list arrives later through
	 * CHANGE_DIALOGTABLE_FINISH; offline, it is read from the local table at once.
	 */
	private void showEmptyTable() {


		localDB = new LocalCache(this);
		tableEmptyDialog = new Dialog(this, R.style.CustomProgressDialog);
		tableEmptyDialog.setCanceledOnTouchOutside(true);
		// Sets the field to null on any dismiss, which the DOCHANGE handler checks before closing.
		tableEmptyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				tableEmptyDialog.dismiss();
				tableEmptyDialog = null;
			}
		});

		tableEmptyDialog.show();
		Window window = tableEmptyDialog.getWindow();
		window.setContentView(R.layout.empy_table_dialog);

		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		// The size comes from the screen, but the attributes object is taken from the activity's
		// window and then applied to the dialog.
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.height = d.getHeight(); // 高度设置为屏幕高度
		p.width = d.getWidth(); // 宽度设置为屏幕宽度
		window.setAttributes(p);

		emptyGrid = (GridView) window.findViewById(R.id.empty_table);
		emptyGrid.setSelector(new ColorDrawable(0));
		Button cancel = (Button) window.findViewById(R.id.dialog_cancel);
		Button sure = (Button) window.findViewById(R.id.dialog_sure);

		if (NetWorkAvaliable.isNetworkAvailable(this)) {
			askByStatus(CHANGE_TABLE, "0");
		} else {
			// 用于空闲桌台情景
			dialogList.clear();
			getLocalListForDialog(rest_id, "0"); // 从本地获得空闲的桌台，填充本地列表
			adapterDialog = new TableManagementAdapter(this, dialogList);
			emptyGrid.setAdapter(adapterDialog);
			if (dialogList.size() == 0) {
				tableEmptyDialog.dismiss();
				ToastUtil.makeLongText(this, "没有空闲桌台");
			}

		}
		// From here on the back field points at the dialog's back button, which only closes the
		// dialog.
		this.back = (Button) window.findViewById(R.id.tiao_zuo_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tableEmptyDialog.dismiss();
			}
		});

		// Highlights the picked cell and remembers its table id for confirm.
		emptyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				adapterDialog.setSeclection(position);
				adapterDialog.notifyDataSetChanged();
				changeTable = dialogList.get(position).getTable_id();
				Log.v("要更改的桌台", changeTable);
			}
		});

		// Moving a table needs the network: the order is updated in the background, then DOCHANGE
		// finishes the status changes.
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetWorkAvaliable.isNetworkAvailable(OrderConfirm.this)) {
					mydialog = new MyProgressDialog(OrderConfirm.this, "正在调桌");
					mydialog.setCancelable(true);
					mydialog.setCanceledOnTouchOutside(false);
					mydialog.show();
					new Thread() {
						@Override
						public void run() {
							UpdateOrder(order_id, changeTable, "0");

							Message msg = Message.obtain();
							msg.what = DOCHANGE;
							handler.sendMessage(msg);

						}
					}.start();

				} else {
					ToastUtil.makeShortText(OrderConfirm.this, "离线状态，不支持调换桌台");

				}

			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tableEmptyDialog.dismiss();
			}
		});

	}

	/**
	 * Runs a parameterised query on the local table_manage table and appends each row to
	 * dialogList without clearing it first, so callers clear it; it returns the row count.
	 */
	public int getLocalListForDialog(String res_id, String status) {
		int size;
		SQLiteDatabase db = localDB.getReadableDatabase();
		String sql = "select * from table_manage where res_id = ?"
				+ " AND status = ?;";
		Cursor cursor = db.rawQuery(sql, new String[] { res_id, status });
		size = cursor.getCount();

		if (cursor.moveToFirst()) {
			do {
				TableManage tableManage = new TableManage();
				tableManage.setId(cursor.getString(cursor.getColumnIndex("id")));
				// The id field is overwritten by each row and ends holding the last row's id.
				id = tableManage.getId();
				tableManage.setTable_id(cursor.getString(cursor.getColumnIndex("table_id")));
				tableManage.setRes_id(cursor.getString(cursor.getColumnIndex("res_id"))); // 餐厅ID
				tableManage.setTable_type(cursor
						.getString(cursor.getColumnIndex("table_type"))); // 桌台类型
				tableManage.setTable_name(cursor
						.getString(cursor.getColumnIndex("table_name"))); // 桌台名称
				tableManage.setPerson_nums(cursor
						.getString(cursor.getColumnIndex("person_nums"))); // 桌台用餐人数
				tableManage.setCreate_time(cursor
						.getString(cursor.getColumnIndex("create_time"))); // 创建时间
				tableManage.setUpdate_time(cursor
						.getString(cursor.getColumnIndex("update_time"))); // 更新时间
				tableManage.setCreate_id(cursor
						.getString(cursor.getColumnIndex("create_id"))); // 创建者
				tableManage.setOperator_id(cursor.getString(cursor
						.getColumnIndex("operator_id"))); // 更新者
				tableManage.setStatus(cursor.getString(cursor.getColumnIndex("status"))); // 桌台状态
				dialogList.add(tableManage);
			} while (cursor.moveToNext());
		}

		return size;

	}

	private String id;

	/**
	 * 发送tableManageThread
	 */
	
	private void askByStatus(int whatDo, String status) {
		// Queued on the single-thread executor; the thread reports back through this screen's
		// handler with whatDo.
		TableManageThread thread = new TableManageThread(handler, whatDo, "",
				status, rest_id);
		execuotrs.execute(thread);
	}

	/**
	 * Moves the order to the new table; on flag 0 it also marks that table busy with userid. On a
	 * null reply or failure it returns whatever result_flag last held, which is 0 before any call.
	 */
	protected int UpdateOrder(String order_id2, String changeTable2,
			String queue_num) {
		ActionService service = ActionService.getService();
		String ret;
		try {
			ret = service.UpdateOrder(order_id2, changeTable2, queue_num);
			Log.v("ret", ret);
			if (ret != null) {
				result_flag = new JSONObject(ret).getJSONObject("Response")
						.getInt("result_flag");
				if (result_flag == 0) {
					service.modTableStatus(rest_id, changeTable2, userid, 1);
				}
				return result_flag;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result_flag;

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on back before the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
