/*
 * Creates restaurant tables and switches between four table pages, picking the restaurant from
 * stored login data or, if none is stored, from a server lookup. onCreate reads the "user"
 * preferences, resolves rest_id, and then builds the pager and title through init. The create
 * dialog checks its fields and maps the type label to a code. It then rejects a table number
 * already in the local cache, or else starts AddTableThread with the shared handler. The handler
 * reads the server's result flag and, on success, closes the dialog and records the table locally.
 * The "firstlog" flag opens the dialog at start and sends back and success navigation onward
 * rather than simply finishing.
 */
package service.jujutec.jucanbao.tablemanager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.base.AppManager;
import service.jujutec.jucanbao.base.MyProgressDialog;
import service.jujutec.jucanbao.bean.ResultFlag;
import service.jujutec.jucanbao.database.LocalCache;
import service.jujutec.jucanbao.myapplication.application;
import service.jujutec.jucanbao.net.NetWorkAvaliable;
import service.jujutec.jucanbao.net.ToastUtil;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.tablemanager.thread.AddTableThread;
import service.jujutec.jucanbao.zxing.view.AbstractSpinerAdapter;
import service.jujutec.jucanbao.zxing.view.NoScrollViewPager;
import service.jujutec.jucanbao.zxing.view.SpinerPopWindow;

/**
 * 
 * 餐桌管理
 *
 */
