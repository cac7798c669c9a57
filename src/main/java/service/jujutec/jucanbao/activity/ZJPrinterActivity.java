/*
 * Lets the user manage Bluetooth receipt printers: switch the adapter on or off, scan and connect
 * through DeviceListActivity, list bonded devices, assign printers to five numbered slots and pick
 * a font size. Slot assignments and the font choice are kept in the "user" SharedPreferences under
 * keys such as "printer1", "printer1name" and "printertext", and initTextView reads them back into
 * the labels on start. Connection work goes through the static BluetoothService, which is built
 * with mHandler so its messages become toasts or log lines. A background thread keeps the status
 * label in step with the service state. Results from child screens return through
 * onActivityResult, keyed by the request codes declared below.
 */
package service.jujutec.jucanbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.zj.btsdk.BluetoothService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.adapter.OrderDishes_MyPopListViewAdapter;
import service.jujutec.jucanbao.net.ToastUtil;
import service.jujutec.jucanbao.orderdishessqlite.DishTypesDao;
import service.jujutec.jucanbao.util.ImageZoom;

/**
 * The class holds non-static Handler and Thread fields, and this annotation silences the lint
 * warning about a Handler keeping the activity referenced.
 */
@SuppressLint("HandlerLeak") 
public class ZJPrinterActivity extends Activity{

	private Button back;
	private Button ok;
	private Button cancle;
	private TextView text;
	
	private SharedPreferences pf;
	private String tag = "MainActivity";
	/**
	 * Request codes handed to startActivityForResult; onActivityResult switches on them to tell a
	 * scan-and-connect result, an enable-Bluetooth result and a per-slot printer result apart.
	 */
	private static final int REQUEST_CONNECT_DEVICE = 7;
	private static final int REQUEST_ENABLE_BT = 8;
	private static final int ONE_PRINT = 9;
	public static Handler mhandler;
	/**
	 * Public and static, so one service outlives this activity; onCreate builds it only while it
	 * is still null, so it stays bound to the handler of the instance that first created it.
	 */
	public static BluetoothService mService = null;
	/**
	 * Device resolved from the address of the last scan result, set in onActivityResult just
	 * before connecting.
	 */
	public static BluetoothDevice con_dev = null;
	private String address; 
	private TableRow controlButton;
	private TableRow checkButton;
	private TextView controlbutton;
	private ProgressDialog progressDialog = null;
	private Dialog dialog;
	private TableRow bt_matches; 
	private TextView tv_status;
	/**
	 * Written on the UI thread in onBackPressed and onDestroy and read by the polling thread,
	 * hence volatile so the loop sees the change.
	 */
	private volatile boolean tvFlag = true;
	private Thread tv_update;
	private Thread bt_update = null;
	private TableRow bt_scan;
	private TableRow bt_disconnect;
	private TableRow printText;
	private ListView listRemark;
	private LinearLayout layoutscan;
	private boolean updateflag = true;
	private OrderDishes_MyPopListViewAdapter popAdapter;
	private TableRow print1,print2,print3,print4,print5;
	private String whichText;
	private TextView tv1,tv2,tv3,tv4,tv5;
	private DishTypesDao dishtypesdao = new DishTypesDao();
	private List<String> dishtypes = new ArrayList<String>();
	private Dialog changeDialog;
	private ListView deviceList;
	private Set<BluetoothDevice> devices;
	private ImageView open_blue_iv;
	private ImageView check_blue_iv;
	private ImageView scanf_blue_iv;
	private ImageView close_junction_iv;
	private ImageView font_size_iv;
	private ImageView print_1_iv;
	private ImageView print_2_iv;
	private ImageView print_3_iv;
	private ImageView print_4_iv;
	private ImageView print_5_iv;
	
	/**
	 * Null on hardware without Bluetooth; the click handlers that use it check for null before
	 * calling into it.
	 */
	BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter() ;

