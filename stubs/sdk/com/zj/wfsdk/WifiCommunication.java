package com.zj.wfsdk;

import android.os.Handler;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/*
 * Stand-in for the Zijiang Wi-Fi printer SDK's WifiCommunication: a TCP connection to the
 * printer's address and port. Connecting, sending and closing run in order on one background
 * thread; the outcome goes to the app's Handler as what 0 = connected, 1 = disconnected,
 * 2 = connect error, 4 = send failed.
 */
public class WifiCommunication {
	private static final int WFPRINTER_CONNECTED = 0;
	private static final int WFPRINTER_DISCONNECTED = 1;
	private static final int WFPRINTER_CONNECTEDERR = 2;
	private static final int SEND_FAILED = 4;

	private final Handler handler;
	private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "WifiCommunication");
			thread.setDaemon(true);
			return thread;
		}
	});
	private volatile Socket socket;

	public WifiCommunication(Handler handler) {
		this.handler = handler;
	}

	public void initSocket(final String ip, final int port) {
		worker.execute(new Runnable() {
			public void run() {
				try {
					socket = new Socket(ip, port);
					handler.sendEmptyMessage(WFPRINTER_CONNECTED);
				} catch (IOException e) {
					handler.sendEmptyMessage(WFPRINTER_CONNECTEDERR);
				}
			}
		});
	}

	public void sndByte(byte[] data) {
		final byte[] bytes = data.clone();
		worker.execute(new Runnable() {
			public void run() {
				if (socket == null) {
					handler.sendEmptyMessage(SEND_FAILED);
					return;
				}
				try {
					socket.getOutputStream().write(bytes);
					socket.getOutputStream().flush();
				} catch (IOException e) {
					handler.sendEmptyMessage(SEND_FAILED);
				}
			}
		});
	}

	public void sendMsg(String msg, String charset) {
		sndByte(msg.getBytes(Charset.forName(charset)));
	}

	public int revByte() {
		Socket s = socket;
		try {
			if (s != null && s.getInputStream().available() > 0) {
				return s.getInputStream().read();
			}
		} catch (IOException e) {
		}
		return -1;
	}

	public void close() {
		worker.execute(new Runnable() {
			public void run() {
				if (socket == null) {
					return;
				}
				try {
					socket.close();
				} catch (IOException e) {
				}
				socket = null;
				handler.sendEmptyMessage(WFPRINTER_DISCONNECTED);
			}
		});
	}
}
