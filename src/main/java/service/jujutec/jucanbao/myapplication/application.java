/*
 * Application subclass that keeps app-wide state in public static fields that any class can read
 * or overwrite. A static block sets the payment Configure values when the class is loaded, before
 * onCreate runs. onCreate then opens the private "wei_pay" SharedPreferences and creates an empty
 * order map, so pay_sp and pay_ordermap stay null until the application has been created.
 */
package service.jujutec.jucanbao.myapplication;

import android.app.Application;
import android.content.SharedPreferences;

import com.tencent.common.Configure;

import java.util.HashMap;
import java.util.List;

import service.jujutec.jucanbao.bean.DishesOrderCan;

public class application extends Application{
	/**
	 *类 描 述：   存储全局变量  传递参数
	 */
	public static  List<DishesOrderCan> dishesCanOrder = null;
	public static SharedPreferences pay_sp;
	public static HashMap<String, String> pay_ordermap;
	public static String table = null;

	static {
		Configure.setAppID("YOUR_WECHAT_APP_ID");
		Configure.setMchID("YOUR_MCH_ID");
		Configure.setSubMchID("YOUR_SUB_MCH_ID");
		Configure.setKey("YOUR_API_KEY");
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// getApplicationContext is used because the preferences and map outlive any single screen;
		// MODE_PRIVATE limits the file to this app.
		pay_sp = getApplicationContext().getSharedPreferences("wei_pay", MODE_PRIVATE);
		pay_ordermap=new HashMap<String, String>();
	}

	/**
	 * Starting values: the flag is false, table is null, clear is "no", and every other string
	 * starts empty.
	 */
	public static boolean ischangedtable = false;
	public static String tableId = "";
	public static String isRestart = "";
	public static String clear = "no";
	public static String fragment = "";
	public static String huantaiId = "";
	public static String order_id="";
	public static String creattime="";
	public static String restname="";
	public static String pay_money="";
	public static String table_num="";
	public static String rest_id="";
	public static String userid="";
	public static String forprint="";


}
