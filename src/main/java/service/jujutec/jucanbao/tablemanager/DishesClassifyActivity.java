/*
 * Shows a restaurant's dish categories in a pull-to-refresh list and lets the user add new ones
 * through a dialog, while rename and delete requests come back from the list adapter. Worker
 * threads fetch or change categories and post results to the one handler, which refills
 * classifyList and the adapter and, through GetDishtypeByIdThread, refreshes a local copy kept in
 * the static dishtypes list and DishTypesDao. The restaurant id comes from the "user" preferences,
 * or is asked of the server and saved there when missing. On a first login the add dialog opens at
 * once, and after a successful add the categories are stored locally and the screen finishes with
 * RESULT_OK.
 */
package service.jujutec.jucanbao.tablemanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.adapter.DishesClassifyAdapter;
import service.jujutec.jucanbao.base.AppManager;
import service.jujutec.jucanbao.bean.CanMenuType;
import service.jujutec.jucanbao.bean.ResultFlag;
import service.jujutec.jucanbao.listview.XListView;
import service.jujutec.jucanbao.myapplication.application;
import service.jujutec.jucanbao.net.NetWorkAvaliable;
import service.jujutec.jucanbao.net.ToastUtil;
import service.jujutec.jucanbao.orderdishessqlite.DishTypesDao;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.JsonTools;
import service.jujutec.jucanbao.tablemanager.thread.AddDishesClassifyThread;
import service.jujutec.jucanbao.tablemanager.thread.GetDishesClassifyThread;
import service.jujutec.jucanbao.util.AppTools;
import service.jujutec.jucanbao.zxing.view.ProTools;

public class DishesClassifyActivity extends Activity implements View.OnClickListener {
	private XListView mList;
	private TextView addDishesClassify;
	private Dialog dg;
	private Button back;
	private TextView bt_sure, bt_cancel;
	private EditText classifyDishes;

	private String btype;
	private SharedPreferences sharedata;
	private String rest_id;
	private String user;
	private String userid;
	public final static int ASK_FOR_MENUTYPE = 10001;// 查询分类列表
	public final static int MENUTYPE_FINISH = 10002;
	public final static int ASK_FOR_ADDTYPE = 10003;// 新增分类
	public final static int ADDTYPE_FINISH = 10004;
	public final static int ASK_FOR_DELETETYPE = 10005;
	public final static int DELETETYPE_FINISH = 10006;
	public final static int ASK_FOR_CHANGETYPE = 10007;
	public final static int CHANGETYPE_FINISH = 10008;
	public final static int ASK_FOR_REFRESH = 10009;
	public final static int REFRESH_FINISH = 10010;
	public final static int ASK_FOR_LOAD_MORE = 10011;
	public final static int LOAD_MORE_FINISH = 10012;
	private final static int INITIAL_DISHES = 5;
	private final static int FAILURE = 6;
	/**
	 * Refilled in place on every fetch, so the adapter that holds this same list sees the new rows
	 * after notifyDataSetChanged.
	 */
	private List<CanMenuType> classifyList = new ArrayList<CanMenuType>();
	private DishesClassifyAdapter adapter;
	private ProgressDialog startDialog;
	private List<ResultFlag> result = new ArrayList<ResultFlag>();// 判断是否请求成功的实体类，用于接收添加、删除以及修改分类的消息
	/**
	 * Static, so the last category set outlives this activity instance; it is cleared and refilled
	 * on each successful INITIAL_DISHES message.
	 */
	private static List<CanMenuType> dishtypes = new ArrayList<CanMenuType>();// 已登录商家的菜品分类集合
	private static DishTypesDao dishtypesdao = new DishTypesDao();// 操作dishtypes表
	/**
	 * 服务器返回的管理员标志
	 */
	private int serverflag;
	/**
	 * 是否首次登录
	 */
	private boolean isFirstLog;

