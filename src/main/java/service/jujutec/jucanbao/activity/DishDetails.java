/*
 * Shows one dish's details and a paged list of its comments, and lets the user add the dish to the
 * selected-dishes list saved to XML. onCreate reads dish_id, rest_id and selectedlist from the
 * intent, then a worker thread loads the dish and the first comment page and sends message 0,
 * which fills the views on the UI thread. Load-more fetches later pages off the UI thread and
 * appends them on it. The add button appends the dish to selectedlist and writes the whole list
 * through PullXmlManager, checking that the returned file exists in the app's files directory.
 */
package service.jujutec.jucanbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.adapter.DishComAdapter;
import service.jujutec.jucanbao.base.AppManager;
import service.jujutec.jucanbao.bean.BooK;
import service.jujutec.jucanbao.bean.DishCom;
import service.jujutec.jucanbao.imagecache.ImageDownloader;
import service.jujutec.jucanbao.listview.XListView;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.util.Utility;

/**
 * 
 * 
 * 菜品详情
 * 
 */
public class DishDetails extends MyStandardActivity implements XListView.IXListViewListener {
	/**
	 * Bound to the adapter. onCreate fills it before the adapter exists; after that it is changed
	 * only on the UI thread.
	 */
	private ArrayList<DishCom> comlists = new ArrayList<DishCom>();
	private int start = 0;
	private ImageDownloader imageDownloader;
	private DishComAdapter adapter;
	/**
	 * Assigned at construction so the xml field initializer further down, which runs before
	 * onCreate, already gets this activity.
	 */
	private DishDetails context = this;
	private String dish_id;
	private ScrollView scroll;
	/**
	 * Stays null until doGetDishById parses an item; when the response holds several items, the
	 * last one wins.
	 */
	private BooK dish;
	/**
	 * Taken from the intent and changed in place by the add button; its full contents are written
	 * to XML on each add.
	 */
	private List<BooK> selectedlist;
	private String rest_id;
	private ImageView dishpic;
	private RatingBar dishscore;
	private TextView dishname;
	private TextView dishprice;
	private TextView dishdiscount;
	private TextView dishdes;
	private TextView mydishcom;
	private Button barcode; 
	private Button search;
	private Button back;
	private Button addtoselected; 
	
	private ScrollView scrollview;  //隔离scrollview 与 listview
	private XListView mListView;
	 
	//当前页数
	private int page_no = 1;

