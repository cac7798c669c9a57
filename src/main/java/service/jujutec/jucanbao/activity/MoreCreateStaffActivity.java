/*
 * A form for one staff member that serves three modes, chosen by the "from" intent extra: new
 * staff, edit, or read-only detail. onCreate binds the views, writes today's date into the
 * creation-date field and routes every click to onClick. Gender and department open
 * SpinerPopWindow dropdowns, the two date fields open DatePickerDialogs that write zero-padded
 * yyyy-MM-dd text, and the manager button opens another screen. Save URL-encodes the trimmed field
 * text, refuses an empty name, and returns a message Intent to the caller before finishing. The
 * fields list and list1 back the dropdowns, and mSpinerPopWindow is rebuilt on every tap.
 */
package service.jujutec.jucanbao.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.net.ToastUtil;
import service.jujutec.jucanbao.zxing.view.AbstractSpinerAdapter;
import service.jujutec.jucanbao.zxing.view.SpinerPopWindow;

/**
 * 更多设置-新建员工-修改信息
*/
public class MoreCreateStaffActivity extends Activity implements OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener {
	private EditText name,jobnum,email,id,address,mima;

	private String sname,sjobnum,semail,sid,saddress,smima,sgender;
	
	private TextView gender,bumen,birthday,createdate,toptv;

	private Button baocun,back,bumenmanager;

	private ArrayList<String> list,list1;

	private SpinerPopWindow mSpinerPopWindow;

	private EditText phonenum;

