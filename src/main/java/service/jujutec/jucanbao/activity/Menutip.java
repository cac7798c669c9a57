/*
 * Shows one restaurant's menu as a category list beside a paged dish list, and lets the user carry
 * the chosen dishes on to a confirmation screen. onCreate reads the saved selection from a
 * per-restaurant XML file and fetches the category names on a background thread. The handler then
 * fills the category list under message 0 and loads the first page of all dishes from the local
 * database under message 1. Category clicks and load-more events page through the database. Each
 * time dishes are shown, quantities from selectedlist are copied onto dishes with the same id, so
 * earlier choices stay visible.
 */
package service.jujutec.jucanbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.adapter.DishAdapter;
import service.jujutec.jucanbao.adapter.DishTypeAdapter;
import service.jujutec.jucanbao.base.AppManager;
import service.jujutec.jucanbao.base.MyProgressDialog;
import service.jujutec.jucanbao.bean.BooK;
import service.jujutec.jucanbao.database.DataBaseManager;
import service.jujutec.jucanbao.listview.XListView;
import service.jujutec.jucanbao.service.ActionService;

public class Menutip extends MyStandardActivity implements XListView.IXListViewListener{
	
	

	public Activity context = this;// 上下文对象

    private String rest_id;//餐馆id
    private String order_id="",customer_id="";//订单ID

    private List<BooK> dishlist = new ArrayList<BooK>();//菜单列表
    /**
     * totallist collects every dish loaded for the all-dishes view; after message 1 it is the same
     * list object as dishlist until a category other than the first is picked.
     */
    private List<BooK> selectedlist = new ArrayList<BooK>(),totallist;//已选菜品列表
    /**
     * Entry 0 is always the all-dishes label added in doGetDishtypeById, so a category row
     * position doubles as an index into this list.
     */
    private ArrayList<String> typelist = new ArrayList<String>();

	// UI
	private TextView selectnums;
	private Button btn_all;
    private Button back;
    private Button barcode;
    private Button search;
	private ListView listsmalltype;
    private int typeposition;
    private MyProgressDialog mydialog;
	private DataBaseManager dbManager;
	private String selectedType;
    private DishAdapter  dishAdapter;
    private DishTypeAdapter dishtypeAdapter;

	private XListView mListView;
	/**
	 * start and refreshCnt are only written in onRefresh; page_no pages the chosen category and
	 * page_no_total pages all dishes, so each filter keeps its own page counter.
	 */
	private int start = 0;
	private int page_no_total = 0;
	private int page_no = 0;
	private static int refreshCnt = 0;
	private Handler mHandler;
	
