/*
 * Shows a restaurant's tables in a pull-to-refresh grid and, depending on the mode held in
 * application.table and the activity's "title" extra, lets the user manage a table, pick one for
 * an order, open a table, move an order to another table, check out, or hurry or return dishes.
 * Online, askByStatus queues TableManageThread on a one-thread executor and passes it handler; the
 * handler cases refill alllList, sort it with getList, rebuild the adapter and copy rows into the
 * local table_manage cache. Offline, the getLocal* methods read that cache directly into alllList.
 * Click listeners and handler cases share alllList, position, kdTableNum, TABLE_STATUS and the
 * current order fields. onViewCreated must run first, and a grid tap must set those fields before
 * the action buttons can act.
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
import android.view.View.OnClickListener;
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
import java.util.LinkedList;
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
import service.jujutec.jucanbao.activity.pulltorefreshgridview.PullToRefreshGridView;
import service.jujutec.jucanbao.adapter.TableManagementAdapter;
import service.jujutec.jucanbao.base.MyProgressDialog;
import service.jujutec.jucanbao.bean.CanOrderByTable;
import service.jujutec.jucanbao.bean.ResultFlag;
import service.jujutec.jucanbao.bean.TableManage;
import service.jujutec.jucanbao.daobean.CanOrder;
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
import service.jujutec.jucanbao.tablemanager.thread.TableManageThread;
import service.jujutec.jucanbao.tablemanager.thread.getOrderidByTable;
import service.jujutec.jucanbao.util.LogUtil;
import service.jujutec.jucanbao.util.OrderUtils;
import service.jujutec.jucanbao.zxing.view.AbstractSpinerAdapter;
import service.jujutec.jucanbao.zxing.view.SpinerPopWindow;

/**
 * Most state lives in fields shared between click listeners, worker threads and the handler.
 * Worker threads write currentSelect, disheselect2 and bookList, and the handler reads them after
 * the posted message arrives.
 */
public class AllFragment extends Fragment {
    /**
     * Option lists for the three spinner popups of the edit dialog. nameList2 holds the table_type
     * array and feeds the location popup. nameList3 and nameListfor are both filled from
     * table_statusfor and feed the two status popups. setName, setName1 and setName2 read them by
     * the index the popup reports.
     */
    private List<String> nameList2 = new ArrayList<String>();
    private List<String> nameList3 = new ArrayList<String>();
    private List<String> nameListfor = new ArrayList<String>();
    /**
     * These popups are built only in the edit branch of showAlert, just before
     * showExitGameAlert2(1) opens, so showSpinWindow, showSpinWindow2 and showSpinWindow3 can only
     * run after that path has created them.
     */
    private SpinerPopWindow mSpinerPopWindow;
    private SpinerPopWindow mSpinerPopWindow2;
    private SpinerPopWindow mSpinerPopWindow3;
    /**
     * Rows shown in the main grid. The handler cases and the getLocal* methods clear and refill it
     * in place, getList sorts it in place, and position and every grid index refer into it.
     */
    private List<TableManage> alllList = new ArrayList<TableManage>();
    /**
     * Idle tables shown in the change-table dialog. It is kept apart from alllList, so the main
     * grid keeps its rows while the dialog is open.
     */
    private List<TableManage> dialogList = new ArrayList<TableManage>();
    private PullToRefreshGridView mGrid;
    private LinkedList<String> mListItems;
    /**
     * Rebuilt around alllList after most loads. It stays null until the first load, which is why
     * textWatcher checks it before notifying.
     */
    private TableManagementAdapter adapter;
    private TableManagementAdapter adapterDialog;
    private SharedPreferences sharedata;
    /**
     * Opened in onCreateView, so it exists before onViewCreated needs it for offline loads.
     */
    public LocalCache localDB;
    private static final String TAG = "dbg" + AllFragment.class.getClass().getName();
    private String user;
    private String userid;
    private String rest_id;
    /**
     * One-entry map whose "station" key holds the table id of the last selected table. itemClick
     * compares it with application.tableId to tell a second tap on the same table from a tap on a
     * new one.
     */
    private HashMap<String, Object> same;
    /**
     * Reply of a table update thread. The handler reads only element 0, its result flag and its
     * message.
     */
    private List<ResultFlag> result = new ArrayList<ResultFlag>();
    private List<CanOrderByTable> orderList = new ArrayList<CanOrderByTable>();
    private String customer_id;
    private String order_type;
    private String order_id;
    /**
     * Tap counter for the 分配桌台 mode. At 0 the next tap selects a table; at 1 or more the next tap
     * acts on the selection.
     */
    private int clickNum;
    /**
     * Index into alllList of the table whose menu is open. itemClick sets it only in the 桌台管理
     * mode, and the dialogs, CHANGETABLE_FINISH and DELETE_FINISH read it.
     */
    private int position;
    private Dialog dlg;
    private EditText tableName;
    private EditText tableNumb;
    private EditText tablePeopleNumb;
    private TextView tableHouse;
    private ImageView more;
    private ImageView moreStatus;
    private TextView tabStatus;
    /**
     * Codes sent with a table update. Going by the labels used in showExitGameAlert2, type "0" is
     * 包间, "1" is 大厅 and "2" is 其他; status "0" is 空闲, "1" is 占用 and "2" is 停用.
     */
    private String chang_type;
    private String chang_status;
    /**
     * Status filter of the current tab: "" for all tables, or "0", "1" or "2". The refresh
     * listener and the update replies use it to repeat the matching request. For the 选择桌台 title
     * the handler also uses it to mark which step of the two-step load it is on.
     */
    String TABLE_STATUS = "";
    private String table_name;
    private String table_people;
    private String table_number;
    /**
     * Used only by getLocalCache. The other queries open and close their own local cursors.
     */
    private Cursor cursor;
    private String rest_name;
    private String titleName;
    private Button back;
    private GridView emptyGrid;
    /**
     * Id of the free table picked in the change dialog. showEmptyTable resets it to null each time
     * the dialog opens, so a pick from an earlier dialog cannot carry over.
     */
    private String changeTable;
    private Dialog tableEmptyDialog;
    /**
     * Intent flags that decide what handler case 1 does after an order has been given a table:
     * return a result to the caller, open OrderConfirm, or both.
     */
    private boolean for_submit;
    private boolean for_confirm;
    /**
     * Last result flag parsed by UpdateOrder. It starts at 0, and handler case 1 treats 0 as
     * success.
     */
    private int result_flag;
    private Dialog dlg1;
    /**
     * Type of the free table picked in the change dialog. It is passed on to the order update when
     * the move is confirmed.
     */
    private String table_type;
    private RadioGroup radioGroup1;
    private RadioButton radio01, radio02, radio03, radio04;
    private Button diancai;
    private LinearLayout extra_layout;
    /**
     * Dish records of the selected order joined by ";". doGetDishesByOrderId2 builds it and
     * getDishes2 parses it.
     */
    private String disheselect2;
    private LinearLayout kuaijie_layout;
    private Button kaitai;
    private Button tiaozhuo;
    private Button jiezhang;
    /**
     * personNum, remark and jzOrderId are filled by the ORDERID_GET handler case from the order
     * found on the selected table.
     */
    private String personNum;
    private ArrayList<CanOrder> canOrderList;
    private String remark;
    private String jzOrderId;
    private Button cuicai;
    private Button tuicai;
    private EditText search;
    private MyProgressDialog mydialog;
    /**
     * Each code serves both as the request code given to a worker thread and as a Message.what
     * value in handler. The ASK_ codes do nothing in handler; the replies carry the other codes.
     */
    public static final int ASK_FOR_ALL_TABLEMANAGE = 10001;//获取餐台
    public static final int GET_ALL_TABLEMANAGE = 10002;
    public static final int ASK_FOR_REFRESH = 10003;//下拉刷新
    public static final int REFRESH_FINISH = 10004;
    public static final int ASK_FOR_SEARCH = 10007;//搜索
    public static final int SEARCH_FINISH = 10008;
    public static final int ASK_FOR_ALL_EMPTYTABLE = 10009; //询问餐台信息
    public static final int GET_ALL_EMPTYTABLE = 10010; //获取餐台信息
    public static final int ASK_FOR_ALL_USING = 10011; //询问餐台信息
    public static final int GET_ALL_USING = 10012; //获取餐台信息
    public static final int ASK_FOR_ALL_STOP = 10013; //询问餐台信息
    public static final int GET_ALL_STOP = 10014; //获取餐台信息
    public static final int ASK_FOR_CHANGETABLE = 10015;
    public static final int CHANGETABLE_FINISH = 10016;
    public static final int ASK_FOR_DELETE = 10017;
    public static final int DELETE_FINISH = 10018;
    public static final int GET_ORDERID_BYTABLE = 10019;
    public static final int ORDERID_GET = 10020;
    public static final int CHANGE_TABLE = 10021;
    public static final int CHANGE_DIALOGTABLE_FINISH = 10022;
    public static final int DOCHANGE = 10023;
    public static final int CUICAI_SKIP = 10024;//催菜
    public static final int TUICAI_SKIP = 10025;//退菜
    public static final int ASK_FOR_ALL_USING_AND_EMPTY = 10029;//以获取占用，空闲桌台情况下，更新列表
    public static final int DOCHANGE_1 = 10030;  //调桌后的逻辑
    public static final int DOCHANGE_2 = 10031;
    public static final int UNDOCHANGE = 10099;
    /**
     * Static, so every instance of this fragment shares it. With a single thread, table requests
     * and cache writes run one at a time in the order they were submitted; for example, a cache
     * update queued before a reload request finishes before that reload starts.
     */
    private static ExecutorService execuotrs = Executors.newFixedThreadPool(1);
    /**
     * Filters the grid against the local cache on every text change. The query appends to
     * alllList, so the list is cleared first; otherwise matches would pile up on top of the rows
     * already shown.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            alllList.clear();
            getLocalCache(search.getText().toString(), rest_id);
            // 通知数据更新
            if (adapter != null) {
                // The adapter was built around alllList, so notifying it makes the grid show the
                // filtered rows.
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * Shared service used by the table-move threads in the DOCHANGE and DOCHANGE_1 cases.
     */
    public ActionService service_2 = ActionService.getService();
    /**
     * Set on the worker thread just before the dish fetch. doGetDishesByOrderId2 posts it as the
     * message code, which routes the reply to CUICAI_SKIP or TUICAI_SKIP.
     */
    public int currentSelect = -1;//当前操作

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created here rather than in onViewCreated because the offline branch there reads the
        // cache straight away.
        localDB = new LocalCache(getActivity());
        setUserVisibleHint(false);
        View content = inflater.inflate(R.layout.fragment_container, container, false);
        return content;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The "user" preferences supply the login and restaurant. rest_id may be missing; the
        // block further down recovers it from the server.
        sharedata = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        user = sharedata.getString("username", null);
        userid = sharedata.getString("userid", null);
        rest_id = sharedata.getString("rest_id", null);
        // Order and table context passed by the launching activity. titleName is compared with
        // equals in the 分配桌台 and 快速结账 branches and in REFRESH_FINISH, so in those modes the
        // "title" extra has to be present.
        titleName = getActivity().getIntent().getStringExtra("title");
        order_id = getActivity().getIntent().getStringExtra("order_id");
        customer_id = getActivity().getIntent().getStringExtra("customer_id");
        table_number = getActivity().getIntent().getStringExtra("table_num");
        order_type = getActivity().getIntent().getStringExtra("order_type");
        // The key is read as "befor_submit", so the sending side has to use that same spelling.
        for_submit = getActivity().getIntent().getBooleanExtra("befor_submit", false);
        for_confirm = getActivity().getIntent().getBooleanExtra("for_confirm", false);
        mGrid = (PullToRefreshGridView) view.findViewById(R.id.my_l_gift);
        search = (EditText) view.findViewById(R.id.table_edit_search);
        radioGroup1 = (RadioGroup) view.findViewById(R.id.radioGroup2);
        radio01 = (RadioButton) view.findViewById(R.id.radio01);
        radio02 = (RadioButton) view.findViewById(R.id.radio02);
        radio03 = (RadioButton) view.findViewById(R.id.radio03);
        radio04 = (RadioButton) view.findViewById(R.id.radio04);
        extra_layout = (LinearLayout) view.findViewById(R.id.fragment_extra_layout);
        diancai = (Button) view.findViewById(R.id.fragment_diancai);
        kaitai = (Button) view.findViewById(R.id.fragment_kaitai);
        kuaijie_layout = (LinearLayout) view.findViewById(R.id.fragment_kuaijie_layout);
        tiaozhuo = (Button) view.findViewById(R.id.fragment_tiaozhuo);
        jiezhang = (Button) view.findViewById(R.id.fragment_jiezhang);
        canOrderList = new ArrayList<CanOrder>();
        cuicai_tuicai_layout = (LinearLayout) view.findViewById(R.id.fragment_cuicai_tuicai_layout);
        cuicai = (Button) view.findViewById(R.id.fragment_cuicai);
        tuicai = (Button) view.findViewById(R.id.fragment_tuicai);