@SuppressLint("HandlerLeak")
public class TableManagerActivity extends FragmentActivity implements View.OnClickListener,AbstractSpinerAdapter.IOnItemSelectListener{
	private RadioGroup radioGroup;
	private RadioButton radio1,radio2,radio3,radio4;
	private Button backBtn;
	private TextView newTable;
	private NoScrollViewPager viewPager;
	private TextView tableTitle;
	/**
	 * Preferences file "user", read for username, userid, rest_id and firstlog; rest_id is written
	 * back here when the server supplies it.
	 */
	private SharedPreferences sharedata;
	/**
	 * Read from "firstlog" and defaulting to false; when true the create dialog opens at once,
	 * back goes to HomeActivity and a successful create leads to dish classification.
	 */
	private boolean isFirstLog;
	/**
	 * Drop-down of table types from R.array.table_type, rebuilt every time the create dialog is
	 * prepared, with this activity as its item listener.
	 */
	private SpinerPopWindow mSpinerPopWindow;
	private ImageView tableType;
	private TextView tableHouse;
	/**
	 * Backing list for the drop-down; setName reads the chosen label from it by position.
	 */
	private List<String> nameList = new ArrayList<String>();
	/**
	 * Non-null only while the create dialog exists; its dismiss listener sets it back to null, so
	 * the null checks before showExitGameAlert stop a second dialog opening.
	 */
	private Dialog dlg;
	/**
	 * Form values captured on confirm and read again in the handler when the new table is written
	 * to the local cache, so they always hold the last submitted form.
	 */
	private String peoNum,tableNumbs,table_name,name,tabType,user,userid,rest_id;
	private InputMethodManager mInputMethodManager;
	private MyProgressDialog mydialog;
	private LocalCache localDB;
	private List<ResultFlag> result = new ArrayList<ResultFlag>();
	/**
	 * Request code given to AddTableThread along with the handler.
	 */
	public static final int ASK_FOR_ADDTABLE = 10001;
	/**
	 * The only message code the handler acts on; any other code falls to its default branch.
	 */
	public static final int ADDTABLE_FINISH = 10002;
	/**
	 * result_flag returned by the server lookup in onCreate; it is only stored.
	 */
	private int serverflag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the layout because the duplicate-number check and the handler both use
		// it.
		localDB=new LocalCache(this);
		setContentView(R.layout.activity_table);
		AppManager.getAppManager().addActivity(this);
		sharedata=getSharedPreferences("user", Context.MODE_PRIVATE);
  		user=sharedata.getString("username", null);
  		userid=sharedata.getString("userid", null);
  		rest_id = sharedata.getString("rest_id", null);
  		isFirstLog=sharedata.getBoolean("firstlog", false);
  		// The server is asked only when no restaurant id is cached, and the call runs inside
  		// onCreate before the views are set up.
  		if(TextUtils.isEmpty(rest_id)){
  			Message msg=isRestManager(userid);
  			// If the lookup fails, the returned Message keeps its defaults (arg1 0, obj null), so
  			// nothing is saved and rest_id stays empty.
  			serverflag=msg.arg1;
  			SharedPreferences.Editor editor1=sharedata.edit();
  			String restids=(String) msg.obj;
  			if(!TextUtils.isEmpty(restids)){
	    		// Only the first id of the comma-separated list is kept, e.g. "12,34" stores "12".
	    		rest_id =restids.split(",")[0];
	    		editor1.putString("rest_id", rest_id);
	    		editor1.commit();
  			}
  		}
		init();
		// On first login the type list and dialog are set up right away, so the user creates a
		// first table before anything else.
		if(isFirstLog){
			String[] names = getResources().getStringArray(R.array.table_type);
	        nameList.clear();
	        for (int i = 0; i < names.length; i++) {
				nameList.add(names[i]);
			}
	        mSpinerPopWindow= new SpinerPopWindow(this);
	    	mSpinerPopWindow.refreshData(nameList, 0);
	    	mSpinerPopWindow.setItemListener(this);
	    	if(dlg==null){
	    		showExitGameAlert();
	    	}
		}
		// Keeps the soft keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		// The "title" extra picks the header text and what the right-hand button does.
		String titleName=getIntent().getStringExtra("title");
		radioGroup=(RadioGroup) findViewById(R.id.radioGroup1);
		radio1=(RadioButton)findViewById(R.id.radio1);
		radio2=(RadioButton)findViewById(R.id.radio2);
		radio3=(RadioButton)findViewById(R.id.radio3);
		radio4=(RadioButton)findViewById(R.id.radio4);
		backBtn=(Button)findViewById(R.id.service_back);
		newTable=(TextView)findViewById(R.id.new_table);
		tableTitle=(TextView)findViewById(R.id.table_title);
		viewPager=(NoScrollViewPager)findViewById(R.id.viewPager);
		newTable.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		viewPager.setNoScroll(true);//不可滑动
		viewPager.setOffscreenPageLimit(3); //对于没有显示的页，预加载3页
		// Each of the three branches does the same thing: a new adapter, page 0 shown and the
		// first radio checked.
		if(application.table.equals("分配桌台")){
			Pageradapter adapter=new Pageradapter(getSupportFragmentManager());
			viewPager.setAdapter(adapter);
			viewPager.setCurrentItem(0);
			radio1.setChecked(true);
		}
		else if(application.table.equals("桌台分配")){
			Pageradapter adapter=new Pageradapter(getSupportFragmentManager());
			viewPager.setAdapter(adapter);
			viewPager.setCurrentItem(0);
			radio1.setChecked(true);
		}
		
		else{
			Pageradapter adapter=new Pageradapter(getSupportFragmentManager());
			viewPager.setAdapter(adapter);
			viewPager.setCurrentItem(0);
			radio1.setChecked(true);
		}
		// "桌台管理" keeps the layout's button label; "选择桌台" and "结账" hide the button; the last three
		// relabel it "首页", so onClick sends it home. E.g. "结账" shows "结 账" with no button.
		if(titleName.equals("桌台管理")){
			tableTitle.setText("桌台管理");
		}
		else if(titleName.equals("选择桌台")){
			tableTitle.setText("选择桌台");
			newTable.setVisibility(View.GONE);
		}
		else if(titleName.equals("结账")){
			tableTitle.setText("结 账");
			newTable.setVisibility(View.GONE);
		}
		else if(titleName.equals("调桌")){
			tableTitle.setText("调桌");
			newTable.setVisibility(View.VISIBLE);
			newTable.setText("首页");
		}
		else if(titleName.equals("催菜、退菜")){
			tableTitle.setText("催菜、退菜");
			newTable.setVisibility(View.VISIBLE);
			newTable.setText("首页");
		}
		else if(titleName.equals("开台")){
			tableTitle.setText("填写开台信息");
			newTable.setVisibility(View.VISIBLE);
			newTable.setText("首页");
		}
		
