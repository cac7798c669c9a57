/*
 * Department management screen that keeps an in-memory list of {name, id} string pairs, seeded
 * with six sample rows, and shows them through MoreBumenMangerAdapter. The create button opens
 * MyMangerDialog, whose back callback appends a new department with the next id. The adapter calls
 * back to rename a row, which only shows a toast, or to delete one. Nothing is saved, so the list
 * starts over each time the activity is created.
 */
package service.jujutec.jucanbao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.adapter.MoreBumenMangerAdapter;
import service.jujutec.jucanbao.net.ToastUtil;
import service.jujutec.jucanbao.util.MyMangerDialog;

public class MoreBumenmangerActivity extends Activity implements
		View.OnClickListener,MyMangerDialog.OnDialogChanged,MoreBumenMangerAdapter.adapterback {

	private ListView lv;
	private Button creat;
	private MoreBumenMangerAdapter adapter;
	/**
	 * Each entry is {name, id}; the id in slot 1 must parse as an integer, because back reads it
	 * to number the next row.
	 */
	private List<String[]> lists = new ArrayList<String[]>();
	private MyMangerDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_bumenmanger);
		findview();
		// 模拟添加的部门数据
		for (int i = 0; i < 6; i++) {
			// Sample rows all share one name and get ids 0 to 5.
			String[] s = new String[] { "前台", i + "" };
			lists.add(s);
		}
		adapter = new MoreBumenMangerAdapter(lists, this, this);
		lv.setAdapter(adapter);
		setlistener();
	}
	
	private void findview() {
		lv = (ListView) findViewById(R.id.manager);
		creat = (Button) findViewById(R.id.btn_create);
		
	}
	private void setlistener() {
		creat.setOnClickListener(this);
	}

	
	@Override
	public void back(int position, String value) {//dialog回调函数
		ToastUtil.makeLongText(this, value);
		// 列表为空时编号从0开始
		int nextId = lists.isEmpty() ? 0
				: Integer.parseInt(lists.get(lists.size() - 1)[1]) + 1;
		// The new id is one more than the last row's id, not the largest id; after the six sample
		// rows it is 6, and after deleting row 5 it is 5 again.
		String[] s = new String[] { value, nextId + "" };
		lists.add(s);
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.btn_create:
			dialog = new MyMangerDialog(this, this);
			dialog.show();
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.more_bumenmanger, menu);
		return true;
	}

	@Override
	public void adapterbackforamend(int position, String values) {//adapter回调修改部门名称
		// Only shows the new name; the list and adapter are left unchanged.
		ToastUtil.makeLongText(this, values);
	}

	@Override
	public void adapterbackfordelete(int position, String values) {
		// 删除选中的部门
		lists.remove(position);
		adapter.notifyDataSetChanged();
		
	}

}
