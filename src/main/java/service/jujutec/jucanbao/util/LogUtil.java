/*
 * Writes info-level log lines only while the LOG flag is true. The printContent variants prefix
 * the message with the caller's class name under the "zsj" tag. Two isNotEmpty overloads check for
 * null, and for lists also for size.
 */
package service.jujutec.jucanbao.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.List;

/**
 * @Description 输出信息类
 */
public class LogUtil {
	private static final String TAG = "zsj";
	//设置生产环境时为false
	private static final boolean LOG = true;

	public static void printContent(Activity activity,String content){
		if(LOG){
			Log.i(TAG, "类名：" + activity.getClass().getName() + "内容：" + content);
		}
	}
	
	public static void printContent(Context activity,String content){
		if(LOG){
			Log.i(TAG, "类名：" + activity.getClass().getName() + "内容：" + content);
		}
	}
	
	public static void LogMsg(String content){
		if(LOG){
			// Logs under the literal text "TAG", not the TAG constant above.
			Log.i("TAG", content);
		}
	}
	/**
	 * 
	 * 方法名称：isNotEmpty
	 * 调用格式：LogUtil.isNotEmpty(Object object)
	 * 功能描述：判断传入对象是否为空对象
	 * 
	 * @param object
	 * @return boolean
	 */
	public static boolean isNotEmpty(Object object)
	{
		return null != object;
	}

	/**
	 * 
	 * 方法名称：isNotEmpty
	 * 调用格式：LogUtil.isNotEmpty(List<?> object)
	 * 功能描述：判断传入对象的属性列表是否为空对象
	 * 
	 * @param object
	 * @return boolean
	 */
	public static boolean isNotEmpty(List<?> object)
	{
		// A null or empty list both give false.
		return null != object && 0 < object.size();
	}
}