		// Radios one to four map to pages 0 to 3; because swiping is disabled, this listener is
		// the only way to change page.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {  
	        @Override  
	        public void onCheckedChanged(RadioGroup group, int checkedId) {  
  
	            if(checkedId ==radio1.getId()){  
	                radio1.setChecked(true);  
	                viewPager.setCurrentItem(0);  
	            }  
	            if (checkedId ==radio2.getId()) {  
	                radio2.setChecked(true);  
	                viewPager.setCurrentItem(1);  
	            }  
	            if (checkedId ==radio3.getId()) {  
	                radio3.setChecked(true);  
	                viewPager.setCurrentItem(2);  
	            }  
	            if (checkedId ==radio4.getId()) {  
	                radio4.setChecked(true);  
	                viewPager.setCurrentItem(3);  
	            }  
	        }  
	    });  
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		//返回
		case R.id.service_back:
			// On first login, back opens HomeActivity instead of returning to the screen beneath.
			if(isFirstLog){
				Intent intent0=new Intent(this,HomeActivity.class);
				startActivity(intent0);
				finish();
			}
			else{
				 // Closes the keyboard before finishing, since a field may still hold focus.
				 mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				 mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
				 finish();
			}
			break;
		//新建
		case R.id.new_table:
			// The button's current text decides the action: "新建" opens the create dialog if the
			// network is up, "首页" goes home, and any other text does nothing.
			if(newTable.getText().toString().equals("新建")){
				if (NetWorkAvaliable.isNetworkAvailable(this)) {
					String[] names = getResources().getStringArray(R.array.table_type);
			        nameList.clear();
			        for (int i = 0; i < names.length; i++) {
						nameList.add(names[i]);
					}
			        mSpinerPopWindow= new SpinerPopWindow(this);
			    	mSpinerPopWindow.refreshData(nameList, 0);
			    	mSpinerPopWindow.setItemListener(this);
			    	if(dlg==null){
			    		showExitGameAlert();
			    	}
				}
				else{
					NetWorkAvaliable.IsNetWorkDialog(this,this);
				}
			}
			else if(newTable.getText().toString().equals("首页")){
				Intent intent=new Intent(this,HomeActivity.class);
				startActivity(intent);
				finish();
			}
			
			break;

		default:
			break;
		}
		
	}
	/**
	 * Builds and shows the create-table dialog and wires its plus, minus, type, confirm and cancel
	 * controls.
	 */
	private void showExitGameAlert() {
		dlg = new Dialog(TableManagerActivity.this);  
	        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
	                      @Override
	                      public void onDismiss(DialogInterface dialog) {
	                          // Clearing dlg here lets the next "新建" press build a fresh dialog.
	                          dlg.dismiss();
	                          dlg = null;
	                      }
	        });
	        // The window content and size are set after show(); its width becomes 80% of the
	        // screen, e.g. 1080 px wide gives 864 px.
	        dlg.show();  
	        dlg.setCanceledOnTouchOutside(true);
	        Window window = dlg.getWindow();  
	        window.setBackgroundDrawable(new ColorDrawable(0));  
	        window.setContentView(R.layout.newtable_dialog_item);  
	        WindowManager.LayoutParams lp = window.getAttributes();
	        DisplayMetrics dm = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
	        int screenWidth = dm.widthPixels;
	        int heightPixels = dm.heightPixels;
	        lp.width = (int) (screenWidth*0.8);
	        lp.alpha = 1.0f;
	        window.setAttributes(lp);  
	        final EditText tableName=(EditText)window.findViewById(R.id.table_name); 
	        final EditText tableNumb=(EditText)window.findViewById(R.id.table_number); 
	        final EditText tablePeopleNumb=(EditText)window.findViewById(R.id.table_peoplenumber); 
	        tableType=(ImageView)window.findViewById(R.id.morehouse); 
	        tableHouse=(TextView)window.findViewById(R.id.table_house); 
	        TextView status=(TextView)window.findViewById(R.id.order_num_cancel_finish);
	        TextView tableStatus=(TextView)window.findViewById(R.id.table_status);
	        ImageView morestatus=(ImageView)window.findViewById(R.id.morestatus);
	        ImageView add=(ImageView)window.findViewById(R.id.add); 
	        ImageView reduce=(ImageView)window.findViewById(R.id.reduce);
	        // The status row is hidden because a new table has no status yet.
	        status.setVisibility(View.GONE);
	        tableStatus.setVisibility(View.GONE);
	        morestatus.setVisibility(View.GONE);
	        final TextView cancelBtn=(TextView)window.findViewById(R.id.button_cancel);  
	        final TextView sureBtn=(TextView)window.findViewById(R.id.button_sure); 
	        add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Plus turns an empty field into "1" and otherwise adds one, e.g. "3" becomes
					// "4".
					if(tablePeopleNumb.getText().toString()==null||tablePeopleNumb.getText().toString().equals("")){
						tablePeopleNumb.setText("1");
					}
					else{
						int isAdd=Integer.parseInt(tablePeopleNumb.getText().toString());
						isAdd++;
						tablePeopleNumb.setText(isAdd+"");
					}
				}
			});
	        reduce.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Minus does nothing on an empty field and never goes below zero, e.g. "1"
					// becomes "0" and "0" stays "0".
					if(tablePeopleNumb.getText().toString()!=null&&!tablePeopleNumb.getText().toString().equals("")){
						int isReduce=Integer.parseInt(tablePeopleNumb.getText().toString());
						if(isReduce>0){
							isReduce--;
						}
						else{
							isReduce=0;
						}
						tablePeopleNumb.setText(isReduce+"");
					}
				}
			});
	        tableType.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// The arrow shows the up state while the list is open; setName switches it
					// back after a pick.
					tableType.setBackgroundResource(R.drawable.cf_dr_up);
					showSpinWindow();
				}
			});
	        sureBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					// Fields are checked in order, and only the first empty one is reported before
					// the method returns.
					if(tableName.getText().toString().equals("")){
						Toast.makeText(TableManagerActivity.this, "请输入桌名", Toast.LENGTH_SHORT).show();
					}
					else if(tableNumb.getText().toString().equals("")){
						Toast.makeText(TableManagerActivity.this, "请输入桌号", Toast.LENGTH_SHORT).show();
					}
					else if(tablePeopleNumb.getText().toString().equals("")){
						Toast.makeText(TableManagerActivity.this, "请输入人数", Toast.LENGTH_SHORT).show();
					}
					else if(tableHouse.getText().toString().equals("")){
						Toast.makeText(TableManagerActivity.this, "请选择包间类型", Toast.LENGTH_SHORT).show();
					}
					else{
						table_name=tableName.getText().toString();
						// The URL-encoded name goes to the server, while the raw table_name is
						// kept for the local cache.
						name=URLEncoder.encode(table_name);
						tableNumbs=tableNumb.getText().toString();
						peoNum=tablePeopleNumb.getText().toString();
						tabType=tableHouse.getText().toString();
						// Maps the type label to its code (大厅 1, 包间 0, 其他 2); any other label
						// passes through unchanged.
						if(tabType.equals("大厅")){
							tabType="1";
						}
						else if(tabType.equals("包间")){
							tabType="0";
						}
						else if(tabType.equals("其他")){
							tabType="2";
						}
						//先查本地数据库中是否已存在桌号
						int localCacheNoList=localDB.getLocalCacheNoList(tableNumbs, rest_id);
						if(localCacheNoList==0){
							// The progress dialog is closed by the handler when the finish message
							// arrives.
							mydialog=new MyProgressDialog(TableManagerActivity.this, "正在保存...");
							mydialog.setCancelable(true);
							mydialog.setCanceledOnTouchOutside(false);
							mydialog.show();
							AddTableThread add=new AddTableThread(handler, ASK_FOR_ADDTABLE, peoNum, userid, tableNumbs, name, tabType, rest_id);
							add.start();
						}
						else if(localCacheNoList>0){
							ToastUtil.makeShortText(TableManagerActivity.this, "桌号已存在");
						}
					}
				}
			});
	        cancelBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					// Dismissing runs the dismiss listener, which also clears dlg.
					dlg.dismiss();
				}
			});
	}
	/**
	 * 显示包间类型
	 */
	private void showSpinWindow() {
		Log.e("", "showSpinWindow");
		// The drop-down matches the width of the type field and opens just below it.
		mSpinerPopWindow.setWidth(tableHouse.getWidth());
		mSpinerPopWindow.setOutsideTouchable(false);
		mSpinerPopWindow.showAsDropDown(tableHouse);
	}
	private void setName(int pos) {
		// Checks the position against the list before showing that label and resetting the arrow.
		if (pos >= 0 && pos <= nameList.size()) {
			String value = nameList.get(pos);
			tableHouse.setText(value);
			tableType.setBackgroundResource(R.drawable.cf_dr_do);
		}
	}
	@Override
	public void onItemClick(int pos) {
		setName(pos);
	}
	/**
	 * Built on the main thread during construction, so its messages, including those posted by
	 * AddTableThread, run where the views can be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ADDTABLE_FINISH: {
				if (mydialog != null)
					mydialog.dismiss();
				result.clear();
				// msg.obj is cast to a list of ResultFlag, and only its first element is read
				// below.
				result.addAll((List<ResultFlag>) msg.obj);
				System.out.println("====="+String.valueOf(result));
				// Flags "3", "1" and "4" show the server's message and leave the dialog open; "0"
				// is success; any other flag does nothing.
				if (result.get(0).getResult_flag().equals("3")) {
					Toast.makeText(TableManagerActivity.this, result.get(0).getMessage(), Toast.LENGTH_SHORT).show();
				} else if (result.get(0).getResult_flag().equals("0")) {
					if(dlg!=null){
	    				dlg.dismiss();
	    	    	}
					// On first login the flow continues to dish classification; otherwise the
					// table is added to the local cache under the server's id, so later duplicate
					// checks find it.
					if (isFirstLog) {
						ToastUtil.makeShortText(TableManagerActivity.this, "创建桌台成功，请创建菜品分类");
						Intent i = new Intent(TableManagerActivity.this,
								DishesClassifyActivity.class);
						startActivity(i);
					} else {
						Toast.makeText(TableManagerActivity.this,
								"新建成功,请刷新...", Toast.LENGTH_SHORT).show();
						localDB.addOneTable(TableManagerActivity.this,result.get(0).getId(), tableNumbs, rest_id, tabType, table_name, peoNum, "", "", userid, userid, "0");
					}
				} else if (result.get(0).getResult_flag().equals("1")) {
					Toast.makeText(TableManagerActivity.this, result.get(0).getMessage(), Toast.LENGTH_SHORT).show();
				} else if (result.get(0).getResult_flag().equals("4")) {
					Toast.makeText(TableManagerActivity.this, result.get(0).getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			break;

			default:
				break;
			}
		}
	};
	/**
	 * Asks the server whether the user manages a restaurant and reads result_flag and restIds from
	 * the "Response" object. A null reply or any exception leaves the Message empty.
	 */
	protected Message isRestManager(String user_id){
		Message msg=new Message();
		String ret;
		int result_flag;
		String serverrestid;
		ActionService service1 = ActionService.getService();
	    try {
			ret = service1.isRestManage(user_id);
			Log.v("ret", ret);
			if (ret != null) {
				JSONObject response = new JSONObject(ret).getJSONObject("Response");
				result_flag= response.getInt("result_flag");
				serverrestid=response.getString("restIds");
				msg.arg1=result_flag;
				msg.obj=serverrestid;
			}
			} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
    }
	/*******************************************返回键******************************************/
	@Override
		public boolean onKeyDown( int keyCode , KeyEvent event) {
	          // Handles only the first back press, not auto-repeats, and mirrors the back button:
	          // home on first login, otherwise finish. The method returns false for every key
	          // without calling the superclass.
	          if ( keyCode == KeyEvent. KEYCODE_BACK && event.getRepeatCount() == 0) {
	        	  if(isFirstLog){
	        		  Intent intent0=new Intent(this,HomeActivity.class);
	        		  startActivity(intent0);
	        		  finish();
	        		} else{
	        			finish();
	        		}
	          }
	        return  false ;
	}
}
