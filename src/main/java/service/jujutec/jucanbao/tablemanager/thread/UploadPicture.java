/*
 * Uploads files one by one through FileClient on a background thread, pairing each file with the
 * name at the same index, and collects the server's reply strings in order. The reply list is
 * posted only after every upload has finished, and only for type 10002, as message 10003.
 */
package service.jujutec.jucanbao.tablemanager.thread;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;

import service.jujutec.jucanbao.net.FileClient;

public class UploadPicture extends Thread{
	
	private Handler handler;
	private int type;
	private List<String> result;
	private List<File> list;
	private List<String> fileName;
	public UploadPicture(Handler handler, int type, List<File> list, List<String> fileName){
		this.handler = handler;
		this.type = type;
		this.list = list;
		this.fileName = fileName;
	}
	
	@Override
	public void run() {
		super.run();
		try {
			result = new ArrayList<String>();
			// fileName needs at least as many entries as list; otherwise get(i) throws an
			// IndexOutOfBoundsException, which neither catch below handles.
			for (int i = 0; i < list.size(); i++){
				String ret = FileClient.upload(list.get(i), fileName.get(i));
				System.out.println("ret----->" + ret);
				result.add(ret);
			}
			
			if(type == 10002){
				Message msg = handler.obtainMessage(10002 + 1, result);
				handler.sendMessage(msg);
			}
			
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
