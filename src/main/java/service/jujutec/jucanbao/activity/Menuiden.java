/*
 * Shows the dishes picked on the previous screen, prices them with the restaurant's discount rule
 * and lets the waiter add remarks. It then either sends the dishes as an order or passes them to
 * the booking screen. onCreate reads the restaurant id, the order id and the selected and full
 * dish lists from the launching Intent, saves the selection as XML, and fetches the discount rule
 * into discount_type, discount, fullValue and minusValue before it builds the adapter and totals.
 * Sending runs on a worker thread that stores resultflag and posts to the handler, which reports
 * the outcome on the UI thread. The remark dialog keeps its check state in mRemarksArrayList and
 * writes the joined text into the remark box, whose watcher keeps plus current.
 */
package service.jujutec.jucanbao.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.adapter.FinalDishAdapter;
import service.jujutec.jucanbao.adapter.OrderDishes_MyPopListViewAdapter;
import service.jujutec.jucanbao.base.AppManager;
import service.jujutec.jucanbao.bean.BooK;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.tablemanager.BookActivity;

public class Menuiden extends Activity{	
	public Activity context = this;
	private double totalprice=0.0;	//价格
	private double totaldis=0.0;
	private Button btn_mod;	//修改菜单等候操作
	private Button btn_pay;	//付款操作
	private Button back;//返回操作
	/**
	 * Remark choices offered in the dialog; onCreate turns each one into a map holding item_text
	 * and an unchecked item_check.
	 */
	private String[] strRemarks = {"不要辣椒","不要香菜","不要葱","不要酱","不要糖","不要花椒","不要蒜","不要姜","微辣","中辣","麻辣"};
	private Button barcode;
	private Button  cancle;
	private Button  ok;
	private TextView  remarkDia  ;
	private ListView  finaldishlist;	//参数：产品列表；
	private ListView  listRemark;
	private EditText   mEditText4;
	private TextView  total;	//总消费金额
	private TextView totaldiscount;	//优惠后总价
	private ProgressDialog mydialog;
    private int order_type;
    private int table_num;
    private String order_id;
    private StringBuffer dishes;
    /**
     * 0 means the server accepted the order; doSendDishOrder gives -1 on a null reply or any
     * failure.
     */
    private int resultflag;
    private List<HashMap<String, Object>> mRemarksArrayList;
	private Dialog    dlg;
	private String rest_id;
	private Intent intent;
	private List<BooK> totallist;
	private FinalDishAdapter adapter;
	/**
	 * Writes the XML file of the selection in pullForSet, using this activity as its context.
	 */
	PullXmlManager xml = new PullXmlManager(context);
	private OrderDishes_MyPopListViewAdapter popAdapter;
	private List<BooK> bookList;
	private boolean isRestVip = false;				// 判断是否有会员功能
	private int discount_type;	 					// 判断是哪种优惠方式
	private String discount_detail;
	private TextView vipdis;
	private StringBuffer textRemarks = new StringBuffer();
	private String plus;// 备注
	/**
	 * Runs on the main thread; what 0 is posted only by the pay worker after resultflag has been
	 * set, so both are read together here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(msg.what ==0){
				mydialog.dismiss();
			// resultflag 0 opens the order list; any other value, including -1, only shows the
			// failure toast and stays on this screen.
			if(resultflag==0){
				Toast.makeText(Menuiden.this,"点菜成功",1).show();
				Intent  intent = new Intent();
				intent.setClass(Menuiden.this, OrderManager.class);
		        startActivity(intent);
			}else{
				Toast.makeText(Menuiden.this,"点菜失败", 1).show();
			}
		}};
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	        setContentView(R.layout.menuiden_fin);
	        AppManager.getAppManager().addActivity(this);
	        intent =getIntent();        
	        rest_id=intent.getStringExtra("rest_id");
	        order_id=intent.getStringExtra("order_id");
	        total = (TextView) findViewById(R.id.totalmount);
	        totaldiscount = (TextView) findViewById(R.id.totaldiscount);
			finaldishlist = (ListView) findViewById(R.id.lfin_menu);
			mRemarksArrayList = new ArrayList<HashMap<String, Object>>();
			for(int i=0;i<strRemarks.length;i++){
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("item_text",strRemarks[i]);
				map.put("item_check",false);
				mRemarksArrayList.add(map);
			}
			mEditText4=(EditText) findViewById(R.id.et04); 
			// plus starts from the box's initial text and is then kept in step by the watcher
			// below.
			plus=mEditText4.getText().toString();
			remarkDia =(TextView) findViewById(R.id.remark);
			remarkDia.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					System.out.println("======213");
					showRemark();	
				}
			});
			mEditText4.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// plus mirrors the remark box and is what gets sent as the order remark.
					plus=mEditText4.getText().toString();	
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				 
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				 
				}
			});
			// Both lists arrive as parcelable array lists of BooK and are passed back unchanged
			// when the menu is edited.
			bookList = (List) this.getIntent().getParcelableArrayListExtra("selectedlist");
			totallist= (List)this.getIntent().getParcelableArrayListExtra("totallist");
			pullForSet(rest_id, bookList);
			// Must run before the adapter and the totals below, because it fills discount_type,
			// discount_detail, discount, fullValue and minusValue, which both of them read.
			doGetRestById(rest_id);
			vipdis = (TextView) findViewById(R.id.vipaccount);
			adapter = new FinalDishAdapter(context, bookList, total,totaldiscount,vipdis, finaldishlist,rest_id,isRestVip,discount_type,discount_detail);
			finaldishlist.setAdapter(adapter);
			// Each pass adds price times quantity to totalprice and recomputes totaldis from the
			// running total, so after the loop totaldis covers the whole bill. Example with lines
			// totalling 200: type 1 with discount "85" gives 200*85/100 = 170; type 2 with
			// "100,20" gives 200 > 100, so 180; type 0 or an unlisted type leaves 200.
			for (int i = 0; i < bookList.size(); i++) {
				double price = bookList.get(i).getPrice();
				double discountVip = bookList.get(i).getDiscount();
				int num = bookList.get(i).getNum();
				double sumprice = price * num;
				double sumdiscount = discountVip * num;
				 {
				 if(isRestVip){
					 totalprice += sumprice;
					 totaldis=totalprice;
					 totaldis+=sumdiscount;}
				 else if(discount_type==0){
					 totalprice += sumprice;
					 totaldis=totalprice;//非会员，非优惠转入计算
				 }else if(discount_type==1){
					 totalprice += sumprice;
					 totaldis=totalprice*Integer.valueOf(discount).intValue()/100;//转换整形，计算
				 }else if(discount_type==2){
					 totalprice += sumprice;
					 totaldis=totalprice;
					 // The test is strictly greater, so a total equal to the threshold gets no
					 // reduction.
					 if(totalprice>Integer.parseInt(fullValue)){
					 totaldis=totalprice-Integer.parseInt(minusValue);
					 }
				 }else if(discount_type==3){
					 totalprice += sumprice;	
					 totaldis=totalprice;
					 // Type 3 applies only the percentage here; a full-minus part parsed along
					 // with it is not used in this total.
					 totaldis=totalprice*Integer.valueOf(discount).intValue()/100;
				 }else{
					 totalprice += sumprice;
					 totaldis=totalprice;//非会员
				 }                                            

					   
				}
			}
			// Multiplying by 10, rounding and dividing by 10.0 keeps one decimal, e.g. 123.46
			// becomes 1234.6, rounds to 1235 and shows 123.5.
			total.setText(Double.toString(Math.round(totalprice *10)/10.0));
			totaldiscount.setText(Double.toString(Math.round(totaldis * 10)/10.0));
			// Savings are the difference of the two unrounded totals, rounded the same way.
			vipdis.setText(Double.toString(Math.round((totalprice - totaldis) * 10)/10.0));
			btn_mod = (Button) findViewById(R.id.btn_mod);
			btn_mod.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reopens the menu screen with the same restaurant, order and both lists so
					// the selection can be changed.
					Intent intent=new Intent();
					intent.putExtra("rest_id", rest_id);
					intent.putExtra("order_id", order_id);
					intent.putParcelableArrayListExtra("selectedlist", (ArrayList<BooK>)bookList);
					intent.putParcelableArrayListExtra("totallist", (ArrayList<BooK>)totallist);

					intent.setClass(Menuiden.this, Menutip.class);
					startActivity(intent);
				}
			});
			btn_pay = (Button) findViewById(R.id.btn_fin);
			btn_pay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An order id means the dishes are added to an existing order; without one the
					// selection goes to booking instead.
					order_id=intent.getStringExtra("order_id");
					if(order_id !=null&&!order_id.equals("")){
						mydialog=new ProgressDialog(Menuiden.this);//获取进度条
						mydialog.setMessage("正在加载..");
						mydialog.show();
						// The network calls run off the main thread; the result returns through
						// handler.
						new Thread(){
							public void run(){
								// Builds "id,num" pairs joined by semicolons with no trailing
								// separator, e.g. ids 5 and 9 with quantities 2 and 1 give
								// "5,2;9,1". The last item is appended after the loop, so bookList
								// must hold at least one dish.
								dishes=new StringBuffer();
								for(int i=0;i<bookList.size()-1;i++){
									dishes.append(bookList.get(i).getId()).append(",")
									.append(bookList.get(i).getNum()).append(";");
								}
								dishes.append(bookList.get(bookList.size()-1).getId()).append(",")
								.append(bookList.get(bookList.size()-1).getNum());
								Log.v("disher", dishes.toString());
								// Called first so that table_num and the rest_id field come from
								// the server's order record before the order is sent.
								getOrderByOrderId(order_id);
								// Sends the undiscounted total as both the total and the final
								// price, with a discount of 0 and plus as the remark.
								resultflag=doSendDishOrder(rest_id,order_id,dishes.toString(),totalprice,0,totalprice,Integer.toString(table_num),plus);
								Message msg=new Message();
								msg.what=0;
								handler.sendMessage(msg);
							}
						}.start();
					}else{
						// Reuses the launching Intent, so its extras such as order_id go along
						// too; finish removes this screen from the back stack.
						intent.setClass(Menuiden.this, BookActivity.class);
						intent.putExtra("rest_id", rest_id);
						intent.putParcelableArrayListExtra("finaldish", (ArrayList<BooK>)bookList);
						intent.putExtra("restname", getIntent().getStringExtra("restname"));
						intent.putExtra("formwhereflag", true);
						startActivity(intent);
						finish();
					}
				}
			});
			back = (Button) findViewById(R.id.btn_back);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();	
				}
			});
	};
	/**
	 * @param rest_id	餐馆ID
	 * @param order_id	订单号
	 * @param dishes	菜肴的ID，数量
	 * @param total_price	总价
	 * @param discount_price	优惠价
	 * @param final_price	最终价
	 * @param table_num		台位号
	 * @param reamrk		备注
	 * @return 失败返回-1,成功返回result_flag
	 */		 
	protected int doSendDishOrder(String rest_id, String order_id,String dishes, double total_price , double discount_price ,
			double final_price , String table_num , String reamrk) {

		ActionService service = ActionService.getService();
		try {
			// 3 表示服务员点菜
			String ret = service.sendDishOrder(rest_id, order_id, dishes, total_price, discount_price, final_price, 3, table_num, reamrk);
			Log.v("ret", ret);		
			if (ret == null)
				return -1;
			// Returns result_flag from the Response object and also stores it in resultflag; a
			// null reply or any exception while calling or parsing gives -1.
			JSONObject jsonObject = new JSONObject(ret);
			JSONObject Response = jsonObject.getJSONObject("Response");		// 获取报文内容
			resultflag=Response.getInt("result_flag");
				return resultflag;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;

	}
    private void pullForSet(String nameString,List<BooK> book)
    { 
		String pathString = null;
		
		try {
			// pullCreateXml returns the file name, which replaces nameString. Its presence under
			// the app's private files directory is only logged, and IO or parser errors are
			// printed and ignored.
			nameString = xml.pullCreateXml(nameString,book);
			pathString =  "/data/data/" + context.getPackageName() +"/files/"; 
			File file = new File(pathString+nameString);      
	        if (file.exists()) {  
	         	Log.e("点菜--xml文件","保存成功");    
	        }else{    
	         	Log.e("点菜--xml文件","保存失败");         
	        }
			Log.v("点菜--nameString",nameString);
			Log.v("点菜--pathString",pathString);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	
    }
    /**
     * Parsed parts of discount_detail: fullValue is the threshold, minusValue the amount taken off
     * and discount a percentage; they stay empty until doGetRestById fills them.
     */
    private String fullValue="";
	private String minusValue="";
	private String discount="";
protected void doGetRestById(String rest_id) {

		ActionService service = ActionService.getService();

		try {
			String ret = service.getRestById(rest_id);	//获取餐馆信息
			Log.v("ret", ret);		
			if (ret == null)
				return ;
			JSONObject jsonObject = new JSONObject(ret);
			JSONObject Response = jsonObject.getJSONObject("Response");		// 获取报文内容
			JSONArray can_resinfo_list = Response.getJSONArray("can_resinfo_list");
			// Each entry overwrites the discount fields, so the last restaurant in the list wins.
			for (int i = 0; i < can_resinfo_list.length(); i++) {
				JSONObject jsonItem = can_resinfo_list.getJSONObject(i);
				discount_type = jsonItem.getInt("discount_type");
				discount_detail = jsonItem.getString("discount_detail");
				// Formats handled: "" gives discount 100, meaning no reduction; "90;100,20", which
				// has a semicolon and is longer than four characters, gives discount 90, threshold
				// 100 and minus 20; "100,20" sets only the threshold and minus; anything else,
				// e.g. "85", is taken as the percentage.
				if(discount_detail.equals("")){//如果未设置折扣类型
					discount="100";
				}
				else if(discount_detail.contains(";")&&(discount_detail.length()>4)) {//折扣加满减
				
					String[] twoDiscount = discount_detail.split(";");
					discount=twoDiscount[0];
					String[] fullTominu = twoDiscount[1].split(",");
					fullValue=fullTominu[0];
					minusValue=fullTominu[1];
					
				}else if(!discount_detail.contains(";")&&discount_detail.contains(",")) {//满减
				
					String[] oneDiscount = discount_detail.split(",");
					fullValue=oneDiscount[0];
					minusValue=oneDiscount[1];
				}else{
				
					discount=discount_detail;				
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
}
protected void getOrderByOrderId(String order_id) {
	
	ActionService service = ActionService.getService();

	try {
		String ret = service.getOrderinfoByOrderId(order_id);	//获取订单信息
		if (ret == null)
			return ;
		JSONObject jsonObject = new JSONObject(ret);
		JSONObject Response = jsonObject.getJSONObject("Response");		// 获取报文内容
		JSONArray can_order_list = Response.getJSONArray("can_order_list");
		// Overwrites order_type, the rest_id field and table_num from each entry, so the last one
		// wins; on a null reply or an error they keep their earlier values.
		for (int i = 0; i < can_order_list.length(); i++) {
			JSONObject jsonItem = can_order_list.getJSONObject(i);
			order_type=jsonItem.getInt("order_type");
			rest_id=jsonItem.getString("res_id");
			table_num=jsonItem.getInt("table_num");
			}
	} catch (Exception e) {
		e.printStackTrace();
	}

}
//弹出备注选择框
private void showRemark(){
		dlg = new Dialog(this);
		// Clearing dlg on dismiss lets the OK and cancel handlers skip dismissing once the dialog
		// is gone.
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				dlg.dismiss();
				dlg = null;
			}
		});
		dlg.show();
		dlg.setCanceledOnTouchOutside(true);
		Window window = dlg.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setContentView(R.layout.orderdishes_popwindow_lstview);
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics  dm = new DisplayMetrics();        
		getWindowManager().getDefaultDisplay().getMetrics(dm);     
		int screenWidth = dm.widthPixels;   				  			// 获取屏幕分辨率宽度    
		int screenHeigh = dm.heightPixels;  				 				// 获取屏幕分辨率高度
		
		// Sizes the dialog to 80% of the screen width and 70% of its height.
		lp.width = (int) (screenWidth*0.8); 				// 宽度
		lp.height = (int) (screenHeigh*0.7); 				// 高度
		lp.alpha = 1.0f; 												// 透明度
		window.setAttributes(lp);
	
		listRemark = (ListView) window.findViewById(R.id.pop_lstview);
		ok = (Button) window.findViewById(R.id.pop_btn_ok);
		cancle = (Button) window.findViewById(R.id.pop_btn_cancle);
		popAdapter = new OrderDishes_MyPopListViewAdapter(this, mRemarksArrayList);
		listRemark.setAdapter(popAdapter);
		listRemark.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				
				// Toggles the tapped remark, then rebuilds textRemarks from every checked item in
				// list order. Items are joined by commas and the trailing comma is removed, e.g.
				// the first and ninth checked give "不要辣椒,微辣".
				HashMap<String, Object> map = (HashMap<String, Object>) mRemarksArrayList.get(position);
				if((Boolean)map.get("item_check"))
				{
					map.put("item_check", false);
				}
				else
				{
					map.put("item_check", true);
				}
				mRemarksArrayList.set(position, map);
				textRemarks=new StringBuffer();
				for(int i=0;i<mRemarksArrayList.size();i++)
				{
					HashMap<String, Object> tempmap =  (HashMap<String, Object>) mRemarksArrayList.get(i);
					if((Boolean)tempmap.get("item_check"))
					{
						textRemarks.append(tempmap.get("item_text")+",");
					}
				}
				if(textRemarks.length()>0)
				{
					textRemarks.deleteCharAt(textRemarks.length()-1);
				}
				
				popAdapter.notifyDataSetChanged();
			}
		});
		
		ok.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				// Writing into the remark box fires its watcher, which updates plus; the check
				// marks stay set for the next time the dialog opens.
				mEditText4.setText(textRemarks);
				if(dlg!=null)
				{	
					dlg.dismiss();
				}
			}
		});
		
		cancle.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Clears the built text, sets the remark box to "无" and unchecks every item, so
				// the next opening starts empty.
				textRemarks = new StringBuffer();
				mEditText4.setText("无");
				for(int i=0;i<mRemarksArrayList.size();i++)
				{
					HashMap<String, Object> tempmap =  (HashMap<String, Object>) mRemarksArrayList.get(i);
					if((Boolean)tempmap.get("item_check"))
					{
						tempmap.put("item_check", false);
					}
					mRemarksArrayList.set(i, tempmap);
				}
				if(dlg!=null)
				{
					dlg.dismiss();
				}
			}
		});
	}

}
