/*
 * Shows the bill for one order and settles it. onCreate reads the order and restaurant ids from
 * the launching intent. A worker thread then fetches the order's dish rows and the order header
 * and posts message 0. The handler runs on the main thread: it totals the dishes, fills the views
 * and wires the two payment buttons. The direct-pay button drives a chain of worker threads and
 * handler messages: order state, then the dish rows, then table status, then a payment record,
 * each step starting only if the previous call returned result_flag 0. The other button hands the
 * order to PayOrderActivity instead.
 */
package service.jujutec.jucanbao.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.adapter.OrderConfirmMlistviewAdapter;
import service.jujutec.jucanbao.base.MyProgressDialog;
import service.jujutec.jucanbao.bean.DishesOrderCan;
import service.jujutec.jucanbao.daobean.DishesBean;
import service.jujutec.jucanbao.net.NetWorkAvaliable;
import service.jujutec.jucanbao.net.ToastUtil;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.tablemanager.HomeActivity;
import service.jujutec.jucanbao.util.LogUtil;

public class PayOrderPreActivity extends Activity{
    private Button btn_back,btn_home;
    /**
     * res_id comes from the intent extra rest_id and is used for the payment record and for dish
     * parsing. num holds the person count as text from the order record.
     */
    private String res_id,order_id,date,num,userid;
    private int table_num;
    private SharedPreferences sharedata;
    private TextView orderidTV,ordertimeTV,tableTV,waiterTV,customernumTV,sumTV;
    private List<DishesBean> lists;
    private ListView lv;
    private Button zhijie,zhekou;
    private ScrollView sview;
    private OrderConfirmMlistviewAdapter adapter;
    /**
     * resultflag carries the outcome of the latest server call from worker threads to the handler:
     * 0 is success, -1 is a null reply or an exception, and any other value is the server's
     * result_flag. check_type is copied from the order record and sent back unchanged in
     * updateState.
     */
    private  int resultflag,check_type;
    /**
     * Starts at 0 and is summed once in message 0. It is then displayed, passed to
     * PayOrderActivity and written into the payment record.
     */
    private double totalprice;
    /**
     * disheselect accumulates each dish row's dishes text joined by ';' and ends with the text
     * null left from its initial value. rest_id is filled from the server's order record, not the
     * intent. dish_id keeps the id of the last row read.
     */
    private String disheselect,rest_id,dish_id,restname,customer_id,creattime,res_name;
    private List<DishesOrderCan> dishesCanOrder;
    private int order_type;
    /**
     * Created during construction on the main thread, so every message below is handled on the UI
     * thread. Message 0 cannot run until onCreate has returned, by which time findView has bound
     * the views.
     */
    private Handler handler=new Handler(){
        // Set in message 2 on the main thread and read by the worker that adds the payment record.
        private String currenttime;
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    mydialog.dismiss();
                    // Rebuilt from disheselect. If no dish rows were read it stays empty, which
                    // later blocks direct payment.
                    lists=new ArrayList<DishesBean>();
                    Log.i("disheselect",disheselect+"");
                    if(disheselect!=null){
                        lists=getDishes(disheselect);
                    }
                    // Sums price times quantity: for example, rows 12.5 x 2 and 8.0 x 1 give a
                    // totalprice of 33.0.
                    for (int i = 0; i < lists.size(); i++) {
                        double price=lists.get(i).getPrice();
                        int num=lists.get(i).getNum();
                        double sumprice=price*num;
                        totalprice+=sumprice;
                    }
                    orderidTV.setText(order_id);
                    ordertimeTV.setText(date);
                    tableTV.setText(table_num+"号桌");
                    waiterTV.setText(customer_id+"");
                    customernumTV.setText(num+"位");
                    sumTV.setText(""+totalprice+"元");
                    // The list shows the fastjson-mapped dishesCanOrder rows, not lists, which
                    // only feeds the total and the empty check.
                    adapter=new OrderConfirmMlistviewAdapter(getApplication(),dishesCanOrder);
                    lv.setAdapter(adapter);
                    // Keeps the list from taking focus and scrolls back so the screen opens at the
                    // top of the ScrollView.
                    lv.setFocusable(false);
                    sview.smoothScrollTo(0, 0);
                    // Listeners for both payment buttons are set only here, so if the network
                    // check in onCreate failed, neither button responds.
                    zhekou.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent();
                            intent.putExtra("order_type",order_type);
                            intent.putExtra("order_id",order_id);
                            intent.putExtra("rest_id",rest_id);
                            intent.putExtra("table_num",table_num);
                            intent.putExtra("restname",restname);
                            // totalprice travels as a string extra and the dish rows as a
                            // Serializable list. This screen finishes, so Back does not return to
                            // it.
                            intent.putExtra("totalprice",totalprice+"");
                            intent.putExtra("dishesCanOrder", (Serializable) dishesCanOrder);
                            intent.setClass(PayOrderPreActivity.this, PayOrderActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                    zhijie.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Checks run in order: network, then a table number, then at least one
                            // parsed dish. A table of 0 means the order record gave none or was
                            // not read.
                            if(NetWorkAvaliable.isNetworkAvailable(PayOrderPreActivity.this)){
                                if(table_num==0){
                                    ToastUtil.makeShortText(PayOrderPreActivity.this,"请选择用餐桌台");
                                }
                                else if(lists.size()==0){
                                    ToastUtil.makeShortText(PayOrderPreActivity.this,"没有用餐信息，请点菜");
                                }else {
                                    mydialog=new MyProgressDialog(PayOrderPreActivity.this);
                                    mydialog.setMessage("正在结账..");
                                    mydialog.show();
                                    Thread thread=new Thread(){
                                        @Override
                                        public void run() {
                                            super.run();
                                            // Step 1 sets the order's state to 4 with its existing
                                            // check_type. The dish loop runs only if that call
                                            // returned 0.
                                            resultflag=updateState(order_id,"4",check_type+"");
                                            // Rows already at order_type 4 are skipped. The dish
                                            // update results are not checked, so message 1 sees
                                            // only the order update's flag.
                                            for(int i=0;resultflag==0&&i<dishesCanOrder.size();i++){
                                                if(!dishesCanOrder.get(i).getOrder_type().equals("4")){
                                                    updateDishOrderState(dishesCanOrder.get(i).getId(),"4","",URLEncoder.encode(""));
                                                }
                                            }
                                            Message msg=new Message();
                                            msg.what=1;
                                            handler.sendMessage(msg);
                                        }
                                    };
                                    thread.start();
                                }

                            }
                            else {
                                ToastUtil.makeShortText(PayOrderPreActivity.this,"请检查网络连接");
                            }

                        }
                    });
                    break;
                // Message 1: after the order update, either free the table on another worker or
                // stop with a failure toast.
                case 1:
                    if(resultflag==0){
                        new Thread(){
                            @Override
                            public void run() {
                                resultflag=doUpdateTableStatus(table_num+"");
                                Message msg1=new Message();
                                msg1.what=2;
                                handler.sendMessage(msg1);
                            }
                        }.start();
                    }else {
                        mydialog.dismiss();
                        Toast.makeText(PayOrderPreActivity.this,"结账失败",Toast.LENGTH_LONG).show();
                    }
                    break;
               case 2://修改桌台信息后
                   // Message 2: the table update finished. On success the payment record is added
                   // on a worker while this screen moves to OrderConfirm and finishes.
                   mydialog.dismiss();
                   if(resultflag==0){
                       Date date=new Date();
                       SimpleDateFormat sDate=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                       currenttime=sDate.format(date);
                       Thread thread4=new Thread(){
                           @Override
                           public void run() {
                               // Sends payment status 0, the total as text and the timestamp taken
                               // just above, together with the intent's res_id.
                               resultflag=doaddPayinfo(res_id,order_id,"0",totalprice+"",currenttime);
                               Message msg=new Message();
                               msg.what=4;
                               handler.sendMessage(msg);
                           }
                       };
                       thread4.start();
                       // Success is shown before the payment record call returns. Its result
                       // arrives as message 4, after finish has already been called.
                       Toast.makeText(PayOrderPreActivity.this,"结账成功",Toast.LENGTH_LONG).show();
                       Intent i=new Intent();
                       i.putExtra("order_id",order_id);
                       i.putExtra("rest_id",rest_id);
                       i.setClass(PayOrderPreActivity.this, OrderConfirm.class);
                       startActivity(i);
                       finish();
                   }else {
                       Toast.makeText(PayOrderPreActivity.this,"结账失败",Toast.LENGTH_LONG).show();
                   }
                   break;
                case 4:
                    // Message 4 only reports the payment record outcome by toast; nothing is
                    // retried.
                    if (resultflag == 0) {
                        Toast.makeText(PayOrderPreActivity.this, "添加支付信息成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(PayOrderPreActivity.this, "添加支付信息失败", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };
    /**
     * Shared by the loading and checkout phases. A new dialog replaces it when checkout starts.
     */
    private MyProgressDialog mydialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payorderpre);
        // Must run first, because the fetch thread below reads order_id.
        getinfo();
        if(NetWorkAvaliable.isNetworkAvailable(this)) {
            mydialog = new MyProgressDialog(this, "加载中......");
            mydialog.show();
            Thread thread = new Thread() {
                @Override
                public void run() {
                    doGetDishesByOrderId(order_id);
                    getOrderByOrderId(order_id);
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            };
            thread.start();
        }
        else {
            ToastUtil.makeShortText(this,"请检查网络连接");
        }
        // Views are bound after the thread starts. This still precedes message 0, which the main
        // thread handles only after onCreate returns.
        findView();
        setListener();
    }
    private void setListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PayOrderPreActivity.this, HomeActivity.class);

                startActivity(intent);
                finish();
            }
        });
    }
    private void findView() {
        btn_home=(Button)findViewById(R.id.btn_home);
        btn_back=(Button)findViewById(R.id.btn_back);
        orderidTV=(TextView)findViewById(R.id.resviden_orderid);
        ordertimeTV=(TextView)findViewById(R.id.resviden_ordertime);
        tableTV=(TextView)findViewById(R.id.resviden_tablenumber);
        waiterTV=(TextView)findViewById(R.id.waiter);
        customernumTV=(TextView)findViewById(R.id.customernum);
        sumTV=(TextView)findViewById(R.id.sum);
        zhijie=(Button)findViewById(R.id.btn_zhijie);
        zhekou=(Button)findViewById(R.id.btn_zhekou);
        sview=(ScrollView)findViewById(R.id.sview);
        lv=(ListView)findViewById(R.id.lvcaipin);
    }

    /**
     * Sends one dish row's new state through modDishOrder with this order's rest_id, order_id and
     * table. Returns the reply's Response.result_flag, or -1 on a null reply or any exception.
     */
    protected int updateDishOrderState(String dish_id,String order_type,String print_type,String remark) {
        ActionService service = ActionService.getService();
        String ret = null;
        try {
            ret = service.modDishOrder(dish_id,rest_id,order_id,table_num+"",order_type,print_type,remark);
            if(ret==null){
                return -1;
            }
            JSONObject jb =new JSONObject(ret);
            JSONObject jb2 = jb.getJSONObject("Response");
            return jb2.getInt("result_flag");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
    /**
     * Adds a payment record with pay and receive types fixed at 3, empty accounts and reason, and
     * the stored user id. Returns result_flag, or -1 when the reply is null or cannot be parsed.
     */
    protected int doaddPayinfo(String res_id,String order_id,String pay_status,String money,String finish_time) {
        String pay_account="",receive_account="",receive_type="3",pay_type="3",failed_reason="";
        ActionService service = ActionService.getService();
        String ret = null;
        try {
            ret = service.addPayinfo(res_id,order_id,pay_account,receive_account,pay_type,receive_type,pay_status,failed_reason,money,finish_time,userid);
            LogUtil.printContent(this,ret);
            if(ret!=null){
                JSONObject jb =new JSONObject(ret);
                JSONObject jb2 = jb.getJSONObject("Response");
                return jb2.getInt("result_flag");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
    /**
     * Changes the order's state and check type, following the same convention: result_flag, or -1.
     */
    protected int updateState(String order_id,String order_type,String check_type) {
        ActionService service = ActionService.getService();
        String ret = null;
        try {
            ret = service.updateState(order_id, order_type,check_type);
            if(ret==null){
                return -1;
            }
            JSONObject jb =new JSONObject(ret);
            JSONObject jb2 = jb.getJSONObject("Response");
            return jb2.getInt("result_flag");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
    /**
     * Sets the table's status to 0 for rest_id and the stored user. Besides returning the flag, it
     * writes resultflag directly.
     */
    protected int doUpdateTableStatus(String table_num) {
        ActionService service = ActionService.getService();
        String ret = null;
        try {
            ret = service.modTableStatus(rest_id,table_num,userid,0);
            Log.v("ret", ret);
            if(ret!=null){
                JSONObject jb =new JSONObject(ret);
                JSONObject jb2 = jb.getJSONObject("Response");
                resultflag=jb2.getInt("result_flag");
                return resultflag;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
    /**
     * Reads the order and restaurant ids from the launching intent and the user id from the user
     * preferences; userid is null if none was stored.
     */
    private void getinfo() {
        Intent i=getIntent();
        res_id=i.getStringExtra("rest_id");
        order_id=i.getStringExtra("order_id");
        creattime=i.getStringExtra("creattime");
        res_name=i.getStringExtra("restname");
        sharedata=getSharedPreferences("user", MODE_PRIVATE);
        userid=sharedata.getString("userid", null);
        Log.i("rest_id",res_id);
        Log.i("order_id",order_id);
    }
    /**
     * Parses the same reply twice. fastjson maps can_dishesorder_list straight into DishesOrderCan
     * objects for the list, and org.json walks it to build disheselect. Each row is prepended, so
     * rows A then B give B;A;null. A null reply leaves both fields unset.
     */
    protected void doGetDishesByOrderId(String order_id) {
        ActionService service = ActionService.getService();
        String ret = null;
        try {
            ret = service.getDishesByOrderId(order_id);
            if(ret==null){
                return;
            }
            JSONObject jb =new JSONObject(ret);
            JSONObject jb2 = jb.getJSONObject("Response");
            JSONArray can_dishesorder_list= jb2.getJSONArray("can_dishesorder_list");
            com.alibaba.fastjson.JSONObject jsonObject= com.alibaba.fastjson.JSONObject.parseObject(ret);
            com.alibaba.fastjson.JSONObject jsonObject1=jsonObject.getJSONObject("Response");
            com.alibaba.fastjson.JSONArray listObject=jsonObject1.getJSONArray("can_dishesorder_list");
            dishesCanOrder= com.alibaba.fastjson.JSONArray.parseArray(listObject.toJSONString(),DishesOrderCan.class);
            for(int i=0;i<can_dishesorder_list.length();i++){
                jb2 =can_dishesorder_list.getJSONObject(i);
                disheselect =jb2.getString("dishes")+";"+disheselect;
                dish_id =jb2.getString("id");
           }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Turns disheselect back into beans: it cuts at the first null, splits on ';', then splits
     * each entry on ','. Entries with fewer than six fields are dropped, and fields 0 to 3 are id,
     * quantity, name and price. For example, 7,2,Rice,3.5,x,y becomes id 7, num 2, price 3.5.
     */
    private List<DishesBean> getDishes(String value) {
        List<DishesBean> newlists=new ArrayList<DishesBean>();
        if (value != null) {
            String[] dishes;
            String[] dishinfo;
            // the accumulated string ends with the "null" of its initial value
            int index=value.indexOf("null");
            // The text before the first null ends in ';', and split drops the trailing empty
            // string, so no empty entry is produced.
            dishes = value.substring(0, index).split(";");
            for (int i = 0; i < dishes.length; i++) {
                dishinfo = dishes[i].split(",");
                DishesBean book = new DishesBean();
                if (dishinfo.length >= 6) {
                    book.setId(Integer.parseInt(dishinfo[0]));
                    book.setNum(Integer.parseInt(dishinfo[1]));
                    book.setName(dishinfo[2]);
                    book.setPrice(Float.parseFloat(dishinfo[3]));
                    book.setRes_id(Integer.parseInt(res_id));
                    book.setDish_icon("");
                    newlists.add(book);
                }
            }
            return newlists;
        } else {
            return newlists;
        }
    }
    /**
     * Copies the order header fields into this activity; if the list holds several rows, the last
     * row's values remain. A null reply or a parse error leaves them at their defaults, such as
     * table_num 0, which later blocks direct payment.
     */
    protected void getOrderByOrderId(String order_id) {
        ActionService service = ActionService.getService();
        String ret = null;
        try {
            ret = service.getOrderinfoByOrderId(order_id);
            if(ret==null){
                return ;
            }
            JSONObject jb =new JSONObject(ret);
            JSONObject jb2 = jb.getJSONObject("Response");
            JSONArray can_order_list= jb2.getJSONArray("can_order_list");
            for(int i=0;i<can_order_list.length();i++){
                jb2 =can_order_list.getJSONObject(i);
                restname =jb2.getString("res_name");
                date=jb2.getString("order_time");
                num= jb2.getString("person_num");
                order_type=jb2.getInt("order_type");
                rest_id=jb2.getString("res_id");
                table_num=jb2.getInt("table_num");
                check_type=jb2.getInt("check_type");
                customer_id=jb2.getString("user_id");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pay_order_pre, menu);
        return true;
    }



}
