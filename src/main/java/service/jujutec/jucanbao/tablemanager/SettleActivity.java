/*
 * Shows an order's dishes for settlement, lets the cashier lower the amount due, then closes the
 * order on the server and prints a receipt on every configured Bluetooth printer. onCreate loads
 * the dish lines by order id on the calling thread, merges repeated dishes in printInit and sums
 * totalprice; the radio group and textWatcher then derive the deduction and the amount due from
 * totalprice. The print button runs updateState on a worker thread and posts JIEZHANG_FINISH to
 * handler. On success handler frees the table and calls forPrint, whose thread connects, prints
 * and posts PRINT per printer. The last PRINT opens OrderConfirm and finishes this screen.
 */
package service.jujutec.jucanbao.tablemanager;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zj.btsdk.BluetoothService;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.activity.OrderConfirm;
import service.jujutec.jucanbao.activity.PrinterActivity;
import service.jujutec.jucanbao.activity.ZJPrinterActivity;
import service.jujutec.jucanbao.adapter.FinalDishCanAdapter;
import service.jujutec.jucanbao.base.AppManager;
import service.jujutec.jucanbao.bean.DishesOrderCan;
import service.jujutec.jucanbao.daobean.DishesBean;
import service.jujutec.jucanbao.database.LocalCache;
import service.jujutec.jucanbao.myapplication.application;
import service.jujutec.jucanbao.net.ToastUtil;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.util.BlueToothService;
import service.jujutec.jucanbao.util.CustomProgressDialog;
import service.jujutec.jucanbao.util.printUtil;

/**
 * The receipt takes the deduction and amount due from the text of disocunt_text and realPay when
 * forPrint runs, so whatever those views last showed is what gets printed.
 */
public class SettleActivity extends Activity{
	private ListView dishesList;
	private TextView total,realPay,disocunt_text;
	/**
	 * Sum of price times quantity over printList, filled once by printInit; every discount mode
	 * derives its numbers from it and never changes it.
	 */
	private double totalprice;
	private ArrayList<Parcelable> canDishes;
	private RadioGroup otherGroup;
	private EditText discount_edit;
	private Button prints,btn_back;
	private Intent intent;
	private String rest_id,order_id,customer_id,rest_name,remark;
	private int order_type;
	/**
	 * printList holds bookList entries merged by dish id; dishesCanOrder is the server's line list
	 * and stays null if the fetch fails.
	 */
	List<DishesBean> printList;
	List<DishesOrderCan> dishesCanOrder;
	private List<DishesBean> bookList;
	private RadioButton mLing,jMian,zKou,qTa;
	/**
	 * Results of the round-down, reduction and percentage modes; discoutPrint is the deduction
	 * rounded to one decimal.
	 */
	private double molingtotalprice,editJianMian,editZheKou,discoutPrint,totaldis;
	private boolean kindEidt=false;//true 为减免，false 为折扣
	
