/*
 * Shows a restaurant's tables in a pull-to-refresh grid and drives table work from it: listing
 * tables by status, editing or stopping a table, picking one for an order, moving an order to
 * another table, checkout, and dish reminders or returns. Requests run as TableManageThread and
 * similar jobs on one shared single-thread executor and answer through the handler. The handler's
 * switch on message codes refills alllList, sorts it with getList, rebuilds the adapter and copies
 * rows into the local table_manage SQLite cache; offline, the grid is filled from that cache
 * instead. The application.table value and the intent's "title" extra choose the visible buttons,
 * the first load in initData and what a grid click does in itemClick. Fields carry state between
 * these steps: TABLE_STATUS names the status filter that refreshes and post-edit reloads repeat,
 * position and kdTableNum mark the clicked table, and order_id and its companions are filled by
 * the ORDERID_GET reply.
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
import service.jujutec.jucanbao.util.OrderUtils;
import service.jujutec.jucanbao.zxing.view.AbstractSpinerAdapter;
import service.jujutec.jucanbao.zxing.view.SpinerPopWindow;

public class HallFragment extends Fragment {

    /**
     * Codes starting with ASK_, plus CHANGE_TABLE and GET_ORDERID_BYTABLE, are handed to worker
     * threads together with the handler; the handler's switch reacts to the finish codes (GET_...,
     * REFRESH_FINISH, HALLCHANGETABLE_FINISH, DELETE_FINISH, CHANGE_DIALOGTABLE_FINISH,
     * ORDERID_GET). Every value must stay distinct from the others and from 1, which the
     * table-assignment thread posts.
     */
    public static final int ASK_FOR_HALL_TABLEMANAGE = 10001;  //请求餐位管理信息
    public static final int GET_HALL_TABLEMANAGE = 10002;  //获取餐位管理信息
    public static final int ASK_FOR_REFRESH = 10003;  //刷新
    public static final int REFRESH_FINISH = 10004;   //刷新完成
    public static final int ASK_FOR_LOAD_MORE = 10005;   //加载更多
    public static final int LOAD_MORE_FINISH = 10006;   //加载完成
    public static final int ASK_FOR_SEARCH = 10007;   //搜索
    public static final int SEARCH_FINISH = 10008;    //搜索完成
    public static final int ASK_FOR_ALL_EMPTYTABLE = 10009;    //请求空闲餐位信息
    public static final int GET_ALL_EMPTYTABLE = 10010;   //获取空闲餐位管理信息
    public static final int ASK_FOR_ALL_USING = 10011;
    public static final int GET_ALL_USING = 10012;
    public static final int ASK_FOR_ALL_STOP = 10013;
    public static final int GET_ALL_STOP = 10014;
    public static final int ASK_FOR_CHANGETABLEHALL = 10015;  //大厅修改桌台
    public static final int HALLCHANGETABLE_FINISH = 10016;  //大厅修改桌台完成
    public static final int ASK_FOR_DELETE = 10017;  //大厅删除桌台
    public static final int DELETE_FINISH = 10018;   //删除桌台完成
    public static final int GET_ORDERID_BYTABLE=10019;//查询订单号
    public static final int ORDERID_GET=10020;       //查询订单号完成
    public static final int CHANGE_TABLE=10021;   //更换桌台
    public static final int CHANGE_DIALOGTABLE_FINISH=10022;//更换桌台的空闲桌台查询完成
    /**
     * Posted by the move-table thread in showEmptyTable from the flag GetReportRet.UpdateOrder
     * returns: 0 gives DOCHANGE and -1 gives UNDOCHANGE. Any other flag leaves the obtained
     * message's what at 0, which no case matches.
     */
    public static final int DOCHANGE =10023;//执行更换桌台操作
    public static final int UNDOCHANGE =10099;//执行异常

    /**
     * Stored in currentSelect before doGetDishesByOrderId2 runs, so the message it posts after
     * parsing the dishes routes to the reminder or the return screen.
     */
    public static final int CUICAI_SKIP =10024;//处理催菜
    public static final int TUICAI_SKIP =10025;//处理退菜

    /**
     * Cursor field used only by getLocalCache; the other local queries declare a local cursor of
     * the same name.
     */
    private Cursor cursor;
    /**
     * Created in onCreateView; every local query and every cache write goes through it.
     */
    public LocalCache localDB;
    /**
     * Rows the grid shows. The handler, the local-cache readers and the search watcher all clear
     * and refill this one list, and click listeners index into it, so an index only means
     * something for the list as it stood when the grid was last redrawn.
     */
    private List<TableManage> alllList = new ArrayList<TableManage>();
    private PullToRefreshGridView mGrid;
    private TableManagementAdapter adapter;
    /**
     * Adapter of the move dialog's grid, rebuilt over dialogList each time the idle target tables
     * arrive.
     */
    private TableManagementAdapter adapterDialog;
    private EditText search;
    private int serverflag;
    private MyProgressDialog mydialog;
    private SharedPreferences sharedata;
    private String user;
    private String userid;
    private String rest_id;
    /**
     * Side output of the local readers: each row they read overwrites it, so it ends as the id of
     * the last row. The edit form reads it right after getLocalCacheNoList to tell whether a
     * matching table number belongs to the table being edited.
     */
    private String id;
    /**
     * Start as intent extras and are overwritten by an ORDERID_GET reply with the newest order
     * found for the clicked table.
     */
    private String order_id, customer_id;
    private String table_number;

    private Button back;
    private String titleName;
    private TextView tableHouse;
    private ImageView more, moreStatus;
    private TextView tableStatus;
    private EditText tableName;
    private EditText tableNumb;
    private String table_name, table_numb, table_people, chang_type, chang_status, table_type;
    /**
     * Index in alllList of the table opened in the management dialog, set by itemClick; the edit
     * form, the stop request and both result cases read the row at this index.
     */
    private int position;
    private Dialog dlg;
    private Dialog dlg1;
    /**
     * Table id and status of the last grid click; the action buttons refuse to act while
     * kdTableNum is null.
     */
    String kdTableNum;
    String kdTableStatus;
    private SpinerPopWindow mSpinerPopWindow;
    private SpinerPopWindow mSpinerPopWindow2;
    private SpinerPopWindow mSpinerPopWindow3;
    private List<String> nameList2 = new ArrayList<String>();
    private List<String> nameList3 = new ArrayList<String>();
    private String peopleNumb;
    private RadioGroup radioGroup1;
    private RadioButton radio01, radio02, radio03, radio04;
    private String sql;
    /**
     * Counts selections in 分配桌台 mode: below 1 a click selects a table and fetches its order, from
     * 1 on a click acts on that selection.
     */
    private int clickNum;
    /**
     * Holds the selected table id under the key "station"; comparing it with the clicked id tells
     * a repeat click on the same table from a new choice.
     */
    private HashMap<String, Object> same;
    private LinearLayout kuaijie_layout, cuicai_tuicai_layout;
    private Button jiezhang, tiaozhuo, cuicai, tuicai;
    private GridView emptyGrid;
    private Dialog tableEmptyDialog;
    private Button diancai, kaitai;
    private LinearLayout extra_layout;
    /**
     * Written by UpdateOrder on a worker thread and read by handler case 1, which is posted only
     * after UpdateOrder has returned.
     */
    private int result_flag;
    private String queue_num, remark, order_type, personNum, rest_name;
    /**
     * Order id the checkout button sends; set by ORDERID_GET and reset to "" when 快速结账 switches to
     * another table.
     */
    private String jzOrderId;
    /**
     * changeTable is the target picked in the move dialog; isChangeTable is the table clicked in
     * 快速结账 mode, which a move releases and which the reminder, return, checkout and 开台 screens
     * receive as table_num.
     */
    private String changeTable, isChangeTable;
    private List<ResultFlag> result = new ArrayList<ResultFlag>();
    /**
     * Read from the intent extras "befor_submit" and "for_confirm"; after a successful assignment
     * in case 1 they decide whether the calling activity gets a result, an OrderConfirm screen
     * opens, or both.
     */
    private boolean for_submit,for_confirm;
    private List<CanOrderByTable> orderList=new ArrayList<CanOrderByTable>();
    private List<String> nameListfor = new ArrayList<String>();

    /**
     * Static, so every instance shares one worker thread: list requests, stop and edit requests
     * and SQLite writes run one at a time in the order queued, and a cache write queued after a
     * request waits for that request to finish.
     */
    private static ExecutorService execuotrs = Executors.newFixedThreadPool(1);
    private List<TableManage> dialogList = new ArrayList<TableManage>();
    /**
     * Current status filter: "" for all, "0" idle, "1" occupied, "2" stopped, matching the labels
     * showExitGameAlert2 shows. Pull-to-refresh and the reload after an edit or stop repeat the
     * request for this value, and in 选择桌台 mode it also tracks the step of the two-part
     * idle-then-occupied load.
     */
    String TABLE_STATUS = "";

    /**
     * Message code doGetDishesByOrderId2 posts once its dishes are parsed; the button threads set
     * it to CUICAI_SKIP or TUICAI_SKIP just before the fetch.
     */
    public int currentSelect = -1;

    /**
     * Queues a table-list request for hall tables (type "1", the code showExitGameAlert2 labels
     * 大厅) with the given status; the reply reaches the handler later, never within this call.
     */
    private void askByStatus(int type, String status) {
        TableManageThread table = new TableManageThread(handler, type, "1", status, rest_id);
        execuotrs.execute(table);
    }

    /**
     * Same as the two-argument form but with a caller-chosen table type; showEmptyTable passes ""
     * here.
     */
    private void askByStatus(int type, String status, String table_type) {
        TableManageThread table = new TableManageThread(handler, type, table_type, status, rest_id);
        execuotrs.execute(table);
    }

    /**
     * Receives every worker reply and applies it to the views and shared fields. Each case casts
     * msg.obj without checks to the list type its sender puts there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Full load for the all-tables filter: replaces the rows, sorts them, attaches a
                // new adapter and click listener, then queues a cache insert of what arrived.
                case GET_HALL_TABLEMANAGE:   //获取餐位管理信息
                    if (mydialog != null) {
                        mydialog.dismiss();
                    }
                    alllList.clear();
                    alllList.addAll((List<TableManage>) msg.obj);
                    getList();
                    adapter = new TableManagementAdapter(getActivity(), alllList);
                    mGrid.setAdapter(adapter);
                    // itemClick is registered again on each full load; its listener reads alllList
                    // at click time, so it always works on the rows now shown.
                    itemClick();
                    adapter.notifyDataSetChanged();
                    insertSqlite();  //插入数据库
                    break;
                case REFRESH_FINISH:    //刷新完成
                    // Two-step refresh for "选择桌台". The first reply, for status "0", keeps the idle
                    // tables, then asks for status "1" and flips TABLE_STATUS. The second reply
                    // appends the occupied tables, sorts and shows the list, and releases the
                    // pull indicator.
                    if(titleName.equals("选择桌台")){
                        if(TABLE_STATUS.equals("0")){
                            alllList.clear();
                            alllList.addAll((List<TableManage>) msg.obj);
                            askByStatus (ASK_FOR_REFRESH,"1");
                            TABLE_STATUS = "1";
                        }
                        else if(TABLE_STATUS.equals("1")){
                            if (mydialog != null) {
                                mydialog.dismiss();
                            }
                            alllList.addAll((List<TableManage>) msg.obj);
                            getList();
                            adapter = new TableManagementAdapter(getActivity(), alllList);
                            mGrid.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            insertSqlite();  //插入数据库

                            mGrid.onRefreshComplete();
                        }
                    }
                    else{
                        // Every other title refreshes in one step: the reply replaces the list,
                        // which is sorted, shown and cached, and the pull indicator is released.
                        if (mydialog != null) {
                            mydialog.dismiss();
                        }
                        alllList.clear();
                        alllList.addAll((List<TableManage>) msg.obj);
                        getList();
                        adapter = new TableManagementAdapter(getActivity(), alllList);
                        mGrid.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        insertSqlite();  //插入数据库
                        mGrid.onRefreshComplete();
                    }
                    break;
                // Reply for idle tables. 开台 shows the idle tables, 选择桌台 runs a two-step
                // idle-then-occupied load, and any other title replaces and sorts the list like a
                // full load.
                case GET_ALL_EMPTYTABLE:      //获取空闲餐位管理信息
                    if (mydialog != null) {
                        mydialog.dismiss();
                    }
                    if(titleName.equals("开台")) {
                        alllList.clear();
                        alllList.addAll((List<TableManage>) msg.obj);
                        itemClick();
                        // Only 分配桌台 mode attaches a new adapter; other modes notify the existing
                        // one, so an adapter must already be attached from an earlier load.
                        if(application.table.equals("分配桌台")){
                            adapter = new TableManagementAdapter(getActivity(), alllList);
                            mGrid.setAdapter(adapter);
                        }
                        else{
                            adapter.notifyDataSetChanged();
                        }
                        insertSqlite();  //插入数据库
                    }
                    else if(titleName.equals("选择桌台")){
                        // Step one for 选择桌台: idle tables are kept and sorted, the flag moves to
                        // "1", and occupied tables are asked for with the same request code, so
                        // the second reply comes back into this case.
                        if(TABLE_STATUS.equals("0")){
                            alllList.clear();
                            alllList.addAll((List<TableManage>) msg.obj);
                            getList();
                            TABLE_STATUS = "1";

                            TableManageThread table = new TableManageThread(handler, ASK_FOR_ALL_EMPTYTABLE, "1", "1", rest_id);
                            execuotrs.execute(table);
                        }
                        else if(TABLE_STATUS.equals("1")){
                            // Step two appends the occupied tables without sorting again, so idle
                            // tables stay first in sorted order and occupied ones follow in reply
                            // order.
                            alllList.addAll((List<TableManage>) msg.obj);
                            itemClick();

                            if(application.table.equals("分配桌台")){
                                adapter = new TableManagementAdapter(getActivity(), alllList);
                                mGrid.setAdapter(adapter);
                            }
                            else{
                                adapter.notifyDataSetChanged();
                            }
                            insertSqlite();  //插入数据库
                        }

                    }
                    else{
                        alllList.clear();
                        alllList.addAll((List<TableManage>) msg.obj);
                        itemClick();
                        getList();
                        adapter = new TableManagementAdapter(getActivity(), alllList);
                        mGrid.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        insertSqlite();  //插入数据库
                    }

                    break;
                // Reply for occupied tables, used both by the occupied filter and as the last step
                // of a move.
                case GET_ALL_USING:      //获取已占用餐位管理信息
                    if (mydialog != null) {
                        mydialog.dismiss();
                    }

                    // An open move dialog means this reply follows a move, so it is closed and
                    // success announced; its dismiss listener nulls tableEmptyDialog, so later
                    // replies skip this.
                    if(tableEmptyDialog!=null) {
                        tableEmptyDialog.dismiss();
                        ToastUtil.makeShortText(getActivity(),"调桌成功");
                    }

                    alllList.clear();
                    alllList.addAll((List<TableManage>) msg.obj);
                    itemClick();
                    getList();
                    if(application.table.equals("快速结账")){
                        adapter = new TableManagementAdapter(getActivity(), alllList);

                        // After a move DOCHANGE sets ischangedtable, so the new table is found by
                        // id in the sorted list and pre-selected. Example: rows A1, A2, A5 with
                        // changeTable "A5" select index 2. The flag is cleared so later reloads
                        // select nothing.
                        if(application.ischangedtable == true){
                            if(alllList.size()>0){
                                for(int i=0;i<alllList.size();i++){
                                    if(alllList.get(i).getTable_id().equals(changeTable)){
                                        adapter.setSeclection(i);
                                        break;
                                    }
                                }
                            }
                            application.ischangedtable = false;
                        }
                        mGrid.setAdapter(adapter);
                    }
                    else{
                        // Outside 快速结账 the existing adapter is notified, so one must already be
                        // attached.
                        adapter.notifyDataSetChanged();
                    }

                    insertSqlite();  //插入数据库
                    break;
                // Reply for stopped tables; notifies the attached adapter rather than creating
                // one.
                case GET_ALL_STOP:      //获取停用餐位管理信息
                    if (mydialog != null) {
                        mydialog.dismiss();
                    }
                    alllList.clear();
                    alllList.addAll((List<TableManage>) msg.obj);
                    getList();
                    itemClick();
                    adapter.notifyDataSetChanged();
                    insertSqlite();  //插入数据库
                    break;
                // Result of an edit. Only the first ResultFlag is read, so the reply must hold at
                // least one. Flags "1", "3" and "4" show the server's message; any value other
                // than these and "0" does nothing.
                case HALLCHANGETABLE_FINISH:  // 大厅修改桌台完成
                    result.clear();
                    result.addAll((List<ResultFlag>) msg.obj);
                    if (result.get(0).getResult_flag().equals("3")) {
                        Toast.makeText(getActivity(), result.get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    } else if (result.get(0).getResult_flag().equals("0")) {
                        // On "0" both dialogs close, the edit is written to the cache for the row
                        // at position, and the current filter is asked for again; the progress
                        // dialog shown on submit closes when that list reply arrives.
                        ToastUtil.makeShortText(getActivity(), result.get(0).getMessage());
                        if (dlg1 != null){
                            dlg1.dismiss();
                        }
                        if (dlg != null){
                            dlg.dismiss();
                        }
                        // Reads the edited values from the form's EditText fields, which keep
                        // their text after dlg1 is dismissed.
                        updateByChange(alllList.get(position).getId(), tableNumb.getText().toString(), chang_type,
                                tableName.getText().toString(), table_people, chang_status);//修改数据库
                        if(TABLE_STATUS.equals("")){
                            askByStatus (ASK_FOR_HALL_TABLEMANAGE, TABLE_STATUS);
                        }
                        else if(TABLE_STATUS.equals("0")){
                            askByStatus (ASK_FOR_ALL_EMPTYTABLE, TABLE_STATUS);
                        }
                        else if(TABLE_STATUS.equals("1")){
                            askByStatus (ASK_FOR_ALL_USING, TABLE_STATUS);
                        }
                        else if(TABLE_STATUS.equals("2")){
                            askByStatus (ASK_FOR_ALL_STOP, TABLE_STATUS);
                        }
                    } else if (result.get(0).getResult_flag().equals("1")) {
                        Toast.makeText(getActivity(), result.get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    } else if (result.get(0).getResult_flag().equals("4")) {
                        Toast.makeText(getActivity(), result.get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Result of the stop request from the management dialog, with the same flag
                // handling as the edit result.
                case DELETE_FINISH:  // 删除桌台完成
                    result.clear();
                    result.addAll((List<ResultFlag>) msg.obj);
                    if (result.get(0).getResult_flag().equals("3")) {
                        Toast.makeText(getActivity(), result.get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    } else if (result.get(0).getResult_flag().equals("0")) {
                        ToastUtil.makeShortText(getActivity(), result.get(0).getMessage());
                        if (dlg != null){
                            dlg.dismiss();
                        }
                        // The cached row is marked "2", stopped, so offline lists agree until the
                        // next server load.
                        updateStatus(alllList.get(position).getId(), "2");//修改数据库
                        if(TABLE_STATUS.equals("")){
                            askByStatus (ASK_FOR_HALL_TABLEMANAGE, TABLE_STATUS);
                        }
                        else if(TABLE_STATUS.equals("0")){
                            askByStatus (ASK_FOR_ALL_EMPTYTABLE, TABLE_STATUS);
                        }
                        else if(TABLE_STATUS.equals("1")){
                            askByStatus (ASK_FOR_ALL_USING, TABLE_STATUS);
                        }
                        else if(TABLE_STATUS.equals("2")){
                            askByStatus (ASK_FOR_ALL_STOP, TABLE_STATUS);
                        }
                    } else if (result.get(0).getResult_flag().equals("1")) {
                        Toast.makeText(getActivity(), result.get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    } else if (result.get(0).getResult_flag().equals("4")) {
                        Toast.makeText(getActivity(), result.get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Target list for the move dialog; an empty answer closes the dialog at once with
                // a notice.
                case CHANGE_DIALOGTABLE_FINISH:  //空闲桌台查询完成
                    dialogList.clear();
                    dialogList.addAll((List<TableManage>) msg.obj);
                    adapterDialog = new TableManagementAdapter(getActivity(), dialogList);
                    emptyGrid.setAdapter(adapterDialog);

                        if (dialogList.size() == 0) {
                        tableEmptyDialog.dismiss();
                        ToastUtil.makeLongText(getActivity(), "没有空闲桌台");
                    }
                    break;
                // Order lookup for the clicked table. The last entry is taken as the table's
                // order: with three orders, index 2 is used. An empty answer only closes the
                // progress dialog and leaves the order fields as they were, which in 快速结账 were
                // reset to "" before the lookup.
                case ORDERID_GET:   //查询订单号
                    orderList.clear();
                    orderList.addAll((List<CanOrderByTable>) msg.obj);
                    int size = orderList.size();
                    if (size == 0) {
                        if (mydialog != null) {
                            mydialog.dismiss();
                        }
                    } else {
                        if (mydialog != null) {
                            mydialog.dismiss();
                        }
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
                case UNDOCHANGE:
                    ToastUtil.makeLongText(getActivity(),"修改桌台失败");
                    break;
                // Move accepted: on a fresh thread the old table (isChangeTable) is set to status
                // 0 and the new one to 1 on the server, the customer is notified, then the
                // occupied list is requested; its GET_ALL_USING reply closes the dialog and
                // highlights the new table. A failing server call is printed and the reload still
                // follows.
                case DOCHANGE:
                    new Thread() {
                        public void run() {
                            ActionService service = ActionService.getService();
                            try {
                                service.modTableStatus(rest_id, isChangeTable, userid, 0);
                                service.modTableStatus(rest_id, changeTable, userid, 1);
                                service.addNotice(customer_id, rest_id, "调桌成功", "桌号:"+changeTable+"  订单号："+
                                        order_id+"  请您就餐");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The flag is set before the reload is queued, so the GET_ALL_USING
                            // reply already sees it.
                            application.ischangedtable = true;
                            askByStatus(ASK_FOR_ALL_USING, "1");
                        }
                    }.start();
                    break;

                // Posted by the 桌台分配 click thread after UpdateOrder returned. Only result_flag 0
                // does anything; any other value is dropped without a notice.
                case 1:
                    if (result_flag == 0) {
                        Toast.makeText(getActivity(), "为订单成功分桌", Toast.LENGTH_LONG).show();
                        ActionService actionService = ActionService.getService();
                        try {
                            // table_number, the order's earlier table, is released unless it is
                            // "0"; the new table was already marked occupied inside UpdateOrder.
                            if (!table_number.equals("0")) {
                                actionService.modTableStatus(rest_id, table_number, userid, 0);
                            }
                            actionService.addNotice(customer_id, rest_id, "分桌成功", "桌号:"+application.tableId+"  订单号："+
                                    order_id+"  请您就餐");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // for_submit hands the chosen table back to the caller as a result and
                        // for_confirm opens confirmation for the order; the activity finishes in
                        // every success case.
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
                // Return-dish screen: bookList is converted with OrderUtils.getPrintList and sent
                // with the order context. The screen opens, and this activity finishes, only when
                // at least one dish was found.
                case TUICAI_SKIP:
                    Intent i = new Intent();
                    i.setClass(getActivity(),MenuLessActivity.class);
                    i.putExtra("rest_id", rest_id);
                    List<DishesBean> printList = OrderUtils.getPrintList(bookList);
                    i.putParcelableArrayListExtra("lists", (ArrayList)printList);
                    i.putExtra("order_id", order_id);
                    i.putExtra("table_num", isChangeTable);
                    i.putExtra("customer_id", customer_id);
                    i.putExtra("rest_id", rest_id);
                    // order_type is sent as an Integer when present, so it must then be numeric;
                    // Integer.valueOf throws NumberFormatException otherwise.
                    if (order_type != null){
                        i.putExtra("order_type", Integer.valueOf(order_type));
                    }
                    i.putExtra("userid", userid);
                    if (bookList.size()>0) {
                        getActivity().startActivity(i);
                        getActivity().finish();
                    } else {
                        Toast.makeText(getActivity(), "还没有点菜，请先点菜", Toast.LENGTH_LONG).show();
                    }
                    break;
                // Reminder screen: receives bookList itself and, unlike the return path, leaves
                // this activity open.
                case CUICAI_SKIP:
                    i = new Intent();
                    i.setClass(getActivity(), ReminderActivity.class);
                    i.putExtra("rest_id", rest_id);
                    if (bookList.size()>0) {
                        i.putParcelableArrayListExtra("bookList", (ArrayList)bookList);
                        i.putExtra("order_id", order_id);
                        i.putExtra("table_num", isChangeTable);
                        i.putExtra("customer_id", customer_id);
                        i.putExtra("rest_id", rest_id);
                        if (order_type != null){
                            i.putExtra("order_type", Integer.valueOf(order_type));
                        }
                        i.putExtra("userid", userid);
                        getActivity().startActivity(i);
                    } else {
                        Toast.makeText(getActivity(), "还没有点菜，请先点菜", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };

    /**
     * initData runs only from here, each time the page becomes visible to the user while its view
     * is shown. isVisible() is false before the view is attached, so a hint that arrives earlier
     * loads nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if(isVisibleToUser && isVisible()){
            initData();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cache helper is created with the view, before onViewCreated and any local query use
        // it.
        localDB = new LocalCache(getActivity());
        return inflater.inflate(R.layout.fragment_container, container, false);
    }

    /**
     * Reads the user and restaurant from the "user" preferences and the order context from the
     * intent, then wires the pull-to-refresh, the mode-specific buttons and the status radios. No
     * list is loaded here; initData does that once the page is visible.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sharedata = getActivity().getSharedPreferences("user", Activity.MODE_PRIVATE);
        user = sharedata.getString("username", null);
        userid = sharedata.getString("userid", null);
        rest_id = sharedata.getString("rest_id", null);
        order_id = getActivity().getIntent().getStringExtra("order_id");
        customer_id = getActivity().getIntent().getStringExtra("customer_id");
        table_number =getActivity().getIntent().getStringExtra("table_num");
        order_type = getActivity().getIntent().getStringExtra("order_type");
        for_submit=getActivity().getIntent().getBooleanExtra("befor_submit", false);
        for_confirm=getActivity().getIntent().getBooleanExtra("for_confirm", false);

        // With no cached restaurant, the server is asked on a background thread which restaurants
        // this user manages. The first id of the comma list is kept and stored: "12,15" becomes
        // "12". An empty answer leaves rest_id unset.
        if(TextUtils.isEmpty(rest_id)){
            new Thread() {
                public void run() {
                    // isRestManager blocks on the network, so it runs on this plain thread; the
                    // result is applied through handler.post, so rest_id and the preferences are
                    // written on the handler's thread.
                    final Message msg=isRestManager(userid);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            serverflag=msg.arg1;
                            SharedPreferences.Editor editor1 = sharedata.edit();
                            String restids = (String) msg.obj;
                            if(!TextUtils.isEmpty(restids)) {
                                rest_id = restids.split(",")[0];
                                editor1.putString("rest_id", rest_id);
                                editor1.commit();
                            }
                        }
                    });
                }
            }.start();
        }
        mGrid = (PullToRefreshGridView) view.findViewById(R.id.my_l_gift);
        search = (EditText) view.findViewById(R.id.table_edit_search);

        ILoadingLayout startLabels = mGrid
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("松手刷新");// 下来达到一定距离时，显示的提示

        // 设置加载更多提示
        ILoadingLayout endLabels = mGrid.getLoadingLayoutProxy(false,
                true);
        endLabels.setPullLabel("沒有更多了");// 刚下拉时，显示的提示
        endLabels.setRefreshingLabel("沒有更多了...");// 刷新时
        endLabels.setReleaseLabel("沒有更多了");// 下来达到一定距离时，显示的提示


        mGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // Stamps the pull header with the current date and time as its last-updated text.
                String label = DateUtils.formatDateTime(
                        getActivity().getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                if (NetWorkAvaliable.isNetworkAvailable(getActivity())) {
                    // Every value TABLE_STATUS takes sends the same refresh request with that
                    // status, except that "选择桌台" restarts its two-step load from "0". The reply
                    // comes back as REFRESH_FINISH.
                    if(TABLE_STATUS.equals("")){
                        askByStatus (ASK_FOR_REFRESH, TABLE_STATUS);
                    }
                    else if(TABLE_STATUS.equals("0")){
                        askByStatus (ASK_FOR_REFRESH, TABLE_STATUS);
                    }
                    else if(TABLE_STATUS.equals("1")){
                        if("选择桌台".equals(titleName)){
                            TABLE_STATUS = "0";
                        }
                        askByStatus (ASK_FOR_REFRESH, TABLE_STATUS);
                    }
                    else if(TABLE_STATUS.equals("2")){
                        askByStatus (ASK_FOR_REFRESH, TABLE_STATUS);
                    }
                } else {
                    ToastUtil.makeShortText(getActivity(),"请连接网络...");
                    mGrid.onRefreshComplete();
                }
            }
        });

        radioGroup1 = (RadioGroup) view.findViewById(R.id.radioGroup2);
        radio01 = (RadioButton) view.findViewById(R.id.radio01);
        radio02 = (RadioButton) view.findViewById(R.id.radio02);
        radio03 = (RadioButton) view.findViewById(R.id.radio03);
        radio04 = (RadioButton) view.findViewById(R.id.radio04);

        extra_layout = (LinearLayout) view.findViewById(R.id.fragment_extra_layout);
        diancai = (Button) view.findViewById(R.id.fragment_diancai);
        kaitai = (Button) view.findViewById(R.id.fragment_kaitai);

        titleName = getActivity().getIntent().getStringExtra("title");
        cuicai_tuicai_layout = (LinearLayout) view.findViewById(R.id.fragment_cuicai_tuicai_layout);
        cuicai = (Button) view.findViewById(R.id.fragment_cuicai);
        tuicai = (Button) view.findViewById(R.id.fragment_tuicai);

        kuaijie_layout = (LinearLayout) view.findViewById(R.id.fragment_kuaijie_layout);
        tiaozhuo = (Button) view.findViewById(R.id.fragment_tiaozhuo);
        jiezhang = (Button) view.findViewById(R.id.fragment_jiezhang);

        // Button rows depend on the mode: 分配桌台 shows the ordering row, 快速结账 the move and checkout
        // row, and only other modes keep the status radios. The title then hides or relabels
        // buttons: 开台 hides 点菜, 选择桌台 hides 开台, 催菜、退菜 swaps in the reminder row, 调桌 hides checkout
        // and 结账 hides move.
        if (application.table.equals("分配桌台")) {
            extra_layout.setVisibility(View.VISIBLE);
            radioGroup1.setVisibility(View.GONE);
            radioGroup1.setClickable(false);
            radio01.setClickable(false);
            radio02.setClickable(false);
            radio03.setClickable(false);
            radio04.setClickable(false);

            if (titleName.equals("开台")) {
                diancai.setVisibility(View.GONE);
                kaitai.setText("下一步");
            } else if (titleName.equals("选择桌台")) {
                kaitai.setVisibility(View.GONE);
            }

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

        // Reminder: the dish fetch blocks on the network, so it runs on a new thread, and
        // currentSelect is set first so the message posted after parsing goes to CUICAI_SKIP. It
        // uses whatever order_id the intent or the last ORDERID_GET left.
        cuicai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kdTableNum != null) {
                    Log.i("zsj", "userid:"+userid+"user:"+user+"rest_id:"+rest_id+"order_id:"+order_id+"table_number:");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            currentSelect = CUICAI_SKIP;

                            doGetDishesByOrderId2(order_id);

                        }
                    }).start();
                } else {
                    ToastUtil.makeShortText(getActivity(),"请选择桌台");
                }
            }
        });

        tuicai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kdTableNum != null) {
                    Log.i("zsj", "userid:"+userid+"user:"+user+"rest_id:"+rest_id+"order_id:"+order_id+"table_number:");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // Same as the reminder path, but the result is routed to TUICAI_SKIP.
                            currentSelect = TUICAI_SKIP;

                            doGetDishesByOrderId2(order_id);
                        }
                    }).start();
                } else {
                    ToastUtil.makeShortText(getActivity(),"请选择桌台");
                }
            }
        });


        // Ordering: for an occupied table ("1") the fetched order context is passed so dishes go
        // to that order; an idle table opens ordering without it. This activity then finishes.
        diancai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kdTableNum != null) {
                    Intent i = new Intent();
                    i.putExtra("rest_id", rest_id);
                    i.putExtra("tabtoast", "no");
                    if (kdTableStatus.equals("1")) {
                        i.putExtra("order_id", order_id);
                        i.putExtra("order_type", order_type + "");
                        i.putExtra("table_num", table_number + "");
                        i.putExtra("queue_num", queue_num + "");
                        i.putExtra("customer_id", customer_id);
                        i.putExtra("rest_name", rest_name);
                    }
                    i.setClass(getActivity(), OrderDishesActivity.class);
                    getActivity().startActivity(i);
                    getActivity().finish();
                } else {
                    ToastUtil.makeShortText(getActivity(),"请选择桌台");
                }
            }
        });

        // Opens the booking screen in its 开台 form; this activity stays open.
        kaitai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kdTableNum != null) {
                    Intent i = new Intent();
                    i.putExtra("rest_id", rest_id);
                    i.putExtra("kaitai", "kaitai");
                    i.putExtra("table_num", isChangeTable);
                    i.setClass(getActivity(), BookActivity1.class);
                    getActivity().startActivity(i);
                } else {
                    ToastUtil.makeShortText(getActivity(),"请选择桌台");
                }
            }
        });

        // Move: opens the idle-table picker once a table is selected.
        tiaozhuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kdTableNum != null) {
                    showEmptyTable();
                } else {
                    ToastUtil.makeShortText(getActivity(),"请选择桌台");
                }
            }
        });
        // Checkout needs an order that ORDERID_GET found for the selected table; jzOrderId is ""
        // after switching tables until the lookup answers.
        jiezhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jzOrderId != null&&!jzOrderId.equals("")) {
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
                } else {
                    ToastUtil.makeShortText(getActivity(),"请选择结账桌台");
                }
            }
        });

        // Online, a choice requests that status and stores it in TABLE_STATUS so refreshes and
        // post-edit reloads repeat it; the flag is set after queuing, which is in time because the
        // reply is handled on the handler's thread afterwards. Offline, the cache is read straight
        // into the grid and TABLE_STATUS keeps its earlier value.
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == radio01.getId()) {
                    if (NetWorkAvaliable.isNetworkAvailable(getActivity())) {
                        askByStatus(ASK_FOR_ALL_EMPTYTABLE, "0");
                        TABLE_STATUS = "0";
                    } else {
                        alllList.clear();
                        getLocalListByStatus(rest_id, "0");
                        adapter = new TableManagementAdapter(getActivity(), alllList);
                        mGrid.setAdapter(adapter);
                    }
                }
                if (checkedId == radio02.getId()) {
                    if (NetWorkAvaliable.isNetworkAvailable(getActivity())) {
                        askByStatus(ASK_FOR_ALL_USING, "1");
                        TABLE_STATUS = "1";
                    } else {
                        alllList.clear();
                        getLocalListByStatus(rest_id, "1");
                        adapter = new TableManagementAdapter(getActivity(), alllList);
                        mGrid.setAdapter(adapter);
                    }
                }
                if (checkedId == radio03.getId()) {
                    if (NetWorkAvaliable.isNetworkAvailable(getActivity())) {
                        askByStatus(ASK_FOR_ALL_STOP, "2");
                        TABLE_STATUS = "2";
                    } else {
                        alllList.clear();
                        getLocalListByStatus(rest_id, "2");
                        adapter = new TableManagementAdapter(getActivity(), alllList);
                        mGrid.setAdapter(adapter);
                    }
                }
                if (checkedId == radio04.getId()) {
                    if (NetWorkAvaliable.isNetworkAvailable(getActivity())) {
                        askByStatus(ASK_FOR_HALL_TABLEMANAGE, "");
                        TABLE_STATUS = "";
                    } else {
                        alllList.clear();
                        getLocalList(rest_id);
                        adapter = new TableManagementAdapter(getActivity(), alllList);
                        mGrid.setAdapter(adapter);
                    }
                }
            }
        });

    }

    /**
     * Moves an order to another table; the network calls run on the calling thread. On success (0)
     * the table is also marked occupied on the server. If the reply is null or cannot be parsed,
     * -1 is returned and left in the result_flag field.
     */
    protected int UpdateOrder(String order_id,String table_num,String queue_num){
        ActionService service = ActionService.getService();
        result_flag = -1;
        try {
            String ret = service.UpdateOrder(order_id, table_num, queue_num);
            Log.v("ret", ret);
            if (ret != null) {
                JSONObject jsonResult = new JSONObject(ret);
                JSONObject jsonResponse = jsonResult.getJSONObject("Response");
                result_flag = jsonResponse.getInt("result_flag");
                if (result_flag == 0) {
                    // Only the new table is marked occupied here; releasing the order's previous
                    // table is left to handler case 1.
                    service.modTableStatus(rest_id, table_num, userid, 1);
                }
                return result_flag;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result_flag;
    }

    /**
     * Search runs on the local cache even when online: each text change clears the list, fills it
     * with rows whose table id or name contains the text, and notifies the attached adapter.
     * Matches are not sorted, and empty text matches every cached table of the restaurant.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            alllList.clear();
            getLocalCache(search.getText().toString(), rest_id);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            System.out.println("-2-beforeTextChanged-->" + search.getText().toString() + "<--");
        }

        @Override
        public void afterTextChanged(Editable s) {
            System.out.println("-3-afterTextChanged-->" + search.getText().toString() + "<--");
        }
    };

    /**
     * First load for the current mode. Online it shows a progress dialog, sets TABLE_STATUS and
     * queues one request; offline it reads the cache, sorts and shows the rows itself. Both paths
     * end by wiring the search box.
     */
    private void initData() {
        System.out.println("=======initdata===");
        if (NetWorkAvaliable.isNetworkAvailable(getActivity())) {
            if(application.table.equals("快速结账")){
                alllList.clear();
                mydialog = new MyProgressDialog(getActivity(), "正在获取占用桌台...");
                mydialog.setCancelable(true);
                mydialog.setCanceledOnTouchOutside(false);
                mydialog.show();
                // 快速结账 works on occupied tables, so "1" makes refreshes reload those.
                TABLE_STATUS = "1";
                TableManageThread table = new TableManageThread(handler, ASK_FOR_ALL_USING, "1", "1", rest_id);
                execuotrs.execute(table);
            }
            else if(application.table.equals("分配桌台")){
                alllList.clear();
                // Starts at "0" so the 选择桌台 two-step load in GET_ALL_EMPTYTABLE begins with idle
                // tables.
                TABLE_STATUS = "0";
                if(titleName.equals("开台")){
                    mydialog = new MyProgressDialog(getActivity(), "正在获取空闲桌台...");
                    mydialog.setCancelable(true);
                    mydialog.setCanceledOnTouchOutside(false);
                    mydialog.show();
                    // 开台 and 选择桌台 send the same idle-table request; the handler tells them apart
                    // by titleName.
                    TableManageThread table = new TableManageThread(handler, ASK_FOR_ALL_EMPTYTABLE, "1", "0", rest_id);
                    execuotrs.execute(table);
                }
                else if(titleName.equals("选择桌台")){
                    mydialog = new MyProgressDialog(getActivity(), "获取桌台...");
                    mydialog.setCancelable(true);
                    mydialog.setCanceledOnTouchOutside(false);
                    mydialog.show();
                    TableManageThread table = new TableManageThread(handler, ASK_FOR_ALL_EMPTYTABLE, "1", "0", rest_id);
                    execuotrs.execute(table);
                }
            }
            else{
                alllList.clear();
                mydialog = new MyProgressDialog(getActivity(), "更新列表......");
                mydialog.setCancelable(true);
                mydialog.setCanceledOnTouchOutside(false);
                mydialog.show();
                //多线程请求网络数据
                TableManageThread table = new TableManageThread(handler, ASK_FOR_HALL_TABLEMANAGE, "1", "", rest_id);
                execuotrs.execute(table);

                // Clearing every radio means no filter appears chosen while the all-tables list
                // loads.
                radio01.setChecked(false);
                radio02.setChecked(false);
                radio03.setChecked(false);
                radio04.setChecked(false);
            }
        } else {
            // Offline: 开台 reads idle tables, other 分配桌台 titles read idle then occupied and sort
            // both together, 快速结账 reads occupied, and any other mode gets an empty grid.
            alllList.clear();


            if (application.table.equals("分配桌台")) {
                if(titleName.equals("开台")){
                    getLocalListByStatus(rest_id, "0");
                }
                else{
                    getLocalList(rest_id, "0");
                    getLocalList(rest_id, "1");
                }

            } else if (application.table.equals("快速结账")) {
                getLocalListByStatus(rest_id, "1");
            }
            getList();
            adapter = new TableManagementAdapter(getActivity(), alllList);
            mGrid.setAdapter(adapter);
            itemClick();
        }
        search.addTextChangedListener(textWatcher);

        //输入法右下角的search键监听
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isSolve = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    isSolve = true;
                    if (search.getText().toString().equals("")) {
                        ToastUtil.makeShortText(getActivity(),"内容为空");
                        InputMethodManager imm = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                    } else {
                        InputMethodManager imm = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                    }
                }
                return isSolve;
            }
        });
    }
    /**
     * 按桌号或桌名模糊查询本地数据库缓存
     */
    public void getLocalCache(String input, String rest_id) {
        // Appends to alllList without clearing it; the caller clears. The input goes in as bound
        // arguments wrapped in %, so "5" matches ids or names such as 5, 15 or 50 of this
        // restaurant, with no status or type filter.
        SQLiteDatabase db = localDB.getReadableDatabase();
        cursor = db.rawQuery("select * from table_manage where res_id=? and (table_id like ? or table_name like ?) ",
                new String[]{rest_id, "%" + input + "%", "%" + input + "%"});//查询并获得游标
        if (cursor.moveToFirst()) {
            do {
                TableManage tableManage = new TableManage();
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

    //根据桌号查询
    public int getLocalCacheNoList(String table_id) {
        // Counts cached rows with exactly this table id, across all restaurants, and leaves id set
        // to the last row read. The edit form treats 0 as free, and 1 as free only when id is the
        // edited table's own id.
        SQLiteDatabase db = localDB.getReadableDatabase();
        String sql = "select * from table_manage where table_id = ?;";
        Cursor cursor = db.rawQuery(sql, new String[]{table_id});
        int size = cursor.getCount();
        if (cursor.moveToFirst()) {
            do {
                TableManage tableManage = new TableManage();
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

    //获取本地数据库指定状态的餐位
    public void getLocalList(String res_id, String status) {
        // Hall tables (type 1) of the given status, appended to alllList. res_id and status are
        // written into the SQL text unquoted, so a null res_id becomes the word null and matches
        // no row.
        SQLiteDatabase db = localDB.getReadableDatabase();
        String sql = "select * from table_manage where res_id = " + res_id + " AND table_type=1 AND status=" + status;
        Cursor cursor = db.rawQuery(sql, null);
        cursor.getCount();
        if (cursor.moveToFirst()) {
            do {
                TableManage tableManage = new TableManage();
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

    //获取本地数据库全部餐位
    public void getLocalList(String res_id) {
        // Every cached hall table of the restaurant, appended to alllList; used by the offline
        // all-tables filter.
        SQLiteDatabase db = localDB.getReadableDatabase();
        String sql = "select * from table_manage where res_id = " + res_id + " AND table_type = 1;";
        Cursor cursor = db.rawQuery(sql, null);
        cursor.getCount();
        if (cursor.moveToFirst()) {
            do {
                TableManage tableManage = new TableManage();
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

    //空闲餐位，停用餐位获取
    public int getLocalListForDialog(String res_id, String status) {
        // Same filter as getLocalListByStatus, but fills dialogList for the move dialog and
        // returns the row count.
        SQLiteDatabase db = localDB.getReadableDatabase();
        String sql = "select * from table_manage where res_id = " + res_id + " AND status = " + status + " AND  table_type = 1;";
        Cursor cursor = db.rawQuery(sql, null);
        int size = cursor.getCount();
        if (cursor.moveToFirst()) {
            do {
                TableManage tableManage = new TableManage();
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

    //空闲餐位，停用餐位，占用餐位获取
    public void getLocalListByStatus(String res_id, String status) {
        // Same rows as getLocalList(res_id, status), appended to alllList; used by the offline
        // filters and the offline first loads.
        SQLiteDatabase db = localDB.getReadableDatabase();
        String sql = "select * from table_manage where res_id = " + res_id + " AND status = " + status + " AND  table_type = 1;";
        Cursor cursor = db.rawQuery(sql, null);
        cursor.getCount();
        if (cursor.moveToFirst()) {
            do {
                TableManage tableManage = new TableManage();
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
     * Management dialog for a grid table. The menu comes from the list_name array; an occupied
     * table ("1") gets only entries 0 and 3, so its list indices 0 and 1 mean those entries.
     * itemClick sets position right after this returns, before any menu click can read it.
     */
    private void showExitGameAlert(String id, String status) {
        dlg = new Dialog(getActivity());
        dlg.setCanceledOnTouchOutside(true);
        // Nulling dlg lets the result cases skip a dialog that is already gone.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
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
        ListView forStytleList = (ListView) window.findViewById(R.id.listView1);
        TextView tableId = (TextView) window.findViewById(R.id.table_id);
        tableId.setText(id + "号桌");
        String[] names = getResources().getStringArray(R.array.list_name);
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < names.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            if (status.equals("1")) {
                if (i == 0 || i == 3) {
                    map.put("name", names[i]);
                    data.add(map);
                }
            } else {
                map.put("name", names[i]);
                data.add(map);
            }
        }

        final SimpleAdapter adapter = new SimpleAdapter(getActivity(), data,
                R.layout.dialog_item, new String[]{"name"}, new int[]{R.id.text});
        forStytleList.setAdapter(adapter);
        forStytleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int index, long id) {
                // Switch on list index, not array entry. For statuses other than "1", 0 opens the
                // read-only form, 1 the editable form, 2 sends a stop request and 3 closes. For an
                // occupied table index 1 is array entry 3 and just closes, and indices 2 and 3
                // cannot occur.
                switch (index) {
                    case 0: {
                        // dlg1 is nulled by its dismiss listener, so this only blocks a second
                        // form while one is open.
                        if (dlg1 == null) {
                            showExitGameAlert2(0);
                        }
                    }
                    break;
                    case 1: {
                        if (status.equals("1")) {
                            dlg.dismiss();
                        } else {
                            // The type and status pickers are built here, before the editable form
                            // opens, because the form's arrow icons open them.
                            String[] names = getResources().getStringArray(R.array.table_type);
                            nameList2.clear();
                            for (int i = 0; i < names.length; i++) {
                                nameList2.add(names[i]);
                            }

                            mSpinerPopWindow = new SpinerPopWindow(getActivity());
                            mSpinerPopWindow.refreshData(nameList2, 0);
                            mSpinerPopWindow
                                    .setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                                        @Override
                                        public void onItemClick(int pos) {
                                            setName(pos);
                                        }
                                    });

                            String[] names1 = getResources().getStringArray(R.array.table_statusfor);
                            nameList3.clear();
                            for (int i = 0; i < names1.length; i++) {
                                nameList3.add(names1[i]);
                            }

                            mSpinerPopWindow2 = new SpinerPopWindow(getActivity());
                            mSpinerPopWindow2.refreshData(nameList3, 0);
                            mSpinerPopWindow2
                                    .setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                                        @Override
                                        public void onItemClick(int pos) {
                                            setName1(pos);
                                        }
                                    });
                            String[] namesfor = getResources().getStringArray(R.array.table_statusfor);
                            nameListfor.clear();
                            for (int i = 0; i < namesfor.length; i++) {
                                nameListfor.add(namesfor[i]);
                            }

                            mSpinerPopWindow3 = new SpinerPopWindow(getActivity());
                            mSpinerPopWindow3.refreshData(nameListfor, 0);
                            mSpinerPopWindow3
                                    .setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                                        @Override
                                        public void onItemClick(int pos) {
                                            setName1(pos);
                                        }
                                    });
                            showExitGameAlert2(1);
                        }
                    }
                    break;
                    case 2: {
                        // Stops the table at position on the server; the reply arrives as
                        // DELETE_FINISH.
                        StopTableThread stop = new StopTableThread(handler, ASK_FOR_DELETE, rest_id,
                                userid, alllList.get(position).getTable_id());
                        execuotrs.execute(stop);
                    }
                    break;
                    case 3: {
                        dlg.dismiss();
                    }
                    break;

                }
            }
        });
    }

    /**
     * Table form for the row at position: type 0 only shows it, any other type adds the type and
     * status pickers plus confirm and cancel. Name, number and person count are disabled in both,
     * so an edit can change only type and status.
     */
    private void showExitGameAlert2(int type) {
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
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setContentView(R.layout.tabledialog_tail_item);
        tableName = (EditText) window.findViewById(R.id.table_name);
        tableNumb = (EditText) window.findViewById(R.id.table_number);
        final EditText tablePeopleNumb = (EditText) window.findViewById(R.id.table_peoplenumber);
        tableHouse = (TextView) window.findViewById(R.id.table_house);
        more = (ImageView) window.findViewById(R.id.morehouse);
        moreStatus = (ImageView) window.findViewById(R.id.morestatus);
        tableStatus = (TextView) window.findViewById(R.id.table_status);
        ImageView addPeople = (ImageView) window.findViewById(R.id.add);
        ImageView reducePeople = (ImageView) window.findViewById(R.id.reduce);

        addPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is kept as a string and parsed on each press; decreasing stops at 1.
                peopleNumb = String.valueOf(Integer.valueOf(peopleNumb) + 1);
                tablePeopleNumb.setText(peopleNumb);
            }
        });

        reducePeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Integer.valueOf(peopleNumb) > 1) {
                    peopleNumb = String.valueOf(Integer.valueOf(peopleNumb) - 1);
                    tablePeopleNumb.setText(peopleNumb);
                } else {
                    ToastUtil.makeLongText(getActivity(),"人数不能低于一个");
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
        addPeople.setEnabled(false);
        reducePeople.setEnabled(false);
        String table_type = alllList.get(position).getTable_type();
        // Type codes map to labels as 0 包间, 1 大厅, 2 其他, and status codes as 0 空闲, 1 占用, 2 停用;
        // confirm maps the labels back to the same codes.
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

        if (type == 0) {
            sureBtn.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
        } else {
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
                    table_name = tableName.getText().toString();
                    table_numb = tableNumb.getText().toString();
                    table_people = tablePeopleNumb.getText().toString();

                    // A label matching none of the three leaves chang_type or chang_status at its
                    // value from an earlier edit.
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
                    // Number check on the cache: 0 rows means the number is free, and 1 row whose
                    // id is this table's means it is its own number; anything else, including 2 or
                    // more rows, refuses with 桌号已存在 and closes the progress dialog.
                    int flag = getLocalCacheNoList(table_numb);
                    if (flag == 0) {

                        // The reply arrives as HALLCHANGETABLE_FINISH, which closes the dialogs on
                        // success.
                        ChangeTableThread change = new ChangeTableThread(handler, ASK_FOR_CHANGETABLEHALL,
                                rest_id, alllList.get(position).getId(), userid, table_numb, table_name, table_people, chang_type, chang_status);
                        execuotrs.execute(change);
                    } else if (flag == 1 && id.equals(alllList.get(position).getId())) {
                        ChangeTableThread change = new ChangeTableThread(handler, ASK_FOR_CHANGETABLEHALL,
                                rest_id, alllList.get(position).getId(), userid, table_numb, table_name, table_people, chang_type, chang_status);
                        execuotrs.execute(change);
                    } else {
                        mydialog.dismiss();
                        ToastUtil.makeShortText(getActivity(),"桌号已存在");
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
     * Asks the server which restaurants user_id manages, on the calling thread. The Message
     * carries result_flag in arg1 and the restIds text in obj; on a null reply or any exception it
     * comes back with arg1 0 and obj null, which onViewCreated treats as no restaurant.
     */
    protected Message isRestManager(String user_id) {

        Message msg = new Message();

        ActionService service = ActionService.getService();

        try {
            String ret = service.isRestManage(user_id);
            Log.v("ret", ret);
            if (ret != null) {

                JSONObject jsonResult = new JSONObject(ret);
                JSONObject jsonResponse = jsonResult.getJSONObject("Response");
                int result_flag = jsonResponse.getInt("result_flag");
                String serverrestid = jsonResponse.getString("restIds");

                msg.arg1 = result_flag;
                msg.obj = serverrestid;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return msg;
    }

    /**
     * 显示下拉菜单
     */
    private void showSpinWindow() {
        // Drops the type list under its label at the label's width; mSpinerPopWindow exists
        // because the editable form opens only after showExitGameAlert built it.
        Log.e("", "showSpinWindow");
        mSpinerPopWindow.setWidth(tableHouse.getWidth());
        mSpinerPopWindow.setOutsideTouchable(false);
        mSpinerPopWindow.showAsDropDown(tableHouse);
    }

    /**
     * 下拉菜单点击选择
     *
     * @param pos
     */
    private void setName(int pos) {
        // Shows the chosen type label and resets the arrow icon that the open click switched.
        if (pos >= 0 && pos <= nameList2.size()) {
            String value = nameList2.get(pos);
            tableHouse.setText(value);
            more.setBackgroundResource(R.drawable.cf_dr_do);
        }
    }

    /**
     * 显示下拉菜单
     */
    private void showSpinWindow2() {
        Log.e("", "showSpinWindow");
        // Status picker, shown the same way as the type picker.
        mSpinerPopWindow2.setWidth(tableStatus.getWidth());
        mSpinerPopWindow2.setOutsideTouchable(false);
        mSpinerPopWindow2.showAsDropDown(tableStatus);
    }

    /**
     * 下拉菜单点击选择
     *
     * @param pos
     */
    private void setName1(int pos) {
        // Shows the chosen status from nameList3, the table_statusfor array, and resets its arrow
        // icon.
        if (pos >= 0 && pos <= nameList3.size()) {
            String value = nameList3.get(pos);
            tableStatus.setText(value);
            moreStatus.setBackgroundResource(R.drawable.cf_dr_do);
        }
    }

    //将本地数据库中不存在的桌台插入
    private void insertSqlite() {
        // The list is copied on the calling thread so later clears of alllList cannot change the
        // rows the background job walks. Rows for which isExist returns true are skipped, so
        // changes to known tables reach the cache through updateByChange, updateStatus or
        // updateTable.
        final List<TableManage> rows = new ArrayList<TableManage>(alllList);
        execuotrs.execute(new Runnable() {
            @Override
            public void run() {

                if (rows.size() > 0) {
                    for (int i = 0; i < rows.size(); i++) {
                        if (!localDB.isExist(rows.get(i))) {
                            //插入数据库
                            localDB.inser(rows.get(i));
                        }
                    }
                }

            }
        });
    }

    //更新数据
    private void updateByChange(final String id, final String table_id, final String table_type, final String table_name, final String person_nums, final String status) {
        // Queued behind any pending request on the shared executor, so the database write stays
        // off the handler's thread.
        execuotrs.execute(new Runnable() {
            @Override
            public void run() {
                localDB.update(id, table_id, table_type, table_name, person_nums, status);
            }
        });
    }

    //更新删除数据
    private void updateStatus(final String id, final String status) {
        // Same queueing as updateByChange; stop results pass status "2".
        execuotrs.execute(new Runnable() {
            @Override
            public void run() {
                localDB.updateDelete(id, status);
            }
        });
    }

    //更新本地数据库中的桌台
    private void updateTable() {
        // Writes each row of a snapshot of alllList through updateTable on the worker thread.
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
     * Move dialog: lists idle tables as targets and, on confirm, moves the selected order to the
     * picked one. changeTable is cleared first so a target picked in an earlier dialog is not
     * reused. The dialog takes the screen's width and height through the activity window's
     * attributes.
     */
    private void showEmptyTable() {
        changeTable = null;
        tableEmptyDialog = new Dialog(getActivity(), R.style.CustomProgressDialog);
        tableEmptyDialog.setCanceledOnTouchOutside(true);
        tableEmptyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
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
        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = getActivity().getWindow().getAttributes();  //获取当前窗口的参数值
        p.height = d.getHeight();   //高度设置为屏幕的1.0
        p.width = d.getWidth();    //宽度设置为屏幕的1.0
        window.setAttributes(p);     //设置生效

        emptyGrid = (GridView) window.findViewById(R.id.empty_table);
        emptyGrid.setSelector(new ColorDrawable(0));
        Button cancel = (Button) window.findViewById(R.id.dialog_cancel);
        Button sure = (Button) window.findViewById(R.id.dialog_sure);

        if (NetWorkAvaliable.isNetworkAvailable(getActivity())) {
            // Online, the idle list comes back as CHANGE_DIALOGTABLE_FINISH; here the table type
            // passed is "".
            askByStatus(CHANGE_TABLE, "0", "");

        } else {
            dialogList.clear();
            // Offline, the cached idle hall tables fill the grid directly, with the same
            // empty-list handling as the online reply.
            getLocalListForDialog(rest_id, "0");
            adapterDialog = new TableManagementAdapter(getActivity(), dialogList);
            emptyGrid.setAdapter(adapterDialog);

            if (dialogList.size() == 0) {
                tableEmptyDialog.dismiss();
                ToastUtil.makeLongText(getActivity(),"没有空闲桌台");
            }
        }

        back = (Button) window.findViewById(R.id.tiao_zuo_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tableEmptyDialog.dismiss();
            }
        });

        emptyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the target's type and id; confirm sends both.
                adapterDialog.setSeclection(position);
                adapterDialog.notifyDataSetChanged();
                table_type = dialogList.get(position).getTable_type();
                changeTable = dialogList.get(position).getTable_id();
                Log.v("要更改的桌台", changeTable);
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving needs the network. GetReportRet.UpdateOrder runs on a new thread with the
                // order, the target table, "0", the target's type, the order type and the person
                // count, and its flag picks DOCHANGE or UNDOCHANGE.
                if (NetWorkAvaliable.isNetworkAvailable(getActivity())) {
                    if (changeTable != "" && changeTable != null) {
                        mydialog = new MyProgressDialog(getActivity(), "正在调桌");
                        mydialog.setCancelable(true);
                        mydialog.setCanceledOnTouchOutside(false);
                        mydialog.show();
                        new Thread() {
                            public void run() {
                                int flag = GetReportRet.UpdateOrder(order_id, changeTable, "0", table_type, order_type, personNum, rest_id, userid);
                                Message msg = Message.obtain();
                                if (flag == 0) {
                                    msg.what = DOCHANGE;
                                } else if (flag == -1) {
                                    msg.what = UNDOCHANGE;
                                }
                                handler.sendMessage(msg);
                            }
                        }.start();
                    } else {
                        ToastUtil.makeLongText(getActivity(),"请选择一个空闲桌台");
                    }
                } else {
                    ToastUtil.makeShortText(getActivity(),"离线状态，不支持调换桌台");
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
     * Sets the grid's click listener. The branches test application.table with separate ifs, so
     * each click runs only the branch for the current mode; every click first records the table id
     * and status the buttons check.
     */
    private void itemClick() {
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int index, long id) {

                kdTableNum = alllList.get(index).getTable_id();
                kdTableStatus = alllList.get(index).getStatus();
                // Management: opens the table dialog and remembers the index for its actions.
                if (application.table.equals("桌台管理")) {//删除修改
                    showExitGameAlert(alllList.get(index).getTable_id(), alllList.get(index).getStatus());
                    position = index;
                }
                // Picking mode: the chosen id is left in application.tableId and the activity
                // closes.
                if (application.table.equals("选择桌台")){
                    application.tableId = alllList.get(index).getTable_id();
                    getActivity().finish();
                }

                // Example: click idle table A, clickNum becomes 1 and A's order is fetched; click
                // A again under 选择桌台 and ordering opens; click idle B instead and B becomes the
                // selection. A stopped table on the first click is not selected, yet its order is
                // still fetched and clickNum stays 0.
                if (application.table.equals("分配桌台")) {
                    application.tableId = alllList.get(index).getTable_id();
                    if (clickNum < 1) {
                        //记录首次选中的桌号
                        same = new HashMap<String, Object>();
                        same.put("station", alllList.get(index).getTable_id());
                        if (alllList.get(index).getStatus().equals("0") || alllList.get(index).getStatus().equals("1")) {
                            adapter.setSeclection(index);
                            adapter.notifyDataSetChanged();
                            clickNum++;
                        }
                        getOrderidByTable getorder = new getOrderidByTable(handler, GET_ORDERID_BYTABLE, rest_id, application.tableId);
                        getorder.start();
                    }
                    else
                    {
                        // Under 开台 any second click opens booking, whichever table it hits.
                        if(titleName.equals("开台"))
                        {
                            if(kdTableNum!=null)
                            {
                                Intent i = new Intent();
                                i.putExtra("rest_id", rest_id);
                                i.putExtra("kaitai", "kaitai");
                                i.setClass(getActivity(), BookActivity1.class);
                                getActivity().startActivity(i);
                                getActivity().finish();
                            }
                            else
                            {
                                ToastUtil.makeShortText(getActivity(),"请选择桌台");
                            }
                        }
                        else if(titleName.equals("选择桌台")){
                            // clickNum returns to 0 before the comparison, so choosing a different
                            // occupied table leaves nothing counted and the next click starts
                            // over.
                            clickNum=0;
                            //这是相同第二次点击的。
                            if(same.get("station").equals(String.valueOf(application.tableId))){
                                Intent i = new Intent();
                                i.putExtra("rest_id", rest_id);
                                i.putExtra("tabtoast", "no");
                                if (kdTableStatus.equals("1")) {
                                    i.putExtra("order_id", order_id);
                                    i.putExtra("order_type", order_type + "");
                                    i.putExtra("table_num", table_number + "");
                                    i.putExtra("queue_num", queue_num + "");
                                    i.putExtra("customer_id", customer_id);
                                    i.putExtra("rest_name", rest_name);
                                }
                                i.setClass(getActivity(), OrderDishesActivity.class);
                                getActivity().startActivity(i);
                                getActivity().finish();
                            }
                            else {
                                same = new HashMap<String, Object>();
                                same.put("station", alllList.get(index).getTable_id());
                                if (alllList.get(index).getStatus().equals("0")) {
                                    adapter.setSeclection(index);
                                    adapter.notifyDataSetChanged();
                                    clickNum++;
                                }
                            }
                        }
                    }

                }
                // Quick checkout. With a known order, a click on the table held in same opens
                // payment, unless order_type is below 3, which asks for the order to go to the
                // kitchen first; a different table clears the order ids, is selected and has its
                // order looked up. Without an order a stopped table only gets a notice and any
                // other is selected and looked up. Example: click T5 with no order, the lookup
                // fills order_id, click T5 again to pay.
                if (application.table.equals("快速结账")) {
                    application.tableId = alllList.get(index).getTable_id();
                    isChangeTable = alllList.get(index).getTable_id();
                    Log.v("选择的桌台号是", isChangeTable);
                    if (NetWorkAvaliable.isNetworkAvailable(getActivity())) {
                    	System.out.println("-----"+order_id);
                        if (order_id != null && !order_id.equals("")&&!order_id.equals("null")) {
                            if (same.get("station").equals(String.valueOf(application.tableId))) {
                                Intent i = new Intent();
                                i.putExtra("order_id", order_id);
                                i.putExtra("rest_id", rest_id);
                                i.putExtra("order_type", order_type);
                                i.putExtra("customer_id", customer_id);
                                i.putExtra("table_num", isChangeTable);
                                i.putExtra("personNum", personNum);
                                i.putExtra("userid", userid);
                                if(Integer.parseInt(order_type)<3){
                                    ToastUtil.makeShortText(getActivity(),"请先入厨订单，点菜单");
                                }
                                else {
                                    i.setClass(getActivity(), PayOrderActivity.class);
                                    getActivity().startActivity(i);
                                    getActivity().finish();
                                }

                            } else {
                            	order_id="";
                            	jzOrderId="";
                                same.put("station", alllList.get(index).getTable_id());
                                    adapter.setSeclection(index);
                                    adapter.notifyDataSetChanged();
                                    mydialog = new MyProgressDialog(getActivity(), "获取桌台订单信息");
                                    mydialog.setCancelable(true);
                                    mydialog.setCanceledOnTouchOutside(false);
                                    mydialog.show();
                                    getOrderidByTable getorder = new getOrderidByTable(handler, GET_ORDERID_BYTABLE, rest_id, isChangeTable);
                                    getorder.start();
                            }
                        }
                        else {
                            if (alllList.get(index).getStatus().equals("2")) {
                            	ToastUtil.makeShortText(getActivity(),"当前桌台无订单");

                            }
                            else {
                            	same = new HashMap<String, Object>();
                                same.put("station", alllList.get(index).getTable_id());
                                adapter.setSeclection(index);
                                adapter.notifyDataSetChanged();
                                mydialog = new MyProgressDialog(getActivity(), "获取桌台订单信息");
                                mydialog.setCancelable(true);
                                mydialog.setCanceledOnTouchOutside(false);
                                mydialog.show();
                                getOrderidByTable getorder = new getOrderidByTable(handler, GET_ORDERID_BYTABLE, rest_id, isChangeTable);
                                getorder.start();
                            }
                        }
                    }
                    else{
                    	ToastUtil.makeShortText(getActivity(),"请检查网络连接");
                    }
                }
                if (application.table.equals("桌台分配")) {
                    if (alllList.get(index).getStatus().equals("0")) {
                        // For order type "0", dish ordering opens and the order is moved on a
                        // worker thread. Otherwise a worker thread moves it and posts message 1,
                        // which handles the result.
                        if( order_type.equals("0")){

                            application.tableId = alllList.get(index).getTable_id();
                            Intent i = new Intent();
                            i.putExtra("rest_id", rest_id);
                            i.putExtra("tabtoast", "no");
                            i.putExtra("order_id", order_id);
                            i.setClass(getActivity(), OrderDishesActivity.class);
                            getActivity().startActivity(i);

                            new Thread() {
                                @Override
                                public void run() {
                                    // The result is not checked on this path; ordering has already
                                    // opened.
                                    UpdateOrder(order_id, application.tableId, "0");
                                }
                            }.start();

                        }else {
                            application.tableId = alllList.get(index).getTable_id();

                            new Thread() {
                                @Override
                                public void run() {
                                    UpdateOrder(order_id, application.tableId, "0");
                                    // Posted after UpdateOrder returns on this same thread, so
                                    // case 1 reads a result_flag that is already set.
                                    Message msg = new Message();
                                    msg.what = 1;
                                    handler.sendMessage(msg);

                                }
                            }.start();
                        }

                    }else {
                        ToastUtil.makeShortText(getActivity(),"请选择空闲桌台");
                    }
                }
            }
        });
    }

    /*根据order_id获取后台的点菜列表，为退菜所用*/
    private List<DishesBean> bookList;
    /**
     * Dish text built by doGetDishesByOrderId2 and cut up by getDishes2. bookList, above, is
     * rebuilt by getDishes2 on a worker thread and read by the CUICAI_SKIP and TUICAI_SKIP cases;
     * it stays null until the first fetch.
     */
    private String disheselect2;

    /**
     * Parses ";"-separated entries "id,num,name,price". As built by doGetDishesByOrderId2 the text
     * ends in "null", and cutting at the first "null" drops it: "7,2,Y,8.5;5,1,X,12.0;null" yields
     * two dishes. Icon, discount price, big type and type id come from the first matching dish in
     * the local dish store. A null value gives an empty bookList.
     */
    private List<DishesBean> getDishes2(List<DishesBean> lists,
                                        String value) {
        bookList = new ArrayList<DishesBean>();
        if (value != null) {
            int indexOf = value.indexOf("null");
            Log.i("disheselect2",
                    disheselect2 + "");
            //给value赋值为去掉null之后的value值
            value = value.substring(0, indexOf);
            Log.i("indexOf", indexOf + "");
            String[] dishes = value.split(";");
            for (int i=0; i<dishes.length; i++) {
                String[] dishinfo = dishes[i].split(",");
                DishesBean book = new DishesBean();
                DishesDao dishesdao = new DishesDao();
                List<DishesBean> dishesByIdOrName = dishesdao.getDishesByIdOrName
                        (getActivity(), dishinfo[0], -1, Integer.parseInt(rest_id));
                book.setId(Integer.parseInt(dishinfo[0]));
                book.setNum(Integer.parseInt(dishinfo[1]));
                book.setName(dishinfo[2]);
                book.setPrice(Float.parseFloat(dishinfo[3]));
                book.setRes_id(Integer.parseInt(rest_id));
                book.setDish_icon(dishesByIdOrName.get(0).getDish_icon());
                book.setDiscount_price(dishesByIdOrName.get(0).getDiscount_price());
                book.setDish_btype(dishesByIdOrName.get(0).getDish_btype());
                book.setTypeid(dishesByIdOrName.get(0).getTypeid());
                bookList.add(book);
            }
        }
        return bookList;
    }
    /**
     * Blocking fetch, called from the button threads. Each item's dishes text is put in front of
     * what came before, so items end in reverse order with "null" last; after parsing,
     * currentSelect is posted. A null reply or any exception posts nothing, so the press has no
     * visible result.
     */
    protected void doGetDishesByOrderId2(String order_id) {

        ActionService service = ActionService.getService();

        try {
            String ret = service.getDishesByOrderId(order_id);

            if (ret != null) {

                JSONObject jsonResult = new JSONObject(ret);
                JSONObject jsonResponse = jsonResult.getJSONObject("Response");
                JSONArray can_dishesorder_list = jsonResponse.getJSONArray("can_dishesorder_list");
                disheselect2 = null;

                for (int i = 0; i < can_dishesorder_list.length(); i++) {

                    JSONObject jsonItem = can_dishesorder_list.getJSONObject(i);

                    disheselect2 = jsonItem.getString("dishes")+";"+disheselect2;
                }
                getDishes2(bookList,disheselect2);
                Message msg = handler.obtainMessage(currentSelect);
                handler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sorts alllList in place by TableManage's natural order and returns the same list;
     * Arrays.sort on objects is stable, so equal rows keep their order. TableManage must implement
     * Comparable, or the sort throws ClassCastException.
     */
    public List<TableManage> getList() {

        TableManage[] tableManages = new TableManage[alllList.size()];

        for (int i = 0; i < alllList.size(); i++) {
            tableManages[i] = alllList.get(i);
        }
        Arrays.sort(tableManages);
        alllList.clear();
        for (int i = 0; i < tableManages.length; i++) {
            alllList.add(tableManages[i]);
        }
        return alllList;
    }

}
