/*
 * Shows a restaurant's tables in a pull-to-refresh grid. Depending on the global application.table
 * mode and the activity's "title" extra, staff can open or choose a table, move an order to an
 * idle table, check out, rush or return dishes, or view, edit and stop a table. Server requests
 * run on one shared single-thread executor or on short-lived threads, and their replies reach the
 * main-thread handler as messages whose what codes are the constants declared here. The handler
 * refills alllList, sorts it with getList, rebinds the grid adapter and tap listener, and copies
 * the rows into LocalCache's table_manage table, which the offline and search paths read back.
 * Fields such as kdTableNum, position, order_id, same and TABLE_STATUS carry state from a grid tap
 * to the buttons, dialogs and replies that follow, so a table must be tapped before those actions.
 */
package service.jujutec.jucanbao.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import service.jujutec.jucanbao.activity.PayOrderPreActivity;
import service.jujutec.jucanbao.activity.ReminderActivity;
import service.jujutec.jucanbao.activity.pulltorefreshgridview.ILoadingLayout;
import service.jujutec.jucanbao.activity.pulltorefreshgridview.PullToRefreshBase;
import service.jujutec.jucanbao.activity.pulltorefreshgridview.PullToRefreshBase.OnRefreshListener;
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
import service.jujutec.jucanbao.util.OrderUtils;
import service.jujutec.jucanbao.zxing.view.AbstractSpinerAdapter;
import service.jujutec.jucanbao.zxing.view.SpinerPopWindow;

/**
 * Fields such as currentSelect, disheselect2, bookList and result_flag are written from background
 * threads started by the listeners. Most other fields are written on the main thread.
 */
public class CompartmentFragment extends Fragment {
	/**
	 * Message code under which the handler expects a List of CanOrderByTable in msg.obj, from
	 * which it takes the table's current order.
	 */
	public static final int ORDERID_GET = 10020;
	/**
	 * Static and sized to one thread, so every job queued here by any instance runs alone, in
	 * queue order. The table moves, cache writes and list reloads rely on that order. For example,
	 * the status updates queued in DOCHANGE finish before the reload queued right after them.
	 */
	private static ExecutorService execuotrs = Executors.newFixedThreadPool(1);
	/**
	 * Only one of these button rows ends up visible, chosen in onViewCreated from
	 * application.table and titleName.
	 */
	private LinearLayout extra_layout, cuicai_tuicai_layout,
			kuaijie_layout;// 快速结账
	private Cursor cursor;
	private String disheselect2;
	/**
	 * Created in onCreateView, before any handler reply or cache query can use it.
	 */
	public LocalCache localDB;

