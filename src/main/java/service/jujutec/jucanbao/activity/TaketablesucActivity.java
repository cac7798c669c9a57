/*
 * After a table is opened, shows a confirmation screen holding the order details that came in as
 * intent extras. Back returns to table management. Next passes the details on to the dish-ordering
 * screen.
 */
package service.jujutec.jucanbao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.myapplication.application;
import service.jujutec.jucanbao.tablemanager.OrderDishesActivity;
import service.jujutec.jucanbao.tablemanager.TableManagerActivity;
import service.jujutec.jucanbao.util.LogUtil;

public class TaketablesucActivity extends Activity {
	
	private Button back;
	private Button next;
	private String tabtoast;
	private String order_id,table_num,person_num,user_id,remark,rest_id,ordertype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taketablesuc);
		// Any missing string extra becomes null and is passed on as null.
		Intent getIntent=getIntent();
		rest_id=getIntent.getStringExtra("rest_id");
		order_id=getIntent.getStringExtra("order_id");
		table_num=getIntent.getStringExtra("table_num");
		person_num=getIntent.getStringExtra("person_num");
		user_id=getIntent.getStringExtra("user_id");
		remark=getIntent.getStringExtra("remark");
		tabtoast=getIntent.getStringExtra("tabtoast");
		ordertype=getIntent.getStringExtra("order_type");
		
		next=(Button) findViewById(R.id.next);
		back=(Button) findViewById(R.id.btn_back);
		
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before table management starts, the shared static application.table is set, with
				// "开台" as the title extra.
				Intent intent=new Intent(TaketablesucActivity.this,TableManagerActivity.class);
				intent.putExtra("title", "开台");
				application.table="分配桌台";
				startActivity(intent);
				finish();
			}
		});
		
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent();
				i.putExtra("rest_id", rest_id);
				i.putExtra("order_id", order_id);
				// The table number comes from application.tableId, not from the table_num extra;
				// the ordering screen reads it as a String. person_num must be a numeric string,
				// or parseInt throws NumberFormatException.
				i.putExtra("table_num", application.tableId);
				i.putExtra("person_num", Integer.parseInt(person_num));
				i.putExtra("user_id", user_id);
				i.putExtra("remark", remark);
				LogUtil.printContent(TaketablesucActivity.this, remark);
				// These are fixed values; the incoming tabtoast extra is not passed on, and the
				// queue number is always "0".
				i.putExtra("tabtoast", "no");
				i.putExtra("queue_num", "0");
				i.putExtra("order_type", ordertype);
				//点菜
				i.setClass(TaketablesucActivity.this, OrderDishesActivity.class);
				startActivity(i);
				finish();
			}
		});
		
		
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.taketablesuc, menu);
		// Returning true lets the inflated menu show.
		return true;
	}

}
