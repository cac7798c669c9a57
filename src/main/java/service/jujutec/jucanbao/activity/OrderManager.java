/*
 * Shows one restaurant's orders in a pull-to-refresh list, with filters for in-store or reserved
 * orders, order state, sort field and direction, and a date range. When the network is up, pages
 * of orders come from ActionService as JSON, are parsed into CanOrder objects and are also written
 * to the CanOrderDao cache. When it is down, the same screens read that cache instead. Filter
 * changes restart the query at page 1 through MyAsyncTask, while pull gestures load on plain
 * threads and hand their rows back to the UI thread. Tapping a state-3 order recorded as 微信支付
 * starts a WeiPayService query rather than opening OrderConfirm, and the service answer comes back
 * through queryResult. The list field, the adapter, page_no and the filter fields are shared by
 * the UI thread and these worker threads.
 */
package service.jujutec.jucanbao.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.adapter.RestOrderAdapter;
import service.jujutec.jucanbao.adapter.ThirdAdapter;
import service.jujutec.jucanbao.base.AppManager;
import service.jujutec.jucanbao.base.MyProgressDialog;
import service.jujutec.jucanbao.daobean.CanOrder;
import service.jujutec.jucanbao.listview.XListView;
import service.jujutec.jucanbao.myapplication.application;
import service.jujutec.jucanbao.net.NetWorkAvaliable;
import service.jujutec.jucanbao.net.ToastUtil;
import service.jujutec.jucanbao.orderdishessqlite.CanOrderDao;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.tablemanager.HomeActivity;
import service.jujutec.jucanbao.util.CustomProgressDialog;
import service.jujutec.jucanbao.util.LogUtil;
import service.jujutec.jucanbao.util.MyDateUtil;
import service.jujutec.jucanbao.util.PopWindow;
import service.jujutec.jucanbao.weixinpay.MyWeiPayRefresh;
import service.jujutec.jucanbao.weixinpay.WeiPayService;

/**
 * The activity is its own list listener for refresh and load-more gestures, its own click listener
 * for the filter bar, and the MyWeiPayRefresh callback that receives payment query results.
 */
