/*
 * Creates files under a per-app directory, using a singleton that keeps the first Context it is
 * given. getDir picks the "JucanBao" folder in the app's external files directory when external
 * storage is mounted, and the internal files directory otherwise. createFile builds its file there
 * and deletes any earlier file of the same name first. getPath always builds the external path,
 * whatever the storage state.
 */
package service.jujutec.jucanbao.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileTools {
	private Context context;
	private FileTools(Context context) {
		this.context = context;
	}

	private static FileTools instance;

	/**
	 * Synchronized so concurrent first calls build only one instance; the Context of later calls
	 * is ignored.
	 */
	public synchronized static FileTools getInstance(Context context) {
		if (null == instance) {
			instance = new FileTools(context);
		}
		return instance;
	}

	// 判断sdcard否存在，不存在则返回机身根目录
	private String getDir() {
		String dir = null;
		// 判断sd卡是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			File file = new File(context.getExternalFilesDir(null).getPath()
					+ "/JucanBao/");
			if (!file.exists()) {
				file.mkdirs();
			}
			// Ends with a slash so callers can append a bare file name.
			dir = file.getPath() + "/";
		} else {
			// 机身内存
			dir = context.getFilesDir().getPath() + "/";
		}
		return dir;
	}

	// 检验文件是否存在
	public boolean isFileExists(String path) {
		boolean flag = false;
		File file = new File(path);
		flag = file.exists();
		return flag;
	}
	
	/**
	 * 获取路径
	 * @param fileName
	 * @return
	 */
	public String getPath(String fileName) {
		String dir = context.getExternalFilesDir(null).getPath() + "/JucanBao/" + fileName;
		return dir;
	}

	/**
	 * 创建一个新的文件，已存在的同名文件先删除
	 * 
	 * @param fileName
	 *            :文件名 : .xxx
	 * @return
	 */
	public File createFile(String fileName) {
		String dir = getDir();
		File file = new File(dir + fileName);
		try {
			// An existing file is deleted and recreated empty; an IOException is only printed, and
			// the File is still returned.
			if (isFileExists(dir + fileName)) {
				file.delete();
				file.createNewFile();
			} else {
				file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
	

}