	/**
	 * Static, so the refresh count carries over across instances of this screen.
	 */
	private static int refreshCnt = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.dishdetail);
		AppManager.getAppManager().addActivity(this);
		findViews();
		setValues();
		setListeners();
		initRes();
		
		//接收传过来的值
		Intent intent = getIntent();
		dish_id = intent.getStringExtra("dish_id");
		rest_id = intent.getStringExtra("rest_id");
		selectedlist = intent.getParcelableArrayListExtra("selectedlist");
		
		// The dish loads first, then comment page 1; message 0 is sent only after both calls
		// return.
		new Thread(){
			public void run(){
			doGetDishById(dish_id);
			comlists.addAll(doGetDishCom(dish_id,1));
			Message msg = new Message();
			msg.what = 0;
			handler.sendMessage(msg);
			}
		}.start();
	
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			if(msg.what==0){
			//实例化控件并写入要展示的内容
			if(dish!=null){
			imageDownloader.download(dish.getDish_icon(), dishpic);
			dishname.setText(dish.getName());
			dishprice.setText("￥"+dish.getPrice());
			dishdiscount.setText("￥"+dish.getDiscount());
			dishdes.setText(dish.getDetail_drpt());
			dishscore.setRating(dish.getScore());
			}
			// Created here, after comlists holds page 1, so the list view shows those rows at
			// once.
			adapter = new DishComAdapter(context,comlists);
			//设置适配器
			mListView.setAdapter(adapter);
			//根据子项设置列表高度
			Utility.setListViewHeightBasedOnChildren(mListView);
			//设置scrollview 在顶部开始，未设置记忆
			scrollview.smoothScrollTo(0, 0); 
			}
		}
		
	};
	
	@Override
	protected void initRes() {
		
	}

	@Override
	protected void findViews() {
		// Created here because handler needs it to load the dish picture once the data arrives.
		imageDownloader = new ImageDownloader(context);
		dishpic = (ImageView)findViewById(R.id.dishpic);
		barcode = (Button)findViewById(R.id.btn_barcode);
		back = (Button)findViewById(R.id.btn_back);
		search = (Button)findViewById(R.id.btn_search);
		addtoselected = (Button)findViewById(R.id.addtoselectedlist);
		dishname = (TextView)findViewById(R.id.dishdetail_name);
		dishprice = (TextView)findViewById(R.id.dishdetail_price);
		dishdiscount = (TextView)findViewById(R.id.dishdetail_discount);
		dishdes = (TextView)findViewById(R.id.dishdetail_des);
		dishscore = (RatingBar)findViewById(R.id.dishdetail_score);
		
		mydishcom = (TextView)findViewById(R.id.mydishcom);
		scrollview = (ScrollView)findViewById(R.id.dishdetail_scrollview);	
		mListView = (XListView)findViewById(R.id.dishcomlistview);
		// Pull-up paging is on; pull-refresh is not disabled here, so onRefresh can also fire.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		
	}

	@Override
	protected void setValues() {
		
	}

	@Override
	protected void setListeners() {
		//我的评论
		mydishcom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("dish_id", dish_id);
				intent.putExtra("rest_id", rest_id);
				intent.setClass(DishDetails.this, MyDishCom.class);
				startActivity(intent);
			}
		});
		
		//扫描条码
		barcode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(DishDetails.this,CaptureActivity.class);
				startActivity(intent);
			}
		});
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(DishDetails.this,SearchActivity.class);
				startActivity(intent);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				finish();
			}
		});
		addtoselected.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// An entry counts as a duplicate if it has the same dish id. A new entry always
				// starts with quantity 1. Nothing is added while the dish failed to load.
				if(dish==null){
					return;
				}
				if(isOnlist()){
					Toast.makeText(DishDetails.this, "您已添加该菜品", Toast.LENGTH_LONG).show();
				}else{
					dish.setNum(1);
					selectedlist.add(dish);
					//写入xml文件
					pullForSet(rest_id, selectedlist);
				}
			}
		});
		
	}
	
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	
	
	/**
	 * 下拉刷新时回调这个函数，用来刷新页面。
	 */
	@Override
	public void onRefresh() {
		handler.postDelayed(new Runnable() {
			public void run() {
				// Counts refreshes. After 1.5 s the existing comments are rebound with no new
				// fetch.
				start = ++refreshCnt;

				adapter = new DishComAdapter(context,comlists);
				mListView.setAdapter(adapter);

				onLoad();
			}
		}, 1500);
	}
	
	/**
	 * 下拉到屏幕底部的时候会回调这个函数，用来加载更多评论。
	 */
	@Override
	public void onLoadMore() {
		
			// After 2 s a worker thread fetches the next page, so the network call stays off the
			// UI thread.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					new Thread(){
						public void run(){
					// Page 1 is loaded in onCreate, so the first load-more fetches page 2 and
					// appends it to comlists on the UI thread.
					page_no++;
					// Fetched into its own list, so comlists is touched only on the UI thread.
					final List<DishCom> fetched = doGetDishCom(dish_id,page_no);
					handler.post(new Runnable() {
						@Override
						public void run() {
					comlists.addAll(fetched);
					adapter.notifyDataSetChanged();
					//重新设置滑动距离
					Utility.setListViewHeightBasedOnChildren(mListView);
					onLoad();
						}
					});
						}
					}.start();
				}
			}, 2000);
			
		
	}
	
	/**
	 * 判断该菜品是否已在已选列表中
	 */
	private boolean isOnlist(){
		// Linear scan by dish id. For example, with selected ids 3 and 7 and a dish id of 7, it
		// returns true.
		for(int i=0;i<selectedlist.size();i++){
			if(dish.getId()==selectedlist.get(i).getId()){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 获取菜品详情
	 * @param dish_id
	 */
	protected void doGetDishById(String dish_id) {
		ActionService service = ActionService.getService();	
		try {  
            String ret = service.getDishDetail(dish_id);
            Log.v("ret", ret);
            if(ret!=null){  
                JSONObject response = new JSONObject(ret);  
                JSONObject jsonObject = response.getJSONObject("Response");  
                JSONArray jsonArraySent = jsonObject.getJSONArray("can_menuinfo_list");
                
                for(int i=0;i<jsonArraySent.length();i++)
    			{
                	dish  =  new BooK();
    				JSONObject jsonItem = jsonArraySent.getJSONObject(i);
    				dish.setId(jsonItem.getInt("id"));
    				dish.setName(jsonItem.getString("dish_name"));
    				dish.setPrice(jsonItem.getDouble("dish_price"));
    				dish.setDiscount(jsonItem.getDouble("discount_price"));
    				dish.setDetail_drpt(jsonItem.getString("detail_drpt"));
    				// The score arrives as a string and is parsed with Float.valueOf.
    				dish.setScore(Float.valueOf(jsonItem.getString("score")));
    				dish.setDish_icon(jsonItem.getString("dish_icon"));
    			}
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        }
	}
	
	/**
	 * 获取菜品评论
	 * @param dish_id
	 * @param page_no
	 */
	protected List<DishCom> doGetDishCom(String dish_id,int page_no) {
		ActionService service = ActionService.getService();	
		List<DishCom> fetched = new ArrayList<DishCom>();
		try {  
            String ret = service.getDishCom(dish_id,page_no);
            Log.v("ret", ret);
            if(ret!=null){  
                JSONObject response = new JSONObject(ret);  
                JSONObject jsonObject = response.getJSONObject("Response");  
                JSONArray jsonArrayCom = jsonObject.getJSONArray("dish_comment_list");
                for(int i=0;i<jsonArrayCom.length();i++)
    			{
                	JSONObject jsonItem = jsonArrayCom.getJSONObject(i);
                	DishCom com  =  new DishCom();
    				com.setUser_id(jsonItem.getString("user_id"));
    				com.setComment(jsonItem.getString("comment"));
    				com.setScore(jsonItem.getString("score"));
    				com.setCreate_time(jsonItem.getString("create_time"));
    				com.setPicture(jsonItem.getString("picture"));
    				fetched.add(com);
    				
    			}
 
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        }
		return fetched;
	}
	
	//pull XML文件的解析相关
	//保存此次选择的菜单
		PullXmlManager xml = new PullXmlManager(context);
		
		/**
		 * 保存客户通过扫描或者快速查找选中的菜到XML文件在客户交互页面读取
		 * @param nameString 用存储文件的命名
		 * @param lists 被选中所有菜品的List
		 */
		private void pullForSet(String nameString,List<BooK> lists){
			try {
				String s =xml.pullCreateXml(nameString,lists);
				// The app's private files directory. The file name
				// returned by pullCreateXml is checked there.
				String pathString = context.getFilesDir().getAbsolutePath() + "/";
				//判断文件是否存在
				File file = new File(pathString+s);
				// Success is judged only by whether the returned file name exists in the files
				// directory.
				if(file.exists()){
					Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
				}
				Log.v("omg",s);
				Log.v("omg",pathString);
				Toast.makeText(this, s, Toast.LENGTH_LONG).show();
				Toast.makeText(this, pathString, Toast.LENGTH_LONG).show();
				
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}


}
