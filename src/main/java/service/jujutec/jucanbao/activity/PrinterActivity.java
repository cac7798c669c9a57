/*
 * Five slot rows each open DeviceListActivity in cancel mode with their slot number under
 * ONE_PRINT, and the result relabels that row. The scan button opens discovery under
 * REQUEST_CONNECT_DEVICE, and the returned address is connected through mBTService. Paired devices
 * can also be listed here and clicked to connect. While resumed, statusUpdate reads the service
 * state every 200 ms. mBTService is static and created only when null, so it outlives this
 * activity and keeps the first activity and handler it was given.
 */
package service.jujutec.jucanbao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.util.BlueToothService;

/**
 * 58 mm twin of ZJPrinterActivity: the same screen and the same "user" preferences (printer1 to
 * printer5, printertext), driven through the shared BlueToothService.
 */
public class PrinterActivity extends Activity {

	/**
	 * Request codes that onActivityResult uses to tell a connection pick from a slot change.
	 */
	private static final int REQUEST_CONNECT_DEVICE = 7;
	private static final int ONE_PRINT = 9;
	/**
	 * Indexed by slot number minus one. Each entry prefixes that row's text.
	 */
	private static final String[] LABELS = { "第一台打印机", "第二台打印机", "第三台打印机", "第四台打印机", "第五台打印机" };
	private static final String[] TEXT_SIZES = { "大字体", "小字体" };

	public static BlueToothService mBTService = null;

	private TextView[] tvPrint = new TextView[5];
	private TextView controlbutton;
	private TextView tv_status;
	private TextView text;
	private ListView deviceList;
	private ArrayAdapter<String> pairedAdapter;
	private SharedPreferences pf;
	private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private Handler mHandler = new Handler();

	private Runnable statusUpdate = new Runnable() {
		public void run() {
			// State 3 is shown as connected and 2 as connecting; any other value is shown as
			// disconnected.
			if (mBTService.getState() == 3) {
				tv_status.setText(R.string.str_connected);
			} else if (mBTService.getState() == 2) {
				tv_status.setText(R.string.str_connecting);
			} else {
				tv_status.setText(R.string.str_disconnected);
			}
			// Reschedules itself. It runs until onPause removes it.
			mHandler.postDelayed(this, 200);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_printer);
		if (mBTService == null)
			mBTService = new BlueToothService(this, mHandler);
		pf = getSharedPreferences("user", MODE_PRIVATE);
		int[] rows = { R.id.print1, R.id.print2, R.id.print3, R.id.print4, R.id.print5 };
		int[] labels = { R.id.tvprint1, R.id.tvprint2, R.id.tvprint3, R.id.tvprint4, R.id.tvprint5 };
		for (int i = 0; i < 5; i++) {
			// Final per-row copy of the slot number "1" to "5", captured by the row's click
			// listener.
			final String number = String.valueOf(i + 1);
			tvPrint[i] = (TextView) findViewById(labels[i]);
			// Shows the label followed by the stored address, or the label alone when the slot is
			// unset.
			tvPrint[i].setText(LABELS[i] + pf.getString("printer" + number, ""));
			findViewById(rows[i]).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(PrinterActivity.this, DeviceListActivity.class);
					i.putExtra("operation", "取消打印机");
					i.putExtra("printnumber", number);
					startActivityForResult(i, ONE_PRINT);
				}
			});
		}
		text = (TextView) findViewById(R.id.text_size);
		// Shows "字体" when no size has been chosen or the choice was cleared.
		text.setText(pf.getString("printertext", "字体"));
		findViewById(R.id.printText).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showTextSize();
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.bt_check).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(PrinterActivity.this, adapter != null ? "有蓝牙设备" : "没有蓝牙设备",
						Toast.LENGTH_SHORT).show();
			}
		});
		controlbutton = (TextView) findViewById(R.id.controlbutton);
		// Reflects the state only at creation. Each click then flips the label itself.
		controlbutton.setText(mBTService.IsOpen() ? "关闭蓝牙" : "打开蓝牙");
		findViewById(R.id.bt_openclose).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mBTService.IsOpen()) {
					adapter.disable();
					controlbutton.setText("打开蓝牙");
				} else {
					mBTService.OpenDevice();
					controlbutton.setText("关闭蓝牙");
				}
			}
		});
		findViewById(R.id.bt_disconnect).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mBTService.getState() == 3)
					mBTService.DisConnected();
			}
		});
		findViewById(R.id.bt_scan).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Drops any current connection before the new device is picked.
				mBTService.DisConnected();
				Intent i = new Intent(PrinterActivity.this, DeviceListActivity.class);
				i.putExtra("operation", "搜索打印机");
				startActivityForResult(i, REQUEST_CONNECT_DEVICE);
			}
		});
		deviceList = (ListView) findViewById(R.id.lv_device);
		pairedAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
		deviceList.setAdapter(pairedAdapter);
		findViewById(R.id.bt_matches).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pairedAdapter.clear();
				for (BluetoothDevice device : adapter.getBondedDevices()) {
					pairedAdapter.add(device.getName() + "\n" + device.getAddress());
				}
				if (pairedAdapter.getCount() == 0)
					pairedAdapter.add(getString(R.string.str_nomatched));
			}
		});
		deviceList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String info = pairedAdapter.getItem(position);
				// Uses the same name + "\n" + address row format as DeviceListActivity.
				// Placeholder rows too short to hold an address do nothing.
				if (info.length() >= 17)
					connect(info.substring(info.length() - 17));
			}
		});
		tv_status = (TextView) findViewById(R.id.tv_status);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Polling of the status runs only between onResume and onPause.
		mHandler.post(statusUpdate);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeCallbacks(statusUpdate);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled picks, such as a back press in the device list, are ignored.
		if (resultCode != RESULT_OK)
			return;
		String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
		if (requestCode == REQUEST_CONNECT_DEVICE) {
			connect(address);
		} else if (requestCode == ONE_PRINT) {
			// Maps slot "1"..."5" to index 0...4, so "3" relabels tvPrint[2]. After a cancel the
			// address is empty and the row shows only its label.
			int index = Integer.parseInt(data.getExtras().getString("printnumber")) - 1;
			tvPrint[index].setText(LABELS[index] + address);
		}
	}

	private void connect(String address) {
		// Disconnects first, so at most one connection attempt is made.
		mBTService.DisConnected();
		mBTService.ConnectToDevice(address);
	}

	private void showTextSize() {
		new AlertDialog.Builder(this).setTitle("字体")
				.setItems(TEXT_SIZES, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Stores the label text itself as the setting.
						pf.edit().putString("printertext", TEXT_SIZES[which]).commit();
						text.setText(TEXT_SIZES[which]);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel removes the key, so the default "字体" applies from then on.
						pf.edit().remove("printertext").commit();
						text.setText("字体");
					}
				}).show();
	}
}
