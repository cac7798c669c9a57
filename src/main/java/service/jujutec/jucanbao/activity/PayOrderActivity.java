/*
 * Runs the checkout screen for one order, from loading its dishes to printing its receipts. On
 * create, a worker thread fetches the order's dishes and the order record, and message 0 sums the
 * bill into a whole-number total and attaches the input listeners. The staff pick an adjustment
 * mode (round-off, reduction, discount or other) that sets the amount due, and tick tender types
 * whose amounts drive the collected, outstanding and change labels. The settle button starts a
 * chain of worker threads and handler messages (1, 2, 3, 4, then one 6 per printer), each step
 * running only if resultflag is still 0. The last printer message opens OrderConfirm. The activity
 * state is shared by the UI thread and these workers: resultflag, totalprice, the lists and the
 * views.
 */
package service.jujutec.jucanbao.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.base.MyProgressDialog;
import service.jujutec.jucanbao.bean.DishesOrderCan;
import service.jujutec.jucanbao.daobean.DishesBean;
import service.jujutec.jucanbao.daobean.Order;
import service.jujutec.jucanbao.myapplication.application;
import service.jujutec.jucanbao.net.NetWorkAvaliable;
import service.jujutec.jucanbao.net.ToastUtil;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.JsonTools;
import service.jujutec.jucanbao.service.PrintTools;
import service.jujutec.jucanbao.tablemanager.HomeActivity;
import service.jujutec.jucanbao.util.BlueToothService;
import service.jujutec.jucanbao.util.CustomProgressDialog;
import service.jujutec.jucanbao.util.LogUtil;
import service.jujutec.jucanbao.util.printUtil;
import service.jujutec.jucanbao.weixinpay.MipcaActivityCapture;

/***
 * 结账界面（可以修改优惠金额，查看各种收款方式的确认界面）
 * 
 */
public class PayOrderActivity extends Activity {

