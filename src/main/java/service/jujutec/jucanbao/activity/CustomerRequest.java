/*
 * Shows a restaurant's customer calls in a paged list, switching between unhandled calls (status
 * "0") and handled calls (status "2"). Each full load runs on a worker thread that locks the
 * activity, rebuilds callist through doGetCusomerCall and then messages handler, which binds a new
 * CustomerCallAdapter on the UI thread. The restaurant id is read from the "user" preferences
 * under "rest_id". tag records which status is on screen, so onLoadMore can fetch the next page of
 * that status and append it.
 */
package service.jujutec.jucanbao.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.adapter.CustomerCallAdapter;
import service.jujutec.jucanbao.base.AppManager;
import service.jujutec.jucanbao.base.MyProgressDialog;
import service.jujutec.jucanbao.bean.CustomerCall;
import service.jujutec.jucanbao.listview.XListView;
import service.jujutec.jucanbao.net.NetWorkAvaliable;
import service.jujutec.jucanbao.service.ActionService;

/**
 * 
 * 客户呼叫页面
 *
 */
public class CustomerRequest extends MyStandardActivity implements XListView.IXListViewListener {

	/**
	 * Read once in onCreate; it is null when the preference key is absent, and every request
	 * passes it through as it is.
	 */
	private String res_id;
	//当前页数
	private int page_no = 1;
	private Button undeal;
	private Button deal;
	private Button back;
	private MyProgressDialog mydialog;
	/**
	 * List that the adapter displays. Worker threads swap or refill it only while holding the
	 * activity's lock, and a new adapter is built from whatever list this field points to.
	 */
	private ArrayList<CustomerCall> callist;
	public CustomerRequest context;
	SharedPreferences sharedata;
	private XListView mListView;
	private CustomerCallAdapter adapter;
	/**
	 * Plain UI-thread handler that setValues creates; onRefresh and onLoadMore use it for their
	 * delays, so setValues must run before those callbacks.
	 */
	private Handler mHandler;
	/**
	 * Holds "未处理" or "已处理". It is written after each full fetch and read by onLoadMore to choose
	 * status "0" or "2".
	 */
	String tag;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.customerrequest);
		AppManager.getAppManager().addActivity(this);
		sharedata = getSharedPreferences("user", Context.MODE_PRIVATE);
		res_id = sharedata.getString("rest_id", null);
	
		initRes();
		findViews();
		setValues();
		setListeners();
		//判断网络是否连接
		if(!NetWorkAvaliable.isNetworkAvailable(context)){
			NetWorkAvaliable.IsNetWorkDialog(context, this);
		}else{
		mydialog = new MyProgressDialog(this,"加载中...   ");
		mydialog.setCancelable(true);
		mydialog.setCanceledOnTouchOutside(false);
		// The progress dialog is dismissed only by a what == 0 message in handler.
		mydialog.show();
		new Thread(){
			// Locking the activity keeps this load from interleaving with a tab switch or a
			// load-more that also replaces callist.
			public void run(){ synchronized (CustomerRequest.this) {
				callist = new ArrayList<CustomerCall>();
				//初始化 请求未处理数据load
					doGetCusomerCall(res_id,"0",page_no,0);

					// Sent only after the fetch returns, so the adapter is built from the filled
					// list.
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
					tag = "未处理";
			} }
		}.start();
		}
	}
	/**
	 * Message 0 (first load or unhandled tab) dismisses the dialog and then binds; message 1
	 * (handled tab) only binds. An empty list still gets an adapter, so the view shows no rows.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			if(msg.what == 0){
			if(mydialog != null) mydialog.dismiss();
			if(callist.size()==0){
				Log.e("呼叫-=====", "全部处理完毕");
				adapter = new CustomerCallAdapter(CustomerRequest.this,callist,mListView,res_id);
				mListView.setAdapter(adapter);
			}else{
				adapter = new CustomerCallAdapter(CustomerRequest.this,callist,mListView,res_id);
				mListView.setAdapter(adapter);
			}
			}
			//customrequest 界面传递适配器
			if(msg.what == 1){
				adapter = new CustomerCallAdapter(CustomerRequest.this,callist,mListView,res_id);
				mListView.setAdapter(adapter);
				}
		}
		
	};
	
	
	@Override
	protected void initRes() {
		
	}

	@Override
	protected void findViews() {
		mListView = (XListView)findViewById(R.id.cusrequest);
		// Load-more is enabled and pull-refresh is disabled, so this list is paged mainly through
		// onLoadMore.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);

		
		undeal = (Button)findViewById(R.id.undeal);
		deal = (Button)findViewById(R.id.deal);
		back = (Button)findViewById(R.id.service_back);
	}

	@Override
	protected void setValues() {
		mHandler = new Handler();
		
	}

	@Override
	protected void setListeners() {
		// Unhandled tab: highlights this button, resets to page 1 and reloads status "0" with type
		// 0, so the list is cleared first.
		undeal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断网络是否连接
				if(!NetWorkAvaliable.isNetworkAvailable(context)){
					NetWorkAvaliable.IsNetWorkDialog(context, context);
				}else{
					
					undeal.setBackgroundResource(R.drawable.shape_customerrequest_button3);
					undeal.setTextColor(Color.WHITE);
					deal.setBackgroundResource(R.drawable.shape_customerrequest_button4);
					deal.setTextColor(0xFFFF5555);
					new Thread(){
						public void run(){ synchronized (CustomerRequest.this) {
							page_no = 1;
							callist = new ArrayList<CustomerCall>();
							doGetCusomerCall(res_id,"0",page_no,0);
							Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
							tag = "未处理";
						} }
					}.start();
				
				}//else   网络连接判断
			}
		});
		
		// Handled tab: same reset as the unhandled tab, but it loads status "2" and replies with
		// message 1, which leaves the progress dialog alone.
		deal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断网络是否连接
				if(!NetWorkAvaliable.isNetworkAvailable(context)){
					NetWorkAvaliable.IsNetWorkDialog(context, context);
				}else{
					deal.setBackgroundResource(R.drawable.shape_customerrequest_button2);
					deal.setTextColor(Color.WHITE);
					undeal.setBackgroundResource(R.drawable.shape_customerrequest_button);
					undeal.setTextColor(0xFFFF5555);
					new Thread(){
						public void run(){ synchronized (CustomerRequest.this) {
							page_no = 1;
							callist = new ArrayList<CustomerCall>();
							doGetCusomerCall(res_id,"2",page_no,0);
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
							tag = "已处理";
						} }
					}.start();
				}//else   网络连接判断
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				
				AppManager.getAppManager().finishActivity();
				
			}
		});		
	}
	
	/**
	 * Stops both list indicators; each refresh and load-more callback ends here.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	
	/**
	 * 下来刷新时回调这个函数，用来刷新页面。
	 */
	@Override
	public void onRefresh() {
		// After 1.5 s this rebinds the calls already held, without a network request.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				
				adapter = new CustomerCallAdapter(context,callist,mListView,res_id);
				mListView.setAdapter(adapter);
				
				onLoad();
			}
		}, 1500);
	}
	
	/**
	 * 下拉到屏幕底部的时候会回调这个函数，用来刷新listview
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new Thread(){
					public void run(){
						final ArrayList<CustomerCall> shown;
						final ArrayList<CustomerCall> fetched;
						synchronized (CustomerRequest.this) {
						// Incremented before the fetch. After page 1 is loaded, the first load-more asks
						// for page 2. The page is fetched into a separate list and then appended to the shown list.
						page_no++;
						// Keeps the displayed list aside and points callist at an empty list,
						// because doGetCusomerCall appends to whatever callist points to.
						shown = callist;
						callist = new ArrayList<CustomerCall>();
						//当前在未处理界面
						if(tag.equals("未处理")){
						doGetCusomerCall(res_id,"0",page_no,1);
						}else{  //已处理界面
							doGetCusomerCall(res_id,"2",page_no,1);
						}
						// Takes the fetched page and then restores the displayed list. For
						// example, 10 shown rows plus 10 fetched rows become 20 on the UI thread.
						fetched = callist;
						callist = shown;
						}
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// Appended on the UI thread, since the adapter reads this same
								// list while drawing.
								shown.addAll(fetched);
								adapter.notifyDataSetChanged();
								onLoad();
							}
						});
					}
				}.start();
			}
		}, 2000);
	}
	
	/**
	 * 获取指定状态的呼叫
	 * @param res_id
	 * @param status 0 未处理, 2 已处理
	 * @param page_no
	 * @param type 0 时先清空列表, 否则追加
	 */
	protected void doGetCusomerCall(String res_id,String status,int page_no,int type) {
		ActionService service = ActionService.getService();	
		// Type 0 clears the current list before the fetch; any other type appends to it.
		if(type==0){
		callist.clear();
		}
		try {  
            // Blocking network call, so the caller must run off the main thread.
            String ret = service.getCustomerCall(res_id,status,page_no);  
            Log.v("ret", ret);
            if(ret!=null){  
                JSONObject response = new JSONObject(ret);  
                JSONObject jsonObject = response.getJSONObject("Response");  
                // Expects {"Response":{"customer_call_list":[...]}} with integer id, table_num,
                // call_nums, call_type, status, user_id and a string update_time.
                JSONArray jsonArrayCall = jsonObject.getJSONArray("customer_call_list");
                for(int i=0;i<jsonArrayCall.length();i++)
    			{
                	CustomerCall call  =  new CustomerCall();
    				JSONObject jsonItem = jsonArrayCall.getJSONObject(i);
    				call.setCall_id(jsonItem.getInt("id"));
    				call.setTable_num(jsonItem.getInt("table_num"));
    				call.setCall_nums(jsonItem.getInt("call_nums"));
    				call.setCall_type(jsonItem.getInt("call_type"));
    				call.setStatus(jsonItem.getInt("status"));
    				call.setUser_id(jsonItem.getInt("user_id"));
    				call.setUpdate_time(jsonItem.getString("update_time"));
    				
    				callist.add(call);
    			}
            }  
        } catch (Exception e) {  
            // Any network or JSON error is only printed, and rows parsed before the error stay in
            // callist.
            e.printStackTrace();  
        }
	}
}
