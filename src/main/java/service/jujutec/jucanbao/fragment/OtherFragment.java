/*
 * Shows a restaurant's tables in a pull-to-refresh grid and runs the table actions of the current
 * mode. These actions are opening, choosing or assigning a table, moving a guest, settling a bill,
 * reminding or returning dishes, and editing or disabling a table. Server fetches run as
 * TableManageThread and similar jobs on one shared single-thread executor, with the handler passed
 * in. The handler's switch replaces or extends alllList, sorts it with getList, rebinds
 * TableManagementAdapter, rewires taps with itemClick and mirrors the rows into the LocalCache
 * SQLite table through insertSqlite. With no network the same list is filled from that cache by
 * the getLocal* queries. The global application.table string picks the mode, the activity's
 * "title" extra picks the sub-flow, and TABLE_STATUS records which status filter is showing so
 * that an edit or disable can reload the same view.
 */
package service.jujutec.jucanbao.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.activity.BookActivity1;
import service.jujutec.jucanbao.activity.MenuLessActivity;
import service.jujutec.jucanbao.activity.MenuidenMod;
import service.jujutec.jucanbao.activity.OrderConfirm;
import service.jujutec.jucanbao.activity.PayOrderActivity;
import service.jujutec.jucanbao.activity.PayOrderPreActivity;
import service.jujutec.jucanbao.activity.ReminderActivity;
import service.jujutec.jucanbao.activity.pulltorefreshgridview.ILoadingLayout;
import service.jujutec.jucanbao.activity.pulltorefreshgridview.PullToRefreshBase;
import service.jujutec.jucanbao.activity.pulltorefreshgridview.PullToRefreshGridView;
import service.jujutec.jucanbao.adapter.TableManagementAdapter;
import service.jujutec.jucanbao.base.MyProgressDialog;
import service.jujutec.jucanbao.bean.CanOrderByTable;
import service.jujutec.jucanbao.bean.ResultFlag;
import service.jujutec.jucanbao.bean.TableManage;
import service.jujutec.jucanbao.daobean.DishesBean;
import service.jujutec.jucanbao.database.LocalCache;
import service.jujutec.jucanbao.myapplication.application;
import service.jujutec.jucanbao.net.NetWorkAvaliable;
import service.jujutec.jucanbao.net.ToastUtil;
import service.jujutec.jucanbao.orderdishessqlite.DishesDao;
import service.jujutec.jucanbao.reportstatistics.GetReportRet;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.tablemanager.OrderDishesActivity;
import service.jujutec.jucanbao.tablemanager.thread.ChangeTableThread;
import service.jujutec.jucanbao.tablemanager.thread.StopTableThread;
import service.jujutec.jucanbao.tablemanager.thread.TableManageThread;
import service.jujutec.jucanbao.tablemanager.thread.getOrderidByTable;
import service.jujutec.jucanbao.util.LogUtil;
import service.jujutec.jucanbao.util.OrderUtils;
import service.jujutec.jucanbao.zxing.view.AbstractSpinerAdapter;
import service.jujutec.jucanbao.zxing.view.SpinerPopWindow;

public class OtherFragment extends Fragment {
	/**
	 * Backing list of the main grid. Adapters are built on this very instance, so it is always
	 * cleared and refilled in place rather than replaced. It is written on the main thread and by
	 * the getLocal* queries, while background cache writes work on a copy of it.
	 */
	private List<TableManage> alllList = new ArrayList<TableManage>();
	private String sql;
	private String userid;
	private String rest_id;
	/**
	 * Holds isRestManager's result_flag; it is set only when no rest_id was stored in preferences.
	 */
	private int serverflag;
	/**
	 * Last result_flag from UpdateOrder. -1 means the call failed or returned nothing and 0 means
	 * success; handler case 1 acts only on 0.
	 */
	private int result_flag;
	private SharedPreferences sharedata;
	private String user;
	private PullToRefreshGridView mGrid;
	private TableManagementAdapter adapter;
	private TableManagementAdapter adapterDialog;
	/**
	 * Overwritten by each getLocal* cache query with the id of the last row it read. The edit
	 * confirm relies on this right after getLocalCacheNoList to tell whether the single row with a
	 * given number is the table being edited.
	 */
	private String id;
	private MyProgressDialog mydialog;
	/**
	 * Message codes. ASK_FOR_ codes are handed to worker jobs together with the handler, and the
	 * handler's switch has cases for the reply codes, not for the ASK_FOR codes.
	 */
	public static final int ASK_FOR_OTHER_TABLEMANAGE = 10001;
	public static final int GET_OTHER_TABLEMANAGE = 10002;
	public static final int ASK_FOR_REFRESH = 10003;
	public static final int REFRESH_FINISH = 10004;
	public static final int ASK_FOR_LOAD_MORE = 10005;
	public static final int LOAD_MORE_FINISH = 10006;
	public static final int ASK_FOR_SEARCH = 10007;
	public static final int SEARCH_FINISH = 10008;
	public static final int ASK_FOR_ALL_EMPTYTABLE = 10009;
	public static final int GET_ALL_EMPTYTABLE = 10010;
	public static final int ASK_FOR_ALL_USING = 10011;
	public static final int GET_ALL_USING = 10012;
	public static final int ASK_FOR_ALL_STOP = 10013;
	public static final int GET_ALL_STOP = 10014;
	/**
	 * Values taken from the edit dialog on confirm. chang_type and chang_status hold the codes
	 * "0", "1" or "2" mapped back from the room-kind and status labels, and are reused when the
	 * cached row is updated after a successful change.
	 */
	private String table_name;
	private String table_numb;
	private String table_people;
	private String table_type;
	private String chang_type;
	private String chang_status;
	public static final int ASK_FOR_CHANGETABLEOTHER = 10015;
	public static final int OTHERCHANGETABLE_FINISH = 10016;
	public static final int ASK_FOR_DELETE = 10017;
	public static final int DELETE_FINISH = 10018;
	public static final int GET_ORDERID_BYTABLE=10019;
	public static final int ORDERID_GET=10020;
	public static final int CHANGE_TABLE=10021;
	public static final int CHANGE_DIALOGTABLE_FINISH=10022;
	/**
	 * DOCHANGE is sent when the move returns 0 and UNDOCHANGE when it returns -1. Any other flag
	 * produces a message with what 0, which no case handles.
	 */
	public static final int DOCHANGE=10023;
	public static final int UNDOCHANGE=10099;
	private LinearLayout cuicai_tuicai_layout;
	private Button kaitai;
	private Button diancai;
	private Button jiezhang;
	private Button tiaozhuo;
	private Button cuicai;
	private Button tuicai;
	public static final int CUICAI_SKIP=10024;
	public static final int TUICAI_SKIP=10025;
	/**
	 * Orders of the tapped table from the last ORDERID_GET reply; only the last entry is ever
	 * used.
	 */
	private List<CanOrderByTable> orderList = new ArrayList<CanOrderByTable>();
	/**
	 * Free tables shown in the move dialog, filled from the CHANGE_DIALOGTABLE_FINISH reply or,
	 * offline, by getLocalListForDialog.
	 */
	private List<TableManage> dialogList = new ArrayList<TableManage>();
	/**
	 * Order settled by the checkout button. It stays null until an ORDERID_GET reply with at least
	 * one order arrives, and the button refuses to go on while it is null or empty.
	 */
	private String jzOrderId;
	private String order_id;
	private String customer_id;
	private String order_type;
	private String personNum;
	private String rest_name;
	private String table_number;
	private String queue_num;
	private String remark;
	/**
	 * Accumulates the dish strings of an order, with the newest entry prepended. It starts null,
	 * so the first concatenation leaves a trailing "null" text that getDishes2 cuts at.
	 */
	private String disheselect2;
	private LinearLayout extra_layout;
	private LinearLayout kuaijie_layout;
	/**
	 * Intent flags read in onViewCreated. Handler case 1 uses them to hand the table back to the
	 * caller or to open OrderConfirm.
	 */
	private boolean for_submit;
	private boolean for_confirm;
	/**
	 * Table tapped in "快速结账" mode and the only place this is set. It is the table moved from, and
	 * the table passed to the checkout, reminder, return and booking screens.
	 */
	private String isChangeTable;
	/**
	 * Target table chosen in the move dialog; it is null until a cell there is tapped. After a
	 * successful move, GET_ALL_USING preselects it.
	 */
	private String changeTable;
	/**
	 * Counts selections in "分配桌台" mode. Below 1 the next tap only selects a table; otherwise the
	 * tap acts on the selection.
	 */
	private int clickNum;
	//开始点菜 开始结账 最上面点击的标题
	private String titleName;
	//状态
	String TABLE_STATUS = "";
	//过滤
	private RadioGroup radioGroup1;
	private RadioButton radio01;
	private RadioButton radio02;
	private RadioButton radio03;
	private RadioButton radio04;
	private EditText search;
	private SpinerPopWindow mSpinerPopWindow;
	private SpinerPopWindow mSpinerPopWindow2;
	private SpinerPopWindow mSpinerPopWindow3;
	private EditText tableName;
	private EditText tableNumb;
	private EditText tablePeopleNumb;
	private TextView tableHouse;
	private TextView tableStatus;
	private ImageView more;
	private ImageView moreStatus;
	private List<String> nameList2 = new ArrayList<String>();
	private List<String> nameList3 = new ArrayList<String>();

	private List<ResultFlag> result = new ArrayList<ResultFlag>();
	private Dialog dlg;
	private Dialog dlg1;
	private Dialog tableEmptyDialog;
	private GridView emptyGrid;
	private Button back;
	private Cursor cursor;
	/**
	 * Number and status of the last tapped grid cell, set at the start of itemClick's listener.
	 * The action buttons refuse to act while kdTableNum is null.
	 */
	String kdTableNum;
	String kdTableStatus;//快接台的位子台号，状态
	/**
	 * Static single-thread pool shared by every instance. Fetches and cache writes run one at a
	 * time in submit order, so a cache update queued before a reload request is applied before
	 * that reload runs.
	 */
	private static ExecutorService execuotrs = Executors
			.newFixedThreadPool(1);

