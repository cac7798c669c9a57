/*
 * Drives one print job through WifiCommunication. conn_print opens a socket to ip, the library
 * answers through mHandler on the main thread, and on what 0 the stored message is printed and the
 * socket closed. ip and message must be set, by the three-argument constructor or by
 * conn_print(ip, message), before conn_print() runs.
 */
package service.jujutec.jucanbao.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.zj.wfsdk.WifiCommunication;

/**
 * Sends one kitchen ticket to a network printer on port 9100: connect, send the text as GBK once
 * connected, cut, close.
 */
public class WifiPrintTools {
	private Context context;
	private String ip;
	private String message;
	private WifiCommunication wfComm;

	/**
	 * Bound to the main looper, so the toasts for codes 2 and 4 can show whatever thread the
	 * library answers from.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				print_houchu();
				// The socket is closed right after sending, so each connection carries one ticket;
				// to print again, call conn_print anew.
				wfComm.close();
				break;
			case 2:
				Toast.makeText(context, "Connect the WIFI-printer error", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(context, "Send Data Failed,please reconnect", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public WifiPrintTools(Context context) {
		this.context = context;
		wfComm = new WifiCommunication(mHandler);
	}

	public WifiPrintTools(Context context, String ip, String message) {
		this(context);
		this.ip = ip;
		this.message = message;
	}

	public void conn_print() {
		wfComm.initSocket(ip, 9100);
	}

	public void conn_print(String ip, String message) {
		this.ip = ip;
		this.message = message;
		conn_print();
	}

	public void close_print() {
		wfComm.close();
	}

	private void print_houchu() {
		// An empty message sends nothing, yet the handler still closes the socket.
		if (message.length() > 0) {
			byte[] tcmd = new byte[3];
			tcmd[0] = 0x10;
			tcmd[1] = 0x04;
			tcmd[2] = 0x04;
			wfComm.sndByte(tcmd);
			wfComm.sendMsg(message, "gbk");
			byte[] end = new byte[3];
			end[0] = 0x0A;
			end[1] = 0x0D;
			wfComm.sndByte(end);
			byte[] cut = new byte[4];
			cut[0] = 0x1d;
			cut[1] = 0x56;
			cut[2] = 0x42;
			cut[3] = 0x5a;
			wfComm.sndByte(cut);
		}
	}
}
