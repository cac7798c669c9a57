/*
 * Builds two row lists: bonded devices are listed once in onCreate, and unbonded devices arrive
 * through mReceiver while a discovery runs. Both lists share mDeviceClickListener. It cuts the
 * address out of the clicked row's text, updates or clears the slot's preferences, and returns the
 * result. The receiver registered in onCreate is unregistered in onDestroy, so those two calls
 * must stay paired. A back press before any click leaves the result canceled.
 */
package service.jujutec.jucanbao.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import service.jujutec.jucanbao.R;

/**
 * Lists paired and discovered Bluetooth devices and returns the chosen address in
 * EXTRA_DEVICE_ADDRESS. Started for a printer slot ("printnumber" 1 to 5), it also stores the
 * choice as "user" printerN and printerNname, or removes both for "取消打印机", and echoes
 * "printnumber" back.
 */
public class DeviceListActivity extends Activity {

	/**
	 * Key of the chosen address in the result. PrinterActivity reads it back in onActivityResult.
	 */
	public static String EXTRA_DEVICE_ADDRESS = "device_address";
	/**
	 * Static, so each onCreate replaces it with a fresh adapter bound to the new activity.
	 */
	public static ArrayAdapter<String> mPairedDevicesArrayAdapter;

	private ArrayAdapter<String> mNewDevicesArrayAdapter;
	private BluetoothAdapter mBtAdapter;
	/**
	 * Slot string "1" to "5". It is null when the caller passed none, as the scan button of
	 * PrinterActivity does, and then a device click stores nothing.
	 */
	private String printnumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		// Set before anything else, so leaving without a click reports RESULT_CANCELED.
		setResult(Activity.RESULT_CANCELED);
		printnumber = getIntent().getStringExtra("printnumber");
		String operation = getIntent().getStringExtra("operation");

		mPairedDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
		mNewDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
		ListView pairedListView = (ListView) findViewById(R.id.paired_devices);
		pairedListView.setAdapter(mPairedDevicesArrayAdapter);
		pairedListView.setOnItemClickListener(mDeviceClickListener);
		ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
		newDevicesListView.setAdapter(mNewDevicesArrayAdapter);
		newDevicesListView.setOnItemClickListener(mDeviceClickListener);
		findViewById(R.id.button_scan).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				doDiscovery();
			}
		});

		// The receiver is registered before doDiscovery can run below, so no ACTION_FOUND
		// broadcast of that scan is missed.
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(mReceiver, filter);

		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		for (BluetoothDevice device : mBtAdapter.getBondedDevices()) {
			mPairedDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
		}
		if (mPairedDevicesArrayAdapter.getCount() == 0)
			mPairedDevicesArrayAdapter.add(getString(R.string.none_paired));
		// This extra row exists only in cancel mode. Clicking it removes the slot's preferences
		// and returns an empty address.
		if ("取消打印机".equals(operation))
			mPairedDevicesArrayAdapter.add("取消打印机");
		if ("搜索打印机".equals(operation))
			doDiscovery();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBtAdapter.cancelDiscovery();
		unregisterReceiver(mReceiver);
	}

	/**
	 * Clears earlier finds and restarts discovery. A scan already running is cancelled first so
	 * that startDiscovery begins a new one.
	 */
	private void doDiscovery() {
		setTitle(R.string.scanning);
		findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);
		mNewDevicesArrayAdapter.clear();
		if (mBtAdapter.isDiscovering())
			mBtAdapter.cancelDiscovery();
		mBtAdapter.startDiscovery();
	}

	private OnItemClickListener mDeviceClickListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			mBtAdapter.cancelDiscovery();
			String info = ((TextView) v).getText().toString();
			String address = "";
			SharedPreferences.Editor ed = getSharedPreferences("user", MODE_PRIVATE).edit();
			if (info.equals("取消打印机")) {
				ed.remove("printer" + printnumber);
				ed.remove("printer" + printnumber + "name");
			} else {
				// A row must end in a 17-character MAC text. Shorter rows are ignored and the list
				// stays open.
				if (info.length() < 17)
					return;
				// Rows are name + "\n" + address. For "Printer\n00:11:22:33:44:55" the address is
				// "00:11:22:33:44:55", and the name is "Printer" once trim drops the newline.
				address = info.substring(info.length() - 17);
				if (printnumber != null) {
					ed.putString("printer" + printnumber, address);
					ed.putString("printer" + printnumber + "name", info.substring(0, info.length() - 17).trim());
				}
			}
			// Commits even when nothing was put, for example when printnumber is null.
			ed.commit();
			Intent intent = new Intent();
			intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
			intent.putExtra("printnumber", printnumber);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Bonded devices already appear in the paired list, so only unbonded ones are
				// added here.
				if (device.getBondState() != BluetoothDevice.BOND_BONDED)
					mNewDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
				setTitle(R.string.select_device);
				if (mNewDevicesArrayAdapter.getCount() == 0)
					mNewDevicesArrayAdapter.add(getString(R.string.none_found));
			}
		}
	};
}