	/**
	 * Runs on the main thread and receives every result: the _FINISH codes carry worker results,
	 * INITIAL_DISHES and FAILURE come from GetDishtypeByIdThread, and the ASK_FOR_ cases do
	 * nothing here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		private String resString;

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ASK_FOR_MENUTYPE:

				break;
			case MENUTYPE_FINISH:// 菜品分类列表的获取
				if (startDialog != null) {
					startDialog.dismiss();
				}
				classifyList.clear();
				// msg.obj must be a List<CanMenuType>; the cast is unchecked.
				classifyList.addAll((List<CanMenuType>) msg.obj);
				// A fresh adapter is built on each full fetch and gets the handler plus the change
				// and delete codes, so item actions report back through this same handler.
				adapter = new DishesClassifyAdapter(
						DishesClassifyActivity.this, classifyList, handler,
						ASK_FOR_CHANGETYPE, ASK_FOR_DELETETYPE, rest_id,
						userid);
				mList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// On first login INITIAL_DISHES ends the screen, so it may only follow an add.
				if (!isFirstLog)
				singleThreadPool.execute(new GetDishtypeByIdThread());// 获取分类数据并存入数据库
				break;
			case ASK_FOR_ADDTYPE:// 添加菜品分类
				break;
			case ADDTYPE_FINISH:
				// msg.obj must be a non-empty List<ResultFlag>; only the first entry's flag
				// decides the outcome, and a flag other than 0, 1, 3 or 4 gives no feedback at
				// all.
				result.clear();
				result.addAll((List<ResultFlag>) msg.obj);
				if (dg != null) {
					dg.dismiss();
				}
				if (result.get(0).getResult_flag().equals("3")) {
					Toast.makeText(DishesClassifyActivity.this, result.get(0)
							.getMessage(), Toast.LENGTH_SHORT).show();
				} else if (result.get(0).getResult_flag().equals("0")) {

					// On first login no list reload starts; only the local copy is fetched, and
					// its INITIAL_DISHES reply closes the screen.
					if (isFirstLog) {
						singleThreadPool
								.execute(new GetDishtypeByIdThread());
						
					} else {
						Toast.makeText(DishesClassifyActivity.this,
								result.get(0).getMessage(),
								Toast.LENGTH_SHORT).show();
						// Shows a progress dialog that MENUTYPE_FINISH dismisses, reloads the
						// list, and separately refreshes the local category copy.
						startDialog = ProTools.startDialog(
								DishesClassifyActivity.this, "\u6b63\u5728\u66f4\u65b0\u5206\u7c7b\u5217\u8868...");
						GetDishesClassifyThread get = new GetDishesClassifyThread(
								handler, ASK_FOR_MENUTYPE, rest_id);
						get.start();
						singleThreadPool.execute(new GetDishtypeByIdThread());
					}
				} else if (result.get(0).getResult_flag().equals("1")) {

					Toast.makeText(DishesClassifyActivity.this,
							result.get(0).getMessage(), Toast.LENGTH_SHORT)
							.show();
				}else if (result.get(0).getResult_flag().equals("4")) {

					Toast.makeText(DishesClassifyActivity.this,
							result.get(0).getMessage(), Toast.LENGTH_SHORT)
							.show();
				}

				break;
			case INITIAL_DISHES:
				resString = (String) msg.obj;
				Map<String, String> map = JsonTools
						.getResponseFlagandMessage(resString);
				// Only flag 0 replaces the local copy; any other flag shows the server message and
				// keeps the old data.
				if (map.get("result_flag").equals("0")) {
					dishtypes.clear();
					dishtypes.addAll(JsonTools.getDishTypes(resString));
					// Integer.parseInt needs rest_id to be a plain decimal id such as "12"; the
					// DAO gets it as the restaurant key for the stored categories.
					dishtypesdao.initDishTypes(DishesClassifyActivity.this,
							dishtypes, Integer.parseInt(rest_id));
					if (isFirstLog) {
						ToastUtil.makeShortText(DishesClassifyActivity.this,
								"\u521b\u5efa\u83dc\u54c1\u5206\u7c7b\u6210\u529f\uff0c\u8bf7\u6dfb\u52a0\u83dc\u8c31");
						// The empty intent only carries RESULT_OK back to the caller, ending the
						// first-login flow once the first category is stored.
						Intent i = new Intent();
						DishesClassifyActivity.this.setResult(RESULT_OK, i);
						DishesClassifyActivity.this.finish();
					}
				} else {
					Toast.makeText(DishesClassifyActivity.this,
							map.get("message"), Toast.LENGTH_LONG).show();
				}

				break;
			case ASK_FOR_DELETETYPE:

				break;
			case DELETETYPE_FINISH:
				result.clear();
				result.addAll((List<ResultFlag>) msg.obj);
				// Same flag handling as an add: 0 reloads the list and the local copy, while 1, 3
				// and 4 show the server message.
				if (result.get(0).getResult_flag().equals("3")) {
					Toast.makeText(DishesClassifyActivity.this, result.get(0)
							.getMessage(), Toast.LENGTH_SHORT).show();
				} else if (result.get(0).getResult_flag().equals("0")) {
					Toast.makeText(DishesClassifyActivity.this,
							result.get(0).getMessage(), Toast.LENGTH_SHORT)
							.show();
					startDialog = ProTools.startDialog(
							DishesClassifyActivity.this, "\u6b63\u5728\u66f4\u65b0\u5206\u7c7b\u5217\u8868...");
					GetDishesClassifyThread get = new GetDishesClassifyThread(
							handler, ASK_FOR_MENUTYPE, rest_id);
					get.start();
					singleThreadPool.execute(new GetDishtypeByIdThread());
				} else if (result.get(0).getResult_flag().equals("1")) {

					Toast.makeText(DishesClassifyActivity.this,
							result.get(0).getMessage(), Toast.LENGTH_SHORT)
							.show();
				}else if (result.get(0).getResult_flag().equals("4")) {

					Toast.makeText(DishesClassifyActivity.this,
							result.get(0).getMessage(), Toast.LENGTH_SHORT)
							.show();
				}

				break;
			// A null reply from getDishtypeById arrives here and is ignored, so the local copy
			// stays as it was.
			case FAILURE:

				break;
			case ASK_FOR_CHANGETYPE:

				break;
			case CHANGETYPE_FINISH:
				result.clear();
				result.addAll((List<ResultFlag>) msg.obj);
				if (result.get(0).getResult_flag().equals("3")) {
					Toast.makeText(DishesClassifyActivity.this, result.get(0)
							.getMessage(), Toast.LENGTH_SHORT).show();
				} else if (result.get(0).getResult_flag().equals("0")) {
					// Success shows a fixed text here instead of the server message that add and
					// delete show.
					Toast.makeText(DishesClassifyActivity.this, "\u66f4\u6539\u5206\u7c7b\u6210\u529f",
							Toast.LENGTH_SHORT).show();
					if (dg != null) {
						dg.dismiss();
					}
					startDialog = ProTools.startDialog(
							DishesClassifyActivity.this, "\u6b63\u5728\u66f4\u65b0\u5206\u7c7b\u5217\u8868...");
					GetDishesClassifyThread get = new GetDishesClassifyThread(
							handler, ASK_FOR_MENUTYPE, rest_id);
					get.start();
					singleThreadPool.execute(new GetDishtypeByIdThread());
				}else if (result.get(0).getResult_flag().equals("1")) {

					Toast.makeText(DishesClassifyActivity.this,
							result.get(0).getMessage(), Toast.LENGTH_SHORT)
							.show();
				}else if (result.get(0).getResult_flag().equals("4")) {

					Toast.makeText(DishesClassifyActivity.this,
							result.get(0).getMessage(), Toast.LENGTH_SHORT)
							.show();
				}

				break;
			case ASK_FOR_REFRESH:

				break;
			case REFRESH_FINISH:
				classifyList.clear();
				classifyList.addAll((List<CanMenuType>) msg.obj);
				// A refresh can land before any full fetch, so the adapter is created here only
				// when missing; otherwise the existing one is reused.
				if (adapter == null) {
					adapter = new DishesClassifyAdapter(
							DishesClassifyActivity.this, classifyList, handler,
							ASK_FOR_CHANGETYPE, ASK_FOR_DELETETYPE, rest_id,
							userid);
					mList.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				// Ends the pull-to-refresh animation started by onRefresh.
				mList.stopRefresh();
				break;
			case ASK_FOR_LOAD_MORE:

				break;
			case LOAD_MORE_FINISH:

				break;

			default:
				break;
			}
		};
	};
	/**
	 * Runs GetDishtypeByIdThread tasks; as a cached pool it starts a new thread when none is idle,
	 * so several fetches can overlap.
	 */
	private ExecutorService singleThreadPool = Executors.newCachedThreadPool();