	 /**
	  * Bluetooth addresses read by initPrinters; forPrint prints to them in this order, and
	  * handler uses its last index to know printing is done.
	  */
	 private ArrayList<String> finalPrinters;
		private CustomProgressDialog mydialog;
		/**
		 * what code sent by forPrint with the printer index in arg1; mHandler also checks it for
		 * the ZJ service.
		 */
		public static final int PRINT = 1000;
		public static final int JIEZHANG_FINISH= 2;
		public static final int MESSAGE_STATE_CHANGE = 1002;
		protected static final int NOPRINT = 1001;
	    private SharedPreferences sp;
	    private String printPhone,printAddress,printText,printKind,restname;
	    /**
	     * Set by the print button's worker thread before it posts JIEZHANG_FINISH, so handler
	     * reads the value that thread wrote; 0 means the server accepted the update, and -1 means
	     * the call or its parsing failed.
	     */
	    private int resultflag;
	    private String disheselect,num,table_num,userid;
	    private LocalCache local;
	    /**
	     * Monitor that connectPrinters(String) waits on for up to two seconds after it starts a
	     * connection.
	     */
	    public static Object obj = new Object();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settle_activity);
		local=new LocalCache(SettleActivity.this);
		// The shared service is created only when missing, and this activity's handler then
		// receives its state changes.
		if(PrinterActivity.mBTService==null)PrinterActivity.mBTService= new BlueToothService(this, handler);
		AppManager.getAppManager().addActivity(this);
		initPrinters();
		intent=getIntent();
		rest_id = intent.getStringExtra("rest_id");
		rest_name = intent.getStringExtra("rest_name");
		order_id = intent.getStringExtra("order_id");
		// Throws if the order_type extra is missing or not a whole number.
		order_type = Integer.parseInt(intent.getStringExtra("order_type"));
	    customer_id = intent.getStringExtra("customer_id");
	    table_num=intent.getStringExtra("table_num");
	    num=intent.getStringExtra("personNum");
	    userid=intent.getStringExtra("userid");
	    remark=intent.getStringExtra("remark");
		dishesList=(ListView)this.findViewById(R.id.dishes_list);
		total=(TextView)this.findViewById(R.id.true_price);
		realPay=(TextView)this.findViewById(R.id.real_pay);
		discount_edit=(EditText)this.findViewById(R.id.discount_edit);
		disocunt_text=(TextView)this.findViewById(R.id.discount_text);
		otherGroup=(RadioGroup)this.findViewById(R.id.radioGroup2);
		mLing=(RadioButton)this.findViewById(R.id.moling);
		jMian=(RadioButton)this.findViewById(R.id.jianmian);
		zKou=(RadioButton)this.findViewById(R.id.zhekou);
		qTa=(RadioButton)this.findViewById(R.id.qita);
		prints=(Button)this.findViewById(R.id.print);
		btn_back=(Button)this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	   
		prints.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mydialog = CustomProgressDialog.createDialog(SettleActivity.this);
				mydialog.setMessage("正在打印请稍后...");
				// With no configured printer the order is not closed at all, because the status
				// update only starts in the else branch.
				if (finalPrinters.size() == 0) {
					ToastUtil.makeShortText(SettleActivity.this,
							"没有设置打印机，请设置打印机");
				} else {
					mydialog.show();
							new Thread() {
								
								@Override
								public void run() {
									super.run();
									// Order type "4" and check type "1" are sent to close the
									// order; the network call stays off the UI thread and its
									// result reaches handler through resultflag.
									resultflag =updateState(order_id, "4", "1");
									Message msg=new Message();
									msg.what=JIEZHANG_FINISH;
									handler.sendMessage(msg);
								
								}
								
							}.start();

					}
			
			}
		});
		// If the fetch or parse fails, dishesCanOrder stays null and the screen closes at once.
		doGetDishesByOrderId(order_id);
		if(dishesCanOrder==null){
			ToastUtil.makeShortText(SettleActivity.this, "获取菜品失败，请重试");
			finish();
			return;
		}
		FinalDishCanAdapter adapter=new FinalDishCanAdapter(SettleActivity.this, dishesCanOrder, total,discount_edit,false,0,handler);
		dishesList.setAdapter(adapter);
		// Each line's dish string goes in front of the running text, which starts as null, so two
		// lines "a" and "b" give "b;a;null"; getDishes cuts at that trailing "null".
		for(int i=0;i<dishesCanOrder.size();i++){
			disheselect=dishesCanOrder.get(i).getDishes()+";"+disheselect;
		}
		// An empty order leaves disheselect null, and getDishes then returns an empty list, giving
		// a total of 0.
		bookList=getDishes(bookList, disheselect);//此时list里面装着已点的菜品对象
	    printInit();
		total.setText(totalprice+"元");
		realPay.setText(totalprice+"元");
		otherGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				if(arg1==mLing.getId()){
					discount_edit.setEnabled(false);
					// Rounds down to a multiple of ten: 87.5 gives (int)8.75 = 8, so 80, shown
					// with a deduction of 7.5.
					molingtotalprice=(int)(totalprice/10)*10;
					discount_edit.setHint("0.0");
					disocunt_text.setText(totalprice-molingtotalprice+"");
					realPay.setText(molingtotalprice+"元");
				}
				if(arg1==jMian.getId()){
					
					discount_edit.setEnabled(true);
					discount_edit.setHint("");
					// The same watcher instance serves both modes and tells them apart by
					// kindEidt, which is set right after.
					discount_edit.addTextChangedListener(textWatcher);
					kindEidt=true;
				}
				if(arg1==zKou.getId()){
					discount_edit.setEnabled(true);
					discount_edit.setHint("折扣(格式填写：9折 = 90)");
					discount_edit.addTextChangedListener(textWatcher);
					kindEidt=false;
				}
				if(arg1==qTa.getId()){
					// Putting "100" (percent) or "0" (reduction) into the field makes the active
					// mode mean no deduction; if the watcher is attached it fires first, then the
					// next lines overwrite both views with the full price.
					if(!kindEidt){
						discount_edit.setText("100");
					}else{
						discount_edit.setText("0");
					}
					discount_edit.setEnabled(false);
					disocunt_text.setText(0.0+"");
					realPay.setText(totalprice+"");
				}
			}
		});
		
	 	// This local shadows the field sp; the restaurant name, address and phone read here go
	 	// only onto the receipt.
	 	SharedPreferences sp = getSharedPreferences("res_info", 0);
	    printAddress = sp.getString("res_address", "");
	    printPhone = sp.getString("res_tele", "");
	    restname=sp.getString("res_name", "");
	}
	
	/**
	 * Runs on the UI thread and receives messages from the print button's thread, from forPrint's
	 * thread and from the Bluetooth service created in onCreate.
	 */
	private Handler handler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_STATE_CHANGE) {
				switch (msg.arg1) {
				
				}
			}
			if (msg.what == PRINT) {
				// arg1 is the index of the printer that just printed. Only the last printer in
				// finalPrinters moves on to OrderConfirm; forPrint sends it for that printer even
				// when its print returns "error".
				if (msg.arg1 == finalPrinters.size() - 1) {
					mydialog.dismiss();
					intent.putExtra("order_id", order_id);
					intent.putExtra("rest_id", rest_id);
					intent.setClass(SettleActivity.this, OrderConfirm.class);
					application.tableId = "";
					AppManager.getAppManager().finishLBOActivity();
					startActivity(intent);
					finish();
				}
			}
			if(msg.what ==NOPRINT){
				mydialog.dismiss();
				ToastUtil.makeShortText(SettleActivity.this, "没有设置该打印机，请配置");
			}
			if(msg.what ==JIEZHANG_FINISH){
				// Only a result_flag of 0 counts as settled; after that the table is set to "0" on
				// the server and locally before printing starts.
				if(resultflag==0){
					ToastUtil.makeShortText(SettleActivity.this, "结账成功,正在打印");
					ActionService service = ActionService.getService();
					try {
					    // A failure here is only logged, so printing goes on even if the table
					    // state was not updated.
					    service.tableChange(rest_id, table_num, "0", userid);
					    local.updateDelete(table_num,"0");
					} catch (Exception e) {
					    e.printStackTrace();
					}
					forPrint();
				}else{
					mydialog.dismiss();
					ToastUtil.makeShortText(SettleActivity.this, "结账失败，请重试");
				}
			}
		}
	};
	 /**
	  * Handler given to the ZJ BluetoothService: what 1 carries the connection state in arg1,
	  * where 3 shows "connected".
	  */
	 private Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1: // 连接状态变化
					switch (msg.arg1) {
					case 0: // 等待连接
					case 1:
						Log.d("蓝牙调试", "等待连接.....");
						break;
					case 2:
						Log.d("蓝牙调试", "正在连接.....");
						break;
					case 3:
					
						Toast.makeText(getApplicationContext(), "连接成功", Toast.LENGTH_SHORT).show();
						break;
					}
					break;
				case PRINT:
					Toast.makeText(getApplicationContext(), "请配置打印机", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
	
	/**
	 * Reads Response.can_dishesorder_list from the server's JSON and maps each element to
	 * DishesOrderCan; any exception is only logged.
	 */
	protected void doGetDishesByOrderId(String order_id) {
	
			ActionService service=ActionService.getService();
		    try {
		        String ret = service.getDishesByOrderId(order_id);		
			    JSONArray listObject = JSONObject.parseObject(ret).getJSONObject("Response").getJSONArray("can_dishesorder_list");			   
				dishesCanOrder = JSONArray.parseArray(listObject.toJSONString(), DishesOrderCan.class);
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
	}
	/**
	 * Recomputes the deduction and amount due on each edit; kindEidt picks reduction (amount) or
	 * discount (percent of totalprice).
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			String changePrice = discount_edit.getText().toString();
			// Text that does not parse as a number is ignored, so the views keep the last valid
			// result.
			if(!changePrice.equals("")){
				try {
					Double.valueOf(changePrice);
				} catch (NumberFormatException e) {
					return;
				}
			}
			// Reduction mode: an empty field counts as 0, and the amount due is totalprice minus
			// the entered amount.
			if(kindEidt){
				if(changePrice.equals("")){
					changePrice="0";
					editJianMian=totalprice-Double.valueOf(changePrice);
					discoutPrint=Double.valueOf(changePrice);
					DecimalFormat df = new DecimalFormat("0.0");
					String result = df.format(discoutPrint);
					discoutPrint = Double.valueOf(result);	 	
					disocunt_text.setText(discoutPrint+"");
				}else{
					// Example: totalprice 87.5 and input 7.5 give an amount due of 80.0 and a
					// deduction of 7.5.
					editJianMian=totalprice-Double.valueOf(changePrice);
					discoutPrint=Double.valueOf(changePrice);
					DecimalFormat df = new DecimalFormat("0.0");
					String result = df.format(discoutPrint);
					discoutPrint = Double.valueOf(result);	 	
					disocunt_text.setText(discoutPrint+"");
				}
				realPay.setText(editJianMian+"");
				
			}else{
				if(changePrice.equals("")){
					// An empty field is taken as 100 percent, so nothing is deducted.
					double discount=Double.valueOf("100")/100;
					editZheKou=totalprice*discount;
					DecimalFormat df = new DecimalFormat("0.0");
					String result = df.format(editZheKou);
					editZheKou = Double.valueOf(result);
					discoutPrint=totalprice-editZheKou;
					 DecimalFormat df1 = new DecimalFormat("0.0");
					String result1 =df1.format(discoutPrint);
					discoutPrint = Double.valueOf(result1);	 	
					disocunt_text.setText(discoutPrint+"");
				}else{
					// Input is percent paid: totalprice 100 and input 90 give 0.9, an amount due
					// of 90.0 and a deduction of 10.0, each rounded to one decimal through
					// DecimalFormat.
					double discount=Double.valueOf(changePrice)/100;
					editZheKou=totalprice*discount;
					DecimalFormat df = new DecimalFormat("0.0");
					String result = df.format(editZheKou);
					editZheKou = Double.valueOf(result);
					  	
					discoutPrint=totalprice-editZheKou;
					DecimalFormat df1 = new DecimalFormat("0.0");
					String result1 =df1.format(discoutPrint);
					discoutPrint = Double.valueOf(result1);	
					disocunt_text.setText(discoutPrint+"");
				}
				realPay.setText(editZheKou+"");
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			
			
		}
		
		@Override
		public void afterTextChanged(Editable arg0) {
			
			
		}
	};
	
	
	/**
	 * Parses ';'-separated dish entries whose ','-separated fields are id, quantity, name, price
	 * and discount price; the lists argument is not read.
	 */
	private List<DishesBean> getDishes(List<DishesBean> lists,String value){
	    List<DishesBean> lists1 = new ArrayList<DishesBean>();
	    if (value != null) {
	    	// Everything from the first "null", the initial value of disheselect, is dropped;
	    	// split drops the trailing empty item.
	    	int indexOf=value.indexOf("null");
            String[] dishes = value.substring(0,indexOf).split(";");
            for (int i = 0; i < dishes.length; i++) {
                String[] dishinfo = dishes[i].split(",");
                DishesBean book = new DishesBean();
                for (int j = 0; j < dishinfo.length; j++) {
                    // Entries with fewer than six fields still add an empty DishesBean, so the
                    // list keeps one item per entry.
                    if (dishinfo.length >= 6) {
                        book.setId(Integer.parseInt(dishinfo[0]));
                        book.setNum(Integer.parseInt(dishinfo[1]));
                        book.setName(dishinfo[2]);
                        book.setPrice(Float
                                .parseFloat(dishinfo[3]));
                        book.setDiscount_price(dishinfo[4]);
                        book.setRes_id(Integer.parseInt(rest_id));
                        book.setDish_icon("");
                    }
                }
                // res_id comes from the rest_id extra and must be an integer when any entry is
                // complete.
                lists1.add(book);
            }
            return lists1;
        }
        return lists1;
    }
	/**
	 * Merges entries that share a dish id into printList, then sums totalprice from the merged
	 * quantities.
	 */
	private void printInit() {
		printList = new ArrayList<DishesBean>();
		for (int i = 0; i < bookList.size(); i++) {
			boolean containDish = false;
			for (int j = 0; j < printList.size(); j++) {
				// A match adds the quantity to the entry already in printList, which is the first
				// bookList object with that id, so that object's count changes too.
				if (bookList.get(i).getId() == printList.get(j).getId()) {
					int num = bookList.get(i).getNum();
					printList.get(j).setNum(printList.get(j).getNum() + num);
					containDish = true;
					break;
				}
			}
			if (!containDish) {
				printList.add(bookList.get(i));
			}
		}
		// Example: id 5 at 12.0 ordered twice, with counts 2 and 1, merges into one entry of 3 and
		// adds 36.0.
		for (int i = 0; i < printList.size(); i++) {
			double price = printList.get(i).getPrice();
			int num = printList.get(i).getNum();
			double sumprice = price * num;	
			totalprice+=sumprice;
			totaldis=totalprice;
		}
	}
	 private void initPrinters(){
		 finalPrinters=new ArrayList<String>();
		 SharedPreferences sharedata = getSharedPreferences("user",
					0);
			// Reads the keys printer1 to printer5 from the "user" preferences and keeps only
			// values that contain ':', so at most five printers.
			for (int i = 0; i < 5; i++) {
				String printer = "printer" + (i + 1);
				if (sharedata.getString(printer, null) != null
						&& sharedata.getString(printer, null)
								.contains(":")) {
						finalPrinters.add(sharedata.getString(printer, null));						
				}
			}
	 }
	 /**
	  * Called from handler after a successful settlement; all connecting and printing happens on a
	  * new thread so the sleeps do not block the UI.
	  */
	 private void forPrint(){
		 final SharedPreferences sharedata = this.getSharedPreferences("user", 0);
			printText=sharedata.getString("printertext", "小字体");
			sp = getSharedPreferences("kindofprint", 0);
			// Only "58" chooses the mBTService path; any other value, including the default "no",
			// uses the ZJ service.
			printKind=sp.getString("whatprint", "no");
			new Thread(new Runnable() {
				@Override
				public void run() {
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date now = new Date();
					String date = sDateFormat.format(now);
					// NOPRINT is sent but nothing returns, and the loops below then do nothing
					// because the list is empty.
					if(finalPrinters.size()==0){
						 Message msg=Message.obtain();
						 msg.what=NOPRINT;
						 handler.sendMessage(msg);	
					}
					
					// Each printer is connected, printed, given two seconds, then disconnected
					// before the next, because both paths share one Bluetooth service.
					if(printKind.equals("58")){
					for (int i = 0; i < finalPrinters.size(); i++) {
						connectPrinters(i);
						Log.e("12", "12");
						String result=printUtil.printHelper(SettleActivity.this, printList, restname, order_id, date, 
								num, table_num+"", printPhone, 
								printAddress,totalprice+"",disocunt_text.getText().toString(), realPay.getText().toString()+"",remark, printText);
						// A success reports its index, and handler acts only on the last one, so
						// the screen moves on after the final printer.
						if(!result.equals("error")){
							final Message msg = new Message();
							msg.what = PRINT;
							msg.arg1 = i;
							handler.sendMessage(msg);
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
							PrinterActivity.mBTService.DisConnected();
						}else if(i == finalPrinters.size() - 1){
							handler.sendMessage(Message.obtain(handler, PRINT, i, 0));
						}
					}
			        }else{
			        // Same order of steps as the "58" loop, with ZJprintHelper and
			        // ZJPrinterActivity.mService.
			        for (int i = 0; i < finalPrinters.size(); i++) {
						ZJconnectPrinters(i);
						Log.e("12", "12");
						String result=printUtil.ZJprintHelper(SettleActivity.this, printList, restname, order_id, date, 
								num, table_num+"", printPhone, 
								printAddress,totalprice+"",disocunt_text.getText().toString(), realPay.getText().toString()+"",remark, printText);
						if(!result.equals("error")){
							final Message msg = new Message();
							msg.what = PRINT;
							msg.arg1 = i;
							handler.sendMessage(msg);
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
							ZJPrinterActivity.mService.stop();
						}else if(i == finalPrinters.size() - 1){
							handler.sendMessage(Message.obtain(handler, PRINT, i, 0));
						}
					}
					
				}
				}
				
			}).start();
	 }
	 
	 /**
	  * Returns true only when the state reads 3 after the attempt; with a scan state of 0, or
	  * while a connect is in progress (state 2), it returns false without connecting.
	  */
	 public boolean connectPrinters(String address) {
			Log.e("2", "2");
			boolean IsOpen = false;
			if (!PrinterActivity.mBTService.IsOpen()) {
				
				PrinterActivity.mBTService.OpenDevice();
			}
			// The device is opened first if needed, because the scan state and connection calls
			// below use it.
			if (PrinterActivity.mBTService.GetScanState() != 0) {
				if (PrinterActivity.mBTService.getState() == 2) { // 正在连接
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

					// Waits on obj for at most two seconds so the connection can settle before the
					// state is read; an earlier notify on obj ends the wait sooner.
					synchronized (obj) {
						Log.e("here", "here");
						try {
							obj.wait(2000); // 最多等待2秒
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				    // Wakes any other thread waiting on obj.
				    synchronized (obj) {
					Log.e("there", "there");
					obj.notify(); // 唤醒
				}

				// The result reflects the state at this moment, so a connection finishing later
				// still returns false.
				if (PrinterActivity.mBTService.getState() == 3) { // 已连接
					IsOpen = true;
				}
				}
			}
			return IsOpen;
		}
	 //58 打印机连接，最多尝试四次
	 private void connectPrinters(int i){
		 // Retries every 3 seconds until the state is 3, which means connected, at most four
		 // times.
		 int k = 0;
		 do {
				PrinterActivity.mBTService.DisConnected();
				PrinterActivity.mBTService.ConnectToDevice(finalPrinters.get(i));
				k++;
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e1) {

					e1.printStackTrace();
				}
			} while (PrinterActivity.mBTService.getState() != 3 && k < 4);
	 }
	 
	 //更新餐单状态
	 protected int updateState(String order_id, String order_type,String check_type) {
			// Returns the server's Response.result_flag, or -1 when the reply is null or any step
			// throws.
			ActionService service = ActionService.getService();
			try {
				String ret = service.updateState(order_id, order_type,check_type);
				Log.v("ret", ret);
				// org.json is used here; a reply without Response or result_flag throws and gives
				// -1.
				if (ret != null) {
					org.json.JSONObject jsonObject = new org.json.JSONObject(ret);
					int result_flag = jsonObject.getJSONObject("Response").getInt("result_flag");
					return result_flag;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}
	 //ZJ58 打印机连接
	 private void ZJconnectPrinters(int i){
		 // Created once with mHandler, and reused by later calls and by forPrint's stop() after
		 // each print.
		 if(ZJPrinterActivity.mService==null){
				ZJPrinterActivity.mService = new BluetoothService(SettleActivity.this, mHandler);
			}
			// stop() clears any previous connection before each attempt. The loop stops after four
			// attempts, just like connectPrinters(int).
			int k = 0;
			do {
				ZJPrinterActivity.mService.stop();
				// The configured MAC address is turned into a BluetoothDevice before connecting;
				// each attempt waits three seconds, so a printer that never connects costs about
				// twelve seconds.
				BluetoothDevice dev = ZJPrinterActivity.mService.getDevByMac(finalPrinters.get(i));
				ZJPrinterActivity.mService.connect(dev);
				k++;
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			} while (ZJPrinterActivity.mService.getState() != 3 && k < 4);
	 }
	 
	
}
