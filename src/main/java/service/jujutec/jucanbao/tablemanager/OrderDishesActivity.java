/*
 * Lets staff pick dishes for a restaurant table order and hand the picks to the next screen.
 * onCreate reads the user and restaurant ids, then starts two background threads. One pages the
 * server's dish list into reslist; the other fetches dishes already on order_id. Both post to
 * DishesOrderHandler on the main thread, which sorts and shows the menu (GETALL) or parses the
 * earlier dishes and enables the submit button (what 0). Category clicks, search and the
 * "selected" view all rebuild gridViewList from reslist, then copy over entries from
 * refreshLstDish whose counts differ, so chosen counts survive each filter. Submit gathers the
 * dishes with a positive count into LstRightMenu and passes them on. It goes to MenuidenMod when
 * an order id exists and to BookActivity otherwise.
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

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.activity.MenuidenMod;
import service.jujutec.jucanbao.activity.OrderConfirm;
import service.jujutec.jucanbao.adapter.MyTypeListViewAdapter;
import service.jujutec.jucanbao.adapter.OrderDishes_MyGirdViewAdaper_1;
import service.jujutec.jucanbao.base.AppConstants;
import service.jujutec.jucanbao.base.AppManager;
import service.jujutec.jucanbao.daobean.CanOrder;
import service.jujutec.jucanbao.daobean.DishesBean;
import service.jujutec.jucanbao.myapplication.application;
import service.jujutec.jucanbao.net.NetWorkAvaliable;
import service.jujutec.jucanbao.net.ToastUtil;
import service.jujutec.jucanbao.orderdishessqlite.CanOrderDao;
import service.jujutec.jucanbao.orderdishessqlite.DishTypesDao;
import service.jujutec.jucanbao.orderdishessqlite.DishesDao;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.JsonTools;
import service.jujutec.jucanbao.util.LogUtil;

public class OrderDishesActivity extends Activity implements Serializable{
    /**
     * Message codes for DishesOrderHandler; the handler also switches on the literal codes 0, 9
     * and 10.
     */
    private static final int FINISH=1;  // 加菜 下单结束
    private static final int GETALL=2;
    private static final String TAG = "OrderDishesActivity";
    private ListView gridview;
    private Context context;
    private LinearLayout checkSelect;
    private ListView listview_left;
    private DishesDao dishesdao=new DishesDao();
    private DishTypesDao dishtypesdao=new DishTypesDao();
    /**
     * Dishes loaded from the local DishesDao by initGridViewData; resetAll zeroes their counts.
     */
    public List<DishesBean> lstDish=new ArrayList<DishesBean>();
    /**
     * Holds the menu beans that carry the chosen counts. It is filled in setAdapterforViews and is
     * the source the grid overlays and the selected-count total read from.
     */
    public List<DishesBean> refreshLstDish=new ArrayList<DishesBean>();
    /**
     * Dishes with a count above zero, rebuilt on submit and by getNotConfirmedListViewData.
     */
    public List<DishesBean> LstRightMenu=new ArrayList<DishesBean>();
    public List<DishesBean> confirmListDishes=new ArrayList<DishesBean>();
    public List<DishesBean> deleteListDishes=new ArrayList<DishesBean>();
	private ProgressDialog dialog;
	private ProgressDialog mydialog;
    /**
     * -1 selects the "all" category; any other value is a category row index minus one, because
     * row 0 of mLeftArrayList is the "all" entry. Clicking row 3 gives 2, and filters then read
     * mLeftArrayList.get(3).
     */
    private int leftType=-1;
    private float float_total_price = 0;
    private PopupWindow popWindow=null;
    private List<Map<String,Object>> mLeftArrayList;
    private List<String> dishtypes=new ArrayList<String>();
    /**
     * Built when the activity object is constructed on the main thread, so messages sent from
     * worker threads run handleMessage on the UI thread.
     */
    private Handler handler = new DishesOrderHandler();
    private TextView selectNum;
    private View selectInfo;
    private String tablenumstr;	//桌号
    private int table_num;
    private String isadd;		//加菜标记
    private int person_num;
    private MyTypeListViewAdapter leftAdapter;
    /**
     * Chooses the toast in resetAll: 0, 1, or any other value.
     */
    private int flag = 0;    //标志删除和下单
    private StringBuffer dishes = new StringBuffer(); //记录下单菜品
    private String user;
    private String userid;
    private List<Map<String,String>> mData=new ArrayList<Map<String,String>>();
    private String customer_id;//会员ID
    private String order_id;
    private String rest_id;
    private StringBuffer dishes2; //记录原菜
    private double totalprice;
    private double totalprice2;
    private String plus;//会员备注
    private String ordertype;//会员传递的值
    private String disheselect;
    private String dishes_order_type;
    private String whereFrom;
    private String rest_name;
    private String queue_num;
    private EditText dish_search;
    private Button btn_clear_text;
    private String dish_id;//修改dishes用到
    private String create_time;//订单创建时间
    private CanOrderDao canorderdao;
    private StringBuffer textRemarks;
    private int updateState;
    private String resString;
    private int page_no=1;
    private int resultflag;
    private Button searchBtn;
    private SharedPreferences sharedata;
    private String restaurant_name;
    private List<DishesBean> gridViewList=new ArrayList<DishesBean>();
    private  List<DishesBean> reslist;
    private  OrderDishes_MyGirdViewAdaper_1  gridadapter;
	private Button btn_all;
	private int serverflag;//是否管理人员
    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    public static OrderDishesActivity instance = null;
    
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_all2);
        AppManager.getAppManager().addActivity(this);
        context=this;
        instance = this;//赋给instance
        dialog=new ProgressDialog(context);
        dialog.setMessage("正在下单，请稍后...");
        sharedata = getSharedPreferences("user", Context.MODE_PRIVATE);
        user = sharedata.getString("username",null);
        userid= sharedata.getString("userid",null);
        rest_id = sharedata.getString("rest_id",null);
        // With no saved rest_id, a worker thread asks the server which restaurants this user
        // manages and saves the first id for later launches. This launch still takes rest_id from
        // the intent extra a few lines below.
        if(TextUtils.isEmpty(rest_id)){
        	new Thread(new Runnable(){
        		@Override
        		public void run(){
        	Message msg = isRestManager(userid);
        	// arg1 stays 0 and obj stays null when isRestManager got no response or hit an
        	// exception; the empty check below then skips saving.
        	serverflag = msg.arg1;
        	SharedPreferences.Editor editor1=sharedata.edit();
        	String restids = (String) msg.obj;
        	if(!TextUtils.isEmpty(restids)){
            	// A restIds value of "12,15" saves "12".
            	String firstRestId = restids.split(",")[0];
            	editor1.putString("rest_id", firstRestId);
            	editor1.commit();
        	}
        		}
        	}).start();
        }
        restaurant_name=(String) getSharedPreferences("res_info", Context.MODE_PRIVATE).getString("res_name", "");
        InitViewsID();
        Intent getIntent=getIntent();
        isadd=getIntent.getStringExtra("isadd");//获得加菜标记 加菜不清空以点的菜
        person_num=getIntent.getIntExtra("person_num", 1);//获取用餐人数
        tablenumstr=getIntent.getStringExtra("table_num");//获取桌号
        Log.i("TAG", "点菜界面拿到的table_num"+tablenumstr);
        rest_id=getIntent.getStringExtra("rest_id");//获取餐厅id
        order_id=getIntent.getStringExtra("order_id");//获取订单id
        Log.i("TAG", "oncreat拿到的isadd:"+isadd);
        // Chosen dishes are cleared when there is no order id, or when isadd is "add". With isadd
        // "add" and order_id "88" they are still cleared; with isadd null and order_id "88" they
        // are kept. preListDishes is declared near the end of the class, but field initializers
        // run before onCreate, so it is not null here.
        if (isadd==null) {
			if (order_id==null||order_id.equals("")||order_id.isEmpty()) {
				preListDishes.clear();
				confirmListDishes.clear();
			}
		}else {
			if (order_id==null||order_id.equals("")||order_id.isEmpty()||isadd.equals("add")) {
				preListDishes.clear();
				confirmListDishes.clear();
			}
		}
        customer_id=getIntent.getStringExtra("user_id");//获取会员ID
        plus=getIntent.getStringExtra("remark");//获取备注信息
        ordertype=getIntent.getStringExtra("order_type");
        whereFrom=getIntent().getStringExtra("tabtoast");// recomend传过来的值是yes
        rest_name=getIntent().getStringExtra("rest_name");//餐厅名称
        queue_num=getIntent().getStringExtra("queue_num");//排队号
        Log.v(TAG, "AppConstants.res_id="+whereFrom);
        TextView backBtn = (TextView) findViewById(R.id.service_back);
        // Only a "yes" extra hides the back button; a null or any other value leaves it visible.
        if(whereFrom!=""&&whereFrom!=null){
        	if (whereFrom.equals("yes")) {   	
        		backBtn.setVisibility(View.GONE);
        	}
        }
        backBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // Without a network, no data is loaded and the clear, search and selected listeners are
        // never attached. The submit button's listener is attached only in the handler's case 0.
        if(NetWorkAvaliable.isNetworkAvailable(this)){
            initDishTypes();
            new Thread(new Runnable(){
                @Override
				public void run(){
					// reslist is cleared rather than replaced, so repeated loads append pages to
					// the same list object.
					page_no=1;
					if (reslist!=null) {
						reslist.clear();
					}
					// Pages hold up to 99 dishes, and the loop asks for the next page only when
					// the last one came back exactly full. With 230 dishes the pages hold 99, 99
					// and 32, so three requests are made. gridviews is reset to 0 at the start of
					// each pass, so a null response or a non-zero result_flag ends the loop.
					int gridviews = 99;
					do{
						gridviews = 0;
						try {
							resString = ActionService.getService().getDishById(rest_id,99,page_no);
						if(resString!=null){
							Map<String,String> map=JsonTools.getResponseFlagandMessage(resString);
							if(map.get("result_flag").equals("0")){
								// The same response is parsed once to count the page and again to
								// keep the dishes.
								gridviews = JsonTools.getLocalDishes(resString, dishtypes).size();
								if (reslist==null) {
									reslist = JsonTools.getLocalDishes(resString, dishtypes);
								}else{
									reslist.addAll(JsonTools.getLocalDishes(resString, dishtypes));
								}
							}
						}
						page_no++;
						}catch (Exception e){
							e.printStackTrace();
						}
					}while(gridviews==99);
					// Guarantees GETALL finds a list to iterate, even when no page loaded.
					if (reslist==null) {
						reslist = new ArrayList<DishesBean>();
					}
					Message msg = new Message();
					msg.what = GETALL;
					handler.sendMessage(msg);
					page_no=1;
                
				}
			}).start();
            // Fills disheselect with the dish strings already on this order; the handler parses
            // them under code 0.
            new Thread(){//拿已点菜品列表
            	@Override
            	public void run() {
            		doGetDishesByOrderId(order_id);
            		Message msg=new Message();
            		msg.what=0;
            		handler.sendMessage(msg);
            	}
            }.start();       
            btn_clear_text.setOnClickListener(new ViewOcl());
            checkSelect.setOnClickListener(new ViewOcl());
            searchBtn.setOnClickListener(new ViewOcl());
        }else{
        	ToastUtil.makeLongText(context, "请检查网络连接");
        }
    }

    @Override
		protected void onResume(){
    	super.onResume();
    	if(application.clear.equals("yes")){
    		LstRightMenu.clear();
    	}
		}
    
    @Override
    @SuppressLint("NewApi") 
		  protected void onRestart() {
    	super.onRestart();
    	Intent getIntent=getIntent();
        String isadd=getIntent.getStringExtra("isadd");//获得加菜标记 加菜不清空以点的菜
        String order_id=getIntent.getStringExtra("order_id");
        Log.i("TAG", "拿到的isadd:"+isadd);
        Log.i("TAG", "拿到的order_id:"+order_id);
        if (isadd==null) {
			if (order_id==null||order_id.equals("")||order_id.isEmpty()) {
				preListDishes.clear();
				confirmListDishes.clear();
				if (gridadapter!=null) gridadapter.notifyDataSetChanged();
				Log.i("TAG", "走restart，isadd=null");
			}
        }else {
				if (order_id==null||order_id.equals("")||order_id.isEmpty()||isadd.equals("add")) {
					preListDishes.clear();
					confirmListDishes.clear();
					if (gridadapter!=null) gridadapter.notifyDataSetChanged();
					Log.i("TAG", "走restart,isadd=add");
				}
		}
		}



	private void InitViewsID() {
    btn_clear_text = (Button) findViewById(R.id.btn_clear_text);
    dish_search = (EditText) findViewById(R.id.dish_search);
    gridview=(ListView) findViewById(R.id.gridview);
    listview_left=(ListView) findViewById(R.id.listview_left);
    selectNum=(TextView) findViewById(R.id.select_nums);
    checkSelect = (LinearLayout) findViewById(R.id.check_select);
    btn_all=(Button) findViewById(R.id.donedish);
    searchBtn=(Button) findViewById(R.id.btn_search_text);
    }
    /**
     * Row 0 is the "all" entry and starts checked; the other rows are the category names
     * DishTypesDao returns for rest_id, which must be a numeric string here.
     */
    private void initDishTypes(){
    	dishtypes.clear();
    	dishtypes.add("全部");
		dishtypes.addAll(dishtypesdao.getAll(context,Integer.parseInt(rest_id)));
		mLeftArrayList = new ArrayList<Map<String,Object>>();
		for(int i=0;i< dishtypes.size();i++){
			HashMap<String,Object> map=new HashMap<String, Object>();
			map.put("item_text", dishtypes.get(i));
			if (i==0) {
				map.put("item_check", true);
			}else{
				map.put("item_check", false);
			}
			mLeftArrayList.add(map);
		}
	}
    /**
     * Runs once the full menu is loaded. gridViewList and refreshLstDish receive the same
     * DishesBean references for the current category, so both lists see one bean whenever it is
     * changed in place. At first load leftType is -1, so refreshLstDish holds every dish.
     */
    private void setAdapterforViews(){
    		  
    		    leftAdapter=new MyTypeListViewAdapter(context, mLeftArrayList,checkSelect);
  				listview_left.setAdapter(leftAdapter);
  				listview_left.setOnItemClickListener(new onMyItemClickListener());
  				LogUtil.printContent(this, reslist+"");
  			    gridViewList.clear();
  				refreshLstDish.clear();
  	             for(int i=0;i<reslist.size();i++){
  	           	  		DishesBean Dish=new DishesBean();
  	           	  		Dish=reslist.get(i);
  	           	  		if(leftType==-1)
  	           	  		{
  	           	  			gridViewList.add(Dish);
  	           	  			refreshLstDish.add(Dish);
  	           	  		}
  	           	  		else
  	           	  		{
  	           	  			// leftType+1 skips the "all" row to reach the category name.
  	           	  			if(Dish.getDish_btype().equals((String)mLeftArrayList.get(leftType+1).get("item_text")))
  	                                {
  	           	  					gridViewList.add(Dish);
  	           	  					refreshLstDish.add(Dish);
  	                                }
  	           	  		}
  	           	  	
  	             }
  	             gridadapter=new  OrderDishes_MyGirdViewAdaper_1(context, gridViewList);
  	             gridview.setAdapter(gridadapter);
    		}
    	
    
	@Override
	public void onBackPressed() {
		if(popWindow!=null){
			popWindow.dismiss();
		}
		Intent intent=new Intent();
		// Result code 4 is also what btn_return reports to the caller.
		setResult(4, intent);
		super.onBackPressed();
	}
	  

    /**
     * Builds "id,num" pairs joined by ";" with no trailing separator: beans (5,2) and (8,1) give
     * "5,2;8,1". LstRightMenu must not be empty, or the final get(size-1) throws. totalprice is
     * added to and never reset here, so prices 12.5×2 and 8×1 add 33 to whatever it already held.
     */
    private void GetDishesAndPrice(){
		//	开始处理订单
		dishes = new StringBuffer();
		//添加Dishes
		for (int i = 0; i < LstRightMenu.size() - 1; i++) {
			dishes.append(LstRightMenu.get(i).getId()).append(",").append(LstRightMenu.get(i).getNum()).append(";");
		}
		dishes.append(LstRightMenu.get(LstRightMenu.size() - 1).getId()).append(",").append(LstRightMenu.get(LstRightMenu.size() - 1).getNum());
		//计算总价
		for (int i = 0; i < LstRightMenu.size(); i++) {
			double price = LstRightMenu.get(i).getPrice();
			int num = LstRightMenu.get(i).getNum();
			double sumprice = price * num;
			totalprice += sumprice;
		}
	}
    
	/**
	 * Same encoding and summing as GetDishesAndPrice, applied to the earlier dishes in
	 * preListDishes and written to dishes2 and totalprice2.
	 */
	private void GetDishesAndPrice2(){
		//	开始处理订单
		dishes2 = new StringBuffer();
		//添加Dishes
		for (int i = 0; i < preListDishes.size() - 1; i++) {
			dishes2.append(preListDishes.get(i).getId()).append(",").append(preListDishes.get(i).getNum()).append(";");
		}
		dishes2.append(preListDishes.get(preListDishes.size() - 1).getId()).append(",").append(preListDishes.get(preListDishes.size() - 1).getNum());
		//计算总价
		for (int i = 0; i < preListDishes.size(); i++) {
			double price = preListDishes.get(i).getPrice();
			int num = preListDishes.get(i).getNum();
			double sumprice = price * num;
			totalprice2 += sumprice;
		}
	}
	
    public void initGridViewData(){
		if(lstDish.size()>0){
			lstDish.clear();
		}
		// Reloads the local dishes, then simulates a click on row 0 so the grid shows the "all"
		// category.
		lstDish.addAll(dishesdao.getAll(context,Integer.parseInt(rest_id)));
		//刷新Grid数据
		listview_left.performItemClick(null, 0, 0);
	}
    
    /**
     * Rebuilds the visible list for the current category from reslist. It then copies over any
     * refreshLstDish bean with the same id and a different count. A reslist dish id 7 with count 0
     * is replaced by the refreshLstDish id 7 bean with count 2. It finishes with a new adapter and
     * a refreshed total.
     */
    public void GetGridViewData(){
    		gridViewList.clear();
             for(int i=0;i<reslist.size();i++){
           	  		DishesBean Dish=new DishesBean();
           	  		Dish=reslist.get(i);
           	  		if(leftType==-1)
           	  		{
           	  			gridViewList.add(Dish);
           	  		}
           	  		else
           	  		{
           	  			if(Dish.getDish_btype().equals((String)mLeftArrayList.get(leftType+1).get("item_text")))
                                {
           	  					gridViewList.add(Dish);
                                }
           	  		}
           	  	
             }
               //用已选数量不同的菜品替换列表中的同一菜品
    		for (int i=0; i<refreshLstDish.size(); i++){
    	         		for (int j=0; j<gridViewList.size(); j++){
    	         			if(gridViewList.get(j).getId() == refreshLstDish.get(i).getId() && gridViewList.get(j).getNum() != refreshLstDish.get(i).getNum())
    	         				gridViewList.set(j, refreshLstDish.get(i));
    	         		}
    	         	}
    		refreshLeftSelect();
             gridadapter=new  OrderDishes_MyGirdViewAdaper_1(context, gridViewList);
             gridview.setAdapter(gridadapter);
    		}
    
    /**
     * Same filtering and overlay as GetGridViewData, but it reuses the existing adapter, so
     * gridadapter must already exist.
     */
    public void getDisheTypeList() {
    	gridViewList.clear();
        for(int i=0;i<reslist.size();i++){
      	  		DishesBean Dish=new DishesBean();
      	  		Dish=reslist.get(i);
      	  		if(leftType==-1)
      	  		{
      	  			gridViewList.add(Dish);
      	  		}
      	  		else
      	  		{
      	  			if(Dish.getDish_btype().equals((String)mLeftArrayList.get(leftType+1).get("item_text")))
                           {
      	  					gridViewList.add(Dish);
                           }
      	  		}
      	  	
        }
          //用已选数量不同的菜品替换列表中的同一菜品
		for (int i=0; i<refreshLstDish.size(); i++){
    	         		for (int j=0; j<gridViewList.size(); j++){
    	         			if(gridViewList.get(j).getId() == refreshLstDish.get(i).getId() && gridViewList.get(j).getNum() != refreshLstDish.get(i).getNum())
    	         				gridViewList.set(j, refreshLstDish.get(i));
    	         		}
    	         	}
        gridadapter.notifyDataSetChanged();
		}
    
    /**
     * Shows only beans from refreshLstDish with a count above zero, then redraws with the existing
     * adapter.
     */
    public void GetSelectGridViewData(){
    	if(gridViewList.size()>0){
    		gridViewList.clear();
    	}
    	if(refreshLstDish.size()>0){
    		for(int i=0;i<refreshLstDish.size();i++){
    			if(refreshLstDish.get(i).getNum()>0){
    				gridViewList.add(refreshLstDish.get(i));
    			}
    		}
    	}
    	for(int i=0;i<refreshLstDish.size();i++){
    		for(int j=0;j<gridViewList.size();j++){
    			if (gridViewList.get(j).getId()==refreshLstDish.get(i).getId()&&gridViewList.get(j).getNum()!=refreshLstDish.get(i).getNum()) {
					gridViewList.set(j, refreshLstDish.get(i));
				}
    		}
    	}
    	gridview.setAdapter(gridadapter);
    	gridadapter.notifyDataSetChanged();
    }
    /**
     * Collects the local dishes with a positive count into LstRightMenu.
     */
    public void getNotConfirmedListViewData(){
		if(LstRightMenu.size()>0){
			LstRightMenu.clear();
		}
		for(int i=0;i<lstDish.size();i++){
			DishesBean Dish=new DishesBean();
			Dish=lstDish.get(i);
			if(Dish.getNum()>0){
				LstRightMenu.add(Dish);
			}
		}
	}

    /**
     * Replaces the first bean with a matching id in both the visible list and refreshLstDish, so a
     * changed count shows in the grid and in the total. Ids missing from a list leave that list
     * unchanged.
     */
    public void refreshData(DishesBean Dish) {
    	for(int i=0; i<gridViewList.size(); i++){
    		if(gridViewList.get(i).getId() == Dish.getId()){
    			gridViewList.set(i, Dish);
    			break;
    		}
    	}
    	for(int i=0; i<refreshLstDish.size(); i++){
    		if(refreshLstDish.get(i).getId() == Dish.getId()){
    			refreshLstDish.set(i, Dish);
    			break;
    		}
    	}
    	refreshLeftSelect();//刷新已选合计
    	gridadapter.notifyDataSetChanged();
	 }
    
    /**
     * Same replacement as refreshData, but it does not notify the grid adapter.
     */
    public void refreshData2(DishesBean Dish) {
    	for(int i=0; i<gridViewList.size(); i++){
    		if(gridViewList.get(i).getId() == Dish.getId()){
    			gridViewList.set(i, Dish);
    			break;
    		}
    	}
    	for(int i=0; i<refreshLstDish.size(); i++){
    		if(refreshLstDish.get(i).getId() == Dish.getId()){
    			refreshLstDish.set(i, Dish);
    			break;
    		}
    	}
    	refreshLeftSelect();//刷新已选合计
	 }

   /**
    * 选择后刷新下数量
    */
    public void refreshLeftSelect(){
    	// Sums every count in refreshLstDish for the label. Counts 2, 0 and 1 show "(3)".
    	int select_nums=0;
    	if (refreshLstDish.size()>0) {
			for(int i=0;i<refreshLstDish.size();i++){
				select_nums=select_nums+refreshLstDish.get(i).getNum();
				if(refreshLstDish.get(i).getNum()>0){
					Log.i("zsj", "第几个"+i+"num:"+refreshLstDish.get(i).getNum());
				}
			}
		}else{
			select_nums=0;
		}
		selectNum.setText("("+select_nums+")");
	}
    public void refreshLstConfirm() {
    }

    @SuppressLint("SimpleDateFormat")
	private void addCanOrder_OffLine() {
    	// Stores an order only in SQLite, with server id "-1", and records its local row id in
    	// AppConstants.currCanOrder. It then reopens this screen through getParent(), so it needs
    	// a hosting parent activity.
    	table_num= 0;
    	SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date now=new Date();
		String order_time=sDateFormat.format(now);
		int lid;
		lid=canorderdao.addOrder(context, "-1", Integer.parseInt(rest_id), Integer.parseInt(userid), order_time,
				order_time, person_num, "0", table_num, "", "快点服务员" + userid, "", 1, 1, order_time,
				order_time, 0, 0, 0, 0, restaurant_name);
		AppConstants.canorder_need_update = true;
		if (AppConstants.currCanOrder == null) {
			 AppConstants.currCanOrder = new CanOrder();
		}
		AppConstants.currCanOrder.setOrder_id("-1"); //设置为本地未有id=-1
		AppConstants.currCanOrder.setLid(lid);
		AppConstants.currCanOrder.setOrder_type("1");
		Intent intent=new Intent(context,OrderDishesActivity.class);
		intent.putExtra("table_num", table_num);
		intent.putExtra("person_num", person_num);
		getParent().startActivityForResult(intent, 4);
	}
	
    @SuppressLint("SimpleDateFormat")
	int addCanOrder() {
    	Message.obtain();
		int id = 0;
		boolean isSuccess = false;
		try {
			String serverRes;
			table_num= 0;
			SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date now=new Date();
			String order_time=sDateFormat.format(now);
				serverRes = ActionService.getService().sendPreOrder(Integer.parseInt(userid), Integer.parseInt(rest_id),
						String.valueOf(order_time), person_num, "0", "", "快点服务员" + userid, "",1,1,table_num);
				if (serverRes != null) {
					Map<String, String> map = JsonTools.getResponseFlagandMessage(serverRes);
					if (map.get("result_flag").equals("0")) {
						id = JsonTools.getNewlyInsertId(serverRes);
						Log.v(TAG, "-->>id=" + id);
						isSuccess = true;
						if (AppConstants.currCanOrder == null) {
							AppConstants.currCanOrder = new CanOrder();
						}
						AppConstants.currCanOrder.setOrder_id(String.valueOf(id));
						AppConstants.currCanOrder.setOrder_type("1");
						//将预定信息保存到sqlite中
						canorderdao.addOrder(context, String.valueOf(id), Integer.parseInt(rest_id), Integer.parseInt(userid), order_time,
								order_time, person_num, "0", table_num, "", "服务员" + userid, "", 1, 1, order_time,
								order_time, 0, 0, 0, 1, restaurant_name);
					}
				}
				if (!isSuccess) {
					// 如果联网失败则进行离线处理
					int lid = canorderdao.addOrder(context, "-1", Integer.parseInt(rest_id),
							Integer.parseInt(userid), order_time, order_time, person_num, "0",
                            table_num, "", "服务员" + userid, "", 1, 1, order_time,
							order_time, 0, 0, 0, 0, restaurant_name);
					AppConstants.canorder_need_update = true;
					if (AppConstants.currCanOrder == null) {
						AppConstants.currCanOrder = new CanOrder();
					}
					AppConstants.currCanOrder.setOrder_id("-1"); //设置为本地未有id=-1
					AppConstants.currCanOrder.setLid(lid);
					AppConstants.currCanOrder.setOrder_type("1");
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * Shows the toast for flag. If dishes were pending, it zeroes every local dish count, rebuilds
	 * the pending list (now empty) and redraws the grid. The deleted-dish list is always emptied.
	 */
	private void resetAll() {
			if (flag == 0) {
				Toast.makeText(getApplicationContext(), "下单成功", Toast.LENGTH_LONG).show();
			}else if (flag == 1){
				Toast.makeText(getApplicationContext(), "加菜成功", Toast.LENGTH_LONG).show();
			}else {
				Toast.makeText(getApplicationContext(), "退菜成功", Toast.LENGTH_LONG).show();
			}
			if(LstRightMenu.size()>0){
				//重置下单菜品
				if(LstRightMenu.size()>0){
					LstRightMenu.clear();
				}
				 //重置当前total
				for(int j=0;j<lstDish.size();j++){
					DishesBean Dish=new DishesBean();
					Dish=lstDish.get(j);
					Dish.setNum(0);
					lstDish.set(j, Dish);  
				}
				getNotConfirmedListViewData();
				GetGridViewData();
			}
				
				if(deleteListDishes.size() > 0){
					deleteListDishes.clear();
				}
	
	}
    /**判断是否是管理人员**/
    protected Message isRestManager(String user_id) {
    	// Returns arg1 = result_flag and obj = the "restIds" string from the "Response" object; on
    	// a null reply or any exception the Message keeps its defaults.
    	Message msg=new Message();
    	String ret;
    	ActionService service1 = ActionService.getService();
    	try {
    		ret = service1.isRestManage(user_id);
    		if(ret !=null){
    		JSONObject jo = new JSONObject(ret);
    		JSONObject response = jo.getJSONObject("Response");
    		int result_flag = response.getInt("result_flag");
    		String serverrestid = response.getString("restIds");
    		msg.arg1=result_flag;
    		msg.obj=serverrestid;
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    return msg;
    }
    /**
     * 勾选数量
     */
    public int getnums(){
    	// Same total as refreshLeftSelect, but it sums LstRightMenu and also returns the total.
    	int select_nums=0;
		if (LstRightMenu.size()>0) {
			for(int i=0;i<LstRightMenu.size();i++){
				select_nums=select_nums+LstRightMenu.get(i).getNum();
			}
		}else{
			select_nums=0;
		}
		selectNum.setText("("+select_nums+")");
		return select_nums;
	}
    /**
     * Returns the server's result_flag, or -1 on a null reply or an exception. Handler case 9
     * stores this in updateState, not in resultflag.
     */
    protected int updateState(String order_id, String order_type,  String check_type) {
    	String ret;
    	ActionService service1 = ActionService.getService();
    	try {
    		ret = service1.updateState(order_id,order_type,check_type);
    		if (ret != null) {
    			JSONObject jo = new JSONObject(ret);
    			JSONObject response = jo.getJSONObject("Response");
    			return response.getInt("result_flag");
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return -1;
    }
    
    /**
     * Returns result_flag and also stores it in resultflag, which handler case 10 reads to pick
     * its toast; -1 means no reply or a failure.
     */
    protected int doSendDishOrder(String rest_id, String order_id,String dishes,double total_price,double discount_price,
			double final_price,String table_num,int dishordertype,String reamark) {
		ActionService service1 = ActionService.getService();
		try {
			String ret = service1.sendDishOrder(rest_id, order_id, dishes, total_price, discount_price, 
					final_price, dishordertype, table_num, reamark);
			if (ret != null) {
				JSONObject jo = new JSONObject(ret);
				JSONObject response = jo.getJSONObject("Response");
				resultflag = response.getInt("result_flag");
				return resultflag;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Works like doSendDishOrder, but for changing an existing dish order identified by dish_id.
	 */
	protected int doModDishOrder(String dish_id, String rest_id, String order_id, String dishes, double total_price, double discount_price, double final_price, String order_type, String print_type, String table_num) {
		ActionService service1 = ActionService.getService();
		try {
			String ret = service1.modDishOrder(dish_id, rest_id, order_id, dishes, total_price, discount_price, final_price, order_type, print_type, table_num);
			Log.i("dishes", "dishes = "+dishes);
			if (ret != null) {
				JSONObject jo = new JSONObject(ret);
				JSONObject response = jo.getJSONObject("Response");
				resultflag = response.getInt("result_flag");
				return resultflag;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	/**
	 * Prepends each entry's "dishes" string plus ";" to disheselect, skipping entries whose
	 * order_type is "3". disheselect starts as null, so entries A, B (type 3) and C give
	 * "C;A;null". getDishes drops the "null" piece. create_time keeps the last entry's value, and
	 * dish_id keeps the last non-type-3 entry's id.
	 */
	protected void doGetDishesByOrderId(String order_id) {
		ActionService service1 = ActionService.getService();
		try {
			String ret = service1.getDishesByOrderId(order_id);
			if (ret != null) {
				JSONObject jo = new JSONObject(ret);
				JSONObject response = jo.getJSONObject("Response");
				JSONArray can_dishesorder_list = response.getJSONArray("can_dishesorder_list");
				for(int i=0;i<can_dishesorder_list.length();i++){
					JSONObject jsonItem = can_dishesorder_list.getJSONObject(i);
					dishes_order_type = jsonItem.getString("order_type");
					create_time = jsonItem.getString("create_time");
					if(!(dishes_order_type.equals("3"))){
						disheselect = jsonItem.getString("dishes") + ";" + disheselect;
						dish_id = jsonItem.getString("id");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@SuppressLint("HandlerLeak")
	class DishesOrderHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				// The order thread always posts this, so the progress dialog closes and the lists
				// reset whether or not the server accepted the order.
				case FINISH://订单提前处理完毕
					if (dialog.isShowing()) dialog.dismiss();
					resetAll();
					break;
				case 0://拿已点菜品列表
					// The submit listener is attached only here, so submit becomes active after
					// the earlier-dishes request finishes, even if it failed.
					preListDishes = getDishes(disheselect);
					btn_all.setOnClickListener(new ViewOcl());
					break;
				case GETALL:
					for(int i=0;i<reslist.size();i++){
            			if ((reslist.get(i).getToporder()+"")==null||(reslist.get(i).getToporder()+"").equals("")) {
            				reslist.get(i).setToporder(0);;
						}
            		}
					// Sorts by toporder, highest first, then builds the views and clicks row 0 to
					// show every dish.
					Comparator comp=new ComparatorImpl();
            		Collections.sort(reslist,comp);
            		setAdapterforViews();
            		listview_left.performItemClick(null, 0, 0);
            		break;
				case 9:
				new Thread(){
	                  @Override
	                  public void run() {
	                      super.run();
	                      // The state update runs off the main thread, and the result comes back
	                      // as code 10.
	                      updateState=updateState(order_id,ordertype,"1");
	                      Message msg=new Message();
	                      msg.what=10;
	                      handler.sendMessage(msg);
	                  }
	              }.start();
	              break;
				case 10:
					//判断是否下单成功，跳转到订单详情页
	              mydialog.dismiss();
	              // The outcome comes from resultflag set by an earlier send or modify call.
	              // ordertype "0" means a new order and any other number means added dishes; it
	              // must parse as an integer.
	              if (resultflag==0) {
	            	  if (Integer.parseInt(ordertype)==0) {
	            		  ToastUtil.makeShortText(OrderDishesActivity.this, "点菜成功");
	            	  }else{
	            		  ToastUtil.makeShortText(OrderDishesActivity.this, "加菜成功");
	            	  }
	              }else {
	            	  if (Integer.parseInt(ordertype)==0) {
	            		  ToastUtil.makeShortText(OrderDishesActivity.this, "点菜失败");
	            	  }else{
	            		  ToastUtil.makeShortText(OrderDishesActivity.this, "加菜失败");
	            	  }
	              }
	              Intent intent=new Intent();
	              intent.putExtra("order_id", order_id);
	              intent.putExtra("rest_id", rest_id);
	              intent.setClass(OrderDishesActivity.this, OrderConfirm.class);
	              // Clears the shared table id before leaving for the order details screen.
	              application.tableId="";
	              startActivity(intent);
	              finish();
					break;
				default:
					break;
			}
			
		}
	}
    /**单选，下单，搜索**/
    class ViewOcl implements View.OnClickListener {
    	@Override
    	public void onClick(View v) {
    		switch (v.getId()) {				
			case R.id.btn_return:
				Intent intent=new Intent();
				setResult(4, intent);
				finish();
				break;
			case R.id.btn_clear_text:
				dish_search.setText("");
				break;
			case R.id.check_select:
				// Ignored until the menu has loaded and an adapter exists.
				if (gridadapter==null) break;
				checkSelect.setBackgroundResource(R.color.bg_click);
				Map<String,Object> leftmap=new HashMap<String, Object>();
				// Unchecks every category row, since the grid now shows selected dishes rather
				// than a category.
				for (int i = 0; i < mLeftArrayList.size(); i++) {
					leftmap = mLeftArrayList.get(i);
					leftmap.put("item_check", false);
					mLeftArrayList.set(i, leftmap);
				}
				leftAdapter.notifyDataSetChanged();
				GetSelectGridViewData();
				break;
			case R.id.donedish:
				// Rebuilt from refreshLstDish on every press, so only current counts above zero
				// are sent.
				LstRightMenu.clear();
				if(refreshLstDish.size()>0){
					for(int i=0;i<refreshLstDish.size();i++){
						if (refreshLstDish.get(i).getNum()>0) {
							LstRightMenu.add(refreshLstDish.get(i));
						}
					}
				}
				// An existing order goes to MenuidenMod with the list as Serializable; with no
				// order id it goes to BookActivity as a parcelable list. An empty selection only
				// shows a toast and stays on this screen.
				if(order_id!=null&&!order_id.equals("")){
				    if(LstRightMenu.size()>0){
                                                 Intent i=new Intent();
                                                         i.putExtra("order_id", order_id);
                                                         i.putExtra("rest_id", rest_id);
                                                         i.putExtra("order_type",ordertype+"");
                                                         i.putExtra("rest_name", rest_name);
                                                         i.putExtra("table_num", application.tableId);
                                                         i.putExtra("queue_num", queue_num+"");
                                                         i.putExtra("remark", plus);
                                                          i.putExtra("LstRightMenu", (Serializable)LstRightMenu); 
                                                          i.setClass(OrderDishesActivity.this, MenuidenMod.class);
                                                        startActivity(i);
                                                         finish();
                                   
                                    } else {
                                             if(LstRightMenu.size()==0){
                                                      Toast.makeText(OrderDishesActivity.this, "您还未选!", Toast.LENGTH_LONG).show();
                                             }
                                     }
				}else{
					if(LstRightMenu.size()==0){
						Toast.makeText(OrderDishesActivity.this, "您还未选!", Toast.LENGTH_LONG).show();
				}else{
					Intent i=new Intent(OrderDishesActivity.this, BookActivity.class);
					i.putParcelableArrayListExtra("finaldish", (ArrayList)LstRightMenu);
					i.putExtra("rest_id", rest_id);
					i.putExtra("order_id", order_id);
					String restname=getIntent().getStringExtra("restname");
					i.putExtra("restname", restname);
					i.putExtra("customer_id", customer_id);
					i.putExtras(i);
					startActivity(i);
					finish();
				}
				}
				break;
			case R.id.btn_search_text:
				if (gridadapter==null) break;
				// Matches the trimmed text as a substring of every dish name in the full menu,
				// whatever category is checked; empty text matches all dishes. Chosen counts are
				// then copied over as in GetGridViewData.
				String input=dish_search.getText().toString().trim();
				gridViewList.clear();
	             for(int i=0;i<reslist.size();i++){
	           	  		DishesBean Dish=new DishesBean();
	           	  		Dish=reslist.get(i);
	           	  		if(Dish.getName().contains(input))
                         {
	           	  		gridViewList.add(reslist.get(i));
                         }
	             }
	             for(int i=0;i<refreshLstDish.size();i++){
	            	 for(int j=0;j<gridViewList.size();j++){
	            		 if (gridViewList.get(j).getId()==refreshLstDish.get(i).getId()&&gridViewList.get(j).getNum()!=refreshLstDish.get(i).getNum()) {
							gridViewList.set(j, refreshLstDish.get(i));
						}
	            	 }
	             }
	              gridadapter=new  OrderDishes_MyGirdViewAdaper_1(context, gridViewList);
				gridview.setAdapter(gridadapter);
				break;
			default:
				break;
			}
		}
	}
    
    /**左侧分类点击**/
    class onMyItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> v, View view, int position, long id) {
			switch (v.getId()) {
             case R.id.listview_left:
 				 // Row 0 becomes -1, meaning "all"; row n becomes n-1 for filtering.
 				 leftType = position-1;
 				 GetGridViewData();//点左边列表，上面gridview也跟着变
 				 Map<String,Object> leftmap=new HashMap<String, Object>();
                     for (int i = 0; i < mLeftArrayList.size(); i++) {
                             leftmap = mLeftArrayList.get(i);
                             // Exactly one row, the clicked one, stays checked.
                             if (i!=position) {
                                     leftmap.put("item_check", false);
                             }else{
                                 leftmap.put("item_check", true);
                            }
                             mLeftArrayList.set(i, leftmap);
                     }
                 leftAdapter.notifyDataSetChanged();
				 break;
			 default:
				break;
             }
		}
	}
    class textChangeListner implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 0 is View.VISIBLE and 4 is View.INVISIBLE, so the clear button shows only while
			// trimmed text is present.
			String input=dish_search.getText().toString().trim();
			if (input.length()>0) {
				btn_clear_text.setVisibility(0);
			}else {
				btn_clear_text.setVisibility(4);
			}
		}
    }
    
	class ComparatorImpl implements Comparator<DishesBean>{
		public int compare(DishesBean s1,DishesBean s2){
			// Compares s2 to s1 for descending order: toporder 5 sorts before 2.
			return Integer.valueOf(s2.getToporder()).compareTo(Integer.valueOf(s1.getToporder()));
		}
	}
    
	/**
	 * Dishes already on the order, rebuilt by getDishes in handler case 0.
	 */
	private List<DishesBean> preListDishes=new ArrayList<DishesBean>();
	/**value=传过来的制定格式数据
     * 将拿到的数据转换为DishesBean的列表
     * **/
    private List<DishesBean> getDishes(String value){
    	// Each ";" piece is split on ","; only pieces with at least six fields are used, and only
    	// the first four are read: id, count, name, price. "7,2,Rice,12.5,a,b" gives id 7, count 2
    	// and price 12.5. Shorter pieces such as "null" are skipped. A null value gives an empty
    	// list.
    	List<DishesBean> newlists=new ArrayList<DishesBean>();
		if (value!=null) {
			String[] dishes=value.split(";");
			for(int i=0;i<dishes.length;i++){
				String[] dishinfo=dishes[i].split(",");
				//各个id name price
				DishesBean book=new DishesBean();
				if(dishinfo.length>=6){
					book.setId(Integer.parseInt(dishinfo[0]));
					book.setNum(Integer.parseInt(dishinfo[1]));
					book.setName(dishinfo[2]);
					book.setPrice(Float.parseFloat(dishinfo[3]));
					book.setRes_id(Integer.parseInt(rest_id));
					book.setDish_icon("");
					newlists.add(book);
				}
			}
			return newlists;
		}else{
			return newlists;
		}
	}

    /**
     * Creates the order first, then sends its dishes under the returned id, which is 0 if no
     * server id was parsed. The prices are passed through unchanged.
     */
    class AddDishesOrderThread implements  Runnable{
		String serverRes;
		private boolean isSuccess=false;
		/**
		 * Obtained once when the runnable is built and sent at the end of run.
		 */
		Message msg = Message.obtain();
		private String dishes;
		private float total_price;
		private float discount_price;
		private float final_price;
		private float pre_pay;
		private int check_type;
		public AddDishesOrderThread(String dishes, float total_price,
				float discount_price, float final_price, float pre_pay,
				int check_type) {		
			this.dishes=dishes;
			this.total_price=total_price;
			this.discount_price=discount_price;
			this.final_price=final_price;
			this.pre_pay=pre_pay;
			this.check_type=check_type;
		}
		@Override
		public void run() {
		    Long curTime = new Date(System.currentTimeMillis()).getTime();
			// Timestamp's string form is "yyyy-mm-dd hh:mm:ss" followed by fractional seconds, and
			// is sent as the creation time.
			Timestamp createtime = new Timestamp(curTime);
			int orderid;
			if (NetWorkAvaliable.isNetworkAvailable(context)) {
					try {
						orderid=addCanOrder(); // 新增订单
						serverRes=ActionService
								.getService()
								.addCanDishesOrder(Integer.parseInt(rest_id),
										orderid, dishes,
										total_price, discount_price,
										final_price, pre_pay, 1,
										check_type,
										String.valueOf(createtime),
										String.valueOf(table_num),
										Integer.parseInt(userid));
						if (serverRes != null) {
							Map<String, String> map = JsonTools
									.getResponseFlagandMessage(serverRes);
							if (map.get("result_flag").equals("0")) {
								JsonTools.getNewlyInsertId(serverRes);
								Log.v(TAG,"FINISH, Online");
								isSuccess=true;
							} else {
								// 联网下单失败
								Log.v(TAG, map.get("message"));
								Log.v(TAG, "FAILURE, Online");
								isSuccess=false;
							}
						} else {
							isSuccess=false;
							Log.v(TAG, "FAILURE, Offline");//服务器繁忙，下单失败
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
			}else{
				isSuccess=false;
				Log.v(TAG, "No Net, Offline");//无网络，下单失败
			}	
				 	
			// 更新Ui
			msg.what=FINISH;
			handler.sendMessage(msg);
		}
    }
    
}
