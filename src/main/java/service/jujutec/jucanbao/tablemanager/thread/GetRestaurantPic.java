/*
 * Loads a series of named pictures one at a time on a background thread, reading each from the
 * local file cache when present and otherwise downloading it through FileClient. For type 10012
 * each picture is posted to the handler as message 10013, with its index in picName carried in
 * arg1 so the receiver can place it. A picture whose download threw is still posted, as null.
 */
package service.jujutec.jucanbao.tablemanager.thread;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import service.jujutec.jucanbao.net.FileClient;
import service.jujutec.jucanbao.util.FileTools;

public class GetRestaurantPic extends Thread {

	private FileTools fileTools;
	private Handler handler;
	private int type;
	private String[] picName;
	private Bitmap bit;
	public GetRestaurantPic(Context con, int type, Handler handler, String[] picName){
		this.type = type;
		this.handler = handler;
		this.picName = picName;
		this.fileTools = FileTools.getInstance(con);
	}
	
	@Override
	public void run() {
		super.run();
		for (int i = 0; i < picName.length; i++) {
			//判断该图片本地是否有缓存，如果没有则从服务器端获取。
			if (fileTools.isFileExists(fileTools.getPath(picName[i]))) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 4 decodes cached files at a quarter of their width and height;
				// this subsampling applies only to the cached path, not to pictures returned by
				// FileClient.
				options.inSampleSize = 4;
				bit = BitmapFactory.decodeFile(fileTools.getPath(picName[i]), options);
			} else {
				try {
					bit = FileClient.download(picName[i]);
				} catch (Exception e) {
					e.printStackTrace();
					bit = null;
				}
			}
			
			if(type == 10012){
				Message msg = handler.obtainMessage(10013, i, -1, bit);
				handler.sendMessage(msg);
			}
		}
	}

}
