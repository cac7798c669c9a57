/*
 * Handles a restaurant order on the staff side: it either fetches a queue number for the order or
 * assigns it a table number. Each action runs an ActionService call on a new thread. That thread
 * stores result_flag, plus queue_num for the queue action, in fields and then signals the Handler.
 * The Handler sends a customer notice on success, and when opened with "befor_submit" it hands the
 * queue or table number back through setResult.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.base.AppManager;
import service.jujutec.jucanbao.service.ActionService;

public class RestServer extends Activity{
	
	private Button back,barcode,search,submit,getqueuenum;
	private TextView queuenum;
	private EditText desknum;
	private String order_id,res_id,customer_id,user_id;
	private String queue_num;
	/**
	 * Written by worker threads and read by the Handler. Each action first resets it to -1, so a 0
	 * left by an earlier action cannot be read as success.
	 */
	private int result_flag;
	private SharedPreferences sharedata;
	/**
	 * When true, a successful result is returned to the caller as an Intent extra ("queue_num" or
	 * "table_num") with RESULT_OK.
	 */
	private boolean for_submit;
	
	/**
	 * Runs on the main thread. Message what 0 is the queue-number reply and what 1 is the
	 * table-assignment reply.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				if(result_flag==0){
					queuenum.setText("成功获取排队号，排队号为："+queue_num+" 号");
					final ActionService service=ActionService.getService();
					// Copied into a final local so the notice thread can use it; addNotice is a
					// network call, so it runs on its own thread.
					final String notice_queue=queue_num;
					new Thread(){
						@Override
						public void run() {
			            	try {
								service.addNotice(customer_id, res_id, "您正在排队", " 排队号："+notice_queue+"  订单号："+order_id);
							} catch (Exception e) {e.printStackTrace();}
						}
					}.start();
	            	Toast.makeText(RestServer.this, "为订单成功设置排队号", Toast.LENGTH_LONG).show();
				}
				else if(result_flag==4){
					Toast.makeText(RestServer.this, "取号失败，订单已过期", Toast.LENGTH_LONG).show();
				}
				// The queue path only sets a result and does not finish, so the user can still
				// assign a table before leaving.
				if(for_submit && result_flag==0){
					Intent intent = new Intent(RestServer.this, MenuidenMod.class);
					intent.putExtra("queue_num", queue_num);
					RestServer.this.setResult(RESULT_OK, intent);
				}
				
			}
			// A failed table update (flag not 0, or -1 if no reply) shows nothing and leaves the
			// screen open.
			if(msg.what==1 && result_flag==0){
				Toast.makeText(RestServer.this, "为订单成功分桌", Toast.LENGTH_LONG).show();
				final ActionService service=ActionService.getService();
				final String notice_table=desknum.getText().toString().trim();
				new Thread(){
					@Override
					public void run() {
		            	try {
							service.addNotice(customer_id, res_id, "分桌成功", "桌号:"+notice_table+"  订单号："+order_id+"  请您就餐");
						} catch (Exception e) {e.printStackTrace();}
					}
				}.start();
				if(for_submit){
					Intent intent = new Intent(RestServer.this, MenuidenMod.class);
					intent.putExtra("table_num", desknum.getText().toString().trim());
					RestServer.this.setResult(RESULT_OK, intent);
				}
				// Closing here hands any result set just above back to the caller.
				RestServer.this.finish();
			}
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restserver);
		//把每一个Activity加到AppManager
		AppManager.getAppManager().addActivity(this);
		
		Intent intent = getIntent();
		customer_id = intent.getStringExtra("customer_id");
		sharedata=getSharedPreferences("user", Context.MODE_PRIVATE);
    	user_id=sharedata.getString("userid", null);
		res_id=intent.getStringExtra("res_id");
		order_id=intent.getStringExtra("order_id");
		for_submit=intent.getBooleanExtra("befor_submit", false);
		
		submit=(Button) findViewById(R.id.restserver_submit);
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty or all-space table number shows a toast and sends nothing.
				if(TextUtils.isEmpty(desknum.getText().toString().trim())){
					Toast.makeText(RestServer.this, "请输入桌号", Toast.LENGTH_SHORT).show();
				}else{
					new Thread(){
						@Override
						public void run() {
							result_flag=-1;
							// Sends the typed table number with a queue number of "0".
							UpdateOrder(order_id, desknum.getText().toString().trim(), "0");
							Message msg=new Message();
							msg.what=1;
							handler.sendMessage(msg);
						}
					}.start();
				}
			}
		});
		back=(Button) findViewById(R.id.btn_back);
		barcode= (Button) findViewById(R.id.btn_barcode);
		search=(Button) findViewById(R.id.btn_search);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RestServer.this.finish();
			}
		});
		barcode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(RestServer.this, CaptureActivity.class);
				startActivity(intent);
			}
		});
		search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(RestServer.this, SearchActivity.class);
				startActivity(intent);
			}
		});
		desknum=(EditText) findViewById(R.id.desknum);
		queuenum=(TextView) findViewById(R.id.queuenum);
		getqueuenum=(Button) findViewById(R.id.getqueuenum);
		getqueuenum.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new Thread(){
					@Override
					public void run() {
						result_flag=-1;
						getQueueNum(order_id);
						handler.sendEmptyMessage(0);
					}
				}.start();
			}
		});
	}
	/**
	 * Calls UpdateOrder and, only when result_flag is 0, calls modTableStatus with status 1 for
	 * this restaurant, table and the stored user id. The flag is stored in the field and also
	 * returned; it keeps the caller's -1 when there is no reply.
	 */
	protected int UpdateOrder(String order_id,String table_num,String queue_num){
		ActionService service = ActionService.getService();
		try{
			String ret = service.UpdateOrder(order_id, table_num,queue_num);
			Log.v("ret", ret);
			if(ret != null){
				JSONObject jsonObject = new JSONObject(ret).getJSONObject("Response");
				result_flag = jsonObject.getInt("result_flag");
				if(result_flag==0){
					service.modTableStatus(res_id, table_num, user_id, 1);
				}
			}
		}catch(Exception E){
			E.printStackTrace();
		}
		return result_flag;
	}
	/**
	 * Stores result_flag and queue_num in fields for the Handler to read; on an exception both
	 * keep their previous values.
	 */
	protected void getQueueNum(String order_id) {
		ActionService service = ActionService.getService();
		try{
			String ret = service.getQueueNum(order_id);
			Log.v("ret", ret);
			if(ret != null){
				JSONObject jsonObject = new JSONObject(ret).getJSONObject("Response");
				result_flag = jsonObject.getInt("result_flag");
				queue_num=jsonObject.getString("queue_num");
			}
		}catch(Exception E){
			E.printStackTrace();
		}
	}
}
