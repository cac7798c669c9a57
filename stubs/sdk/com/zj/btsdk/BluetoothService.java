package com.zj.btsdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for the Zijiang Bluetooth printer SDK's BluetoothService: a printer it can reach is a
 * device that Android's BluetoothAdapter lists as bonded (paired). It reports state changes to the
 * app's Handler (what 1, arg1 = new state; what 6 = unable to connect) and keeps every byte
 * written while connected, per device address: getSentBytes(address).
 */
public class BluetoothService {
	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	private static final int MESSAGE_STATE_CHANGE = 1;
	private static final int MESSAGE_UNABLE_CONNECT = 6;

	private static final Map<String, ByteArrayOutputStream> SENT = new HashMap<String, ByteArrayOutputStream>();

	private final Handler handler;
	private BluetoothDevice device;
	private int state = STATE_NONE;

	public BluetoothService(Context context, Handler handler) {
		this.handler = handler;
	}

	public BluetoothDevice getDevByMac(String mac) {
		return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
	}

	public synchronized void connect(BluetoothDevice dev) {
		setState(STATE_CONNECTING);
		if (BluetoothAdapter.getDefaultAdapter().getBondedDevices().contains(dev)) {
			device = dev;
			setState(STATE_CONNECTED);
		} else {
			handler.sendEmptyMessage(MESSAGE_UNABLE_CONNECT);
			setState(STATE_NONE);
		}
	}

	public synchronized int getState() {
		return state;
	}

	public synchronized void stop() {
		device = null;
		setState(STATE_NONE);
	}

	public synchronized void write(byte[] out) {
		if (state != STATE_CONNECTED) {
			return;
		}
		synchronized (SENT) {
			ByteArrayOutputStream sent = SENT.get(device.getAddress());
			if (sent == null) {
				sent = new ByteArrayOutputStream();
				SENT.put(device.getAddress(), sent);
			}
			sent.write(out, 0, out.length);
		}
	}

	public void sendMessage(String message, String charset) {
		write(message.getBytes(Charset.forName(charset.length() == 0 ? "GBK" : charset)));
	}

	public static byte[] getSentBytes(String address) {
		synchronized (SENT) {
			ByteArrayOutputStream sent = SENT.get(address);
			return sent == null ? new byte[0] : sent.toByteArray();
		}
	}

	private void setState(int state) {
		this.state = state;
		handler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}
}