	@Override
	protected void onResume() {

		super.onResume();
		// The global flag is cleared before the setup in onCreate runs again, so one "yes"
		// triggers one rerun.
		if (application.isRestart.equals("yes")) {
			application.isRestart = "";
			onCreate(null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dishes_classify);
		AppManager.getAppManager().addActivity(this);
		sharedata = getSharedPreferences("user", MODE_PRIVATE);
		user = sharedata.getString("username", null);// 得到保存的用户名
		userid = sharedata.getString("userid", null);
		rest_id = sharedata.getString("rest_id", null);
		// Defaults to false when the key was never written.
		isFirstLog = sharedata.getBoolean("firstlog", false);
		// With no stored restaurant id the server is asked synchronously; from a reply such as
		// "12,34" the first id "12" is kept and saved so later launches skip this call.
		if (TextUtils.isEmpty(rest_id)) {
			Message msg = isRestManager(userid);
			serverflag = msg.arg1;// 获取服务器返回的管理标志
			SharedPreferences.Editor editor1 = sharedata.edit();
			String restids = (String) msg.obj;
			if (!TextUtils.isEmpty(restids)) {
				rest_id = restids.split(",")[0];
				editor1.putString("rest_id", rest_id);
				editor1.commit();
			}
		}
		// First login opens the add dialog right away, before the list is set up.
		if (isFirstLog) {
			showExitGameAlert();
		}
		mList = (XListView) findViewById(R.id.dishes_listview);
		// Paging is off; the list only supports pull-to-refresh.
		mList.setPullLoadEnable(false);
		mList.setXListViewListener(new ListRefreshAndLoadListener());
		addDishesClassify = (TextView) findViewById(R.id.new_diehes);
		back = (Button) findViewById(R.id.service_back);
		// Offline, no fetch starts and the list stays empty until a pull-to-refresh.
		if (NetWorkAvaliable.isNetworkAvailable(this)) {
			classifyList.clear();

			startDialog = ProTools.startDialog(this, "\u6b63\u5728\u83b7\u53d6\u5206\u7c7b\u5217\u8868...");
			GetDishesClassifyThread get = new GetDishesClassifyThread(handler,
					ASK_FOR_MENUTYPE, rest_id);
			get.start();
		}

		addDishesClassify.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.service_back:
			Intent i = new Intent();
			DishesClassifyActivity.this.setResult(RESULT_OK, i);
			finish();
			break;
		case R.id.new_diehes:
			// dg is non-null while the dialog is showing, so a second tap does not stack another
			// dialog.
			if (dg == null) {
				showExitGameAlert();
			}
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void showExitGameAlert() {
		dg = new Dialog(this);
		// Setting dg back to null on dismiss lets onClick open the dialog again.
		dg.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				dg.dismiss();
				dg = null;

			}
		});
		dg.show();
		Window window = dg.getWindow();
		// Color 0 is fully transparent, so only the inflated layout is visible.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setContentView(R.layout.new_classifydialog);
		WindowManager.LayoutParams lp;
		lp = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeigh = dm.heightPixels;
		// Sized from the screen: on a 1080 by 1920 display the dialog is 756 wide and 768 high,
		// with any fraction truncated.
		lp.width = (int) (screenWidth * 0.7);
		lp.height = (int) (screenHeigh * 0.4);
		lp.alpha = 1.0f;
		window.setAttributes(lp);
		classifyDishes = (EditText) window.findViewById(R.id.classify);
		bt_sure = (TextView) window.findViewById(R.id.button_sure);
		bt_cancel = (TextView) window.findViewById(R.id.button_cancel);
		bt_sure.setOnClickListener(new View.OnClickListener() {// 这里请求新增分类

					@Override
					public void onClick(View arg0) {
						if (AppTools.isFastDoubleClick()) {// 防止重复点击
							return;
						}
						btype = classifyDishes.getText().toString();
						// Length counts UTF-16 chars, so 15 is the most accepted and a
						// 16-character name is rejected before any request.
						if (btype.equals("")) {
							Toast
									.makeText(DishesClassifyActivity.this,
											"\u8bf7\u8f93\u5165\u5206\u7c7b", Toast.LENGTH_SHORT)
									.show();
						} else if (btype.length() > 15) {
							ToastUtil.makeLongText(DishesClassifyActivity.this,
									"\u83dc\u54c1\u5206\u7c7b\u540d\u79f0\u4e0d\u5f97\u591a\u4e8e15\u4e2a\u5b57\u7b26\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
						} else {
							// The name is URL-encoded with the platform default charset before
							// sending; the ADDTYPE_FINISH reply dismisses this dialog.
							AddDishesClassifyThread add = new AddDishesClassifyThread(
									handler, ASK_FOR_ADDTYPE, URLEncoder
											.encode(btype), rest_id);
							add.start();
						}

					}
				});
		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dg.dismiss();
			}
		});
	}

	/**
	 * 数据刷新和加载的监听器
	 * 
	 */
	class ListRefreshAndLoadListener implements XListView.IXListViewListener {
		@Override
		public void onRefresh() {
			// Refetches with the refresh code instead of ASK_FOR_MENUTYPE, so no progress dialog
			// is shown and REFRESH_FINISH stops the animation.
			GetDishesClassifyThread get = new GetDishesClassifyThread(handler,
					ASK_FOR_REFRESH, rest_id);
			get.start();
		}

		@Override
		public void onLoadMore() {
			// Paging is disabled in onCreate, so this only clears the load-more state.
			mList.stopLoadMore();
		}
	}

	/**
	 * 判断是否是商户的接口
	 * 
	 * @param user_id
	 * @return
	 */
	protected Message isRestManager(String user_id) {
		// On a null reply or any failure the message comes back empty, arg1 0 and obj null, which
		// onCreate treats as no restaurant id.
		Message msg = new Message();
		ActionService service1 = ActionService.getService();
		try {

			String ret = service1.isRestManage(user_id);
			Log.v("ret", ret);
			if (ret != null) {
				JSONObject obj;
				JSONObject response;
				obj = new JSONObject(ret);
				response = obj.getJSONObject("Response");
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
	 * 获取菜品分类，交由handler存入数据库
	 * 
	 */
	class GetDishtypeByIdThread implements Runnable {

		@Override
		public void run() {
			// Exceptions are only printed and no message is sent, so the handler never learns of
			// that failure.
			Message msg = Message.obtain();
			try {
				ActionService service1 = ActionService.getService();
				String resString = service1.getDishtypeById(rest_id);
				if (resString != null) {
					msg.what = INITIAL_DISHES;
					msg.obj = resString;
				} else {
					msg.what = FAILURE;
				}
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onBackPressed() {
		// On first login no result is set here, so the caller gets the default RESULT_CANCELED.
		if (!isFirstLog) {
			System.out.println("====back");
			Intent i = new Intent();
			DishesClassifyActivity.this.setResult(RESULT_OK, i);
		}
		super.onBackPressed();
	}
}