	// 获取菜品后要发送的消息类型
	public int currentSelect = -1;


	/**
	 * Index in alllList of the table whose manage menu was opened. The view, edit and disable
	 * actions all read that row, so it assumes alllList has not been reloaded since the tap.
	 */
	private int position;
	/**
	 * Remembers a selected table under the key "station", so that a later tap can be compared
	 * against it.
	 */
	private HashMap<String, Object> same;
	
	
	/**
	 * 本地缓存数据库
	 */
	public LocalCache localDB;
	/**
	 * Seat count shown in the edit dialog. It is kept as text and parsed on each plus or minus
	 * tap.
	 */
	private String peopleNumb;
	
	/**
	 * 购物车
	 */
	private List<DishesBean> bookList;
	private Object getIntent;
	
	private List<String> nameListfor = new ArrayList<String>();
	
	/**
	 * Bound to the looper of the thread that creates the fragment. Replies from worker threads are
	 * applied there one at a time, which is what lets each case touch alllList, the adapter and
	 * the dialogs directly.
	 */
	@SuppressLint("HandlerLeak") private Handler handler=new Handler(){

		@Override 
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Removing before adding keeps exactly one watcher registered however many messages
			// arrive. Search filtering therefore only becomes live once the first message has been
			// handled.
			search.removeTextChangedListener(textWatcher);
			search.addTextChangedListener(textWatcher);
			switch (msg.what) {
			// Result of assigning a table to an order, sent by the worker thread in itemClick's
			// "桌台分配" branch. On 0 the order's previous table is freed unless it is "0", the
			// customer is notified, the table is returned or OrderConfirm is opened as the intent
			// flags ask, and the activity finishes. Other values do nothing.
			case 1: {
				// 分桌结果
				if (result_flag == 0) {
					Toast.makeText(getActivity(), "为订单成功分桌", Toast.LENGTH_LONG).show();
					ActionService service = ActionService.getService();
					try {
						// table_number is the order's previous table, taken from the intent or
						// from the last order lookup.
						if (!table_number.equals("0")) {
							service.modTableStatus(rest_id, table_number, userid, 0);
						}
						service.addNotice(customer_id, rest_id, "分桌成功", "桌号:"+application.tableId+"  订单号："+order_id+"  请您就餐");
					} catch (Exception e) {
						e.printStackTrace();
					}
					// With both flags set, both the activity result and the OrderConfirm launch
					// happen before finish.
					if (for_submit) {
						Intent intent = new Intent(getActivity(), MenuidenMod.class);
						intent.putExtra("table_num", application.tableId);
						getActivity().setResult(Activity.RESULT_OK, intent);
					}
					if (for_confirm) {
						Intent intent = new Intent(getActivity(), OrderConfirm.class);
						intent.putExtra("table_num", application.tableId);
						intent.putExtra("order_id", order_id);
						startActivity(intent);
					}
					getActivity().finish();
				}
				break;
			}

			// Full or status-filtered table list. For "开台" the list is replaced. For "选择桌台" the
			// fetch runs in two phases. Any other title replaces the list and always gets a fresh
			// adapter.
			case GET_OTHER_TABLEMANAGE:
				if(mydialog!=null){
				mydialog.dismiss();
				}
				if(titleName.equals("开台")){
				alllList.clear();
				alllList.addAll((List<TableManage>) msg.obj);
				itemClick();
				getList();
				if(application.table.equals("分配桌台")){
					adapter = new TableManagementAdapter(getActivity(), alllList);
					mGrid.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				insertSqlite();
				}else if(titleName.equals("选择桌台")){
					// Two-phase fetch. The first reply (phase "0", set by initData) replaces the
					// list and requests the status "1" tables with the same code. The second reply
					// (phase "1") appends them, so the final grid holds both free and occupied
					// tables, sorted together by getList.
					if(TABLE_STATUS.equals("0")){
						alllList.clear();
						alllList.addAll((List<TableManage>) msg.obj);
						TABLE_STATUS = "1";
						TableManageThread table = new TableManageThread(handler,ASK_FOR_OTHER_TABLEMANAGE, "2","1",rest_id);
						execuotrs.execute(table);
					}else if(TABLE_STATUS.equals("1")){
						alllList.addAll((List<TableManage>) msg.obj);
						itemClick();
						getList();
						if(application.table.equals("分配桌台")){
							adapter = new TableManagementAdapter(getActivity(), alllList);
							mGrid.setAdapter(adapter);
						}else{
							adapter.notifyDataSetChanged();
						}
						insertSqlite();
					}
				}else{
					alllList.clear();
					alllList.addAll((List<TableManage>) msg.obj);
					itemClick();
					getList();
					adapter = new TableManagementAdapter(getActivity(), alllList);
					mGrid.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					insertSqlite();
				}
				
				break;
			case REFRESH_FINISH:
				// Pull-down refresh. "选择桌台" uses the same two phases: the first reply replaces the
				// list and asks for status "1", and the second appends, closes the progress dialog
				// and ends the refresh animation. Other titles replace the list and end the
				// animation at once.
				if(titleName.equals("选择桌台")){
					if(TABLE_STATUS.equals("0")){
						alllList.clear();
					    alllList.addAll((List<TableManage>) msg.obj);
					    // TABLE_STATUS flips to "1" only after the request is queued. The reply is
					    // handled on this same thread after this case returns, so it already sees
					    // "1".
					    askByStatus(ASK_FOR_REFRESH, "1");	
					    TABLE_STATUS = "1";
					}else if(TABLE_STATUS.equals("1")){
						if(mydialog!=null){
							mydialog.dismiss();
							}
						alllList.addAll((List<TableManage>) msg.obj);
						getList();
						adapter = new TableManagementAdapter(getActivity(), alllList);
						mGrid.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						insertSqlite();
						mGrid.onRefreshComplete();
					}
				}else{
					if(mydialog!=null){
						mydialog.dismiss();
						}
					alllList.clear();
					alllList.addAll((List<TableManage>) msg.obj);
					getList();
					adapter = new TableManagementAdapter(getActivity(), alllList);
					mGrid.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					insertSqlite();
					mGrid.onRefreshComplete();
						}
				break;
			// Free-table list. In "选择桌台" this also runs two phases, and the second request here
			// asks for table type "1" with status "1" instead of type "2".
			case GET_ALL_EMPTYTABLE:
				if(mydialog!=null){
					mydialog.dismiss();
					}
				if(titleName.equals("开台")){
					alllList.clear();
					alllList.addAll((List<TableManage>) msg.obj);
					itemClick();
					if(application.table.equals("分配桌台")){
						adapter = new TableManagementAdapter(getActivity(), alllList);
						mGrid.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
					insertSqlite();
				}else if(titleName.equals("选择桌台")){
					if(TABLE_STATUS.equals("0")){
						alllList.clear();
						alllList.addAll((List<TableManage>) msg.obj);	
						getList();
						TABLE_STATUS="1";
						TableManageThread table = new TableManageThread(handler,ASK_FOR_ALL_EMPTYTABLE, "1","1",rest_id);
				    	execuotrs.execute(table);
					}else if(TABLE_STATUS.equals("1")){
						alllList.addAll((List<TableManage>) msg.obj);
						itemClick();
						if(application.table.equals("分配桌台")){
							adapter = new TableManagementAdapter(getActivity(), alllList);
							mGrid.setAdapter(adapter);
						}else{
							adapter.notifyDataSetChanged();
						}
						insertSqlite();
					}
				}else{
					alllList.clear();
					alllList.addAll((List<TableManage>) msg.obj);
					itemClick();
					getList();
					adapter = new TableManagementAdapter(getActivity(), alllList);
					mGrid.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					insertSqlite();
				}
			
				break;
			// Occupied-table list, which is also the reload after a successful move. A still-open
			// move dialog is closed and the move reported. In "快速结账" mode the adapter is rebuilt,
			// and right after a move the target is preselected: if changeTable is "12" and sorts
			// to index 3, setSeclection(3) is called. The flag is then cleared so that later
			// reloads select nothing.
			case GET_ALL_USING:
				if(mydialog!=null){
				mydialog.dismiss();
				}
				if(tableEmptyDialog!=null){
					tableEmptyDialog.dismiss();
					ToastUtil.makeShortText(getActivity(), "调桌成功");
				}
				alllList.clear();
				alllList.addAll((List<TableManage>) msg.obj);
				itemClick();
				getList();
				if(application.table.equals("快速结账")){
					adapter = new TableManagementAdapter(getActivity(), alllList);
					if(application.ischangedtable){
						if(alllList.size()>0){
							for(int i=0;i<alllList.size();i++){
								if(alllList.get(i).getTable_id().equals(changeTable)){
									adapter.setSeclection(i);
								    break;
								}
							}
						}
						application.ischangedtable=false;
					}					
					mGrid.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				insertSqlite();		
				break;
			case GET_ALL_STOP:
				if(mydialog!=null){
				mydialog.dismiss();
				}
				alllList.clear();
				alllList.addAll((List<TableManage>) msg.obj);
				getList();
				adapter = new TableManagementAdapter(getActivity(), alllList);
				mGrid.setAdapter(adapter);
				itemClick();
				adapter.notifyDataSetChanged();
				insertSqlite();
				break;
			// Order lookup for the tapped table. An empty result only closes the progress dialog
			// and leaves the previous order fields untouched. Otherwise every order field comes
			// from the last entry; three orders, for example, give index 2.
			case ORDERID_GET:
				orderList.clear();
				orderList.addAll((List<CanOrderByTable>)msg.obj);
				int size=orderList.size();
				if(size==0){
					                    //没有获取到桌号及订单号
					if(mydialog!=null){
					mydialog.dismiss();
					}
				}else{
					if(mydialog!=null){
					mydialog.dismiss();
					}
					order_id=orderList.get(size-1).getId();
					jzOrderId = orderList.get(size-1).getId();
					order_type=orderList.get(size-1).getOrder_type();
					customer_id=orderList.get(size-1).getUser_id();
					personNum=orderList.get(size-1).getPerson_num();
					remark=orderList.get(size-1).getRemark();
					queue_num=orderList.get(size-1).getQueue_num();
					rest_name=orderList.get(size-1).getRes_name();
					table_number=orderList.get(size-1).getTable_num();
				}
				break;
				
			// Free tables for the move dialog. A new adapter is built each time, and an empty list
			// closes the dialog with a toast.
			case CHANGE_DIALOGTABLE_FINISH:
				dialogList.clear();	
				dialogList.addAll((List<TableManage>)msg.obj);				
				adapterDialog=new TableManagementAdapter(getActivity(), dialogList); 
				emptyGrid.setAdapter(adapterDialog);
				if(dialogList.size()==0){
					tableEmptyDialog.dismiss();
					ToastUtil.makeLongText(getActivity(), "没有空闲桌台");
				}
				break;															
			// Reply to a table edit; only the first ResultFlag is read. Flags "1" to "4" only show
			// the server's message. Flag "0" closes both dialogs, writes the new values into the
			// cached row of the table at position, and reloads the view named by TABLE_STATUS (""
			// all, "0" free, "1" occupied, "2" disabled).
			case OTHERCHANGETABLE_FINISH:
				result.clear();
				result.addAll((List<ResultFlag>)msg.obj);
				getList();
				if(result.get(0).getResult_flag().equals("3")){
				    Toast.makeText(getActivity(), result.get(0).getMessage(), Toast.LENGTH_SHORT).show();
			    }else if(result.get(0).getResult_flag().equals("0")){
		         Toast.makeText(getActivity(), result.get(0).getMessage(), Toast.LENGTH_SHORT).show();
		         if(dlg1!=null){
						dlg1.dismiss();
					}
		           if(dlg!=null){
						dlg.dismiss();
					}
		         // Queued before the reload request on the single-thread executor, so the cached
		         // row is updated before the reload's reply arrives and insertSqlite runs.
		         updateByChange(alllList.get(position).getId(),tableNumb.getText().toString(),chang_type,tableName.getText().toString(),table_people,chang_status);
		         if (TABLE_STATUS.equals("")){
						askByStatus(ASK_FOR_OTHER_TABLEMANAGE, TABLE_STATUS);
					}else if(TABLE_STATUS.equals("0")){
						askByStatus(ASK_FOR_ALL_EMPTYTABLE, TABLE_STATUS);
					}else if(TABLE_STATUS.equals("1")){
						askByStatus(ASK_FOR_ALL_USING, TABLE_STATUS);
					}else if(TABLE_STATUS.equals("2")){
						askByStatus(ASK_FOR_ALL_STOP, TABLE_STATUS);
					}
			      }else if(result.get(0).getResult_flag().equals("1")){
			    	  Toast.makeText(getActivity(), result.get(0).getMessage(), Toast.LENGTH_SHORT).show();
			      }else if(result.get(0).getResult_flag().equals("4")){
			    	  Toast.makeText(getActivity(), result.get(0).getMessage(), Toast.LENGTH_SHORT).show();
			      }else if(result.get(0).getResult_flag().equals("2")){
			    	  Toast.makeText(getActivity(), result.get(0).getMessage(), Toast.LENGTH_SHORT).show();
			      }
			    break;
			// Reply to disabling a table, using the same flag scheme as the edit reply except that
			// "2" has no branch. On "0" the cached row is marked status "2" and the current view
			// is reloaded.
			case DELETE_FINISH:
				result.clear();
				result.addAll((List<ResultFlag>)msg.obj);
				getList();
				 if(result.get(0).getResult_flag().equals("3")){
					    Toast.makeText(getActivity(), result.get(0).getMessage(), Toast.LENGTH_SHORT).show();
					    }else if(result.get(0).getResult_flag().equals("0")){
						    ToastUtil.makeShortText(getActivity(), result.get(0).getMessage());
				           if(dlg!=null){
								dlg.dismiss();
							}
				           updateStatus(alllList.get(position).getId(),"2");
				           if (TABLE_STATUS.equals("")){
								askByStatus(ASK_FOR_OTHER_TABLEMANAGE, TABLE_STATUS);
							}else if(TABLE_STATUS.equals("0")){
								askByStatus(ASK_FOR_ALL_EMPTYTABLE, TABLE_STATUS);
							}else if(TABLE_STATUS.equals("1")){
								askByStatus(ASK_FOR_ALL_USING, TABLE_STATUS);
							}else if(TABLE_STATUS.equals("2")){
								askByStatus(ASK_FOR_ALL_STOP, TABLE_STATUS);
							}
				      }else if(result.get(0).getResult_flag().equals("1")){
				    	  Toast.makeText(getActivity(), result.get(0).getMessage(), Toast.LENGTH_SHORT).show();
				      }else if(result.get(0).getResult_flag().equals("4")){
				    	  Toast.makeText(getActivity(), result.get(0).getMessage(), Toast.LENGTH_SHORT).show();
				      }
				break;
				//调桌成功
			case DOCHANGE:		
				// Move succeeded on the server. The old table (isChangeTable) is set to status 0
				// and the new one to 1, and the customer is notified. The occupied list is then
				// reloaded with ischangedtable set, so GET_ALL_USING preselects the new table.
				ActionService service1=ActionService.getService();
				try {	
					service1.modTableStatus(rest_id, isChangeTable,userid, 0);
					service1.modTableStatus(rest_id, changeTable,userid, 1);
					service1.addNotice(customer_id, rest_id, "调桌成功", "桌号:"+changeTable+"  订单号："+order_id+"  请您就餐");
				} catch (Exception e) {			
					e.printStackTrace();
				}
				application.ischangedtable=true;
				 askByStatus(ASK_FOR_ALL_USING, "1");
				break;
			case UNDOCHANGE:
				ToastUtil.makeLongText(getActivity(), "修改桌台失败");
				break;
				//催菜、退菜对应handler
			case CUICAI_SKIP:
				// Opens the reminder screen with the dishes that getDishes2 just parsed into
				// bookList; with no dishes it only shows a toast. order_type must be a numeric
				// string when present, because Integer.valueOf parses it.
				Intent i = new Intent();
				i.setClass(getActivity(), ReminderActivity.class);
				i.putExtra("rest_id", rest_id);
				if (bookList.size() > 0) {
					i.putParcelableArrayListExtra("bookList",
							(ArrayList<? extends Parcelable>) bookList);
					i.putExtra("order_id", order_id);
					i.putExtra("table_num", isChangeTable);
					i.putExtra("customer_id", customer_id);
					i.putExtra("rest_id", rest_id);
					if(order_type!=null){
					i.putExtra("order_type",Integer.valueOf(order_type));
					}
					i.putExtra("userid", userid);
					getActivity().startActivity(i);
					getActivity().finish();
				} else {
					Toast.makeText(getActivity(),
							"还没有点菜，请先点菜", Toast.LENGTH_LONG)
							.show();
				}
				
				break;
			case TUICAI_SKIP:
				// Return-dishes screen. The print list derived from bookList goes under "lists",
				// and the screen opens only if bookList is non-empty.
				ArrayList<DishesBean> printList = OrderUtils.getPrintList(bookList);
				Intent i1 = new Intent();
				i1.setClass(getActivity(), MenuLessActivity.class);
				i1.putExtra("rest_id", rest_id);
				i1.putParcelableArrayListExtra("lists", printList);
				i1.putExtra("order_id", order_id);
				i1.putExtra("table_num", isChangeTable);
				i1.putExtra("customer_id", customer_id);
				i1.putExtra("rest_id", rest_id);
				if (order_type != null) {
					i1.putExtra("order_type",
							Integer.valueOf(order_type));
				}
				i1.putExtra("userid", userid);
				if (bookList.size() > 0) {
					getActivity().startActivity(i1);
					getActivity().finish();
				} else {
					Toast.makeText(getActivity(),
							"还没有点菜，请先点菜", Toast.LENGTH_LONG)
							.show();
				}				
			   break;
			}
		}
		
	};
	/**
	 * Attached by the handler, so it only runs after a reply has come in. The clear-and-refill
	 * ignores the radio status filter, never contacts the server, and needs adapter to be set
	 * already.
	 */
	private TextWatcher textWatcher = new TextWatcher(){

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Replaces alllList with the cache matches for the current text and redraws the grid.
			alllList.clear();
			getLocalCache(search.getText().toString(), rest_id);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			System.out.println("-2-beforeTextChanged-->"+ search.getText().toString()+ "<--");
		}

		@Override
		public void afterTextChanged(Editable s) {
			System.out.println("-3-afterTextChanged-->"+ search.getText().toString() + "<--");
		}
		};
		/**
		 * 按桌号或桌名查询本地缓存的桌台
		 */	
		public void getLocalCache(String input,String rest_id) {
			
			// The input is bound as a parameter and wrapped in % on both sides, so "5" matches
			// table ids or names containing 5 anywhere, such as "15". An empty input matches every
			// cached table of the restaurant. Unlike the other queries, this one does not filter
			// on table_type.
			SQLiteDatabase db = localDB.getReadableDatabase();
			cursor = db.rawQuery("select * from table_manage where res_id=? and (table_id like ? or table_name like ?) ",
					new String[]{rest_id,"%"+input+"%","%"+input+"%"});
			if (cursor.moveToFirst()) {
				do {

					TableManage  tableManageCache = new TableManage();
					tableManageCache.setId(cursor.getString(cursor.getColumnIndex("id")));
					tableManageCache.setTable_id(cursor.getString(cursor.getColumnIndex("table_id")));
					tableManageCache.setRes_id(cursor.getString(cursor.getColumnIndex("res_id")));
					tableManageCache.setTable_type(cursor.getString(cursor.getColumnIndex("table_type")));
					tableManageCache.setTable_name(cursor.getString(cursor.getColumnIndex("table_name")));
					tableManageCache.setPerson_nums(cursor.getString(cursor.getColumnIndex("person_nums")));
					tableManageCache.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
					tableManageCache.setUpdate_time(cursor.getString(cursor.getColumnIndex("update_time")));
					tableManageCache.setCreate_id(cursor.getString(cursor.getColumnIndex("create_id")));
					tableManageCache.setOperator_id(cursor.getString(cursor.getColumnIndex("operator_id")));
					tableManageCache.setStatus(cursor.getString(cursor.getColumnIndex("status")));
					
					alllList.add(tableManageCache);
				
				} while (cursor.moveToNext());
			}
			cursor.close();

		}
		
		/**
		 * Counts cached rows with the given table number across all restaurants, since the query
		 * has no res_id condition. As a side effect it leaves id holding the id of the last
		 * matching row, which the edit confirm compares with the edited table.
		 */
		public  int getLocalCacheNoList(String table_id) {
	    	//从数据库中获取当前桌号修改的状态的集合，如果集合<=1则可以,所以只用获取集合的长度
	    	int size = 0;
		    SQLiteDatabase db = localDB.getReadableDatabase();
		    String  sql = "select * from table_manage where table_id = ?;";
			Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(table_id)});
			 size = cursor.getCount();
			   if (cursor.moveToFirst()) {
				      do { 
						TableManage  tableManage = new TableManage();
						tableManage.setId(cursor.getString(cursor.getColumnIndex("id")));
						id = tableManage.getId();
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
					  

				} while (cursor.moveToNext());
			   }
	    	
