/*
 * Keeps at most one RFCOMM socket. ConnectToDevice closes any previous socket, creates the new one
 * and connects it on its own thread. connected or connectFailed then act only if that socket is
 * still mSocket, so a late result from a replaced attempt is ignored. State changes run under the
 * object lock, and write sends only while connected.
 */
package service.jujutec.jucanbao.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Connection to the 58 mm Bluetooth printer over SPP. State 0 idle, 2 connecting, 3 connected; each
 * change goes to the Handler as what 1 with the state in arg1, a failed connect as arg1 5.
 */
public class BlueToothService {
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static final int MESSAGE_STATE_CHANGE = 1;
	private static final int CONNECT_FAILED = 5;
	private static final int STATE_NONE = 0;
	private static final int STATE_CONNECTING = 2;
	private static final int STATE_CONNECTED = 3;

	private BluetoothAdapter mAdapter;
	private Handler mHandler;
	private BluetoothSocket mSocket;
	private OutputStream mOutStream;
	private int mState = STATE_NONE;

	public BlueToothService(Context context, Handler handler) {
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		mHandler = handler;
	}

	public boolean IsOpen() {
		return mAdapter.isEnabled();
	}

	public void OpenDevice() {
		mAdapter.enable();
	}

	// 0 while a device scan is running, when callers do not connect
	public int GetScanState() {
		return mAdapter.isDiscovering() ? 0 : 1;
	}

	public synchronized int getState() {
		return mState;
	}

	public synchronized void ConnectToDevice(String address) {
		final BluetoothSocket socket;
		// An earlier socket is closed first, which also makes a connect still blocked on it fail;
		// connectFailed then ignores that failure because mSocket has moved on.
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mOutStream = null;
		}
		try {
			socket = mAdapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID);
		} catch (IOException e) {
			// Socket creation failed. Passing null matches the just-cleared mSocket, so the
			// failure is still reported.
			mSocket = null;
			connectFailed(null);
			return;
		}
		mSocket = socket;
		setState(STATE_CONNECTING);
		new Thread() {
			public void run() {
				// Discovery is cancelled first, because a running scan slows the connect.
				mAdapter.cancelDiscovery();
				try {
					// connect blocks, so it runs outside the lock; connected and connectFailed
					// take the lock again.
					socket.connect();
					connected(socket);
				} catch (IOException e) {
					connectFailed(socket);
				}
			}
		}.start();
	}

	public synchronized void DisConnected() {
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mSocket = null;
			mOutStream = null;
		}
		setState(STATE_NONE);
	}

	public synchronized void write(byte[] data) {
		if (mState != STATE_CONNECTED) {
			return;
		}
		try {
			mOutStream.write(data);
			mOutStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// A failed write drops the connection and reports state 0.
			DisConnected();
		}
	}

	public void PrintCharacters(String str) {
		// Text goes to the printer encoded as GBK.
		write(str.getBytes(Charset.forName("GBK")));
	}

	private synchronized void connected(BluetoothSocket socket) throws IOException {
		if (socket == mSocket) {
			mOutStream = socket.getOutputStream();
			setState(STATE_CONNECTED);
		}
	}

	private synchronized void connectFailed(BluetoothSocket socket) {
		if (socket != mSocket) {
			return;
		}
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		mSocket = null;
		// Set directly rather than through setState, so the handler gets only the failure message
		// with arg1 5, not a separate state-0 message.
		mState = STATE_NONE;
		mHandler.obtainMessage(MESSAGE_STATE_CHANGE, CONNECT_FAILED, -1).sendToTarget();
	}

	private void setState(int state) {
		mState = state;
		mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}
}