        // 分配桌台 mode: shows the order/open-table buttons and hides the status tabs. The title picks
        // which button stays: 开台 keeps the open-table button, relabelled "下一步", and 选择桌台 keeps the
        // order button.
        if (application.table.equals("分配桌台")) {
            extra_layout.setVisibility(View.VISIBLE);
            radioGroup1.setVisibility(View.GONE);
            if (titleName.equals("开台")) {
                diancai.setVisibility(View.GONE);
                kaitai.setText("下一步");
            } else if (titleName.equals("选择桌台")) {
                kaitai.setVisibility(View.GONE);
            }
            radioGroup1.setClickable(false);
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
        // Hurry-dish button. It needs a table tapped first, since kdTableNum is set only in
        // itemClick. The dish fetch is a blocking service call, so it runs on a new thread, and
        // its reply reaches the handler as CUICAI_SKIP.
        cuicai.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kdTableNum != null) {
                    Log.i("dbg", "userid:" + userid + "user:" + user + "rest_id:" + rest_id + "order_id:" + order_id + "table_number:");
                    Log.i(TAG, "类型： " + order_type);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Set before the fetch because doGetDishesByOrderId2 posts
                            // currentSelect as the message code. order_id is the one that
                            // ORDERID_GET stored for the tapped table.
                            currentSelect = CUICAI_SKIP;
                            doGetDishesByOrderId2(order_id);
                        }
                    }).start();

                } else {
                    ToastUtil.makeShortText(getActivity(), "请选择桌台");
                }
            }
        });
        // Same flow as the hurry button, with TUICAI_SKIP routing the reply to the return-dish
        // screen.
        tuicai.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kdTableNum != null) {
                    Log.i("dbg", "userid:" + userid + "user:" + user + "rest_id:" + rest_id + "order_id:" + order_id + "table_number:");
                    Log.i(TAG, "类型： " + order_type);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            currentSelect = TUICAI_SKIP;
                            doGetDishesByOrderId2(order_id);
                        }
                    }).start();

                } else {
                    ToastUtil.makeShortText(getActivity(), "请选择桌台");
                }
            }
        });
        // Opens the ordering screen for the tapped table and closes this activity. For an occupied
        // table (status "1") it also passes the existing order's id, type, table, queue number,
        // customer and restaurant name so dishes go to that order; an idle table gets only rest_id
        // and tabtoast.
        diancai.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kdTableNum != null) {
                    Intent i = new Intent();
                    i.putExtra("rest_id", rest_id);
                    i.putExtra("tabtoast", "no");
                    if (kdTableStatus.equals("1")) {
                        i.putExtra("order_id", order_id);
                        Log.i("TAG", "快速点菜:order_id:" + order_id);
                        i.putExtra("order_type", order_type + "");
                        Log.i("TAG", "快速点菜：order_type:" + order_type);
                        i.putExtra("table_num", table_number + "");
                        Log.i("TAG", "快速点菜：table_number");
                        i.putExtra("queue_num", queue_num + "");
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

        // Open-table button: passes the restaurant and a "kaitai" marker to BookActivity1, with
        // table_num taken from isChangeTable, then finishes this activity.
        kaitai.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kdTableNum != null) {
                    Intent i = new Intent();
                    i.putExtra("rest_id", rest_id);
                    i.putExtra("kaitai", "kaitai");
                    i.putExtra("table_num",isChangeTable);
                    i.setClass(getActivity(), BookActivity1.class);
                    getActivity().startActivity(i);
                    getActivity().finish();
                } else {
                    ToastUtil.makeShortText(getActivity(), "请选择桌台");
                }

            }
        });
        // Change-table button: needs a tapped table, then opens the dialog of free tables.
        tiaozhuo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (kdTableNum != null) {
                    showEmptyTable();
                } else {
                    ToastUtil.makeShortText(getActivity(), "请选择桌台");
                }
            }
        });

        // Checkout button. It needs jzOrderId, which ORDERID_GET sets from the tapped table's
        // order. An order_type below 3 only shows a toast asking for the order to be sent to the
        // kitchen first; for example "2" gives the toast and "3" opens PayOrderPreActivity with
        // the order details.
        jiezhang.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (jzOrderId != null && !jzOrderId.equals("")) {
                    Intent i = new Intent();
                    i.putExtra("order_id", jzOrderId);
                    i.putExtra("rest_id", rest_id);
                    i.putExtra("order_type", order_type);
                    i.putExtra("customer_id", customer_id);
                    i.putExtra("table_num",isChangeTable);
                    i.putExtra("personNum", personNum);
                    i.putExtra("userid", userid);
                    i.putExtra("remark", remark);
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
        // When no restaurant is stored, asks the server which restaurants this user manages. The
        // first id of the comma-separated reply is saved, for example "12,15" gives "12", so later
        // launches read it from preferences. If the call fails, msg.obj is null and nothing is
        // saved.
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
        // Online, each mode queues a request and the grid is filled later by the handler. Offline,
        // the matching cache query fills alllList at once and the adapter is built right here.
        if (NetWorkAvaliable.isNetworkAvailable(getActivity())) {
            if (application.table.equals("分配桌台")) {
                mydialog = new MyProgressDialog(getActivity(), "获取桌台....");
                mydialog.setCancelable(true);
                mydialog.setCanceledOnTouchOutside(false);
                mydialog.show();
                // 开台 asks for idle tables only. 选择桌台 starts the two-step load that first fetches
                // idle tables and then occupied ones.
                if (titleName.equals("开台")) {
                    askByStatus(ASK_FOR_ALL_EMPTYTABLE, 0 + "");
                } else if (titleName.equals("选择桌台")) {
                    askByStatus(ASK_FOR_ALL_USING_AND_EMPTY, 0 + "");
                }
                // Setting TABLE_STATUS after queuing is enough: the reply is handled on this same
                // looper only after onViewCreated returns, so the handler always reads "0" here.
                TABLE_STATUS = "0";
                radio01.setChecked(true);
            } else if (application.table.equals("桌台分配")) {
                mydialog = new MyProgressDialog(getActivity(), "获取桌台....");
                mydialog.setCancelable(true);
                mydialog.setCanceledOnTouchOutside(false);
                mydialog.show();
                askByStatus(ASK_FOR_ALL_EMPTYTABLE, 0 + "");
                TABLE_STATUS = "0";
                radio01.setChecked(true);
            } else if (application.table.equals("快速结账")) {
                mydialog = new MyProgressDialog(getActivity(), "获取桌台....");
                mydialog.setCancelable(true);
                mydialog.setCanceledOnTouchOutside(false);
                mydialog.show();
                // Fetches occupied tables (status "1") under the ASK_FOR_ALL_EMPTYTABLE code, so
                // the reply is shown the same way as the idle-table list.
                askByStatus(ASK_FOR_ALL_EMPTYTABLE, 1 + "");
                TABLE_STATUS = "1";
                radio02.setChecked(true);
            } else {
                // Any other mode, such as 桌台管理, loads every table: the status filter is left
                // empty.
                alllList.clear();
                mydialog = new MyProgressDialog(getActivity(), "更新列表......");
                mydialog.setCancelable(true);
                mydialog.setCanceledOnTouchOutside(false);
                mydialog.show();
                TableManageThread table = new TableManageThread(handler, ASK_FOR_ALL_TABLEMANAGE, "", "", rest_id);
                execuotrs.execute(table);
            }
        } else {
            /**本地缓存获取数据*/
            if (application.table.equals("分配桌台")) {
                alllList.clear();
                if (titleName.equals("开台")) {
                    getLocalListByStatus(rest_id, "0");
                } else if (titleName.equals("选择桌台")) {
                    // The two-status overload returns idle and occupied tables together, which is
                    // the same set the online two-step load builds.
                    getLocalListByStatus(rest_id, "0", "1");
                }
                TABLE_STATUS = "0";
                radio01.setChecked(true);

            } else if (application.table.equals("桌台分配")) {
                alllList.clear();
                getLocalListByStatus(rest_id, "0");
                TABLE_STATUS = "0";
                radio01.setChecked(true);
            } else if (application.table.equals("快速结账")) {
                alllList.clear();
                getLocalListByStatus(rest_id, "1");
                TABLE_STATUS = "1";
                radio02.setChecked(true);
            } else {
                alllList.clear();
                getLocalList(rest_id);
            }
            // The cache rows come back unsorted, so they are sorted here the same way the online
            // replies are.
            getList();
            adapter = new TableManagementAdapter(getActivity(), alllList);
            mGrid.setAdapter(adapter);

        }
        search.addTextChangedListener(this.textWatcher);
        search.setOnEditorActionListener(new EditText.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard, because textWatcher has already filtered
                // the grid. An empty box also shows a toast. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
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
        // Labels for pulling down, which refreshes. The pull-up labels all say "沒有更多了", since a
        // pull up loads nothing more.
        ILoadingLayout startLabels = mGrid
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("松手刷新");// 下来达到一定距离时，显示的提示

        // 设置上拉文本
        ILoadingLayout endLabels = mGrid
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("沒有更多了");
        endLabels.setRefreshingLabel("沒有更多了...");
        endLabels.setReleaseLabel("沒有更多了");
        //刷新
        mGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // Records the time of this refresh, with date and time abbreviated, as the "last
                // updated" label.
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 显示最后更新的时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Every branch sends the same request with the current tab's status; the table-
                // selection title restarts its two-step load from "0". TABLE_STATUS
                // only ever takes these four values in this class.
                if (NetWorkAvaliable.isNetworkAvailable(getActivity())) {
                    LogUtil.printContent(getActivity(), "状态：" + TABLE_STATUS);
                    if (TABLE_STATUS.equals("")) {
                        askByStatus(ASK_FOR_REFRESH, TABLE_STATUS);
                    } else if (TABLE_STATUS.equals("0")) {
                        askByStatus(ASK_FOR_REFRESH, TABLE_STATUS);
                    } else if (TABLE_STATUS.equals("1")) {
                        if ("选择桌台".equals(titleName)) {
                            TABLE_STATUS = "0";
                        }
                        askByStatus(ASK_FOR_REFRESH, TABLE_STATUS);
                    } else if (TABLE_STATUS.equals("2")) {
                        askByStatus(ASK_FOR_REFRESH, TABLE_STATUS);
                    }
                } else {
                    ToastUtil.makeShortText(getActivity(), "请连接网络...");
                    // Offline no reply will arrive, so the refresh spinner is stopped here;
                    // otherwise it would keep spinning.
                    mGrid.onRefreshComplete();
                }

            }

        });

        // Status tabs. Online, each tab queues its request and records its filter in TABLE_STATUS
        // for later refreshes. Offline, it reloads from the cache and replaces the adapter
        // straight away.
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == radio01.getId()) {
                    if (NetWorkAvaliable.isNetworkAvailable(getActivity())) {
                        askByStatus(ASK_FOR_ALL_EMPTYTABLE, 0 + "");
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
                        askByStatus(ASK_FOR_ALL_USING, 1 + "");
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
                        askByStatus(ASK_FOR_ALL_STOP, 2 + "");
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
                        // The "all" tab sends an empty status filter.
                        askByStatus(ASK_FOR_ALL_TABLEMANAGE, "");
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


        // Installs the grid tap handler. Several handler cases install it again after reloading.
        itemClick();
    }

    /**
     * Fetches one page of the restaurant's orders, 10 per page, through a blocking service call.
     * With req_no 0 the list is cleared first, so page 0 replaces the list and later pages add to
     * it. Any missing key or bad number throws, ends the loop and keeps the orders added so far.
     */
    protected void doGetRestOrderInfo(String res_id, String order_type, int page_no, int req_no) {

        ActionService service1 = ActionService.getService();

        if (req_no == 0) {
            canOrderList.clear();
        }
        try {
            String ret = service1.getManageRestOrder(res_id, order_type, page_no, 10);
            Log.v("ret", ret);
            if (ret != null) {

                JSONObject result = new JSONObject(ret);
                JSONObject response = result.getJSONObject("Response");

                JSONArray can_dishesorder_list = response.getJSONArray("can_order_list");
                for (int i = 0; i < can_dishesorder_list.length(); i++) {
                    CanOrder order = new CanOrder();
                    JSONObject jsonItem = can_dishesorder_list.getJSONObject(i);
                    order.setOrder_id(jsonItem.getString("id"));
                    order.setRes_id(jsonItem.getString("res_id"));
                    order.setUser_id(jsonItem.getString("user_id"));
                    order.setRes_name(jsonItem.getString("res_name"));
                    order.setOrder_time(jsonItem.getString("order_time"));
                    order.setCheck_time(jsonItem.getString("check_time"));
                    order.setUpdatetime(jsonItem.getString("update_time"));
                    String my_person_num = jsonItem.getString("person_num");
                    // person_num arrives as a string; a value that is not a number throws here and
                    // ends the parsing.
                    order.setPerson_num(Integer.parseInt(my_person_num));
                    order.setTable_type(jsonItem.getString("table_type"));
                    order.setTelephone(jsonItem.getString("telephone"));
                    order.setContact(jsonItem.getString("contact"));
                    order.setRemark(jsonItem.getString("remark"));
                    String my_order_type = jsonItem.getString("order_type");
                    order.setOrder_type(my_order_type);
                    String my_check_type = jsonItem.getString("check_type");
                    order.setCheck_type(my_check_type);
                    String my_table_type = jsonItem.getString("table_type");
                    order.setTable_type(my_table_type);
                    order.setTable_num(jsonItem.getString("table_num"));
                    order.setQueue_num(jsonItem.getString("queue_num"));
                    canOrderList.add(order);
                    Log.i("dbg", "桌号：" + order.getTable_num());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds to alllList every cached table of the restaurant whose id or name contains the input,
     * using LIKE with % on both sides. For example "3" matches table_id "13" and the name "A3",
     * and an empty input matches every table. The caller clears the list first.
     */
    public void getLocalCache(String input, String rest_id) {
        SQLiteDatabase db = localDB.getReadableDatabase();
        cursor = db.rawQuery(
                "select * from table_manage where res_id=? and (table_id like ? or table_name like ?) ",
                new String[]{rest_id, "%" + input + "%", "%" + input + "%"});
        // moveToFirst is false for an empty result, so no row is added and the list stays as the
        // caller left it.
        if (cursor.moveToFirst()) {
            do {
                TableManage tableManage = new TableManage();
                tableManage.setId(cursor.getString(cursor
                        .getColumnIndex("id")));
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

    /**
     * Blocking fetch of the dishes of an order. Each entry's "dishes" string plus ";" is put in
     * front of what was collected, so entries "a" and "b" give "b;a;". getDishes2 then parses the
     * result into bookList, and the message coded currentSelect is posted. If the reply is null or
     * anything throws, no message is sent and the screen does not change.
     */
    protected void doGetDishesByOrderId2(String order_id) {

        ActionService service1 = ActionService.getService();
        try {
            String ret = service1.getDishesByOrderId(order_id);

            if (ret != null) {

                JSONObject result = new JSONObject(ret);
                JSONObject response = result.getJSONObject("Response");

                JSONArray can_dishesorder_list = response.getJSONArray("can_dishesorder_list");
                disheselect2 = "";
                for (int i = 0; i < can_dishesorder_list.length(); i++) {
                    JSONObject jsonItem = can_dishesorder_list.getJSONObject(i);
                    disheselect2 = (jsonItem.getString("dishes") + ";") + disheselect2;
                }
                // getDishes2 stores its result in the bookList field itself; the returned value is
                // not used.
                getDishes2(bookList, disheselect2);
                Message msg = handler.obtainMessage(currentSelect);
                handler.sendMessage(msg);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Parses "id,count,name,price,..." records separated by ";" into bookList. Each record needs
     * at least five comma fields, since the log reads index 4. The dish is also looked up in the
     * local dish table by id to copy its icon, discount price and types, so a dish missing locally
     * throws. For example "12,2,Rice,3.5,x;" gives id 12, count 2, name Rice and price 3.5. The
     * lists argument is not read.
     */
    private List<DishesBean> getDishes2(List<DishesBean> lists, String value) {
        // A new list on every call, so bookList holds only this order's dishes.
        bookList = new ArrayList<DishesBean>();
        if (value != null && value.length() > 0) {
            // Index of the last character; the substring below drops the trailing ";" so split
            // gives no empty last record.
            int indexOf = value.length() - 1;
            Log.i("disheselect2", disheselect2 + "");
            String s = value.substring(0, indexOf);
            Log.i("indexOf", indexOf + "");
            String[] dishes = s.split(";");
            for (int dishIndex = 0; dishIndex < dishes.length; dishIndex++) {
                String[] dishinfo = dishes[dishIndex].split(",");
                DishesBean book = new DishesBean();
                Log.i(TAG, "菜品：" + dishIndex + dishinfo[0] + dishinfo[1] + dishinfo[2] + dishinfo[3] + dishinfo[4]);
                DishesDao dishesdao = new DishesDao();
                List<DishesBean> dishesByIdOrName = dishesdao.getDishesByIdOrName(getActivity(), dishinfo[0], -1, Integer.parseInt(rest_id));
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
     * Counts cached rows of this restaurant with the given table number, and leaves the id of the
     * last such row in the id field. The edit dialog uses both: 0 means the number is free, and 1
     * with the table's own id means the number is unchanged. The TableManage built for each row is
     * used only to read that id.
     */
    public int getLocalCacheNoList(String table_id) {
        SQLiteDatabase db = localDB.getReadableDatabase();
        String sql = "select * from table_manage where res_id = " + rest_id + " AND table_id = ?;";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(table_id)});
        int size = cursor.getCount();
        if (cursor.moveToFirst()) {
            do {
                TableManage tableManage = new TableManage();
                tableManage.setId(cursor.getString(cursor
                        .getColumnIndex("id")));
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
        return size;
    }

    /**
     * Adds every cached table of the restaurant to alllList without clearing it, returns the row
     * count, and leaves the last row's id in the id field.
     */
    public int getLocalList(String res_id) {
        SQLiteDatabase db = localDB.getReadableDatabase();
        String sql = "select * from table_manage where res_id = " + res_id + ";";
        Cursor cursor = db.rawQuery(sql, null);
        int size = cursor.getCount();
        if (cursor.moveToFirst()) {
            do {
                TableManage tableManage = new TableManage();
                tableManage.setId(cursor.getString(cursor
                        .getColumnIndex("id")));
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
        return size;
    }

    /**
     * Like getLocalList, but keeps only rows with the given status code, for example "1" for
     * occupied tables.
     */
    public int getLocalListByStatus(String res_id, String status) {
        SQLiteDatabase db = localDB.getReadableDatabase();
        String sql = "select * from table_manage where res_id = " + res_id + " AND status = " + status + ";";
        Cursor cursor = db.rawQuery(sql, null);
        int size = cursor.getCount();
        if (cursor.moveToFirst()) {
            do {
                TableManage tableManage = new TableManage();
                tableManage.setId(cursor.getString(cursor
                        .getColumnIndex("id")));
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
        return size;
    }

    /**
     * Keeps rows with either status. The 选择桌台 title calls it with "0" and "1" to show idle and
     * occupied tables together offline.
     */
    public int getLocalListByStatus(String res_id, String empty, String using) {
        SQLiteDatabase db = localDB.getReadableDatabase();
        String sql = "select * from table_manage where res_id = " + res_id + " AND (status = " + empty + " or status =" + using + ");";
        Cursor cursor = db.rawQuery(sql, null);
        int size = cursor.getCount();
        if (cursor.moveToFirst()) {
            do {
                TableManage tableManage = new TableManage();
                tableManage.setId(cursor.getString(cursor
                        .getColumnIndex("id")));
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
        return size;
    }

    /**
     * Same query as the one-status getLocalListByStatus, but it fills dialogList for the
     * change-table dialog and leaves alllList alone.
     */
    public int getLocalListForDialog(String res_id, String status) {
        SQLiteDatabase db = localDB.getReadableDatabase();
        String sql = "select * from table_manage where res_id = " + res_id + " AND status = " + status + ";";
        Cursor cursor = db.rawQuery(sql, null);
        int size = cursor.getCount();
        if (cursor.moveToFirst()) {
            do {
                TableManage tableManage = new TableManage();
                tableManage.setId(cursor.getString(cursor
                        .getColumnIndex("id")));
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
        return size;
    }

    //Dialog
    private void showAlert(String id, final String status) {
        // Builds the action menu for a tapped table in the 桌台管理 mode. Its rows come from
        // list_name, or from list_name2 for a disabled table. Each row's action works on
        // alllList.get(position), which itemClick sets right after this call; that is early
        // enough, because rows are only clicked later.
        dlg = new Dialog(getActivity());
        dlg.setCanceledOnTouchOutside(true);
        // Clearing dlg on dismiss lets the handler's null check skip a menu that is already
        // closed.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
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
        // Header such as "7号桌" for table id 7.
        tableId.setText(id + "" + "号桌");
        String[] names = getResources().getStringArray(R.array.list_name);
        if (status.equals("2")) {
            names = getResources().getStringArray(R.array.list_name2);
        }
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < names.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            if (status.equals("1")) {
                // An occupied table keeps only entries 0 and 3, so its second menu row is entry 3.
                // That is why case 1 below only dismisses when the status is "1".
                if (i == 0 || i == 3) {
                    map.put("name", names[i]);
                    data.add(map);
                }
            } else {
                map.put("name", names[i]);
                data.add(map);
            }
        }
        Log.i("dbg", "ALLFRAGMENT" + status);

        SimpleAdapter adapter = new SimpleAdapter(getActivity(),
                data, R.layout.dialog_item, new String[]{
                "name"}, new int[]{R.id.text});

        forStytleList.setAdapter(adapter);
        forStytleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int index, long rowId) {
                // index is the row in the shown menu, not the position in the names array.
                switch (index) {
                    case 0://查看桌台信息
                        // dlg1 is nulled when it is dismissed, so this check keeps a second detail
                        // dialog from opening over one that is still up.
                        if (dlg1 == null) {
                            showExitGameAlert2(0);
                        }
                        break;
                    case 1://编辑桌台信息
                        if (status.equals("1")) {
                            dlg.dismiss();
                        } else {
                            // Edit entry: fills the three option lists, wires each popup to its
                            // setter, then opens the detail dialog in editable mode. The break
                            // inside this block ends the switch.
                            String[] names = getResources().getStringArray(
                                    R.array.table_type);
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
                            String[] namesfor = getResources().getStringArray(
                                    R.array.table_statusfor);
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
                                            setName2(pos);
                                        }
                                    });
                            showExitGameAlert2(1);
                            break;
                        }
                        break;
                    case 2:
                        //删除仅仅是修改状态，而不是从本地数据库里删除。
                        chang_type = alllList.get(position).getTable_type();
                        table_people = alllList.get(position).getPerson_nums();
                        chang_status = alllList.get(position).getStatus().equals("0") ? "2" : "0";
                        if (alllList.get(position).getStatus().equals("1")) {
                            ToastUtil.makeShortText(getActivity(), "不允许停用占用桌台");
                        } else if (alllList.get(position).getStatus().equals("0")) {
                            mydialog = new MyProgressDialog(getActivity(), "正在停用桌台");
                            mydialog.setCancelable(true);
                            mydialog.setCanceledOnTouchOutside(false);
                            mydialog.show();
                            // Also leaves the row id of this table number in the id field; the
                            // count itself is only logged.
                            int localCache = getLocalCacheNoList(alllList.get(position).getTable_id());
                            LogUtil.printContent(getActivity(), (new StringBuilder("local:").append(localCache).toString()));
                            // Sends the table's current id, number, name, person count and type
                            // with the new status "2". The reply is handled in CHANGETABLE_FINISH.
                            ChangeTableThread change = new ChangeTableThread(handler,
                                    ASK_FOR_CHANGETABLE, rest_id, alllList.get(position).getId(), userid, alllList.get(position).getTable_id(), alllList.get(position).getTable_name(), alllList.get(position).getPerson_nums(), alllList.get(position).getTable_type(), "2");
                            execuotrs.execute(change);
                            if (localCache == 0) {

                            } else if (localCache == 1) {
                                if (id.equals(alllList.get(position).getId())) {

                                } else {

                                }
                            }
                        } else if (alllList.get(position).getStatus().equals("2")) {
                            mydialog = new MyProgressDialog(getActivity(), "正在启用桌台");
                            mydialog.setCancelable(true);
                            mydialog.setCanceledOnTouchOutside(false);
                            mydialog.show();
                            int localCache = getLocalCacheNoList(alllList.get(position).getTable_id());
                            LogUtil.printContent(getActivity(), (new StringBuilder("local:").append(localCache).toString()));
                            // Same request with status "0", which turns a disabled table back on.
                            ChangeTableThread change = new ChangeTableThread(handler,
                                    ASK_FOR_CHANGETABLE, rest_id, alllList.get(position).getId(), userid, alllList.get(position).getTable_id(), alllList.get(position).getTable_name(), alllList.get(position).getPerson_nums(), alllList.get(position).getTable_type(), "0");
                            execuotrs.execute(change);
                        }
                        break;
                    case 3:
                        // Close entry; for occupied tables the second menu row also lands in case
                        // 1, which only closes the menu.
                        dlg.dismiss();
                        break;
                }
            }
        });
    }

    //调桌时选择空闲桌台的dialog
    private void showEmptyTable() {
        // Opens a full-screen dialog listing free tables so the selected order can be moved.
        // Online the list is requested with the CHANGE_TABLE code and the
        // CHANGE_DIALOGTABLE_FINISH case fills the grid; offline it is read from the cache here.
        changeTable = null;
        tableEmptyDialog = new Dialog(getActivity(), R.style.CustomProgressDialog);
        tableEmptyDialog.setCanceledOnTouchOutside(true);
        tableEmptyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                tableEmptyDialog.dismiss();
                tableEmptyDialog = null;
            }
        });
        tableEmptyDialog.show();
        Window window = tableEmptyDialog.getWindow();
        window.setContentView(R.layout.empy_table_dialog);
        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay(); //获取屏幕宽、高
        // These are the activity window's attributes. They are given the full display size and
        // then applied to the dialog window, so the dialog covers the screen.
        android.view.WindowManager.LayoutParams p = getActivity().getWindow().getAttributes();
        p.height = d.getHeight();
        p.width = d.getWidth();
        window.setAttributes(p);
        emptyGrid = (GridView) window.findViewById(R.id.empty_table);
        emptyGrid.setSelector(new ColorDrawable(0));
        Button cancel = (Button) window.findViewById(R.id.dialog_cancel);
        Button sure = (Button) window.findViewById(R.id.dialog_sure);
        if (NetWorkAvaliable.isNetworkAvailable(getActivity())) {
            askByStatus(CHANGE_TABLE, 0 + "");
        } else {
            dialogList.clear();
            getLocalListForDialog(rest_id, "0");
            adapterDialog = new TableManagementAdapter(getActivity(), dialogList);
            emptyGrid.setAdapter(adapterDialog);
            // With no free table there is nothing to move to, so the dialog closes with a toast.
            if (dialogList.size() == 0) {
                tableEmptyDialog.dismiss();
                ToastUtil.makeLongText(getActivity(), "没有空闲桌台");
            }
        }
        //返回
        back = (Button) window.findViewById(R.id.tiao_zuo_back);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tableEmptyDialog.dismiss();
            }
        });
        //空台点击事件
        emptyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the pick and remembers its number and type for the confirm button.
                // Picking another table simply overwrites both.
                adapterDialog.setSeclection(position);
                adapterDialog.notifyDataSetChanged();
                table_type = dialogList.get(position).getTable_type();
                changeTable = dialogList.get(position).getTable_id();
                LogUtil.printContent(getActivity(), "要更改成:" + changeTable);
                LogUtil.printContent(getActivity(), "原先是:" + isChangeTable);
                Log.v("要更改的桌台", changeTable);
            }
        });
        //确定
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetWorkAvaliable.isNetworkAvailable(getActivity())) {
                    // A free table must have been picked in this dialog; changeTable is reset when
                    // the dialog opens.
                    if (changeTable != "" && changeTable != null) {
                        mydialog = new MyProgressDialog(getActivity(), "正在调桌");
                        mydialog.setCancelable(true);
                        mydialog.setCanceledOnTouchOutside(false);
                        mydialog.show();
                        new Thread() {
                            public void run() {
                                // Moves the order to the picked table with queue number "0". Flag
                                // 0 posts DOCHANGE and -1 posts UNDOCHANGE. Any other flag posts a
                                // message with what 0, which no handler case matches, so nothing
                                // happens on screen.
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
                        ToastUtil.makeLongText(getActivity(), "请选择一个空闲桌台");
                    }
                } else {
                    ToastUtil.makeShortText(getActivity(), "离线状态，不支持调换桌台");
                }

            }
        });
        //取消
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tableEmptyDialog.dismiss();
            }
        });
    }

    /**
     * Detail dialog for alllList.get(position). Type 0 shows it read-only and hides the buttons.
     * Type 1 allows editing name, number, person count, location and status, then checks the new
     * number against the cache before sending the update.
     */
    private void showExitGameAlert2(int type) {
        dlg1 = new Dialog(getActivity());
        dlg1.setCanceledOnTouchOutside(true);
        dlg1.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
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
        tablePeopleNumb = (EditText) window.findViewById(R.id.table_peoplenumber);
        tableHouse = (TextView) window.findViewById(R.id.table_house);
        more = (ImageView) window.findViewById(R.id.morehouse);
        moreStatus = (ImageView) window.findViewById(R.id.morestatus);
        tabStatus = (TextView) window.findViewById(R.id.table_status);
        ImageView addPeople = (ImageView) window.findViewById(R.id.add);
        ImageView reducePeople = (ImageView) window.findViewById(R.id.reduce);
        addPeople.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // peopleNumb holds the count as text. Plus parses and adds one; minus refuses to
                // go below 1, so "4" becomes "3" while "1" stays and shows a toast.
                peopleNumb = String.valueOf(Integer.valueOf(peopleNumb).intValue() + 1);
                tablePeopleNumb.setText(peopleNumb);
            }
        });
        reducePeople.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Integer.valueOf(peopleNumb).intValue() > 1) {
                    peopleNumb = String.valueOf(Integer.valueOf(peopleNumb).intValue() - 1);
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
        // Number before any edit.
        now_numb = tableNumb.getText().toString();
        peopleNumb = alllList.get(position).getPerson_nums();
        tablePeopleNumb.setText(peopleNumb);
        if (type == 0) {
            tableName.setEnabled(false);
            tableNumb.setEnabled(false);
            tablePeopleNumb.setEnabled(false);
            addPeople.setEnabled(false);
            reducePeople.setEnabled(false);
        }
        String table_type = alllList.get(position).getTable_type();
        // Turns the type code into its label; the confirm button maps the label back to the code.
        if (table_type.equals("0")) {
            tableHouse.setText("包间");
        } else if (table_type.equals("1")) {
            tableHouse.setText("大厅");
        } else if (table_type.equals("2")) {
            tableHouse.setText("其他");
        }
        if (alllList.get(position).getStatus().equals("0")) {
            tabStatus.setText("空闲");
        } else if (alllList.get(position).getStatus().equals("1")) {
            tabStatus.setText("占用");
        } else if (alllList.get(position).getStatus().equals("2")) {
            tabStatus.setText("停用");
        }
        if (type == 0) {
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
                    // An occupied table's status may not be edited. An idle table uses popup 3 and
                    // a disabled one popup 2; both lists come from table_statusfor.
                    if (alllList.get(position).getStatus().equals("1")) {
                        ToastUtil.makeShortText(getActivity(), "不允许修改占用桌台的状态");
                    } else if (alllList.get(position).getStatus().equals("0")) {
                        Log.i("TAG", "走空闲桌台");
                        showSpinWindow3();
                    } else {
                        Log.i("TAG", "走占用桌台");
                        showSpinWindow2();
                    }
                }
            });
            sureBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Turns the chosen labels back into codes. A label that matches none leaves
                    // the previous chang_type or chang_status in place.
                    if (tableHouse.getText().toString().equals("包间")) {
                        chang_type = "0";
                    } else if (tableHouse.getText().toString().equals("大厅")) {
                        chang_type = "1";
                    } else if (tableHouse.getText().toString().equals("其他")) {
                        chang_type = "2";
                    }
                    if (tabStatus.getText().toString().equals("空闲")) {
                        chang_status = "0";
                    } else if (tabStatus.getText().toString().equals("占用")) {
                        chang_status = "1";
                    } else if (tabStatus.getText().toString().equals("停用")) {
                        chang_status = "2";
                    }
                    table_name = tableName.getText().toString();
                    // kdTableNum also takes the new number, because CHANGETABLE_FINISH writes
                    // kdTableNum into the cache as the table id.
                    String table_numb = kdTableNum = tableNumb.getText().toString();
                    table_people = tablePeopleNumb.getText().toString();
                    mydialog = new MyProgressDialog(getActivity(), "正在更新信息");
                    mydialog.setCancelable(true);
                    mydialog.setCanceledOnTouchOutside(false);
                    mydialog.show();
                    // Number check: no cached row means the number is free, and one row with this
                    // table's own id means the number was not changed; both send the update.
                    // Otherwise another table has it. For example, renaming table "7" to "8" while
                    // a different table is "8" gives count 1 with a different id, so the toast
                    // 桌号已存在 appears.
                    int localCache = getLocalCacheNoList(table_numb);
                    if (localCache == 0) {
                        ChangeTableThread change = new ChangeTableThread(handler,
                                ASK_FOR_CHANGETABLE, rest_id, alllList.get(position).getId(), userid, table_numb, table_name, table_people, chang_type, chang_status);
                        execuotrs.execute(change);
                    } else if (localCache == 1 && id.equals(alllList.get(position).getId())) {
                        ChangeTableThread change = new ChangeTableThread(handler,
                                ASK_FOR_CHANGETABLE, rest_id, alllList.get(position).getId(), userid, table_numb, table_name, table_people, chang_type, chang_status);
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
     * Blocking call asking which restaurants the user manages. It returns a Message carrying
     * result_flag in arg1 and the comma-separated restIds in obj. On a null reply or an error,
     * arg1 stays 0 and obj stays null.
     */
    protected Message isRestManager(String user_id) {
        Message msg = new Message();
        ActionService service1 = ActionService.getService();
        try {
            String ret = service1.isRestManage(user_id);
            Log.v("ret", ret);
            if (ret != null) {
                JSONObject result = new JSONObject(ret);
                JSONObject response = result.getJSONObject("Response");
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
     * Drops the location popup under its label at the same width. The arrow switched to cf_dr_up
     * by the caller switches back in setName.
     */
    private void showSpinWindow() {

        Log.e("", "showSpinWindow");
        mSpinerPopWindow.setWidth(tableHouse.getWidth());
        mSpinerPopWindow.setOutsideTouchable(false);
        mSpinerPopWindow.showAsDropDown(tableHouse);
    }

    /**
     * @Description: 桌台位置选择事件
     */
    private void setName(int pos) {
        // Shows the chosen location label and turns the arrow back down.
        String value;
        if (pos >= 0 && pos <= nameList2.size()) {
            value = nameList2.get(pos);
            tableHouse.setText(value);
            more.setBackgroundResource(R.drawable.cf_dr_do);
        }
    }

    /**
     * Status popup filled from nameList3; it is used for disabled tables and anchored under the
     * status label.
     */
    private void showSpinWindow2() {

        Log.e("", "showSpinWindow");
        mSpinerPopWindow2.setWidth(tabStatus.getWidth());
        mSpinerPopWindow2.setOutsideTouchable(false);
        mSpinerPopWindow2.showAsDropDown(tabStatus);
    }

    /**
     * Status popup filled from nameListfor; it is used for idle tables.
     */
    private void showSpinWindow3() {

        Log.e("", "showSpinWindow");
        mSpinerPopWindow3.setWidth(tabStatus.getWidth());
        mSpinerPopWindow3.setOutsideTouchable(false);
        mSpinerPopWindow3.showAsDropDown(tabStatus);
    }

    /**
     * Shows the status chosen in popup 2 and resets its arrow.
     */
    private void setName1(int pos) {
        String value;
        if (pos >= 0 && pos <= nameList3.size()) {
            value = nameList3.get(pos);
            tabStatus.setText(value);
            moreStatus.setBackgroundResource(R.drawable.cf_dr_do);
        }
    }

    /**
     * Shows the status chosen in popup 3 and resets its arrow.
     */
    private void setName2(int pos) {
        String value;
        if (pos >= 0 && pos <= nameListfor.size()) {
            value = nameListfor.get(pos);
            tabStatus.setText(value);
            moreStatus.setBackgroundResource(R.drawable.cf_dr_do);
        }
    }

    //按状态请求桌台列表
    private void askByStatus(int type, String status) {
        // Queues a table list request with the given code and status filter for the current
        // restaurant; an empty status asks for all tables. Requests run in order on the shared
        // executor.
        TableManageThread table = new TableManageThread(handler, type, "", status, rest_id);
        execuotrs.execute(table);
    }

    //更新订单的桌台信息
    protected int UpdateOrder(String order_id, String table_num, String queue_num, String table_type, String order_type, String person_num) {

        // Sends the new table of the order, marks that table occupied on success (as the other
        // table tabs do) and returns the server result_flag, which is also kept
        // in the field for the code 1 branch. If the call or the parsing fails, the value left in
        // the field by an earlier call is returned; it starts at 0.
        ActionService service1 = ActionService.getService();
        try {
            String ret = service1.UpdateOrder(order_id, table_num, queue_num, table_type, order_type,
                    person_num, rest_id, userid);

            Log.v("ret", ret);
            if (ret != null) {

                JSONObject result = new JSONObject(ret);
                JSONObject response = result.getJSONObject("Response");
                result_flag = response.getInt("result_flag");
                if (result_flag == 0) {
                    service1.modTableStatus(rest_id, table_num, userid, 1);
                }
                return result_flag;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result_flag;
    }

    /**
     * Runs on the looper of the thread that created the fragment, and dispatches on msg.what.
     * Cases that carry lists cast msg.obj to the list type that code stands for.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Return-dish list built from bookList in TUICAI_SKIP.
        private ArrayList<DishesBean> printList;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent after UpdateOrder in the 桌台分配 mode. On flag 0 the order's previous table is
                // freed, the customer is notified, the caller gets the table id back or
                // OrderConfirm opens, and the activity closes. On any other flag nothing changes
                // on screen.
                case 1:
                    if (result_flag == 0) {
                        Toast.makeText(getActivity(), "为订单成功分桌", Toast.LENGTH_LONG).show();
                        ActionService service = ActionService.getService();
                        try {
                            // A previous table number of "0" skips the freeing call.
                            if (!table_number.equals("0")) {
                                service.modTableStatus(rest_id, table_number, userid, 0);
                            }
                            service.addNotice(customer_id, rest_id, "分桌成功", "桌号:" + application.tableId + "  订单号：" + order_id + "  请您就餐");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (for_submit) {
                            Intent in = new Intent(getActivity(), MenuidenMod.class);
                            in.putExtra("table_num", application.tableId);
                            getActivity().setResult(Activity.RESULT_OK, in);
                        }
                        if (for_confirm) {
                            Intent in = new Intent(getActivity(), OrderConfirm.class);
                            in.putExtra("table_num", application.tableId);
                            in.putExtra("order_id", order_id);
                            startActivity(in);
                        }
                        getActivity().finish();
                    }
                    break;
                case ASK_FOR_ALL_TABLEMANAGE:
                    break;
                // Full list reply: replaces the rows, sorts them, rebuilds the adapter and
                // installs the tap handler again.
                case GET_ALL_TABLEMANAGE:
                    if (mydialog != null) {
                        mydialog.dismiss();
                    }
                    alllList.clear();
                    alllList.addAll((List<TableManage>) msg.obj);
                    getList();
                    adapter = new TableManagementAdapter(getActivity(), alllList);
                    mGrid.setAdapter(adapter);
                    itemClick();
                    adapter.notifyDataSetChanged();
                    search.addTextChangedListener(textWatcher);
                    break;
                case ASK_FOR_REFRESH:
                    break;
                // Refresh reply. For the 选择桌台 title the first reply holds idle tables and triggers
                // the occupied-table request; only the second reply ends the spinner and saves to
                // the cache. Every other title shows one reply and stops.
                case REFRESH_FINISH:
                    if (titleName.equals("选择桌台")) {
                        if (TABLE_STATUS.equals("0")) {
                            alllList.clear();
                            alllList.addAll((List<TableManage>) msg.obj);
                            askByStatus(ASK_FOR_REFRESH, 1 + "");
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
                            // Saves rows not yet cached, which keeps the offline view close to the
                            // last refresh.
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
                case ASK_FOR_SEARCH:
                    break;
                case SEARCH_FINISH:
                    break;

                case ASK_FOR_ALL_EMPTYTABLE:
                    break;

                // Idle-table reply, also used for the 快速结账 load: replaces, sorts and shows the
                // rows with a new adapter.
                case GET_ALL_EMPTYTABLE:
                    if (mydialog != null) {
                        mydialog.dismiss();
                    }
                    alllList.clear();
                    alllList.addAll((List<TableManage>) msg.obj);
                    itemClick();
                    getList();
                    adapter = new TableManagementAdapter(getActivity(), alllList);
                    mGrid.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;

                // Occupied-table reply. It also ends a table move: an open change dialog is closed
                // with a success toast, and the table the order moved to is highlighted. This case
                // keeps the existing adapter instead of building a new one.
                case GET_ALL_USING:
                    if (mydialog != null) {
                        mydialog.dismiss();
                    }
                    if (tableEmptyDialog != null) {
                        tableEmptyDialog.dismiss();
                        ToastUtil.makeShortText(getActivity(), "调桌成功");
                    }
                    alllList.clear();
                    alllList.addAll((List<TableManage>) msg.obj);
                    itemClick();
                    getList();
                    // Set by the DOCHANGE thread and cleared here, so only the reload right after
                    // a move highlights the new table.
                    if (application.ischangedtable) {
                        if (alllList.size() > 0) {
                            for (int i = 0; i < alllList.size(); i++) {
                                if (alllList.get(i).getTable_id().equals(changeTable)) {
                                    adapter.setSeclection(i);
                                    break;
                                }
                            }
                        }
                        application.ischangedtable = false;
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case ASK_FOR_ALL_USING:
                    break;
                // Disabled-table reply: replaces and sorts the rows and refreshes the existing
                // adapter.
                case GET_ALL_STOP:
                    if (mydialog != null) {
                        mydialog.dismiss();
                    }
                    alllList.clear();
                    alllList.addAll((List<TableManage>) msg.obj);
                    getList();
                    itemClick();
                    adapter.notifyDataSetChanged();
                    break;
                case ASK_FOR_ALL_STOP:
                    break;
                case ASK_FOR_CHANGETABLE:
                    break;
                case GET_ORDERID_BYTABLE:

                    break;
                // The last entry of the reply is taken as the table's current order. jzOrderId,
                // set here together with order_type, is what the checkout button checks. With an
                // empty reply jzOrderId is cleared and the other order fields keep their earlier values.
                case ORDERID_GET:
                    orderList.clear();
                    orderList.addAll((List<CanOrderByTable>) msg.obj);
                    Log.i("TAG", orderList.toString());
                    int size = orderList.size();
                    if (size == 0) {
                        jzOrderId = null;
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
                case CHANGE_TABLE:

                    break;
                // Free-table reply for the change dialog; an empty list closes the dialog with a
                // toast.
                case CHANGE_DIALOGTABLE_FINISH:
                    dialogList.clear();
                    dialogList.addAll((List<TableManage>) msg.obj);
                    adapterDialog = new TableManagementAdapter(getActivity(), dialogList);
                    emptyGrid.setAdapter(adapterDialog);
                    if (dialogList.size() == 0) {
                        tableEmptyDialog.dismiss();
                        ToastUtil.makeLongText(getActivity(), "没有空闲桌台");
                    }
                    break;
                // Move confirmed by the server. A worker thread frees the old table isChangeTable,
                // occupies changeTable, notifies the customer, flags the move and requests
                // occupied tables; that reply closes the dialog. A failing service call is logged
                // and the reload still runs.
                case DOCHANGE:
                    new Thread() {
                        public void run() {
                            try {
                                LogUtil.printContent(getActivity(), "餐厅ID：" + rest_id);
                                LogUtil.printContent(getActivity(), "占用桌台：" + isChangeTable);
                                LogUtil.printContent(getActivity(), "用户ID：" + userid);
                                service_2.modTableStatus(rest_id, isChangeTable, userid, 0);
                                service_2.modTableStatus(rest_id, changeTable, userid, 1);
                                service_2.addNotice(customer_id, rest_id, "调桌成功", "桌号:" + changeTable + "  订单号：" + order_id + "  请您就餐");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            application.ischangedtable = true;
                            askByStatus(ASK_FOR_ALL_USING, 1 + "");
                        }
                    }.start();
                    break;
                // The dialog stays open, so the user can pick another table or cancel.
                case UNDOCHANGE:
                    ToastUtil.makeLongText(getActivity(), "修改桌台失败");
                    break;
                // Reply to a table update. Flag "0" closes the dialogs, writes the new values into
                // the cached row of alllList.get(position), and repeats the request for the
                // current tab so the grid shows the change. Flags "1", "3" and "4" only show the
                // server's message.
                case CHANGETABLE_FINISH:
                    LogUtil.printContent(getActivity(), "走这类");
                    if (mydialog != null) {
                        mydialog.dismiss();
                    }
                    result.clear();
                    result.addAll((List<ResultFlag>) msg.obj);
                    getList();
                    // Only the first ResultFlag is read, so the reply list must have at least one
                    // entry.
                    if (result.get(0).getResult_flag().equals("3")) {
                        Toast.makeText(getActivity(), result.get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    } else if (result.get(0).getResult_flag().equals("0")) {
                        ToastUtil.makeShortText(getActivity(), result.get(0).getMessage());
                        if (dlg1 != null) {
                            dlg1.dismiss();
                        }
                        if (dlg != null) {
                            dlg.dismiss();
                        }
                        Log.i("dbg", "更新缓存:" + table_name);
                        updateByChange(alllList.get(position).getId(), kdTableNum, chang_type, table_name, table_people, chang_status);
                        if (TABLE_STATUS.equals("")) {
                            askByStatus(ASK_FOR_ALL_TABLEMANAGE, TABLE_STATUS);
                        } else if (TABLE_STATUS.equals("0")) {
                            askByStatus(ASK_FOR_ALL_EMPTYTABLE, TABLE_STATUS);
                        } else if (TABLE_STATUS.equals("1")) {
                            askByStatus(ASK_FOR_ALL_USING, TABLE_STATUS);
                        } else if (TABLE_STATUS.equals("2")) {
                            askByStatus(ASK_FOR_ALL_STOP, TABLE_STATUS);
                        }
                    } else if (result.get(0).getResult_flag().equals("1")) {
                        Toast.makeText(getActivity(), result.get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    } else if (result.get(0).getResult_flag().equals("4")) {
                        Toast.makeText(getActivity(), result.get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case ASK_FOR_DELETE:
                    break;
                // Reply to a delete request; on flag "0" the cached row is set to status "2"
                // rather than removed, then the current tab reloads.
                case DELETE_FINISH:
                    if (mydialog != null) {
                        mydialog.dismiss();
                    }
                    result.clear();
                    result.addAll((List<ResultFlag>) msg.obj);
                    getList();
                    if (result.get(0).getResult_flag().equals("3")) {
                        Toast.makeText(getActivity(), result.get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    } else if (result.get(0).getResult_flag().equals("0")) {
                        ToastUtil.makeShortText(getActivity(), result.get(0).getMessage());
                        if (dlg != null) {
                            dlg.dismiss();
                        }
                        updateStatus(alllList.get(position).getId(), "2");
                        if (TABLE_STATUS.equals("")) {
                            askByStatus(ASK_FOR_ALL_TABLEMANAGE, TABLE_STATUS);
                        } else if (TABLE_STATUS.equals("0")) {
                            askByStatus(ASK_FOR_ALL_EMPTYTABLE, TABLE_STATUS);
                        } else if (TABLE_STATUS.equals("1")) {
                            askByStatus(ASK_FOR_ALL_USING, TABLE_STATUS);
                        } else if (TABLE_STATUS.equals("2")) {
                            askByStatus(ASK_FOR_ALL_STOP, TABLE_STATUS);
                        }
                    } else if (result.get(0).getResult_flag().equals("1")) {
                        Toast.makeText(getActivity(), result.get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    } else if (result.get(0).getResult_flag().equals("4")) {
                        Toast.makeText(getActivity(), result.get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Hurry-dish reply: opens ReminderActivity with the order's dishes, or shows a
                // toast when the order has none.
                case CUICAI_SKIP:
                    Intent i = new Intent();
                    i.setClass(getActivity(), ReminderActivity.class);
                    i.putExtra("rest_id", rest_id);
                    if (bookList.size() > 0) {
                        i.putParcelableArrayListExtra("bookList", (ArrayList<? extends Parcelable>) bookList);
                        i.putExtra("order_id", order_id);
                        i.putExtra("table_num",isChangeTable);
                        i.putExtra("customer_id", customer_id);
                        i.putExtra("rest_id", rest_id);
                        if (order_type != null) {
                            // order_type is sent as an Integer and is left out when null.
                            i.putExtra("order_type", Integer.valueOf(order_type));
                        }
                        i.putExtra("userid", userid);
                        getActivity().startActivity(i);
                    } else {
                        Toast.makeText(getActivity(), "还没有点菜，请先点菜", Toast.LENGTH_LONG).show();
                    }
                    break;
                // Return-dish reply: converts bookList with OrderUtils.getPrintList and opens
                // MenuLessActivity only when there are dishes.
                case TUICAI_SKIP:

                    printList = OrderUtils.getPrintList(bookList);
                    Intent i1 = new Intent();
                    i1.setClass(getActivity(), MenuLessActivity.class);
                    i1.putExtra("rest_id", rest_id);
                    i1.putParcelableArrayListExtra("lists", printList);
                    i1.putExtra("order_id", order_id);
                    i1.putExtra("table_num",isChangeTable);
                    i1.putExtra("customer_id", customer_id);
                    i1.putExtra("rest_id", rest_id);
                    if (order_type != null) {
                        i1.putExtra("order_type", Integer.valueOf(order_type));
                    }
                    i1.putExtra("userid", userid);

                    // The intent is built in every case, but it is started only when there is at
                    // least one dish.
                    if (bookList.size() > 0) {
                        getActivity().startActivity(i1);
                    } else {
                        Toast.makeText(getActivity(), "还没有点菜，请先点菜", Toast.LENGTH_LONG).show();
                    }
                    break;
                // This is the two-step load for the table-selection title, and TABLE_STATUS marks
                // the step. The first reply (idle tables, status "0") replaces the list and asks
                // again with status "1". The second reply is appended to the first, so idle and
                // occupied tables are shown together after getList sorts them. TABLE_STATUS is
                // left at "1"; a later pull-to-refresh for this title restarts from status "0".
                case ASK_FOR_ALL_USING_AND_EMPTY:
                    // Step one of the 选择桌台 load; TABLE_STATUS is set right after the second
                    // request is queued, which is early enough because this reply is handled on
                    // the same looper.
                    if (TABLE_STATUS.equals("0")) {
                        alllList.clear();
                        alllList.addAll((List<TableManage>) msg.obj);
                        askByStatus(ASK_FOR_ALL_USING_AND_EMPTY, 1 + "");
                        TABLE_STATUS = "1";
                    } else if (TABLE_STATUS.equals("1")) {
                        if (mydialog != null) {
                            mydialog.dismiss();
                        }
                        alllList.addAll((List<TableManage>) msg.obj);
                        getList();
                        itemClick();
                        insertSqlite();
                        adapter = new TableManagementAdapter(getActivity(), alllList);
                        mGrid.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // Variant of the move follow-up that only occupies the new table, waits 300 ms
                // before sending the notice, then reloads the occupied tables.
                case DOCHANGE_1:
                    new Thread() {
                        public void run() {
                            try {
                                LogUtil.printContent(getActivity(), "餐厅ID：" + rest_id);
                                LogUtil.printContent(getActivity(), "空闲桌台：" + changeTable);
                                LogUtil.printContent(getActivity(), "用户ID：" + userid);
                                service_2.modTableStatus(rest_id, changeTable, userid, 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                Thread.sleep(300);
                                service_2.addNotice(customer_id, rest_id, "调桌成功", "桌号:" + changeTable + "  订单号：" + order_id + "  请您就餐");
                            } catch (Exception e) {

                            }
                            askByStatus(ASK_FOR_ALL_USING, 1 + "");
                        }
                    }.start();
                    break;
                case DOCHANGE_2:
                    break;
            }
        }
    };
    /**
     * Row shown instead of the other action rows when the title is 催菜、退菜.
     */
    private LinearLayout cuicai_tuicai_layout;
    /**
     * Result flag from the restaurant check in onViewCreated; it is 0 when that call failed.
     */
    private int serverflag;
    private String queue_num;
    /**
     * Status of the last tapped table, set in itemClick; the order buttons compare it with "1".
     */
    String kdTableStatus;
    /**
     * Number of the last tapped table; null until the first tap, which the action buttons check.
     * The edit dialog overwrites it with the edited number.
     */
    String kdTableNum;
    /**
     * isChangeTable is the table tapped in the 快速结账 mode and is treated as the order's current
     * table when moving or paying. now_numb keeps the number before editing. peopleNumb is the
     * edited person count as text.
     */
    private String isChangeTable, now_numb, peopleNumb;
    /**
     * Row id of the last row read by a getLocal* or getLocalCacheNoList query; the edit check
     * compares it with the table being edited.
     */
    private String id;
    /**
     * Dishes of the selected order, set by getDishes2; it stays null until the first dish fetch.
     */
    private List<DishesBean> bookList;

    /**
     * Writes the edited values into the cached row with this id on the shared executor, so the
     * write runs before any request queued after it.
     */
    private void updateByChange(final String id, final String table_id, final String table_type, final String table_name, final String person_nums, final String status) {
        Log.v("更新桌台", "update......");
        execuotrs.execute(new Runnable() {
            @Override
            public void run() {
                localDB.update(id, table_id, table_type, table_name, person_nums, status);
            }
        });
    }

    /**
     * Works on a copy because alllList is cleared and refilled on the UI thread while this task
     * may still be running. Only rows that isExist reports as absent are inserted, so rows already
     * cached are not overwritten here; edits reach the cache through updateByChange and
     * updateStatus.
     */
    private void insertSqlite() {
        final List<TableManage> snapshot = new ArrayList<TableManage>(alllList);
        execuotrs.execute(new Runnable() {
            @Override
            public void run() {
                if (snapshot.size() > 0) {
                    for (int i = 0; i < snapshot.size(); i++) {
                        if (!localDB.isExist(snapshot.get(i))) {
                            localDB.inser(snapshot.get(i));
                        }
                    }
                }
            }
        });
    }

    /**
     * Sets the cached status of one row on the executor; DELETE_FINISH uses it with "2".
     */
    private void updateStatus(final String id, final String status) {
        execuotrs.execute(new Runnable() {
            @Override
            public void run() {
                localDB.updateDelete(id, status);
            }
        });
    }

    /**
     * Writes every shown row into the cache through localDB.updateTable, working on a copy for the
     * same reason as insertSqlite.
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

    /**
     * One grid tap handler that branches on application.table. The table number, status and name
     * are recorded first for every mode, because the action buttons and update replies read them
     * later.
     */
    private void itemClick() {
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int index, long rowId) {
                kdTableNum = alllList.get(index).getTable_id();
                kdTableStatus = alllList.get(index).getStatus();
                table_name = alllList.get(index).getTable_name();
                // 桌台管理: opens the table menu and records which row it belongs to.
                if (application.table.equals("桌台管理")) {
                    showAlert(alllList.get(index).getTable_id(), alllList.get(index).getStatus());
                    position = index;
                }
                // 选择桌台 mode: only an idle table can be chosen. Its id is left in
                // application.tableId and the activity closes, so the caller reads the choice from
                // there.
                if (application.table.equals("选择桌台")) {
                    if (alllList.get(index).getStatus().equals("0")) {
                        application.tableId = alllList.get(index).getTable_id();
                        getActivity().finish();
                    } else {
                        ToastUtil.makeShortText(getActivity(), "请选择空闲桌台");
                    }
                }
                // 分配桌台: a two-tap flow. The first tap remembers and highlights an idle or occupied
                // table and fetches its order, which ORDERID_GET stores. A disabled table is not
                // highlighted and does not advance clickNum. The second tap acts according to the
                // title.
                if (application.table.equals("分配桌台")) {
                    application.tableId = alllList.get(index).getTable_id();
                    if (clickNum < 1) {
                        same = new HashMap<String, Object>();
                        same.put("station", alllList.get(index).getTable_id());
                        if (alllList.get(index).getStatus().equals("0") || alllList.get(index).getStatus().equals("1")) {
                            adapter.setSeclection(index);
                            adapter.notifyDataSetChanged();
                            clickNum++;
                        }
                        getOrderidByTable getorder = new getOrderidByTable(handler, GET_ORDERID_BYTABLE, rest_id, application.tableId);
                        getorder.start();
                    } else {
                        // Under the 开台 title any second tap opens BookActivity1 for a new booking
                        // and closes this activity.
                        if (titleName.equals("开台")) {
                            if (kdTableNum != null) {
                                Intent i = new Intent();
                                i.putExtra("rest_id", rest_id);
                                i.putExtra("kaitai", "kaitai");
                                i.setClass(getActivity(), BookActivity1.class);
                                getActivity().startActivity(i);
                                getActivity().finish();
                            } else {
                                ToastUtil.makeShortText(getActivity(), "请选择桌台");
                            }
                        } else if (titleName.equals("选择桌台")) {
                            // Reset so a tap on a different table below starts a new selection,
                            // and its increment puts the count back to 1.
                            clickNum = 0;
                            // Tapping the same table again opens the ordering screen, passing the
                            // order fetched for an occupied table; tapping another table selects
                            // that one instead.
                            if (same.get("station").equals(String.valueOf(application.tableId))) {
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
                        }

                    }
                }
                // 快速结账: the tapped table is kept as the order's current table. With no known order
                // id, a table that is not disabled is highlighted and its order fetched. With an
                // order id already known, tapping a different table clears order_id and fetches
                // again; tapping the same table does nothing.
                if (application.table.equals("快速结账")) {
                    application.tableId = alllList.get(index).getTable_id();
                    isChangeTable = alllList.get(index).getTable_id();
                    Log.v("选择的桌台号是", isChangeTable);

                    LogUtil.printContent(getActivity(), "ischangeTable" + isChangeTable);
                    if (NetWorkAvaliable.isNetworkAvailable(getActivity())) {
                        System.out.println("-----" + order_id);
                        // The string "null" counts as no order, the same as null or empty.
                        if ((order_id == null || order_id.equals("") || order_id.equals("null"))) {
                            if (!alllList.get(index).getStatus().equals("2")) {
                                same = new HashMap<String, Object>();
                                same.put("station", alllList.get(index).getTable_id());
                                adapter.setSeclection(index);
                                LogUtil.printContent(getActivity(), "走这里看看:" + isChangeTable);
                                adapter.notifyDataSetChanged();
                                mydialog = new MyProgressDialog(getActivity(), "获取桌台订单信息");
                                mydialog.setCancelable(true);
                                mydialog.setCanceledOnTouchOutside(false);
                                mydialog.show();
                                getOrderidByTable getorder = new getOrderidByTable(handler, GET_ORDERID_BYTABLE, rest_id, isChangeTable);
                                getorder.start();
                            } else {
                                ToastUtil.makeShortText(getActivity(), "当前桌台无订单");
                            }
                        } else if (!same.get("station").equals(String.valueOf(application.tableId))) {
                            order_id = "";
                            same.put("station", alllList.get(index).getTable_id());
                            LogUtil.printContent(getActivity(), "来这里看看:" + isChangeTable);
                            adapter.setSeclection(index);
                            adapter.notifyDataSetChanged();
                            mydialog = new MyProgressDialog(getActivity(), "获取桌台订单信息");
                            mydialog.setCancelable(true);
                            mydialog.setCanceledOnTouchOutside(false);
                            mydialog.show();
                            getOrderidByTable getorder = new getOrderidByTable(handler, GET_ORDERID_BYTABLE, rest_id, isChangeTable);
                            getorder.start();
                        }
                    } else {
                        ToastUtil.makeShortText(getActivity(), "请检查网络连接");
                    }


                }
                // 桌台分配: gives the intent's order an idle table. For order_type "0" the ordering
                // screen opens and UpdateOrder runs on this thread before the activity closes. Any
                // other type runs UpdateOrder on a worker thread and posts code 1, whose handler
                // case finishes the flow.
                if (application.table.equals("桌台分配")) {

                    if (alllList.get(index).getStatus().equals("0")) {
                        if (order_type.equals("0")) {
                            application.tableId = alllList.get(index).getTable_id();
                            Intent i = new Intent();
                            i.putExtra("rest_id", rest_id);
                            i.putExtra("tabtoast", "no");
                            i.putExtra("order_id", order_id);
                            i.setClass(getActivity(), OrderDishesActivity.class);
                            getActivity().startActivity(i);
                            // Here the result of UpdateOrder is not checked, and the case-1
                            // follow-up (freeing the old table, notice, result) does not run.
                            UpdateOrder(order_id, application.tableId, "0", table_type, order_type, personNum);
                            getActivity().finish();
                        } else {
                            application.tableId = alllList.get(index).getTable_id();
                            new Thread() {
                                public void run() {
                                    UpdateOrder(order_id, application.tableId, "0", table_type, order_type, personNum);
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
     * Sorts alllList in place using TableManage's natural ordering, so TableManage has to
     * implement Comparable for Arrays.sort. Arrays.sort on objects is stable, so equal tables keep
     * their order. The list object itself is kept, so adapters built around it see the sorted
     * rows, and an empty list stays empty.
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
