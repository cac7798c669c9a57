/*
 * Shows a restaurant's dishes in a pull-to-refresh list, fetched a page at a time from the server
 * when online or read from the local database when offline, and lets the user filter by category,
 * search, view, edit, delete, or move several dishes to another category. Worker threads post
 * their results back to the handler, which refills alllList, sorts it by toporder and refreshes
 * the adapter. alllList is the same list object the adapter displays, and the activity-level
 * ischeck and visiblecheck maps must have an entry for every list index. dtype is empty for all
 * categories and otherwise holds the category name, which is URL-encoded before it is sent.
 */
package service.jujutec.jucanbao.tablemanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.adapter.OrderDishes_MyPopListViewAdapter;
import service.jujutec.jucanbao.base.AppManager;
import service.jujutec.jucanbao.base.MyProgressDialog;
import service.jujutec.jucanbao.bean.ResultFlag;
import service.jujutec.jucanbao.daobean.DishesBean;
import service.jujutec.jucanbao.imagecache.ImageDownloader;
import service.jujutec.jucanbao.listview.XListView;
import service.jujutec.jucanbao.listview.XListView.IXListViewListener;
import service.jujutec.jucanbao.net.NetWorkAvaliable;
import service.jujutec.jucanbao.orderdishessqlite.DishTypesDao;
import service.jujutec.jucanbao.orderdishessqlite.DishesDao;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.tablemanager.thread.DeleteDishesThread;
import service.jujutec.jucanbao.tablemanager.thread.GetDishesThread;
import service.jujutec.jucanbao.tablemanager.thread.TypeChangeFinish;
import service.jujutec.jucanbao.tablemanager.thread.UpdateDishesType;
import service.jujutec.jucanbao.util.LogUtil;
import service.jujutec.jucanbao.zxing.view.AbstractSpinerAdapter.IOnItemSelectListener;
import service.jujutec.jucanbao.zxing.view.SpinerPopWindow;

//菜品管理
@SuppressLint({ "UseSparseArrays", "NewApi" })
public class DishesManageActivity extends Activity implements OnClickListener,IOnItemSelectListener
{
	private TextView newdishes, classifyGet;
	private Button backBtn, btn_clear_text;
	private DishTypesDao dishtypesdao = new DishTypesDao();
	// Category names for the drop-down and the batch-change dialog, with "全部" first; filled only
	// when rest_id is known.
	private List<String> dishtypes = new ArrayList<String>();
	private SpinerPopWindow mSpinerPopWindow;
	private XListView mListView;
	private DishesDao dishesdao = new DishesDao();
	private DishesAdapter adapter;
	// The one list shown by every DishesAdapter built here; code changes it in place and then
	// notifies the adapter.
	private List<DishesBean> alllList = new ArrayList<DishesBean>();
	private EditText search;
	private MyProgressDialog mydialog;
	// Id of the dish whose delete request is pending, set just before DeleteDishesThread starts so
	// DELETE_FINISH can remove that row from the local database.
	private String id;
	public static final int DELETE_FINISH = 10010;	//删除回调
	// Replies from the delete and category-change threads; only element 0 is read, so a reply is
	// expected to hold at least one entry.
	private List<ResultFlag> list = new ArrayList<ResultFlag>(); //添加、修改成功与失败信息
	private SharedPreferences sharedata;
	// dtype is "" for all categories or a category name, and it is kept in step with the text of
	// classifyGet.
	private String user, rest_id, dtype;//传递过来的菜品类型
	private String userid;
	// Set for a first login; the activity then forwards to the add-dish screen, and back
	// navigation goes to HomeActivity instead of just closing.
	private boolean isFirstLog;
	// result_flag from the restaurant lookup in onCreate; it is stored but not read again here.
	private int serverflag;
	// 菜品列表排序
	private Comparator comp = new ComparatorImpl();
	
	// Rows requested per page: page 1 covers rows 1–15, page 2 rows 16–30, and so on.
	private static int PAGE_SIZE = 15; //分页每页数据条数
	// Static, so every instance shares it; onCreate seeds it from the nowPage extra, a refresh
	// resets it to 1 and load-more increments it.
	public static int PAGE_NUM = 1;  //分页时的页数
	// What codes handed to worker threads, beside the what codes handleMessage switches on.
	public static final int ASK_FOR_ALL_DISHES = 10001; // 获取所有菜品
	public static final int GET_ALL_DISHES = 10002; // 获取所有菜品回调handler
	public static final int ASK_FOR_REFRESH = 10003; // 刷新第一页数据
	public static final int REFRESH_FINISH = 10004; // 刷新数据
	public static final int ASK_FOR_LOAD_MORE = 10005; // 加载更多
	public static final int LOAD_MORE_FINISH = 10006; // 加载更多
	public static final int ASK_FOR_SEARCH = 10007; // 菜品搜索
	public static final int SEARCH_FINISH = 10008; // 搜索回调
	public static final int ASK_FOR_DELETE = 10009; // 菜品删除
	public static final int ASK_FOR_CHANGETYPE = 10011; // 批量修改菜品分类
	public static final int CHANGETYPE_FINISH = 10012; // 批量修改菜品分类结束
	public static final int ASK_TYPE_REFRESH = 10013; // 分类刷新第一页数据
	public static final int TYPE_REFRESH_FINISH = 10014; // 分类刷新数据

