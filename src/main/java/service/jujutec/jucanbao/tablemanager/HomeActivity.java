/*
 * Drives a restaurant staff home screen: its buttons open the table, order, service, report and
 * settings screens. It also runs a data sync as a chain of background runnables. Each runnable
 * posts a message code to the main-thread `handler`, which starts the next step: dish types, then
 * dishes, then today's orders, then tables, then uploading unsynced local orders. The steps share
 * `rest_id`, the static `dishtypes` list, `orderlist` and `list`, and each step needs the one
 * before it to have filled the local database. On startup it resolves the restaurant id, counts
 * launches, starts the polling services and caches restaurant details in the "res_info"
 * preferences. The back key runs an update check, which either offers a download or exits the app.
 */
package service.jujutec.jucanbao.tablemanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.httpclient.util.TimeoutController;
import org.json.JSONArray;
import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.activity.CustomerRequest;
import service.jujutec.jucanbao.activity.MoreActivity;
import service.jujutec.jucanbao.activity.OrderManager;
import service.jujutec.jucanbao.activity.PollingService;
import service.jujutec.jucanbao.activity.PollingUtils;
import service.jujutec.jucanbao.activity.ReportStatisticsActivity;
import service.jujutec.jucanbao.activity.UplodService;
import service.jujutec.jucanbao.base.AppManager;
import service.jujutec.jucanbao.base.MyProgressDialog;
import service.jujutec.jucanbao.bean.CanMenuType;
import service.jujutec.jucanbao.bean.Dishes;
import service.jujutec.jucanbao.bean.RestInfo;
import service.jujutec.jucanbao.bean.TableManage;
import service.jujutec.jucanbao.daobean.CanDishesOrder;
import service.jujutec.jucanbao.daobean.CanOrder;
import service.jujutec.jucanbao.daobean.DishesBean;
import service.jujutec.jucanbao.database.LocalCache;
import service.jujutec.jucanbao.myapplication.application;
import service.jujutec.jucanbao.net.NetWorkAvaliable;
import service.jujutec.jucanbao.net.ToastUtil;
import service.jujutec.jucanbao.orderdishessqlite.CanDishesOrderDao;
import service.jujutec.jucanbao.orderdishessqlite.CanOrderDao;
import service.jujutec.jucanbao.orderdishessqlite.DBManager;
import service.jujutec.jucanbao.orderdishessqlite.DishTypesDao;
import service.jujutec.jucanbao.orderdishessqlite.DishesDao;
import service.jujutec.jucanbao.orderdishessqlite.DownloadStatusDao;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.JsonTools;
import service.jujutec.jucanbao.tablemanager.thread.GetResInfoThread;
import service.jujutec.jucanbao.util.LogUtil;
import service.jujutec.jucanbao.weixinpay.MipcaActivityCapture;

@SuppressLint("SimpleDateFormat")
public class HomeActivity extends Activity implements View.OnClickListener {
	/**
	 * Kept as a field because `onCreate` hides it for `user_type` "2" after `init()` has looked it
	 * up.
	 */
	private View baobiao;
	/**
	 * Built with `newCachedThreadPool`, so it adds threads as tasks arrive rather than running
	 * them one at a time. Only `GetDishtypeByIdThread`, the first sync step, is submitted here;
	 * later steps use plain threads.
	 */
	private ExecutorService singleThreadPool = Executors
			.newCachedThreadPool();
	/**
	 * Filled by the `GETFINISH` case and never cleared, so index 0 stays the first restaurant
	 * delivered to this activity, even across `onResume` refreshes.
	 */
	private List<RestInfo> alllList = new ArrayList<RestInfo>();
	private static final int FAILURE = 6;
	private static final int UPLOAD = 7;
	/**
	 * Written by `GetRestOrderInfo` on a worker thread. It is cleared at the start of every page,
	 * so it only ever holds the current page's kept orders.
	 */
	ArrayList<CanOrder> orderlist = new ArrayList<CanOrder>();
	/**
	 * Replaced by each page that `GetAllTable` fetches. Its size after the last page decides
	 * whether another page is requested.
	 */
	private List<TableManage> list = new ArrayList<TableManage>();
	/**
	 * Codes 1, 2, 3, 5, 6, 7 and 8 are the message codes of the sync chain. `FINISH_GET_TABLE`
	 * shares the value 1 with nothing else in this switch.
	 */
	private static final int FINISH_GET_TABLE = 1;
	private static final int FINISH_GET_ORDER = 2;
	private final int FINISH_GET_DISH = 3;
	private static final int INITIAL_DISHES = 5;
	private static final int FINISH_GET_DISMEANAGE = 8;
	/**
	 * `GETRESTINFO` is handed to `GetResInfoThread` along with `handler`. The `GETFINISH` case
	 * below is where restaurant lists are stored.
	 */
	public static final int GETRESTINFO = 1000;
	public static final int GETFINISH = 1001;
	private List<Dishes> DisManageList = new ArrayList<Dishes>();
	public LocalCache localDB;
	private boolean isFirstLog;
	private MyProgressDialog mydialog;
	/**
	 * Used by `GetRestOrderInfo` to replace or extend the locally stored orders page by page.
	 */
	CanOrderDao canorderdao = new CanOrderDao();
	/**
	 * Static and shared: the `INITIAL_DISHES` case refills it, and `GetDishByIdThread` passes it
	 * to `JsonTools` to build dish beans. The dish step therefore needs the type step to have run
	 * first.
	 */
	private static List<CanMenuType> dishtypes = new ArrayList<CanMenuType>();
	private static DishTypesDao dishtypesdao = new DishTypesDao();
	private Context context;
	/**
	 * Tracks the per-restaurant menu download flag that is checked and set when the dish step
	 * finishes.
	 */
	private static DownloadStatusDao downloadstatusdao = new DownloadStatusDao();

