/*
 * Searches one restaurant's orders by a typed text and lists the matches. The restaurant id comes
 * from the "user" SharedPreferences. A worker thread calls searchManageRestOrder, turns each JSON
 * entry into a CanOrder in orderlist, and then sends message 1. The Handler dismisses the loading
 * dialog, points shownlist at the new list and rebuilds the adapter. Tapping a row opens
 * OrderConfirm with that order's id and restaurant id.
 */
package service.jujutec.jucanbao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.adapter.RestOrderAdapter;
import service.jujutec.jucanbao.base.AppManager;
import service.jujutec.jucanbao.base.MyProgressDialog;
import service.jujutec.jucanbao.daobean.CanOrder;
import service.jujutec.jucanbao.service.ActionService;

public class SearchActivity extends Activity{

	private Button barcode,search,back;
	
	private ArrayList<CanOrder> orderlist = new ArrayList<CanOrder>();
	/**
	 * Starts as the same list object as orderlist. Row clicks index this list, so it must match
	 * the list given to the adapter.
	 */
	private ArrayList<CanOrder> shownlist = orderlist;
	private ListView mListView;
	// 在这里定义Adapter
	private RestOrderAdapter adapter;
	public SearchActivity  context;
	private Button order_search;
	private EditText searchcontent;
	/**
	 * serverrestid holds "rest_id" from preferences; when it is missing or empty, searches do
	 * nothing.
	 */
	String serverrestid, user, userid;
	SharedPreferences sharedata;
	private MyProgressDialog mydialog;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.search);
		//把每一个Activity加到AppManager
		AppManager.getAppManager().addActivity(this);
		
        //得到是哪个餐厅的登录进入
        sharedata = getSharedPreferences("user", Context.MODE_PRIVATE);
        user = sharedata.getString("username", null);
        userid = sharedata.getString("userid", null);
        serverrestid = sharedata.getString("rest_id", null);
        
        findViews();
        setListeners();
	}
	protected void findViews(){
		mListView = (ListView) findViewById(R.id.search_listview);
		  barcode = (Button) findViewById(R.id.btn_barcode);
		  search = (Button) findViewById(R.id.btn_search);
		  back=(Button)findViewById(R.id.back);
		  order_search=(Button)findViewById(R.id.order_search);
		  searchcontent=(EditText)findViewById(R.id.search_content);
	}
	protected void setListeners(){
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		barcode.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(SearchActivity.this, CaptureActivity.class);
			startActivity(intent);
			}
		});
		search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SearchActivity.this, SearchActivity.class);
				// Opens a new SearchActivity on top of this one.
				startActivity(intent);
				}
			});
		order_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The text is not trimmed here, so input made only of spaces passes this check and
				// is sent.
				if(searchcontent.getText().toString().equals("")){
					Toast.makeText(SearchActivity.this, "请输入搜索内容" ,Toast.LENGTH_SHORT).show();
				}else{
				// Without a stored restaurant id the click does nothing and shows no message.
				if(!TextUtils.isEmpty(serverrestid)){
					mydialog= new MyProgressDialog(SearchActivity.this,"加载中...   ");
					mydialog.setCancelable(true);
					mydialog.setCanceledOnTouchOutside(false);
					mydialog.show();
				new Thread(){
					@Override
					public void run() {
						// A fresh list for each search keeps earlier results from piling up; it is
						// filled off the main thread and shown only after the Handler runs.
						orderlist=new ArrayList<CanOrder>();
					// The same text is sent as both the order id and the contact, and only page 1
					// is requested.
					doSearchRestOrderInfo(serverrestid, searchcontent.getText().toString(), 
							searchcontent.getText().toString(), 1);
					
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
					}
				}.start();
			}
				}
			}
			});
		// 添加对应的监听器
		mListView.setOnItemClickListener(new  AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent = new Intent();
				// The position matches shownlist, which the Handler sets to the list the adapter
				// shows.
				intent.putExtra("order_id", shownlist.get(position).getOrder_id());
				intent.putExtra("rest_id", shownlist.get(position).getRes_id());
				intent.setClass(SearchActivity.this, OrderConfirm.class);
				startActivity(intent);
				}
			});
		
		
	}
	
	 /**
     * 此handler负责接口返回的数据处理
     */
	
    private Handler handler = new Handler(){
		// Both branches dismiss the loading dialog and rebuild the adapter from orderlist; an
		// empty list also shows a "no orders" toast.
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				mydialog.dismiss();
				if(orderlist.size()==0){
					Toast.makeText(SearchActivity.this, "没有订单", Toast.LENGTH_LONG).show();
					adapter = new RestOrderAdapter(SearchActivity.this,orderlist);
					mListView.setAdapter(adapter);
				}else{
					adapter = new RestOrderAdapter(SearchActivity.this,orderlist);
					mListView.setAdapter(adapter);
				}
			}else if (msg.what == 1) {
				mydialog.dismiss();
				// Keeps row clicks in step with the newly shown results.
				shownlist = orderlist;
				if(orderlist.size()==0){
					Toast.makeText(SearchActivity.this, "没有订单", Toast.LENGTH_LONG).show();
					adapter = new RestOrderAdapter(SearchActivity.this,orderlist);
					mListView.setAdapter(adapter);
				}else {
					adapter = new RestOrderAdapter(SearchActivity.this,orderlist);
					mListView.setAdapter(adapter);
				}
				
			}
		};	
    };      
    
    
    /**
     * Appends one CanOrder per entry of "can_order_list" to orderlist. If parsing fails partway,
     * the exception is caught and the entries already added remain.
     */
    protected void doSearchRestOrderInfo(String res_id,String order_id,String contact,int page_no){

        ActionService service = ActionService.getService();

        try{
            String ret = service.searchManageRestOrder(res_id, order_id, 
                    contact, page_no);
            Log.v("ret", ret);
            if(ret != null){
                JSONObject jsonObject = new JSONObject(ret).getJSONObject("Response");
                
                JSONArray can_dishesorder_list = jsonObject.getJSONArray("can_order_list");
                
                for(int i = 0;i < can_dishesorder_list.length(); i ++){
                	CanOrder can = new CanOrder();
                    JSONObject hs = can_dishesorder_list.getJSONObject(i);
                    
                    can.setOrder_id(hs.getString("id"));
                    can.setRes_id(hs.getString("res_id"));
                    can.setUser_id(hs.getString("user_id"));
                    can.setRes_name(hs.getString("res_name"));
                    can.setOrder_time(hs.getString("order_time"));
                    can.setCheck_time(hs.getString("check_time"));
                    // person_num arrives as a string; a non-numeric value throws, which ends the
                    // loop at that entry.
                    can.setPerson_num(Integer.parseInt(hs.getString("person_num")));
                    can.setTable_type(hs.getString("table_type"));
                    can.setTelephone(hs.getString("telephone"));
                    can.setContact(hs.getString("contact"));
                    can.setRemark(hs.getString("remark"));
                    can.setOrder_type(hs.getString("order_type"));
                    can.setCheck_type(hs.getString("check_type"));
                    can.setTable_type(hs.getString("table_type"));
                    can.setTable_num(hs.getString("table_num"));
                    can.setQueue_num(hs.getString("queue_num"));
                    can.setUpdatetime(hs.getString("update_time"));
                    orderlist.add(can);
                }
                return;
            }
        }catch(Exception E){
            E.printStackTrace();
        }
    }
}
