/*
 * Shows a restaurant's tables in a pull-to-refresh grid, filtered by a type radio group and a
 * status radio group, and lets the user pick a table when opened with the "选择桌台" title. onCreate
 * resolves rest_id from preferences, or from the server if none is saved, and then init wires the
 * filters. Each filter shows a progress dialog and starts a TableManageThread that is given the
 * shared handler. The handler replaces alllList with each result and rebuilds the adapter.
 * Full-list results are also written to the local SQLite cache on a background thread, and search
 * text is looked up in that cache.
 */
package service.jujutec.jucanbao.tablemanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.activity.pulltorefreshgridview.PullToRefreshGridView;
import service.jujutec.jucanbao.adapter.TableManagementAdapter;
import service.jujutec.jucanbao.base.AppManager;
import service.jujutec.jucanbao.base.MyProgressDialog;
import service.jujutec.jucanbao.bean.ResultFlag;
import service.jujutec.jucanbao.bean.TableManage;
import service.jujutec.jucanbao.database.LocalCache;
import service.jujutec.jucanbao.myapplication.application;
import service.jujutec.jucanbao.net.ToastUtil;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.tablemanager.thread.TableManageThread;

/**
 * 
 *功能描述:台位管理 
 */
public class TablesActivity extends Activity implements OnClickListener{
	/**
	 * The ASK_ codes are handed to TableManageThread as request types. The handler reacts only to
	 * the GET_ codes and expects msg.obj to hold a List<TableManage>.
	 */
	public static final int ASK_FOR_TABLEMANAGE=10001;
	public static final int GET_TABLEMANAGE=10002;
	public static final int ASK_FOR_TABLESTATUS=10003;
	public static final int GET_TABLESTATUS=10004;
	private Dialog dlg,dlg1;
	private Button backBtn;
	//用户信息
	private String userid,user,rest_id;
	/**
	 * The list backing the grid adapter. The handler and the search watcher clear and refill it in
	 * place, so the background cache tasks work on copies of it.
	 */
	private List<TableManage> alllList=new ArrayList<TableManage>();
	private List<ResultFlag> result=new ArrayList<ResultFlag>();
	private EditText search;
	private MyProgressDialog mydialog;
	private SharedPreferences sharedata;
	private TextView newTable,tableTitle;
	private PullToRefreshGridView mGrid;
	private TableManagementAdapter adapter;
	private ViewFlipper mViewFlipper;
	private RadioGroup radioGroup,radioGroup1;
	private RadioButton radio1,radio2,radio3,radio4;
	private RadioButton radio01,radio02,radio03,radio04;
	/**
	 * The current filter codes, where empty means no filter. The status listener and the search
	 * watcher pass TABLE_TYPE along, so a status choice keeps the type already chosen.
	 */
	private String TABLE_TYPE="",TABLE_STATUS="";
	private int serverflag;
	private String sql;
	//判断时候是第一次登录
    private boolean flag,isFirstLog;
	private LocalCache localDB;
	/**
	 * A static single-thread pool shared by every instance of this activity, so cache writes run
	 * one at a time in the order they were queued.
	 */
	private static ExecutorService execuotrs=Executors.newFixedThreadPool(1);

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_TABLEMANAGE:
				if (mydialog!=null) {
					mydialog.dismiss();
				}
				// Replaces the shown list with the received one. Rebuilding the adapter and
				// resetting the click listener on every result keeps tap positions aligned with
				// the new list.
				alllList.clear();
				alllList.addAll((List<TableManage>) msg.obj);
				adapter = new TableManagementAdapter(TablesActivity.this, alllList);
				mGrid.setAdapter(adapter);
				// In selection mode the tapped table's id is handed back through
				// application.tableId and the activity closes. In the other mode this listener
				// does nothing.
				mGrid.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							Log.i("zsj", "走这里你");
							application.table.equals("桌台管理");
							if (application.table.equals("选择桌台")) {
								application.tableId=alllList.get(arg2).getTable_id();
								finish();
							}
						}
					});
				adapter.notifyDataSetChanged();
				// Only this case writes the list to the cache and attaches the search watcher.
				// GET_TABLESTATUS results below are shown but never stored.
				insertSqlite();
				search.addTextChangedListener(textWatcher);
				break;
			case GET_TABLESTATUS:
				if (mydialog!=null) {
					mydialog.dismiss();
				}
				alllList.clear();
				alllList.addAll((List<TableManage>) msg.obj);
				adapter = new TableManagementAdapter(TablesActivity.this, alllList);
				mGrid.setAdapter(adapter);
				mGrid.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Log.i("zsj", "走这里你");
						application.table.equals("桌台管理");
						if (application.table.equals("选择桌台")) {
							application.tableId=alllList.get(arg2).getTable_id();
							finish();
						}
					}
				});
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tables);
		AppManager.getAppManager().addActivity(this);
		localDB = new LocalCache(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Reads the login data saved in the "user" preferences file. A missing string key gives
		// null, and a missing boolean gives the default written here.
		sharedata = getSharedPreferences("user", Context.MODE_PRIVATE);
		// 用户名
		user = sharedata.getString("username", null);
		// 用户id
		userid = sharedata.getString("userid", null);
		// reid
		rest_id = sharedata.getString("rest_id", null);
		// 是否第一次登陆
		flag = sharedata.getBoolean("flag", true);
		// 是否是第一次注册
		isFirstLog = sharedata.getBoolean("firstlog", false);
		// On the first run the "flag" key is missing, so it defaults to true. StartTime is then
		// reset to 0 and flag is stored as false, so this block runs only once.
		if (flag) {
			SharedPreferences.Editor editor = sharedata.edit();
			editor.putInt("StartTime", 0);
			editor.putBoolean("flag", false);
			editor.commit();
		}
		// 判断是否是真正的管理
		if (TextUtils.isEmpty(rest_id)) {
			Message msg = isRestManager(userid);
			serverflag = msg.arg1;
			SharedPreferences.Editor editor = sharedata.edit();
			String restids = (String) msg.obj;
			// Takes the first entry of a comma-separated reply, e.g. "12,34" gives "12", and saves
			// it. On an empty or null reply rest_id stays as it was.
			if (!TextUtils.isEmpty(restids)) {
				rest_id = restids.split(",")[0];
				editor.putString("rest_id", rest_id);
				editor.commit();
			}
		}
		init();
	}

	private void init() {
		// The "title" extra picks the mode. "桌台管理" is table management, and "选择桌台" is picking a
		// table, which also hides the new-table entry.
		String titleName=getIntent().getStringExtra("title");
		mGrid=(PullToRefreshGridView) findViewById(R.id.table_grid);
		search=(EditText) findViewById(R.id.table_edit_search);
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Consumes only the IME search action. The keyboard is hidden in both branches; an
				// empty box also shows a toast, and neither branch sends a query.
				boolean handle = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if(search.getText().toString().equals("")){
						ToastUtil.makeShortText(TablesActivity.this, "内容为空");
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
					}else{
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
					}     
					handle = true;
				}
				return handle;
			}
		});
		//桌台类型
		radioGroup=(RadioGroup) findViewById(R.id.radioGroup1);
		radio1=(RadioButton)findViewById(R.id.radio1);
		radio2=(RadioButton)findViewById(R.id.radio2);
		radio3=(RadioButton)findViewById(R.id.radio3);
		radio4=(RadioButton)findViewById(R.id.radio4);
		//台位状态
		radioGroup1=(RadioGroup) findViewById(R.id.radioGroup2);
		radio01=(RadioButton)findViewById(R.id.radio01);
		radio02=(RadioButton)findViewById(R.id.radio02);
		radio03=(RadioButton)findViewById(R.id.radio03);
		radio04=(RadioButton)findViewById(R.id.radio04);
		
		backBtn=(Button)findViewById(R.id.service_back);
		newTable=(TextView) findViewById(R.id.new_table);
		tableTitle=(TextView) findViewById(R.id.table_title);
		newTable.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		if (titleName.equals("桌台管理")) {
			tableTitle.setText("桌台管理");
		}else if (titleName.equals("选择桌台")) {
			tableTitle.setText("选择桌台");
			newTable.setVisibility(View.GONE);
		}
		((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
		//首次加载全部桌台
		showLoadingDialog();
			// The first type button is checked before any listener is attached, so no callback
			// fires for it and this explicit request loads the unfiltered list.
			TableManageThread all=new TableManageThread(handler, ASK_FOR_TABLEMANAGE, "", "", rest_id);
			all.start();
	
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each type button sends its code as the table type with an empty status: radio1
				// "", radio2 "0", radio3 "1", radio4 "2". TABLE_TYPE is then stored for later
				// status queries and searches.
				if (checkedId == radio1.getId()) {
					radio1.setChecked(true);
					showLoadingDialog();
					TableManageThread all=new TableManageThread(handler, ASK_FOR_TABLEMANAGE, "", "", rest_id);
					all.start();
					TABLE_TYPE="";
				}
				if (checkedId == radio2.getId()) {
					radio2.setChecked(true);
					showLoadingDialog();
					TableManageThread compartment=new TableManageThread(handler, ASK_FOR_TABLEMANAGE, "0","", rest_id);
					compartment.start();
					TABLE_TYPE="0";
				}
				if (checkedId == radio3.getId()) {
					radio3.setChecked(true);
					showLoadingDialog();
					TableManageThread hall=new TableManageThread(handler, ASK_FOR_TABLEMANAGE, "1", "", rest_id);
					hall.start();
					TABLE_TYPE="1";
				}
				if (checkedId == radio4.getId()) {
					radio4.setChecked(true);
					showLoadingDialog();
					TableManageThread other=new TableManageThread(handler, ASK_FOR_TABLEMANAGE, "2", "", rest_id);
					other.start();
					TABLE_TYPE="2";
				}

			}
		});
		radioGroup1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each status button sends its code together with the current TABLE_TYPE. For
				// example, radio02 after radio3 asks for status "1" within type "1", and radio04
				// clears the status filter.
				if (checkedId == radio01.getId()) {
					showLoadingDialog();
					askByStatus(ASK_FOR_TABLESTATUS, "0",TABLE_TYPE);
					TABLE_STATUS="0";
				}
				if (checkedId == radio02.getId()) {
					showLoadingDialog();
					askByStatus(ASK_FOR_TABLESTATUS, "1",TABLE_TYPE);
					TABLE_STATUS="1";
				}
				if (checkedId == radio03.getId()) {
					showLoadingDialog();
					askByStatus(ASK_FOR_TABLESTATUS, "2",TABLE_TYPE);
					TABLE_STATUS="2";
				}
				if (checkedId == radio04.getId()) {
					showLoadingDialog();
					askByStatus(ASK_FOR_TABLESTATUS, "",TABLE_TYPE);
					TABLE_STATUS="";
				}
			}
		});
	}

	/**
	 * Each call builds a new dialog and stores it in mydialog, which the handler dismisses when a
	 * result arrives. Back cancels the dialog, but a tap outside it does not.
	 */
	private void showLoadingDialog() {
		mydialog = new MyProgressDialog(this, "更新列表......");
		mydialog.setCancelable(true);
		mydialog.setCanceledOnTouchOutside(false);
		mydialog.show();
	}
	
	
	/**
	 * Parses Response.result_flag into arg1 and Response.restIds into obj. On a null reply or any
	 * exception, the message keeps arg1 at 0 and obj as null.
	 */
	protected Message isRestManager(String user_id) {
		Message msg = new Message();
		ActionService service1 = ActionService.getService();
		try {
			String ret = service1.isRestManage(user_id);
			Log.v("ret", ret);
			if (ret != null) {
				JSONObject response = new JSONObject(ret).getJSONObject("Response");
				int result_flag = response.getInt("result_flag");
				String serverrestid = response.getString("restIds");
				msg.arg1 = result_flag;
				msg.obj = serverrestid;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}

	@Override
	public void onClick(View v) {

	}
	/**
	 * Shows a dialog with a transparent background, titled with the table id plus "号桌". It lists
	 * the entries of R.array.list_name through a SimpleAdapter that maps each "name" key onto
	 * R.id.text.
	 */
	private void showExitGameAlert(String id){
		dlg=new Dialog(TablesActivity.this);
		dlg.setCanceledOnTouchOutside(true);
		// Drops the dialog reference once the dialog is dismissed.
		dlg.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				dlg.dismiss();
				dlg=null;
			}
		});
		dlg.show();
		Window window = dlg.getWindow();  
	    window.setBackgroundDrawable(new ColorDrawable(0));
	    window.setContentView(R.layout.dialog_table);
	    ListView forStytleList=(ListView)window.findViewById(R.id.listView1);
	    TextView tableId=(TextView)window.findViewById(R.id.table_id);
	    tableId.setText(id+"号桌");
	    
	    String[] names = getResources().getStringArray(R.array.list_name);
	    ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String,Object>>();
	    for(int i=0;i<names.length;i++){
	    	HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("name", names[i]);
	    	data.add(map);
	    }
	    SimpleAdapter adapter = new SimpleAdapter(TablesActivity.this,data,R.layout.dialog_item,
				new String[]{"name"},
				new int[]{R.id.text});
	    //为选项列表设置Adapter
	    forStytleList.setAdapter(adapter);
	    
	}
	
	/**
	 * Shows the confirm/cancel dialog from tabledialog_tail_item. Only the cancel button gets a
	 * listener, and that listener dismisses the dialog.
	 */
	private void showExitGameAlert2(int type){
		dlg1=new Dialog(TablesActivity.this);
		dlg1.setCanceledOnTouchOutside(true);
		dlg1.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				dlg1.dismiss();
				dlg1=null;
			}
		});
		dlg1.show();
		Window window = dlg1.getWindow();  
	    window.setBackgroundDrawable(new ColorDrawable(0));
	    window.setContentView(R.layout.tabledialog_tail_item);
	    TextView cancelBtn=(TextView)window.findViewById(R.id.button_cancel);
	    TextView view=(TextView)window.findViewById(R.id.button_sure);
	    cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg1.dismiss();
			}
		});
	}
	
	//获取本地数据库
	public void getLocalCache(String table_id,String status,String table_type) {
		// Appends the cached rows whose table_id equals the given text exactly, narrowed by status
		// and table_type when those are non-empty. It does not clear alllList, so the caller must.
		// For example, status "1" with an empty type runs "table_id = ? AND status = ?" with args
		// {id, "1"}.
		SQLiteDatabase db = localDB.getReadableDatabase();
		String[] args;
		if (status.equals("")) {
			if (table_type.equals("")) {
				sql="select * from table_manage where table_id = ?;";
				args=new String[]{table_id};
			}else {
				sql="select * from table_manage where table_id = ? AND table_type = ?;";
				args=new String[]{table_id,table_type};
			}
		}else {
			if (table_type.equals("")) {
				sql="select * from table_manage where table_id = ? AND status = ?;";
				args=new String[]{table_id,status};
			}else {
				sql="select * from table_manage where table_id = ? AND status = ? AND table_type = ?;";
				args=new String[]{table_id,status,table_type};
		}
		}
		// The bound placeholders keep the typed search text out of the SQL string itself.
		Cursor cursor = db.rawQuery(sql, args);
		if (cursor.moveToFirst()) {
			do {
				TableManage tableManage=new TableManage();
				tableManage.setId(cursor.getString(cursor.getColumnIndex("id")));
				tableManage.setTable_id(cursor.getString(cursor.getColumnIndex("table_id")));
				tableManage.setRes_id(cursor.getString(cursor.getColumnIndex("res_id")));
				tableManage.setTable_type(cursor.getString(cursor.getColumnIndex("table_type")));
				tableManage.setTable_name(cursor.getString(cursor.getColumnIndex("table_name")));
				tableManage.setPerson_nums(cursor.getString(cursor.getColumnIndex("person_nums")));
				tableManage.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
				tableManage.setUpdate_time(cursor.getString(cursor.getColumnIndex("update_time")));
				tableManage.setCreate_id(cursor.getString(cursor.getColumnIndex("create_id")));
				tableManage.setOperator_id(cursor.getString(cursor.getColumnIndex("operator_id")));
				tableManage.setStatus(cursor.getString(cursor.getColumnIndex("status")));
				alllList.add(tableManage);
			} while (cursor.moveToNext());
		}
		cursor.close();
}
	//存入数据库
		private void insertSqlite() {
			// The list is copied on the main thread because the handler and the watcher may clear
			// and refill alllList while this task is still queued or running.
			final List<TableManage> copy = new ArrayList<TableManage>(alllList);
			execuotrs.execute(new Runnable() {
				
				@Override
				public void run() {
					if (copy.size() > 0) {
						for (int i = 0; i < copy.size(); i++) {
							// A table is inserted only when localDB.isExist returns false for it,
							// so a table already reported present is skipped on repeated loads.
							if (localDB.isExist(copy.get(i)) == false) {
								localDB.inser(copy.get(i));
							}
						}
					}
				}
			});
		}
		/**
		 * Queued on the same single-thread pool, so it runs after any insert or update task
		 * submitted earlier.
		 */
		private void updateByChange(final String id,final String table_id,final String table_type,final String table_name,
				final String person_nums,final String status) {
			execuotrs.execute(new Runnable() {
				
				@Override
				public void run() {
					localDB.update(id,table_id,table_type, table_name, person_nums, status);
				}
			});
		}
		/**
		 * Also queued on the shared pool, so it keeps its order relative to the other cache
		 * writes.
		 */
		private void updateStatus(final String id,final String status) {
			execuotrs.execute(new Runnable() {
				
				@Override
				public void run() {
					localDB.updateDelete(id, status);
				}
			});
		}
		/**
		 * Takes a snapshot for the same reason as insertSqlite, then passes each table to
		 * localDB.updateTable in list order on the cache thread.
		 */
		private void updateTable() {
			final List<TableManage> copy = new ArrayList<TableManage>(alllList);
			execuotrs.execute(new Runnable() {
				@Override
				public void run() {
					if (copy.size() > 0) {
						for (int i = 0; i < copy.size(); i++) {
							localDB.updateTable(copy.get(i));
						}
					}
				}
			});	
		}
		//桌台状态查询
		private void askByStatus(int type,String status,String table_type) {
			// Arguments are passed in the order request code, table type, then status, the same
			// order the type listener uses when it passes an empty status.
			TableManageThread table=new TableManageThread(handler, type, table_type, status, rest_id);
			table.start();
		}
		private TextWatcher textWatcher =new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Emptying the box asks the server again with the current filters. Each listed
					// status value makes the same call, any other value makes none, and no loading
					// dialog is shown.
					if (search.getText().toString().equals("")) {
						if (TABLE_STATUS.equals("")) {
							askByStatus(ASK_FOR_TABLESTATUS, TABLE_STATUS,TABLE_TYPE);
						}else if (TABLE_STATUS.equals("0")) {
								askByStatus(ASK_FOR_TABLESTATUS, TABLE_STATUS,TABLE_TYPE);
						}else if (TABLE_STATUS.equals("1")) {
								askByStatus(ASK_FOR_TABLESTATUS, TABLE_STATUS,TABLE_TYPE);
						}else if (TABLE_STATUS.equals("2")) {
								askByStatus(ASK_FOR_TABLESTATUS, TABLE_STATUS,TABLE_TYPE);
						}
					}else {
						// Non-empty text queries only the local cache, by exact table id under the
						// current filters. The grid then gets a fresh adapter over the result.
						alllList.clear();
						getLocalCache(search.getText().toString(),TABLE_STATUS,TABLE_TYPE);
						adapter = new TableManagementAdapter(TablesActivity.this, alllList);
						mGrid.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		};
}