	/**
	 * Read once when the activity is created, so both date pickers open on that day rather than on
	 * the date already shown in the field.
	 */
	private Calendar calendar = Calendar.getInstance();
    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_create_staff);
		
		//隐藏键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Must be set before the mode checks below; MoreStaffActivity passes "新建员工" or "详细信息", and
		// the text has to match exactly or no mode branch runs.
		from = getIntent().getStringExtra("from");
		
		// findview has to run first because setdate and setlistener use the views it assigns.
		findview();

		setdate();
		
		setlistener();
		
		//新建员工
		if (from.equals("新建员工")) {
			toptv.setText("新建员工");

		//修改信息	
		}else if (from.equals("修改信息")) {
			toptv.setText("修改信息");

		//查看详细信息
		}else if (from.equals("详细信息")) {
			toptv.setText("详细信息");
			// Detail mode has no save button, and the cancel button becomes a plain "返回".
			baocun.setVisibility(View.GONE);
			back.setText("返回");
		}
	}

	private String from;
	/**
	 * Passed to setResult on save; MoreStaffActivity checks only the request code and whether data
	 * is present, not this value.
	 */
	private int resultCode = 0;

	private void setdate() {
		// 设置创建日期格式
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// 获取当前日期
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		createdate.setText(str);
	}

	private void findview() {
		name = (EditText) findViewById(R.id.name);
		gender = (TextView) findViewById(R.id.gender);
		birthday = (TextView) findViewById(R.id.birthday);
		jobnum = (EditText) findViewById(R.id.jobnumber);
		createdate = (TextView) findViewById(R.id.createdate);
		bumen = (TextView) findViewById(R.id.bumen);
		phonenum = (EditText) findViewById(R.id.phonenum);
		email = (EditText) findViewById(R.id.email);
		id = (EditText) findViewById(R.id.id);
		address = (EditText) findViewById(R.id.address);
		mima = (EditText) findViewById(R.id.mima);
		baocun = (Button) findViewById(R.id.baocun);
		back = (Button) findViewById(R.id.service_back);
		bumenmanager = (Button) findViewById(R.id.bumenmanager);
		toptv = (TextView) findViewById(R.id.toptv);
	}

	private void setlistener() {
		createdate.setOnClickListener(this);
		baocun.setOnClickListener(this);
		bumen.setOnClickListener(this);
		gender.setOnClickListener(this);
		back.setOnClickListener(this);
		birthday.setOnClickListener(this);
		bumenmanager.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.service_back:
			finish();
			break;
			
		//选择性别	
		case R.id.gender:
			list1 = new ArrayList<String>();
			list1.add("男");
			list1.add("女");
			mSpinerPopWindow = new SpinerPopWindow(MoreCreateStaffActivity.this);
			mSpinerPopWindow.refreshData(list1, 0);
			// Gives the popup the same width as the view it drops down from.
			mSpinerPopWindow.setWidth(gender.getWidth());
			mSpinerPopWindow.setOutsideTouchable(false);
			mSpinerPopWindow.showAsDropDown(gender);

			// Gender uses its own anonymous listener reading list1, while department relies on
			// this activity's onItemClick reading list.
			mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {

				public void onItemClick(int pos) {
					if (pos >= 0 && pos <= list1.size())
						gender.setText(list1.get(pos));
				}
			});
			break;

		//出生日期	
		case R.id.birthday:
			DatePickerDialog bdialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					System.out.println(year + monthOfYear + dayOfMonth);
					// monthOfYear is zero-based, so 1 is added; month index 2 and day 5 become "3"
					// and "5", which the checks below pad to "03" and "05".
					String isMonth = (monthOfYear + 1) + "";
					String isDay = dayOfMonth + "";
					if (isMonth.length() == 1)
						isMonth = "0" + isMonth;
					else
						isMonth =  (monthOfYear + 1) + "";
					if (isDay.length() == 1)
						isDay = "0" + isDay;
					else
						isDay = dayOfMonth + "";
					birthday.setText(year + "-" + isMonth + "-" + isDay);
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			bdialog.show();
			break;
			
		//所属部门	
		case R.id.bumen:
			list = new ArrayList<String>();
			list.add("前台");
			list.add("后厨");
			list.add("外卖");
			mSpinerPopWindow = new SpinerPopWindow(MoreCreateStaffActivity.this);
			mSpinerPopWindow.refreshData(list, 0);
			mSpinerPopWindow.setWidth(bumen.getWidth());
			mSpinerPopWindow.setOutsideTouchable(false);
			mSpinerPopWindow.showAsDropDown(bumen);
			// onItemClick further down reads list, which is filled just above, so the popup must
			// only open from this branch.
			mSpinerPopWindow.setItemListener(this);
			break;
			
		//部门经理	
		case R.id.bumenmanager:
			// Started without a request code, so nothing from that screen comes back to this form.
			Intent i = new Intent(MoreCreateStaffActivity.this, MoreBumenmangerActivity.class);
			startActivity(i);
			break;
			
		//创建日期	
		case R.id.createdate:
			DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					System.out.println(year + monthOfYear + dayOfMonth);
					String isMonth = (monthOfYear + 1) + "";
					String isDay = dayOfMonth + "";
					if (isMonth.length() == 1)
						isMonth = "0" + isMonth;
					else
						isMonth =  (monthOfYear + 1) + "";
					if (isDay.length() == 1)
						isDay = "0" + isDay;
					else
						isDay = dayOfMonth + "";
					createdate.setText(year + "-" + isMonth + "-" + isDay);
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			
			dialog.show();
			break;
			
		//保存
		case R.id.baocun:
			//取出值
			sname = URLEncoder.encode(name.getText().toString().trim());
			sjobnum = URLEncoder.encode(jobnum.getText().toString().trim());
			semail = URLEncoder.encode(email.getText().toString().trim());
			sid = URLEncoder.encode(id.getText().toString().trim());
			saddress = URLEncoder.encode(address.getText().toString().trim());
			smima = URLEncoder.encode(mima.getText().toString().trim());
			
			//姓名不能为空
			if (sname == null || sname.equals("")) {
				ToastUtil.makeLongText(MoreCreateStaffActivity.this, "姓名不能为空");
				// Leaves the form open with its input intact so the user can add the name.
				break;
			}
			
			Intent data = new Intent();
			// MoreStaffActivity.onActivityResult reads this "newstaff" extra and shows it as a
			// toast.
			data.putExtra("newstaff", "传递成功，新建员工完成");
			setResult(resultCode, data);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Department choice: writes the picked entry of list ("前台", "后厨" or "外卖") into the department
	 * field.
	 */
	public void onItemClick(int pos) {
		if (pos >= 0 && pos <= list.size())
			bumen.setText(list.get(pos));
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.more_create_staff, menu);
		return true;
	}

}