	/**
	 * Built while fields are initialised; context is declared above, so it already holds this
	 * activity.
	 */
	PullXmlManager xml=new PullXmlManager(context);//对xml操作的实例
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_all);

		AppManager appManager = AppManager.getAppManager();
		appManager.addActivity(this);
        mydialog = new MyProgressDialog(this,"加载中......");
        mydialog.show();
		dbManager = DataBaseManager.DBManagerInstance(this);

        Intent intent = getIntent();
        rest_id = intent.getStringExtra("rest_id");
        order_id = intent.getStringExtra("order_id");
        customer_id = intent.getStringExtra("user_id");

        totallist = new ArrayList<BooK>();
        // The selection lives in the app's files directory under the restaurant id; if the file is
        // missing, the selection starts empty.
        File file=new File(context.getFilesDir(), rest_id+".xml");
        System.out.println(file.getPath()+"======file");
        if(file.exists()){
        	try {
				selectedlist=xml.pullParseXml(rest_id);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			selectedlist = new ArrayList<BooK>();
		}
        
        initRes();
        findViews();
        setValues();
        setListeners();
        
		// The category request runs off the UI thread; message 0 hands control back to the
		// handler, which alone touches the views.
		new Thread(){
			@Override
			public void run(){
				doGetDishtypeById(rest_id);
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
			}
		}.start();
		
		// An empty selectedType means no category filter, which is what addList receives for all
		// dishes.
		selectedType ="";
	}

	
	@Override
	protected void onResume() {
		// Rereads the saved selection each time the activity returns, so quantities stored while
		// it was hidden show again in the rebuilt adapter.
		File file=new File(context.getFilesDir(), rest_id+".xml");
        if(file.exists()){
        	try {
				selectedlist=xml.pullParseXml(rest_id);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			selectedlist = new ArrayList<BooK>();
		}
        
        
		if(selectedlist!=null && selectedlist.size()!=0){
       	    for(int i=0;i<selectedlist.size();i++){
		    	  for(int j=0;j<totallist.size();j++){
		    		  if(selectedlist.get(i).getId()==totallist.get(j).getId()){
		    			  totallist.get(j).setNum(selectedlist.get(i).getNum());		    		  
		    		  }
		    	  }
		      }
        }
          // getnums also refreshes the selection counter text before the adapter gets the total.
          dishAdapter = new DishAdapter(context, dishlist,selectedlist,selectnums,getnums());
          mListView.setAdapter(dishAdapter);
		super.onResume();
	}
	@Override
	protected void onRestart() {
		onResume();
	}
	@Override
	protected void initRes() {

	}

	@Override
	protected void findViews() {
		mListView = (XListView)findViewById(R.id.lv);
		listsmalltype = (ListView)findViewById(R.id.restdish_smalltype);
		btn_all = (Button) findViewById(R.id.donedish);
		back = (Button) findViewById(R.id.btn_back);
		barcode = (Button) findViewById(R.id.btn_barcode);
		search = (Button) findViewById(R.id.btn_search);
		selectnums = (TextView) findViewById(R.id.select_nums);
		
		// Only pulling up to load more is active, so onLoadMore drives paging and onRefresh is not
		// reached through pull-down.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
	}

	@Override
	protected void setValues() {
		mHandler = new Handler();
	}

	@Override
	protected void setListeners() {
		btn_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is passed on while no dish is chosen; a toast appears instead.
				if(selectedlist.size()==0){
					Toast.makeText(Menutip.this, "您还未选!", Toast.LENGTH_LONG).show();
				}else{

				    Intent i = new Intent(Menutip.this, Menuiden.class);
				    i.putParcelableArrayListExtra("selectedlist",  (ArrayList<? extends Parcelable>) selectedlist);
				    i.putExtra("rest_id", rest_id);
				    i.putExtra("order_id", order_id);
				    i.putExtra("restname", Menutip.this.getIntent().getStringExtra("restname"));
				    i.putExtra("customer_id", customer_id);
					i.putExtras(i);
				    startActivity(i);
				}
			}

		});
		listsmalltype.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				typeposition=position;
				dishlist=new ArrayList<BooK>();
                
				// 重置所有分类项的背景色，只高亮当前点击项
				for (int h = 0; h < listsmalltype.getCount(); h++) {
					// getChildAt covers only rows currently laid out, so rows off screen give null
					// and are skipped.
					View lv = listsmalltype.getChildAt(h);
					if (lv != null) {
						lv.setBackgroundColor(Color.parseColor("#e8e8e8"));
					}
				}
				view.setBackgroundColor(getResources().getColor(R.color.white));

				if(selectedlist!=null && selectedlist.size()!=0){
		       	    for(int i=0;i<selectedlist.size();i++){
				    	  for(int j=0;j<totallist.size();j++){
				    		  if(selectedlist.get(i).getId()==totallist.get(j).getId()){
				    			  totallist.get(j).setNum(selectedlist.get(i).getNum());		    		  
				    		  }
				    	  }
				      }
		        }
				// The first row reuses totallist, so the all-dishes view shows every page already
				// loaded without querying again.
				if(typeposition==0){
					dishlist=totallist;
					selectedType="";
				}else{
					dishlist=new ArrayList<BooK>();
					// A category always starts again at page 0; its first page is read from the
					// database right here on the UI thread.
					page_no = 0;
					selectedType = typelist.get(position);
					addList(0,selectedType);
					if(selectedlist!=null && selectedlist.size()!=0){
			       	    for(int i=0;i<selectedlist.size();i++){
					    	  for(int j=0;j<dishlist.size();j++){
					    		  if(selectedlist.get(i).getId()==dishlist.get(j).getId()){
					    			  dishlist.get(j).setNum(selectedlist.get(i).getNum());		    		  
					    		  }
					    	  }
					      }
			        }
				}
		         // A new adapter is built on every click, because dishlist may now point to a
		         // different list object.
		         dishAdapter = new DishAdapter(context, dishlist,selectedlist,selectnums,getnums());
		         mListView.setAdapter(dishAdapter);
			}

		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity();
			}

		});
		barcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
		    	intent.setClass(Menutip.this, CaptureActivity.class);
		    	startActivity(intent);
			}

		});
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
		    	intent.setClass(Menutip.this, SearchActivity.class);
		    	startActivity(intent);
			}

		});
	}
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		 
	}
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
					// No data is reloaded here: after 500 ms the adapter is rebuilt over the
					// current lists and the header is reset.
					start = ++refreshCnt;
					//获取所有的菜品信息，传递到adapter
		            dishAdapter = new DishAdapter(context, dishlist,selectedlist,selectnums,getnums());
                    mListView.setAdapter(dishAdapter);
				onLoad();
			}
		}, 500);
		
	}
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable(){

			@Override
			public void run() {

                // Picks the page counter of the active filter. For example, after message 1 loaded
                // page 0 of all dishes, the first load-more asks for page 1. After a category
                // click loaded its page 0, load-more asks for page 1 of that category.
                if (selectedType != ""){
                	page_no = page_no + 1;
                    addList(page_no,selectedType);
                }else{
                	page_no_total = page_no_total + 1;
                	addList(page_no_total,selectedType);
                }
                
                // New dishes are merged into totallist by id so the all-dishes view includes them
                // later. In all-dishes mode, dishlist and totallist are one list, so every dish is
                // found and nothing is added twice.
                if(dishlist!=null && dishlist.size()!=0){
              	  for(int i=0;i<dishlist.size();i++){
              		  BooK ibook=dishlist.get(i);
              		  Boolean Contain=false;
              		  for(int j=0;j<totallist.size();j++){
	              		  if(totallist.get(j).getId()==dishlist.get(i).getId()){
	              			  Contain=true;  
	              		  }
              		   }
              		  if(!Contain){
              			  totallist.add(ibook);
              		  }
              		  if(selectedlist!=null && selectedlist.size()!=0){
                   	           for(int j=0;j<selectedlist.size();j++){
                   	        	   if(selectedlist.get(j).getId()==dishlist.get(i).getId()){
  					    			  dishlist.get(i).setNum(selectedlist.get(j).getNum());		    		  
  					    		  }
                   	          }
        		    }
                   
              	  }
                 }
                // dishlist was appended to in place, so the existing adapter is told of the change
                // rather than replaced.
                dishAdapter.notifyDataSetChanged();
				onLoad();
			}}, 700);
		
	}

	/**
	 * Created with the activity on the UI thread, so its messages run there and may update views.
	 */
	@SuppressLint("HandlerLeak")
	private  Handler handler = new Handler() {
		/**
		 * handleMessage：该方法传进去一个Message，该消息的what正是后台线程所发送的消息标识 ，
		 * handleMessage会处理该消息，根据其标识显示UI
		 */
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				if (typelist.size() == 0) {
					Toast.makeText(Menutip.this, "没有分类", Toast.LENGTH_LONG).show();
				}else {
					dishtypeAdapter = new DishTypeAdapter(context, typelist);
					listsmalltype.setAdapter(dishtypeAdapter);
					listsmalltype.setSelection(0);
					
					// This thread only posts message 1, so the dish list loads in a later handler
					// pass, after the category adapter is set.
					new Thread(){
						@Override
						public void run(){
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					}.start();

				}
			}

			if (msg.what == 1) {
				// dishlist is already the list adapter's, so its first page is appended on the UI thread.
				addList(page_no_total,"");
				// From here, appends to dishlist in the all-dishes view also grow totallist.
				totallist=dishlist;
			if(selectedlist!=null && selectedlist.size()!=0){	
	              for(int i=0;i<selectedlist.size();i++){
			    	  for(int j=0;j<dishlist.size();j++){
			    		  if(selectedlist.get(i).getId()==dishlist.get(j).getId()){
			    			  dishlist.get(j).setNum(selectedlist.get(i).getNum());		    		  
			    		  }
			    	  }
			      }
	        }
				 // With no dishes, no adapter is set, but the loading dialog is still dismissed
				 // below.
				 if (dishlist.size() <= 0) {
				    	Toast.makeText(Menutip.this, "没有菜品", Toast.LENGTH_LONG).show();
				    }else{

				      dishAdapter = new DishAdapter(context, dishlist,selectedlist,selectnums,getnums());
				      mListView.setAdapter(dishAdapter);
					}
		             mydialog.dismiss();
			       }
		     }
	};

	/**
	 * Fills typelist with the all-dishes label followed by each dish_type under
	 * Response.dishes_type_list in the service reply; any parse failure is printed and leaves the
	 * entries added so far.
	 */
	protected void doGetDishtypeById(String rest_id) {
		ActionService service = ActionService.getService();
		try {
			// The list is replaced before the request, so a failed request still leaves the
			// all-dishes entry. Index 0 is always that entry, which keeps list positions aligned
			// with typelist, so position 0 means every dish.
			typelist = new ArrayList<String>();
			typelist.add("全部");
			String ret = service.getDishtypeById(rest_id);
			Log.v("ret",ret);
			if (ret != null) {
				JSONObject root = new JSONObject(ret);
				JSONObject jres = root.getJSONObject("Response");
				JSONArray array = jres.getJSONArray("dishes_type_list");
				for (int i = 0; i < array.length(); i++) {
					JSONObject dishobj = array.getJSONObject(i);
					String dishtype = dishobj.getString("dish_type");
					typelist.add(dishtype);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sums the quantity of every selected dish and writes it in brackets. For example, quantities
	 * 2 and 3 give "(5)" and a return of 5; an empty selection gives "(0)".
	 */
	private int getnums(){
		int select_nums = 0;
		if(selectedlist.size()>0){
	    for (int i = 0; i < selectedlist.size(); i++) {
	    	select_nums = select_nums + selectedlist.get(i).getNum();
	    }
		}
	    selectnums.setText("("+select_nums+")");
	    return select_nums;
	  }
	
	/**
	 * Appends one page of dishes of the given type from the local database to whatever list
	 * dishlist currently refers to; a null or empty page adds nothing.
	 */
	private void addList(int page,String type) {
		List<BooK> tempList = dbManager.selectDish(page,type);
		if (tempList != null && tempList.size() > 0) {
			for (int i = 0; i < tempList.size(); i++) {
				dishlist.add(tempList.get(i));
			}
		}
	}

}