	/**
	 * The what value of the message sent after each printer job; the main handler's case 6 handles
	 * it.
	 */
	private static final int PRINT = 6;
	private String res_id;
	private String order_id;
	private CheckBox xianjincb;// 现金按钮
	private CheckBox yinliancb;// 银联按钮
	private CheckBox huiyuancb;// 会员按钮
	private CheckBox zhifubaocb;// 支付宝按钮
	private RadioGroup rgroup;
	private RadioButton moling;// 抹零
	private RadioButton jianmian;// 减免
	private RadioButton zhekou;// 折扣
	private RadioButton qita;// 其它
	private TextView changetv;// 优惠值
	private EditText changeet;// 减免折扣抹零
	private TextView leixingtv;// 类型
	private EditText xianjintv;// 现金实收钱数
	private EditText yinliantv;// 银联实收钱数
	private EditText huiyuantv;// 会员实收钱数
	private EditText zhifubaotv;// 支付宝实收钱数
	// 显示数据
	private TextView readypay;// 已收金额
	private TextView needpay;// 还需支付金额
	private TextView zhaolingtv;// 找零金额
	private Button print;// 结算并打印
	private TextView totalpaytv;// 本单合计
	private TextView truepaytv;// 实收合计
	private TextView weixinpay;// 感应支付
	private List<Order> OrderList;
	private Button back;
	private ArrayList<DishesBean> printList;
	private List<DishesBean> lists;
	private String disheselect;
	private String pay_type;
	/**
	 * Result code shared by worker threads and the handler: 0 means every server call so far
	 * succeeded, -1 means a null reply or an exception, and other values are the server's
	 * result_flag.
	 */
	private int resultflag;
	private int table_num;
	/**
	 * Running bill total in yuan: message 0 adds price times count for each dish to it, and
	 * getBookList resets it to 0 and sums it again from printList.
	 */
	private double totalprice;
	private String creattime;
	private String currenttime;
	private Order order;
	private String dish_id;
	private Dialog dg;
	private String restname;
	private MyProgressDialog mydialog;
	private Button btn_back;
	private PayOrderActivity context;
	private String printText;

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	}
    /**
     * Runs on the UI thread and drives both loading (case 0) and the settle chain (1 to 4 and 6);
     * worker threads post here so that views are touched only on the UI thread.
     */
    private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Sent once the dish and order fetches in onCreate have finished, whether or not they
			// succeeded.
			case 0:
				lists = new ArrayList<DishesBean>();
				Log.i("disheselect", new StringBuilder(String.valueOf(disheselect)).toString());

				// disheselect stays null when the order has no dishes or the fetch failed, and
				// lists is then empty, so the total stays 0.
				if (disheselect != null) {
						lists = getDishes(disheselect);
				}
				for (int i = 0; i < lists.size(); i++) {
					double price = lists.get(i).getPrice();
					int num = lists.get(i).getNum();
					double sumprice = price * num;
					totalprice = totalprice + sumprice;
				}
				// The cast truncates toward zero: a total of 45.8 becomes 45, and later
				// adjustments start from that whole number.
				roundedTotal = (int) totalprice;
				// The tender rows, the WeChat label and the settle button get their click
				// listeners only here, so they do nothing until the load has finished.
				setlistener();
				setETlistener();
				settext(roundedTotal);
				setbottomtext();
				break;
			// Reached after updateState; resultflag holds its result.
			case 1:
				if (resultflag == 0) {
					new Thread() {
						@Override
						public void run() {
							// Sets the table's status to 0 on the server; the call also writes
							// resultflag itself before this assignment.
							resultflag = doUpdateTableStatus(new StringBuilder(String.valueOf(table_num)).toString());
							Message msg1=new Message();
							msg1.what=2;
							handler.sendMessage(msg1);
						}
					}.start();
					// The settle button is disabled from here on, so further taps cannot start a
					// second chain.
					print.setEnabled(false);
				} else {
					// The dialog shown by the settle click is closed on this failure branch and at
					// the start of case 2.
					mydialog.dismiss();
					Toast.makeText(PayOrderActivity.this, "结账失败", Toast.LENGTH_LONG).show();
				}
				break;
			case 2:
				mydialog.dismiss();
				if (resultflag == 0) {
					Toast.makeText(PayOrderActivity.this, "结账成功", Toast.LENGTH_LONG).show();
					Date date = new Date();
					SimpleDateFormat sDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				    // One timestamp is shared as the finish time of every payment and adjustment
				    // record of this checkout.
				    currenttime = sDate.format(date);

					new Thread() {
						@Override
						public void run() {
							// Each checked tender is posted: cash (pay type 3), UnionPay (2), member
							// card (4) and Alipay (1). An empty field is posted as "0". A failure
							// from any call is kept in resultflag, so step 3 reports success only
							// when every call succeeds.
							if (xianjincb.isChecked() == true) {
								String k = xianjintv.getText().toString();
								if (k.equals(null) || k.equals("")) {
									resultflag |= doaddPayinfo(res_id, order_id, "0", "3", "0", currenttime);
								} else {
									resultflag |= doaddPayinfo(res_id, order_id, "0", "3", k, currenttime);
								}
							}
							if (yinliancb.isChecked() == true) {
								String s = yinliantv.getText().toString();
								if (s.equals(null) || s.equals("")) {
									resultflag |= doaddPayinfo(res_id, order_id, "0", "2", "0", currenttime);
								} else {
									resultflag |= doaddPayinfo(res_id, order_id, "0", "2", yinliantv.getText().toString(), currenttime);
								}
							}
							if (huiyuancb.isChecked() == true) {
								String h = huiyuantv.getText().toString();
								if (h.equals(null) || h.equals("")) {
									resultflag |= doaddPayinfo(res_id, order_id, "0", "4", "0", currenttime);
								} else {
									resultflag |= doaddPayinfo(res_id, order_id, "0", "4", h, currenttime);
								}
							}
							if (zhifubaocb.isChecked() == true) {
								String z = zhifubaotv.getText().toString();
								if (z.equals(null) || z.equals("")) {
									resultflag |= doaddPayinfo(res_id, order_id, "0", "1", "0", currenttime);
								} else {
									resultflag |= doaddPayinfo(res_id, order_id, "0", "1", z, currenttime);
								}
							}
							Message msg=new Message();
							msg.what=3;
							handler.sendMessage(msg);
						}

					}.start();
				} else {
					Toast.makeText(PayOrderActivity.this, "结账失败", Toast.LENGTH_LONG).show();
				}
				break;
			// Reached after the tender records have been posted.
			case 3:
					if (resultflag == 0) {
						new Thread() {
							public void run() {
								// GetPayInfo overwrites resultflag only when round-off, reduction
								// or discount is selected; with other or no mode it stays 0.
								GetPayInfo();
								Message msg=new Message();
								msg.what=4;
								handler.sendMessage(msg);
							};
						}.start();
						Toast.makeText(PayOrderActivity.this, "添加支付信息成功",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(PayOrderActivity.this, "添加支付信息失败",
								Toast.LENGTH_LONG).show();
					}
				break;
			// Reached after the adjustment record, if any, has been posted.
			case 4:
				if(resultflag == 0)
				{
					Toast.makeText(PayOrderActivity.this, "添加优惠方式信息成功",
							 Toast.LENGTH_LONG).show();
					dialog =CustomProgressDialog.createDialog(PayOrderActivity.this);
					dialog.setMessage("正在打印请稍后...");
					dialog.show();
					// GetPrintList must run first: getBookList sums printList, and forPrint prints
					// it.
					GetPrintList();
					getBookList();
					forPrint();
				}
				else {
					Toast.makeText(PayOrderActivity.this, "添加优惠方式信息失败",
							Toast.LENGTH_LONG).show();
				}
				break;
			case 6:
				// Only the message whose arg1 is the last printer index closes the dialog and
				// opens OrderConfirm. A printer whose result is "error" also sends its message.
				if(msg.arg1==finalPrinters.size()-1){
					dialog.dismiss();
					Intent i = new Intent();
					i.putExtra("order_id", order_id);
					i.putExtra("rest_id", res_id);
					i.putExtra("weixin", yinliantv.getText().toString());
					i.setClass(PayOrderActivity.this, OrderConfirm.class);
					startActivity(i);
					finish();
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Whole-yuan bill total set by message 0; every adjustment mode computes the amount due from
	 * it.
	 */
	private int roundedTotal=123;
	private SharedPreferences sharedata;
	private String user;
	private String userid;
	private RelativeLayout xianjinlayout;
	private RelativeLayout yinlianlayout;
	private RelativeLayout huiyuanlayout;
	private RelativeLayout zhifubaolayout;
	private boolean isRestVip;
	private String discount_detail;
	private int discount_type;
	private List<String> discountlist;
	private String printAddress;
	private String printPhone;
	private SharedPreferences pay_sp;
	private SharedPreferences sp;
	private String printKind;
	private Button home_back;
    private float youhui;
    private CustomProgressDialog dialog;
    /**
     * Printer addresses from PrintTools.initPrinters; case 6 compares msg.arg1 with its last
     * index.
     */
    private ArrayList<String> finalPrinters;
	private List<DishesOrderCan> dishesCanOrder;

	/**
	 * 整理打印信息
	 */
	private void PrepareForPrint() {
		// Restaurant address and phone for the receipt header, read from the res_info preferences
		// with empty strings as defaults.
		SharedPreferences sp = getSharedPreferences("res_info", 0);
		printAddress = sp.getString("res_address", "");
		printPhone = sp.getString("res_tele", "");
	}
	
	
	/**
	 * Reads the font and printer kind from preferences and prints the receipt on each configured
	 * printer, one after another on a worker thread.
	 */
	private void forPrint() {
		printText=getSharedPreferences("user", 0).getString("printertext", "小字体");
		sp = getSharedPreferences("kindofprint", 0);
		printKind = sp.getString("whatprint", "no");
		finalPrinters = PrintTools.initPrinters(PayOrderActivity.this);
		// The two labels must hold whole numbers: with a total of 45 and an amount due of 40,
		// youhui is 5.0.
		int zongji = Integer.parseInt((totalpaytv.getText().toString()));
		int shishou = Integer.parseInt((truepaytv.getText().toString()));
		youhui = zongji-shishou;
		// With no printer configured, the dialog closes and the printer settings screen opens; no
		// message 6 is sent, so OrderConfirm is not opened.
		if (finalPrinters.size() == 0) {
			dialog.dismiss();
			ToastUtil.makeShortText(PayOrderActivity.this, "没有设置该打印机，请配置");
			Intent i = new Intent();
			i.setClass(PayOrderActivity.this, PrinterActivity.class);
			startActivity(i);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Printer kind "58" goes through the Bluetooth service; any other value,
					// including the default "no", goes through the ZJ path below.
					if (printKind.equals("58")) {
						for (int i = 0; i < finalPrinters.size(); i++) {
							PrintTools.connectPrinters(finalPrinters.get(i));
							Log.e("12", "12");
							LogUtil.printContent(PayOrderActivity.this, order.getOrder_time());
				            LogUtil.printContent(PayOrderActivity.this, printList.toString());
							// On this path the totals get ".0" appended, so a total of 45 prints
							// as 45.0, and the adjustment line reads the mode label, two spaces,
							// then youhui and 元, such as 抹零  5.0元.
							String result = printUtil
									.printHelper1(
											context,
											printList,
											restname,
											order_id,
											order.getOrder_time()
													.substring(0, 19),
											order.getPerson_num(),
											new StringBuilder(String.valueOf(table_num))
													.toString(), printPhone,
											printAddress,
											(totalpaytv.getText().toString())+".0",
											new StringBuilder(String.valueOf(youhui)).toString(),
											(truepaytv.getText().toString())+".0",
											order.getRemark(),
											printText,
											new StringBuilder(String.valueOf(changetv.getText().toString())).append("  ").append(youhui).append("元").toString(),
											xianjintv.getText().toString()+".0",yinliantv.getText().toString()+".0"
											);
							// The message for printer i is posted right after its job, before the
							// pause, so case 6 may close the dialog while the last printer is
							// still busy.
							Message msg = new Message();
							msg.what = PRINT;
							msg.arg1 = i;
							handler.sendMessage(msg);
							// A 2 second pause follows each job that did not return "error",
							// before the connection is closed.
							if (!result.equals("error")) {
								try {
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							// The connection is closed after each printer so that the next loop
							// pass can connect to the next address.
							PrinterActivity.mBTService.DisConnected();
						}

					} else {
						// The ZJ path passes mHandler so that connection state changes show up as
						// logs and toasts; unlike the "58" path, the totals are sent without ".0".
						for (int i = 0; i < finalPrinters.size(); i++) {
							PrintTools.ZJconnectPrinters(finalPrinters.get(i),
									mHandler, context);
							String result = printUtil
									.ZJprintHelper1(context,
											printList,
											restname,
											order_id,
											order.getOrder_time()
													.substring(0, 19),
											order.getPerson_num(),
											new StringBuilder(String.valueOf(table_num))
													.toString(), printPhone,
											printAddress, (totalpaytv.getText().toString()),new StringBuilder(String.valueOf(youhui)).toString(),(truepaytv.getText().toString()),
											order.getRemark(),printText,
											new StringBuilder(String.valueOf(changetv.getText().toString())).append("  ").append(youhui).append("元").toString(),xianjintv.getText().toString()+".0",yinliantv.getText().toString()+".0");
							Message msg = new Message();
							msg.what = PRINT;
							msg.arg1 = i;
							handler.sendMessage(msg);
							if (!result.equals("error")) {
								try {
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							ZJPrinterActivity.mService.stop();
						}

					}
				}
			}).start();	
		} 
	}
	/**
	 * Receives printer connection events from the Bluetooth services: what 1 carries the
	 * connection state in arg1, and what 1000 asks for a printer to be configured.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 打印机连接状态变化
				// States 0 and 1 are logged as waiting, 2 as connecting, and 3 shows a connected
				// toast.
				switch (msg.arg1) {
				case 0:
				case 1:
					Log.d("蓝牙调试", "等待连接.....");
					return;
				case 2:
					Log.d("蓝牙调试", "正在连接.....");
					return;
				case 3:
					Toast.makeText(getApplicationContext(), "连接成功",
							Toast.LENGTH_SHORT).show();
					return;
				default:
					return;
				}
			case 1000:
				Toast.makeText(getApplicationContext(), "请配置打印机",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 整理打印信息
	 */
	private void GetPrintList() {
		// Merges entries with the same dish id by adding their counts: id 5 with 1 portion and id
		// 5 with 2 portions become one entry with 3.
		printList = new ArrayList<DishesBean>();
		printList.clear();
		for (int i = 0; i < lists.size(); i++) {
			boolean containDish = false;
			for (int j = 0; j < printList.size(); j++) {
				if (lists.get(i).getId() == printList.get(j).getId()) {
					// The entry in printList is the same object as the first matching entry in
					// lists, so that entry's count in lists grows as well.
					printList.get(j).setNum(lists.get(i).getNum()+printList.get(j).getNum());
					containDish = true;
					break;
				}
			}
			if (!containDish) {
				printList.add(lists.get(i));
			}
		}
	}

	/**
	 * Reads the user, the restaurant's VIP flag and its discount settings, then sums printList
	 * again into totalprice and totaldis.
	 */
	public void getBookList()
	{
		sharedata = getSharedPreferences("user", Context.MODE_PRIVATE);
		user = sharedata.getString("username", null);
		userid = sharedata.getString("userid", null);
		// A result of 0 from isRestVip marks the restaurant as VIP.
		int flag = PrintTools.isRestVip(res_id, userid);
		discountlist = PrintTools.doGetRestById(res_id);
		// Element 0 is parsed as the discount type, so it must be an integer string, and element 1
		// is the discount detail text.
		discount_type = Integer.parseInt(discountlist.get(0));
		discount_detail = discountlist.get(1);
		if (flag == 0) {
			isRestVip = true;
		}
		if (discount_detail.contains(";") && discount_detail.length() > 4) {
			String[] twoDiscount = discount_detail.split(";");
			String s = twoDiscount[0];
			String[] fullTominu = twoDiscount[1].split(",");
			String s1 = fullTominu[0];
			String s2 = fullTominu[1];
		} else if (discount_detail.contains(";") == false
				&& discount_detail.contains(",")) {
			String[] oneDiscount = discount_detail.split(",");
			String s = oneDiscount[0];
			String s1 = oneDiscount[1];
		}
		// After the merge the sum matches the old one: 2 portions at 12.5 plus 1 at 20 give 45.0.
		totalprice = 0;
		for (int i = 0; i < printList.size(); i++) {
			double price = printList.get(i).getPrice();
			int num = printList.get(i).getNum();
			double sumprice = price * num;
			totalprice = totalprice + sumprice;
			totaldis = totalprice;
			System.out.println("=======" + totalprice);
		}
	}

	private double totaldis;

	/**
	 * Posts the selected adjustment as one payment record whose amount is the total minus the
	 * amount due: round-off uses pay type 7, reduction 6 and discount 5. With 45 and 40 the record
	 * is 5.
	 */
	public void GetPayInfo() {
		int zongji = Integer.parseInt((totalpaytv.getText().toString()));
		int shishou = Integer.parseInt((truepaytv.getText().toString()));
		int diff = zongji - shishou;
		if (moling.isChecked()) {
			resultflag = doaddPayinfo(res_id, order_id, "0", "7", new StringBuilder(String.valueOf(diff)).toString(), currenttime);
		} else {
			if (jianmian.isChecked()) {
				resultflag = doaddPayinfo(res_id, order_id, "0", "6", new StringBuilder(String.valueOf(diff)).toString(), currenttime);
			} else {
				if (zhekou.isChecked()) {
					resultflag = doaddPayinfo(res_id, order_id, "0", "5", new StringBuilder(String.valueOf(diff)).toString(), currenttime);
				} else if (qita.isChecked()) {

				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payorder_activity);
		pay_sp = this.getSharedPreferences("wei_pay", Context.MODE_PRIVATE);
		context = this;
		findView();
		getinfo();
		PrepareForPrint();
		// The Bluetooth service is held in a static field on PrinterActivity; it is created here
		// only if none exists yet and then reports to mHandler.
		if (PrinterActivity.mBTService == null)
			PrinterActivity.mBTService = new BlueToothService(this, mHandler);
		// Without a network no fetch runs and message 0 is never sent, so totals stay empty and
		// the settle button gets no listener.
		if (NetWorkAvaliable.isNetworkAvailable(this)) {
			new Thread() {
				@Override
				public void run() {
					doGetDishesByOrderId(order_id);
					getOrderByOrderId(order_id);
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
				}
			}.start();
		} else {
			ToastUtil.makeShortText(this, "请检查网络连接");
		}
		// Starts in round-off mode: the adjustment field cannot be edited, and settext later fills
		// it with the dropped digit.
		changeet.setEnabled(false);
		changetv.setText("抹零");
	}

	/**
	 * Reads the user id from preferences and the order details from the intent; table_num is -1
	 * when the extra is missing.
	 */
	private void getinfo() {
		sharedata = getSharedPreferences("user", Context.MODE_PRIVATE);
		userid = sharedata.getString("userid", null);
		Intent i = getIntent();
		res_id = i.getStringExtra("rest_id");
		order_id = i.getStringExtra("order_id");
		creattime = i.getStringExtra("creattime");
		restname = i.getStringExtra("restname");
		table_num = i.getIntExtra("table_num", -1);
		dishesCanOrder = (List<DishesOrderCan>) i.getSerializableExtra("dishesCanOrder");
		Log.i("rest_id", res_id);
		Log.i("order_id", order_id);
	}

	/**
	 * Each view gets its own MyclickListener, which picks the action by the clicked view's id.
	 */
	private void setlistener() {
		rgroup.setOnCheckedChangeListener(new Mylistener());
		xianjinlayout.setOnClickListener(new MyclickListener());
		yinlianlayout.setOnClickListener(new MyclickListener());
		huiyuanlayout.setOnClickListener(new MyclickListener());
		zhifubaolayout.setOnClickListener(new MyclickListener());
		weixinpay.setOnClickListener(new MyclickListener());
		print.setOnClickListener(new MyclickListener());
	}

	/**
	 * Binds all views; only the two back buttons get listeners here, and the rest are wired after
	 * loading.
	 */
	private void findView() {
		Log.i("trace", "走着看看");
		home_back = (Button) findViewById(R.id.home_back);
		home_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("trace", "走着看看");
				Intent intent = new Intent(PayOrderActivity.this, HomeActivity.class);
				startActivity(intent);
				finish();
			}
		});
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		rgroup = (RadioGroup) findViewById(R.id.toprgroup);
		moling = (RadioButton) findViewById(R.id.moling);
		jianmian = (RadioButton) findViewById(R.id.jianmian);
		zhekou = (RadioButton) findViewById(R.id.zhekou);
		qita = (RadioButton) findViewById(R.id.qita);
		print = (Button) findViewById(R.id.print);
		totalpaytv = (TextView) findViewById(R.id.totalpay);
		changeet = (EditText) findViewById(R.id.changeet);
		truepaytv = (TextView) findViewById(R.id.truepay);
		xianjintv = (EditText) findViewById(R.id.xianjintv);
		yinliantv = (EditText) findViewById(R.id.yinliantv);
		huiyuantv = (EditText) findViewById(R.id.huiyuantv);
		zhifubaotv = (EditText) findViewById(R.id.zhifubaopay);
		readypay = (TextView) findViewById(R.id.readypay);
		needpay = (TextView) findViewById(R.id.needpay);
		weixinpay = (TextView) findViewById(R.id.weixinpay);
		zhaolingtv = (TextView) findViewById(R.id.zhaolingtv);
		changetv = (TextView) findViewById(R.id.changetv);
		xianjincb = (CheckBox) findViewById(R.id.xianjincb);
		yinliancb = (CheckBox) findViewById(R.id.yinliancb);
		huiyuancb = (CheckBox) findViewById(R.id.huiyuancb);
		zhifubaocb = (CheckBox) findViewById(R.id.zhifubaocb);
		xianjinlayout=(RelativeLayout)findViewById(R.id.xianjinlayout);
		yinlianlayout=(RelativeLayout)findViewById(R.id.yinlianlayout);
		huiyuanlayout=(RelativeLayout)findViewById(R.id.huiyuanlayout);
		zhifubaolayout=(RelativeLayout)findViewById(R.id.zhifubaolayout);
		leixingtv = (TextView) findViewById(R.id.leixingtv);
	}

	/**
	 * Posts one payment record with pay status and tender type as given, receive type 3 and empty
	 * accounts, and returns the server's result_flag, or -1 on a null reply or an exception.
	 */
	protected int doaddPayinfo(String res_id, String order_id, String pay_status, String pay_type, String money, String finish_time) {
		String pay_account = "";
		String receive_account = "";
		String receive_type = "3";
		String failed_reason = "";
		ActionService service1 = ActionService.getService();
		try {

			String ret = service1.addPayinfo(res_id, order_id, pay_account,
					receive_account, pay_type, receive_type, pay_status,
					failed_reason, money, finish_time, userid);
			LogUtil.printContent(this, ret);
			if (ret != null) {
				JSONObject response = new JSONObject(ret).getJSONObject("Response");
				final int resultcode = response.getInt("result_flag");
				// A non-zero result joined with |= by the callers keeps resultflag non-zero for
				// the rest of the chain.
				return resultcode;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
     /***
      * 显示微信支付对话框
      */
	private void showdialog() {
		// Compared as text, so the dialog is refused only while the outstanding label reads
		// exactly 0.
		if (needpay.getText().toString().trim().equals("0")) {
			ToastUtil.makeLongText(this, "应收金额为0,不能使用微信支付");
		} else {
			if (NetWorkAvaliable.isNetworkAvailable(this)) {
				dg = new Dialog(this, R.style.MyDialog);
				dg.setContentView(R.layout.dialog_weixinpay);
				RelativeLayout scanpayrl = (RelativeLayout) dg.findViewById(R.id.saomapay);
				RelativeLayout layout = (RelativeLayout) dg.findViewById(R.id.shengcheng);
				View creat_codeview = dg.findViewById(R.id.shengcheng);
				scanpayrl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// pay_method 0 means no WeChat mode has been chosen and nothing else
						// happens; 1 and 2 show which mode is in use and then continue.
						if (pay_sp.getInt("pay_method", 0) == 0) {
							ToastUtil.makeLongText(PayOrderActivity.this, "请在设置界面设置微信支付方式");
						} else {
							if (pay_sp.getInt("pay_method", 0)==1) {
								ToastUtil.makeLongText(PayOrderActivity.this, "您选择的是普通商户支付模式");
							} else if(pay_sp.getInt("pay_method", 0)==2){
								ToastUtil.makeLongText(PayOrderActivity.this, "您选择的是服务商支付模式");
							}
						
							String pay_money = needpay.getText().toString().trim();
							// The yuan amount is turned into fen as a float string: 40 becomes
							// 4000.0.
							pay_money = String.valueOf(Float.valueOf(pay_money) * 100);
							Intent i = new Intent();
							i.putExtra("order_id", order_id);
							i.putExtra("totalprice", pay_money);
							i.putExtra("creattime", creattime);
							i.putExtra("restname", restname);
							i.putExtra("table_num", table_num);
							i.putExtra("dishesCanOrder", (Serializable)dishesCanOrder);
							i.setClass(getApplication(), MipcaActivityCapture.class);
							application.userid = userid;
							application.rest_id = res_id;
							startActivity(i);
							dg.dismiss();
						}
					}
				});
				creat_codeview.setOnClickListener(new OnClickListener() {// 生成二维码

					@Override
					public void onClick(View v) {
						if (pay_sp.getInt("pay_method", 0) == 0 ) {
							ToastUtil.makeLongText(PayOrderActivity.this, "请在设置界面设置微信支付方式");
						} else {
							if (pay_sp.getInt("pay_method", 0)==1) {
								ToastUtil.makeLongText(PayOrderActivity.this, "您选择的是普通商户支付模式");
							} else if(pay_sp.getInt("pay_method", 0)==2){
								ToastUtil.makeLongText(PayOrderActivity.this, "您选择的是服务商支付模式");
							}
						    
							// The outstanding label cannot be empty here, because the check at the
							// top of the method already passed.
							String pay_money = needpay.getText().toString().trim();
							if (pay_money.equals("")) {
								ToastUtil.makeLongText(PayOrderActivity.this, "请填写金额");

							} else if (pay_money.equals(0)) {

								ToastUtil.makeLongText(PayOrderActivity.this, "应收金额为0");
							} else {
								pay_money = String.valueOf(Float.valueOf(pay_money) * 100);
								Intent i = new Intent();
								i.putExtra("order_id", order_id);
								i.putExtra("creattime", creattime);
								i.putExtra("restname", restname);
								i.putExtra("pay_money", pay_money);
								i.putExtra("dishesCanOrder", (Serializable)dishesCanOrder);
								i.setClass(getApplication(), CreateCodeActivity.class);
								// The QR code path also stores the order details in the
								// application's static fields. The scan path passes them as
								// extras and stores only the user and the restaurant.
								application.userid = userid;
								application.table_num = new StringBuilder(String.valueOf(table_num)).toString();
								application.creattime = creattime;
								application.rest_id = res_id;
								application.pay_money = pay_money;
								application.order_id = order_id;
								application.dishesCanOrder = dishesCanOrder;
								Log.i("trace", "pay:" + pay_money);
								Log.i("trace", "order_id" + order_id);
								Log.i("trace", "restname" + restname);
								startActivity(i);
								dg.dismiss();
							}
						}
					}
				});
				dg.show();
			} else {
				ToastUtil.makeLongText(this, "请连接网络");
			}
		}
	}

	/***
	 * 设置键盘输入
	 */
	private void setETlistener() {
		// Watchers and checked listeners are added, not replaced, so every mode change that calls
		// this method attaches another set.
		xianjintv.addTextChangedListener(new MyWatcher());// 添加文本变化监听器
		huiyuantv.addTextChangedListener(new MyWatcher());
		yinliantv.addTextChangedListener(new MyWatcher());
		zhifubaotv.addTextChangedListener(new MyWatcher());
		xianjincb.setOnCheckedChangeListener(new MycheckedListener());
		yinliancb.setOnCheckedChangeListener(new MycheckedListener());
		huiyuancb.setOnCheckedChangeListener(new MycheckedListener());
		zhifubaocb.setOnCheckedChangeListener(new MycheckedListener());
	}

	/**
	 * Adds the whole-number amounts of the ticked tenders and sets the collected, outstanding and
	 * change labels from the amount due. For example, due 40 with cash 50 gives outstanding 0 and
	 * change 10, and cash 30 gives outstanding 10 and change 0.
	 */
	private void setbottomtext() {
		int yishou = 0;// 已收金额
		if (xianjincb.isChecked() == true) {
			// An empty field counts as 0; any other text must parse as an integer.
			if (!xianjintv.getText().toString().equals(""))
				yishou += Integer.parseInt(xianjintv.getText().toString());

		}
		if (yinliancb.isChecked() == true) {
			if (!yinliantv.getText().toString().equals(""))
				yishou += Integer.parseInt(yinliantv.getText().toString());

		}

		if (huiyuancb.isChecked() == true) {
			if (!huiyuantv.getText().toString().equals(""))
				yishou += Integer.parseInt(huiyuantv.getText().toString());

		}

		if (zhifubaocb.isChecked() == true) {
			if (!zhifubaotv.getText().toString().equals(""))
				yishou += Integer.parseInt(zhifubaotv.getText().toString());

		}
		readypay.setText(new StringBuilder(String.valueOf(yishou)).toString());
		// The amount due label must hold an integer, which each adjustment mode keeps it as.
		int yingshou = Integer.parseInt(truepaytv.getText().toString());
		if (yishou >= yingshou) {
			needpay.setText("0");
			zhaolingtv.setText(new StringBuilder(String.valueOf((yishou - yingshou))).toString());
		} else {
			needpay.setText(new StringBuilder(String.valueOf((yingshou - yishou))).toString());
			zhaolingtv.setText("0");
		}
	}

	/**
	 * Shows the total and drops its last digit into the adjustment field as a round-off: 123 shows
	 * 3 there and 120 as due. A one-digit total, such as 7, is due in full.
	 */
	private void settext(int num) {
		String b = new StringBuilder(String.valueOf(num)).toString();
		// 初始化为整数抹零后的结果
		totalpaytv.setText(b);
		if (b.length() > 1 && b.substring(b.length() - 1) != "0") {
			String c = b.substring(b.length() - 1);
			changeet.setText(c);
			truepaytv.setText(new StringBuilder(String.valueOf(b.substring(0, b.length() - 1))).append(0).toString());
		} else {
			// This branch uses roundedTotal rather than num; every caller passes roundedTotal.
			truepaytv.setText(new StringBuilder(String.valueOf(roundedTotal)).toString());
		}
	}

	/**
	 * Recomputes the bottom labels whenever a tender box changes and lets its amount field be
	 * edited only while the box is ticked.
	 */
	class MycheckedListener implements CompoundButton.OnCheckedChangeListener {// 多选框监听器
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			Log.i("MycheckedListener", "MycheckedListener");
			setbottomtext();

			if (isChecked == true) {// 关联文本框状态
				if (buttonView.getId() == R.id.xianjincb) {
					xianjintv.setEnabled(true);
				} else if (buttonView.getId() == R.id.yinliancb) {
					yinliantv.setEnabled(true);
					// Ticking UnionPay also opens the WeChat dialog, and case 6 passes the
					// UnionPay field to OrderConfirm as the weixin extra.
					showdialog();
				} else if (buttonView.getId() == R.id.huiyuancb) {
					huiyuantv.setEnabled(true);
				} else if (buttonView.getId() == R.id.zhifubaocb) {
					zhifubaotv.setEnabled(true);
				}
			} else if (isChecked == false) {// 关联文本框状态
				if (buttonView.getId() == R.id.xianjincb) {

					xianjintv.setEnabled(false);
				} else if (buttonView.getId() == R.id.yinliancb) {

					yinliantv.setEnabled(false);
				} else if (buttonView.getId() == R.id.huiyuancb) {

					huiyuantv.setEnabled(false);
				} else if (buttonView.getId() == R.id.zhifubaocb) {

					zhifubaotv.setEnabled(false);
				}
			}
		}
	}

	/**
	 * Handles taps on tender rows, the WeChat label and the settle button, then refreshes the
	 * bottom labels.
	 */
	class MyclickListener implements OnClickListener {// 点击监听器
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.xianjinlayout:
				if (xianjincb.isChecked() == true) {
					// setChecked also fires MycheckedListener, which refreshes the totals and sets
					// the field state again.
					xianjincb.setChecked(false);
					xianjintv.setEnabled(false);
				}else if(xianjincb.isChecked() == false){
					xianjincb.setChecked(true);
					xianjintv.setEnabled(true);
				}
				break;
			case R.id.yinlianlayout:
              if (yinliancb.isChecked() == true) {
				yinliancb.setChecked(false);
				yinliantv.setEnabled(false);
			}else if(yinliancb.isChecked() == false){
				yinliancb.setChecked(true);
				yinliantv.setEnabled(true);
			}
			
				break;
			case R.id.weixinpay:
				showdialog();
				break;
			case R.id.huiyuanlayout:
                if (huiyuancb.isChecked() == true) {
					huiyuancb.setChecked(false);
					huiyuantv.setEnabled(false);
				}else if(huiyuancb.isChecked() == false){
					huiyuancb.setChecked(true);
					huiyuantv.setEnabled(true);
				}
				
				break;
			case R.id.zhifubaolayout:
			     if (zhifubaocb.isChecked() == true) {
					zhifubaocb.setChecked(false);
					zhifubaotv.setEnabled(false);
				}else if(zhifubaocb.isChecked() == false){
					zhifubaocb.setChecked(true);
					zhifubaotv.setEnabled(true);
				}
				break;
			// Settling needs a network, nothing outstanding, a table number other than 0 and at
			// least one loaded dish.
			case R.id.print:
				if (NetWorkAvaliable.isNetworkAvailable(PayOrderActivity.this)) {
					// The outstanding label is always a whole number written by setbottomtext.
					if (Integer.parseInt(needpay.getText().toString()) > 0) {
						ToastUtil.makeLongText(context, "请完成收款");
					} else {

						// Only 0 is refused, so the default -1 for a missing extra gets past this
						// check.
						if (table_num==0) {
							ToastUtil.makeShortText(PayOrderActivity.this, "请选择用餐桌台");
						}else{
							if(lists.size() == 0){
								ToastUtil.makeShortText(PayOrderActivity.this, "没有用餐信息，请点菜");
							}else{
								mydialog = new MyProgressDialog(PayOrderActivity.this);
								mydialog.setMessage("正在结账..");
								mydialog.show();
								new Thread() {
									public void run() {
										super.run();
										// The order goes to state "4" first. Only if that succeeds are dish
										// orders not already of type "4" moved to it, and their
										// results do not affect resultflag.
										resultflag = updateState(order_id,"4", "1");
										// When updateState fails the loop does not run and message
										// 1 reports the failure.
										for (int i = 0; resultflag == 0 && i < dishesCanOrder.size(); i++) {
											if(!dishesCanOrder.get(i).getOrder_type().equals("4")){
												updateDishOrderState(dishesCanOrder.get(i).getId(), "4", "",URLEncoder.encode(""));
											}
										}
										Message msg=new Message();
										msg.what=1;
										handler.sendMessage(msg);
									};
								}.start();
							}
						}
					}
				}else {
					ToastUtil.makeShortText(PayOrderActivity.this, "请检查网络连接");
				}
				break;
			}
			// Runs after every tap, so the labels follow any tender box toggled above.
			setbottomtext();
		}
	}

	/**
	 * Text watcher that either recomputes the amount due from the adjustment field or just
	 * refreshes the bottom labels, depending on its label view.
	 */
	class MyWatcher implements TextWatcher {
		private TextView current_tv;

		public MyWatcher() {
			current_tv = new TextView(PayOrderActivity.this);
		}

		/**
		 * The label view itself is kept, so the watcher reads changetv's current text each time
		 * and follows later mode changes.
		 */
		public MyWatcher(TextView current_tv) {
			this.current_tv = new TextView(PayOrderActivity.this);
			this.current_tv = current_tv;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Watchers built with the no-argument constructor hold a fresh empty TextView. For
			// them none of the three labels match, and they refresh the totals.
			if (current_tv.getText().toString().equals("减免")) {

				// Reduction subtracts the entered yuan from the total and floors the result at 0:
				// 45 minus 5 gives 40, and 45 minus 50 gives 0. An empty field restores the full
				// total.
				String kString = changeet.getText().toString();
				int jianmian;
				if (!kString.equals("")) {
					jianmian = Integer.parseInt(kString);
					int truepay = roundedTotal - jianmian;
					if (truepay > 0) {
						truepaytv.setText(new StringBuilder(String.valueOf(truepay)).toString());
					} else if (truepay <= 0) {
						truepaytv.setText("0");
					}
					setbottomtext();
				} else if (kString.equals("")) {
					truepaytv.setText(new StringBuilder(String.valueOf(roundedTotal)).toString());
					setbottomtext();
				}

			} else if (current_tv.getText().toString().equals("折扣")) {
				String k = changeet.getText().toString();
				double fa;
				fa = roundedTotal;
				if (!k.equals("")) {
					// The input is read as a whole-number discount and the result is rounded up to
					// a whole yuan.
					double zhekou = Integer.parseInt(k);
					// One digit counts as tenths and two digits as hundredths: with a total of 45,
					// 8 gives ceil(36.0) = 36 and 95 gives ceil(42.75) = 43. Three or more digits
					// leave the amount due unchanged.
					if (k.length() == 1) {

						int zhekoufu = (int) Math.ceil(zhekou / 10 * fa);
						truepaytv.setText(new StringBuilder(String.valueOf(zhekoufu)).toString());
					} else if (k.length() == 2) {
						int zhekoufu = (int) Math.ceil((zhekou / 100) * fa);
						truepaytv.setText(new StringBuilder(String.valueOf(zhekoufu)).toString());
					}
				} else if (k.equals("")) {
					ToastUtil.makeShortText(PayOrderActivity.this, "请输入折扣数值");
				} else {
					ToastUtil.makeShortText(PayOrderActivity.this, "请输入正确的折扣数值");
				}
				setbottomtext();

			} else if (current_tv.getText().toString().equals("其他")) {

				ToastUtil.makeShortText(PayOrderActivity.this, "其他");
			} else {
				setbottomtext();
			}
			// The cursor of the adjustment field is moved to its end, whichever field this watcher
			// is attached to.
			changeet.setSelection(changeet.getText().toString().length());
		}

	}

	/**
	 * Switches the adjustment mode: each case sets the field's editability, the label and the
	 * unit, then sets the amount due from roundedTotal.
	 */
	class Mylistener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			// Round-off puts back the truncated last digit computed by settext.
			case R.id.moling:
				changeet.setEnabled(false);
				changetv.setText("抹零");
				leixingtv.setText("元");
				setETlistener();
				settext(roundedTotal);
				setbottomtext();

				break;
			// Reduction starts with an empty field and the full total due, and a label watcher on
			// the field applies what is typed.
			case R.id.jianmian:
				changeet.setEnabled(true);
				changetv.setText("减免");
				changeet.setText("");
				truepaytv.setText("" + roundedTotal);
				leixingtv.setText("元");
				setETlistener();
				changeet.addTextChangedListener(new MyWatcher(changetv));// 添加文本变化监听器
				break;
			// Discount starts at 95: a total of 45 gives ceil(42.75) = 43. The field is set before
			// this case adds its watcher.
			case R.id.zhekou:
				changeet.setEnabled(true);
				changetv.setText("折扣");
				leixingtv.setText("折");
				changeet.setText("95");
				changeet.setSelection(changeet.getText().toString().length());
				int k = (int) (Math.ceil(0.95 * roundedTotal));
				truepaytv.setText(new StringBuilder(String.valueOf(k)).toString());
				setETlistener();
				changeet.addTextChangedListener(new MyWatcher(changetv));// 添加文本变化监听器
				break;
			// Other makes the full displayed total due and disables the field; the label keeps the
			// previous mode's text.
			case R.id.qita:
				changeet.setText("");
				changeet.setEnabled(false);
				truepaytv.setText(totalpaytv.getText().toString());
				leixingtv.setText("元");
				ToastUtil.makeShortText(PayOrderActivity.this, "其他");
				break;
			}

		}
	}

	/**
	 * Sets the table's status to 0 on the server and returns result_flag, or -1 on a null reply or
	 * an exception.
	 */
	protected int doUpdateTableStatus(String table_num) {
		ActionService service1 = ActionService.getService();
		try {
			String ret = service1
					.modTableStatus(res_id, table_num, userid, 0);
			Log.v("ret", ret);
			if (ret != null) {

				JSONObject response = new JSONObject(ret).getJSONObject("Response");
				resultflag = response.getInt("result_flag");
				return resultflag;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/***
	 * 获取该订单的已点菜品，格式：菜品id,份数,菜名,原价,打折价格,打折类型;
	 * 
	 * @param order_id
	 */
	protected void doGetDishesByOrderId(String order_id) {
		// Joins the dish strings of all dish orders of this order into disheselect, in the format
		// shown above.
		ActionService service1 = ActionService.getService();
		try {

			String ret = service1.getDishesByOrderId(order_id);
			if (ret != null) {
				JSONArray can_dishesorder_list = new JSONObject(ret).getJSONObject(
						"Response").getJSONArray("can_dishesorder_list");
				for (int i = 0; i < can_dishesorder_list.length(); i++) {
					JSONObject jsonItem = can_dishesorder_list.getJSONObject(i);

					// Each item is put in front and the start value null becomes the text "null":
					// items a then b give "b;a;null", which getDishes cuts at "null".
					disheselect = new StringBuilder(String.valueOf(jsonItem.getString("dishes"))).append(";").append(disheselect).toString();
					Log.i("trace", disheselect);
					// Only the last item's id is kept.
					dish_id = jsonItem.getString("id");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/***
	 * 更新订单状态
	 * 
	 */
	protected int updateState(String order_id, String order_type,
			String check_type) {
		// Returns the server's result_flag, or -1 when the reply is null or cannot be parsed.
		int resultflag = -1;
		ActionService service1 = ActionService.getService();
		try {
			String ret = service1.updateState(order_id, order_type, check_type);
			if (ret != null) {

				JSONObject response = new JSONObject(ret)
						.getJSONObject("Response");
				resultflag = response.getInt("result_flag");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultflag;
	}

	protected int updateDishOrderState(String dish_id, String order_type,
			String print_type, String remark) {
		int resultflag = -1;
		// Unlike the other parameters, the restaurant, order and table come from the activity's
		// fields.
		ActionService service1 = ActionService.getService();
		try {
			String ret = service1.modDishOrder(dish_id, res_id, order_id,
					new StringBuilder(String.valueOf(table_num)).toString(), order_type, print_type, remark);
			if (ret != null) {

				JSONObject response = new JSONObject(ret)
						.getJSONObject("Response");
				resultflag = response.getInt("result_flag");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultflag;
	}

	/**
	 * Keeps the first record of can_order_list as order; the printing code reads its time, person
	 * count and remark.
	 */
	protected void getOrderByOrderId(String order_id) {
		ActionService service1 = ActionService.getService();
		String ret;
		try {
			ret = service1.getOrderinfoByOrderId(order_id);
			if (ret != null) {
				OrderList = (List<Order>) JsonTools.getReportList(ret, "can_order_list", Order.class);
				order = OrderList.get(0);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses disheselect into beans, one per dish entry: id, count, name, price, discount price
	 * and discount type, separated by commas.
	 */
	private List<DishesBean> getDishes(String value) {

		List<DishesBean> newlists = new ArrayList<DishesBean>();
		if (value != null) {
			// Everything from the "null" marker on is dropped: "1,2,Rice,3.5,3.5,0;null" leaves
			// one entry, 1,2,Rice,3.5,3.5,0.
			int indexOf = value.indexOf("null");
			String[] dishes = value.substring(0, indexOf).split(";");
			for (int i = 0; i < dishes.length; i++) {
				String[] dishinfo = dishes[i].split(",");
				DishesBean book = new DishesBean();
				// Entries with fewer than six fields are skipped, including the empty text between
				// two semicolons.
				if (dishinfo.length < 6) {
					;
				} else {
					book.setId(Integer.parseInt(dishinfo[0]));
					book.setNum(Integer.parseInt(dishinfo[1]));
					book.setName(dishinfo[2]);
					book.setPrice(Float.parseFloat(dishinfo[3]));
					book.setDiscount_price(dishinfo[4]);
					book.setDiscount_type(dishinfo[5]);
					// res_id must be an integer string, because each bean takes it as its
					// restaurant id.
					book.setRes_id(Integer.parseInt(res_id));
					book.setDish_icon("");
					newlists.add(book);
				}
			}
			return newlists;
		} else {
			return newlists;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pay_order, menu);
		// Returning true shows the inflated pay_order menu.
		return true;
	}

}
