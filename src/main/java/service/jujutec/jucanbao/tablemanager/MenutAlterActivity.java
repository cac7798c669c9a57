/*
 * Shows a restaurant's dishes in two lists, category names on the left and dishes on the right,
 * and lets staff add dishes to an existing order and submit them. onCreate settles the restaurant
 * id from preferences, a server lookup and then the intent, and loads the order's existing dishes
 * from the server into disheselect. It then loads local dish types and dishes through the DAOs and
 * merges ordered quantities into lstDish and LstRightMenu. Category clicks, search text and the
 * "已点" row each build a new right-hand adapter over refreshLstDish or LstRightMenu, and
 * refreshData keeps the lists in step when a quantity changes. Submitting builds an
 * "id,num;id,num" string and a total, then either sends or modifies the order on a worker thread
 * whose result DishesOrderHandler reports on the main thread, or, offline, appends to the unsynced
 * local order.
 */
package service.jujutec.jucanbao.tablemanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.activity.MenuidenMod;
import service.jujutec.jucanbao.activity.OrderConfirm;
import service.jujutec.jucanbao.adapter.MyTypeListViewAdapter;
import service.jujutec.jucanbao.adapter.OrderDishes_MyGridViewAdapter;
import service.jujutec.jucanbao.base.AppManager;
import service.jujutec.jucanbao.daobean.CanDishesOrder;
import service.jujutec.jucanbao.daobean.DishesBean;
import service.jujutec.jucanbao.database.LocalCache;
import service.jujutec.jucanbao.net.NetWorkAvaliable;
import service.jujutec.jucanbao.orderdishessqlite.CanDishesOrderDao;
import service.jujutec.jucanbao.orderdishessqlite.CanOrderDao;
import service.jujutec.jucanbao.orderdishessqlite.DishTypesDao;
import service.jujutec.jucanbao.orderdishessqlite.DishesDao;
import service.jujutec.jucanbao.service.ActionService;

/**
 * 菜单页面 ，点菜就在这里产生
 */
public class MenutAlterActivity extends Activity{
	/**
	 * Set to the running activity in onCreate; the static field keeps that reference beyond the
	 * activity's own methods.
	 */
	public static MenutAlterActivity instance = null;
	private Context context;
	private LocalCache loCache;// 数据缓存
	private DishesDao dishesdao = new DishesDao();// 菜品表数据操作实例
	private DishTypesDao dishtypesdao = new DishTypesDao();// 菜品种类数据操作实例
	private CanOrderDao canorderdao;
	public List<DishesBean> lstDish = new ArrayList<DishesBean>();// 从数据库获取到的菜品信息
	public List<DishesBean> refreshLstDish = new ArrayList<DishesBean>();// 按类别或查询所得的菜品信息，用以展示在右边菜单界面
	public List<DishesBean> LstRightMenu = new ArrayList<DishesBean>();// 记录所选的菜品信息，用以展示在右边菜单列表界面
	/**
	 * -1 means every category; otherwise it is the clicked left row's position minus one, because
	 * row 0 is "全部".
	 */
	private int leftType = -1;// 记录左侧选中的菜品类别
	/**
	 * Recomputed from scratch by refreshTotalPriceandDeleteListView on each call, so it never
	 * carries totals over from earlier selections.
	 */
	private float float_total_price = 0f;// 统计单个菜品价格极其与其数量总共的价格
	private EditText dish_search;// 菜品查询的关键字输入框
	private Button btn_clear_text;// 清空查询的关键字
	private Button btn_all;
	private ListView listview_left;// 左侧类别listview
	private ListView gridview;// 右侧菜品listview
	private MyTypeListViewAdapter leftAdapter;// 左侧类别的adapter
	private OrderDishes_MyGridViewAdapter gridadapter;// 右边菜品的adapter
	/**
	 * One map per left row, with "item_text" as the category name and "item_check" as whether that
	 * row is highlighted; the click handlers rewrite the flags in place.
	 */
	private List<Map<String, Object>> mLeftArrayList; // 定义数据链表
	private LinearLayout checkSelect;// 左侧“已点”，选中所有已点的菜品
	private TextView selectNum;// 对应已点后面的（num）
	private String user;
	private SharedPreferences sharedata;
	private String userid;
	private ProgressDialog mydialog;
	private String dishes_order_type;
	/**
	 * Filled by doGetDishesByOrderId with one map per non-type-3 server entry, holding "num",
	 * "dishes_type" and "create_time".
	 */
	List<Map<String, Object>> mDishesCount;
	/**
	 * Filled alongside mDishesCount with the server id of each non-type-3 entry, in server order.
	 */
	List<Map<String, Object>> mDishesCanId;
	private ProgressDialog dialog;// 提示窗口，用于告知用户正在下单
	private String create_time;
	private static final int FINISH = 1;
	private static final int CACHEFINISH = 2;
	private PopupWindow popWindow = null;
	private String rest_name;// 餐厅名
	private static final String TAG = "OrderDishesActivity";
	private List<String> dishtypes = new ArrayList<String>();// 几种菜品种类
	private String rest_id;// 餐厅id
	/**
	 * Created while the activity is constructed on the main thread, so messages posted from the
	 * submit threads run handleMessage on the UI thread.
	 */
	private Handler handler = new DishesOrderHandler();// 消息处理机制
	private int flag = 0;
	/**
	 * Shared between the submit worker threads, which write the server's result_flag here, and
	 * DishesOrderHandler, which reads it; 0 is treated as success.
	 */
	private int resultflag;
	private String order_id;
	/**
	 * Rebuilt on each submit as "id,num" pairs joined by ";" with no trailing separator.
	 */
	private StringBuffer dishes = new StringBuffer();// 将所选的所有菜品与其对应的份数组合
	private StringBuffer textRemarks;// 订单添加备注的容器
	private String table_num;// 桌号
	private String queue_num;
	private int person_num;
	private ArrayList<DishesBean> bookList;
	private int serverflag;// 校验用户身份给予的标志
	private String whereFrom;
	private String customer_id;
	private String order_type;//订单类型
	CanDishesOrderDao candishdao = new CanDishesOrderDao();
	/**
	 * Stays "" unless doGetDishesByOrderId finds a non-type-3 entry; that choice picks
	 * doSendDishOrder ("") or doModDishOrder (non-empty) in the non-type-3 submit path.
	 */
	private String dish_id = "";
	private TextView choise;//选择文字
	private View selectInfo;//已选信息视图
	/**
	 * Stays null when the order has no non-type-3 entries; otherwise it holds the entries' dish
	 * strings ending in ";null", which getDishes relies on to find the end.
	 */
	private String disheselect;