	/**
	 * Replaced by getDishes2 on the dish-fetch thread and read by the CUICAI_SKIP and TUICAI_SKIP
	 * cases. It stays null until the first fetch parses a reply.
	 */
	private List<DishesBean> bookList;
	private ImageView more, moreStatus;
	private RadioButton radio01, radio02, radio03, radio04;
	private PullToRefreshGridView mGrid;
	private TableManagementAdapter adapter,adapterDialog;
	/**
	 * Set as a side effect of every cache read to the id of the last row read. The edit dialog's
	 * sure button compares it with the tapped row's id after calling getLocalCacheNoList.
	 */
	private String id;
	/**
	 * Backing list of every grid adapter created here. Replies, cache reads and the search watcher
	 * change it in place, getList sorts it in place, and position indexes into it. The adapters
	 * must keep pointing at this same list object.
	 */
	private List<TableManage> alllList = new ArrayList<TableManage>();
	private SpinerPopWindow mSpinerPopWindow, mSpinerPopWindow2, mSpinerPopWindow3;
	private List<String> nameList2 = new ArrayList<String>();
	private List<String> nameList3 = new ArrayList<String>();
	/**
	 * Server replies to the edit and stop requests. Only element 0 is read, so a reply must carry
	 * at least one ResultFlag.
	 */
	private List<ResultFlag> result = new ArrayList<ResultFlag>();
	/**
	 * Backing list of the move dialog's grid, filled from the CHANGE_DIALOGTABLE_FINISH reply or,
	 * offline, from the cache.
	 */
	private List<TableManage> dialogList = new ArrayList<TableManage>();
	private List<CanOrderByTable> orderList = new ArrayList<CanOrderByTable>();
	private TextView tableHouse, tableStatus;
	private EditText tableName, tableNumb, tablePeopleNumb;
	private Dialog dlg, dlg1;
	private Dialog tableEmptyDialog;
	/**
	 * Its "station" key holds the table id of the last selected table in 分配桌台 and 快速结账 modes. This
	 * lets a second tap on the same table be told apart from a tap on another table.
	 */
	private HashMap<String, Object> same;
	private GridView emptyGrid;
	private MyProgressDialog mydialog;
	/**
	 * These start from the activity's intent extras. The ORDERID_GET case overwrites them with the
	 * tapped table's order.
	 */
	private String order_id, customer_id, table_number, order_type,
			isChangeTable;
	private String table_name, table_numb, table_people,
			chang_type, user, chang_status, table_type, queue_num,
			peopleNumb, rest_name;
	private String remark, rest_id;
	private SharedPreferences sharedata;
	private String sql, changeTable;
	/**
	 * Set on every grid tap. The action buttons treat null as "no table selected yet".
	 */
	String kdTableNum, kdTableStatus;
	private String jzOrderId, personNum, userid;
	/**
	 * serverflag takes arg1 of the isRestManager reply. position is the alllList index of the
	 * table tapped in 桌台管理 mode, read later by the menu, the edit dialog and the
	 * COMCHANGETABLE_FINISH and DELETE_FINISH replies.
	 */
	private int serverflag, position;
	/**
	 * Message code posted after the dish fetch, either CUICAI_SKIP or TUICAI_SKIP. It is -1 until
	 * a rush or return button sets it.
	 */
	public int currentSelect = -1;
	/**
	 * Counts taps of the two-tap selection in 分配桌台 mode: 0 means the next tap picks a table, 1
	 * means the next tap acts on it.
	 */
	private int clickNum;
	/**
	 * Written by UpdateOrder on a worker thread and read by handler case 1 after that thread posts
	 * its message.
	 */
	private int result_flag;
	/**
	 * Read from the "title" extra. Several branches call equals on it, so those paths need the
	 * extra to be present.
	 */
	private String titleName;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		private ArrayList<DishesBean> printList;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 分桌
			case 1:
				// Case 1 is posted by the 桌台分配 branch of itemClick after UpdateOrder. Nothing
				// happens unless the server's result_flag was 0.
				if (result_flag == 0) {
					Toast.makeText(getActivity(), "为订单成功分桌", Toast.LENGTH_LONG).show();
					// 更新桌台状态
					ActionService service = ActionService.getService();
					try {
						// table_number comes from the intent or the last order lookup and is set
						// back to status 0 unless it is "0". If it is null, the equals call throws
						// inside the try, so the notice is skipped as well.
						if (!table_number.equals("0")) {
							service.modTableStatus(rest_id, table_number,
									userid, 0);
						}
						service.addNotice(customer_id, rest_id, "分桌成功",
								"桌号:" + application.tableId + "  " + "订单号："
										+ order_id + "  " + "请您就餐");
					} catch (Exception e) {
						e.printStackTrace();
					}

					// for_submit hands the table back to the calling activity as its result, and
					// for_confirm opens OrderConfirm with the order id. Either way the hosting
					// activity then finishes.
					if (for_submit) {
						Intent intent = new Intent(getActivity(),
								MenuidenMod.class);
						intent.putExtra("table_num", application.tableId);
						getActivity().setResult(Activity.RESULT_OK, intent);
					}
					if (for_confirm) {
						Intent intent = new Intent(getActivity(),
								OrderConfirm.class);
						intent.putExtra("table_num", application.tableId);
						intent.putExtra("order_id", order_id);
						startActivity(intent);
					}
					getActivity().finish();
				}
				break;
			case UNDOCHANGE:
				ToastUtil.makeLongText(getActivity(), "修改桌台失败");
				break;
			case DOCHANGE:
				// Copied into finals here so the queued runnable acts on this move's tables and
				// order, even if a later tap changes the fields before it runs.
				final String fromTable = isChangeTable;
				final String toTable = changeTable;
				final String noticeUser = customer_id;
				final String noticeOrder = order_id;
				// isChangeTable is the table tapped in the grid and changeTable the one picked in
				// the move dialog. The first is set to status 0, then the second to 1, and then
				// the customer is notified, on the worker thread ahead of the reload. Failures
				// are only printed.
				execuotrs.execute(new Runnable() {
					@Override
					public void run() {
				ActionService serviceSql = ActionService.getService();
				try {
//切换桌台                   
					serviceSql.modTableStatus(rest_id, fromTable, userid,
							0);
					serviceSql.modTableStatus(rest_id, toTable, userid, 1);
					serviceSql.addNotice(
							noticeUser,
							rest_id,
							"调桌成功",
							"桌号:" + toTable + "  " + "订单号："
									+ noticeOrder + "  " + "请您就餐");
				} catch (Exception e) {
					e.printStackTrace();
				}
					}
				});
				// The flag tells the GET_ALL_USING case to highlight changeTable in the reloaded
				// grid, and that case clears it. The reload asks for occupied tables (status "1").
				application.ischangedtable = true;
				askByStatus(10011, "1");
				break;
			case CUICAI_SKIP:
				Intent i_title = new Intent();
				i_title.setClass(getActivity(), ReminderActivity.class);
				i_title.putExtra("rest_id", rest_id);
				// Rushing needs at least one parsed dish. order_type is passed as an Integer, so a
				// value that is not a number throws here.
				if (bookList.size() > 0) {
					i_title.putParcelableArrayListExtra("bookList",
							(ArrayList<DishesBean>) bookList);
					i_title.putExtra("order_id", order_id);
					i_title.putExtra("table_num", isChangeTable);
					i_title.putExtra("customer_id", customer_id);
					i_title.putExtra("rest_id", rest_id);
					if (order_type != null)
						i_title.putExtra("order_type", Integer.valueOf(order_type));
					i_title.putExtra("userid", userid);
					getActivity().startActivity(i_title);
				} else {
					Toast.makeText(getActivity(), "还没有点菜，请先点菜", Toast.LENGTH_LONG)
							.show();
				}
				break;
			case TUICAI_SKIP:
				// printList is built before the empty check. Unlike the rush case, a launch here
				// also finishes the hosting activity.
				printList = OrderUtils.getPrintList(bookList);
				Intent i_lend = new Intent();
				i_lend.setClass(getActivity(), MenuLessActivity.class);
				i_lend.putExtra("rest_id", rest_id);
				i_lend.putParcelableArrayListExtra("lists", printList);
				i_lend.putExtra("order_id", order_id);
				i_lend.putExtra("table_num", isChangeTable);
				i_lend.putExtra("customer_id", customer_id);
				i_lend.putExtra("rest_id", rest_id);
				if (order_type != null)
					i_lend.putExtra("order_type", Integer.valueOf(order_type));
				i_lend.putExtra("userid", userid);
				if (bookList.size() > 0) {
					getActivity().startActivity(i_lend);
					getActivity().finish();
				} else {
					Toast.makeText(getActivity(), "还没有点菜，请先点菜", Toast.LENGTH_LONG)
					.show();
				}
				break;
			case ORDERID_GET:
				// The reply is copied into orderList. An empty reply clears every order field, so
				// the buttons see no order for this table.
				orderList.clear();
				orderList.addAll((List<CanOrderByTable>) msg.obj);
				int size = orderList.size();
				if (size == 0) {
					if (mydialog != null) {
						mydialog.dismiss();
					}
					order_id = "";
					jzOrderId = "";
					order_type = null;
					customer_id = null;
					personNum = null;
					remark = null;
					queue_num = null;
					rest_name = null;
					table_number = null;
				} else {
					if (mydialog != null) {
						mydialog.dismiss();
					}
					// The last entry of the reply is taken as the table's current order. An empty
					// reply closes the progress dialog and clears the order fields.
					order_id = orderList.get(size - 1).getId();
					jzOrderId = orderList.get(size - 1).getId();
					order_type = orderList.get(size - 1).getOrder_type();
					customer_id = orderList.get(size - 1).getUser_id();
					personNum = orderList.get(size - 1).getPerson_num();
					remark = orderList.get(size - 1).getRemark();
					queue_num = orderList.get(size - 1).getQueue_num();
					rest_name = orderList.get(size - 1).getRes_name();
					table_number = orderList.get(size - 1).getTable_num();
				}
				break;
			case CHANGE_DIALOGTABLE_FINISH:
				// Builds a new dialog adapter on every reply. emptyGrid is assigned only in
				// showEmptyTable, so this reply is expected while that dialog exists. An empty
				// list closes the dialog with a toast.
				dialogList.clear();
				dialogList.addAll((List<TableManage>) msg.obj);
				adapterDialog = new TableManagementAdapter(getActivity(),
						dialogList);
				emptyGrid.setAdapter(adapterDialog);
				if (dialogList.size() == 0) {
					if (tableEmptyDialog != null) {
						tableEmptyDialog.dismiss();
					}
					ToastUtil.makeLongText(getActivity(), "没有空闲桌台");
				}
				break;
			case GET_COMPARTMENT_TABLEMANAGE:
				// Reply for the full table list: it is sorted, bound to a new adapter, given a
				// fresh tap listener and then queued for the cache.
				if (mydialog != null) {
					mydialog.dismiss();
				}
				alllList.clear();
				alllList.addAll((List<TableManage>) msg.obj);
				getList();
				adapter = new TableManagementAdapter(getActivity(),
						alllList);
				mGrid.setAdapter(adapter);
				itemClick();
				adapter.notifyDataSetChanged();
				// 加载到数据库
				insertSqlite();
				break;
			case GET_ALL_EMPTYTABLE:
				if (mydialog != null) {
					mydialog.dismiss();
				}
				// 开台 binds the reply unsorted. 选择桌台 loads in two phases. With TABLE_STATUS "0" it
				// keeps the idle tables, sorts them, switches to "1" and queues a request for
				// status "1". The next reply handled here is appended after them without another
				// sort. For example, idle B, A and occupied D, C end up as the sorted idle pair
				// followed by D, C.
				if (titleName.equals("开台")) {
					alllList.clear();
					alllList.addAll((List<TableManage>) msg.obj);
					itemClick();
					if (application.table.equals("分配桌台")) {
						adapter = new TableManagementAdapter(getActivity(),
								alllList);
						mGrid.setAdapter(adapter);
					} else {
						// Outside 分配桌台 mode the existing adapter is reused, so an earlier reply
						// must already have created it.
						adapter.notifyDataSetChanged();
					}
					insertSqlite();
				} else if (titleName.equals("选择桌台")) {
					if (TABLE_STATUS.equals("0")) {
						alllList.clear();
						alllList.addAll((List<TableManage>) msg.obj);

						TABLE_STATUS = "1";
						getList();
						TableManageThread table = new TableManageThread(
								handler, 10009, "0", "1", rest_id);
						execuotrs.execute(table);

					} else if (TABLE_STATUS.equals("1")) {
						alllList.addAll((List<TableManage>) msg.obj);
						itemClick();
						if (application.table.equals("分配桌台")) {
							adapter = new TableManagementAdapter(getActivity(),
									alllList);
							mGrid.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						insertSqlite();
					}
				} else {
					// Any other title replaces, sorts and rebinds the whole list.
					alllList.clear();
					alllList.addAll((List<TableManage>) msg.obj);
					itemClick();
					getList();
					adapter = new TableManagementAdapter(getActivity(),
							alllList);
					mGrid.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					insertSqlite();
				}
				break;
			case GET_ALL_USING:
				if (mydialog != null) {
					mydialog.dismiss();
				}
				// A non-null move dialog means this reload follows a table move, so the dialog is
				// closed and success is reported.
				if (tableEmptyDialog != null) {
					tableEmptyDialog.dismiss();
					ToastUtil.makeShortText(getActivity(), "调桌成功");
				}
				alllList.clear();
				alllList.addAll((List<TableManage>) msg.obj);
				getList();
				itemClick();
				if (application.table.equals("快速结账")) {
					adapter = new TableManagementAdapter(getActivity(), alllList);
					// After a move, the new table's index in the sorted list is highlighted. For
					// example, if changeTable is "12" and it sorts to index 3, setSeclection(3) is
					// called. The flag is cleared whether or not a match is found.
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
				} else {
					adapter.notifyDataSetChanged();
				}
				insertSqlite();
				break;
			case GET_ALL_STOP:
				if (mydialog != null) {
					mydialog.dismiss();
				}
				// Reply for stopped tables. It reuses the current adapter, so one must already
				// exist.
				alllList.clear();
				alllList.addAll((List<TableManage>) msg.obj);
				getList();
				itemClick();
				adapter.notifyDataSetChanged();
				insertSqlite();
				break;
			case REFRESH_FINISH:
				// The pull listener resets TABLE_STATUS to "0" for 选择桌台. The first reply therefore
				// holds idle tables and triggers a second refresh for status "1". Only that second
				// reply closes the progress dialog, sorts the combined list and ends the pull
				// animation.
				if (titleName.equals("选择桌台")) {
					if (TABLE_STATUS.equals("0")) {
						alllList.clear();
						alllList.addAll((List<TableManage>) msg.obj);
						askByStatus(ASK_FOR_REFRESH, "1");
						TABLE_STATUS = "1";
					} else if (TABLE_STATUS.equals("1")) {
						if (mydialog != null) {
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
				} else {
					if (mydialog != null) {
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
			case COMCHANGETABLE_FINISH:
				result.clear();
				result.addAll((List<ResultFlag>) msg.obj);
				// Server result_flag "0" means success. Flags "1", "3" and "4" only toast the
				// server message, and any other flag shows nothing.
				if (result.get(0).getResult_flag().equals("3")) {
					Toast.makeText(getActivity(), result.get(0).getMessage(),
							Toast.LENGTH_SHORT).show();
				} else if (result.get(0).getResult_flag().equals("0")) {
					ToastUtil.makeShortText(getActivity(), result.get(0)
							.getMessage());
					if (dlg1 != null) {
						dlg1.dismiss();
					}
					if (dlg != null) {
						dlg.dismiss();
					}
					// The cached row is rewritten by id with the values still held by the edit
					// dialog's fields. Then the list for the current filter is requested again,
					// matching the radio buttons: "" uses 10001, "0" uses 10009, "1" uses 10011
					// and "2" uses 10013.
					updateByChange(alllList.get(position).getId(),
							tableNumb.getText().toString(), chang_type,
							tableName.getText().toString(), table_people,
							chang_status);
					if (TABLE_STATUS.equals("")) {
						askByStatus(10001, TABLE_STATUS);
					} else if (TABLE_STATUS.equals("0")) {
						askByStatus(10009, TABLE_STATUS);
					} else if (TABLE_STATUS.equals("1")) {
						askByStatus(10011, TABLE_STATUS);
					} else if (TABLE_STATUS.equals("2")) {
						askByStatus(10013, TABLE_STATUS);
					}

				} else if (result.get(0).getResult_flag().equals("1")) {
					Toast.makeText(getActivity(), result.get(0).getMessage(),
							Toast.LENGTH_SHORT).show();
				} else if (result.get(0).getResult_flag().equals("4")) {
					Toast.makeText(getActivity(), result.get(0).getMessage(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case DELETE_FINISH:
				result.clear();
				result.addAll((List<ResultFlag>) msg.obj);
				if (result.get(0).getResult_flag().equals("3")) {
					Toast.makeText(getActivity(), result.get(0).getMessage(),
							Toast.LENGTH_SHORT).show();
				} else if (result.get(0).getResult_flag().equals("0")) {
					ToastUtil.makeShortText(getActivity(), result.get(0)
							.getMessage());
					if (dlg != null) {
						dlg.dismiss();
					}
					// After a successful stop, the cached row is set to status "2" and the full
					// list is requested again (code 10001, any status).
					updateStatus(alllList.get(position).getId(), "2");
					TableManageThread table = new TableManageThread(handler,
							10001, "0", "", rest_id);
					execuotrs.execute(table);
				} else if (result.get(0).getResult_flag().equals("1")) {
					Toast.makeText(getActivity(), result.get(0).getMessage(),
							Toast.LENGTH_SHORT).show();
				} else if (result.get(0).getResult_flag().equals("4")) {
					Toast.makeText(getActivity(), result.get(0).getMessage(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// initData is called only from here, not from onViewCreated. Data therefore loads when the
		// fragment is reported visible to the user while it is already shown. Each such call
		// reloads the list and attaches the search listeners again.
		if (isVisibleToUser && isVisible()) {
			initData();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		localDB = new LocalCache(getActivity());
		return inflater.inflate(R.layout.fragment_container, container, false);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Mode 0 is Context.MODE_PRIVATE. The rest_id read here goes into every request and may be
		// filled in below if it is empty.
		sharedata = getActivity().getSharedPreferences("user", 0);
		user = sharedata.getString("username", null);
		userid = sharedata.getString("userid", null);
		rest_id = sharedata.getString("rest_id", null);

		// Order context handed in by the starting activity. The ORDERID_GET case overwrites it
		// once a table's order is fetched.
		order_id = getActivity().getIntent().getStringExtra("order_id");
		customer_id = getActivity().getIntent().getStringExtra("customer_id");
		table_number = getActivity().getIntent().getStringExtra("table_num");
		for_submit = getActivity().getIntent().getBooleanExtra("befor_submit",
				false);
		for_confirm = getActivity().getIntent().getBooleanExtra("for_confirm",
				false);
		order_type = getActivity().getIntent().getStringExtra("order_type");

		// With no stored restaurant id, the manager lookup runs on its own thread and its result
		// is applied on the main thread through handler.post. Only the first id of the
		// comma-separated restIds is stored, e.g. "7,9" gives rest_id "7". A failed lookup leaves
		// obj null, so nothing is stored. Requests sent before the lookup finishes use rest_id as
		// it was.
		if (TextUtils.isEmpty(rest_id)) {
			new Thread() {
				public void run() {
					final Message msg = isRestManager(userid);
					handler.post(new Runnable() {
						@Override
						public void run() {
							serverflag = msg.arg1;
							SharedPreferences.Editor editor = sharedata.edit();
							String restids = (String) msg.obj;
							if (!TextUtils.isEmpty(restids)) {
								rest_id = restids.split(",")[0];
								editor.putString("rest_id", rest_id);
								editor.commit();

							}
						}
					});
				}
			}.start();
		}
		mGrid = (PullToRefreshGridView) view.findViewById(R.id.my_l_gift);
		search = (EditText) view.findViewById(R.id.table_edit_search);
		// 设置下拉刷新文本
		ILoadingLayout startLabels = mGrid.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新...");// 刷新时
		startLabels.setReleaseLabel("松手刷新");// 下来达到一定距离时，显示的提示

		// 设置上拉刷新文本
		ILoadingLayout endLabels = mGrid.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("沒有更多了");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("沒有更多了...");// 刷新时
		endLabels.setReleaseLabel("沒有更多了");// 上拉达到一定距离时，显示的提示
		// 下拉刷新监听
		mGrid.setOnRefreshListener(new OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// 加载数据
				String label = DateUtils.formatDateTime(getActivity()
						.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Each of the four filter values sends ASK_FOR_REFRESH with TABLE_STATUS itself,
				// so the branches differ only in the value passed. Offline, the pull animation
				// ends at once because no reply will come.
				if (NetWorkAvaliable.isNetworkAvailable(getActivity())) {

					// 选择桌台 always restarts from the idle tables.
					if (titleName.equals("选择桌台")) {
						TABLE_STATUS = "0";
					}
					if (TABLE_STATUS.equals("")) {
						askByStatus(ASK_FOR_REFRESH, TABLE_STATUS);
					} else if (TABLE_STATUS.equals("0")) {
						askByStatus(ASK_FOR_REFRESH, TABLE_STATUS);
					} else if (TABLE_STATUS.equals("1")) {
						askByStatus(ASK_FOR_REFRESH, TABLE_STATUS);
					} else if (TABLE_STATUS.equals("2")) {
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
		// titleName has to be read here, before the mode checks below that use it.
		titleName = getActivity().getIntent().getStringExtra("title");
		extra_layout = (LinearLayout) view
				.findViewById(R.id.fragment_extra_layout);
		diancai = (Button) view.findViewById(R.id.fragment_diancai);
		kaitai = (Button) view.findViewById(R.id.fragment_kaitai);
		kuaijie_layout = (LinearLayout) view
				.findViewById(R.id.fragment_kuaijie_layout);
		tiaozhuo = (Button) view.findViewById(R.id.fragment_tiaozhuo);
		jiezhang = (Button) view.findViewById(R.id.fragment_jiezhang);
		cuicai_tuicai_layout = (LinearLayout) view
				.findViewById(R.id.fragment_cuicai_tuicai_layout);
		cuicai = (Button) view.findViewById(R.id.fragment_cuicai);
		tuicai = (Button) view.findViewById(R.id.fragment_tuicai);
		// 分配桌台 shows the extra row and hides the status filter. Within it, 开台 hides the order
		// button and relabels the open button, and 选择桌台 hides the open button.
		if (application.table.equals("分配桌台")) {
			extra_layout.setVisibility(View.VISIBLE);
			radioGroup1.setVisibility(View.GONE);
			radioGroup1.setClickable(false);
			if (titleName.equals("开台")) {
				diancai.setVisibility(View.GONE);
				kaitai.setText("下一步");
			} else if (titleName.equals("选择桌台")) {
				kaitai.setVisibility(View.GONE);
			}

			radio01.setClickable(false);
			radio02.setClickable(false);
			radio03.setClickable(false);
			radio04.setClickable(false);
		} else if (application.table.equals("快速结账")) {
			kuaijie_layout.setVisibility(View.VISIBLE);
			radioGroup1.setVisibility(View.GONE);
			radioGroup1.setClickable(false);
			radio01.setClickable(false);
			radio02.setClickable(false);
			radio03.setClickable(false);
			radio04.setClickable(false);
			if (titleName.equals("催菜、退菜")) {
				kuaijie_layout.setVisibility(View.GONE);
				extra_layout.setVisibility(View.GONE);
				cuicai_tuicai_layout.setVisibility(View.VISIBLE);
			} else if (titleName.equals("调桌")) {
				jiezhang.setVisibility(View.GONE);
				tiaozhuo.setText("下一步");
			} else if (titleName.equals("结账")) {
				tiaozhuo.setVisibility(View.GONE);
				jiezhang.setText("下一步");
			}
		}
		cuicai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramAnonymousView) {
				if (kdTableNum != null) {
					Log.i("TableLog",
							"userid:" + userid + "user:" + user + "rest_id:"
									+ rest_id + "order_id:" + order_id
									+ "table_number:");
					// The fetch runs on its own thread, off the main thread.
					// currentSelect has to be set before the fetch because the posted message uses
					// it.
					new Thread(new Runnable() {
						@Override
						public void run() {
							currentSelect = CUICAI_SKIP;
							doGetDishesByOrderId2(order_id);
						}
					}).start();
				} else {
					ToastUtil.makeShortText(getActivity(), "请选择桌台");
				}
			}
		});

		tuicai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (kdTableNum != null) {
					Log.i("TableLog",
							"userid:" + userid + "user:" + user + "rest_id:"
									+ rest_id + "order_id:" + order_id
									+ "table_number:");
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Same flow as the rush button, ending in the TUICAI_SKIP case.
							currentSelect = TUICAI_SKIP;
							doGetDishesByOrderId2(order_id);
						}
					}).start();
				} else {
					ToastUtil.makeShortText(getActivity(), "请选择桌台");
				}
			}
		});
		diancai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (kdTableNum != null) {
					Intent i = new Intent();
					i.putExtra("rest_id", rest_id);
					i.putExtra("tabtoast", "no");
					// Status "1" passes the table's current order so ordering continues it.
					// Concatenating "" with a null field turns it into the text "null".
					if (kdTableStatus.equals("1")) {
						i.putExtra("order_id", order_id);
						i.putExtra("order_type", "" + order_type);
						i.putExtra("table_num", "" + table_number);
						i.putExtra("queue_num", "" + queue_num);
						i.putExtra("customer_id", customer_id);
						i.putExtra("rest_name", rest_name);
					}
					i.setClass(getActivity(), OrderDishesActivity.class);
					getActivity().startActivity(i);
					getActivity().finish();
				} else {
					ToastUtil.makeShortText(getActivity(), "请选择桌台");
				}
			}
		});

		kaitai.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (kdTableNum != null) {
					Intent i = new Intent();
					i.putExtra("rest_id", rest_id);
					i.putExtra("kaitai", "kaitai");
					// isChangeTable is assigned only in the 快速结账 branch of itemClick, so here it
					// holds whatever that branch last set.
					i.putExtra("table_num", isChangeTable);
					i.setClass(getActivity(), BookActivity1.class);
					getActivity().startActivity(i);
				} else {
					ToastUtil.makeShortText(getActivity(), "请选择桌台");
				}
			}
		});
		tiaozhuo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (kdTableNum != null) {
					showEmptyTable();
				} else {
					ToastUtil.makeShortText(getActivity(), "请选择桌台");
				}
			}
		});
		jiezhang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// jzOrderId is set together with order_type by the ORDERID_GET case. order_type
				// must be numeric: "2" shows the kitchen toast, while "3" opens
				// PayOrderPreActivity.
				if (jzOrderId != null && !jzOrderId.equals("")) {
					Intent i = new Intent();
					i.putExtra("order_id", jzOrderId);
					i.putExtra("rest_id", rest_id);
					i.putExtra("order_type", order_type);
					i.putExtra("customer_id", customer_id);
					i.putExtra("table_num", isChangeTable);
					i.putExtra("personNum", personNum);
					i.putExtra("userid", userid);
					if (Integer.parseInt(order_type) < 3) {
						ToastUtil.makeShortText(getActivity(), "请先入厨订单，点菜单");
					} else {
						i.setClass(getActivity(), PayOrderPreActivity.class);
						getActivity().startActivity(i);
					}
				} else {
					ToastUtil.makeShortText(getActivity(), "请选择结账桌台");
				}
			}
		});
		radioGroup1
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Online, each radio asks the server and records the filter in
						// TABLE_STATUS for refreshes and post-edit reloads. Offline, it rebuilds
						// the grid from the cache and leaves TABLE_STATUS, the sort and the tap
						// listener as they were. The mapping is radio01 "0", radio02 "1", radio03
						// "2" and radio04 all tables.
						if (checkedId == radio01.getId()) {
							if (NetWorkAvaliable.isNetworkAvailable(getActivity())) {
								askByStatus(10009, "0");
								TABLE_STATUS = "0";
							} else {
								alllList.clear();
								getLocalListByStatus(rest_id, "0");
								adapter = new TableManagementAdapter(
										getActivity(), alllList);
								mGrid.setAdapter(adapter);

							}
						}
						if (checkedId == radio02.getId()) {
							if (NetWorkAvaliable.isNetworkAvailable(getActivity())) {
								askByStatus(10011, "1");
								TABLE_STATUS = "1";
							} else {
								alllList.clear();
								getLocalListByStatus(rest_id, "1");
								adapter = new TableManagementAdapter(
										getActivity(), alllList);
								mGrid.setAdapter(adapter);

							}
						}
						if (checkedId == radio03.getId()) {
							if (NetWorkAvaliable.isNetworkAvailable(getActivity())) {
								askByStatus(10013, "2");
								TABLE_STATUS = "2";
							} else {
								alllList.clear();
								getLocalListByStatus(rest_id, "2");
								adapter = new TableManagementAdapter(
										getActivity(), alllList);
								mGrid.setAdapter(adapter);

							}
						}
						if (checkedId == radio04.getId()) {
							if (NetWorkAvaliable.isNetworkAvailable(getActivity())) {
								askByStatus(10001, "");
								TABLE_STATUS = "";
							} else {
								alllList.clear();
								getLocalList(rest_id);
								adapter = new TableManagementAdapter(
										getActivity(), alllList);
								mGrid.setAdapter(adapter);

							}
						}
					}
				});
	}

	/**
	 * Replaces bookList with a new list. The text is cut at the first "null" and split on ";",
	 * with each entry read as "id,num,name,price". For example, "4,1,B,5;1,2,A,3;null" gives two
	 * dishes, and split drops the trailing empty piece. Each id is looked up in the local dishes
	 * for icon, discount price and type, and element 0 of the result is used, so every dish must
	 * exist locally.
	 */
	private List<DishesBean> getDishes2(List<DishesBean> res,
			String disheselect2) {
		String sdishesList2;
		bookList = new ArrayList<DishesBean>();
		if (disheselect2 != null) {
			int indexOf = disheselect2.indexOf("null");
			Log.i("disheselect2", "" + disheselect2);
			// indexOf must find "null" here. doGetDishesByOrderId2 leaves one at the end whenever
			// it read at least one entry.
			sdishesList2 = disheselect2.substring(0, indexOf);
			Log.i("indexOf", "" + indexOf);
			String dishes[] = sdishesList2.split(";");
			for (int i = 0; i < dishes.length; i++) {
				String[] dishinfo = dishes[i].split(",");
				DishesBean book = new DishesBean();
				DishesDao dishesdao = new DishesDao();
				List<DishesBean> dishesbean = dishesdao.getDishesByIdOrName(
						getActivity(), dishinfo[0], -1,
						Integer.parseInt(rest_id));
				book.setId(Integer.parseInt(dishinfo[0]));
				book.setNum(Integer.parseInt(dishinfo[1]));
				book.setName(dishinfo[2]);
				book.setPrice(Float.parseFloat(dishinfo[3]));
				book.setRes_id(Integer.parseInt(rest_id));
				book.setDish_icon("");
				book.setDish_icon(dishesbean.get(0).getDish_icon());
				book.setDiscount_price(dishesbean.get(0).getDiscount_price());
				book.setDish_btype(dishesbean.get(0).getDish_btype());
				book.setTypeid(dishesbean.get(0).getTypeid());
				bookList.add(book);
			}

		}
		return bookList;
	}

	/**
	 * Runs on the thread started by the rush or return button and blocks on the server call. On
	 * success it parses the reply into bookList and posts currentSelect. A null reply or any
	 * exception posts nothing, so the tap shows no result.
	 */
	protected void doGetDishesByOrderId2(String order_id) {
		ActionService service = ActionService.getService();
		try {
			String ret = service.getDishesByOrderId(order_id);
			if (ret != null) {
				JSONObject jsonObj = new JSONObject(ret);
				JSONObject Response = jsonObj.getJSONObject("Response");
				JSONArray arr = Response.getJSONArray("can_dishesorder_list");
				// 每次从空串开始拼接，末尾的 "null" 作为结束标记
				disheselect2 = null;
				// Each entry goes in front of the text built so far, which reverses the order:
				// entries X then Y give "X;null" and then "Y;X;null". With no entries,
				// disheselect2 stays null and bookList comes back empty.
				for (int i = 0; i < arr.length(); i++) {
					JSONObject jsonItem = arr.getJSONObject(i);
					String dishes2 = jsonItem.getString("dishes");
					disheselect2 = dishes2 + ";" + disheselect2;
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
	 * Chooses the first request by mode. 快速结账 loads occupied tables, and 分配桌台 loads idle tables
	 * (for 选择桌台 the handler then chains the occupied ones). Other modes load every table and
	 * uncheck all radios. Offline, the cache supplies the list, and modes other than 分配桌台 and 快速结账
	 * get an empty grid.
	 */
	private void initData() {
		if (NetWorkAvaliable.isNetworkAvailable(getActivity())) {
			if (application.table.equals("快速结账")) {

				alllList.clear();
				mydialog = new MyProgressDialog(getActivity(), "正在获取占用桌台...");
				mydialog.setCancelable(true);
				mydialog.setCanceledOnTouchOutside(false);
				mydialog.show();
				// Recorded before the request so that a refresh, or a reload after an edit, asks
				// for the same status.
				TABLE_STATUS = "1";

				TableManageThread table = new TableManageThread(handler,
						ASK_FOR_ALL_USING, "0", "1", rest_id);
				execuotrs.execute(table);

			} else if (application.table.equals("分配桌台")) {
				alllList.clear();
				TABLE_STATUS = "0";
				if (titleName.equals("开台")) {
					mydialog = new MyProgressDialog(getActivity(),
							"正在获取空闲桌台...");
					mydialog.setCancelable(true);
					mydialog.setCanceledOnTouchOutside(false);
					mydialog.show();
					TableManageThread table = new TableManageThread(handler,
							ASK_FOR_ALL_EMPTYTABLE, "0", "0", rest_id);
					execuotrs.execute(table);
				} else if (titleName.equals("选择桌台")) {
					mydialog = new MyProgressDialog(getActivity(), "获取桌台...");
					mydialog.setCancelable(true);
					mydialog.setCanceledOnTouchOutside(false);
					mydialog.show();
					TableManageThread table = new TableManageThread(handler,
							ASK_FOR_ALL_EMPTYTABLE, "0", "0", rest_id);
					execuotrs.execute(table);
				}
			} else {
				alllList.clear();
				mydialog = new MyProgressDialog(getActivity(), "更新列表......");
				mydialog.setCancelable(true);
				mydialog.setCanceledOnTouchOutside(false);
				mydialog.show();
				TableManageThread table = new TableManageThread(handler,
						ASK_FOR_COMPARTMENT_TABLEMANAGE, "0", "", rest_id);
				execuotrs.execute(table);
				radio01.setChecked(false);
				radio02.setChecked(false);
				radio03.setChecked(false);
				radio04.setChecked(false);
			}
		} else {
			alllList.clear();
			if (application.table.equals("分配桌台")) {
				if (titleName.equals("开台")) {
					getLocalListByStatus(rest_id, "0");
				} else if (titleName.equals("选择桌台")) {
					// Offline 选择桌台 gets idle and occupied tables in one query, so no second phase
					// is needed.
					getLocalList(rest_id, "0", "1");
				}
			} else if (application.table.equals("快速结账")) {
				TABLE_STATUS = "1";
				getLocalListByStatus(rest_id, "1");
			}

			getList();
			adapter = new TableManagementAdapter(getActivity(), alllList);
			mGrid.setAdapter(adapter);
			itemClick();
		}
		// 条件查询
		search.addTextChangedListener(textWatcher);
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean ret = false;
				// 3 is the platform's IME search action. Both branches hide the keyboard, and only
				// an empty field also shows a toast. Returning true consumes just that action.
				if (actionId == 3) {
					ret = true;
					if (search.getText().toString().equals("")) {
						ToastUtil.makeShortText(getActivity(), "内容为空");
						InputMethodManager inputMethodManage = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManage.hideSoftInputFromWindow(search
								.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
					} else {
						InputMethodManager inputMethodManage = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManage.hideSoftInputFromWindow(search
								.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
					}
				}
				return ret;
			}
		});
	}

	/**
	 * Values for currentSelect, consumed by the handler's rush and return cases.
	 */
	public static final int CUICAI_SKIP = 10024;
	public static final int TUICAI_SKIP = 10025;
	private Button diancai, cuicai, tuicai, kaitai, tiaozhuo, jiezhang;
	private EditText search;
	private RadioGroup radioGroup1;

	private boolean for_submit;
	private boolean for_confirm;
	/**
	 * The ASK_ codes, CHANGE_TABLE and GET_ORDERID_BYTABLE go to worker threads with a request.
	 * The handler's cases switch on the reply codes.
	 */
	public static final int ASK_FOR_SEARCH = 10007;
	public static final int SEARCH_FINISH = 10008;
	public static final int ASK_FOR_ALL_EMPTYTABLE = 10009;
	public static final int GET_ALL_EMPTYTABLE = 10010;
	public static final int ASK_FOR_ALL_USING = 10011;
	public static final int GET_ALL_USING = 10012;
	public static final int ASK_FOR_ALL_STOP = 10013;
	public static final int GET_ALL_STOP = 10014;
	public static final int ASK_FOR_CHANGETABLECOM = 10015;
	public static final int COMCHANGETABLE_FINISH = 10016;
	public static final int ASK_FOR_DELETE = 10017;
	public static final int DELETE_FINISH = 10018;
	public static final int GET_ORDERID_BYTABLE = 10019;
	public static final int CHANGE_TABLE = 10021;
	public static final int CHANGE_DIALOGTABLE_FINISH = 10022;
	public static final int ASK_FOR_COMPARTMENT_TABLEMANAGE = 10001;
	public static final int GET_COMPARTMENT_TABLEMANAGE = 10002;
	public static final int ASK_FOR_REFRESH = 10003;
	public static final int REFRESH_FINISH = 10004;


	/**
	 * Server status filter of the current list: "" for all, or "0", "1" or "2". Refreshes and
	 * post-edit reloads send it again. In 选择桌台 it also marks which of the two load phases is in
	 * progress.
	 */
	String TABLE_STATUS = "";

	/**
	 * Each keystroke re-reads the cache with the whole field text and replaces the grid contents
	 * unsorted. adapter must exist by then.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int arg2, int count) {
			alllList.clear();
			getLocalCache(search.getText().toString(), rest_id);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			System.out.println("-2-beforeTextChanged-->"
					+ search.getText().toString() + "<--");
		}

		@Override
		public void afterTextChanged(Editable s) {
			System.out.println("-3-afterTextChanged-->"
					+ search.getText().toString() + "<--");
		}
	};

	/**
	 * Appends to alllList without clearing, so the caller clears first. A row matches when
	 * table_id or table_name contains the input anywhere, e.g. "1" matches "1", "10" and "A1", and
	 * % or _ in the input act as LIKE wildcards. Unlike the other cache reads, there is no
	 * table_type filter.
	 */
	public void getLocalCache(String input, String rest_id) {
		SQLiteDatabase db = localDB.getReadableDatabase();
		cursor = db
				.rawQuery(
						"select * from table_manage where res_id=? and (table_id like ? or table_name like ?) ",
						new String[] { rest_id, "%" + input + "%",
								"%" + input + "%" });
		if (cursor.moveToFirst()) {
			do {
				TableManage tableManage = new TableManage();
				tableManage.setId(cursor.getString(cursor.getColumnIndex("id")));
				tableManage.setTable_id(cursor.getString(cursor
						.getColumnIndex("table_id")));
				tableManage.setRes_id(cursor.getString(cursor
						.getColumnIndex("res_id")));
				tableManage.setTable_type(cursor.getString(cursor
						.getColumnIndex("table_type")));
				tableManage.setTable_name(cursor.getString(cursor
						.getColumnIndex("table_name")));
				tableManage.setPerson_nums(cursor.getString(cursor
						.getColumnIndex("person_nums")));
				tableManage.setCreate_time(cursor.getString(cursor
						.getColumnIndex("create_time")));
				tableManage.setUpdate_time(cursor.getString(cursor
						.getColumnIndex("update_time")));
				tableManage.setCreate_id(cursor.getString(cursor
						.getColumnIndex("create_id")));
				tableManage.setOperator_id(cursor.getString(cursor
						.getColumnIndex("operator_id")));
				tableManage.setStatus(cursor.getString(cursor
						.getColumnIndex("status")));

				alllList.add(tableManage);
			} while (cursor.moveToNext());
		}
		cursor.close();

	}

	// 统计本地缓存中该桌号的记录数，并记下最后一条的 id
	public int getLocalCacheNoList(String table_id) {
		// Unlike the other cache reads, this query has no res_id filter, so cached tables of any
		// restaurant with this number are counted.
		SQLiteDatabase db = localDB.getReadableDatabase();
		String sql = "select * from table_manage where table_id = ?;";
		Cursor cursor = db.rawQuery(sql, new String[] { table_id });
		int i = cursor.getCount();
		if (cursor.moveToFirst()) {
			do {
				// The object built on each pass is not kept. Only id survives, holding the last
				// row's id.
				TableManage tableManage = new TableManage();
				tableManage.setId(cursor.getString(cursor.getColumnIndex("id")));
				id = tableManage.getId();
				tableManage.setTable_id(cursor.getString(cursor
						.getColumnIndex("table_id")));
				tableManage.setRes_id(cursor.getString(cursor
						.getColumnIndex("res_id")));
				tableManage.setTable_type(cursor.getString(cursor
						.getColumnIndex("table_type")));
				tableManage.setTable_name(cursor.getString(cursor
						.getColumnIndex("table_name")));
				tableManage.setPerson_nums(cursor.getString(cursor
						.getColumnIndex("person_nums")));
				tableManage.setCreate_time(cursor.getString(cursor
						.getColumnIndex("create_time")));
				tableManage.setUpdate_time(cursor.getString(cursor
						.getColumnIndex("update_time")));
				tableManage.setCreate_id(cursor.getString(cursor
						.getColumnIndex("create_id")));
				tableManage.setOperator_id(cursor.getString(cursor
						.getColumnIndex("operator_id")));
				tableManage.setStatus(cursor.getString(cursor
						.getColumnIndex("status")));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return i;

	}

	public int getLocalList(String res_id, String empty, String using) {
		SQLiteDatabase db = localDB.getReadableDatabase();
		// Selects type-0 tables of this restaurant whose status equals either argument, appends
		// them to alllList and returns the count.
		String sql = "select * from table_manage where res_id = ?"
				+ " AND table_type = 0 AND (status = ? or status = ?);";
		Cursor cursor = db.rawQuery(sql, new String[] { res_id, empty, using });
		int i = cursor.getCount();
		if (cursor.moveToFirst()) {
			do {
				TableManage tableManage = new TableManage();
				tableManage.setId(cursor.getString(cursor.getColumnIndex("id")));
				id = tableManage.getId();
				tableManage.setTable_id(cursor.getString(cursor
						.getColumnIndex("table_id")));
				tableManage.setRes_id(cursor.getString(cursor
						.getColumnIndex("res_id")));
				tableManage.setTable_type(cursor.getString(cursor
						.getColumnIndex("table_type")));
				tableManage.setTable_name(cursor.getString(cursor
						.getColumnIndex("table_name")));
				tableManage.setPerson_nums(cursor.getString(cursor
						.getColumnIndex("person_nums")));
				tableManage.setCreate_time(cursor.getString(cursor
						.getColumnIndex("create_time")));
				tableManage.setUpdate_time(cursor.getString(cursor
						.getColumnIndex("update_time")));
				tableManage.setCreate_id(cursor.getString(cursor
						.getColumnIndex("create_id")));
				tableManage.setOperator_id(cursor.getString(cursor
						.getColumnIndex("operator_id")));
				tableManage.setStatus(cursor.getString(cursor
						.getColumnIndex("status")));

				alllList.add(tableManage);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return i;

	}

	// 获取全部
	public int getLocalList(String res_id) {
		// Selects every type-0 table of this restaurant and appends them to alllList.
		SQLiteDatabase db = localDB.getReadableDatabase();
		String sql = "select * from table_manage where res_id = ?"
				+ " AND table_type = 0;";
		Cursor cursor = db.rawQuery(sql, new String[] { res_id });
		int i = cursor.getCount();
		if (cursor.moveToFirst()) {
			do {
				TableManage tableManage = new TableManage();
				tableManage.setId(cursor.getString(cursor.getColumnIndex("id")));
				id = tableManage.getId();
				tableManage.setTable_id(cursor.getString(cursor
						.getColumnIndex("table_id")));
				tableManage.setRes_id(cursor.getString(cursor
						.getColumnIndex("res_id")));
				tableManage.setTable_type(cursor.getString(cursor
						.getColumnIndex("table_type")));
				tableManage.setTable_name(cursor.getString(cursor
						.getColumnIndex("table_name")));
				tableManage.setPerson_nums(cursor.getString(cursor
						.getColumnIndex("person_nums")));
				tableManage.setCreate_time(cursor.getString(cursor
						.getColumnIndex("create_time")));
				tableManage.setUpdate_time(cursor.getString(cursor
						.getColumnIndex("update_time")));
				tableManage.setCreate_id(cursor.getString(cursor
						.getColumnIndex("create_id")));
				tableManage.setOperator_id(cursor.getString(cursor
						.getColumnIndex("operator_id")));
				tableManage.setStatus(cursor.getString(cursor
						.getColumnIndex("status")));

				alllList.add(tableManage);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return i;

	}

	public int getLocalListByStatus(String res_id, String status) {
		SQLiteDatabase db = localDB.getReadableDatabase();
		// Selects type-0 tables in one status and appends them to alllList.
		String sql = "select * from table_manage where res_id = ?"
				+ " AND status = ? AND  table_type = 0;";
		Cursor cursor = db.rawQuery(sql, new String[] { res_id, status });
		int i = cursor.getCount();
		if (cursor.moveToFirst()) {
			do {
				TableManage tableManage = new TableManage();
				tableManage.setId(cursor.getString(cursor.getColumnIndex("id")));
				id = tableManage.getId();
				tableManage.setTable_id(cursor.getString(cursor
						.getColumnIndex("table_id")));
				tableManage.setRes_id(cursor.getString(cursor
						.getColumnIndex("res_id")));
				tableManage.setTable_type(cursor.getString(cursor
						.getColumnIndex("table_type")));
				tableManage.setTable_name(cursor.getString(cursor
						.getColumnIndex("table_name")));
				tableManage.setPerson_nums(cursor.getString(cursor
						.getColumnIndex("person_nums")));
				tableManage.setCreate_time(cursor.getString(cursor
						.getColumnIndex("create_time")));
				tableManage.setUpdate_time(cursor.getString(cursor
						.getColumnIndex("update_time")));
				tableManage.setCreate_id(cursor.getString(cursor
						.getColumnIndex("create_id")));
				tableManage.setOperator_id(cursor.getString(cursor
						.getColumnIndex("operator_id")));
				tableManage.setStatus(cursor.getString(cursor
						.getColumnIndex("status")));

				alllList.add(tableManage);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return i;

	}

	public int getLocalListForDialog(String res_id, String status) {
		SQLiteDatabase db = localDB.getReadableDatabase();
		// Same query as getLocalListByStatus, but the rows go to dialogList for the move dialog.
		String sql = "select * from table_manage where res_id = ?"
				+ " AND status = ? AND  table_type = 0;";
		Cursor cursor = db.rawQuery(sql, new String[] { res_id, status });
		int i = cursor.getCount();
		if (cursor.moveToFirst()) {
			do {
				TableManage tableManage = new TableManage();
				tableManage.setId(cursor.getString(cursor.getColumnIndex("id")));
				id = tableManage.getId();
				tableManage.setTable_id(cursor.getString(cursor
						.getColumnIndex("table_id")));
				tableManage.setRes_id(cursor.getString(cursor
						.getColumnIndex("res_id")));
				tableManage.setTable_type(cursor.getString(cursor
						.getColumnIndex("table_type")));
				tableManage.setTable_name(cursor.getString(cursor
						.getColumnIndex("table_name")));
				tableManage.setPerson_nums(cursor.getString(cursor
						.getColumnIndex("person_nums")));
				tableManage.setCreate_time(cursor.getString(cursor
						.getColumnIndex("create_time")));
				tableManage.setUpdate_time(cursor.getString(cursor
						.getColumnIndex("update_time")));
				tableManage.setCreate_id(cursor.getString(cursor
						.getColumnIndex("create_id")));
				tableManage.setOperator_id(cursor.getString(cursor
						.getColumnIndex("operator_id")));
				tableManage.setStatus(cursor.getString(cursor
						.getColumnIndex("status")));
				dialogList.add(tableManage);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return i;

	}

	/** 桌台操作菜单 **/
	private void showExitGameAlert(String kdTableNum, final String status) {

		// dlg is set to null on dismiss so the handler and menu checks can tell whether it is
		// open.
		dlg = new Dialog(getActivity());
		dlg.setCanceledOnTouchOutside(true);
		dlg.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				dlg.dismiss();
				dlg = null;
			}
		});

		dlg.show();
		Window window = dlg.getWindow();

		window.setBackgroundDrawable(new ColorDrawable(0));

		window.setContentView(R.layout.dialog_table);

		ListView forStytleList = (ListView) window
				.findViewById(R.id.listView1);
		TextView tableId = (TextView) window.findViewById(R.id.table_id);
		tableId.setText(kdTableNum + "号桌");
		// Occupied tables (status "1") list only entries 0 and 3 of R.array.list_name. Their rows
		// therefore sit at positions 0 and 1, and the click switch below treats position 1
		// specially.
		String[] names2 = getResources().getStringArray(R.array.list_name);
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < names2.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			if (status.equals("1")) {
				if (i == 0 || i == 3) {
					map.put("name", names2[i]);
					listItem.add(map);
				}
			} else {
				map.put("name", names2[i]);
				listItem.add(map);
			}
		}

		SimpleAdapter adapter2 = new SimpleAdapter(getActivity(), listItem,
				R.layout.dialog_item, new String[] { "name" },
				new int[] { R.id.text });
		forStytleList.setAdapter(adapter2);
		forStytleList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i,
					long id) {
				// i is the row position. For status "1", 0 opens the read-only details and 1
				// (entry 3) closes the menu. For other statuses, 0 opens details, 1 the edit
				// dialog, 2 sends the stop request and 3 closes the menu.
				switch (i) {
				case 0:
					// Details open only when no second dialog is showing; dlg1 returns to null
					// when that dialog is dismissed.
					if (dlg1 == null) {
						showExitGameAlert2(0);
					}
					break;
				case 1:
					if (status.equals("1")) {
						dlg.dismiss();
					} else {
						// Builds the type and status spinner windows before the edit dialog opens,
						// because showSpinWindow and showSpinWindow2 need them to exist.
						String[] names2 = getResources().getStringArray(
								R.array.table_type);
						nameList2.clear();
						for (int j = 0; j < names2.length; j++) {
							nameList2.add(names2[j]);
						}
						mSpinerPopWindow = new SpinerPopWindow(getActivity());
						mSpinerPopWindow.refreshData(nameList2, 0);
						mSpinerPopWindow
								.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
									public void onItemClick(int pos) {
										setName(pos);
									}
								});
						String[] names3 = getResources().getStringArray(
								R.array.table_statusfor);
						nameList3.clear();
						for (int j = 0; j < names3.length; j++) {
							nameList3.add(names3[j]);
						}
						mSpinerPopWindow2 = new SpinerPopWindow(getActivity());
						mSpinerPopWindow2.refreshData(nameList3, 0);
						mSpinerPopWindow2
								.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
									public void onItemClick(int pos) {
										setName1(pos);
									}
								});
						String[] names4 = getResources().getStringArray(
								R.array.table_statusfor);
						nameListfor.clear();
						for (int j = 0; j < names4.length; j++) {
							nameListfor.add(names4[j]);
						}
						mSpinerPopWindow3 = new SpinerPopWindow(getActivity());
						mSpinerPopWindow3.refreshData(nameListfor, 0);
						mSpinerPopWindow3
								.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
									public void onItemClick(int pos) {
										setName1(pos);
									}
								});

						showExitGameAlert2(1);
					}
					break;
				case 2:

					// The stop runs on the shared executor with the table_id found at position in
					// alllList.
					StopTableThread stop = new StopTableThread(handler,
							ASK_FOR_DELETE, rest_id, userid,
							alllList.get(position).getTable_id());
					execuotrs.execute(stop);

					break;
				case 3:
					dlg.dismiss();
				default:
					break;
				}

			}
		});
	}

	/**
	 * With i equal to 0, the tapped row is shown read-only and both buttons are hidden. Any other
	 * value lets type and status be changed through the spinners and saved.
	 */
	private void showExitGameAlert2(int i) {

		dlg1 = new Dialog(getActivity());
		dlg1.setCanceledOnTouchOutside(true);
		dlg1.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				dlg1.dismiss();
				dlg1 = null;
			}
		});

		dlg1.show();
		Window window = dlg1.getWindow();

		window.setBackgroundDrawable(new ColorDrawable(0));

		window.setContentView(R.layout.tabledialog_tail_item);
		tableName = (EditText) window.findViewById(R.id.table_name);
		tableNumb = (EditText) window.findViewById(R.id.table_number);
		tablePeopleNumb = (EditText) window
				.findViewById(R.id.table_peoplenumber);
		tableHouse = (TextView) window.findViewById(R.id.table_house);
		more = (ImageView) window.findViewById(R.id.morehouse);
		moreStatus = (ImageView) window.findViewById(R.id.morestatus);
		tableStatus = (TextView) window.findViewById(R.id.table_status);
		ImageView add = (ImageView) window.findViewById(R.id.add);
		ImageView reduce = (ImageView) window.findViewById(R.id.reduce);
		add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// People counts are kept as text, so "4" becomes "5". The decrement stops at 1.
				// Both buttons are disabled below, as are the name, number and count fields.
				peopleNumb = Integer.valueOf(peopleNumb) + 1 + "";
				tablePeopleNumb.setText(peopleNumb);

			}
		});
		reduce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Integer.valueOf(peopleNumb) > 1) {
					peopleNumb = Integer.valueOf(peopleNumb) - 1 + "";
					tablePeopleNumb.setText(peopleNumb);
				} else {
					ToastUtil.makeLongText(getActivity(), "人数不能低于一个");
				}
			}
		});
		TextView cancelBtn = (TextView) window.findViewById(R.id.button_cancel);
		TextView sureBtn = (TextView) window.findViewById(R.id.button_sure);
		tableName.setText(alllList.get(position).getTable_name());
		tableNumb.setText(alllList.get(position).getTable_id());
		peopleNumb = alllList.get(position).getPerson_nums();
		tablePeopleNumb.setText(peopleNumb);

		tableName.setEnabled(false);
		tableNumb.setEnabled(false);
		tablePeopleNumb.setEnabled(false);
		add.setEnabled(false);
		reduce.setEnabled(false);
		// Type and status codes become the texts the sure button maps back: type "0"/"1"/"2" gives
		// 包间/大厅/其他, and status "0"/"1"/"2" gives 空闲/占用/停用. An unknown code leaves the view's text
		// unchanged.
		String table_type = alllList.get(position).getTable_type();
		if (table_type.equals("0")) {		
			tableHouse.setText("包间");
		} else if (table_type.equals("1")) {
			tableHouse.setText("大厅");
		} else if (table_type.equals("2")) {
			tableHouse.setText("其他");
		}

		if (alllList.get(position).getStatus().equals("0")) {
			tableStatus.setText("空闲");
		} else if (alllList.get(position).getStatus().equals("1")) {
			tableStatus.setText("占用");
		} else if (alllList.get(position).getStatus().equals("2")) {
			tableStatus.setText("停用");
		}

		if (i == 0) {
			sureBtn.setVisibility(View.GONE);
			cancelBtn.setVisibility(View.GONE);
		} else {
			more.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					more.setBackgroundResource(R.drawable.cf_dr_up);
					showSpinWindow();
				}
			});
			moreStatus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					moreStatus.setBackgroundResource(R.drawable.cf_dr_up);
					showSpinWindow2();
				}
			});
			sureBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					table_name = tableName.getText().toString();
					table_numb = tableNumb.getText().toString();
					table_people = tablePeopleNumb.getText().toString();

					// Text that matches no label leaves chang_type or chang_status at the value
					// from an earlier save.
					if (tableHouse.getText().toString().equals("包间")) {
						chang_type = "0";
					} else if (tableHouse.getText().toString().equals("大厅")) {
						chang_type = "1";
					} else if (tableHouse.getText().toString().equals("其他")) {
						chang_type = "2";
					}
					if (tableStatus.getText().toString().equals("空闲")) {
						chang_status = "0";
					} else if (tableStatus.getText().toString().equals("占用")) {
						chang_status = "1";
					} else if (tableStatus.getText().toString().equals("停用")) {
						chang_status = "2";
					}

					mydialog = new MyProgressDialog(getActivity(), "正在更新信息");
					mydialog.setCancelable(true);
					mydialog.setCanceledOnTouchOutside(false);
					mydialog.show();

					// The number may be saved only if no cached table uses it, or if the single
					// cached row using it is this table (compared through id, set by
					// getLocalCacheNoList). For example, two cached rows with the number give a
					// count of 2 and the toast.
					int i = getLocalCacheNoList(table_numb);
					if (i == 0) {
						ChangeTableThread change = new ChangeTableThread(
								handler, ASK_FOR_CHANGETABLECOM, rest_id,
								alllList.get(position).getId(), userid,
								table_numb, table_name, table_people,
								chang_type, chang_status);
						execuotrs.execute(change);
					} else if (i == 1
							&& id.equals(alllList.get(position).getId())) {
						ChangeTableThread change = new ChangeTableThread(
								handler, ASK_FOR_CHANGETABLECOM, rest_id,
								alllList.get(position).getId(), userid,
								table_numb, table_name, table_people,
								chang_type, chang_status);
						execuotrs.execute(change);
					} else {
						mydialog.dismiss();
						ToastUtil.makeShortText(getActivity(), "桌号已存在");
					}

				}
			});
			cancelBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					dlg1.dismiss();
				}
			});
		}

	}

	/**
	 * Blocks on the server call, which is why onViewCreated runs it on its own thread. If the
	 * reply is null or parsing fails, the returned Message keeps arg1 at 0 and obj at null.
	 */
	protected Message isRestManager(String user_id) {
		Message msg = new Message();
		ActionService service = ActionService.getService();
		try {
			String ret = service.isRestManage(user_id);
			Log.v("ret", ret);
			if (ret != null) {
				JSONObject jsonObj = new JSONObject(ret);
				JSONObject Response = jsonObj.getJSONObject("Response");
				int result_flag = Response.getInt("result_flag");
				String serverrestid = Response.getString("restIds");
				msg.arg1 = result_flag;
				msg.obj = serverrestid;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * Backs the third spinner window and is filled from the same array as nameList3.
	 */
	private List<String> nameListfor = new ArrayList<String>();

	private void showSpinWindow() {
		Log.e("", "showSpinWindow");
		// The drop-down matches the width of the field it opens under.
		mSpinerPopWindow.setWidth(tableHouse.getWidth());
		mSpinerPopWindow.setOutsideTouchable(false);
		mSpinerPopWindow.showAsDropDown(tableHouse);
	}

	private void setName(int pos) {
		// Applies the picked type label and restores the arrow icon that the more button flipped.
		if (pos >= 0 && pos <= nameList2.size()) {
			String value = nameList2.get(pos);
			tableHouse.setText(value);
			more.setBackgroundResource(R.drawable.cf_dr_do);
		}
	}

	private void showSpinWindow2() {
		Log.e("", "showSpinWindow");
		mSpinerPopWindow2.setWidth(tableStatus.getWidth());
		mSpinerPopWindow2.setOutsideTouchable(false);
		mSpinerPopWindow2.showAsDropDown(tableStatus);
	}

	private void setName1(int pos) {
		// Both status spinners call this. nameList3 and nameListfor are filled from the same
		// R.array.table_statusfor, so a position gives the same label in either.
		if (pos >= 0 && pos <= nameList3.size()) {
			String value = nameList3.get(pos);
			tableStatus.setText(value);
			moreStatus.setBackgroundResource(R.drawable.cf_dr_do);
		}
	}

	private void insertSqlite() {
		// The rows are copied on the main thread, so later clears and adds to alllList cannot
		// change the list the worker iterates. Rows for which isExist returns true are skipped.
		final List<TableManage> rows = new ArrayList<TableManage>(alllList);
		execuotrs.execute(new Runnable() {

			@Override
			public void run() {
				if (rows.size() > 0) {
					for (int i = 0; i < rows.size(); i++) {
						if (!localDB.isExist(rows.get(i))) {
							localDB.inser(rows.get(i));
						}
					}
				}

			}
		});

	}

	private void updateByChange(final String id, final String table_id,
			final String table_type, final String table_name,
			final String person_nums, final String status) {
		// Writes the edited fields to the cached row with this id on the shared executor, after
		// any job already queued.
		execuotrs.execute(new Runnable() {

			@Override
			public void run() {
				localDB.update(id, table_id, table_type, table_name,
						person_nums, status);

			}
		});

	}

	private void updateStatus(final String id, final String status) {
		execuotrs.execute(new Runnable() {

			@Override
			public void run() {
				// The stop path passes status "2" here.
				localDB.updateDelete(id, status);

			}
		});

	}

	private void updateTable() {
		// Same snapshot rule as insertSqlite; every row is passed to updateTable.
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

	// 获取全部
	private void askByStatus(int type, String status) {
		// Queues a list request with table type "0", and the handler receives the reply. With one
		// executor thread, requests are served in the order they are queued.
		TableManageThread table = new TableManageThread(handler, type, "0",
				status, rest_id);
		execuotrs.execute(table);
	}

	private void askByStatus(int type, String status, String table_type) {
		// Same as above, with the table type chosen by the caller; the move dialog passes "".
		TableManageThread table = new TableManageThread(handler, type,
				table_type, status, rest_id);
		execuotrs.execute(table);
	}

	/**
	 * Calls the server synchronously. On result_flag 0 the new table is marked occupied (1). It
	 * returns the result_flag field, so a null response or an exception returns -1.
	 */
	protected int UpdateOrder(String order_id, String table_id, String queue_num) {
		ActionService service = ActionService.getService();
		// Reset first so that a failed call cannot leave an earlier 0 behind for handler case 1 to
		// act on.
		result_flag = -1;
		try {
			String ret = service
					.UpdateOrder(order_id, table_id, queue_num);
			Log.v("ret", ret);
			if (ret != null) {

				JSONObject jsonObj = new JSONObject(ret);
				JSONObject Response = jsonObj.getJSONObject("Response");
				result_flag = Response.getInt("result_flag");
				if (result_flag == 0) {
					service.modTableStatus(rest_id, table_id, userid, 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result_flag;

	}

	/**
	 * Posted by the move dialog's thread: DOCHANGE when the server move returns 0, UNDOCHANGE when
	 * it returns -1.
	 */
	public static final int UNDOCHANGE = 10099;
	public static final int DOCHANGE = 10023;
	// 显示空闲桌台
	private void showEmptyTable() {
		// Cleared on each open, so the sure button needs a pick made in this dialog.
		changeTable = null;
		tableEmptyDialog = new Dialog(getActivity(),
				R.style.CustomProgressDialog);
		tableEmptyDialog.setCanceledOnTouchOutside(true);
		tableEmptyDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				tableEmptyDialog.dismiss();
				tableEmptyDialog = null;
			}
		});

		tableEmptyDialog.show();
		Window window = tableEmptyDialog.getWindow();

		window.setBackgroundDrawable(new ColorDrawable(0));

		window.setContentView(R.layout.empy_table_dialog);

		WindowManager m = this.getActivity().getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		// Copies the activity window's attributes, sets them to the display size and applies them
		// to the dialog window, so the dialog covers the screen.
		android.view.WindowManager.LayoutParams p = this
				.getActivity().getWindow().getAttributes(); // 获取当前窗口的参数值
		p.height = d.getHeight();
		p.width = d.getWidth(); // 宽度设置为屏幕
		window.setAttributes(p); // 设置生效
		emptyGrid = (GridView) window.findViewById(R.id.empty_table);
		emptyGrid.setSelector(new ColorDrawable(0));
		Button cancel = (Button) window.findViewById(R.id.dialog_cancel);
		Button sure = (Button) window.findViewById(R.id.dialog_sure);
		// Online, idle tables come from a CHANGE_TABLE request, and the grid is filled when the
		// reply reaches the handler. Offline, they come from the cache, and an empty result closes
		// the dialog at once.
		if (NetWorkAvaliable.isNetworkAvailable(getActivity())) {
			askByStatus(CHANGE_TABLE, "0", "");
		} else {
			dialogList.clear();
			getLocalListForDialog(rest_id, "0");
			adapterDialog = new TableManagementAdapter(getActivity(),
					dialogList);
			emptyGrid.setAdapter(adapterDialog);
			if(dialogList.size()==0){
				tableEmptyDialog.dismiss();
				ToastUtil.makeLongText(getActivity(), "没有空闲桌台");
			}
		}
		back = (Button) window.findViewById(R.id.tiao_zuo_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tableEmptyDialog.dismiss();
			}
		});
		emptyGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap records the target table and its type for the sure button and highlights
				// that cell.
				adapterDialog.setSeclection(position);
				adapterDialog.notifyDataSetChanged();
				table_type = dialogList.get(position).getTable_type();
				changeTable = dialogList.get(position).getTable_id();
				Log.i("TAG", "要更改的桌台"+changeTable);
			}
		});

		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moving requires the network. The thread reads changeTable when it runs. A return
				// of 0 posts DOCHANGE and -1 posts UNDOCHANGE, while any other value posts what 0,
				// which no handler case matches.
				if (NetWorkAvaliable.isNetworkAvailable(getActivity())) {
					if (changeTable != "" && changeTable != null) {
						mydialog = new MyProgressDialog(getActivity(), "正在调桌");
						mydialog.setCancelable(true);
						mydialog.setCanceledOnTouchOutside(false);
						mydialog.show();
						new Thread() {
							public void run() {
								int ret = GetReportRet.UpdateOrder(order_id, changeTable, "0",
										table_type, order_type,
										personNum, rest_id, userid);
								Message msg = Message.obtain();
								if (ret == 0) {
									msg.what = DOCHANGE;
								} else if (ret == -1) {
									msg.what = UNDOCHANGE;
								}
								handler.sendMessage(msg);
							};
						}.start();
					} else {
						ToastUtil.makeLongText(getActivity(), "请选择一个空闲桌台");
					}
				} else {
					ToastUtil.makeShortText(getActivity(), "离线状态，不支持调换桌台");
				}

			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tableEmptyDialog.dismiss();
			}
		});
	}

	private Button back;

	private void itemClick() {
		// Called after each list load so the listener reads the refreshed alllList. Each call
		// replaces the previous listener.
		mGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Recorded on every tap, whatever the mode, for the action buttons to read.
				kdTableNum = alllList.get(position).getTable_id();
				kdTableStatus = alllList.get(position).getStatus();
				if (application.table.equals("桌台管理")) {
					showExitGameAlert(alllList.get(position).getTable_id(),
							alllList.get(position).getStatus());
					// position is stored after the menu opens. The menu actions read it only
					// later, when one of its rows is tapped.
					CompartmentFragment.this.position = position;
				}

				// In 选择桌台 mode, the tapped table is handed back through application.tableId and
				// the activity closes.
				if (application.table.equals("选择桌台")) {
					application.tableId = alllList.get(position).getTable_id();
					getActivity().finish();
				}
				if (application.table.equals("分配桌台")) {
					application.tableId = alllList.get(position).getTable_id();
					// Two-tap flow. A first tap remembers the table and fetches its order, but
					// counts only for status "0" or "1". Under 开台, a second tap opens booking.
					// Under 选择桌台, a second tap resets the count: on the remembered table it opens
					// ordering, otherwise it becomes a new first tap that counts only when idle
					// and fetches no order. For example, tapping A, then B, then B again (all
					// idle) opens ordering for B.
					if (clickNum < 1) {
						same = new HashMap<String, Object>();
						same.put("station", alllList.get(position).getTable_id());
						if(alllList.get(position).getStatus().equals("0")||alllList.get(position).getStatus().equals("1")){
							adapter.setSeclection(position);
							adapter.notifyDataSetChanged();							
							clickNum++;
						}						
						getOrderidByTable getorder = new getOrderidByTable(handler,
								GET_ORDERID_BYTABLE, rest_id, application.tableId);
						getorder.start();
					} else if (titleName.equals("开台")) {
						if(kdTableNum!=null){
							Intent i=new Intent();
							i.putExtra("rest_id", rest_id);
							i.putExtra("kaitai", "kaitai");
							i.setClass(getActivity(), BookActivity1.class);
							getActivity().startActivity(i);
							getActivity().finish();
						}else{
							ToastUtil.makeShortText(getActivity(), "请选择桌台");
						}						
					} else if (titleName.equals("选择桌台")) {
						clickNum  = 0;
						if (same.get("station").equals(String.valueOf(application.tableId))) {
							Intent i = new Intent();
							i.putExtra("rest_id", rest_id);
							i.putExtra("tabtoast", "no");
							if (kdTableStatus.equals("1")) {
								i.putExtra("order_id", order_id);
								i.putExtra("order_type", "" + order_type);
								i.putExtra("table_num", "" + table_number);
								i.putExtra("queue_num", "" + queue_num);
								i.putExtra("customer_id", customer_id);
								i.putExtra("rest_name", rest_name);
							}
							i.setClass(getActivity(), OrderDishesActivity.class);
							getActivity().startActivity(i);
							getActivity().finish();
						} else {
							same = new HashMap<String, Object>();
							same.put("station", alllList.get(position).getTable_id());
							if(alllList.get(position).getStatus().equals("0")){
								adapter.setSeclection(position);
								adapter.notifyDataSetChanged();							
								clickNum++;								
							}							
						}
					}
				}
				if (application.table.equals("快速结账")) {
					application.tableId = alllList.get(position).getTable_id();
					isChangeTable = alllList.get(position).getTable_id();
					Log.v("选择的桌台号是", isChangeTable);
					if (NetWorkAvaliable
							.isNetworkAvailable(getActivity())) {
						System.out.println("-----" + order_id);
						// With an order already held, a tap on a different table clears order_id
						// and fetches that table's order, and a repeat tap on the same table does
						// nothing. With no order held (e.g. after an empty lookup set it to ""),
						// any table except a stopped one is selected and fetched.
						if (order_id != null && !order_id.equals("")&& !order_id.equals("null")) {
							if (!same.get("station")
									.equals(String.valueOf(application.tableId))) {
								order_id = "";
								same.put("station", alllList.get(position)
										.getTable_id());
								adapter.setSeclection(position);
								adapter.notifyDataSetChanged();
								mydialog = new MyProgressDialog(getActivity(),
										"获取桌台订单信息");
								mydialog.setCancelable(true);
								mydialog.setCanceledOnTouchOutside(false);
								mydialog.show();
								getOrderidByTable getorder = new getOrderidByTable(
										handler, GET_ORDERID_BYTABLE, rest_id,
										isChangeTable);
								getorder.start();
							}
						} else {

							if (!alllList.get(position).getStatus().equals("2")) {
								same = new HashMap<String, Object>();
								same.put("station", alllList.get(position)
										.getTable_id());
								adapter.setSeclection(position);
								adapter.notifyDataSetChanged();
								mydialog = new MyProgressDialog(getActivity(),
										"获取桌台订单信息");
								mydialog.setCancelable(true);
								mydialog.setCanceledOnTouchOutside(false);
								mydialog.show();
								getOrderidByTable getorder = new getOrderidByTable(
										handler, GET_ORDERID_BYTABLE, rest_id,
										isChangeTable);
								getorder.start();
							} else {
								ToastUtil.makeShortText(getActivity(), "当前桌台无订单");
							}
						}
					} else {
						ToastUtil.makeShortText(getActivity(), "请检查网络连接");
					}
				}
				// Mode "桌台分配" accepts idle tables only. order_type "0" opens ordering and calls
				// UpdateOrder on this thread. Other types call it on a new thread and post message
				// 1, whose case sets the old table to status 0 and leaves the screen.
				if (application.table.equals("桌台分配")) {

					if (alllList.get(position).getStatus()
							.equals("0")) {
						if (order_type.equals("0")) {
							application.tableId = alllList.get(position)
									.getTable_id();
							Intent i = new Intent();
							i.putExtra("rest_id", rest_id);
							i.putExtra("tabtoast", "no");
							i.putExtra("order_id", order_id);
							i.setClass(getActivity(), OrderDishesActivity.class);
							getActivity().startActivity(i);
							UpdateOrder(order_id, application.tableId, "0");
						} else {
							application.tableId = alllList.get(position)
									.getTable_id();
							new Thread() {
								public void run() {
									UpdateOrder(order_id,
											application.tableId, "0");
									Message msg = new Message();
									msg.what = 1;
									handler.sendMessage(msg);
								};
							}.start();
						}
					} else {
						ToastUtil
								.makeShortText(getActivity(), "请选择空闲桌台");
					}

				}
			}
		});
	}
	/**
	 * Copies the list to an array, sorts it by TableManage's natural order (its compareTo), and
	 * writes it back into the same list object, which it also returns. Callers rely on this
	 * in-place change.
	 */
	public List<TableManage> getList() {
		TableManage[] arr = new TableManage[alllList.size()];
		for (int i = 0; i < alllList.size(); i++) {
			arr[i] = alllList.get(i);
		}
		Arrays.sort(arr);
		alllList.clear();
		for (int i = 0; i < arr.length; i++) {
			alllList.add(arr[i]);
		}
		return alllList;
	}
}