public class OrderManager extends MyStandardActivity implements XListView.IXListViewListener,
        View.OnClickListener,MyWeiPayRefresh {
    /**
     * The ListView inside the popup that showWindow builds. It is assigned only there.
     */
    private ListView lv_group;

    /**
     * Holds whichever popup was opened last. Each filter-bar click replaces it, and myListener
     * dismisses that latest one.
     */
    private PopupWindow popupWindow;
    /**
     * Labels for the showWindow popup. A tapped row's position indexes this array and also picks
     * the order_type sent in that method's switch.
     */
    private String[] groups;
    /**
     * The list the adapter displays. Several paths assign a new ArrayList here, and after any such
     * assignment a new RestOrderAdapter has to be bound, because the old adapter keeps the old
     * list. Worker threads write to it as well.
     */
    private ArrayList<CanOrder> orderlist = new ArrayList<CanOrder>();
    private Button selectitem;
    private XListView mListView;
    /**
     * The restaurant id read from the "user" preferences; it is null if nothing was stored under
     * rest_id. Each cache write passes it to Integer.parseInt.
     */
    private String res_id;
    /**
     * The "tabtoast" intent extra. findViews calls equals on it, so the launching intent must
     * carry it, and the value "yes" hides the back button.
     */
    private String whereFrom;
    /**
     * The 1-based page number. New queries and refreshes reset it to 1, and load-more increments
     * it before loading.
     */
    private int page_no = 1;
    private int start;
    /**
     * An empty string sends no state filter, which shows all states.
     */
    private String order_type;// 0 未点餐，1 已点餐，2 已确认，3 已入厨，4 已完成
    /**
     * Either "1" (在店) or "0" (预订), set by the order-state popup. findViews makes "1" the default.
     */
    private String check_type;
    /**
     * The server sort key, "orderTime" or "id".
     */
    private String order_by;
    /**
     * Holds the day text shown in start_data_tv. " 00:00:00" is appended to it only when a query
     * is sent.
     */
    private String start_time;
    /**
     * Holds the day text shown in end_data_tv. " 23:59:59" is appended to it when a query is sent,
     * so the whole last day is included.
     */
    private String end_time;
    /**
     * Sort direction: true asks the server for ascending order, false for descending.
     */
    private boolean is_asc;
    /**
     * The progress dialog for toastDialog and closeDialog. It is separate from mydialog, which
     * covers list loading.
     */
    private CustomProgressDialog dialog;

    private RestOrderAdapter adapter;
    private EditText searchcontent;
    private Button order_search;
    /**
     * Created on the UI thread in setValues, so the delayed runnables from onRefresh and
     * onLoadMore run on the main thread.
     */
    private Handler mHandler;
    /**
     * The OrderConfirm intent for the last tapped order. skip() and wex_pay_commit both read it,
     * so a tap must come before either of them runs.
     */
    private Intent intentLv;

    private Button back_btn;
    /**
     * One date dialog serves both ends of the range. start_end records which text view the chosen
     * date goes into.
     */
    private DatePickerDialog dpd;
    private TimePickerDialog tpd;
    private DatePicker datePicker;

    /**
     * The loading dialog. MyAsyncTask shows it in onPreExecute and dismisses it on completion, and
     * the search and showWindow paths replace it with a fresh instance.
     */
    private MyProgressDialog mydialog;
    private Button home_back;

    /**
     * The "user" preferences, opened in onCreate.
     */
    SharedPreferences sharedata;

    private static int refreshCnt = 0;

    /**
     * The static SQLite access object. Online loads write into it, and the offline branches read
     * from it.
     */
    private static CanOrderDao canorderdao = new CanOrderDao();

    /**
     * Always equal to this once onCreate has run. The offline cache calls use it as their Context.
     */
    public OrderManager context;

    private ImageView order_all_iv;
    private ImageView order_data_iv1;
    private ImageView order_data_iv2;
    private ImageView order_state_iv;
    private ImageView order_sort_iv;
    private TextView order_state_tv;
    private TextView order_all_tv;
    private TextView order_sort_tv;
    private TextView start_data_tv;
    private TextView end_data_tv;

    /**
     * Set in onCreate and returned by getInstance.
     */
    public static OrderManager instance;
    // 订单加载完成后刷新列表
    private Handler handler = new Handler() {
        // Runs on the main thread, because this Handler was created while the activity was being
        // constructed. Message 0 comes from the showWindow filters and message 1 from the search
        // button. Both dismiss mydialog and bind a new adapter to whatever orderlist now holds,
        // since those paths replaced the list. An empty result also shows the 没有订单 toast.
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                mydialog.dismiss();
                if (orderlist.size() == 0) {
                    Toast.makeText(OrderManager.this, "没有订单", Toast.LENGTH_LONG)
                            .show();
                    adapter = new RestOrderAdapter(OrderManager.this, orderlist);
                    mListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new RestOrderAdapter(OrderManager.this, orderlist);
                    mListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            } else if (msg.what == 1) {
                mydialog.dismiss();
                if (orderlist.size() == 0) {
                    Toast.makeText(OrderManager.this, "没有订单", Toast.LENGTH_LONG)
                            .show();
                    adapter = new RestOrderAdapter(OrderManager.this, orderlist);
                    mListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                } else {
                    adapter = new RestOrderAdapter(OrderManager.this, orderlist);
                    mListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * The order of steps matters here. res_id and whereFrom are read before findViews, because
     * findViews reads whereFrom. findViews also sets the default filters and date range. mydialog
     * is created before the first MyAsyncTask, because its onPreExecute calls show on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.ordermanager_new);
        AppManager.getAppManager().addActivity(this);
        // Mode 0 is MODE_PRIVATE.
        sharedata = this.getSharedPreferences("user", 0);
        res_id = sharedata.getString("rest_id", null);
        whereFrom = this.getIntent().getStringExtra("tabtoast");

        // Publishes this activity for getInstance before any loading starts.
        instance = this;

        initRes();
        findViews();
        setValues();
        setListeners();

        // Cancelable by the back key but not by touches outside the dialog.
        mydialog = new MyProgressDialog(this, "加载中...   ");
        mydialog.setCancelable(true);
        mydialog.setCanceledOnTouchOutside(false);

        // With no network the first 10 cached orders are shown with no state filter and no
        // progress dialog, and the date and sort defaults are not applied.
        if (!NetWorkAvaliable.isNetworkAvailable(context)) {// 无网络
            orderlist = canorderdao.getCanOrderByPage(context, res_id, page_no,
                    10, "");
            adapter = new RestOrderAdapter(OrderManager.this, orderlist);
            mListView.setAdapter(adapter);
        } else {
            // The first online load uses the defaults set in findViews: 在店 orders of every state,
            // newest order time first, over the last month up to today.
            MyAsyncTask async = new MyAsyncTask(mydialog, order_type, is_asc, start_time,
                    end_time, order_by, check_type);
            async.execute(new ArrayList[]{});
        }
    }

    /**
     * No resources are prepared before the views.
     */
    @Override
    protected void initRes() {
    }

    /**
     * Besides looking up views, this builds the date dialog and sets the default filter values, so
     * onCreate's first query depends on it having run.
     */
    @Override
    protected void findViews() {
        mListView = (XListView) findViewById(R.id.xlistview);
        // Enables both gestures. onRefresh and onLoadMore are the callbacks.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        back_btn = (Button) findViewById(R.id.service_back);
        // whereFrom must be non-null here, because equals is called on it.
        if (whereFrom.equals("yes")) {
            back_btn.setVisibility(View.GONE);
        }

        order_data_iv1 = (ImageView) findViewById(R.id.order_data_iv1);
        order_data_iv2 = (ImageView) findViewById(R.id.order_data_iv2);
        order_state_iv = (ImageView) findViewById(R.id.order_state_iv);
        order_all_iv = (ImageView) findViewById(R.id.order_all_iv);
        order_sort_iv = (ImageView) findViewById(R.id.order_sort_iv);

        searchcontent = (EditText) findViewById(R.id.search_content);
        home_back = (Button) findViewById(R.id.home_back);
        home_back.setOnClickListener(this);

        // The five filter-bar areas all go to onClick, which tells them apart by view id.
        View order_state_layout = findViewById(R.id.order_state_layout);
        order_state_layout.setOnClickListener(this);
        View order_all_layout = findViewById(R.id.order_all_layout);
        order_all_layout.setOnClickListener(this);
        View order_sort_layout = findViewById(R.id.order_sort_layout);
        order_sort_layout.setOnClickListener(this);
        View start_layout = findViewById(R.id.start_layout);
        start_layout.setOnClickListener(this);
        View end_layout = findViewById(R.id.end_layout);
        end_layout.setOnClickListener(this);
        order_state_tv = (TextView) findViewById(R.id.order_state_tv);
        order_all_tv = (TextView) findViewById(R.id.order_all_tv);
        order_sort_tv = (TextView) findViewById(R.id.order_sort_tv);
        order_search = (Button) findViewById(R.id.order_search);
        start_data_tv = (TextView) findViewById(R.id.start_data_tv);
        end_data_tv = (TextView) findViewById(R.id.end_data_tv);

        // Picking a date writes it into the text view that start_end selects, then re-reads both
        // ends and starts a new page-1 query with every current filter. DatePicker months are
        // zero-based and are passed unchanged to MyDateUtil.getStartDate, just as the
        // Calendar.MONTH values are further down.
        dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                System.out.println(year + ";" + monthOfYear + dayOfMonth);
                // While start_end is still -1 neither text view changes, but a query still runs
                // with the current range.
                if (start_end == 1) {
                    start_data_tv.setText(MyDateUtil.getStartDate(year, monthOfYear, dayOfMonth));
                } else if (start_end == 2) {
                    end_data_tv.setText(MyDateUtil.getStartDate(year, monthOfYear, dayOfMonth));
                }

                // Both ends are read back from the text views, so the query always matches what
                // the bar shows.
                start_time = start_data_tv.getText().toString();
                end_time = end_data_tv.getText().toString();
                // This uses the mydialog instance current at the time of the pick.
                MyAsyncTask async = new MyAsyncTask(mydialog, order_type, is_asc, start_time,
                        end_time, order_by, check_type);
                async.execute(new ArrayList[]{});
            }
        }, 2015, 11, 25);
        tpd = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay,
                                  int minute) {
            }
        }, 12, 3, true);
        // 默认条件
        check_type = "1";
        // These defaults match the 默认订单排序 popup option: descending by order time, with every order
        // state.
        order_type = "";
        is_asc = false;
        order_by = "orderTime";
        // The end of the range is today, built from Calendar fields. Calendar.MONTH is zero-based,
        // the same convention the date dialog uses.
        Calendar c = Calendar.getInstance();
        end_data_tv.setText(MyDateUtil.getStartDate(c.get(Calendar.YEAR), c
                .get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));
        if (c.get(Calendar.MONTH) == 1) {
            start_data_tv.setText(MyDateUtil.getStartDate(c.get(Calendar.YEAR) - 1,
                    12, c.get(Calendar.DAY_OF_MONTH)));
        } else {
            int tempMonth = c.get(Calendar.MONTH);
            start_data_tv.setText(MyDateUtil.getStartDate(c.get(Calendar.YEAR),
                    tempMonth - 1, c.get(Calendar.DAY_OF_MONTH)));
        }

        // The defaults are copied into the query fields only after both text views are set.
        start_time = start_data_tv.getText().toString();
        end_time = end_data_tv.getText().toString();
    }

    /**
     * Runs on the AsyncTask background thread. The day strings get time suffixes so the range
     * spans whole days: the start day from 00:00:00 and the end day up to 23:59:59. It always starts
     * again from page 1 with type 0 and flag false, filling a new list rather than the one the
     * shown adapter holds, and MyAsyncTask.onPostExecute rebinds the adapter to it.
     */
    private void getDateAsync(String start_time, String end_time,
                              String check_type, boolean is_asc, String order_by,
                              String order_type) {
        page_no = 1;
        orderlist = new ArrayList<CanOrder>();
        doGetRestOrderByInfo(res_id, order_type, page_no, 0, is_asc, order_by,
                start_time + " 00:00:00", end_time + " 23:59:59", check_type, false);
    }

    /**
     * The only value set up here is the main-thread Handler that the pull gestures use for their
     * delays.
     */
    @Override
    protected void setValues() {
        mHandler = new Handler();
    }

    /**
     * This needs findViews to have run first, because it uses order_search, back_btn and
     * mListView.
     */
    @Override
    protected void setListeners() {

        order_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty input only shows a toast and sends no query, so doSearchRestOrderInfo
                // never receives an empty string from here.
                if (searchcontent.getText().toString().equals("")) {
                    Toast.makeText(OrderManager.this, "请输入搜索内容",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Online, a fresh dialog is shown and a worker thread fills orderlist. It then
                    // posts message 1 so the handler binds the new adapter on the main thread.
                    if (NetWorkAvaliable
                            .isNetworkAvailable(OrderManager.this)) {
                        mydialog = new MyProgressDialog(OrderManager.this, "加载中...   ");
                        mydialog.setCancelable(true);
                        mydialog.setCanceledOnTouchOutside(false);
                        mydialog.show();
                        new Thread() {
                            public void run() {
                                // The new list is created on the worker. doSearchRestOrderInfo
                                // then clears and fills that same new list, so the adapter on
                                // screen keeps the old list until message 1 arrives.
                                orderlist = new ArrayList<CanOrder>();
                                // 按输入内容搜索此餐厅的订单
                                doSearchRestOrderInfo(res_id,
                                        searchcontent.getText().toString(),
                                        searchcontent.getText().toString(), 1);
                                Message msg = new Message();
                                msg.what = 1;
                                handler.sendMessage(msg);
                            }
                        }.start();

                    } else {
                        // Offline, the cached orders matching the input replace the list, and a
                        // new adapter is bound right away.
                        orderlist = canorderdao.getCanOrderByInput(context, res_id,
                                searchcontent.getText().toString());
                        adapter = new RestOrderAdapter(OrderManager.this, orderlist);
                        mListView.setAdapter(adapter);
                    }
                }
            }
        });
        // Closes this screen without opening another one.
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Positions are offset by one, so a tap at position 1 opens orderlist index 0.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // intentLv is kept in a field rather than a local because skip() reopens it after
                // an asynchronous payment query, and wex_pay_commit settles or records the payment
                // of its order. It always targets OrderConfirm with the tapped order's id,
                // restaurant id and table.
                intentLv = new Intent();
                Log.i("zsj", "走着看看");
                // Three extras are copied from the tapped order. wex_pay_commit later passes them
                // to the payment service.
                intentLv.putExtra("order_id", orderlist.get(position - 1).getOrder_id());
                intentLv.putExtra("rest_id", orderlist.get(position - 1).getRes_id());
                intentLv.putExtra("table_num", orderlist.get(position - 1).getTable_num());
                intentLv.setClass(OrderManager.this, OrderConfirm.class);
                if (orderlist.get(position - 1).getOrder_type().equals("3")) {//已入厨的订单先查询微信支付结果
                    if (application.pay_ordermap.get(orderlist.get(position - 1).getOrder_id()) != null) { //记录了支付方式的订单
                        if (application.pay_ordermap.get(orderlist.get(position - 1).getOrder_id()).equals("微信支付")) {
                            Log.i("zsj", "是微信支付并且入厨");
                            Intent payIntent = new Intent(OrderManager.this, WeiPayService.class);
                            // The pay_method preference decides the query variant. Value 1 sends
                            // task 8 with the app id, merchant number and key. Value 2 sends task
                            // 9 with the sub-merchant number. Any other value, including 0 when
                            // the preference is unset, sends no task_type. String preferences that
                            // are missing default to "0".
                            if (application.pay_sp.getInt("pay_method", 0) == 1) {
                                payIntent.putExtra("task_type", 8);
                                payIntent.putExtra("appid", application.pay_sp.getString("appid", "0"));
                                payIntent.putExtra("Merchant_number", application.pay_sp.getString("Merchant_number", "0"));
                                payIntent.putExtra("secret_key", application.pay_sp.getString("secret_key", "0"));
                            } else if (application.pay_sp.getInt("pay_method", 0) == 2) {
                                payIntent.putExtra("task_type", 9);
                                payIntent.putExtra("Sub_merchant_number", application.pay_sp.getString("Sub_merchant_number", "0"));
                            }
                            payIntent.putExtra("order_id", orderlist.get(position - 1).getOrder_id());
                            // The service intent carries the string OrderManager as className, as
                            // wex_pay_commit's intents also do.
                            payIntent.putExtra("className", "OrderManager");
                            // OrderConfirm is not opened on this path. queryResult opens it
                            // through skip() only when the result is null.
                            startService(payIntent);
                        } else {
                            // Orders recorded with any other payment method open OrderConfirm
                            // directly.
                            startActivity(intentLv);
                        }
                    } else {
                        startActivity(intentLv);
                    }
                } else {
                    startActivity(intentLv);
                }
            }
        });
    }

    /**
     * Stops both list indicators. Every pull path calls it once it has finished, failed, or served
     * cached data.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    /**
     * Offline, only a toast is shown and no load starts. Online, page_no is reset after 500 ms on
     * the main thread, and then a worker loads page 1 with type 0 and flag true. The rows are
     * therefore swapped into the shown list on the UI thread, with every current filter kept.
     */
    @Override
    public void onRefresh() {
        if (!NetWorkAvaliable.isNetworkAvailable(context)) {
            ToastUtil.makeShortText(OrderManager.this, "请连接网络");
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // page_no is reset on the main thread before the worker starts, so the worker
                    // always requests page 1.
                    page_no = 1;
                    new Thread() {
                        public void run() {
                            doGetRestOrderByInfo(res_id, order_type, page_no, 0, is_asc, order_by,
                                    start_time + " 00:00:00", end_time + " 23:59:59", check_type, true);
                        }
                    }.start();
                }
            }, 500);
        }
    }

    @Override
    public void onLoadMore() {
        // page_no is advanced before loading. Online the next page is appended (type 1). Offline
        // the list is replaced by the first page_no × 10 cached orders.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The increment runs on the main thread before the network check. For example,
                // with page_no 2 the online worker requests page 3 and appends it, and the offline
                // branch asks the cache for page 3 with size 10 and no state filter.
                page_no += 1;
                if (!NetWorkAvaliable.isNetworkAvailable(context)) {
                    ArrayList<CanOrder> templist = canorderdao
                            .getCanOrderByPage(context, res_id, page_no, 10, "");
                    // Clearing and refilling keeps the same list instance, so the current adapter
                    // sees the change without being rebound. This requires an adapter to be bound
                    // already.
                    orderlist.clear();
                    orderlist.addAll(templist);
                    adapter.notifyDataSetChanged();
                    onLoad();
                } else {
                    new Thread() {
                        public void run() {
                            doGetRestOrderByInfo(res_id, order_type, page_no, 1, is_asc, order_by,
                                    start_time + " 00:00:00", end_time + " 23:59:59", check_type, true);
                        }
                    }.start();
                }
            }
        }, 700);
    }

    /**
     * Loads one page of 10 orders filtered only by state, with no date, sort or check_type. Only
     * the showWindow popup calls it. It writes orderlist directly, so callers first assign a fresh
     * list that no adapter holds, and then post message 0 so the main thread binds it.
     */
    protected void doGetRestOrderInfo(String res_id, String order_type,
                                      int page_no, int type) {
        ActionService actionService = ActionService.getService();
        // type 0 clears the list before loading. Any other value appends the page to what is
        // already there.
        if (type == 0) {
            orderlist.clear();
        }
        try {
            String ret = actionService.getManageRestOrder(res_id, order_type,
                    page_no, 10);
            Log.v("ret", ret);
            // A null response leaves the list empty when type is 0, and nothing is cached.
            if (ret != null) {
                JSONObject jsonObject = new JSONObject(ret);
                JSONArray can_dishesorder_list = jsonObject.getJSONObject(
                        "Response").getJSONArray("can_order_list");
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
                    // person_num arrives as a string and is parsed to int. A non-numeric value
                    // throws, which ends the loop and skips the cache write.
                    order.setPerson_num(Integer.parseInt(jsonItem
                            .getString("person_num")));

                    order.setTable_type(jsonItem.getString("table_type"));
                    order.setTelephone(jsonItem.getString("telephone"));
                    order.setContact(jsonItem.getString("contact"));
                    order.setRemark(jsonItem.getString("remark"));
                    order.setOrder_type(jsonItem.getString("order_type"));
                    order.setCheck_type(jsonItem.getString("check_type"));
                    order.setTable_type(jsonItem.getString("table_type"));
                    order.setTable_num(jsonItem.getString("table_num"));
                    order.setQueue_num(jsonItem.getString("queue_num"));
                    orderlist.add(order);
                }
                // 将收到的订单信息存入SQLite数据库
                canorderdao.initCanOrder(this, orderlist, Integer.parseInt(res_id));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one page of 10 orders with every list filter applied. type 0 clears the list first
     * (new query or refresh), and type 1 appends (load more). With flag true the caller is a pull
     * gesture on a worker thread: the page is built in a copy, which the UI thread puts into the
     * shown list before notifying the adapter and stopping the list's refresh and load
     * indicators. With flag false the caller binds a new adapter itself.
     */
    protected void doGetRestOrderByInfo(String res_id, String order_type, int page_no,
                                        int type, boolean is_asc, String order_by, String start_time,
                                        String end_time, String check_type, boolean flag) {
        ActionService actionService = ActionService.getService();
        // With flag true the shown list is copied so the worker never changes it. For example,
        // with 20 orders shown, a load-more copies them, appends a page of 10 to make 30, and the
        // UI thread then replaces the shown contents with those 30.
        final ArrayList<CanOrder> rows = flag ? new ArrayList<CanOrder>(orderlist) : orderlist;
        // With flag true, clearing affects only the copy. The shown rows stay on screen until the
        // UI-thread swap replaces them.
        if (type == 0) {
            rows.clear();
        }
        try {
            // Every filter goes to the server, together with the day strings that the callers have
            // already extended with times.
            String ret = actionService.getManageRestOrderBy(res_id, order_type, page_no,
                    is_asc, order_by, start_time, end_time, check_type);
            Log.v("ret", ret);
            if (ret != null) {
                JSONObject jsonObject = new JSONObject(ret);
                JSONObject resJsonObj = jsonObject.getJSONObject("Response");
                JSONArray can_dishesorder_list = resJsonObj.getJSONArray("can_order_list");
                // A missing key or a non-numeric person_num throws and ends the loop. Orders
                // parsed before it stay in rows, and the cache write below is skipped.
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
                    order.setPerson_num(Integer.parseInt(jsonItem
                            .getString("person_num")));

                    order.setTable_type(jsonItem.getString("table_type"));
                    order.setTelephone(jsonItem.getString("telephone"));
                    order.setContact(jsonItem.getString("contact"));
                    order.setRemark(jsonItem.getString("remark"));
                    order.setOrder_type(jsonItem.getString("order_type"));
                    order.setCheck_type(jsonItem.getString("check_type"));
                    order.setTable_type(jsonItem.getString("table_type"));
                    order.setTable_num(jsonItem.getString("table_num"));
                    order.setQueue_num(jsonItem.getString("queue_num"));
                    rows.add(order);
                    LogUtil.printContent(OrderManager.this, "time:"
                            + order.getCheck_time());
                }
                // The swap is posted, not run here, so it happens on the main thread after this
                // parse. The adapter must already be bound because it is notified without being
                // rebound.
                if (flag) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            orderlist.clear();
                            orderlist.addAll(rows);
                            adapter.notifyDataSetChanged();
                            onLoad();
                        }
                    });
                }
                // The cache write runs on this worker whatever the flag. With flag true, rows
                // holds the whole accumulated list, not just the new page.
                canorderdao.initCanOrder(this, rows, Integer.parseInt(res_id));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed pull keeps the shown list and stops its indicators.
            if (flag) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onLoad();
                    }
                });
            }
        }
    }

    /**
     * Searches this restaurant's orders and picks the endpoint from the length of the input. For
     * example, "7" (length 1) is looked up as a table number, "10023" (length 5) as an order
     * number, and an input of 11 or more characters as a phone number. Results are not cached. The
     * list is cleared in place on the caller's worker thread, and the caller binds it.
     */
    protected void doSearchRestOrderInfo(String res_id, String order_id,
                                         String contact, int page_no) {
        ActionService actionService = ActionService.getService();
        orderlist.clear();
        LogUtil.printContent(this, "res_id:" + res_id + "order_id:" + order_id);
        try {
            String ret = "";
            // Lengths 4 to 10 search by order number and pass the same text as the contact as
            // well.
            if (order_id.length() < 11 && order_id.length() >= 4) { // 订单号
                ret = actionService.searchManageRestOrder(res_id, order_id,
                        contact, page_no);
                LogUtil.printContent(this, "走这里1");
            } else if (order_id.length() < 4) {// 桌号
                // Only this branch passes the page number as a string.
                ret = actionService.getOrderidByTable(res_id, order_id, "99",
                        page_no + "");
                LogUtil.printContent(this, "走这里2");
            } else {// 电话
                LogUtil.printContent(this, "走这里3");
                ret = actionService.searchOrderByPhone(res_id, order_id);
            }
            Log.v("ret", ret);
            LogUtil.printContent(this, "走这里" + ret);
            // With a null response the list stays empty, and the handler then shows 没有订单.
            if (ret != null) {
                JSONObject jsonObject = new JSONObject(ret);
                JSONArray can_dishesorder_list = jsonObject.getJSONObject(
                        "Response").getJSONArray("can_order_list");

                // Parsing matches the other loaders except that queue_num is not read. A missing
                // key or a non-numeric person_num ends the loop early.
                for (int i = 0; i < can_dishesorder_list.length(); i++) {
                    CanOrder order = new CanOrder();
                    JSONObject jsonItem = can_dishesorder_list.getJSONObject(i);
                    order.setOrder_id(jsonItem.getString("id"));
                    order.setRes_id(jsonItem.getString("res_id"));
                    order.setUser_id(jsonItem.getString("user_id"));
                    order.setRes_name(jsonItem.getString("res_name"));
                    order.setOrder_time(jsonItem.getString("order_time"));
                    order.setCheck_time(jsonItem.getString("check_time"));
                    order.setPerson_num(Integer.parseInt(jsonItem
                            .getString("person_num")));
                    order.setTable_type(jsonItem.getString("table_type"));
                    order.setTelephone(jsonItem.getString("telephone"));
                    order.setContact(jsonItem.getString("contact"));
                    order.setTable_num(jsonItem.getString("table_num"));
                    order.setUpdatetime(jsonItem.getString("update_time"));
                    order.setRemark(jsonItem.getString("remark"));
                    order.setOrder_type(jsonItem.getString("order_type"));
                    order.setCheck_type(jsonItem.getString("check_type"));
                    order.setTable_type(jsonItem.getString("table_type"));
                    orderlist.add(order);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a state-filter popup under the given view. A tapped row resets to page 1 and loads
     * that state. Online, a worker calls doGetRestOrderInfo and posts message 0. Offline, the
     * first cached page is bound directly.
     */
    private void showWindow(View parent) {
        popupWindow = null;
        if (popupWindow == null) {
            // 获取布局文件customer_grouplist的视图
            View popView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.customer_grouplist, null);
            // lv_group comes from the popup's layout, so the listener set below belongs to this
            // popup.
            lv_group = (ListView) popView.findViewById(R.id.poplist);
            groups = new String[] {"默认", "未点餐", "已点餐", "已确认",
                    "已入厨", "已完成", "全部"};

            ThirdAdapter adapter = new ThirdAdapter(this, groups);
            lv_group.setAdapter(adapter);
            popupWindow = new PopupWindow(popView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable lets outside touches and the back key dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(parent, 0, 0);
        // 监听
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (popupWindow != null) {
                    selectitem.setText(groups[position]);
                    popupWindow.dismiss();
                    // Only the online path shows a progress dialog, because the offline path binds
                    // its adapter without waiting.
                    if (NetWorkAvaliable
                            .isNetworkAvailable(OrderManager.this)) {
                        mydialog = new MyProgressDialog(OrderManager.this, "加载中...   ");
                        mydialog.show();
                    }
                    // A fresh list and page 1 are set before any branch runs, so an online worker
                    // fills a list that no adapter holds yet.
                    orderlist = new ArrayList<CanOrder>();
                    page_no = 1;
                    // Positions map to order_type values: 0 and 6 send "" (no state filter), and 1
                    // to 5 send "0" to "4", in the order of the existing state comment on
                    // order_type.
                    switch (position) {
                        case 0: {
                            if (NetWorkAvaliable
                                    .isNetworkAvailable(OrderManager.this)) {
                                new Thread() {
                                    public void run() {
                                        doGetRestOrderInfo(res_id, "", page_no, 0);
                                        Message msg = new Message();
                                        msg.what = 0;
                                        handler.sendMessage(msg);
                                    }
                                }.start();

                            } else {
                                orderlist.clear();
                                orderlist = canorderdao.getCanOrderByPage(context,
                                        res_id, page_no, 10, "");
                                adapter = new RestOrderAdapter(OrderManager.this,
                                        orderlist);
                                mListView.setAdapter(adapter);
                            }
                        }

                        break;

                        case 1: {
                            if (NetWorkAvaliable
                                    .isNetworkAvailable(OrderManager.this)) {

                                new Thread() {
                                    public void run() {
                                        doGetRestOrderInfo(res_id, "0", page_no, 0);
                                        Message msg = new Message();
                                        msg.what = 0;
                                        handler.sendMessage(msg);
                                    }
                                }.start();

                            } else {
                                orderlist.clear();
                                orderlist = canorderdao.getCanOrderByPage(context,
                                        res_id, page_no, 10, "0");
                                adapter = new RestOrderAdapter(OrderManager.this,
                                        orderlist);
                                mListView.setAdapter(adapter);
                            }
                        }
                        break;
                        case 2:
                            if (NetWorkAvaliable
                                    .isNetworkAvailable(OrderManager.this)) {
                                new Thread() {
                                    public void run() {
                                        doGetRestOrderInfo(res_id, "1", page_no, 0);
                                        Message msg = new Message();
                                        msg.what = 0;
                                        handler.sendMessage(msg);
                                    }
                                }.start();
                            } else {
                                orderlist.clear();
                                orderlist = canorderdao.getCanOrderByPage(context,
                                        res_id, page_no, 10, "1");
                                adapter = new RestOrderAdapter(OrderManager.this,
                                        orderlist);
                                mListView.setAdapter(adapter);
                            }

                            break;
                        case 3:
                            if (NetWorkAvaliable
                                    .isNetworkAvailable(OrderManager.this)) {
                                new Thread() {
                                    public void run() {
                                        doGetRestOrderInfo(res_id, "2", page_no, 0);
                                        Message msg = new Message();
                                        msg.what = 0;
                                        handler.sendMessage(msg);
                                    }
                                }.start();
                            } else {
                                orderlist.clear();
                                orderlist = canorderdao.getCanOrderByPage(context,
                                        res_id, page_no, 10, "2");
                                adapter = new RestOrderAdapter(OrderManager.this,
                                        orderlist);
                                mListView.setAdapter(adapter);
                            }
                            break;
                        case 4:
                            if (NetWorkAvaliable
                                    .isNetworkAvailable(OrderManager.this)) {
                                new Thread() {
                                    public void run() {
                                        doGetRestOrderInfo(res_id, "3", page_no, 0);
                                        Message msg = new Message();
                                        msg.what = 0;
                                        handler.sendMessage(msg);
                                    }
                                }.start();
                            } else {
                                orderlist.clear();
                                orderlist = canorderdao.getCanOrderByPage(context,
                                        res_id, page_no, 10, "3");
                                adapter = new RestOrderAdapter(OrderManager.this,
                                        orderlist);
                                mListView.setAdapter(adapter);
                            }
                            break;
                        case 5:
                            if (NetWorkAvaliable
                                    .isNetworkAvailable(OrderManager.this)) {
                                new Thread() {
                                    public void run() {
                                        doGetRestOrderInfo(res_id, "4", page_no, 0);
                                        Message msg = new Message();
                                        msg.what = 0;
                                        handler.sendMessage(msg);
                                    }
                                }.start();
                            } else {
                                orderlist.clear();
                                orderlist = canorderdao.getCanOrderByPage(context,
                                        res_id, page_no, 10, "4");
                                adapter = new RestOrderAdapter(OrderManager.this,
                                        orderlist);
                                mListView.setAdapter(adapter);
                            }

                            break;
                        case 6:
                            if (NetWorkAvaliable
                                    .isNetworkAvailable(OrderManager.this)) {
                                new Thread() {
                                    public void run() {
                                        doGetRestOrderInfo(res_id, "", page_no, 0);
                                        Message msg = new Message();
                                        msg.what = 0;
                                        handler.sendMessage(msg);
                                    }
                                }.start();
                            } else {
                                orderlist.clear();
                                orderlist = canorderdao.getCanOrderByPage(context,
                                        res_id, page_no, 10, "");
                                adapter = new RestOrderAdapter(OrderManager.this,
                                        orderlist);
                                mListView.setAdapter(adapter);
                            }
                            break;
                    }
                }
                popupWindow.dismiss();
            }
        });
    }

    /**
     * home_back opens HomeActivity and finishes this screen. The three filter areas each open
     * their own popup layout, all wired to myListener. The two date areas open the shared date
     * dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_back:
                Intent i = new Intent();
                i.setClass(this, HomeActivity.class);
                startActivity(i);
                finish();
                break;
            //订单状态
            case R.id.order_state_layout:
                // Each call builds a new popup and puts it in popupWindow, so myListener dismisses
                // the one most recently shown.
                popupWindow = PopWindow.createPopWindow(this, R.layout.popwindow,
                        myListener);
                popupWindow.showAsDropDown(v, 30, 4);
                break;
            //全部
            case R.id.order_all_layout:
                popupWindow = PopWindow.createAllPopWindow(this, R.layout.popwindwo_all,
                        myListener);
                popupWindow.showAsDropDown(v, 30, 4);
                break;
            //排序
            case R.id.order_sort_layout:
                popupWindow = PopWindow.createSortPopWindow(this, R.layout.popwindow_sort,
                        myListener);
                popupWindow.showAsDropDown(v, 30, 4);
                break;
            case R.id.start_layout:
                // start_end is set before the dialog appears.
                start_end = 1;
                dpd.show();
                break;
            case R.id.end_layout:
                // Setting start_end after show() still works, because show() returns at once and
                // onDateSet fires only later, when the user picks a date.
                dpd.show();
                start_end = 2;
                break;
        }
    }

    /**
     * -1 until a date area is tapped, then 1 for the start day or 2 for the end day. It keeps its
     * value after a date is picked.
     */
    private int start_end = -1;
    /**
     * Each option updates one label and one filter field, then starts a new page-1 MyAsyncTask
     * with every current filter and dismisses the popup. Filters combine. For example, picking 预订
     * and then 单号升序 queries with check_type "0", order_by "id" and is_asc true, keeping the chosen
     * state and dates.
     */
    private View.OnClickListener myListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 点击 订单状态
                case R.id.on_state_tv:
                    order_state_tv.setText("在  店");
                    check_type = "1";
                    new MyAsyncTask(mydialog, order_type, is_asc, start_time,
                            end_time, order_by, check_type).execute(new ArrayList[]{});
                    popupWindow.dismiss();
                    break;
                case R.id.predetermined_state_tv:
                    order_state_tv.setText("预  订");
                    check_type = "0";
                    new MyAsyncTask(mydialog, order_type, is_asc, start_time,
                            end_time, order_by, check_type).execute(new ArrayList[]{});
                    popupWindow.dismiss();
                    break;
                // 订单排序
                case R.id.default_order_tv:
                    order_sort_tv.setText("默认订单排序");
                    is_asc = false;
                    order_by = "orderTime";
                    new MyAsyncTask(mydialog, order_type, is_asc, start_time,
                            end_time, order_by, check_type).execute(new ArrayList[]{});
                    popupWindow.dismiss();
                    break;
                case R.id.pre_time_up_tv:
                    order_sort_tv.setText("预订时间升序");
                    is_asc = true;
                    order_by = "orderTime";
                    new MyAsyncTask(mydialog, order_type, is_asc, start_time,
                            end_time, order_by, check_type).execute(new ArrayList[]{});
                    popupWindow.dismiss();
                    break;
                case R.id.pre_time_down_tv:
                    order_sort_tv.setText("预订时间倒序");
                    is_asc = false;
                    order_by = "orderTime";
                    new MyAsyncTask(mydialog, order_type, is_asc, start_time,
                            end_time, order_by, check_type).execute(new ArrayList[]{});
                    popupWindow.dismiss();
                    break;
                case R.id.single_up_tv:
                    order_sort_tv.setText("单号升序");
                    is_asc = true;
                    order_by = "id";
                    new MyAsyncTask(mydialog, order_type, is_asc, start_time,
                            end_time, order_by, check_type).execute(new ArrayList[]{});
                    popupWindow.dismiss();
                    break;
                case R.id.single_down_tv:
                    order_sort_tv.setText("单号降序");
                    is_asc = false;
                    order_by = "id";
                    new MyAsyncTask(mydialog, order_type, is_asc, start_time,
                            end_time, order_by, check_type).execute(new ArrayList[]{});
                    popupWindow.dismiss();
                    break;
                // 全部
                case R.id.quanbu_tv:
                    order_all_tv.setText("全  部");
                    order_type = "";
                    new MyAsyncTask(mydialog, order_type, is_asc, start_time,
                            end_time, order_by, check_type).execute(new ArrayList[]{});
                    popupWindow.dismiss();
                    break;
                case R.id.weidiancan_tv:
                    order_all_tv.setText("未点餐");
                    order_type = "0";
                    new MyAsyncTask(mydialog, order_type, is_asc, start_time,
                            end_time, order_by, check_type).execute(new ArrayList[]{});
                    popupWindow.dismiss();
                    break;
                case R.id.yidiancan_tv:
                    order_all_tv.setText("已点餐");
                    order_type = "1";
                    new MyAsyncTask(mydialog, order_type, is_asc, start_time,
                            end_time, order_by, check_type).execute(new ArrayList[]{});
                    popupWindow.dismiss();
                    break;
                case R.id.yiqueren_tv:
                    order_all_tv.setText("已确认");
                    order_type = "2";
                    new MyAsyncTask(mydialog, order_type, is_asc, start_time,
                            end_time, order_by, check_type).execute(new ArrayList[]{});
                    popupWindow.dismiss();
                    break;
                case R.id.yiruchu_tv:
                    order_all_tv.setText("已入厨");
                    order_type = "3";
                    new MyAsyncTask(mydialog, order_type, is_asc, start_time,
                            end_time, order_by, check_type).execute(new ArrayList[]{});
                    popupWindow.dismiss();
                    break;
                case R.id.yiwancheng_tv:
                    order_all_tv.setText("已完成");
                    order_type = "4";
                    new MyAsyncTask(mydialog, order_type, is_asc, start_time,
                            end_time, order_by, check_type).execute(new ArrayList[]{});
                    popupWindow.dismiss();
                    break;
            }
        }
    };

    /**
     * Runs one filtered page-1 query. The filter values are copied in the constructor, so later
     * changes to the activity fields don't affect a task that is already running. doInBackground
     * fills a new orderlist through getDateAsync, and onPostExecute binds it. Since execute() is
     * used, tasks started in a row run one after another on AsyncTask's default serial executor.
     */
    class MyAsyncTask extends AsyncTask<ArrayList<String>, Integer, Boolean> {
        private MyProgressDialog dialog;
        private String order_typ;
        private boolean is_asc;
        private String start_time;
        private String end_time;
        private String order_by;
        private String check_type;
        private boolean isRefresh;

        /**
         * The only constructor that sets isRefresh. The other two leave it false.
         */
        public MyAsyncTask(MyProgressDialog dialog, String order_typ,
                           boolean is_asc, String start_time, String end_time,
                           String order_by, String check_type, boolean isRefresh) {
            this.dialog = dialog;
            this.order_typ = order_typ;
            this.is_asc = is_asc;
            this.start_time = start_time;
            this.end_time = end_time;
            this.order_by = order_by;
            this.check_type = check_type;
            this.isRefresh = isRefresh;
        }

        /**
         * Sets only the dialog. The filter fields stay null or false, and the array argument is
         * not stored.
         */
        public MyAsyncTask(MyProgressDialog dialog, ArrayList<String> array) {
            this.dialog = dialog;
        }

        public MyAsyncTask(MyProgressDialog dialog, String order_typ,
                           boolean is_asc, String start_time, String end_time,
                           String order_by, String check_type) {
            this.dialog = dialog;
            this.order_typ = order_typ;
            this.is_asc = is_asc;
            this.start_time = start_time;
            this.end_time = end_time;
            this.order_by = order_by;
            this.check_type = check_type;
        }

        /**
         * Shows the dialog on the main thread before the background query starts.
         */
        @Override
        protected void onPreExecute() {
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // isRefresh is false unless the eight-argument constructor was used. The false path
            // dismisses the dialog and binds a new adapter, which is needed because getDateAsync
            // replaced orderlist.
            if (isRefresh) {
                adapter.notifyDataSetChanged();
                onLoad();
            } else {
                dialog.dismiss();
                if (orderlist.size() == 0) {
                    Toast.makeText(OrderManager.this, "没有订单", Toast.LENGTH_LONG)
                            .show();
                    adapter = new RestOrderAdapter(OrderManager.this, orderlist);
                    mListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new RestOrderAdapter(OrderManager.this, orderlist);
                    mListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
            super.onPostExecute(result);
        }

        /**
         * Runs on the background thread. The argument array is ignored and null is returned, so
         * onPostExecute receives null.
         */
        @Override
        protected Boolean doInBackground(ArrayList<String>... param) {
            getDateAsync(start_time, end_time, check_type, is_asc, order_by,
                    order_typ);
            return null;
        }

    }


    /**
     * Returns the OrderManager most recently passed through onCreate. The field is static.
     */
    public static OrderManager getInstance() {
        return instance;
    }

    /**
     * Receives a payment state string. SUCCESS is
     * reported as task 0. PAYERROR, NOTPAY, CLOSED, REVOKED, USERPAYING and REFUND are reported as
     * task 1, each with its own message. Any other non-null string triggers nothing.
     */
    @Override
    public void queryResult(String pay_result,Context context) {
        if (pay_result != null) {
            // None of the non-null branches opens OrderConfirm. Only the null branch below calls
            // skip().
            if (pay_result.equals("SUCCESS")) {
                wex_pay_commit("支付成功", 0);
            } else if (pay_result.equals("PAYERROR")) {
                wex_pay_commit("支付失败", 1);
            } else if (pay_result.equals("NOTPAY")) {
                wex_pay_commit("未支付", 1);
            } else if (pay_result.equals("CLOSED")) {
                wex_pay_commit("已经关闭", 1);
            } else if (pay_result.equals("REVOKED")) {
                wex_pay_commit("已撤销", 1);
            } else if (pay_result.equals("USERPAYING")) {
                wex_pay_commit("用户支付中", 1);
            } else if (pay_result.equals("REFUND")) {
                wex_pay_commit("转入退款", 1);
            }
        } else {//返回空的时候，调到下个界面，不能让界面停留在这不动
            ToastUtil.makeLongText(this, "查询结果为空");
            skip();
            Log.i("zsj", "抓入");
        }
    }

    /**
     * Opens OrderConfirm for the last tapped order and finishes this screen, so back navigation
     * does not return here. intentLv must have been set by an item tap.
     */
    public void skip() {
        Log.i("zsj", "skip");
        startActivity(intentLv);
        this.finish();
    }


    /**
     * Maps the internal task code to the WeiPayService task for the tapped order: 0 becomes 7 and 1
     * becomes 10, and any other value sends no task_type. failureReason carries the message text even on success, for
     * example "支付成功" with task 7. While offline nothing is sent and only a toast is shown.
     */
    public void wex_pay_commit(String failureReason, int task_type) {
        // The service intent targets WeiPayService. Without network it is built but not started.
        Intent intent = new Intent(this, WeiPayService.class);
        switch (task_type) {
            case 0:
                intent.putExtra("task_type", 7);
                break;
            case 1:
                intent.putExtra("task_type", 10);
                break;
        }
        // Copies every extra of intentLv (order_id, rest_id and table_num) into the service
        // intent. intentLv must therefore be non-null.
        intent.putExtras(intentLv);
        intent.putExtra("className", "OrderManager");
        // The message text travels as failureReason on both paths, including on success.
        intent.putExtra("failureReason", failureReason);
        if (NetWorkAvaliable.isNetworkAvailable(this)) {
            startService(intent);
        } else {
            ToastUtil.makeLongText(context, "当前无网络");
        }
    }

    /**
     * Shows the given text as a long toast on this activity.
     */
    public void toast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show();
    }
    /**
     * Each call creates a new dialog, stores it in dialog and shows it, with "，请稍后..." appended to
     * the message. closeDialog dismisses only the most recent one.
     */
    public void toastDialog(String content) {
        dialog = CustomProgressDialog.createDialog(this);
        dialog.setMessage(content + "，请稍后...");
        dialog.show();
    }
    public void closeDialog() {
        // Does nothing when toastDialog has never run or the dialog is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
