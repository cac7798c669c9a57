/*
 * Confirms a dish return on an order: it shows the dish lists passed in through an adapter, and
 * the next button sends the change to the server from a worker thread via ActionService. Order
 * types 1 and 2 rewrite the existing dish order, or delete it and reset the order type when no
 * dishes remain; type 3 posts a new dish order with negative quantities. Each server helper parses
 * a JSON "Response" object and stores result_flag in the shared resultflag field, which the
 * main-thread handler reads to toast, open OrderConfirm and decide on printing. Kitchen tickets
 * are built in onCreate, one per configured printer IP, and sent later in the same order.
 */
package service.jujutec.jucanbao.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.adapter.MenulessConfirmListViewAdapter;
import service.jujutec.jucanbao.daobean.DishesBean;
import service.jujutec.jucanbao.myapplication.application;
import service.jujutec.jucanbao.net.ToastUtil;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.WifiPrintTools;
import service.jujutec.jucanbao.tablemanager.HomeActivity;
import service.jujutec.jucanbao.util.LogUtil;
import service.jujutec.jucanbao.util.MyDateUtil;
import service.jujutec.jucanbao.util.printUtil;

public class MenuLessconfirm extends Activity
{
	private List<DishesBean> lists;
	private List<DishesBean> lists2;
	/**
	 * Taken from the adapter's getlist() right after construction; the type 1/2 path builds its
	 * dish string and total from this list.
	 */
	private List<DishesBean> lists3;
	/**
	 * Filled by doGetDishesByOrderId with one entry per dish order whose type is not "3":
	 * mDishesCanId holds its id, mDishesCount its piece count, type and create time.
	 */
	private ArrayList<Map<String, Object>> mDishesCount,mDishesCanId;
	private Button btnnext,back,home;
	private ProgressDialog mydialog;
	/**
	 * Running sum of price × num over the list the chosen path uses, added to by the click thread
	 * and sent as both total and final price.
	 */
	private double totalprice;
	private MenulessConfirmListViewAdapter adapter;
	private Intent i;
	/**
	 * dish_id ends up as the id of the last non-type-3 dish order returned by
	 * doGetDishesByOrderId; the modify and delete calls use it.
	 */
	private String order_id, rest_id,table_num, dish_id, disheselect,dishes_order_type,create_time;
	/**
	 * Written by every server helper on the worker thread and read by the handler afterwards; 0
	 * counts as success, -1 means no response or an exception.
	 */
	private int order_type,resultflag;
	private StringBuffer dishes;
	private WifiPrintTools wifiPrintTools;
    private SharedPreferences sp;
    /**
     * Printer addresses read from the "wifi" preferences only when wifi printing is on; otherwise
     * they stay null, and null or empty means that printer is skipped.
     */
    String ip1,ip2,ip3,ip4,ip5;
    /**
     * Per-printer dish filter passed to printUtil.printHouChuNew; when wifi printing is on the
     * stored values replace these initial ones, becoming empty when unset.
     */
    private String dishesip1="全部",dishesip2="全部",dishesip3="全部",dishesip4="全部",dishesip5="全部";


    /**
     * Runs on the main thread once the worker posts its result; cases 0 and 1 do the same work.
     */
    private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			case 0:
				mydialog.dismiss();
				// On success OrderConfirm is started with the same order and restaurant ids before
				// this screen closes.
				if (resultflag == 0)
				{
					Toast.makeText(MenuLessconfirm.this, "退菜成功", Toast.LENGTH_LONG).show();
					Intent i = new Intent();
					i.putExtra("order_id", order_id);
					i.putExtra("rest_id", rest_id);
					i.setClass(MenuLessconfirm.this, OrderConfirm.class);
					startActivity(i);
				} else
				{
					Toast.makeText(MenuLessconfirm.this, "退菜失败", Toast.LENGTH_LONG).show();

				}

                sp = getSharedPreferences("user", 0);
                // Without wifi printing the screen closes at once after the toast; otherwise
                // printAndFinish closes it after the tickets go out.
                if(!sp.getBoolean("is_wifi_print",false))
                {
                    ToastUtil.makeLongText(MenuLessconfirm.this,"您还没有设置网络打印，请先设置");

                    finish();

                }else {
                    printAndFinish();
                }