	@Override
	protected void  onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_all2);
		AppManager.getAppManager().addActivity(this);
		// 数据缓存，包括用户信息、所选菜品的份数
		loCache = new LocalCache(this);
		this.context = this;
		instance = this;
		dialog = new ProgressDialog(context);
		dialog.setMessage("正在下单，请稍后...");
		sharedata = getSharedPreferences("user", Context.MODE_PRIVATE);
		user = sharedata.getString("username", null);
		userid = sharedata.getString("userid", null);
		rest_id = sharedata.getString("rest_id", null);
		// Only when preferences hold no restaurant is the server asked; the first id it returns is
		// persisted so later launches skip this call.
		if (TextUtils.isEmpty(rest_id)) {
			Message msg = isRestManager(userid);
			serverflag = msg.arg1;
			SharedPreferences.Editor editor1 = sharedata.edit();
			String restids = (String) msg.obj;
			if (!TextUtils.isEmpty(restids)) {
				// A reply such as "12,15" stores "12" as the restaurant id.
				rest_id = restids.split(",")[0];
				editor1.putString("rest_id", rest_id);
				editor1.commit();
			}
		}
		InitViewsID();
		// 接收传递过来的订单信息
		Intent getIntent = getIntent();
		order_id = getIntent.getStringExtra("order_id");
	    Log.v("==menutAlter==", order_id);
		// The intent's value replaces whatever id came from preferences or the server above, so
		// the DAO calls below use the caller's restaurant.
		rest_id = getIntent.getStringExtra("rest_id");
		table_num = getIntent.getStringExtra("table_num");
		queue_num = getIntent.getStringExtra("queue_num");
		person_num = getIntent.getIntExtra("person_num", 1);
		customer_id = getIntent.getStringExtra("customer_id");
		rest_name = getIntent.getStringExtra("rest_name");
		order_type = getIntent.getStringExtra("order_type");
		final TextView backBtn = (TextView) findViewById(R.id.service_back);
		whereFrom = getIntent().getStringExtra("tabtoast");
		Log.v(TAG, "AppConstants.res_id=" + whereFrom);
		if (whereFrom.equals("yes")) {
			backBtn.setVisibility(View.GONE);
		}
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.putExtra("rest_id", rest_id);
					intent.putExtra("order_id", order_id);
					intent.putExtra("table_num", table_num);
					// Type "3" is passed on to MenuidenMod as "2"; every other order type is
					// forwarded unchanged.
					if(order_type.equals("3")){
						intent.putExtra("order_type", "2");
					}else{
						intent.putExtra("order_type", order_type);
					}
					intent.setClass(MenutAlterActivity.this, MenuidenMod.class);
					startActivity(intent);
					finish();
				
			}
		});
		// Must run before the branch below, since whether any ordered dishes exist is decided by
		// disheselect, which this call fills.
		doGetDishesByOrderId(order_id);
		if(disheselect!=null){
			// 初始化菜品类别
			initDishTypes();
			// 初始化菜品数据
			initGridViewData();
			// 如果是已开桌,调出改订单信息
			bookList = (ArrayList<DishesBean>) getDishes(bookList,disheselect);
			// With ordered dishes, the parsed beans first take icons from the local dishes with
			// the same id, because getDishes leaves the icon empty.
			if (bookList.size()>0 && bookList!=null) {
				for(int i=0;i<lstDish.size();i++){
					for(int j=0;j<bookList.size();j++){
						if(lstDish.get(i).getId() == bookList.get(j).getId()){
							bookList.get(j).setDish_icon(lstDish.get(i).getDish_icon());
						}
					}
				} 
				// For types up to 3, each local dish whose name matches an ordered bean is
				// replaced by that bean, so the grid shows the ordered counts; LstRightMenu then
				// becomes the very same list object as bookList.
				if(Integer.parseInt(order_type)<=3){
					for(int i=0;i<lstDish.size();i++){
						for(int j=0;j<bookList.size();j++){
							DishesBean dishesBean = bookList.get(j);
							if(lstDish.get(i).getName().equals(dishesBean.getName())){
								lstDish.set(i, dishesBean);
								break;
							}
						} 
					}
					LstRightMenu = bookList;
				}
			}
		}else{
			// 初始化菜品类别
			initDishTypes();
			// 初始化菜品数据
			initGridViewData();
		}
		// 将左右两边listview各自的adapter添加进去
		setAdapterforViews();

		// 给查询输入框添加监听事件
		dish_search.addTextChangedListener(new textChangeListner());
		btn_clear_text.setOnClickListener(new ViewOcl());
		checkSelect.setOnClickListener(new ViewOcl());
		btn_all.setOnClickListener(new ViewOcl());
	}

	/**
	 * 初始化view
	 */
	private void InitViewsID() {
		btn_clear_text = (Button) findViewById(R.id.btn_clear_text);
		dish_search = (EditText) findViewById(R.id.dish_search);
		gridview = (ListView) findViewById(R.id.gridview);
		listview_left = (ListView) findViewById(R.id.listview_left);
		selectNum = (TextView) findViewById(R.id.select_nums);
		choise = (TextView) findViewById(R.id.choise);
		checkSelect = (LinearLayout) findViewById(R.id.check_select);
		checkSelect.setBackgroundResource(R.color.bg_click);
		btn_all = (Button) findViewById(R.id.donedish);
	}

	/**
	 * 初始化菜品类别
	 */
	private void initDishTypes() {
		dishtypes.clear();
		dishtypes.add("全部");
		dishtypes.addAll(dishtypesdao.getAll(context, Integer.parseInt(rest_id)));
		mLeftArrayList = new ArrayList<Map<String, Object>>();
		// When the order already has dishes no category row is highlighted, matching the right
		// list, which starts out showing only the ordered dishes.
		if(disheselect!=null){
			for (int i = 0; i < dishtypes.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("item_text", dishtypes.get(i));
				map.put("item_check", false);
				mLeftArrayList.add(map);
			}
		}else{
			for (int i = 0; i < dishtypes.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("item_text", dishtypes.get(i));
				if (i == 0) {
					map.put("item_check", true);
				} else {
					map.put("item_check", false);
				}
				mLeftArrayList.add(map);
			}
		}
	}

	/** 将左右两边listview各自的adapter添加进去 */
	@SuppressWarnings("deprecation")
	private void setAdapterforViews() {
		leftAdapter = new MyTypeListViewAdapter(context, mLeftArrayList,
				checkSelect);
		listview_left.setAdapter(leftAdapter);
		listview_left.setOnItemClickListener(new onMyItemClickListener());
		// With ordered dishes the right list opens on LstRightMenu; otherwise it opens on every
		// local dish. getnums() also writes the selected count into selectNum before the adapter
		// is built.
		if(disheselect!=null){
			gridadapter = new OrderDishes_MyGridViewAdapter(context, selectNum,
					getnums(), LstRightMenu, 0, lstDish, LstRightMenu);
			gridview.setAdapter(gridadapter);
		}else{
			gridadapter = new OrderDishes_MyGridViewAdapter(context, selectNum,
					getnums(), lstDish, 0, lstDish, LstRightMenu);
			gridview.setAdapter(gridadapter);
		}
	}


	/**
	 * 更新所选菜品的总价格
	 */
	public void refreshTotalPriceandDeleteListView() {
		// Example: dishes at 12.5 with num 2 and 8.0 with num 1 give 12.5*2 + 8.0*1 = 33.0.
		float_total_price = 0f;
		for (int k = 0; k < LstRightMenu.size(); k++) {
			DishesBean dish_k = LstRightMenu.get(k);
			float_total_price += dish_k.getPrice() * dish_k.getNum();
		}
	}

	/**
	 * 监听返回按钮，确保activity彻底销毁
	 */
	@Override
	public void onBackPressed() {
		if (popWindow != null) {
			popWindow.dismiss();
            Log.v(TAG, "onBackPressed is called");
		}
		Intent intent = new Intent();
		setResult(4, intent);
		super.onBackPressed();
	}

	/** 从数据库当中初始化显示所有类型的菜品 */
	public void initGridViewData() {
		if (lstDish.size() > 0) {
			lstDish.clear();
		}
		// Reloads every dish of the current restaurant from the local database, discarding any
		// counts held in the previous beans.
		lstDish.addAll(dishesdao.getAll(context, Integer.parseInt(rest_id)));
		// Position 0 is the "全部" row, which onMyItemClickListener turns into leftType -1 when it
		// handles the click.
		listview_left.performItemClick(null, 0, 0);// 模拟点击左侧第一项“全部”
	}

	/** 获取对应类别的菜品数据在右边显示 */
	public void GetGridViewData() {
		if (refreshLstDish.size() > 0) {
			refreshLstDish.clear();// 每次加载对应类别的菜品之前，先清空以前的所有的列表
		}
		for (int i = 0; i < lstDish.size(); i++) {
			DishesBean Dish = new DishesBean();
			Dish = lstDish.get(i);
			// With leftType -1 every dish is kept; otherwise only dishes whose type equals
			// leftType, so clicking left row 3 keeps dishes of type 2.
			if (leftType == -1) {
				refreshLstDish.add(Dish);
			} else {
				if (Dish.getType() == leftType) {
					refreshLstDish.add(Dish);
				}
			}
		}
			// A new adapter is built on each filter change so that it receives the current count
			// from getnums() along with the filtered list.
			gridadapter = new OrderDishes_MyGridViewAdapter(context, selectNum,
					getnums(), refreshLstDish, 0, lstDish, LstRightMenu);
			gridview.setAdapter(gridadapter);
			gridadapter.notifyDataSetChanged();
	}

	/**
	 * 将点过菜的放到LstRightMenu中去
	 */
	public void getNotConfirmedListViewData() {
		if (LstRightMenu.size() > 0) {
			LstRightMenu.clear();
		}
		// Rebuilt from lstDish order, so the selected list follows menu order rather than the
		// order in which dishes were picked; dishes with num 0 drop out.
		for (int i = 0; i < lstDish.size(); i++) {
			DishesBean Dish = new DishesBean();
			Dish = lstDish.get(i);
			if (Dish.getNum() > 0) {
				LstRightMenu.add(Dish);
			}
		}
	}

	/**
	 * 点菜后更改所选菜品的显示的信息
	 * 
	 * @param Dish
	 */
	public void  refreshData(DishesBean Dish) {
		// Matching is by name and stops at the first hit, so if two dishes share a name only the
		// earlier one is replaced.
		for (int i = 0; i < lstDish.size(); i++) {
			if (lstDish.get(i).getName().equals(Dish.getName())) {
				lstDish.set(i, Dish);
				break;
			}
		}
		// Runs after lstDish is updated so that LstRightMenu picks up the new count, including
		// removal when it has fallen to 0.
		getNotConfirmedListViewData();
		for (int i = 0; i < refreshLstDish.size(); i++) {
			if (refreshLstDish.get(i).getName().equals(Dish.getName())) {
				refreshLstDish.set(i, Dish);
				break;
			}
		}
		gridadapter.notifyDataSetChanged();
		refreshTotalPriceandDeleteListView();
	}

	public void refreshLstConfirm() {
	}


	/**
	 * 查询用户是否为餐厅管理员
	 * 
	 * @param user_id
	 * @return arg1为result_flag，obj为餐厅id列表
	 */
	protected Message isRestManager(String user_id) {
		// The Message only carries two results: arg1 for result_flag and obj for the
		// comma-separated restaurant ids. If no reply parses, arg1 stays 0 and obj stays null, so
		// onCreate stores nothing.
		Message msg = new Message();
		int result_flag = -1;
		String serverrestid = "";
		String ret;// 返回的数据
		ActionService service1 = ActionService.getService();
		try {
			ret = service1.isRestManage(user_id);
			Log.v("ret",ret);
			if (ret != null) {
				JSONObject jo;
				try {
					jo = new JSONObject(ret);
					JSONObject response = jo.getJSONObject("Response");
					result_flag = response.getInt("result_flag");
					serverrestid = response.getString("restIds");
					msg.arg1 = result_flag;
					msg.obj = serverrestid;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 更新订单状态
	 * 
	 * @param order_id
	 * @param order_type
	 * @param check_type
	 * @return
	 */
	protected int updateState(String order_id, String order_type, String check_type) {
		// Returns the server's result_flag, or -1 when the reply is null, lacks the expected
		// fields or the call throws.
		int result_flag = -1;
		String ret;// 返回的数据
		ActionService service1 = ActionService.getService();
		try {
			ret = service1.updateState(order_id, order_type, check_type);
			Log.v("ret",ret);
			if (ret != null) {
				JSONObject jo;
				try {
					jo = new JSONObject(ret);
					JSONObject response = jo.getJSONObject("Response");
					result_flag = response.getInt("result_flag");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result_flag;
	}

	/**
	 * 改订单里的菜品
	 * 
	 * @param dish_id
	 * @param rest_id
	 * @param order_id
	 * @param dishes
	 * @param total_price
	 */
	protected int doModDishOrder(String dish_id, String rest_id,
			String order_id, String dishes, double total_price,
			double discount_price, double final_price, String order_type,
			String print_type, String table_num) {

		ActionService service1 = ActionService.getService();
		String ret;
		try {
			ret = service1.modDishOrder(dish_id, rest_id, order_id, dishes,
					total_price, discount_price, final_price, order_type,
					print_type, table_num);
			Log.v("ret",ret);
			if (ret != null) {
				JSONObject jo;
				try {
					jo = new JSONObject(ret);
					JSONObject response = jo.getJSONObject("Response");
					// Besides returning the flag, this also stores it in the shared resultflag
					// field.
					resultflag = response.getInt("result_flag");
					return resultflag;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 发送订单
	 * 
	 * @param rest_id
	 * @param order_id
	 * @param dishes
	 * @param total_price
	 * @return
	 */

	protected int doSendDishOrder(String rest_id, String order_id,
			String dishes, double total_price, double discount_price,
			double final_price, String table_num, int dish_type, String remark) {

		ActionService service1 = ActionService.getService();
		String ret;
		try {
			ret = service1.sendDishOrder(rest_id, order_id, dishes,
					total_price, discount_price, final_price,
					dish_type, table_num, remark);
			Log.v("ret",ret);
			if (ret != null) {
				JSONObject jo;
				try {
					jo = new JSONObject(ret);
					JSONObject response = jo.getJSONObject("Response");
					// As with doModDishOrder, the parsed flag is both stored in resultflag and
					// returned; any failure returns -1 and leaves the field unchanged.
					resultflag = response.getInt("result_flag");
					return resultflag;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 获取所有所选（已点菜品）
	 * 
	 * @param order_id
	 */
	protected void  doGetDishesByOrderId(String order_id) {
		// Both lists are recreated on every call, so they only reflect the latest server reply.
		mDishesCount = new ArrayList<Map<String, Object>>();
		mDishesCanId = new ArrayList<Map<String, Object>>();
		ActionService service1 = ActionService.getService();
		String ret;
		try {
			ret = service1.getDishesByOrderId(order_id);
			Log.v("ret",ret);
			if (ret != null) {
				JSONObject jo;
				try {
					jo = new JSONObject(ret);
					JSONObject response = jo.getJSONObject("Response");
					JSONArray can_dishesorder_list = response
							.getJSONArray("can_dishesorder_list");
					for (int i = 0; i < can_dishesorder_list.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject jsonItem = can_dishesorder_list
								.getJSONObject(i);
						dishes_order_type = jsonItem.getString("order_type");
						create_time = jsonItem.getString("create_time");
						// Entries of type "3" are skipped entirely: they add nothing to
						// disheselect, dish_id or either list.
						if(!dishes_order_type.equals("3")){
							dish_id = jsonItem.getString("id");
							// Each entry is put in front of what came before, so entries A then B
							// give "B;A;null", with the "null" coming from the field's starting
							// value.
							disheselect = jsonItem.getString("dishes") + ";" + disheselect;
							
							
							Map<String, Object> maps = new HashMap<String, Object>();
							maps.put("id", dish_id);
							mDishesCanId.add(maps);
							
							// "num" is the count of ";"-separated pieces in the combined string so
							// far, including the trailing "null" piece; after one entry holding a
							// single dish it is 2.
							String[] split = disheselect.split(";");
							map.put("num", split.length);
							map.put("dishes_type", dishes_order_type);
							map.put("create_time", create_time);
							mDishesCount.add(map);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 已开桌，解析订单中的菜品信息
	 * @param lists
	 * @param value
	 * @return
	 */
	private List<DishesBean> getDishes(List<DishesBean> lists,String value) {
		List<DishesBean> lists1 = new ArrayList<DishesBean>();
		if (value != null) {
			// Everything from the first "null" onward is cut off. Example:
			// "5,2,Rice,3.5,a,b;7,1,Tea,2.0,c,d;null" becomes two pieces once split on ";",
			// because split drops the trailing empty piece.
			int indexOf = value.indexOf("null");
			String[] dishes = value.substring(0, indexOf).split(";");
			for (int i = 0; i < dishes.length; i++) {
				String[] dishinfo = dishes[i].split(",");
				DishesBean book = new DishesBean();
				for (int j = 0; j < dishinfo.length; j++) {
					// Only pieces with at least six comma fields fill the bean: field 0 is the id,
					// 1 the count, 2 the name, 3 the price. Shorter pieces still add a bean with
					// default values.
					if (dishinfo.length >= 6) {
						book.setId(Integer.parseInt(dishinfo[0]));
						book.setNum(Integer.parseInt(dishinfo[1]));
						book.setName(dishinfo[2]);
						book.setPrice(Float.parseFloat(dishinfo[3]));
						book.setRes_id(Integer.parseInt(rest_id));
						book.setDish_icon("");
					}
				}
				lists1.add(book);
			}
			return lists1;
		} else {
			return lists1;
		}
	}
	/**
	 * Sums the counts in LstRightMenu and also shows them in selectNum, so counts of 2 and 1
	 * display "(3)" and return 3.
	 */
	public int getnums() {
		int select_nums = 0;
		if (LstRightMenu.size() > 0) {
			for (int i = 0; i < LstRightMenu.size(); i++) {
				select_nums += LstRightMenu.get(i).getNum();
			}
		} else {
			select_nums = 0;
		}
		selectNum.setText("(" + select_nums + ")");
		return select_nums;
	}
	
	@SuppressLint("HandlerLeak")
	class DishesOrderHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// What 0 comes from the type-"3" submit thread and what 3 from the other online submit
			// thread. Both dismiss mydialog and then treat resultflag 0 as success.
			switch (msg.what) {
			case 0:// 加菜
				mydialog.dismiss();
				if (resultflag == 0) {
					Toast.makeText(MenutAlterActivity.this, "加菜成功", Toast.LENGTH_LONG).show();
					ActionService service1 = ActionService.getService();
					try {
						service1.addNotice(userid, rest_id, "加菜成功", "加菜成功"+ rest_name);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent i = new Intent();
					i.putExtra("order_id", order_id);
					i.putExtra("rest_id", rest_id);
					i.putExtra("table_num", table_num+"");
					i.putExtra("queue_num", queue_num+"");
					i.putExtra("customer_id", customer_id);
					i.putExtra("rest_name", rest_name);
					// Only type "3" orders reach this case, so the order type forwarded to
					// MenuidenMod is always "2" here.
					if(order_type.equals("3")){
						i.putExtra("order_type", "2");
					}
					i.setClass(MenutAlterActivity.this, MenuidenMod.class);
					startActivity(i);
					finish();
				} else {
					Toast.makeText(MenutAlterActivity.this, "加菜失败", Toast.LENGTH_LONG).show();
				}
				break;
			case FINISH:
				if (dialog.isShowing()) {// dialog不为空且正在显示
					dialog.dismiss();
				}
				break;
			// Same as case 0, except that the original order type is forwarded unchanged.
			case 3:// 加菜
				mydialog.dismiss();
				if (resultflag == 0) {
					Toast.makeText(MenutAlterActivity.this, "加菜成功",
							Toast.LENGTH_LONG).show();
					ActionService service1 = ActionService.getService();
					try {
						service1.addNotice(userid, rest_id, "加菜成功", "加菜成功"
								+ rest_name);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent i = new Intent();
					i.putExtra("order_id", order_id);
					i.putExtra("rest_id", rest_id);
					i.putExtra("table_num", table_num+"");
					i.putExtra("queue_num", queue_num+"");
					i.putExtra("customer_id", customer_id);
					i.putExtra("rest_name", rest_name);
					i.putExtra("order_type", order_type);
					i.setClass(MenutAlterActivity.this, MenuidenMod.class);
					startActivity(i);
					finish();
				} else {
					Toast.makeText(MenutAlterActivity.this, "加菜失败",
							Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	}
	/** 定义各按钮各自的监听事件 */
	class ViewOcl implements View.OnClickListener {
		/**
		 * totalprice is used only by the offline branch below; the worker threads declare their
		 * own totalprice field, so each thread starts from 0.
		 */
		private double totalprice;
		private double totaldis;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.donedish:// 下单
				// Stopping on an empty selection matters because the string building below reads
				// the last element of LstRightMenu.
				if (LstRightMenu.size() == 0) {
					Toast.makeText(MenutAlterActivity.this, "您还未选!",
							Toast.LENGTH_LONG).show();
					break;
				}
				// 开始下单
				if (NetWorkAvaliable.isNetworkAvailable(MenutAlterActivity.this)) {// 如果网络正常，则直接提交到后台
					// Type "3" always sends through doSendDishOrder; every other type chooses
					// between send and modify based on dish_id.
					if (order_type.equals("3")) {
						mydialog = new ProgressDialog(
								MenutAlterActivity.this);
						mydialog.setMessage("正在加菜..");
						mydialog.show();
						new Thread() {
							private double totalprice;

							@Override
							public void run() {
								dishes  = new StringBuffer();  
								// All but the last dish end in ";" and the last is added without
								// it: ids 5 and 7 with counts 2 and 1 give "5,2;7,1".
								for (int i = 0; i < LstRightMenu.size() - 1; i++) {
									dishes.append(LstRightMenu.get(i).getId()).append(",")
											.append(LstRightMenu.get(i).getNum())
											.append(";");
								}
								dishes.append(
										LstRightMenu.get(LstRightMenu.size() - 1).getId())
										.append(",")
										.append(LstRightMenu.get(LstRightMenu.size() - 1)
												.getNum());
								Log.v("disher", dishes.toString());
								// The total sums price times count; prices 3.5 and 2.0 with counts
								// 2 and 1 give 9.0. The same figure is sent as both total and
								// final price, with a discount of 0.
								for (int i = 0; i < LstRightMenu.size(); i++) {
									double price = LstRightMenu.get(i).getPrice();
									int num = LstRightMenu.get(i).getNum();
									double sumprice = price * num;
									totalprice += sumprice;
								}
								// The handler reads resultflag, which takes the do method's
								// return value, -1 when no response parses.
								resultflag = doSendDishOrder(rest_id, order_id,
										dishes.toString(), totalprice, 0f,
										totalprice, table_num, 2, "");
								Message msg = new Message();
								msg.what = 0;
								handler.sendMessage(msg);
							}
						}.start();
					} else {
						mydialog = new ProgressDialog(
								MenutAlterActivity.this);
						mydialog.setMessage("正在加菜..");
						mydialog.show();
						new Thread() {
							private double totalprice;

							@Override
							public void run() {
								dishes  = new StringBuffer();  
								for (int i = 0; i < LstRightMenu.size() - 1; i++) {
									dishes.append(LstRightMenu.get(i).getId()).append(",")
											.append(LstRightMenu.get(i).getNum())
											.append(";");
								}
								dishes.append(
										LstRightMenu.get(LstRightMenu.size() - 1).getId())
										.append(",")
										.append(LstRightMenu.get(LstRightMenu.size() - 1)
												.getNum());
								Log.v("disher", dishes.toString());
								for (int i = 0; i < LstRightMenu.size(); i++) {
									double price = LstRightMenu.get(i).getPrice();
									int num = LstRightMenu.get(i).getNum();
									double sumprice = price * num;
									totalprice += sumprice;
								}
								// An empty dish_id means the server listed no non-type-3 entry for
								// this order, so a new dish order is sent; otherwise the last such
								// entry's id is modified with its order type.
								if(dish_id.equals("")){
									resultflag = doSendDishOrder(rest_id, order_id,
											dishes.toString(), totalprice, 0f,
											totalprice, table_num, 2, "");
								}else{
									resultflag = doModDishOrder(dish_id, rest_id, order_id,
											 dishes.toString(), 
											totalprice, 0f, totalprice, 
											 dishes_order_type, "",table_num);
								}
								Message msg = new Message();
								msg.what = 3;
								handler.sendMessage(msg);
							}
						}.start();
					} 
				} else {// 网络不可用缓存到本地
					// Looks up unsynced local orders for this restaurant and order id; the code
					// uses only the first one found.
					List<CanDishesOrder> canDishesOrderNotSyned = candishdao.
							getCanDishesOrderNotSyned(getApplicationContext(),Integer.parseInt(rest_id),order_id);
					// Without an unsynced local order for this restaurant and order nothing can be
					// added offline.
					if (canDishesOrderNotSyned.isEmpty()) {
						Toast.makeText(MenutAlterActivity.this, "加菜失败",
								Toast.LENGTH_LONG).show();
						break;
					}
					CanDishesOrder canDishesOrder = canDishesOrderNotSyned.get(0);
					dishes  = new StringBuffer();  
					for (int i = 0; i < LstRightMenu.size() - 1; i++) {
						dishes.append(LstRightMenu.get(i).getId()).append(",")
								.append(LstRightMenu.get(i).getNum())
								.append(";");
					}
					dishes.append(
							LstRightMenu.get(LstRightMenu.size() - 1).getId())
							.append(",")
							.append(LstRightMenu.get(LstRightMenu.size() - 1)
									.getNum());
					Log.v("disher", dishes.toString());
					for (int i = 0; i < LstRightMenu.size(); i++) {
						double price = LstRightMenu.get(i).getPrice();
						int num = LstRightMenu.get(i).getNum();
						double sumprice = price * num;
						totalprice += sumprice;
					}
					String dishes2 = canDishesOrder.getDishes(); 
					// The new pairs are appended to the stored dish string. Example: stored "5,2"
					// and new "7,1" become "5,2;7,1".
					dishes2 = dishes2 + ";" + dishes.toString();
					float total_price = canDishesOrder.getTotal_price();
					// The stored total plus the newly added total. Example: a stored 7.0 plus an
					// added 2.0 gives 9.0.
					float addPrice = (float) (total_price + totalprice);
					int number = canDishesOrder.getPerson_num();
					// The per-person average divides only the newly added total by person_num; 2.0
					// added for 2 people gives 1.0, which is saved as both average and prepay.
					double ava = totalprice/number;
					canDishesOrder.setAvg_price((float) ava);
					canDishesOrder.setPre_pay((float) ava);
					canDishesOrder.setDishes(dishes2);
					canDishesOrder.setTotal_price(addPrice);
					candishdao.updateDishesOrder(context, canDishesOrder.getId(), 
							canDishesOrder.getUser_id(), canDishesOrder.getRes_id(), order_id,
							canDishesOrder.getDishes(), canDishesOrder.getRemarks(), number, addPrice, 
							 0f, addPrice, (float) ava, canDishesOrder.getUpdatetime(),
							canDishesOrder.getCreatetime(),(float) ava, Integer.parseInt(order_type), 
							canDishesOrder.getStatus(), canDishesOrder.getStatus(), 1);
					// Once the local record is updated, the flow goes to OrderConfirm instead of
					// MenuidenMod, and the extra "next" is set to "nexts".
					Intent it =new Intent();
					it.putExtra("order_id", order_id);
					it.putExtra("rest_id", rest_id);
					it.putExtra("next", "nexts");
					it.setClass(MenutAlterActivity.this, OrderConfirm.class);
					startActivity(it);
					finish();
				}
				break;
			case R.id.btn_clear_text:// 清空检索栏
				dish_search.setText("");
				break;
			case R.id.check_select:// 已点：显示所有已点的菜品
				// Clears every category highlight and shows only the selected dishes, building a
				// new adapter so that the count shown stays current.
				checkSelect.setBackgroundResource(R.color.bg_click);
				Map<String, Object> leftmap = new HashMap<String, Object>();
				for (int i = 0; i < mLeftArrayList.size(); i++) {
					leftmap = mLeftArrayList.get(i);
					leftmap.put("item_check", false);// 所有类别的选中状态改为false
					mLeftArrayList.set(i, leftmap);
				}
				leftAdapter.notifyDataSetChanged();
				gridadapter = new OrderDishes_MyGridViewAdapter(context,
						selectNum, getnums(), LstRightMenu, 0, lstDish,
						LstRightMenu);
				gridview.setAdapter(gridadapter);
				break;
			// Closes with result code 4, the same code onBackPressed sets.
			case R.id.btn_return:
				Intent intent = new Intent();
				setResult(4, intent);
				finish();
				break;
			}
		}
	}

	class onMyItemClickListener implements AdapterView.OnItemClickListener {// 点击左侧菜品类别listview的item
		@Override
		public void onItemClick(AdapterView<?> v, View view, int position,
				long id) {
			switch (v.getId()) {
			case R.id.listview_left:// 左侧类别的listview
				// Row 0 ("全部") gives -1, meaning all categories; row n gives category n-1 for
				// GetGridViewData's filter.
				leftType = position - 1;
				GetGridViewData();

				Map<String, Object> leftmap = new HashMap<String, Object>();
				for (int i = 0; i < mLeftArrayList.size(); i++) {
					leftmap = mLeftArrayList.get(i);
					// Only the clicked row keeps item_check true, so exactly one category is
					// highlighted after any click.
					if (i != position) {
						leftmap.put("item_check", false);// 其余全部改为false
					} else {
						leftmap.put("item_check", true);// 选中的改为ture
					}
					mLeftArrayList.set(i, leftmap);
				}
				leftAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * 输入框监听事件
	 */
	class textChangeListner implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear button shows only while there is non-blank text. An empty query still goes
			// through the DAO with the current leftType.
			String input = dish_search.getText().toString().trim();
			if (input.length() > 0) {
				btn_clear_text.setVisibility(View.VISIBLE);
			} else {
				btn_clear_text.setVisibility(View.INVISIBLE);
			}
			// The search results come from the database with their stored counts, so the loop
			// below swaps in the lstDish bean whenever the ids match but the counts differ.
			refreshLstDish.clear();
			refreshLstDish.addAll(dishesdao.getDishesByIdOrName(context,
					input, leftType, Integer.parseInt(rest_id)));
			// 重新设置dish的值
			for (int i = 0; i < refreshLstDish.size(); i++) {
				for (int j = 0; j < lstDish.size(); j++) {
					// Example: the search returns id 5 with num 0 while lstDish holds id 5 with
					// num 2, so the lstDish bean replaces it and the grid shows 2.
					if (refreshLstDish.get(i).getId() == lstDish.get(j).getId()
							&& refreshLstDish.get(i).getNum() != lstDish.get(j)
									.getNum())
						refreshLstDish.set(i, lstDish.get(j));
				}
			}
			// A new adapter is built for each keystroke, over the search results, with the current
			// selected count from getnums().
			gridadapter = new OrderDishes_MyGridViewAdapter(context,
					selectNum, getnums(), refreshLstDish, 0, lstDish,
					LstRightMenu);
			gridview.setAdapter(gridadapter);
			gridadapter.notifyDataSetChanged();
		}

	}
}