	/**
	 * Created in a field initializer while the activity is built on the main thread, so it is
	 * bound to the main looper. The worker threads post here to touch the UI and to start the next
	 * sync step.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Holds the raw dish-type JSON from the most recent `INITIAL_DISHES` message.
		private String resString;
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Any step can post `FAILURE`, so this case ends the whole chain and closes the
			// progress dialog if one was shown.
			case FAILURE:
				if (mydialog != null) {
					mydialog.dismiss();
				}
				ToastUtil.makeShortText(context, "同步失败");
				break;
			// The table step is the last download step. Uploading unsynced local orders starts
			// only after tables, orders, dishes and types have been refreshed.
			case FINISH_GET_TABLE:
				UploadThread uploadthread=new UploadThread();
				uploadthread.start();
				break;
			// Posted by `UploadThread` at the end of a sync.
			case UPLOAD:
				if (mydialog != null) {
					mydialog.dismiss();
				}
				Toast.makeText(context, "同步成功", Toast.LENGTH_LONG).show();
				break;
			case FINISH_GET_DISMEANAGE:
				if (mydialog != null) {
					mydialog.dismiss();
				}
				Toast.makeText(context, "同步成功", Toast.LENGTH_LONG).show();
				break;
			// Orders are done, so the table download starts next.
			case FINISH_GET_ORDER:
				new Thread(new GetAllTable()).start();
				break;
			// 查询当前餐厅的点餐流水
			case FINISH_GET_DISH:
				// Runs when the dish step ends, whether it fully succeeded or broke out on a
				// non-zero `result_flag` or an exception. Only a null server reply turns that
				// message into `FAILURE`.
				if (downloadstatusdao.isMenuFirstDownloaded(context,
						Integer.parseInt(rest_id))) {
					downloadstatusdao.setMenuFirstDownloaded(context,
							Integer.parseInt(rest_id), 1);
				}
				new Thread(new GetRestOrderInfo()).start();
				break;

			case INITIAL_DISHES:
				// On success, the dish types are written to the local database before the dish
				// download starts. That order matters because `GetDishByIdThread` reads
				// `dishtypes`.
				resString = (String) msg.obj;
				Map<String, String> map = JsonTools
						.getResponseFlagandMessage(resString);
				// `JsonTools` splits the reply into `result_flag` and `message`. "0" means the
				// server accepted the request; anything else shows the server message and stops
				// the chain.
				if (map.get("result_flag").equals("0")) {
					dishtypes.clear();
					dishtypes.addAll(JsonTools.getDishTypes(resString));
					dishtypesdao.initDishTypes(context, dishtypes,
							Integer.parseInt(rest_id));
					new Thread(new GetDishByIdThread()).start();

				} else {
					
					if (mydialog != null) {
						mydialog.dismiss();
					}
					Toast.makeText(context, map.get("message"), Toast.LENGTH_LONG)
							.show();
				}

				break;

			case GETFINISH:
				// `msg.obj` is cast unchecked to a `RestInfo` list, and only the first entry is
				// persisted. `UploadThread` later reads `res_id` from these same preferences.
				alllList.addAll((List<RestInfo>) msg.obj);
				if (alllList.size() > 0) {
					String res_id = alllList.get(0).getId();
					String res_name = alllList.get(0).getRes_name();
					String res_address = alllList.get(0).getAddress();
					String res_district = alllList.get(0).getDistrict_id();
					String res_tele = alllList.get(0).getTelephone();
					String res_btype = alllList.get(0).getRes_btype();
					String res_stype = alllList.get(0).getRes_stype();
					String res_link = alllList.get(0).getRes_link();
					String avg_price = alllList.get(0).getAvg_price();
					String res_score = alllList.get(0).getScore();
					String toporder = alllList.get(0).getToporder();
					String distance = alllList.get(0).getDistance();
					String accept_vip = alllList.get(0).getAccept_vip();
					String discount_type = alllList.get(0).getDiscount_type();
					String discount_detail = alllList.get(0)
							.getDiscount_detail();
					String credit_discount = alllList.get(0)
							.getCredit_discount();
					String discount_drpt = alllList.get(0).getDiscount_drpt();
					String recommond = alllList.get(0).getRecommond();
					String icon = alllList.get(0).getIcon();
					String picture = alllList.get(0).getPicture();
					String code_pic = alllList.get(0).getCode_pic();
					String longitude = alllList.get(0).getLongitude();
					String latitude = alllList.get(0).getLatitude();
					String admin_userid = alllList.get(0).getAdmin_userid();
					String open_type = alllList.get(0).getOpen_type();
					String corporate_type = alllList.get(0)
							.getCorporate_type();
					String takeout_type = alllList.get(0).getTakeout_type();
					String account_type = alllList.get(0).getAccount_type();
					String receive_account = alllList.get(0)
							.getReceive_account();

					// Every field of the first restaurant goes to the private "res_info"
					// preferences with `commit()`, which writes synchronously on the main thread.
					SharedPreferences sp = HomeActivity.this
							.getSharedPreferences("res_info",
									Context.MODE_PRIVATE);
					sp.edit().putString("res_name", res_name)
							.putString("res_id", res_id)
							.putString("res_address", res_address)
							.putString("res_district", res_district)
							.putString("res_tele", res_tele)
							.putString("res_btype", res_btype)
							.putString("res_stype", res_stype)
							.putString("res_link", res_link)
							.putString("avg_price", avg_price)
							.putString("res_score", res_score)
							.putString("toporder", toporder)
							.putString("distance", distance)
							.putString("accept_vip", accept_vip)
							.putString("discount_type", discount_type)
							.putString("discount_detail", discount_detail)
							.putString("credit_discount", credit_discount)
							.putString("discount_drpt", discount_drpt)
							.putString("recommond", recommond)
							.putString("icon", icon)
							.putString("picture", picture)
							.putString("code_pic", code_pic)
							.putString("longitude", longitude)
							.putString("latitude", latitude)
							.putString("admin_userid", admin_userid)
							.putString("open_type", open_type)
							.putString("corporate_type", corporate_type)
							.putString("takeout_type", takeout_type)
							.putString("account_type", account_type)
							.putString("receive_account", receive_account)
							.commit();
				}
				break;
			default:
				break;
			}
		}
	};
	private String user_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_boss_page);
		context = this;
		// Registers with `AppManager` so that `AppExit` in the back-key flow can close this
		// activity together with the others.
		AppManager.getAppManager().addActivity(this);
		// Must run before the `user_type` check below, because `baobiao` is only assigned inside
		// `init()`.
		init();
		// Created before any sync thread starts, because `GetAllTable` writes tables through it.
		localDB = new LocalCache(HomeActivity.this);
		openBlueTooth();

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The device id is later sent by `SendStartTimes` with the launch count.
		IMEI = tm.getDeviceId();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// 获取版本号
		PackageManager packageManager = getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			version = packInfo.versionName; // get version
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The "user" preferences supply the login state. `rest_id` may be absent or "0" here and
		// is resolved below.
		sharedata = getSharedPreferences("user", Context.MODE_PRIVATE);
		user = sharedata.getString("username", null);
		userid = sharedata.getString("userid", null);
		rest_id = sharedata.getString("rest_id", null);
		flag = sharedata.getBoolean("flag", true);
		isFirstLog = sharedata.getBoolean("firstlog", false);
		user_type = sharedata.getString("user_type", null);
		LogUtil.LogMsg("Home拿到的user_type:" + user_type);
		// `user_type` "2" hides the report entry. Any other value, including null, keeps it
		// visible.
		if (user_type != null && user_type.equals("2")) {
			baobiao.setVisibility(View.GONE);
		}
		// `flag` defaults to true, so on the first launch the counter is reset to 0 and the flag
		// is cleared. Later launches skip this.
		if (flag) {
			SharedPreferences.Editor editor = sharedata.edit();
			editor.putInt("StartTime", 0);
			editor.putBoolean("flag", false);
			editor.commit();
		}
		// Every launch bumps `StartTime`. For example, the third launch reads 2 and stores 3.
		SharedPreferences.Editor editor = sharedata.edit();
		int time = sharedata.getInt("StartTime", 0);
		time++;
		editor.putInt("StartTime", time);
		editor.commit();
		// The launch count is embedded as the last number. With `time` 3 the string becomes
		// "0,1;1,3".
		String s = "0,1;1," + time;
		// 判断sharedpreferences中有无rest_id字段，如果无，send
		// service请求获取rest_id列表，并存入sharedpreferenres
		if (TextUtils.isEmpty(rest_id) || rest_id.equals("0")) {
			// A blocking call made on the main thread. If it fails or returns null, the `Message`
			// keeps `arg1` at 0, so `serverflag` is 0 and the polling services below still start.
			Message msg = isRestManager(userid);
			serverflag = msg.arg1;
			SharedPreferences.Editor editor11 = sharedata.edit();
			String restids = (String) msg.obj;
			// `restIds` is comma-separated, and only the first id is kept. For example, "12,40"
			// stores "12".
			if (!TextUtils.isEmpty(restids)) {
				rest_id = restids.split(",")[0];
				editor11.putString("rest_id", rest_id);
				editor11.commit();
			}
		}

		// 获取远程数据库DishesType表，更新本地数据库DishesType表。
		if (!TextUtils.isEmpty(rest_id) && isFirstLog) {
			// The automatic sync runs only on the first login after `firstlog` was set. The flag
			// is cleared once the first step is queued, so later launches rely on the sync button.
			if (NetWorkAvaliable.isNetworkAvailable(context)) {
				mydialog = new MyProgressDialog(this,"正在同步信息...");
				mydialog.setCancelable(true);
				mydialog.setCanceledOnTouchOutside(false);
				mydialog.show();
				singleThreadPool.execute(new GetDishtypeByIdThread());
				// Cleared even though the sync has only just been queued, so a sync that fails is
				// not retried automatically on the next launch.
				sharedata.edit().putBoolean("firstlog", false).commit();

			} else {
				Toast.makeText(context, "您当前处于离线状态，请连接网络", Toast.LENGTH_LONG).show();
			}
		}

		/** 开启定时器服务 **/
		if (serverflag == 0 && NetWorkAvaliable.isNetworkAvailable(this)) {
			// `serverflag` is 0 either when `rest_id` was already known or when the manager check
			// returned flag 0 or failed. In every such case with a network connection, both
			// services start.
			PollingUtils.startPollingService(this, 90, PollingService.class,
					"com.juju.service.PollingService");
		}
		// 开启定时上传
		if (serverflag == 0 && NetWorkAvaliable.isNetworkAvailable(this)) {
			PollingUtils.startPollingService(this, 60, UplodService.class,
					"com.juju.service.UplodService");
		}