	/**
	 * Handler ,获取Service 传回来的连接状态
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint({ "HandlerLeak", "HandlerLeak" })
		public void handleMessage(Message msg) {
			// what 5 and 6 only raise toasts; what 1 carries a BluetoothService state in arg1, and
			// only STATE_CONNECTED reaches the user while the other states go to the log; any
			// other what value is ignored.
			switch (msg.what) {
			case 5:
				Toast.makeText(getApplicationContext(), "蓝牙已断开连接",
						Toast.LENGTH_SHORT).show();
				break;
			case 6:
				Toast.makeText(getApplicationContext(), "无法连接设备",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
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
	// 搜索完响应
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// The scan screen returns the chosen MAC address as an extra; the device is looked up
		// through the service and then handed to connect().
		case REQUEST_CONNECT_DEVICE:
			if (resultCode == Activity.RESULT_OK) {
				// 得到蓝牙的地址
				address = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				// 连接设备
				
				con_dev = mService.getDevByMac(address);
				mService.connect(con_dev);
			}
			break;

		// A refused request only shows a toast and leaves the button label as it was; the return
		// just skips the break.
		case REQUEST_ENABLE_BT:
			// 蓝牙已被打开
			if (resultCode == Activity.RESULT_OK) {
				Toast.makeText(this, "蓝牙打开成功", Toast.LENGTH_LONG).show();
				controlbutton.setText("关闭蓝牙");
			}
			// 取消打开蓝牙
			else {
				Toast.makeText(this, "取消打开蓝牙", Toast.LENGTH_LONG).show();
				return;
			}
			break;
		// The slot number sent in "printnumber" comes back in the result and picks which of the
		// five labels shows the address; a value outside "1" to "5" changes nothing, and the
		// result must carry the extra because equals is called on it.
		case ONE_PRINT:
			if (resultCode == Activity.RESULT_OK) {
				address = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				 whichText = data.getExtras().getString("printnumber");
				     if (whichText.equals("1")){
						tv1.setText("第一台打印机"+address);
				    }		
					else if (whichText.equals("2")){
						tv2.setText("第二台打印机"+address);
				    }
					else if (whichText.equals("3")){
						tv3.setText("第三台打印机"+address);
				    }
					else if (whichText.equals("4")){
						tv4.setText("第四台打印机"+address);
				    }
					else if (whichText.equals("5")){
						tv5.setText("第五台打印机"+address);
				    }
			}
			 break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_printer);
		// Only the first visit builds the service; later instances reuse the static one.
		if (mService == null)
			mService = new BluetoothService(this, mHandler);
		
		// res_id must be present as a decimal string, since Integer.parseInt throws on null or
		// non-numeric input; the category list then reads "全部", the DishTypesDao entries for that
		// id, and "其他全部", each wrapped as an unchecked item map.
		String res_id = getIntent().getStringExtra("res_id");
		dishtypes.add("全部");
		dishtypes.addAll(dishtypesdao.getAll(this, Integer.parseInt(res_id)));
		dishtypes.add("其他全部");
		mRemarksArrayList = new ArrayList<HashMap<String,Object>>();
		for(int i = 0; i < dishtypes.size(); i++){
			HashMap<String,Object> map = new HashMap<String, Object>();
			map.put("item_text", dishtypes.get(i));
			map.put("item_check", false);
			mRemarksArrayList.add(map);
		}
		// The font choices get the same item_text/item_check maps, which the popup adapter in
		// showTextRemark renders and toggles.
		textSizeList.add("大字体");
		textSizeList.add("小字体");
		mRemarksTextArrayList = new ArrayList<HashMap<String,Object>>();
		for(int i = 0; i < textSizeList.size(); i++){
			HashMap<String,Object> mapText = new HashMap<String, Object>();
			mapText.put("item_text", textSizeList.get(i));
			mapText.put("item_check", false);
			mRemarksTextArrayList.add(mapText);
		}
		// initTextView must run before any result or click handler touches tv1 to tv5 or text;
		// initDialog runs after the lv_device lookup, so deviceList ends up as the dialog's list,
		// which is where the item listener below is attached.
		initPrintButton();
		initTextView();
		deviceList = (ListView)findViewById(R.id.lv_device);
		initDialog();
		// This adapter is a static field of DeviceListActivity used by both screens; it is made
		// here only if it does not exist yet.
		if (DeviceListActivity.mPairedDevicesArrayAdapter == null)
			DeviceListActivity.mPairedDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
		back = (Button) findViewById(R.id.btn_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_disconnect = (TableRow) findViewById(R.id.bt_disconnect);
		bt_disconnect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// stop() is called only while connected, so a press while connecting or idle does
				// nothing.
				if (mService.getState() == BluetoothService.STATE_CONNECTED)
					mService.stop();
			}
		});
		checkButton = (TableRow)findViewById(R.id.bt_check);
		checkButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapter != null) {
					ToastUtil.makeShortText(ZJPrinterActivity.this, "有蓝牙设备");
				}else 
				ToastUtil.makeShortText(ZJPrinterActivity.this, "没有蓝牙设备");
			}
		});	
		//开启关闭蓝牙按钮
		controlButton = (TableRow) findViewById(R.id.bt_openclose);
		controlbutton = (TextView)findViewById(R.id.controlbutton);
		// The label starts from the adapter's current state so it is right before any click.
		if(adapter != null && adapter.isEnabled()){
			controlbutton.setText("关闭蓝牙");
		}
		// Enabling goes through the system request screen and finishes in onActivityResult under
		// REQUEST_ENABLE_BT; disabling is done directly, so the label is switched right away.
		controlButton.setOnClickListener(new OnClickListener() {
		@Override			
			public void onClick(View v) {
				// 如果蓝牙服务不可用则提示
				if (adapter == null) {
					ToastUtil.makeShortText(ZJPrinterActivity.this, "没有蓝牙设备");
				} else if (adapter.isEnabled() == false) {
					// 蓝牙未打开,进行提示
					Intent mIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(mIntent, REQUEST_ENABLE_BT);
				} else {
					// 如果蓝牙服务可用则关闭
					adapter.disable();	
					controlbutton.setText("打开蓝牙");
				}
			}
		});
		//测试蓝牙的连接
		bt_update = new Thread() {
			@Override
			public void run() {
				
			}
		};
		bt_update.start();
		// 获取配对按钮
		bt_matches = (TableRow)findViewById(R.id.bt_matches);
		// 配对按钮响应
		bt_matches.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
					// A null tag sends item clicks to the branch that only logs; a tag holding a
					// slot number would instead store the clicked printer for that slot.
					deviceList.setTag(null);
					deviceList.setAdapter(DeviceListActivity.mPairedDevicesArrayAdapter);
					// The adapter is static and keeps entries from the previous opening, so it is
					// emptied before being refilled.
					DeviceListActivity.mPairedDevicesArrayAdapter.clear();

					if (adapter == null) {
						ToastUtil.makeShortText(ZJPrinterActivity.this, "没有蓝牙设备");
						return;
					}
					// 如果有配对
					devices = adapter.getBondedDevices();
					// With no bonded devices the list holds only the str_nomatched text and no
					// cancel entry.
					if (devices.size() > 0) {
						// Each entry is "name\naddress" so the item handler can cut the address
						// off the end; the cancel entry comes after all devices.
						for (BluetoothDevice device : devices) {
							DeviceListActivity.mPairedDevicesArrayAdapter.add(device
									.getName() + "\n" + device.getAddress());
						}
						DeviceListActivity.mPairedDevicesArrayAdapter.add("取消打印机");
					} else {
						String noDevices = getResources().getString(
								R.string.str_nomatched);
						DeviceListActivity.mPairedDevicesArrayAdapter
								.add(noDevices);
					}
					dialog.show();
			}
		});
		/**
		 *  得到扫描按钮
		 *  搜索设备
		 */
		bt_scan = (TableRow) findViewById(R.id.bt_scan);
		bt_scan.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Any current connection is stopped before scanning; the picked device comes back
				// under REQUEST_CONNECT_DEVICE and is connected there.
				mService.stop();
				Intent serverIntent = new Intent(ZJPrinterActivity.this,
						DeviceListActivity.class);
				serverIntent.putExtra("operation", "搜索打印机");
				startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
			}
		});
		deviceList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) { 
				// Get the device MAC address, which is the last 17 chars in the
				// View
				String info = ((TextView) view).getText().toString();
				// The cancel entry clears the slot named by the list tag, both its saved keys and
				// its label, then closes the dialog; with no tag it does nothing.
				if (info.equals("取消打印机")) {
					Object obTag = parent.getTag();
					if (obTag != null) {
						String tag = obTag.toString();
						delePrinter(tag);
						freshResult(tag, null);
						dialog.dismiss();
					}
				} else {
					// For "Printer\n00:11:22:33:44:55" the address is "00:11:22:33:44:55" and the
					// name is "Printer\n", trailing newline included.
					String address = info.substring(info.length() - 17);
					String name = info.substring(0, info.length() - 17);
					Object obTag = parent.getTag();
					if (obTag != null) {
						Log.e("here", "here");
						String tag = obTag.toString();
						// recordPrinter saves address and name under the slot, then freshResult
						// shows the address, not the name, on the slot label.
						recordPrinter(tag, address,name);
						Toast.makeText(ZJPrinterActivity.this, "设置成功", Toast.LENGTH_SHORT)
								.show();
						freshResult(tag,address);
						dialog.dismiss();
					} else {
						// Without a tag nothing is connected here; the state and address are only
						// logged.
						if (mService.getState() == BluetoothService.STATE_CONNECTING) {
							Log.e("tag", "已连接");
						} else {
							Log.e("address", address);
							if (mService != null)
								Log.e("mBTService", "hasValue");
							else
								Log.e("mBTService", "null");
						}
					}
				}
			}
		});

		/***** 初始化狀態 *****/
		tv_status = (TextView) findViewById(R.id.tv_status);

		/***** 開啟thread, 讓狀態一直更新 *****/
		tv_update = new Thread() {
			// Polls the service every 200 ms and posts the label update to the UI thread. The loop
			// ends only when tvFlag is cleared in onBackPressed or onDestroy.
			public void run() {
				// Each pass posts to the UI thread because tv_status may only be changed there; if
				// tvFlag is cleared during the sleep, one more post still runs before the loop
				// exits.
				while (tvFlag == true) {
					try {
						Thread.sleep(200); // 200ms
					} catch (InterruptedException e) {
						// An interrupt is only logged and the loop goes on; only tvFlag ends it.
						e.printStackTrace();
					}
					tv_status.post(new Runnable() {
						public void run() {
							if (mService != null) {
								if (mService.getState() == BluetoothService.STATE_CONNECTED) {
									tv_status
											.setText(getResources().getString(
													R.string.str_connected));

								} else if (mService.getState() == BluetoothService.STATE_CONNECTING) {
									tv_status
											.setText(getResources().getString(
													R.string.str_connecting));

								} else {
									tv_status
											.setText(getResources().getString(
													R.string.str_disconnected));

								}
							}
						}
					});
				}
			}
		};
		tv_update.start();
		}
	// 缩放
	public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
		Bitmap BitmapOrg = bitmap;
		int width = BitmapOrg.getWidth();
		int height = BitmapOrg.getHeight();
		int newWidth = w;
		int newHeight = h;

		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleWidth);

		Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,
				height, matrix, true);
		return resizedBitmap;
	}
	
	@Override
	public void onBackPressed() {
		// Clearing tvFlag is what lets the polling thread finish; dropping the thread reference
		// does not stop a thread on its own.
		if (bt_update != null) {
			updateflag = false;
			bt_update = null;
		}
		if (tv_update != null) {
			tvFlag = false;
			tv_update = null;
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		// The on-screen back button calls finish() directly and skips onBackPressed, so the poller
		// is stopped here as well.
		tvFlag = false;
		super.onDestroy();
	}
	
	//对话框的初始化
	public  void initDialog() {
		// One dialog per activity, reused each time the bonded-devices row is pressed; the scan
		// section is hidden so it shows only the list, and deviceList is reassigned to the
		// dialog's list view, replacing the one found in onCreate.
		dialog = new Dialog(this, R.style.MyDialog);
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.dialog_add_printer, null);
		layoutscan = (LinearLayout)dialogView.findViewById(R.id.layoutscan);
		layoutscan.setVisibility(View.GONE);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设备搜索列表
		deviceList =(ListView) dialogView
				.findViewById(R.id.lv_device);
		dialog.addContentView(dialogView, params);
	}
	public void initPrintButton(){
			// The font row opens the single-choice popup built in showTextRemark.
			printText = (TableRow)findViewById(R.id.printText);
			printText.setOnClickListener(new OnClickListener() {		
				public void onClick(View v) {
					//设定dialog中的listview
					showTextRemark();	
				}
			});
		// Each slot row opens DeviceListActivity with its slot number; the number is read back
		// from the result under ONE_PRINT to choose the label to update.
		print1 = (TableRow)findViewById(R.id.print1);
		print1.setOnClickListener(new OnClickListener() {		
			public void onClick(View v) {
				Intent i = new Intent(ZJPrinterActivity.this,DeviceListActivity.class);
				i.putExtra("operation", "取消打印机");
				i.putExtra("printnumber", "1");
				startActivityForResult(i, ONE_PRINT);
				}
		});
		print2 = (TableRow)findViewById(R.id.print2);
		print2.setOnClickListener(new OnClickListener() {		
			public void onClick(View v) {
				Intent i = new Intent(ZJPrinterActivity.this,DeviceListActivity.class);
				i.putExtra("operation", "取消打印机");
				i.putExtra("printnumber", "2");
				startActivityForResult(i, ONE_PRINT);
				}
		});
		print3 = (TableRow)findViewById(R.id.print3);
		print3.setOnClickListener(new OnClickListener() {		
			public void onClick(View v) {
				Intent i = new Intent(ZJPrinterActivity.this,DeviceListActivity.class);
				i.putExtra("operation", "取消打印机");
				i.putExtra("printnumber", "3");
				startActivityForResult(i, ONE_PRINT);
				}
		});
		print4 = (TableRow)findViewById(R.id.print4);
		print4.setOnClickListener(new OnClickListener() {		
			public void onClick(View v) {
				Intent i = new Intent(ZJPrinterActivity.this,DeviceListActivity.class);
				i.putExtra("operation", "取消打印机");
				i.putExtra("printnumber", "4");
				startActivityForResult(i, ONE_PRINT);
				}
		});
		print5 = (TableRow)findViewById(R.id.print5);
		print5.setOnClickListener(new OnClickListener() {		
			public void onClick(View v) {
				Intent i = new Intent(ZJPrinterActivity.this,DeviceListActivity.class);
				i.putExtra("operation", "取消打印机");
				i.putExtra("printnumber", "5");
				startActivityForResult(i, ONE_PRINT);
				}
		});
	}
	/**
	 * 存储打印机对应的地址
	 * @param printNumber 第几台打印机
	 * @param address 打印机地址
	 */
	private void recordPrinter(String printNumber,String address,String name) {
		//1.得到SharePreferences对象
		pf = getSharedPreferences("user", Context.MODE_APPEND);
		//2.得到编辑器
    	SharedPreferences.Editor ed = pf.edit();
		//3.編輯資料
    	ed.putString("printer"+printNumber, address);
    	// Slot N keeps its MAC under "printerN" and the device name under "printerNname"; commit
    	// writes synchronously, so the log line reads back the new address.
    	ed.putString("printer"+printNumber+"name", name);
		//4.提交資料
		ed.commit();
		Log.e("pf", pf.getString("printer"+printNumber, null));
	}
	/**
	 * 取消对应的打印机地址
	 * @param printNumber
	 */
	private void delePrinter(String printNumber){
		//1.得到SharePreferences对象
		pf = getSharedPreferences("user", Context.MODE_APPEND);
		//2.得到编辑器
    	SharedPreferences.Editor ed = pf.edit();
    	//3.编辑数据
    	ed.remove("printer"+printNumber);
    	// With both keys removed, initTextView shows only the slot title on the next start.
    	ed.remove("printer"+printNumber+"name");
    	//4.提交数据
    	ed.commit();
	}
	/**
	 * 取消对应的打印机类别分配
	 */
	private void deleKind(String printNumber){
		SharedPreferences pf = getSharedPreferences("user",  Context.MODE_APPEND);
		SharedPreferences.Editor ed = pf.edit();
		// A slot's category assignment lives under "printerNkind", apart from its address keys.
		ed.remove("printer"+printNumber+"kind");
		ed.commit();
	}
	//初始化textview;
	private void initTextView(){
		// Missing slots read as an empty string, so the label keeps only its layout text; a
		// missing font choice shows "字体", the same text cancel restores.
		pf = getSharedPreferences("user", Activity.MODE_PRIVATE);
		String printer1 = pf.getString("printer1", "");
		String printer2 = pf.getString("printer2", "");
		String printer3 = pf.getString("printer3", "");
		String printer4 = pf.getString("printer4", "");
		String printer5 = pf.getString("printer5", "");
		String textsp = pf.getString("printertext", "字体");
		text = (TextView) findViewById(R.id.text_size);
		tv1 = (TextView)findViewById(R.id.tvprint1);
		tv2 = (TextView)findViewById(R.id.tvprint2);
		tv3 = (TextView)findViewById(R.id.tvprint3);
		tv4 = (TextView)findViewById(R.id.tvprint4);
		tv5 = (TextView)findViewById(R.id.tvprint5);
		// The stored address is appended to the layout text rather than replacing it, so each
		// label reads as its slot title followed by the address.
		tv1.setText(tv1.getText()+printer1);
		tv2.setText(tv2.getText()+printer2);
		tv3.setText(tv3.getText()+printer3);
		tv4.setText(tv4.getText()+printer4);
		tv5.setText(tv5.getText()+printer5);
		text.setText(textsp);
		open_blue_iv = (ImageView)findViewById(R.id.open_blue_iv);
		check_blue_iv = (ImageView)findViewById(R.id.check_blue_iv);
		scanf_blue_iv = (ImageView)findViewById(R.id.scanf_blue_iv);
		close_junction_iv = (ImageView)findViewById(R.id.close_junction_iv);
		font_size_iv = (ImageView)findViewById(R.id.font_size_iv);
		print_1_iv = (ImageView)findViewById(R.id.print_1_iv);
		print_2_iv = (ImageView)findViewById(R.id.print_2_iv);
		print_3_iv = (ImageView)findViewById(R.id.print_3_iv);
		print_4_iv = (ImageView)findViewById(R.id.print_4_iv);
		print_5_iv = (ImageView)findViewById(R.id.print_5_iv);
		// Each icon is decoded and scaled to 32 by 32 pixels by ImageZoom; one printer bitmap is
		// shared by all five slot rows.
		Bitmap bm = ImageZoom.resizeImage(BitmapFactory.decodeResource(getResources(), R.drawable.check_bluetooth), 32, 32);
		check_blue_iv.setImageBitmap(bm);
		Bitmap bm1 = ImageZoom.resizeImage(BitmapFactory.decodeResource(getResources(), R.drawable.open_bluetooth), 32, 32);
		open_blue_iv.setImageBitmap(bm1);
		Bitmap bm2 = ImageZoom.resizeImage(BitmapFactory.decodeResource(getResources(), R.drawable.scanning_device), 32, 32);
		scanf_blue_iv.setImageBitmap(bm2);
		Bitmap bm3 = ImageZoom.resizeImage(BitmapFactory.decodeResource(getResources(), R.drawable.close_junction), 32, 32);
		close_junction_iv.setImageBitmap(bm3);
		Bitmap bm4 = ImageZoom.resizeImage(BitmapFactory.decodeResource(getResources(), R.drawable.font_size), 32, 32);
		font_size_iv.setImageBitmap(bm4);
		Bitmap bm5 = ImageZoom.resizeImage(BitmapFactory.decodeResource(getResources(), R.drawable.printer), 32, 32);
		print_1_iv.setImageBitmap(bm5);
		print_2_iv.setImageBitmap(bm5);
		print_3_iv.setImageBitmap(bm5);
		print_4_iv.setImageBitmap(bm5);
		print_5_iv.setImageBitmap(bm5);
	}
	private void freshResult(String tag,String name){
		// tag is the slot number as a string; a null name, passed after a slot is cleared, leaves
		// only the title, and a tag outside "1" to "5" changes nothing.
		if(tag.equals("1")){
			if (name == null) {
				tv1.setText("第一台打印机");
			}else 
				tv1.setText("第一台打印机" + name);
		}else if(tag.equals("2")){
			if (name == null) {
				tv2.setText("第二台打印机");
			}else 
				tv2.setText("第二台打印机" + name);
		}else if(tag.equals("3")){
			if (name == null) {
				tv3.setText("第三台打印机");
			}else 
				tv3.setText("第三台打印机" + name);
		}else if(tag.equals("4")){
			if (name == null) {
				tv4.setText("第四台打印机");
			}else 
				tv4.setText("第四台打印机" + name);
		}else if(tag.equals("5")){
			if (name == null) {
				tv5.setText("第五台打印机");
			}else 
				tv5.setText("第五台打印机" + name);
		}
	}
	
	/**
	 * Item maps for the popup adapter: "item_text" holds the label and "item_check" a Boolean, and
	 * the casts in showTextRemark rely on every map having both keys.
	 */
	private List<HashMap<String,Object>> mRemarksArrayList;
	private  List<HashMap<String,Object>> mRemarksTextArrayList;
	
	private List<String> textSizeList = new ArrayList<String>();
	/**
	 * Text of the checked font item, rebuilt on each click; it outlives the dialog, so pressing OK
	 * without a click saves the last value, which starts empty.
	 */
	private StringBuffer textRemarks = new StringBuffer();
	private void showTextRemark(){
		// A new dialog is built on every call, and the dismiss listener drops the field so the OK
		// and cancel handlers skip dismissing a dialog that is already gone.
		changeDialog = new Dialog(ZJPrinterActivity.this);
		changeDialog.setOnDismissListener(new Dialog.OnDismissListener() {
			public void onDismiss(DialogInterface dialogInterface) {
					changeDialog.dismiss();
					changeDialog = null;
			}
		});
			changeDialog.show();
			changeDialog.setCanceledOnTouchOutside(true);
			// Content and size are applied after show(); the window takes 80% of the screen width
			// and 70% of its height, so a 1080 by 1920 screen gives 864 by 1344.
			Window window = changeDialog.getWindow();
			window.setBackgroundDrawable(new ColorDrawable(0));
			window.setContentView(R.layout.orderdishes_popwindow_lstview);
			WindowManager.LayoutParams lp = window.getAttributes();
			// 获取屏幕信息
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			int screenWidth = dm.widthPixels;
			int screenHeigh = dm.heightPixels;
			lp.width = (int) (screenWidth * 0.8);
			lp.height = (int) (screenHeigh * 0.7);
			lp.alpha = 1.0f;// 设置本身透明度
			window.setAttributes(lp);
			listRemark = (ListView) window.findViewById(R.id.pop_lstview);
			ok = (Button) window.findViewById(R.id.pop_btn_ok);
			cancle = (Button) window.findViewById(R.id.pop_btn_cancle);
			TextView popTitle = (TextView)window.findViewById(R.id.pop_title);
			popTitle.setText("选择的分类");
			popAdapter = new OrderDishes_MyPopListViewAdapter(this, mRemarksTextArrayList);
			listRemark.setAdapter(popAdapter);
			listRemark.setOnItemClickListener(new OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					HashMap<String,Object> map = mRemarksTextArrayList.get(position);
					//把其他点删掉
					for(int i = 0;i<mRemarksTextArrayList.size();i++){
						HashMap<String,Object> tempmap = mRemarksTextArrayList.get(i);
						tempmap.put("item_check", false);
					}
					if((Boolean)map.get("item_check")){
						map.put("item_check", false);
					}else{
						map.put("item_check", true);
					}
					mRemarksTextArrayList.set(position, map);
					textRemarks = new StringBuffer();
					// With one item checked, textRemarks ends up as exactly that label, for
					// example "大字体".
					for(int i = 0; i< mRemarksTextArrayList.size();i++){
						HashMap<String,Object> tempmap = mRemarksTextArrayList.get(i);
						if((Boolean)tempmap.get("item_check")){
							textRemarks.append(tempmap.get("item_text"));
						}
					}
					popAdapter.notifyDataSetChanged();
					}
				});
			ok.setOnClickListener(new OnClickListener() {
					private Editor ed;
					@Override
					public void onClick(View v) {
						// The choice is shown at once and saved as "printertext", the key
						// initTextView reads on the next start.
						pf = getSharedPreferences("user",Activity.MODE_PRIVATE);
						ed = pf.edit();
						text.setText(textRemarks.toString());
						ed.putString("printertext",textRemarks.toString());
						ed.commit();
					if(changeDialog != null){
						changeDialog.dismiss();
					}
			
				}
			});
			cancle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel unchecks every item, restores the default label and removes the
						// saved key, so the next start also shows "字体".
						textRemarks = new StringBuffer();
						for(int i = 0; i< mRemarksTextArrayList.size();i++){
							HashMap<String,Object> tempmap = mRemarksTextArrayList.get(i);
							if((Boolean)tempmap.get("item_check")){
								tempmap.put("item_check", false);
							}
							mRemarksTextArrayList.set(i, tempmap);
						}
						text.setText("字体");
						deleText();
						if(changeDialog != null){
							changeDialog.dismiss();
						}
				}
			});	
	}
	/**
	 * Removes only "printertext"; the slot keys in the same preferences file stay as they are.
	 */
	private void deleText(){
		//1.得到SharePreferences对象
		pf = getSharedPreferences("user", Context.MODE_APPEND);
		//2.得到编辑器
    	SharedPreferences.Editor ed = pf.edit();
    	//3.编辑数据
    	ed.remove("printertext");
    	//4.提交数据
    	ed.commit();
	}
}