                break;

			case 1:
				mydialog.dismiss();
				if (resultflag == 0)
				{
					Toast.makeText(MenuLessconfirm.this, "退菜成功", Toast.LENGTH_LONG).show();
					Intent i = new Intent();
					i.putExtra("order_id", order_id);
					i.putExtra("rest_id", rest_id);
					i.setClass(MenuLessconfirm.this, OrderConfirm.class);
					startActivity(i);
				} else
				{
					Toast.makeText(MenuLessconfirm.this, "退菜失败", Toast.LENGTH_LONG).show();

				}

               sp = getSharedPreferences("user", 0);
               if(!sp.getBoolean("is_wifi_print",false))
               {
                   ToastUtil.makeLongText(MenuLessconfirm.this,"您还没有设置网络打印，请先设置");

                   finish();

               }else {
                   printAndFinish();
               }

                break;
			}

		}
	};
    // After a successful return the tickets go out from a worker thread, as print_wifi pauses
    // between printers; the screen closes once they are sent.
    private void printAndFinish() {
        new Thread() {
            public void run() {
                // A failed return prints nothing but still closes the screen.
                if (resultflag == 0)
                    print_wifi();
                finish();
            }
        }.start();
    }

    //wifi打印方法
    private void print_wifi() {
        // i counts configured printers, so the i-th ticket matches because setMessage added
        // exactly one ticket per non-empty IP in the same ip1..ip5 order. Example: ip1 empty, ip2
        // and ip3 set gives two tickets; ip2 sends message[0] and ip3 message[1]. An empty ticket
        // is not sent but still advances i.
        int i=0;
        if (ip1!=null && !ip1.equals(""))
        {
            if (!message.get(i).equals("")) {
                // Printer 1 goes through the shared wifiPrintTools instance; printers 2 to 5 each
                // get a new WifiPrintTools built with address and text. application.forprint is
                // set to the ticket before each send.
                application.forprint=message.get(0);
                wifiPrintTools.conn_print(ip1,message.get(0));
                try {
                    // This runs on a worker thread and waits one second after each sent job
                    // before the next printer.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            i++;

        }
        if (ip2!=null && !ip2.equals(""))
        {

            if (!message.get(i).equals("")) {
                application.forprint=message.get(i);
                WifiPrintTools wifi2=new WifiPrintTools(this,ip2,message.get(i));
                wifi2.conn_print();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            i++;
        }
        if (ip3!=null && !ip3.equals(""))
        {

            if (!message.get(i).equals("")) {
                application.forprint=message.get(i);
                WifiPrintTools wifi3=new WifiPrintTools(this,ip3,message.get(i));
                wifi3.conn_print();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            i++;
        }
        if (ip4!=null && !ip4.equals(""))
        {

            if (!message.get(i).equals("")) {
                application.forprint=message.get(i);
                WifiPrintTools wifi4=new WifiPrintTools(this,ip4,message.get(i));
                wifi4.conn_print();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            i++;
        }
        if (ip5!=null && !ip5.equals(""))
        {

            if (!message.get(i).equals("")) {
                application.forprint=message.get(i);
                WifiPrintTools wifi5=new WifiPrintTools(this,ip5,message.get(i));
                wifi5.conn_print();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            i++;
        }


    }
	private String ip_address = null;
    /**
     * One ticket per configured printer in ip1..ip5 order, filled by setMessage and consumed by
     * print_wifi.
     */
    private List<String> message = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_lessconfirm);
        ListView lv = (ListView) findViewById(R.id.Lvlist);
		i = getIntent();
		// lists and lists2 are the serialized dish lists from the caller; both feed the adapter
		// and the printed tickets, and lists2 alone drives the type 3 path.
		lists = (List<DishesBean>) i.getSerializableExtra("lists");
		lists2 = (List<DishesBean>) i.getSerializableExtra("lists2");
		order_id = i.getStringExtra("order_id");
		// -1 when absent, which matches neither branch of the click listener.
		order_type = i.getIntExtra("order_type", -1);
		rest_id = i.getStringExtra("rest_id");
		table_num=i.getStringExtra("table_num");
		Log.i("MenuLessconfirm", "table_num:"+table_num);
		adapter = new MenulessConfirmListViewAdapter(MenuLessconfirm.this, lists, lists2);
		lv.setAdapter(adapter);
		lists3 = adapter.getlist();
		// Runs synchronously here so dish_id is known before any click reaches the modify or
		// delete call.
		doGetDishesByOrderId(order_id);
		setview();
		setlistener();
        ScrollView sv = (ScrollView) findViewById(R.id.sview);
        sv.smoothScrollTo(0, 50);

        // Shared print connection used for printer 1 and closed in onDestroy.
        wifiPrintTools=new WifiPrintTools(this);


        sp = getSharedPreferences("user", 0);
        if(sp.getBoolean("is_wifi_print",false))
        {
            // sp is switched to the "wifi" preferences here; the handler reads "user" again.
            sp = getSharedPreferences("wifi", 0);
            ip1 = sp.getString("ip1", "");
            ip2 = sp.getString("ip2", "");
            ip3 = sp.getString("ip3", "");
            ip4 = sp.getString("ip4", "");
            ip5 = sp.getString("ip5", "");
            dishesip1 = sp.getString("ip1dishes","");
            dishesip2 = sp.getString("ip2dishes","");
            dishesip3 = sp.getString("ip3dishes","");
            dishesip4 = sp.getString("ip4dishes","");
            dishesip5 = sp.getString("ip5dishes","");

        }


        // Must run after the IPs are read, because it only adds tickets for non-empty IPs; with
        // wifi printing off all IPs are null and message stays empty.
        setMessage();


	}

    /**
     * Each ticket carries order_id, application.tableId, both dish lists, the current time and
     * that printer's dish filter, so the time printed is when the screen opened, not when the
     * ticket is sent.
     */
    private void setMessage()
    {
        if (message != null)
            message.clear();
        if (ip1!=null && !ip1.equals("")) {

            message.add(printUtil.printHouChuNew(order_id, application.tableId, lists, lists2, MyDateUtil.getCurrentTime(),dishesip1));
        }
        if (ip2!=null && !ip2.equals("")) {

            message.add(printUtil.printHouChuNew(order_id, application.tableId, lists, lists2, MyDateUtil.getCurrentTime(),dishesip2));
        }
        if (ip3!=null && !ip3.equals("")) {

            message.add(printUtil.printHouChuNew(order_id, application.tableId, lists, lists2, MyDateUtil.getCurrentTime(),dishesip3));
        }
        if (ip4!=null && !ip4.equals("")) {

            message.add(printUtil.printHouChuNew(order_id, application.tableId, lists, lists2, MyDateUtil.getCurrentTime(),dishesip4));
        }
        if (ip5!=null && !ip5.equals("")) {

            message.add(printUtil.printHouChuNew(order_id, application.tableId, lists, lists2, MyDateUtil.getCurrentTime(),dishesip5));
        }
        Log.i("TAG","设置打印信息："+message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared print connection opened in onCreate.
        wifiPrintTools.close_print();
    }
	/**
	 * Needs setview to have run first, since the listeners attach to the button fields it fills.
	 * Back only closes this screen; home opens HomeActivity and then closes it.
	 */
	private void setlistener()
	{

		btnnext.setOnClickListener(new MenuChangedListener());
		back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();

			}
		});
		home.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent();
				intent.setClass(MenuLessconfirm.this, HomeActivity.class);
				startActivity(intent);
				finish();

			}
		});

	}

	private void setview()
	{
		btnnext = (Button) this.findViewById(R.id.btn_next);
		back = (Button) this.findViewById(R.id.btn_back);
		home = (Button) this.findViewById(R.id.btn_home);

	}

	/**
	 * Shows a progress dialog, then starts a worker thread chosen by order_type; for any
	 * order_type other than 1, 2 or 3 no thread starts and nothing reaches the handler.
	 */
	class MenuChangedListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			mydialog = new ProgressDialog(MenuLessconfirm.this);
			mydialog.setMessage("正在退菜..");
			mydialog.show();

			if (order_type > 0 && order_type < 3)
			{
				new Thread()
				{
					@Override
					public void run()
					{
						// 生成要传递的菜品id和数量
						dishes = new StringBuffer();
						// Builds "id,num" pairs joined by ";" with no trailing separator. Example:
						// id 5 with num 2 and id 8 with num 1 give "5,2;8,1".
						for (int i = 0; i < lists3.size(); i++)
						{
							dishes.append(lists3.get(i).getId());
							dishes.append(",");
							dishes.append(lists3.get(i).getNum());
							if (i < lists3.size() - 1)
								dishes.append(";");
						}
                        // 计算总额
                        for (int i = 0; i < lists3.size(); i++)
                        {
                            // Example: price 12.5 and num 2 add 25.0 to totalprice.
                            double price = lists3.get(i).getPrice();
                            int num = lists3.get(i).getNum();
                            double sumprice = price * num;
                            totalprice += sumprice;
                        }
						LogUtil.LogMsg("退菜时使用的菜品字符串：" + dishes);
                        // No dishes left means the whole dish order is deleted and the order type
                        // is set to "0". resultflag then holds the delete result if it failed,
                        // otherwise the result of the later modOrderType call.
                        if (dishes.toString() == null || dishes.toString().equals(""))
                        {
                            // The delete runs before the order-type reset, and both use ids read
                            // at screen start.
                            int delresult = deletDishOrder(dish_id);
                            resultflag = modOrderType(rest_id, order_id, "0");
                            if (delresult != 0)
                                resultflag = delresult;
                        } else
                        {
                            // Sends totalprice as both total and final price with discount 0,
                            // order_type as a string and an empty print type.
                            resultflag = doModDishOrder(dish_id, rest_id, order_id, dishes.toString(), totalprice, 0, totalprice, order_type + "", "", table_num);
                        }
						Message msg = new Message();
						// what=1 marks the type 1/2 path and what=0 marks the type 3 path. The
						// handler treats both the same.
						msg.what = 1;
						handler.sendMessage(msg);

					}

				}.start();
			} else if (order_type == 3)
			{
				new Thread()
				{

                    private String mdishes;

                    @Override
                    public void run()
					{
						// 生成要传递的菜品id和数量
						dishes = new StringBuffer();
						// Only dishes with a non-zero count are sent, each quantity prefixed with
						// "-". Example: id 5 num 1, id 8 num 0, id 9 num 2 give "5,-1;9,-2;"
						// before trimming.
						for (int i = 0; i < lists2.size(); i++)
						{
                            if (lists2.get(i).getNum()!=0) {
                                dishes.append(lists2.get(i).getId());
                                dishes.append(",");
                                dishes.append("-" + lists2.get(i).getNum());
                                dishes.append(";");
                            }
						}
                        // Drops the final ";", or yields "" when no dish had a count.
                        mdishes = dishes.length() > 0 ? dishes.substring(0, dishes.length() - 1) : "";

                        Log.i("lists2", lists2.toString());
                        Log.i("dishes", dishes.toString());
                        Log.i("mdishes", mdishes.toString());
						// 计算总额
						for (int i = 0; i < lists2.size(); i++)
						{
							// Every entry is summed, so zero-count dishes add nothing.
							double price = lists2.get(i).getPrice();
							int num = lists2.get(i).getNum();
							double sumprice = price * num;
							totalprice += sumprice;
						}
                        // Posts a separate dish order for the returned items, with order_type as
                        // the int dish type.
                        resultflag = doSendDishOrder(rest_id, order_id, mdishes.toString(), totalprice, 0, totalprice,
								table_num, order_type, "");
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					}
				}.start();
			}
			// Disabled on the main thread right after the thread starts, so a second tap cannot
			// start another request.
			btnnext.setEnabled(false);

		}
	}

	/**
	 * Returns result_flag from the JSON Response, also storing it in resultflag; returns -1 when
	 * the service returns null or any exception occurs in the call or parsing.
	 */
	protected int doSendDishOrder(String rest_id, String order_id, String dishes, double total_price,
			double discount_price, double final_price, String table_num, int dish_type, String remark)
	{
		ActionService service1 = ActionService.getService();
		int ret = -1;
		String res;

		try
		{
			res = service1.sendDishOrder(rest_id, order_id, dishes, total_price, discount_price, final_price,
					dish_type, table_num, remark);

			if (res != null)
			{

				JSONObject jo = new JSONObject(res);
				JSONObject response = jo.getJSONObject("Response");
				resultflag = response.getInt("result_flag");
				ret = resultflag;
				return ret;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return -1;

	}

	/**
	 * Same result contract as doSendDishOrder: result_flag on a parsed response, -1 otherwise,
	 * with resultflag updated only on a parsed response.
	 */
	protected int doModDishOrder(String dish_id, String rest_id, String order_id, String dishes,
			double total_price, double discount_price, double final_price, String order_type, String print_type,
			String table_num)
	{

		ActionService service1 = ActionService.getService();
		int ret = -1;
		String res;

		try
		{
			LogUtil.LogMsg("修改点菜单时的ordertype：" + order_type);
			res = service1.modDishOrder(dish_id, rest_id, order_id, dishes, total_price, discount_price,
					final_price, order_type, print_type, table_num);
			LogUtil.LogMsg("修改原有点菜单的菜品信息：" + dishes);
			if (res != null)
			{
				JSONObject jo = new JSONObject(res);
				JSONObject response = jo.getJSONObject("Response");
				resultflag = response.getInt("result_flag");
				ret = resultflag;
				return ret;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return -1;

	}

	/**
	 * Removes the dish order with the given id; returns result_flag, or -1 on a null response or
	 * exception.
	 */
	protected int deletDishOrder(String dish_id)
	{
		ActionService service1 = ActionService.getService();
		int ret = -1;
		String res;

		try
		{
			res = service1.deleteDishOrder(dish_id);
			if (res != null)
			{
				JSONObject jo = new JSONObject(res);
				JSONObject response = jo.getJSONObject("Response");
				resultflag = response.getInt("result_flag");
				ret = resultflag;
				return ret;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * The service call takes order_id before the restaurant id, the reverse of this method's
	 * parameters. Returns result_flag, or -1 on failure.
	 */
	protected int modOrderType(String res_id, String order_id, String order_type)
	{
		ActionService service1 = ActionService.getService();
		int ret = -1;
		String res;

		try
		{

			res = service1.modPreOrderType(order_id, res_id, order_type);
			LogUtil.LogMsg("修改订单状态的返回值" + res);

			if (res != null)
			{
				JSONObject jo = new JSONObject(res);
				JSONObject response = jo.getJSONObject("Response");
				resultflag = response.getInt("result_flag");
				ret = resultflag;
				return ret;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * Reads can_dishesorder_list for the order and keeps entries whose order_type is not "3".
	 * disheselect grows across iterations, so each entry's num counts the ";"-separated pieces of
	 * every kept dishes string so far, not just its own. An exception stops the loop and leaves
	 * the lists partly filled.
	 */
	protected void doGetDishesByOrderId(String order_id)
	{
		mDishesCount = new ArrayList<Map<String, Object>>();
		mDishesCanId = new ArrayList<Map<String, Object>>();
		// 与服务器通信获取订单的菜品数据
		ActionService service1 = ActionService.getService();
		String res = "";
		try
		{
			res = service1.getDishesByOrderId(order_id);
			if (res != null)
			{

				JSONObject jo = new JSONObject(res);
				JSONObject response = jo.getJSONObject("Response");
				JSONArray can_dishesorder_list = response.getJSONArray("can_dishesorder_list");
				int length = can_dishesorder_list.length();
				for (int i = 0; i < length; i++)
				{
					HashMap<String, Object> map = new HashMap<String, Object>();

					JSONObject jsonItem = can_dishesorder_list.getJSONObject(i);
					// Overwritten per entry, so after the loop these fields hold the last entry's
					// type and time.
					dishes_order_type = jsonItem.getString("order_type");
					LogUtil.LogMsg("根据order_id拿到的ordertype:" + dishes_order_type);
					create_time = jsonItem.getString("create_time");
					if (!dishes_order_type.equals("3"))
					{
						dish_id = jsonItem.getString("id");
						disheselect = jsonItem.getString("dishes") + ";" + disheselect; // String型
						HashMap<String, Object> maps = new HashMap<String, Object>();
						maps.put("id", dish_id);
						mDishesCanId.add(maps);
						String[] split = disheselect.split(";");
						map.put("num", split.length);
						map.put("dishes_type", dishes_order_type);
						map.put("create_time", create_time);
						mDishesCount.add(map);
					}
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_lessconfirm, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

}