	    	cursor.close();
	    	return size;
	    	
	    }
		public void getLocalList(String res_id, String empty,String using) {
			
			SQLiteDatabase db = localDB.getReadableDatabase();
			// Values are spliced into the SQL text unquoted, so they must be numeric strings; a
			// null res_id becomes "res_id = null", which matches no row. Only table_type 2 rows
			// with either status are added. The list is appended to, so callers clear it first.
			String sql = "select * from table_manage"
					+ " where res_id = " + res_id+ " AND table_type = 2 AND (status = " + empty + " or status =" + using+");";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.getCount();
			if (cursor.moveToFirst()) {
				do {

					TableManage  tableManage = new TableManage();
					tableManage.setId(cursor.getString(cursor.getColumnIndex("id")));
					id = tableManage.getId();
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
		/**
		 * Every cached table_type 2 row of the restaurant is appended to alllList; this is the
		 * offline counterpart of the unfiltered fetch.
		 */
		public void getLocalList(String res_id) {
			
			SQLiteDatabase db = localDB.getReadableDatabase();
			String sql = "select * from table_manage"
					+ " where res_id = " + res_id+ " AND table_type = 2" + ";";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.getCount();
			if (cursor.moveToFirst()) {
				do {

					TableManage  tableManage = new TableManage();
					tableManage.setId(cursor.getString(cursor.getColumnIndex("id")));
					id = tableManage.getId();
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
		/**
		 * Appends the cached table_type 2 tables of one status to dialogList and returns how many
		 * rows matched.
		 */
		public  int getLocalListForDialog(String res_id, String status) {
			
			SQLiteDatabase db = localDB.getReadableDatabase();
			String sql = "select * from table_manage"
					+ " where res_id = " + res_id+ " AND status = " + status+ " AND  table_type = 2;";
			Cursor cursor = db.rawQuery(sql, null);
			int size = cursor.getCount();
			if (cursor.moveToFirst()) {
				do {

					TableManage  tableManage = new TableManage();
					tableManage.setId(cursor.getString(cursor.getColumnIndex("id")));
					id = tableManage.getId();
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
					
					dialogList.add(tableManage);
				
				} while (cursor.moveToNext());
			}
			cursor.close();
			return size;
			
		}
		/**
		 * Offline counterpart of a status-filtered fetch. It appends matching table_type 2 rows to
		 * alllList, and every caller clears the list first.
		 */
		public  void getLocalListByStatus(String res_id, String status) {
			
			SQLiteDatabase db = localDB.getReadableDatabase();
			String sql = "select * from table_manage"
					+ " where res_id = " + res_id+ " AND status = " + status + " AND  table_type = 2;";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.getCount();
			if (cursor.moveToFirst()) {
				do {

					TableManage  tableManage = new TableManage();
					tableManage.setId(cursor.getString(cursor.getColumnIndex("id")));
					id = tableManage.getId();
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
	/**
	 * isVisible() is false until the view is attached, so initData only runs once the fragment's
	 * views exist and the page is being shown.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser && isVisible()) {
			initData();
		}
		super.setUserVisibleHint(isVisibleToUser);

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cache helper is created here, before onViewCreated, because every offline query and
		// cache write goes through localDB.
		localDB = new  LocalCache(getActivity());
		return inflater.inflate(R.layout.fragment_container, container, false);
	}   
    
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Session values come from the "user" preferences and the order context from the host
		// activity's intent. order_id, customer_id, table_number and order_type may later be
		// replaced by an order lookup.
		sharedata = getActivity().getSharedPreferences("user", 0);
		user = sharedata.getString("username", null);
		userid = sharedata.getString("userid", null);
		rest_id = sharedata.getString("rest_id", null);
		order_id = getActivity().getIntent().getStringExtra("order_id");
		customer_id = getActivity().getIntent().getStringExtra("customer_id");
		table_number = getActivity().getIntent().getStringExtra("table_num");
		order_type = getActivity().getIntent().getStringExtra("order_type");
		for_submit = getActivity().getIntent().getBooleanExtra("befor_submit", false);
		for_confirm = getActivity().getIntent().getBooleanExtra("for_confirm", false);
		// Without a stored restaurant id, the user's restaurants are looked up synchronously and
		// the first of the comma-separated list is stored; for example, "12,34" gives "12". If the
		// lookup fails, obj is null and rest_id stays empty.
		if (TextUtils.isEmpty(rest_id)) {
			Message msg = isRestManager(userid);
			serverflag = msg.arg1;
			SharedPreferences.Editor editor1 = sharedata.edit();
			String restids = (String) msg.obj;
			if (!TextUtils.isEmpty(restids)) {
				rest_id = restids.split(",")[0];
				editor1.putString("rest_id", rest_id);
				editor1.commit();
			}
		}
		
		mGrid = (PullToRefreshGridView) view.findViewById(R.id.my_l_gift);
		search = (EditText)view.findViewById(R.id.table_edit_search);
		// The search key only hides the keyboard, with a toast when the box is empty; the
		// filtering already happened while typing, through textWatcher.
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
	        @Override  
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
	            //按下搜索键的时候隐藏键盘  
	            if(actionId == EditorInfo.IME_ACTION_SEARCH){ 
	            	if (search.getText().toString().equals("")) { 
	            		ToastUtil.makeShortText(getActivity(), "内容为空");
	    				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	                	imm.hideSoftInputFromWindow(search.getWindowToken(), 0);	    				
					} else {
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	                	imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
					}
	            	return true;  
	            }  
	            return false;  
	        }  
	    });
		ILoadingLayout startLabels = mGrid.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新...");// 刷新时
		startLabels.setReleaseLabel("松手刷新");// 下来达到一定距离时，显示的提示

		// 设置上拉刷新文本
		ILoadingLayout endLabels = mGrid.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("沒有更多了");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("沒有更多了...");// 刷新时
		endLabels.setReleaseLabel("沒有更多了");// 上拉达到一定距离时，显示的提示

		// Offline, the refresh ends at once with a toast. Online, "选择桌台" restarts the two-phase
		// fetch at phase "0". Any of the four TABLE_STATUS values, including "" for all tables, is
		// sent with ASK_FOR_REFRESH as the status filter, and any other value sends nothing.
		mGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// 更新显示上一次刷新的时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				if (NetWorkAvaliable.isNetworkAvailable(getActivity())) {
					// 下拉刷新操作
					if ("选择桌台".equals(titleName)) {
						TABLE_STATUS = "0";
					}
					if (TABLE_STATUS.equals("")){
						askByStatus(ASK_FOR_REFRESH, TABLE_STATUS);
					}else if(TABLE_STATUS.equals("0")){
						askByStatus(ASK_FOR_REFRESH, TABLE_STATUS);
					}else if(TABLE_STATUS.equals("1")){
						askByStatus(ASK_FOR_REFRESH, TABLE_STATUS);
					}else if(TABLE_STATUS.equals("2")){
						askByStatus(ASK_FOR_REFRESH, TABLE_STATUS);
					}
				} else {
					ToastUtil.makeShortText(getActivity(), "请连接网络...");
					mGrid.onRefreshComplete();
				}
			}
		});

		radioGroup1 = (RadioGroup) view.findViewById(R.id.radioGroup2);
		radio01 = (RadioButton) view.findViewById(R.id.radio01);
		radio02 = (RadioButton) view.findViewById(R.id.radio02);
		radio03 = (RadioButton) view.findViewById(R.id.radio03);
		radio04 = (RadioButton) view.findViewById(R.id.radio04);
		//开始、中、结束状态选择
		titleName = getActivity().getIntent().getStringExtra("title");
		cuicai_tuicai_layout = (LinearLayout) view
				.findViewById(R.id.fragment_cuicai_tuicai_layout);
		cuicai = (Button) view.findViewById(R.id.fragment_cuicai);
		tuicai = (Button) view.findViewById(R.id.fragment_tuicai);
		extra_layout = (LinearLayout) view
				.findViewById(R.id.fragment_extra_layout);
		diancai = (Button) view.findViewById(R.id.fragment_diancai);
		kaitai = (Button) view.findViewById(R.id.fragment_kaitai);
		kuaijie_layout = (LinearLayout) view
				.findViewById(R.id.fragment_kuaijie_layout);
		tiaozhuo = (Button) view.findViewById(R.id.fragment_tiaozhuo);
		jiezhang = (Button) view.findViewById(R.id.fragment_jiezhang);
		
		// "分配桌台" shows the open and order buttons and hides the status filter: "开台" relabels the
		// open button and hides ordering, while "选择桌台" hides the open button. "快速结账" shows the
		// move and checkout pair. Its reminder title swaps in the reminder and return pair, and
		// "调桌" and "结账" each keep one button.
		if(application.table.equals("分配桌台")){
				extra_layout.setVisibility(View.VISIBLE);
				radioGroup1.setVisibility(View.GONE);
				radioGroup1.setClickable(false);
				radio01.setClickable(false);
				radio02.setClickable(false);
				radio03.setClickable(false);
				radio04.setClickable(false);
				//给extra_layout中的控件赋予事件
				if(titleName.equals("开台")){
					diancai.setVisibility(View.GONE);
					kaitai.setText("下一步");
				}else if(titleName.equals("选择桌台")){
					kaitai.setVisibility(View.GONE);
				}
		} else if(application.table.equals("快速结账")) {
			kuaijie_layout.setVisibility(View.VISIBLE);
			radioGroup1.setVisibility(View.GONE);
			radioGroup1.setClickable(false);
			radio01.setClickable(false);
			radio02.setClickable(false);
			radio03.setClickable(false);
			radio04.setClickable(false);
			//给kuaijie_layout中的控件赋予事件
			if(titleName.equals("催菜、退菜")){
				kuaijie_layout.setVisibility(View.GONE);
				extra_layout.setVisibility(View.GONE);
				cuicai_tuicai_layout.setVisibility(View.VISIBLE);
			}else if(titleName.equals("调桌")){
				jiezhang.setVisibility(View.GONE);
				tiaozhuo.setText("下一步");
			}else if(titleName.equals("结账")){
				tiaozhuo.setVisibility(View.GONE);
				jiezhang.setText("下一步");
			}
		}
		// Reminder and return both fetch the order's dishes on a new thread and let the handler
		// open the screen. currentSelect tells doGetDishesByOrderId2 which code to send back. A
		// tapped table is required, but order_id is whatever was loaded last.
		cuicai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(kdTableNum!=null){
					Log.i("zsj", "userid:" + userid+"user:" + user+"rest_id:" + rest_id+"order_id:" + order_id+"table_number:" );
					new Thread(new Runnable() {
						public void run() {
							currentSelect = CUICAI_SKIP;
							doGetDishesByOrderId2(order_id);
						}
					}).start();
				}else{
					ToastUtil.makeShortText(getActivity(), "请选择桌台");
				}
			}
		});
		tuicai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(kdTableNum!=null){
					Log.i("zsj", "userid:" + userid+"user:" + user+"rest_id:" + rest_id+"order_id:" + order_id+"table_number:" );
					new Thread(new Runnable() {
						public void run() {
							currentSelect = TUICAI_SKIP;
							doGetDishesByOrderId2(order_id);
						}
					}).start();
				}else{
					ToastUtil.makeShortText(getActivity(), "请选择桌台");
				}
			}
		});		
		// 以下是状态时用到的点击获取
		diancai.setOnClickListener(new View.OnClickListener() {

			@Override
			
			public void onClick(View v) {
				// Ordering on an occupied table (kdTableStatus "1") carries the loaded order's
				// details to the ordering screen; a free table sends only the restaurant id.
				if(kdTableNum!=null){
				Intent i = new Intent();
				i.putExtra("rest_id", rest_id);
				i.putExtra("tabtoast", "no");
				if(kdTableStatus.equals("1")){
					i.putExtra("order_id", order_id);
					i.putExtra("order_type", order_type+"");
					i.putExtra("table_num", table_number+"");
					i.putExtra("queue_num", queue_num+"");
					i.putExtra("customer_id", customer_id);
					i.putExtra("rest_name", rest_name);
				}
				i.setClass(getActivity(), OrderDishesActivity.class);
				getActivity().startActivity(i);
				getActivity().finish();
				}else{
					ToastUtil.makeShortText(getActivity(), "请选择桌台");
				}
			}
		});
		kaitai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the booking screen and passes isChangeTable, which itemClick sets only in
				// "快速结账" mode. Unlike the grid's own "开台" path, this leaves the activity open.
				if(kdTableNum!=null){
				Intent i = new Intent();
				i.putExtra("rest_id", rest_id);
				i.putExtra("kaitai", "kaitai");
				i.putExtra("table_num", isChangeTable);
				i.setClass(getActivity(), BookActivity1.class);
				getActivity().startActivity(i);
				}else{
					ToastUtil.makeShortText(getActivity(), "请选择桌台");
				}
			}
		});
		// 调桌
		tiaozhuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(kdTableNum!=null){
				showEmptyTable();
				}else{
					ToastUtil.makeShortText(getActivity(), "请选择桌台");
				}
			}
		});
		// 结账
		jiezhang.setOnClickListener(new View.OnClickListener() {
 
			@Override
			public void onClick(View v) {
				// jzOrderId is only set by an order lookup reply, so this stays blocked until a
				// table with at least one order has been tapped and its lookup has returned.
				if (jzOrderId == null || jzOrderId.equals("")) {
					ToastUtil.makeShortText(getActivity(),"请选择结账桌台");
				} 
				
				else {
					Intent i = new Intent();
					i.putExtra("order_id", jzOrderId);
					i.putExtra("rest_id", rest_id);
					i.putExtra("order_type", order_type);
					i.putExtra("customer_id", customer_id);
					i.putExtra("table_num", isChangeTable);
					i.putExtra("personNum", personNum);
					i.putExtra("userid", userid);
					i.setClass(getActivity(), PayOrderPreActivity.class);
					getActivity().startActivity(i);
				}
			}
		});

		// Online, each button requests its status and sets TABLE_STATUS, so later edits and
		// disables reload the same filter. Offline, the list is rebuilt from the cache and
		// TABLE_STATUS is left as it was.
		radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				if (checkedId == radio01.getId()) {
					if (NetWorkAvaliable.isNetworkAvailable(getActivity())) {
						askByStatus(ASK_FOR_ALL_EMPTYTABLE, "0");
						TABLE_STATUS = "0";
					}else{
						alllList.clear();
						getLocalListByStatus(rest_id, "0");
						adapter = new TableManagementAdapter(getActivity(), alllList);
						mGrid.setAdapter(adapter);
				}
			}
				
				if (checkedId == radio02.getId()) {
					if(NetWorkAvaliable.isNetworkAvailable(getActivity())){	
					askByStatus(ASK_FOR_ALL_USING, "1");
					TABLE_STATUS = "1";
				} else {
					alllList.clear();
					getLocalListByStatus(rest_id,"1");
					adapter = new TableManagementAdapter(getActivity(), alllList);
				mGrid.setAdapter(adapter);
					}
				}
				if (checkedId == radio03.getId()) {
					if(NetWorkAvaliable.isNetworkAvailable(getActivity())){
					askByStatus(ASK_FOR_ALL_STOP, "2");
					TABLE_STATUS = "2";
					}else{
						alllList.clear();
						getLocalListByStatus(rest_id,"2");
						adapter = new TableManagementAdapter(getActivity(), alllList);
					mGrid.setAdapter(adapter);
					}
				}
				if (checkedId == radio04.getId()) {    
					if(NetWorkAvaliable.isNetworkAvailable(getActivity())){
					askByStatus(ASK_FOR_OTHER_TABLEMANAGE, "");
					TABLE_STATUS = "";
					}else{
						alllList.clear();
						getLocalList(rest_id);
						adapter = new TableManagementAdapter(getActivity(), alllList);
				mGrid.setAdapter(adapter);
					}
				}
				
				
			}
		});
	}
		//弹出框
	private void showExitGameAlert(final String id,final  String status) {
		// Manage menu for one table. The dismiss listener nulls dlg, so other code can test
		// whether the menu is still open.
		dlg = new Dialog(getActivity());
		dlg.setCanceledOnTouchOutside(true);
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				dlg.dismiss();
				dlg = null;
			}
		});
		dlg.show();
		Window window = dlg.getWindow();
		// 设置背景透明
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 设置窗口内容
		window.setContentView(R.layout.dialog_table);
		ListView forStytleList = (ListView) window
				.findViewById(R.id.listView1);
		TextView tableId = (TextView) window
				.findViewById(R.id.table_id);
		tableId.setText(id + "号桌");
		String[] names = this.getResources().getStringArray(
				R.array.list_name);
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < names.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// An occupied table ("1") gets only entries 0 and 3 of list_name, so its visible
			// position 1 is entry 3. That is why the click switch treats index 1 as close for that
			// status. Other statuses list every entry in order.
			if(status.equals("1")){
				if(i==0||i==3){
					map.put("name", names[i]);
					data.add(map);
				}
			}else{
			map.put("name", names[i]);
			data.add(map);
			}
		}
		SimpleAdapter adapter = new SimpleAdapter(getActivity(), data,R.layout.dialog_item,
				new String[] { "name" },
				new int[] { R.id.text });
		forStytleList.setAdapter(adapter);

		forStytleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int index, long id) {
				// index is the visible position: 0 opens the read-only details, 1 edits (or closes
				// for an occupied table), 2 disables, and 3 closes.
				switch (index) {
				case 0:
					
					// Prevents a second detail dialog from opening, since dlg1 is reset to null
					// only in its dismiss listener.
					if (dlg1 == null) {
						showExitGameAlert2(0);
					}
					break;
				case 1:
					if(status.equals("1")){
						dlg.dismiss();
					}else{
				    	// Pickers are rebuilt before each edit, because the edit dialog's arrow
				    	// icons show them under its own fields. mSpinerPopWindow3 is filled from
				    	// the same status array as mSpinerPopWindow2.
				    	String[] names = getResources().getStringArray(R.array.table_type);
						nameList2.clear();
				        for (int i = 0; i < names.length; i++) {
				        	nameList2.add(names[i]);
				        }
				        mSpinerPopWindow = new SpinerPopWindow(getActivity());
				        mSpinerPopWindow.refreshData(nameList2, 0);
				        mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
							
							@Override
							public void onItemClick(int pos) {
								setName(pos);
							}
						});
				        

				      String[] names1 = getResources().getStringArray(R.array.table_statusfor);
						nameList3.clear();
				        for (int j = 0; j < names1.length; j++) {
				        	nameList3.add(names1[j]);
				        }
				        mSpinerPopWindow2 = new SpinerPopWindow(getActivity());
				        mSpinerPopWindow2.refreshData(nameList3, 0);
				        mSpinerPopWindow2.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
							
							@Override
							public void onItemClick(int pos) {
								setName1(pos);
							}
						});
				        

					      String[] namesfor = getResources().getStringArray(R.array.table_statusfor);
							nameListfor.clear();
					        for (int j = 0; j < namesfor.length; j++) {
					        	nameListfor.add(namesfor[j]);
					        }  
					        mSpinerPopWindow3 = new SpinerPopWindow(getActivity());
					        mSpinerPopWindow3.refreshData(nameListfor, 0);
					        mSpinerPopWindow3.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
								
								@Override
								public void onItemClick(int pos) {
									setName1(pos);
								}
							});
				        
				        
					    // Opened only after the pickers exist, because the arrow listeners
					    // attached in edit mode call them.
					    showExitGameAlert2(1);
					} 
					break;
				case 2:
					
				    // Disables the table at position, passing ASK_FOR_DELETE as the request code.
				    StopTableThread stop = new StopTableThread(handler, ASK_FOR_DELETE, rest_id, userid,alllList.get(position).getTable_id());
				    execuotrs.execute(stop);
					break;
				case 3:
					dlg.dismiss();
					break;
				default:
					break;
				}
			}
		});
	}

	/**  
	* 
	* @param type 0 仅查看桌台  1修改桌台
	*/
	private void showExitGameAlert2(final int type) {
		// Detail dialog for the table at position. Type 0 shows it read-only, and type 1 adds the
		// pickers and the confirm and cancel buttons. The name, number and seat fields and the
		// plus and minus icons are disabled in both types, so only room kind and status can
		// change.
		dlg1 = new Dialog(getActivity());
		dlg1.setCanceledOnTouchOutside(true);
		dlg1.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				dlg1.dismiss();
				dlg1 = null;
			}
		});
		dlg1.show();
		Window window = dlg1.getWindow();
		// 设置背景透明
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 设置窗口内容
		window.setContentView(R.layout.tabledialog_tail_item);
		
		
		tableName = (EditText) window
				.findViewById(R.id.table_name);
		tableNumb = (EditText) window
				.findViewById(R.id.table_number);
		tablePeopleNumb = (EditText)window.findViewById(R.id.table_peoplenumber);
		tableHouse = (TextView) window
				.findViewById(R.id.table_house);
		more = (ImageView) window
				.findViewById(R.id.morehouse);
		moreStatus = (ImageView) window
				.findViewById(R.id.morestatus);
		tableStatus = (TextView) window.findViewById(R.id.table_status);
		ImageView addPeople,reducePeople;
		//新增改桌台人数
		addPeople = (ImageView)window.findViewById(R.id.add);
		reducePeople = (ImageView)window.findViewById(R.id.reduce);
		
		addPeople.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The seat count is parsed from text on each tap, and minus stops at 1: a count of
				// 2 goes to 1, and a further tap only shows a toast.
				peopleNumb = String.valueOf(Integer.valueOf(peopleNumb)+1);
				tablePeopleNumb.setText(peopleNumb);
			}
		});
		reducePeople.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Integer.valueOf(peopleNumb)>1){
					peopleNumb = String.valueOf(Integer.valueOf(peopleNumb)-1);
					tablePeopleNumb.setText(peopleNumb);
				}else{
					ToastUtil.makeLongText(getActivity(), "人数不能低于一个");
				}
			}
		});
		
		
		TextView cancelBtn = (TextView) window
				.findViewById(R.id.button_cancel);
		TextView sureBtn = (TextView) window.findViewById(R.id.button_sure);
		// Fields are filled from the row at position, which must still be the tapped table.
		tableName.setText(alllList.get(position).getTable_name());
		tableNumb.setText(alllList.get(position).getTable_id());
		peopleNumb = alllList.get(position).getPerson_nums();
		tablePeopleNumb.setText(peopleNumb);
		tableName.setEnabled(false);
		tableNumb.setEnabled(false);
		tablePeopleNumb.setEnabled(false);
		addPeople.setEnabled(false);
		reducePeople.setEnabled(false);
		String table_type = alllList.get(position).getTable_type();
		// Type codes map to the labels "0" 包间, "1" 大厅 and "2" 其他. Any other code leaves the field
		// as the layout set it.
		if(table_type.equals("0")){
			tableHouse.setText("包间");
		}else if(table_type.equals("1")){
			tableHouse.setText("大厅");
		}else if(table_type.equals("2")){
			tableHouse.setText("其他");
		}
		if(alllList.get(position).getStatus().equals("0")){
			tableStatus.setText("空闲");
		}else if(alllList.get(position).getStatus().equals("1")){
			tableStatus.setText("占用");
		}else if(alllList.get(position).getStatus().equals("2")){
			tableStatus.setText("停用");
		}
		// The read-only view hides confirm and cancel and attaches no picker listeners.
		if(type==0){
			sureBtn.setVisibility(View.GONE);
			cancelBtn.setVisibility(View.GONE);
		}else{
		more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  more.setBackgroundResource(R.drawable.cf_dr_up);		  
			      showSpinWindow();
			}
		});
		moreStatus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  moreStatus.setBackgroundResource(R.drawable.cf_dr_up);		  
			      showSpinWindow2();
			}
		});
		
			sureBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					table_name = tableName.getText()
							.toString();
					table_numb = tableNumb.getText()
							.toString();
					
					table_people = tablePeopleNumb.getText().toString();
					// Maps the shown labels back to codes. A label matching none of the three
					// leaves chang_type or chang_status as the previous edit set it.
					if (tableHouse.getText().toString()
							.equals("包间")) {
						chang_type = "0";
					} else if (tableHouse.getText()
							.toString().equals("大厅")) {
						chang_type = "1";
					} else if (tableHouse.getText()
							.toString().equals("其他")) {
						chang_type = "2";
					}
					
					if (tableStatus.getText().toString()
							.equals("空闲")) {
						chang_status = "0";
					} else if (tableStatus.getText()
							.toString().equals("占用")) {
						chang_status = "1";
					} else if (tableStatus.getText()
							.toString().equals("停用")) {
						chang_status = "2";
					}
					// The progress dialog is closed by the handler's reload cases, or right below
					// when the number is already taken.
					mydialog = new MyProgressDialog(getActivity(),
							"正在更新信息");
					mydialog.setCancelable(true);
					mydialog.setCanceledOnTouchOutside(false);
					mydialog.show();
					// Duplicate check against the cache. Zero rows with this number, or exactly
					// one row whose id (left in id by the count query) is the edited table, allows
					// the change. For example, two rows, or one row belonging to another table,
					// only shows a toast that the number exists.
					int localCache = getLocalCacheNoList(table_numb);
					if(localCache == 0){
						ChangeTableThread change = new ChangeTableThread(handler,ASK_FOR_CHANGETABLEOTHER, rest_id, alllList.get(position).getId(), userid, table_numb, table_name, table_people, chang_type, chang_status);
						execuotrs.execute(change);
					}else if(localCache == 1 && id.equals(alllList.get(position).getId())){
						ChangeTableThread change = new ChangeTableThread(handler,ASK_FOR_CHANGETABLEOTHER, rest_id, alllList.get(position).getId(), userid, table_numb, table_name, table_people, chang_type, chang_status);
						execuotrs.execute(change);
					}else{
						mydialog.dismiss();
						ToastUtil.makeShortText(getActivity(), "桌号已存在");
					}							
				}
			});
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg1.dismiss();
				}
			});
		}

	}
	/**
	 * 判断该用户是否是店长
	 */
	protected Message isRestManager(String user_id) {
		// Returns a Message that is never sent and only carries two values: arg1 is the server's
		// result_flag and obj is the restIds string. A null reply or any exception leaves arg1 at
		// 0 and obj at null.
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
	/**
	 * 显示下拉框
	 */
	 private void showSpinWindow(){
	        // The popup width matches the room-kind field, so the list lines up directly under it.
	        Log.e("", "showSpinWindow");   
	        mSpinerPopWindow.setWidth(tableHouse.getWidth());
	        mSpinerPopWindow.setOutsideTouchable(false);
	        mSpinerPopWindow.showAsDropDown(tableHouse);
	    }
	 private void setName(int pos){
	        if(pos >= 0 && pos <= nameList2.size()){
	            String value = nameList2.get(pos);
	            tableHouse.setText(value);
	            more.setBackgroundResource(R.drawable.cf_dr_do);
	        }
	    }
	 /**
		 * 显示下拉框 状态
		 */
		 private void showSpinWindow2(){
		        Log.e("", "showSpinWindow");   
		        mSpinerPopWindow2.setWidth(tableStatus.getWidth());
		        mSpinerPopWindow2.setOutsideTouchable(false);
		        mSpinerPopWindow2.showAsDropDown(tableStatus);
		    }
		 /**
		  * Shared by both status pickers but reads nameList3. nameListfor is filled from the same
		  * array, so positions agree.
		  */
		 private void setName1(int pos){
		        if(pos >= 0 && pos <= nameList3.size()){
		            String value = nameList3.get(pos);
		            tableStatus.setText(value);
		            moreStatus.setBackgroundResource(R.drawable.cf_dr_do);
		        }
		    }		
	/**
	 * 把获取到的数据写入sqlite开台状态的集合
	 */
	private void insertSqlite() {

		// The snapshot is taken on the calling thread, so later clears and refills of alllList on
		// the main thread cannot change the list mid-loop. Each row is inserted only when isExist
		// reports it absent.
		final List<TableManage> cached = new ArrayList<TableManage>(alllList);
		execuotrs.execute(new Runnable() {

			@Override
			public void run() {
				if (cached.size() > 0) {
					for (int i = 0; i < cached.size(); i++) {
						if (localDB.isExist(cached.get(i))) {

						} else {
							localDB.inser(cached.get(i));
						}

					}
				}
			}
		});
	}
	
	/**
	 * 修改sqlite某条数据
	 * */
	private void updateByChange(final String id,final String table_id ,final String table_type,final String table_name,final String person_nums,final String status) {

		// Queued on the shared executor, so it runs after any work already queued and before
		// anything queued later.
		execuotrs.execute(new Runnable() {

			@Override
			public void run() {		
					localDB.update(id, table_id ,table_type, table_name, person_nums, status);					
			}
		});
	}
	/**
	 * 修改sqlite某条数据
	 * */
	private void updateStatus(final String id,final String status) {

		// Used with status "2" after a disable succeeds.
		execuotrs.execute(new Runnable() {

			@Override
			public void run() {		
					localDB.updateDelete(id, status);					
			}
		});
	}
	/**
	 * 修改桌台
	 * */
	private void updateTable() {

		// Sends every row of a snapshot of alllList through localDB.updateTable on the shared
		// executor.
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
	
	/**
	 * 根据类型得到数据
	 * */
	@SuppressWarnings("unchecked")
	private void askByStatus(int type,String status) {
		// Always asks for table_type "2". The overload below lets the caller pass another type,
		// such as "" from the move dialog.
		TableManageThread table = new TableManageThread(handler, type, "2",status,rest_id);
		execuotrs.execute(table);
	}
	@SuppressWarnings("unchecked")
	private void askByStatus(int type,String status,String table_type) {
		TableManageThread table = new TableManageThread(handler, type, table_type,status,rest_id);
		execuotrs.execute(table);
	}
		
		/**
		 * 开台改桌台时，
		 * @return 服务器返回的 result_flag，0 表示成功
		 */
		
		protected int UpdateOrder(String order_id, String table_num,
				String queue_num) {

			// On success this also sets the new table to status 1. It returns the field
			// result_flag, which a failed call leaves at -1. Handler
			// case 1 reads the same field.
			ActionService service1 = ActionService.getService();
			result_flag = -1;
			try {
				String ret = service1.UpdateOrder(order_id, table_num, queue_num);

				Log.v("ret", ret);
				if (ret != null) {
					JSONObject response = new JSONObject(ret).getJSONObject("Response");
					result_flag = response.getInt("result_flag");
					if(result_flag == 0) {
						service1.modTableStatus(rest_id, table_num,userid, 1);
						}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result_flag;
		}

		/**
		 * Parses the text built by doGetDishesByOrderId2. Everything from the first "null" on is
		 * dropped, and the rest is split on ";" into dishes and each dish on "," into id, count,
		 * name and price. For example, "7,2,Soup,12.5;3,1,Rice,2;null" is cut to
		 * "7,2,Soup,12.5;3,1,Rice,2;", giving two dishes, because split drops the trailing empty
		 * piece.
		 */
		private List<DishesBean> getDishes2(List<DishesBean> lists,
				String bookstring2) {
			// bookList is replaced with a new list on every call, so earlier dishes never carry
			// over.
			bookList = new ArrayList<DishesBean>();
			String bookstring3 = null;
			if (bookstring2 != null) {
				int indexOf = bookstring2.indexOf("null");
				Log.i("disheselect2", disheselect2 + "");

				bookstring3 = bookstring2.substring(0, indexOf);
				Log.i("indexOf", indexOf + "");
				String[] twoArr = bookstring3.split(";");
				for (int y = 0; y < twoArr.length; y++) {
					String[] twoArrDetail = twoArr[y].split(",");
					DishesBean book = new DishesBean();
					DishesDao dishesdao = new DishesDao();
					// Discount price, category and type id come from the first local dish row with
					// this id. An id with no local row makes get(0) throw, and the caller's catch
					// then drops the request, so no screen opens.
					List<DishesBean> dishesByIdOrName = dishesdao
							.getDishesByIdOrName(getActivity(), twoArrDetail[0],
									-1, Integer.parseInt(rest_id));
					book.setId(Integer.parseInt(twoArrDetail[0]));
					book.setNum(Integer.parseInt(twoArrDetail[1]));
					book.setName(twoArrDetail[2]);
					book.setPrice(Float.parseFloat(twoArrDetail[3]));
					book.setRes_id(Integer.parseInt(rest_id));
					book.setDish_icon("");
					book.setDiscount_price(dishesByIdOrName.get(0)
							.getDiscount_price());
					book.setDish_btype(dishesByIdOrName.get(0).getDish_btype());
					book.setTypeid(dishesByIdOrName.get(0).getTypeid());
					bookList.add(book);
				}
			}
			return bookList;
		}

		/**
		 * 根据订单号获取所点的菜
		 */
		protected void doGetDishesByOrderId2(String order_id) {

			// Runs on a worker thread started by the reminder or return button. After parsing, it
			// sends the code held in currentSelect to the handler; a null reply or a parse failure
			// sends nothing.
			ActionService service1 = ActionService.getService();
			try {
				String ret = service1.getDishesByOrderId(order_id);

				if (ret != null) {
					JSONObject response = new JSONObject(ret)
							.getJSONObject("Response");
					JSONArray can_dishesorder_list = response
							.getJSONArray("can_dishesorder_list");
					for (int i = 0; i < can_dishesorder_list.length(); i++) {
						JSONObject jsonItem = can_dishesorder_list
								.getJSONObject(i);
						// Prepending means that, with disheselect2 starting null and entries "A"
						// then "B", the text becomes "A;null" and then "B;A;null".
						disheselect2 = jsonItem.getString("dishes")
								+ ";" + disheselect2;
					}
					getDishes2(bookList, disheselect2);
					
					Message msg = handler.obtainMessage(currentSelect);
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
		/**
		* 初始化数据
		*/
		private void initData(){
		// Online, each mode starts one fetch behind a progress dialog and sets TABLE_STATUS to the
		// phase or filter the handler expects: "0" for "分配桌台" (the first phase for "选择桌台") and "1"
		// for "快速结账". Offline, the grid is rebuilt from the cache at once.
		if (NetWorkAvaliable.isNetworkAvailable(getActivity())) {
			if (application.table.equals("分配桌台")) {
					alllList.clear();
					TABLE_STATUS = "0";
					if(titleName.equals("开台")){
						mydialog = new MyProgressDialog(getActivity(), "正在获取空闲桌台...");
						mydialog.setCancelable(true);
						mydialog.setCanceledOnTouchOutside(false);
						mydialog.show();
						TableManageThread table = new TableManageThread(handler, ASK_FOR_OTHER_TABLEMANAGE, "2", "0",rest_id);
						execuotrs.execute(table);	
					}else if(titleName.equals("选择桌台")){
						mydialog = new MyProgressDialog(getActivity(), "获取桌台...");
						mydialog.setCancelable(true);
						mydialog.setCanceledOnTouchOutside(false);
						mydialog.show();

						TableManageThread table = new TableManageThread(handler, ASK_FOR_OTHER_TABLEMANAGE, "2", "0",rest_id);
						execuotrs.execute(table);
							}
							
			} else if (application.table.equals("快速结账")) {
					alllList.clear();
				mydialog = new MyProgressDialog(getActivity(), "正在获取占用桌台...");
				mydialog.setCancelable(true);
				mydialog.setCanceledOnTouchOutside(false);
				mydialog.show();
				
				TABLE_STATUS = "1";
				TableManageThread table = new TableManageThread(handler,
						ASK_FOR_ALL_USING, "2", "1",rest_id);
				execuotrs.execute(table);
				
			} else {
				// Any other mode fetches every status and unchecks all radio buttons; TABLE_STATUS
				// keeps its previous value.
				alllList.clear();
				mydialog = new MyProgressDialog(getActivity(), "更新列表......");
				mydialog.setCancelable(true);
				mydialog.setCanceledOnTouchOutside(false);
				mydialog.show();

				TableManageThread table = new TableManageThread(handler,
						ASK_FOR_OTHER_TABLEMANAGE, "2", "",rest_id);
				execuotrs.execute(table);
				LogUtil.printContent(getActivity(), "zouzheliyaya");
				radio01.setChecked(false);
				radio02.setChecked(false);
				radio03.setChecked(false);
				radio04.setChecked(false);
				}
		}else{	
			alllList.clear();
			// Offline, "开台" uses free tables, other "分配桌台" titles use free plus occupied tables,
			// and "快速结账" uses occupied ones. Any other mode leaves the list empty.
			if(application.table.equals("分配桌台")){
				if(titleName.equals("开台")){
					getLocalListByStatus(rest_id, "0");
					}else{
						getLocalList(rest_id,"0","1");
					}
					
			}else if(application.table.equals("快速结账")){			
			    getLocalListByStatus(rest_id,"1");
			}
			getList();
			adapter = new TableManagementAdapter(getActivity(), alllList);
			mGrid.setAdapter(adapter);
			itemClick();
		}
		}
		private void showEmptyTable() {
			// Cleared so that a target picked in an earlier dialog is not reused when the user
			// confirms without tapping.
			changeTable = null;

			tableEmptyDialog = new Dialog(getActivity(),
					R.style.CustomProgressDialog);
			tableEmptyDialog.setCanceledOnTouchOutside(true);
			tableEmptyDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							tableEmptyDialog.dismiss();
							tableEmptyDialog = null;
						}
					});
			tableEmptyDialog.show();

			Window window = tableEmptyDialog.getWindow();
			// 设置背景透明
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// 设置窗口内容
			window.setContentView(R.layout.empy_table_dialog);
		       // Takes the activity window's attributes, sets them to the display's size and
		       // applies them to the dialog window, making the dialog full-screen.
		       WindowManager m = getActivity().getWindowManager();
		         Display d = m.getDefaultDisplay();
		         
		       WindowManager.LayoutParams p = getActivity().getWindow().getAttributes();
		                 p.height = d.getHeight();
		                 p.width = d.getWidth();

			window.setAttributes(p);
			emptyGrid = (GridView) window
					.findViewById(R.id.empty_table);
			
			emptyGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
			Button cancel = (Button) window
					.findViewById(R.id.dialog_cancel);
			Button sure = (Button) window
					.findViewById(R.id.dialog_sure);
			
			// Online, the free tables come back through the handler. Offline, dialogList is filled
			// from the cache. Either way, an empty result closes the dialog with a toast.
			if (NetWorkAvaliable.isNetworkAvailable(getActivity())) {
				askByStatus(CHANGE_TABLE, "0", "");
	
				
			} else {				
				dialogList.clear();
				getLocalListForDialog(rest_id, "0");							
				adapterDialog=new TableManagementAdapter(getActivity(), dialogList); 
				emptyGrid.setAdapter(adapterDialog);
				if(dialogList.size()==0){
					tableEmptyDialog.dismiss();
					ToastUtil.makeLongText(getActivity(), "没有空闲桌台");
				}
			}
			back = (Button) window
					.findViewById(R.id.tiao_zuo_back);
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tableEmptyDialog.dismiss();					
				}
			});
			
			//点击对应添加数据
			emptyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					adapterDialog.setSeclection(position);					
					adapterDialog.notifyDataSetChanged();
					// 保存当前点击的桌台 		
					table_type = dialogList.get(position).getTable_type();
					// Tapping records the target's number and its table type, and the move request
					// sends both.
					changeTable = dialogList.get(position).getTable_id();
					Log.v("要更改的桌台", changeTable);
				}
			});
			sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (NetWorkAvaliable.isNetworkAvailable(getActivity())) {
						// The null check covers the case where no free table was tapped.
						if (changeTable != "" && changeTable != null) {
							mydialog = new MyProgressDialog(getActivity(),
									"正在调桌");
							mydialog.setCancelable(true);
							mydialog.setCanceledOnTouchOutside(false);
							mydialog.show();
							new Thread() {
								@Override
								public void run() {
									// Runs the move on a worker thread with queue number "0",
									// sending the old order and guest details. A flag of 0 leads
									// to DOCHANGE and -1 to UNDOCHANGE.
									int flag = GetReportRet.UpdateOrder(order_id, changeTable,"0", table_type,
											order_type, personNum ,rest_id, userid);
									Message msg = Message.obtain();
									if (flag == 0) {
										msg.what = DOCHANGE;
									} else if (flag == -1) {
										msg.what = UNDOCHANGE;
									}
									handler.sendMessage(msg);
								};
							}.start();
						}else{						
							ToastUtil.makeLongText(getActivity(), "请选择一个空闲桌台");
						}
					}else{
						ToastUtil.makeShortText(getActivity(), "离线状态，不支持调换桌台");
					}

				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {					
					tableEmptyDialog.dismiss();
				}
			});

		}
	/**
	 * Replaces the grid's tap listener. Each tap first records kdTableNum and kdTableStatus, then
	 * acts according to application.table; several of the checked modes can only match one at a
	 * time.
	 */
	private void itemClick() {
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int index, long id) {
				kdTableNum = alllList.get(index).getTable_id();
				kdTableStatus= alllList.get(index).getStatus();
				// Opens the manage menu. position is set after the dialog opens but before any
				// menu entry can be tapped.
				if (application.table.equals("桌台管理")) {
					showExitGameAlert(alllList.get(index).getTable_id(), alllList.get(index).getStatus());
					position = index;
				}
				// Picker mode returns the choice through application.tableId and closes the
				// activity.
				if (application.table.equals("选择桌台")) {
					application.tableId = alllList.get(index).getTable_id();
					getActivity().finish();
				}
				if (application.table.equals("分配桌台")) {
					application.tableId = alllList.get(index).getTable_id();					
					// First tap: remember the table, highlight and count it only if it is free or
					// occupied, and look up its latest order. For example, tapping table 5 stores
					// "5" in same and sets clickNum to 1. A disabled table leaves clickNum at 0,
					// so the next tap is again a first tap.
					if(clickNum < 1){						
						same = new HashMap<String, Object>();
						same.put("station", alllList.get(index).getTable_id());
						if (alllList.get(index).getStatus().equals("0")||alllList.get(index).getStatus().equals("1")) {
							adapter.setSeclection(index);
							adapter.notifyDataSetChanged();
							clickNum++;
						}
						// 请求该桌台的订单号，取最后一条
						getOrderidByTable getorder = new getOrderidByTable(handler,GET_ORDERID_BYTABLE, rest_id,application.tableId);
						getorder.start();
					}else if(titleName.equals("开台")){
					// With "开台", every tap after a counted first tap opens booking and finishes,
					// since clickNum is never reset on this path.
					if(kdTableNum!=null){
						Intent i = new Intent();
						i.putExtra("rest_id", rest_id);
						i.putExtra("kaitai", "kaitai");
						i.setClass(getActivity(), BookActivity1.class);
						getActivity().startActivity(i);
						getActivity().finish();
						}else{
							ToastUtil.makeShortText(getActivity(), "请选择桌台");
						}
					}else if(titleName.equals("选择桌台")){
						// With "选择桌台", a second tap on the same table opens ordering, with the
						// order details if the table is occupied. A tap on another table becomes
						// the new selection, but only a free one is highlighted and counted. For
						// example, 5 then 5 opens ordering, while 5 then 7 makes 7 the selection.
						clickNum = 0;
						String same_station = (String) same.get("station");
						// application.tableId already holds this tap's table, set above, so this
						// compares the current tap with the remembered one.
						if(same_station.equals(String.valueOf(application.tableId))){
							Intent i = new Intent();
							i.putExtra("rest_id", rest_id);
							i.putExtra("tabtoast", "no");
							if(kdTableStatus.equals("1")){
								i.putExtra("order_id", order_id);
								i.putExtra("order_type", order_type+"");
								i.putExtra("table_num", table_number+"");
								i.putExtra("queue_num", queue_num+"");
								i.putExtra("customer_id", customer_id);
								i.putExtra("rest_name", rest_name);
							}
							i.setClass(getActivity(), OrderDishesActivity.class);
							getActivity().startActivity(i);
							getActivity().finish();
						} else {
							same = new HashMap<String, Object>();
							same.put("station", alllList.get(index).getTable_id());
							if (alllList.get(index).getStatus().equals("0")) {
								adapter.setSeclection(index);
								adapter.notifyDataSetChanged();
								clickNum++;
							} else {
								ToastUtil.makeShortText(getActivity(), "请选择空闲桌台");
							}
						}
					}	
				}
				if (application.table.equals("快速结账")) {
					application.tableId = alllList.get(index).getTable_id();
					//已经切换到接台的页面，桌号获取
					isChangeTable = alllList.get(index).getTable_id();
					Log.v("选择的桌台号是", isChangeTable);
					// With no order loaded, a tap on any table that is not disabled selects it and
					// looks up its latest order. Once an order is loaded, tapping the same table
					// again opens payment, while tapping another clears order_id and looks up that
					// table's order instead.
					if (NetWorkAvaliable.isNetworkAvailable(getActivity())) {							
							System.out.println("-----"+order_id);
							
						// The literal text "null" is also treated as no order.
						if (order_id == null || order_id.equals("") || order_id.equals("null")) {
							// A disabled table ("2") only shows a toast and is not selected.
							if (alllList.get(index).getStatus().equals("2")) {
								ToastUtil.makeShortText(getActivity(), "当前桌台无订单");
							} else {
								same = new HashMap<String, Object>();
								same.put("station", alllList.get(index).getTable_id());
								adapter.setSeclection(index);
								adapter.notifyDataSetChanged();
								mydialog = new MyProgressDialog(getActivity(), "获取桌台订单信息");
								mydialog.setCancelable(true);
								mydialog.setCanceledOnTouchOutside(false);
								mydialog.show();
								// 请求该桌台的订单号，取最后一条
								getOrderidByTable getorder = new getOrderidByTable(handler,GET_ORDERID_BYTABLE, rest_id, isChangeTable);
								getorder.start();
								}	
						}else{
						String same_station = (String) same.get("station");
						if(same_station.equals(String.valueOf(application.tableId))){							
							Intent i = new Intent();
							i.putExtra("order_id", order_id);
							i.putExtra("rest_id", rest_id);
							i.putExtra("order_type", order_type);
							i.putExtra("customer_id", customer_id);
							i.putExtra("table_num", isChangeTable);
							i.putExtra("personNum", personNum);
							i.putExtra("userid", userid);								
								// Order types below 3 stop here with a toast; for example, "2"
								// shows the toast and "3" opens payment. parseInt throws if
								// order_type is null or not numeric.
								if(Integer.parseInt(order_type)<3){
									ToastUtil.makeShortText(getActivity(), "请先入厨订单，点菜单");
								}else{
							i.setClass(getActivity(), PayOrderActivity.class);
							getActivity().startActivity(i);
							getActivity().finish();		
								}
						}else{
						
							
							order_id="";
								same.put("station", alllList.get(index).getTable_id());
								adapter.setSeclection(index);
								adapter.notifyDataSetChanged();
							mydialog = new MyProgressDialog(getActivity(), "获取桌台订单信息");
							mydialog.setCancelable(true);
							mydialog.setCanceledOnTouchOutside(false);
							mydialog.show();
						
								
								getOrderidByTable getorder = new getOrderidByTable(handler,GET_ORDERID_BYTABLE, rest_id, isChangeTable);
								getorder.start();
							}						
						}
					} else {
						ToastUtil.makeShortText(getActivity(), "请检查网络连接");
						
					}
				}
				// Only free tables are accepted. For order type "0", the ordering screen starts
				// and UpdateOrder runs right here. Other types run UpdateOrder on a worker thread
				// and then send code 1, whose handler case reports the result and finishes.
				if (application.table.equals("桌台分配")) {
					if (alllList.get(index).getStatus().equals("0")) {
						if(order_type.equals("0")){
							application.tableId = alllList.get(index).getTable_id();
							Intent i = new Intent();
							i.putExtra("rest_id", rest_id);
							i.putExtra("tabtoast", "no");
							i.putExtra("order_id", order_id);
							i.setClass(getActivity(), OrderDishesActivity.class);
							getActivity().startActivity(i);
							UpdateOrder(order_id, application.tableId,"0");
						}else{
							application.tableId = alllList.get(index).getTable_id();
							new Thread() {
								@Override
								public void run() {
									UpdateOrder(order_id, application.tableId,"0");
									Message msg = new Message();
									msg.what = 1;
									handler.sendMessage(msg);
								}
							}.start();
						}
					} else {
						ToastUtil.makeShortText(getActivity(), "请选择空闲桌台");
					}
				}
				
			}
		});
	}
	/**
	 * Sorts alllList in place through an array using TableManage's natural ordering, so
	 * TableManage must implement Comparable or Arrays.sort throws. The returned list is the same
	 * instance, which keeps adapters built on it valid.
	 */
	public List<TableManage> getList(){
		TableManage[] tableManages = new TableManage[alllList.size()];
		for(int i=0;i<alllList.size();i++){
			tableManages[i] = alllList.get(i);
		}		
		Arrays.sort(tableManages);
		alllList.clear();
		for(int i=0;i<tableManages.length;i++){
			alllList.add(tableManages[i]);
		}
		return alllList;
	}    
}