	// Reads the user from SharedPreferences, looks up the restaurant if needed, builds the
	// category lists, and then either starts a page fetch or fills the list from the local
	// database, depending on connectivity.
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dishes_manage);
		AppManager.getAppManager().addActivity(this);
		imageDownloader = new ImageDownloader(this);
		sharedata = this.getSharedPreferences("user", Context.MODE_PRIVATE);
		user = sharedata.getString("username", null);
		userid = sharedata.getString("userid", null);
		rest_id = sharedata.getString("rest_id", null);
		isFirstLog = sharedata.getBoolean("firstlog", false);

		newdishes = (TextView) findViewById(R.id.new_dishes); // 添加菜品
		classifyGet = (TextView) findViewById(R.id.dishesclassify); // 分类
		backBtn = (Button) findViewById(R.id.service_back);
		search = (EditText) findViewById(R.id.dish_search); // 菜品查找
		txtcount = (TextView) findViewById(R.id.txtcount);
		layout = (LinearLayout) findViewById(R.id.relative);
		btn_clear_text = (Button) findViewById(R.id.btn_clear_text);
		cancel = (Button) findViewById(R.id.cancle_activity);
		choose = (Button) findViewById(R.id.activity_choose);
		search.addTextChangedListener(textWatcher);

		// With no cached rest_id the server is asked which restaurants this user manages. If the
		// call fails, obj stays null and rest_id stays unset.
		if (TextUtils.isEmpty(rest_id))
		{
			Message msg = isRestManager(userid);
			serverflag = msg.arg1;
			Editor editor1 = sharedata.edit();
			String restids = (String) msg.obj;
			if (!TextUtils.isEmpty(restids))
			{
				// Only the first id of a comma list is kept and cached, for example "12,34"
				// becomes "12".
				rest_id = restids.split(",")[0];
				editor1.putString("rest_id", rest_id);
				editor1.commit();
			}
		}
		// finish() does not end onCreate, so the rest of this method still runs after the add-dish
		// screen is started.
		if (isFirstLog)
		{
			Intent i = new Intent();
			i.setClass(DishesManageActivity.this, ChangeDishesActivity.class);
			i.putExtra("isadd", "save");
			i.putExtra("dtype", "");
			startActivity(i);
			finish();
		}

		Intent intent = getIntent();
		dtype = intent.getStringExtra("dtype");
		// A page number handed back through the intent lets the first fetch ask for that page
		// rather than page 1.
		PAGE_NUM = intent.getIntExtra("nowPage", 1);
		if (dtype == null)
		{
			dtype = "";
		}

		// 判断从菜品分类界面中哪顶的菜品，显示忘菜标题
		if (dtype.equals(""))
		{
			classifyGet.setText("全部");
		} else
		{
			classifyGet.setText(dtype);
		}

		// rest_id may be the literal string "null"; both that and null skip the category lookup,
		// which also needs a numeric id for parseInt.
		if (rest_id != null && !rest_id.equals("null"))
		{
			// 菜品大类
			dishtypes.add("全部");
			dishtypes.addAll(dishtypesdao.getAll(this,
					Integer.parseInt(rest_id)));
		}

		// One checkable map per category, in the same order as dishtypes, for the batch
		// category-change dialog; every item starts unchecked.
		mRemarksArrayList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < dishtypes.size(); i++)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("item_text", dishtypes.get(i)); // 分类名称
			map.put("item_check", false); // 复选按钮
			mRemarksArrayList.add(map);
		}

		// The drop-down starts with index 0 ("全部") selected, and its clicks reach onItemClick.
		mSpinerPopWindow = new SpinerPopWindow(this);
		mSpinerPopWindow.refreshData(dishtypes, 0);
		mSpinerPopWindow.setItemListener(DishesManageActivity.this);

		mListView = (XListView) findViewById(R.id.dishes_listview);
		// Online, a progress dialog stays up until GET_ALL_DISHES dismisses it. The adapter is
		// created only then, so until the reply arrives adapter is null.
		if (NetWorkAvaliable.isNetworkAvailable(this))
		{
			alllList.clear();
			mydialog = new MyProgressDialog(this, "正在获取菜品列表...");
			mydialog.setCancelable(true);
			mydialog.setCanceledOnTouchOutside(false);
			mydialog.show();
			// A category name is URL-encoded before it is sent, while the empty "all" filter is
			// passed as is.
			if(dtype.equals("")){
				// 全部
					GetDishesThread dishes = new GetDishesThread(handler,
							ASK_FOR_ALL_DISHES, PAGE_SIZE, PAGE_NUM, dtype, rest_id);
					dishes.start();
			}
			else{
					// 分类菜品
					GetDishesThread dishes = new GetDishesThread(handler,
							ASK_FOR_ALL_DISHES, PAGE_SIZE, PAGE_NUM, URLEncoder.encode(dtype),
							rest_id);
					dishes.start();
			}
		} else
		{
			alllList.clear();
			// Without a network the list comes from the local database. A missing rest_id leaves
			// the list empty; otherwise it must be numeric, because Integer.parseInt throws.
			if (rest_id != null && !rest_id.equals("null"))
			{
				alllList.addAll(dishesdao.getAll(this,Integer.parseInt(rest_id)));
			}
			adapter = new DishesAdapter(DishesManageActivity.this, alllList, handler,
					ASK_FOR_DELETE, dtype);
			mListView.setAdapter(adapter);
		}
		// Pull-down refresh and pull-up load-more are on by default; multi-choice mode turns both
		// off and leaveMultiChoice turns them back on.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(new ListRefreshAndLoadListener());
		newdishes.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		classifyGet.setOnClickListener(this);
		btn_clear_text.setOnClickListener(this);
		cancel.setOnClickListener(this);
		choose.setOnClickListener(this);

	}

	// Routes every click on the header and the multi-choice bar.
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.service_back:
			// Back from a first-login session opens HomeActivity before closing, and the back-key
			// handler does the same.
			if (isFirstLog)
			{
				Intent i = new Intent(DishesManageActivity.this,
						HomeActivity.class);
				startActivity(i);
				finish();
			} else
			{
				finish();
			}
			break;
		// Opens the category drop-down; a selection comes back through onItemClick and setName.
		case R.id.dishesclassify:
			showSpinWindow(classifyGet);
			break;
		case R.id.new_dishes:
			if (NetWorkAvaliable.isNetworkAvailable(this))
			{
				Intent i = new Intent();
				i.setClass(DishesManageActivity.this, ChangeDishesActivity.class);
				i.putExtra("isadd", "save");
				i.putExtra("dtype", dtype);
				startActivity(i);
				finish();
			} else
			{
				NetWorkAvaliable.IsNetWorkDialog(this, this);
			}
			break;
		case R.id.btn_clear_text:
			search.setText("");
			break;
		// Leaves multi-choice mode: clears every bean's check flag and the selected ids, rebuilds
		// the row maps with hidden checkboxes, and hides the choice bar.
		case R.id.cancle_activity:
			isMulChoice = false;
			for (int i = 0; i < alllList.size(); i++)
			{
				alllList.get(i).setIscheck(false);
			}
			selectid.clear();
			txtcount.setText("选择：0");
			adapter.init();
			adapter.notifyDataSetChanged();
			mListView.setPullLoadEnable(true);
			mListView.setPullRefreshEnable(true);
			layout.setVisibility(View.GONE);
			break;
		case R.id.activity_choose:
			showRemark();
			break;
		default:
			break;
		}
	}

	// Shows the drop-down 250 px wide, shifted 30 px left of the category label, and only when
	// that label is the anchor.
	private void showSpinWindow(TextView textview)
	{
		mSpinerPopWindow.setWidth(250);
		mSpinerPopWindow.setOutsideTouchable(false);
		if (textview.getId() == R.id.dishesclassify)
		{
			mSpinerPopWindow.showAsDropDown(textview, -30, 0);
		}
	}

	// 分类点击
	private void setName(int pos)
	{
		// pos indexes dishtypes, so 0 is "全部" and later positions are category names.
		if (pos >= 0 && pos <= dishtypes.size())
		{
			String value = dishtypes.get(pos);
			classifyGet.setText(value);

			// Online, page 1 of the chosen category is requested, and dtype is then set to match
			// so that later refreshes and load-more requests use the same filter.
			if (NetWorkAvaliable.isNetworkAvailable(this))
			{
				// 分类菜品列表刷新
				if(classifyGet.getText().toString().equals("全部")){
					   PAGE_NUM = 1;
				   	   GetDishesThread thread = new GetDishesThread(
				   			   handler, DishesManageActivity.ASK_FOR_ALL_DISHES, PAGE_SIZE,
								PAGE_NUM, "", rest_id);
					   thread.start();
					   dtype =  "";
				}else{
					   PAGE_NUM = 1;
				   	   GetDishesThread thread = new GetDishesThread(
				   			   handler, DishesManageActivity.ASK_FOR_ALL_DISHES, PAGE_SIZE,
								PAGE_NUM, URLEncoder.encode(classifyGet.getText().toString()), rest_id);
					   thread.start();
					   dtype = classifyGet.getText().toString();
				}
			} else
			{
				// Offline, the local database is filtered by the category name and rest_id must
				// parse as an integer; the new adapter takes the dtype as it was before this
				// selection.
				alllList.clear();
				List<DishesBean> dishesByIdOrName = dishesdao
						.getDishesByTypeName(this, value,
								Integer.parseInt(rest_id));
				alllList.addAll(dishesByIdOrName);
				adapter = new DishesAdapter(DishesManageActivity.this, alllList, handler,
						ASK_FOR_DELETE, dtype);
				mListView.setAdapter(adapter);

			}
		}
	}

	// 分类下拉框点击
	@Override
	public void onItemClick(int pos)
	{
		setName(pos);
	}

	// Detail dialog; a new Dialog is made for each row tap and the field is cleared on dismiss.
	private Dialog dlg1;
	private ImageDownloader imageDownloader;

	// 查看单个菜品信息
	private void showAlert2(final int position, Dialog dialog)
	{
		// Works on the dlg1 field, which the caller must create first. position is one more than
		// the row index, so each lookup subtracts one: a tap on row 0 passes 1 and reads
		// alllList.get(0).
		dlg1.setOnDismissListener(new OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				dlg1.dismiss();
				dlg1 = null;
			}
		});
		dlg1.show();
		dlg1.setCanceledOnTouchOutside(true);
		Window window = dlg1.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		Log.i("DishesManage", "走这里dlg1");
		window.setContentView(R.layout.dishesclassify_detailitem);
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// The dialog is 70% of the screen width, for example 756 px on a screen 1080 px wide, and
		// 90% opaque.
		lp.width = (int) (screenWidth * 0.7);
		lp.alpha = 0.9f;
		window.setAttributes(lp);

		TextView dishesName = (TextView) window
				.findViewById(R.id.dishes_detail);// 菜品名称
		TextView foodPrice = (TextView) window
				.findViewById(R.id.foodprice_detail);// 菜品原价
		TextView vipPrice = (TextView) window
				.findViewById(R.id.VIPprice_detail);// 菜品会员价
		TextView kind = (TextView) window.findViewById(R.id.kind_of_food_detail);// 菜品大类
		TextView tuiJian = (TextView) window.findViewById(R.id.istuijian);// 是否推荐
		TextView shangJia = (TextView) window.findViewById(R.id.upordown);// 是否上架
		TextView introduce = (TextView) window
				.findViewById(R.id.intro_detail);// 菜品简介
		ImageView dishesIcon = (ImageView) window
				.findViewById(R.id.addimage_detail);// 菜品图片

		// An icon that is null, empty, "null" or "undefined" shows the placeholder image instead
		// of being downloaded.
		if (alllList.get(position - 1).getDish_icon() != null
				&& !alllList.get(position - 1).getDish_icon().equals("")
				&& !alllList.get(position - 1).getDish_icon()
						.equals("null")
				&& !alllList.get(position - 1).getDish_icon()
						.equals("undefined"))
		{
			// Any value containing "http" is treated as a full URL; anything else is a path
			// appended to ActionService.DownloadUrl.
			if (alllList.get(position - 1).getDish_icon()
					.contains("http"))
			{
				imageDownloader.download(
						alllList.get(position - 1)
								.getDish_icon(), dishesIcon);
			} else
			{
				imageDownloader
						.download(ActionService.DownloadUrl
								+ alllList.get(position - 1)
										.getDish_icon(), dishesIcon);
			}
		} else
		{
			dishesIcon.setImageResource(R.drawable.jucanbaoload);
		}

		// 查看大图
		dishesIcon.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Tapping the thumbnail opens the same icon value in the larger picture dialog.
				showPicture(alllList
						.get(position - 1).getDish_icon());
			}
		});
		LogUtil.printContent(this, "会员价：" + alllList.get(position - 1).getDiscount_price());
		LogUtil.printContent(this, "会员价1：" + alllList.get(position - 1).getDish_price());
		
		dishesName.setText(alllList.get(position - 1).getDish_name());
		foodPrice.setText(alllList.get(position - 1).getDish_price());
		vipPrice.setText(alllList.get(position - 1).getDiscount_price());
		kind.setText(alllList.get(position - 1).getDish_btype());
		
		// Recommend and active type must not be null. Only "1" and "0" set the labels; any other
		// value leaves the layout's default text.
		if(alllList.get(position - 1).getRecommend().equals("1")){
      	  tuiJian.setText("推荐");
		}else if(alllList.get(position - 1).getRecommend().equals("0")){
			tuiJian.setText("不推荐");
		}
		if(alllList.get(position - 1).getActive_type().equals("1")){
      	   shangJia.setText("已上架");
		}else if(alllList.get(position - 1).getActive_type().equals("0")){
			shangJia.setText("未上架");
		}
		introduce.setText(alllList.get(position - 1).getDetail_drpt());
	}

	// 图片简介
	private Dialog dlg;

	// Builds a new picture dialog on each call and drops the field reference when it is dismissed.
	private void showPicture(String url)
	{
		dlg = new Dialog(this);
		dlg.setOnDismissListener(new OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				dlg.dismiss();
				dlg = null;
			}
		});
		dlg.show();
		dlg.setCanceledOnTouchOutside(true);
		Window window = dlg.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setContentView(R.layout.activity_show_picture);
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeigh = dm.heightPixels;
		// The picture dialog is 80% wide and 70% high: 864 × 1344 px on a 1080 × 1920 screen.
		lp.width = (int) (screenWidth * 0.8);
		lp.height = (int) (screenHeigh * 0.7);
		lp.alpha = 1f;
		window.setAttributes(lp);
		ImageView pictureBig = (ImageView) window.findViewById(R.id.picture); // 展示图片

		// Uses the same placeholder and URL rules as the detail dialog's thumbnail.
		if (url != null && !url.equals("") && !url.equals("null")
				&& !url.equals("undefined"))
		{
			if (url.contains("http"))
			{
				imageDownloader.download(url, pictureBig);
			} else
			{
				imageDownloader.download(ActionService.DownloadUrl+ url, pictureBig);
			}
		} else
		{
			pictureBig.setImageResource(R.drawable.jucanbaoload);
		}
	}

	// 查询用户管理的餐厅
	protected Message isRestManager(String user_id)
	{
		// Runs the request on the calling thread and returns a plain Message used only as a pair
		// of values: arg1 is result_flag and obj is the restIds string.
		Message msg = new Message();
		ActionService service = ActionService.getService();
		try
		{
			String ret = service.isRestManage(user_id);
			Log.v("ret", ret);
			// If no response comes back, or parsing throws, the Message keeps its defaults (arg1
			// 0, obj null), and the caller then leaves rest_id unset.
			if (ret != null)
			{
				JSONObject jsonobj = new JSONObject(ret);
				JSONObject response = jsonobj.getJSONObject("Response");
				int result_flag = response.getInt("result_flag");
				String serverrestid = response.getString("restIds");
				msg.arg1 = result_flag;
				msg.obj = serverrestid;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return msg;
	}

	// 获取所有菜品回调
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		// Runs on the thread that created the activity, so worker threads post their results here
		// and the list and views are only touched from this thread.
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			// First-page result: it closes the progress dialog and builds a new adapter, whose
			// constructor rebuilds the row maps for the new size.
			case GET_ALL_DISHES:
				if (mydialog != null)
				{
					mydialog.dismiss();
				}
				// The list is cleared and refilled rather than replaced, because the adapter holds
				// this same object.
				alllList.clear();
				alllList.addAll((List<DishesBean>) msg.obj);
				// 菜品排序
				Collections.sort(alllList, comp);
				adapter = new DishesAdapter(DishesManageActivity.this,
						alllList, handler, ASK_FOR_DELETE, dtype);
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			// Reuses the existing adapter, which shares alllList. If none has been set yet, one
			// is created here.
			case REFRESH_FINISH:
				//刷新数据
				alllList.clear();
				alllList.addAll((List<DishesBean>) msg.obj);
				Collections.sort(alllList, comp);
				if (adapter == null)
				{
					adapter = new DishesAdapter(DishesManageActivity.this,
							alllList, handler, ASK_FOR_DELETE, dtype);
					mListView.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				mListView.stopRefresh();
				break;
			// New rows are appended and then the whole list is sorted again, so rows from the new
			// page are merged in by toporder instead of trailing at the end.
			case LOAD_MORE_FINISH:
				alllList.addAll((List<DishesBean>) msg.obj);
				Collections.sort(alllList, comp);
				dataSize = alllList.size();
				Log.v("==当前数据总数==", dataSize+ "==");
				// The row maps are rebuilt for the grown list, since getView reads visiblecheck by
				// position and needs an entry for every index, including the new ones.
				visiblecheck = new HashMap<Integer, Integer>();
				ischeck = new HashMap<Integer, Boolean>();
				if (DishesManageActivity.this.isMulChoice)
				{
					for (int i = 0; i < alllList.size(); i++)
					{
						ischeck.put(i, false);
						visiblecheck.put(i, View.VISIBLE);
					}
				} else
				{
					for (int i = 0; i < alllList.size(); i++)
					{
						ischeck.put(i, false);
						visiblecheck.put(i, View.GONE);
					}
				}
				adapter.notifyDataSetChanged();
				mListView.stopLoadMore();
				break;
			// Delete reply. Flag "0" means success; "1", "3" and "4" only show the server's
			// message.
			case DELETE_FINISH:
				list.clear();
				list.addAll((List<ResultFlag>) msg.obj);
				if (list.get(0).getResult_flag().equals("3"))
				{
					Toast.makeText(DishesManageActivity.this,
							list.get(0).getMessage(), Toast.LENGTH_SHORT)
							.show();
				} else if (list.get(0).getResult_flag().equals("0"))
				{
					Toast.makeText(DishesManageActivity.this,list.get(0).getMessage(),
							Toast.LENGTH_SHORT).show();
					// Removes the dish whose id was stored when the delete was confirmed, so id
					// must still hold that dish when this reply arrives.
					dishesdao.deleteDishes(DishesManageActivity.this, id);
					
					// 删除后刷新第一页数据
					if(classifyGet.getText().toString().equals("全部"))
					{
						   // After a delete, page 1 of the category shown in classifyGet is
						   // requested again, which also resets PAGE_NUM.
						   PAGE_NUM = 1;
					   	   GetDishesThread thread = new GetDishesThread(
					   			   handler, DishesManageActivity.ASK_FOR_ALL_DISHES, PAGE_SIZE,
									PAGE_NUM, "", rest_id);
						   thread.start();
						   dtype =  "";
					}
					else
					{
						   PAGE_NUM = 1;
					   	   GetDishesThread thread = new GetDishesThread(
					   			   handler, DishesManageActivity.ASK_FOR_ALL_DISHES, PAGE_SIZE,
									PAGE_NUM, URLEncoder.encode(classifyGet.getText().toString()), rest_id);
						   thread.start();
						   dtype = classifyGet.getText().toString();
					}
					
				} else if (list.get(0).getResult_flag().equals("1"))
				{
					Toast.makeText(DishesManageActivity.this,list.get(0).getMessage(),Toast.LENGTH_SHORT).show();
	
				} else if (list.get(0).getResult_flag().equals("4"))
				{
					Toast.makeText(DishesManageActivity.this,list.get(0).getMessage(),Toast.LENGTH_SHORT).show();
				} 
				break;
			// Reply to the refresh started after a batch category change; the list is replaced and
			// the maps rebuilt on the current adapter.
			case TYPE_REFRESH_FINISH:
				// 分类菜品刷新
				alllList.clear();
				alllList.addAll((List<DishesBean>) msg.obj);
				Collections.sort(alllList, comp);
				Log.v("==刷新的数据==",alllList.size() + "==");;
				adapter.init();
				adapter.notifyDataSetChanged();
				break;
			// One reply per selected dish. arg1 is that dish's zero-based index in selectid, and
			// the reply whose index equals selectid.size() - 1 is treated as the last one.
			case CHANGETYPE_FINISH:
				list.clear();
				list.addAll((List<ResultFlag>) msg.obj);
				Collections.sort(alllList, comp);
				// The same index appears in the toast text, so the first selected dish is shown as
				// 第0个.
				int which=msg.arg1;
				if (list.get(0).getResult_flag().equals("3"))
				{
					Toast.makeText(DishesManageActivity.this, "第"+which+"个菜"+list.get(0).getMessage(),Toast.LENGTH_SHORT).show();
				} else if (list.get(0).getResult_flag().equals("0"))
				{
					// Only the last successful reply closes the progress dialog and leaves
					// multi-choice mode, so selectid must not change while the change tasks are
					// running.
					if(selectid.size()-1 == msg.arg1){
						Toast.makeText(DishesManageActivity.this, "修改分类成功",Toast.LENGTH_SHORT).show();
						if (mydialog != null)
						{
							mydialog.dismiss();
						}
						
           				// The follow-up refresh runs only while "全部" is shown; under a single
           				// category the list is left as it is.
           				if(classifyGet.getText().toString().equals("全部"))
           				{
           					// 此处计算点击全部所需请求的页数，最后更新全部时，只需更新该数量的页数
           					// 计算整页数量
           					dataSize = alllList.size();
           					// Pages of 99 are counted: 230 dishes give changPageNo = 2 and surplus
           					// = 32, and both go to TypeChangeFinish.
           					changPageNo = dataSize / 99;
           					// 剩余数据
           					surplus = dataSize % 99;
           					Log.v("==修改后需要刷新的页数==",changPageNo+"==");
           					Log.v("==剩余的数据==",surplus+"==");
						   	  TypeChangeFinish thread = new TypeChangeFinish(
						   			  handler, DishesManageActivity.ASK_TYPE_REFRESH, "", rest_id, changPageNo, surplus);
							   thread.start();
							   dtype =  "";
				        }
						// Runs after every last successful reply, whether or not a refresh was
						// started above.
						leaveMultiChoice();
					}
				} else if (list.get(0).getResult_flag().equals("1"))
				{
					Toast.makeText(DishesManageActivity.this,"第"+which+"个菜"+list.get(0).getMessage(),Toast.LENGTH_SHORT).show();
				} else if (list.get(0).getResult_flag().equals("4"))
				{
					Toast.makeText(DishesManageActivity.this,"第"+which+"个菜"+list.get(0).getMessage(),Toast.LENGTH_SHORT).show();
				} 
				// If the last reply is a failure, this block handles it: it closes the dialog,
				// leaves multi-choice mode and redraws the rows with hidden checkboxes.
				if (!list.get(0).getResult_flag().equals("0") && selectid.size()-1 == which)
				{
					if (mydialog != null)
					{
						mydialog.dismiss();
					}
					leaveMultiChoice();
					adapter.init();
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	// Runs the category-change tasks one at a time, in the order they were submitted.
	ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

	//分页数据
	private int dataSize,changPageNo,surplus;
	// 分页更新所有数据
	class ListRefreshAndLoadListener implements IXListViewListener
	{

		/**
		 * Pull-down: page 1 of the current dtype is requested again.
		 */
		@Override
		public void onRefresh()
		{
			PAGE_NUM = 1;
			if(dtype.equals(""))
			{
				   GetDishesThread thread = new GetDishesThread(
							handler, ASK_FOR_REFRESH, PAGE_SIZE, PAGE_NUM, dtype, rest_id);
					thread.start();
			}else
			{
				   GetDishesThread thread = new GetDishesThread(
							handler, ASK_FOR_REFRESH, PAGE_SIZE, PAGE_NUM, URLEncoder.encode(dtype), rest_id);
					thread.start();
			}
		}

		/**
		 * Pull-up: PAGE_NUM is raised before the request, so after page 1 the next request is page
		 * 2.
		 */
		@Override
		public void onLoadMore()
		{
			PAGE_NUM++;
			if(dtype.equals(""))
			{
				   GetDishesThread thread = new GetDishesThread(
							handler, ASK_FOR_LOAD_MORE, PAGE_SIZE, PAGE_NUM, dtype, rest_id);
					thread.start();
			}else
			{
				   GetDishesThread thread = new GetDishesThread(
							handler, ASK_FOR_LOAD_MORE, PAGE_SIZE, PAGE_NUM, URLEncoder.encode(dtype), rest_id);
					thread.start();
			}
		}
		
	}

	/**
	 * Leaves multi-choice mode after a category change: every bean is unchecked, the selected ids
	 * are cleared, the choice bar is hidden and pull refresh and load-more work again.
	 */
	private void leaveMultiChoice()
	{
		isMulChoice = false;
		for (int i = 0; i < alllList.size(); i++)
		{
			alllList.get(i).setIscheck(false);
		}
		selectid.clear();
		layout.setVisibility(View.GONE);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
	}

	// Set by a long press on a row. While it is true, a row tap toggles selection instead of
	// opening the detail dialog.
	private boolean isMulChoice = false; // 判断是否处在批量修改中
	private TextView txtcount;
	private LinearLayout layout;
	private Button choose, cancel;
	// Dish ids as strings, one per checked row, added and removed as rows are tapped in
	// multi-choice mode.
	private List<String> selectid = new ArrayList<String>();// 保存选中的id

	// Maps keyed by row index and rebuilt together by init; getView reads visiblecheck to show or
	// hide each row's checkbox.
	public HashMap<Integer, Boolean> ischeck;// 判断是否被选中
	public HashMap<Integer, Integer> visiblecheck;// 判断CheckBox是否显示

	// 菜品适配器
	@SuppressLint("UseSparseArrays")
	class DishesAdapter extends BaseAdapter
	{
		Context context;
		private List<DishesBean> list;
		private LayoutInflater inflater;
		private Handler hd;
		private int type;
		private String nowDtype;

		private AlertDialog.Builder builder;
		private AlertDialog dlg;

		/**
		 * Every call here passes alllList, handler and ASK_FOR_DELETE; type is the what code
		 * handed to DeleteDishesThread.
		 */
		public DishesAdapter(Context context, List<DishesBean> list,
				Handler hd, int type, String nowDtype)
		{
			this.context = context;
			this.list = list;
			this.hd = hd;
			this.type = type;
			this.nowDtype = nowDtype;
			inflater = LayoutInflater.from(context);
			// 初始化ischeck和visiblecheck
			init();
		}

		/**
		 * Rebuilds both row maps from alllList's current size, with checkboxes visible in
		 * multi-choice mode and gone otherwise. It must run after every size change, or getView
		 * can ask visiblecheck for a position it lacks.
		 */
		public void init()
		{
			visiblecheck = new HashMap<Integer, Integer>();
			ischeck = new HashMap<Integer, Boolean>();
			if (isMulChoice)
			{
				for (int i = 0; i < alllList.size(); i++)
				{
					ischeck.put(i, false);
					visiblecheck.put(i, View.VISIBLE);
				}
			} else
			{
				for (int i = 0; i < alllList.size(); i++)
				{
					ischeck.put(i, false);
					visiblecheck.put(i, View.GONE);
				}
			}
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Reuses a row's views through ViewHolder, but sets listeners again on each call so that
		 * they capture the row's current position.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			final ViewHolder holder;
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.dishes_manage_item2,null);
				holder = new ViewHolder();
				holder.caiPing = (TextView) convertView
						.findViewById(R.id.cp_text);
				holder.name = (TextView) convertView
						.findViewById(R.id.name_text);
				holder.price = (TextView) convertView
						.findViewById(R.id.price_text);
				holder.delete = (TextView) convertView
						.findViewById(R.id.delete_text);
				holder.change = (TextView) convertView
						.findViewById(R.id.change_text);
				holder.check = (CheckBox) convertView.findViewById(R.id.check);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.caiPing.setText(list.get(position).getDish_btype());
			holder.name.setText(list.get(position).getDish_name());
			holder.price.setText(list.get(position).getDish_price());
			// The checkbox state comes from the bean's ischeck flag, so it stays correct when rows
			// are recycled.
			if (visiblecheck != null)
			{
				holder.check.setVisibility(visiblecheck.get(position));
			}
			holder.check.setChecked(list.get(position).isIscheck());

			// Edit: sends every field of the dish plus the current dtype and page to
			// ChangeDishesActivity in edit mode ("isadd" empty), after finishActivity is called on
			// AppManager.
			holder.change.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (NetWorkAvaliable.isNetworkAvailable(context))
					{
						Intent i = new Intent();
						i.setClass(context, ChangeDishesActivity.class);
						i.putExtra("isadd", "");
						i.putExtra("id", list.get(position).getId() + "");
						i.putExtra("name", list.get(position).getDish_name());
						i.putExtra("price", list.get(position).getDish_price());
						i.putExtra("btype", list.get(position).getDish_btype());
						i.putExtra("dtype", nowDtype);
						i.putExtra("updown",list.get(position).getActive_type());
						i.putExtra("tuijian",list.get(position).getRecommend());
						i.putExtra("vipprice", list.get(position).getDiscount_price());
						i.putExtra("pic", list.get(position).getDish_icon());
						i.putExtra("introdis", list.get(position).getDetail_drpt());
						i.putExtra("toporder", list.get(position).getToporder()+ "");
						i.putExtra("nowPage", PAGE_NUM);// 当前数据的页数
						// 结束当前页面
						AppManager.getAppManager().finishActivity();
						context.startActivity(i);
					} else
					{
						NetWorkAvaliable.IsNetWorkDialog(context,(Activity) context);
					}
				}
			});

			// 删除
			holder.delete.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					showAlert(position);
				}
			});
			// 切换批量
			convertView.setOnLongClickListener(new Onlongclick());
			// In multi-choice mode a tap flips the checkbox, the bean's flag and the dish's id in
			// selectid together, so all three stay in step.
			convertView.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (DishesManageActivity.this.isMulChoice)
					{
						if (holder.check.isChecked())
						{
							holder.check.toggle();
							alllList.get(position).setIscheck(false);
							adapter.notifyDataSetChanged();
							selectid.remove(String.valueOf(alllList
									.get(position).getId()));
						} else
						{
							holder.check.toggle();
							alllList.get(position).setIscheck(true);
							adapter.notifyDataSetChanged();
							selectid.add(String.valueOf(alllList.get(position)
									.getId()));
						}
						// This counter reads "选择" plus the count, while the cancel button resets
						// it to "选择：0".
						txtcount.setText("选择" + selectid.size());
					} else
					{
						// A new Dialog is made for each tap and is not yet showing, so the check
						// below passes every time.
						dlg1 = new Dialog(DishesManageActivity.this);
						Log.i("DishesManage", "走这里dlg1");
						if (!dlg1.isShowing())
						{
							// The index is passed plus one, because showAlert2 subtracts one
							// before each lookup.
							showAlert2(position + 1, dlg1);
						}
					}
				}
			});

			return convertView;
		}

		// 菜品删除警示框
		private void showAlert(final int position)
		{
			// Asks for confirmation before deleting. Confirming while offline shows the network
			// dialog and leaves this dialog open.
			builder = new AlertDialog.Builder(context);
			dlg = builder.create();
			dlg.setOnDismissListener(new OnDismissListener()
			{

				@Override
				public void onDismiss(DialogInterface dialog)
				{
					dlg.dismiss();
					dlg = null;
				}
			});
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.dialog_layout);
			Button sure = (Button) window.findViewById(R.id.button1);
			Button cancel = (Button) window.findViewById(R.id.button2);
			TextView dishesName = (TextView) window.findViewById(R.id.message);
			ImageView icon = (ImageView) window.findViewById(R.id.icon);
			TextView title = (TextView) window.findViewById(R.id.alertTitle);
			dishesName.setText(list.get(position).getDish_name());
			icon.setBackgroundResource(R.drawable.jucanbao);
			title.setText("删除菜品");
			sure.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (NetWorkAvaliable.isNetworkAvailable(context))
					{
						// The id is saved on the activity before the thread starts, so the
						// DELETE_FINISH handler knows which local row to remove.
						id = String.valueOf(list.get(position).getId());
						DeleteDishesThread delete = new DeleteDishesThread(hd,
								type, String.valueOf(list.get(position).getId()));
						delete.start();
						dlg.dismiss();
					} else
					{
						NetWorkAvaliable.IsNetWorkDialog(context,(Activity) context);
					}
				}
			});
			cancel.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					dlg.dismiss();
				}
			});
		}

		/**
		 * Caches a row's views so that findViewById runs only when a row is first inflated.
		 */
		class ViewHolder
		{
			private TextView caiPing, name, price, delete, change;
			private CheckBox check;
		}

		class Onlongclick implements OnLongClickListener
		{

			/**
			 * Enters multi-choice mode: both pull gestures are disabled, the choice bar is shown,
			 * and init makes every checkbox visible.
			 */
			@Override
			public boolean onLongClick(View v)
			{
				isMulChoice = true;
				// 隐藏上拉加载
				mListView.setPullRefreshEnable(false);
				mListView.setPullLoadEnable(false);
				layout.setVisibility(View.VISIBLE);
				init();
				adapter.notifyDataSetChanged();
				return true;
			}
		}
	}

	// 监听输入
	private TextWatcher textWatcher = new TextWatcher()
	{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{
		}

		// Each non-empty query searches the local database only, whether or not a network is
		// available; rest_id must parse as an integer.
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
			String input = search.getText().toString().trim();
			// An empty query only hides the clear button and leaves the list with its last
			// contents.
			if (input.isEmpty())
			{
				btn_clear_text.setVisibility(View.INVISIBLE);
			} else
			{
				if (input.length() > 0)
				{
					btn_clear_text.setVisibility(View.VISIBLE);
				} else
				{
					btn_clear_text.setVisibility(View.INVISIBLE);
				}
				// Refills the shared list in place, so an existing adapter shows the search
				// results without being recreated; its row maps are rebuilt to match.
				alllList.clear();
				// The -1 argument is passed as it stands to getDishesByIdOrName.
				List<DishesBean> dishesByIdOrName = dishesdao
						.getDishesByIdOrName(DishesManageActivity.this, input, -1,
								Integer.parseInt(rest_id));
				alllList.addAll(dishesByIdOrName);
				if (adapter == null)
				{
					adapter = new DishesAdapter(DishesManageActivity.this, alllList, handler,
							ASK_FOR_DELETE, dtype);
					mListView.setAdapter(adapter);
				}
				adapter.init();
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void afterTextChanged(Editable s)
		{

		}
	};

	// 菜品排序
	class ComparatorImpl implements Comparator<DishesBean>
	{
		/**
		 * Orders dishes by toporder, largest first: values 5, 9 and 2 sort to 9, 5, 2.
		 */
		@Override
		public int compare(DishesBean s1, DishesBean s2)
		{
			return Integer.valueOf(s2.getToporder()).compareTo(Integer.valueOf(s1.getToporder()));
		}
	}

	// 菜品分类修改
	private Dialog changeDialog;
	private OrderDishes_MyPopListViewAdapter popAdapter;
	private ListView listRemark;
	private Button ok, cancle;
	// The checkable category items in the batch-change dialog, built once in onCreate and reused
	// each time the dialog opens.
	private List<HashMap<String, Object>> mRemarksArrayList;

	// Batch category change: the user picks one category, and OK sends one UpdateDishesType task
	// per selected dish to the single-thread executor.
	private void showRemark()
	{
		changeDialog = new Dialog(DishesManageActivity.this);
		changeDialog.setOnDismissListener(new OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				changeDialog.dismiss();
				changeDialog = null;
			}
		});
		changeDialog.show();
		changeDialog.setCanceledOnTouchOutside(true);
		Window window = changeDialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setContentView(R.layout.orderdishes_popwindow_lstview);
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeigh = dm.heightPixels;
		lp.width = (int) (screenWidth * 0.8);
		lp.height = (int) (screenHeigh * 0.7);
		lp.alpha = 1f;
		window.setAttributes(lp);

		listRemark = (ListView) window.findViewById(R.id.pop_lstview);// 菜品大类
		ok = (Button) window.findViewById(R.id.pop_btn_ok);
		cancle = (Button) window.findViewById(R.id.pop_btn_cancle);

		popAdapter = new OrderDishes_MyPopListViewAdapter(
				DishesManageActivity.this, mRemarksArrayList);
		listRemark.setAdapter(popAdapter);
		listRemark.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Picking works as a single choice.
				HashMap<String, Object> map = (HashMap<String, Object>) mRemarksArrayList
						.get(position);
				int i;
				// Every item is unchecked first, so the clicked map then reads false and always
				// ends up checked: at most one category is checked, and tapping it again does not
				// clear it.
				for (i = 0; i < mRemarksArrayList.size(); i++)
				{
					HashMap<String, Object> tempmap = (HashMap<String, Object>) mRemarksArrayList
							.get(i);
					tempmap.put("item_check", false);
				}
				if ((Boolean) map.get("item_check"))
				{
					map.put("item_check", false);
				} else
				{
					map.put("item_check", true);
				}
				mRemarksArrayList.set(position, map);
				// textRemarks is rebuilt from the checked item, which is the category name later
				// sent with each change.
				textRemarks = new StringBuffer();
				for (i = 0; i < mRemarksArrayList.size(); i++)
				{
					HashMap<String, Object> tempmap = (HashMap<String, Object>) mRemarksArrayList
							.get(i);
					if ((Boolean) tempmap.get("item_check"))
					{
						textRemarks.append(tempmap.get("item_text"));
					}
				}
				popAdapter.notifyDataSetChanged();
			}
		});

		// 确定
		ok.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The selection dialog closes and a progress dialog takes its place, which the
				// last CHANGETYPE_FINISH reply dismisses.
				if (changeDialog != null)
				{
					changeDialog.dismiss();
				}
				mydialog = new MyProgressDialog(DishesManageActivity.this,
						"正在同步信息...");
				mydialog.setCancelable(true);
				mydialog.setCanceledOnTouchOutside(false);
				mydialog.show();
				// Each task gets its index i, which comes back as arg1 so the handler can tell
				// when the last dish has been answered.
				for (int i = 0; i < selectid.size(); i++)
				{
					UpdateDishesType changThread = new UpdateDishesType(
							handler, ASK_FOR_CHANGETYPE,
							URLEncoder.encode(textRemarks.toString()),
							selectid.get(i), rest_id, userid, i);
					singleThreadExecutor.execute(changThread);
				}
			}
		});
		// 取消
		cancle.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Cancel clears the chosen category and unchecks every item, so the next opening
				// starts with nothing selected.
				textRemarks = new StringBuffer();
				for (int i = 0; i < mRemarksArrayList.size(); i++)
				{
					HashMap<String, Object> tempmap = (HashMap<String, Object>) mRemarksArrayList
							.get(i);
					if ((Boolean) tempmap.get("item_check"))
					{
						tempmap.put("item_check", false);
					}
					mRemarksArrayList.set(i, tempmap);
				}
				if (changeDialog != null)
				{
					changeDialog.dismiss();
				}
			}
		});
	}

	// Name of the chosen category, rebuilt on each pick and cleared on cancel.
	private StringBuffer textRemarks = new StringBuffer();

	 // The back key (first press, not repeats) goes through the same first-login routing as the
	 // back button.
	 @Override  
	 public boolean onKeyDown(int keyCode, KeyEvent event) {  
		 if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {  
		   if (isFirstLog)
			{
				Intent i = new Intent(DishesManageActivity.this,
						HomeActivity.class);
				startActivity(i);
				finish();
			} else
			{
				finish();
			}
		 }  
		 // Returns false for every key, even after handling back, so the key event is reported as
		 // not consumed.
		 return false;  
	 }  
}