		// Reports the launch count off the main thread; the returned flag is not used.
		new Thread(new Runnable() {
			public void run() {
				SendStartTimes(s, IMEI, "2.5-" + version);
			}
		}).start();
		// Fetches restaurant info for `rest_id` with `handler` as its target. `onResume` repeats
		// this every time the screen returns.
		GetResInfoThread getinfo = new GetResInfoThread(handler,rest_id,GETRESTINFO);
		getinfo.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including right after `onCreate`, so two fetches start on the
		// first display.
		GetResInfoThread getinfo1 = new GetResInfoThread(handler,rest_id,GETRESTINFO);
		getinfo1.start();
	}

	/**
	 * Every entry view is routed to `onClick`. The report view is also kept in `baobiao` so it can
	 * be hidden by user type.
	 */
	private void init() {
		View service1 = findViewById(R.id.call_service_layout);
		View setting = findViewById(R.id.account_settings_layout);
		View table = findViewById(R.id.table_layout);
		View order = findViewById(R.id.order_dishes);
		View orderManage = findViewById(R.id.order_center);
		View dishes = findViewById(R.id.dishes_layout);
		View sync = findViewById(R.id.synchroized);
		Button scan = (Button) findViewById(R.id.btn_barcode);
		View settle = findViewById(R.id.settle_layout);
		View cuicai = findViewById(R.id.home_cuicai_layout);
		baobiao = findViewById(R.id.home_baobiao_layout);

		cuicai.setOnClickListener(this);
		baobiao.setOnClickListener(this);
		dishes.setOnClickListener(this);
		orderManage.setOnClickListener(this);
		order.setOnClickListener(this);
		service1.setOnClickListener(this);
		setting.setOnClickListener(this);
		settle.setOnClickListener(this);

		scan.setOnClickListener(this);
		table.setOnClickListener(this);
		sync.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		// `i` is shared by most branches, which set its target class before starting it.
		Intent i = new Intent();
		switch (arg0.getId()) {
		case R.id.btn_barcode:
			Intent intent = new Intent();
			intent.setClass(this, MipcaActivityCapture.class);
			startActivity(intent);
			break;
		// Starts the same sync chain as the first login, but leaves the `firstlog` flag alone.
		// Without a network it only shows a toast.
		case R.id.synchroized:
			if (NetWorkAvaliable.isNetworkAvailable(context)) {
				mydialog = new MyProgressDialog(this,"正在同步信息...");
				mydialog.setCancelable(true);
				mydialog.setCanceledOnTouchOutside(false);
				mydialog.show();
				singleThreadPool.execute(new GetDishtypeByIdThread());
			} else {
				Toast.makeText(context, "您当前处于离线状态，请连接网络", Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.call_service_layout:// 呼叫服务
			i.setClass(this, CustomerRequest.class);
			i.putExtra("rest_id", rest_id);
			i.putExtra("status", "5");
			i.putExtra("ClassName", "CustomerRequest.class");
			startActivity(i);
			break;
		case R.id.account_settings_layout:
			Intent i1 = new Intent(this, MoreActivity.class);
			i1.putExtra("ClassName", "MoreActivity.class");
			startActivity(i1);
			break;
		case R.id.order_center:
			i.setClass(this, OrderManager.class);
			i.putExtra("tabtoast", "no");
			startActivity(i);
			break;
		case R.id.table_layout:
			// The four table-related entries all open `TableManagerActivity` with a different
			// title extra. Each one sets the static `application.table` before starting it.
			i.setClass(this, TableManagerActivity.class);
			i.putExtra("title", "开台");
			application.table="分配桌台";
			startActivity(i);
			break;
		case R.id.dishes_layout:
			i.setClass(this, TableManagerActivity.class);
			i.putExtra("title", "调桌");
			application.table="快速结账";
			startActivity(i);
			break;
		case R.id.order_dishes:
			i.setClass(this, TableManagerActivity.class);
			i.putExtra("title", "选择桌台");
			application.table="分配桌台";
			startActivity(i);
			break;
		case R.id.home_cuicai_layout:
			i.setClass(this, TableManagerActivity.class);
			i.putExtra("title", "催菜、退菜");
			application.table="快速结账";
			startActivity(i);
			break;
		case R.id.home_baobiao_layout:
			i.setClass(this, ReportStatisticsActivity.class);
			startActivity(i);
			break;
		case R.id.settle_layout:
			i.setClass(this, TableManagerActivity.class);
			i.putExtra("title", "结账");
			application.table="快速结账";
			startActivity(i);
			break;
		default:
			break;
		}
	}

	/**
	 * 判断用户是否能管理餐厅
	 */
	protected Message isRestManager(String user_id) {
		// Returns a `Message` used only as a carrier: `arg1` holds `result_flag` and `obj` holds
		// the `restIds` string. When the reply is null or parsing throws, `arg1` stays 0 and `obj`
		// stays null.
		Message msg = new Message();
		ActionService service = ActionService.getService();
		String ret;
		try {
			ret = service.isRestManage(user_id);
			Log.v("ret", ret);// json数据
			if (ret != null) {
				JSONObject jsonobject;
				JSONObject response;
				jsonobject = new JSONObject(ret);
				response = jsonobject.getJSONObject("Response");
				int result_flag = response.getInt("result_flag");
				String serverrestid = response.getString("restIds");
				msg.arg1 = result_flag;
				msg.obj = serverrestid;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return msg;

	}

	/**
	 * `ret`, `resultFlag`, `version_des` and `update_url` are written by the exit-time update
	 * thread and read by `handler2`.
	 */
	String ret;
	int resultFlag;
	/**
	 * Set by `doSendPreOrder` and `doSendDishOrder` during uploads. It is separate from
	 * `resultFlag`, which is used by the update check.
	 */
	private int resultflag;
	String version_des;
	String update_url;
	String userid;
	/**
	 * Stays 0 unless the manager check ran and returned a non-zero flag. A non-zero flag stops the
	 * polling services from starting.
	 */
	private int serverflag;// 服务器返回的结果标志
	private boolean flag;

	/**
	 * Handles the single result of the exit-time update check. On code 0 it shows an update dialog
	 * or exits the app.
	 */
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (resultFlag == 0) {
					// Versions are compared as plain strings, so any difference, not just a newer
					// number, offers the download.
					if (!version_now.equals(version_new)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								HomeActivity.this);
						builder.setTitle("检测到新版本");
						builder.setMessage(version_des);
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@SuppressWarnings("deprecation")
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
										AppManager.getAppManager().AppExit(
												HomeActivity.this);
									}
								});
						// The download path opens `update_url` with a VIEW intent and does not
						// exit. Cancel exits through `AppManager`.
						builder.setPositiveButton("下载",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
										String url = HomeActivity.this.update_url;
										Intent intent = new Intent(
												"android.intent.action.VIEW");
										intent.setData(Uri.parse(url));
										startActivity(intent);
									}
								});
						builder.create();
						builder.show();
					} else {
						// Versions match, so the app exits directly. The else below exits when the
						// server flag was not 0 or the check threw.
						AppManager.getAppManager().AppExit(HomeActivity.this);
					}

				} else {
					AppManager.getAppManager().AppExit(HomeActivity.this);
				}
			}
		}

	};
	private SharedPreferences spEntry;
	/**
	 * Written by `doSendPreOrder` and read right after by `UploadThread`, so the two calls must
	 * stay in that order on the same thread.
	 */
	private String order_id;
	String version;
	SharedPreferences sharedata;
	String user;
	String IMEI;
	String version_new, version_now;

	/*
	 * 点击返回按钮
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first press of back is handled; key repeats are ignored. The button with id
		// `ok` is labelled cancel and only closes the dialog, while the button with id `cancel` is
		// labelled confirm and starts the exit flow.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			final Dialog dialog = new Dialog(this, R.style.MyDialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.logout_dialog);
			((TextView) dialog.findViewById(R.id.dialog_title)).setText("是否退出");
			((Button) dialog.findViewById(R.id.ok)).setText("取消");
			((Button) dialog.findViewById(R.id.ok))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			((Button) dialog.findViewById(R.id.cancel)).setText("确认");
			((Button) dialog.findViewById(R.id.cancel))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Both polling services are stopped before exiting, so they do not
							// keep running after the app closes.
							PollingUtils.stopPollingService(HomeActivity.this,
									PollingService.class,
									"com.juju.service.PollingService");
							PollingUtils.stopPollingService(HomeActivity.this,
									UplodService.class,
									"com.juju.service.UplodService");
							// Without a network the app exits at once. With a network it exits
							// only after `handler2` has judged the update reply.
							if (NetWorkAvaliable.isNetworkAvailable(HomeActivity.this)) {
							new Thread() {
								public void run() {

									ActionService service = ActionService
											.getService();
									try {
										version_now = getVersionName();
										ret = service.updateApp();

										if (ret != null) {
											JSONObject jsonobject;
											JSONObject response;
											JSONArray app_update_list;
											jsonobject = new JSONObject(ret);
											response = jsonobject
													.getJSONObject("Response");
											app_update_list = response
													.getJSONArray("app_update_list");
											// When the list has several entries, each one
											// overwrites the last, so the final entry's version,
											// description and URL are the ones used.
											for (int i = 0; i < app_update_list
													.length(); i++) {
												JSONObject jsonItem = app_update_list
														.getJSONObject(i);
												version_new = jsonItem
														.getString("app_version");
												version_des = jsonItem
														.getString("app_drpt");
												update_url = jsonItem
														.getString("app_url");
											}
											resultFlag = response
													.getInt("result_flag");
											Log.v("result", resultFlag + "");
										}

									} catch (Exception e) {
										e.printStackTrace();
										// A failed check is forced to a non-zero flag, so
										// `handler2` takes the plain exit path.
										resultFlag = 1;

									}
									Message msg = new Message();
									msg.what = 0;
									handler2.sendMessage(msg);
								}
							}.start();
							} else {
								AppManager.getAppManager().AppExit(HomeActivity.this);
							}
							
						}
					});
			dialog.show();
		}
		// Returns false for every key, including back, without calling the superclass.
		return false;
	}

	/**
	 * Throws `NameNotFoundException` through to the caller. The update thread catches it and
	 * treats the check as failed.
	 */
	String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		String version = packInfo.versionName;
		return version;
	}

	/**
	 * Shared by every sync runnable. The restaurant id is converted with `Integer.parseInt` in
	 * several steps, so it must hold a numeric string when a sync runs.
	 */
	String rest_id;

	/**
	 * 获取远程数据库DishesType表，更新本地数据库DishesType表。
	 * 
	 */
	class GetDishtypeByIdThread implements Runnable {
		/**
		 * First step of the sync chain: fetches the restaurant's dish types and hands the raw JSON
		 * to the handler as `INITIAL_DISHES`.
		 */
		public void run() {
			Message msg = Message.obtain();
			try {
				ActionService service = ActionService.getService();
				String resString = service.getDishtypeById(rest_id);
				// A null reply posts FAILURE; a timeout or other exception also posts FAILURE.
				if (resString != null) {
					msg.what = INITIAL_DISHES;
					msg.obj = resString;
				} else {// 服务器返回字符串为空
					msg.what = FAILURE;
				}
				handler.sendMessage(msg);
			} catch (TimeoutController.TimeoutException te) {
				handler.sendEmptyMessage(FAILURE);
				// Shows the timeout toast from this worker thread right after the `FAILURE`
				// message is posted.
				ToastUtil.makeShortText(context, "服务器连接超时，请重试");
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(FAILURE);
			}
		}

	}

	/**
	 * Downloads dishes in pages of 99. The first page replaces the local dishes and later pages
	 * are appended. For example, 250 dishes arrive as pages of 99, 99 and 52, and the 52 ends the
	 * loop. With exactly 198, a third, empty page triggers the break. Every exit except a null
	 * reply still posts `FINISH_GET_DISH`, so the chain continues.
	 */
	class GetDishByIdThread implements Runnable {

		@Override
		public void run() {

			Message msg = Message.obtain();
			List<DishesBean> reslist = null;
			int page_no = 1;
			msg.what = FINISH_GET_DISH;
			DishesDao dishesdao = new DishesDao();
			// `msg` is posted once after the loop ends. Only a null reply changes its code to
			// `FAILURE`.
			do {
				try {
					ActionService service = ActionService.getService();
					String resString = service.getDishById(rest_id, 99, page_no);
					if (resString != null) {
						Map<String, String> map = JsonTools
								.getResponseFlagandMessage(resString);
						if (map.get("result_flag").equals("0")) {
							reslist = JsonTools
									.getLocalDishesNew(resString, dishtypes);
							// An empty page ends the download without touching the local table, so
							// a restaurant with no dishes keeps its old local dishes.
							if (reslist.size() == 0) {
								break;
							}
							if (page_no == 1) {
								dishesdao.initDishes(context, reslist,
										Integer.parseInt(rest_id));
							} else {
								dishesdao.addDishes(context, reslist,
										Integer.parseInt(rest_id));
							}
						} else {
							Log.v("HomeActivity", map.get("message"));
							break;
						}

					} else {// 服务器返回字符串为空
						msg.what = FAILURE;
						break;
					}
				} catch (TimeoutController.TimeoutException te) {
					ToastUtil.makeShortText(context, "服务器连接超时，请重试");
					break;
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
				// Another page is requested only when this one was exactly full. A break skips
				// this line and the size check.
				page_no++;
			} while (reslist != null && reslist.size() == 99);
			handler.sendMessage(msg);

		}

	}

	// 查询当前桌台状态
	class GetAllTable implements Runnable {

		/**
		 * Downloads tables in pages of 99 and stores them through `localDB`. It posts
		 * `FINISH_GET_TABLE` unless a reply was null, in which case it posts `FAILURE`.
		 */
		@Override
		public void run() {
			int page_no = 1;
			ActionService service = ActionService.getService();
			Message msg = Message.obtain();
			msg.what = FINISH_GET_TABLE;
			do {
				try {
					String ret = service.tableManage("", "", rest_id, page_no);
					if (ret != null) {
						Map<String, String> map = JsonTools.getResponseFlagandMessage(ret);
						if (map.get("result_flag").equals("0")) {
							list = JsonTools.getTable(ret);
							// The local table data is cleared only when page 1 has at least one
							// row. An empty first page leaves the old tables in place.
							if(page_no==1){
								if (list.size() > 0) {
									localDB.deleteTalble("table_manage");
									for (int i = 0; i < list.size(); i++) {
										// Rows already present are skipped, so a repeated table on
										// page 1 is inserted only once.
										if (!localDB.isExist(list.get(i))) {
											localDB.inser(list.get(i));
										}
									}
								}
							}else{
								// Later pages go through `addTable`, not the per-row existence
								// check used on page 1.
								localDB.addTable(context,list);
							}

						} else {
							Log.v("HomeActivity", map.get("message"));
							break;
						}
					} else {
						msg.what = FAILURE;
						break;
					}
				} catch (TimeoutController.TimeoutException te) {
					ToastUtil.makeShortText(context, "服务器连接超时，请重试");
					break;
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
				page_no++;
			} while (list.size() == 99);

			handler.sendMessage(msg);
		}

	}

	// 查询当前餐厅的点餐流水
	class GetRestOrderInfo implements Runnable {
		/**
		 * Holds the age check for the most recently parsed order on the page. After the loop it
		 * decides whether paging stops.
		 */
		private boolean formatDisplayTime;

		@Override
		public void run() {
			int page_no = 1;
			ActionService service = ActionService.getService();
			Message msg = Message.obtain();
			msg.what = FINISH_GET_ORDER;
			do {
				try {
					// The list is cleared per page, so the `size() == 99` loop test only counts
					// orders kept from the current page.
					orderlist.clear();
					// Requests page `page_no` with 99 orders per page. The empty string is passed
					// as the second filter argument.
					String ret = service.getManageRestOrder(rest_id, "",
							page_no, 99);
					if (ret != null) {
						Map<String, String> map = JsonTools
								.getResponseFlagandMessage(ret);
						if (map.get("result_flag").equals("0")) {
							CanOrder order;
							JSONObject jsonobject = new JSONObject(ret);
							JSONObject response = jsonobject
									.getJSONObject("Response");
							JSONArray can_dishesorder_list = response
									.getJSONArray("can_order_list");
							for (int i = 0; i < can_dishesorder_list.length(); i++) {
								order = new CanOrder();
								JSONObject jsonItem = can_dishesorder_list
										.getJSONObject(i);

								order.setOrder_id(jsonItem.getString("id"));
								order.setRes_id(jsonItem.getString("res_id"));
								order.setUser_id(jsonItem.getString("user_id"));
								order.setRes_name(jsonItem
										.getString("res_name"));
								// `formatDisplayTime` gets only the first 19 characters, such as
								// "yyyy-MM-dd HH:mm:ss". A shorter time string throws, and the
								// catch below abandons that page.
								String data = jsonItem.getString("order_time")
										.substring(0, 19);
								order.setOrder_time(jsonItem
										.getString("order_time"));
								order.setCheck_time(jsonItem
										.getString("check_time"));
								order.setUpdatetime(jsonItem
										.getString("update_time"));
								order.setPerson_num(Integer.parseInt(jsonItem
										.getString("person_num")));
								order.setTable_type(jsonItem
										.getString("table_type"));
								order.setTelephone(jsonItem
										.getString("telephone"));
								order.setContact(jsonItem.getString("contact"));
								order.setRemark(jsonItem.getString("remark"));
								order.setOrder_type(jsonItem
										.getString("order_type"));
								order.setCheck_type(jsonItem
										.getString("check_type"));
								order.setTable_type(jsonItem
										.getString("table_type"));
								order.setTable_num(jsonItem
										.getString("table_num"));
								order.setQueue_num(jsonItem
										.getString("queue_num"));

								// Orders from before today's midnight are not kept. Only today's
								// orders (and any later ones) reach `orderlist`.
								formatDisplayTime = formatDisplayTime(data,
										"yyyy-MM-dd HH:mm:ss");
								if (!formatDisplayTime) {
									orderlist.add(order);
								}
							}
							// If the page's last order predates today, the kept orders are saved
							// and paging stops. Page 1 replaces the stored orders and later pages
							// are appended.
							if(formatDisplayTime){
								if(page_no==1){
									canorderdao.initCanOrder(HomeActivity.this, orderlist,Integer.parseInt(rest_id));
									break;
								}else{
									canorderdao.addCanOrder(context, orderlist);
									break;
								}
							}
							// Reached when the last order on the page is from today. The page is
							// saved the same way, and paging continues only if all 99 orders were
							// kept.
							if(page_no==1){
								canorderdao.initCanOrder(HomeActivity.this, orderlist,Integer.parseInt(rest_id));
							}else{
								canorderdao.addCanOrder(context, orderlist);
							}
						
						} else {
							// A non-zero flag is only logged. `orderlist` is empty at this point,
							// so the loop test ends paging and `FINISH_GET_ORDER` is still posted.
							Log.v("HomeActivity", map.get("message"));
						}
					} else {
						msg.what = FAILURE;
						break;
					}
				} catch (TimeoutController.TimeoutException te) {
					// Timeouts and other exceptions here do not break out. The loop test on
					// whatever `orderlist` holds decides whether the next page is fetched.
					ToastUtil.makeShortText(context, "服务器连接超时，请重试");
				} catch (Exception e) {
					e.printStackTrace();
				}
				page_no++;
			} while (orderlist.size() == 99);

			handler.sendMessage(msg);
		}

	}

	/**
	 * Returns true when `time`, parsed with `pattern`, falls before the start of today in local
	 * time. The start-of-year check is also covered by the start-of-day check. For example, at
	 * 15:00 an order at 09:30 today gives false, and an order at 23:50 the night before gives
	 * true. A null or unparseable `time` gives false.
	 */
	public static boolean formatDisplayTime(String time, String pattern) {
		long tDate = 0;
		boolean isToday = false;
		int tMin = 60 * 1000;
		int tHour = 60 * tMin;
		int i = tHour * 24;
		if (time != null) {
			try {
				tDate = new SimpleDateFormat(pattern).parse(time).getTime();
				long today = new Date().getTime();
				SimpleDateFormat thisYearDf = new SimpleDateFormat("yyyy");
				SimpleDateFormat todayDf = new SimpleDateFormat("yyyy-MM-dd");
				long thisYear = 0;
				long yesterday = 0;
				// Formatting the current time and parsing it back truncates it: to January 1 at
				// 00:00 for the year pattern, and to today's 00:00 for the day pattern.
				thisYear = thisYearDf.parse(thisYearDf.format(today)).getTime();
				yesterday = todayDf.parse(todayDf.format(today)).getTime();
				Date nowTime = new Date(today);
				Date otherTime = new Date(tDate);
				if (nowTime != null) {
					if (otherTime.before(new Date(thisYear))) {
						isToday = true;
					} else if (otherTime.before(new Date(yesterday))) {
						isToday = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return isToday;
	}

	/**
	 * Turns Bluetooth on without asking the user when an adapter exists but is off. Without an
	 * adapter it only shows a toast.
	 */
	private void openBlueTooth() {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "本机没有找到蓝牙硬件或驱动！", Toast.LENGTH_SHORT)
					.show();
		} else if (!mBluetoothAdapter.isEnabled()) {
			mBluetoothAdapter.enable();
		}
	}

	/**
	 * Also stores the server's new order id in order_id, which UploadThread reads right after this
	 * call. On a null reply or an exception it returns -1.
	 */
	protected int doSendPreOrder(String user_id, String rest_id,
			String order_time, String person_num, String table_type,
			String phone, String contact, String remark, String order_type,
			String check_type, String table_num) {

		ActionService service = ActionService.getService();
		String ret;
		try {
			ret = service.sendPreOrder(user_id, rest_id, order_time,
					person_num, table_type, phone, contact, remark, order_type,
					check_type, table_num);
			Log.v("ret", ret);// json数据
			if (ret != null) {
				JSONObject jsonobject;
				JSONObject response;
				jsonobject = new JSONObject(ret);
				response = jsonobject.getJSONObject("Response");
				resultflag = response.getInt("result_flag");
				order_id = response.getString("id");
				return resultflag;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return -1;

	}

	/**
	 * Returns the server `result_flag`, 0 meaning accepted, or -1 when the reply is null or cannot
	 * be parsed. The service takes the dish order type before the table number, unlike this
	 * method's parameter order.
	 */
	protected int doSendDishOrder(String rest_id, String order_id,
			String dishes, double total_price, double discount_price,
			double final_price, String table_num, int dishordertype,
			String remark) {
		ActionService service = ActionService.getService();
		String ret;
		try {
			ret = service.sendDishOrder(rest_id, order_id, dishes, total_price,
					discount_price, final_price, dishordertype, table_num,
					remark);
			Log.v("ret", ret);// json数据
			if (ret != null) {
				JSONObject jsonobject;
				JSONObject response;
				jsonobject = new JSONObject(ret);
				response = jsonobject.getJSONObject("Response");
				resultflag = response.getInt("result_flag");
				return resultflag;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;

	}

	/**
	 * Final sync step. It resends each locally unsynced order, then its first unsynced dish
	 * record, and posts `UPLOAD` when done, but only when the network is available.
	 */
	class UploadThread extends Thread {
		public void run() {
			if (NetWorkAvaliable.isNetworkAvailable(getApplicationContext())) {
				CanOrderDao canorderdao = new CanOrderDao();
				CanDishesOrderDao candishdao = new CanDishesOrderDao();
				SharedPreferences sp = getSharedPreferences("res_info",
						Context.MODE_PRIVATE);
				// `res_id` comes from the "res_info" preferences written by the `GETFINISH` case.
				// It is parsed as an integer, so that case must have stored a numeric id first.
				String res_id = sp.getString("res_id", "");
				List<CanOrder> canOrderNotSyned = canorderdao
						.getCanOrderNotSyned(getApplicationContext());
				boolean allUploaded = true;
				for (int i = 0; i < canOrderNotSyned.size(); i++) {
					CanOrder canOrder = canOrderNotSyned.get(i);
					// Every local order is sent with order type "4" and check type "1". On
					// success, `doSendPreOrder` leaves the server's new id in `order_id`.
					int flag = doSendPreOrder(canOrder.getUser_id(),
							canOrder.getRes_id(), canOrder.getCreatetime(),
							String.valueOf(canOrder.getPerson_num()),
							canOrder.getTable_type(), canOrder.getTelephone(),
							canOrder.getContact(), canOrder.getRemark(), "4",
							"1", canOrder.getTable_num());
					if (flag == 0) {
						List<CanDishesOrder> canDishesOrderNotSyned = candishdao
								.getCanDishesOrderNotSyned(
										getApplicationContext(),
										Integer.parseInt(res_id),
										canOrder.getOrder_id());
						if (!canDishesOrderNotSyned.isEmpty()) {
							// Only the first unsynced dish record for the order is sent, under the
							// server's `order_id` rather than the local one. The discount is 0.0
							// and the final price equals the total.
							CanDishesOrder canDishesOrder = canDishesOrderNotSyned
									.get(0);
							// A rejected dish upload clears `allUploaded`, but the order itself is
							// still marked synced below.
							if (doSendDishOrder(res_id, order_id,
									canDishesOrder.getDishes(),
									canDishesOrder.getTotal_price(), 0.0,
									canDishesOrder.getTotal_price(),
									canOrder.getTable_num(), 4, canOrder.getRemark()) != 0) {
								allUploaded = false;
							}
						}
						// Only an accepted order is marked synced, with the id from its reply.
						canorderdao.updateOneCanOrder(getApplicationContext(),
								order_id, canOrder);
					} else {
						allUploaded = false;
					}

					try {
						// The pause grows with the batch size. With 4 pending orders, each pause
						// lasts 2000 ms, about 8 seconds in total.
						Thread.sleep(canOrderNotSyned.size() * 500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// 在自动处理完订单后才清空候选订单数据表can_dishes_order
				if (allUploaded) {
					// Dish records are removed only when every order and every dish upload
					// returned 0. Any failure keeps them for the next sync.
					DBManager.getInstance(getApplicationContext()).delete(
							"can_dishes_order", null, null);
				}
				Message msg = Message.obtain();
				msg.what = UPLOAD;
				handler.sendMessage(msg);
			}
			System.out.println("手动同步订单...");
		}
	}

	/**
	 * Returns the server `result_flag`, or 0 when the reply is null or parsing fails, so a failure
	 * cannot be told apart from success.
	 */
	private int SendStartTimes(String act_string, String IMEI, String version) {
		int result_flag = 0;
		ActionService service = ActionService.getService();
		try {

			String ret;
			// A missing user id is replaced by "0" in the shared `userid` field itself, so later
			// code sees "0" instead of null.
			if (userid == null || userid.equals(""))
				userid = "0";
			ret = service.upload(act_string, IMEI, version, userid);
			if (ret != null) {
				JSONObject jsonobject;
				JSONObject response;
				jsonobject = new JSONObject(ret);
				response = jsonobject.getJSONObject("Response");
				result_flag = response.getInt("result_flag");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result_flag;
	}

}
