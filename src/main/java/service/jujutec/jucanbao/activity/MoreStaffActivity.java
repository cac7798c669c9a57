/*
 * A staff management list, filled in onCreate with six placeholder rows that MoreStaffAdapter
 * renders. The create button opens MoreCreateStaffActivity in new-staff mode with request code 0,
 * and onActivityResult shows the message that form returns on save. Tapping a row opens the same
 * form in read-only detail mode. Pull-to-refresh and load-more only stop the list's indicators; no
 * data is fetched.
 */
package service.jujutec.jucanbao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.adapter.MoreStaffAdapter;
import service.jujutec.jucanbao.listview.XListView;
import service.jujutec.jucanbao.net.ToastUtil;

/**
 * 更多设置-员工管理
 */
public class MoreStaffActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private Button back, create;
	private XListView lv;
	private long lastClickTime;
	private String lastClickId;
	private MoreStaffAdapter adapter;
	private List<String[]> lists = new ArrayList<String[]>();
	private int requestCode;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_staff);

		findview();
		setlistener();

		for (int i = 0; i < 6; i++) {
			// Each row holds five strings: the index followed by fixed placeholder values, whose
			// display is up to MoreStaffAdapter.
			String[] staff = new String[] { i + "", "后厨", "小明", "男", "01-12 12:00" };
			lists.add(staff);
		}
		adapter = new MoreStaffAdapter(lists, this);
		lv.setAdapter(adapter);
	}

	class Myhandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				break;

			default:
				break;
			}
		}
	}

	private void setlistener() {
		back.setOnClickListener(this);
		create.setOnClickListener(this);
		lv.setOnItemClickListener(this);
	}

	private void findview() {
		back = (Button) findViewById(R.id.service_back);
		create = (Button) findViewById(R.id.btn_create);
		lv = (XListView) findViewById(R.id.manager);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.service_back:
			finish();
			break;
		case R.id.btn_create:
			Intent i = new Intent(MoreStaffActivity.this, MoreCreateStaffActivity.class);
			i.putExtra("from", "新建员工");
			requestCode = 0;
			startActivityForResult(i, requestCode);
			break;

		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data is null when the form closes through its back button without setResult, so the
		// toast appears only after a successful save.
		if (requestCode == 0 && data != null) {
			ToastUtil.makeLongText(this, data.getStringExtra("newstaff"));
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.more_staff, menu);
		return true;
	}

	public void onRefresh() {
		onload();

	}

	public void onLoadMore() {
		onload();
	}

	/**
	 * Stops both indicators so whichever one the user started ends at once.
	 */
	public void onload() {
		lv.stopLoadMore();
		lv.stopRefresh();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The row position is not passed on, so the detail form shows its blank fields for every
		// row.
		intent.putExtra("from", "详细信息");
		intent.setClass(this, MoreCreateStaffActivity.class);
		startActivity(intent);
	}

}
