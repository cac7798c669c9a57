/*
 * A staff overview list filled in onCreate with six placeholder rows of four strings each, which
 * MoreStaffPreAdapter renders. Back closes the screen; the home button opens HomeActivity and
 * closes this one. Pull-to-refresh and load-more only stop the list's indicators.
 */
package service.jujutec.jucanbao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.adapter.MoreStaffPreAdapter;
import service.jujutec.jucanbao.listview.XListView;
import service.jujutec.jucanbao.tablemanager.HomeActivity;

/**
 * 更多设置-员工
 */
public class MoreStaffPreActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener{
    
	private Button back;
	private Button home;
	private XListView lv;
	private MoreStaffPreAdapter adapter;
	private List<String[]> lists;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_staff_pre);
		
		findview();
		setlistener();
		
		lists = new ArrayList<String[]>();
		for (int i = 0; i < 6; i++) {
			// Four strings per row: index, then fixed placeholder values that the adapter lays
			// out.
			String [] s={i+"","小明","18888888888","经理"};
			lists.add(s);
		}
		adapter = new MoreStaffPreAdapter(lists,this);
		lv.setAdapter(adapter);
	}

	private void findview() {
		back = (Button)findViewById(R.id.service_back);
		home = (Button)findViewById(R.id.btn_home);
		lv=(XListView)findViewById(R.id.manager);
	}

	private void setlistener() {
		back.setOnClickListener(this);
		home.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.service_back:
			finish();
			break;
		case R.id.btn_home:
			Intent intent=new Intent(this,HomeActivity.class);
			startActivity(intent);
			// Finishing after the start keeps this list off the back stack, so Back from home does
			// not return here.
			finish();
			break;
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.more_staff_pre, menu);
		return true;
	}
	
	public void onRefresh() {
		onload();
	}

	public void  onLoadMore() {
		onload();
	}
	
	/**
	 * Ends both refresh and load-more states; nothing is reloaded.
	 */
	public void onload(){
		lv.stopLoadMore();
		lv.stopRefresh();
	}
}
