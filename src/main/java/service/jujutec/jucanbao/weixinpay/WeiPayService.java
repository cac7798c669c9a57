/*
 * Runs one payment task per start command: onStartCommand copies the task's extras into fields,
 * several of them static and shared by every instance, then starts a worker thread on run(). run()
 * either builds a request XML for the gateway or, for checkout and payment-record tasks, starts
 * server updates on further threads, and hands control to mHandler by message number. The handler
 * chains checkout as messages 2, 3 and 4, and for messages 1 and 8 shows a progress dialog and
 * starts MyAsyncTask. MyAsyncTask posts xmlStr to the URL chosen by task_type, parses the reply
 * and reports to the activity named by className. Worker threads write xmlStr, resultflag and
 * pay_money and the handler reads them, so only the order of messages orders their use.
 */
package service.jujutec.jucanbao.weixinpay;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.tencent.common.Configure;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.io.xml.XmlFriendlyNameCoder;

import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import service.jujutec.jucanbao.activity.CreateCodeActivity;
import service.jujutec.jucanbao.activity.OrderManager;
import service.jujutec.jucanbao.bean.DishesOrderCan;
import service.jujutec.jucanbao.myapplication.application;
import service.jujutec.jucanbao.net.ToastUtil;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.JsonTools;
import service.jujutec.jucanbao.util.LogUtil;

public class WeiPayService extends Service implements Runnable {
	private String order_id;
	private boolean is_service_open;
	/**
	 * Loop guard for run(); the finally block clears it, so each start runs the loop body once.
	 */
	private boolean is_task_open;
	/**
	 * Selects the branch in run(), the URL in MyAsyncTask and how the reply is read; 0 when the
	 * extra is missing, which falls to the default branch.
	 */
	private int task_type = 0;
	private Handler mHandler;
	private ProgressDialog mydialog;
	private String currenttime; //时间
	private String creattime; // 创建时间
	private String restname; // 商品描述
	/**
	 * These static fields keep the values from the last start that set them; a task type that does
	 * not read an extra leaves the earlier value in place.
	 */
	public static String appid; // APPID
	public static String Merchant_number; // 商户号
	public static String Sub_merchant_number; // 服务商的字商户号
	public static String secret_key; // 密钥
	/**
	 * Kept as a string and divided by 100 before a payment record is sent; query replies overwrite
	 * it with the reply's total_fee.
	 */
	public static String pay_money; // 支付金额
	/**
	 * Request body built by run() and posted by MyAsyncTask; run() only messages the handler when
	 * it is non-empty.
	 */
	private String xmlStr = ""; // 请求的字符串
	private 	XStream xStreamForRequestPostData;
	/**
	 * result_flag from the last server step; the checkout chain treats 0 as success, and the
	 * helper methods return -1 when there is no reply or an exception.
	 */
	private int resultflag; 
	/**
	 * Sent as failed_reason in doaddPayinfo and logged when message 4 arrives.
	 */
	private String failureReason; // 失败理由
	private String table_num; // 结账的桌台
	private String auth_code; // 顾客的付款码
	/**
	 * Picks which activity's static instance receives dialogs and results; the default "" matches
	 * no branch.
	 */
	private String className = ""; // 判断由哪个界面跳转
	/**
	 * Filled by getDishesCanOrder during checkout so each dish can be moved to order type 4.
	 */
	private List<DishesOrderCan> dishesCanOrder;  // 定义菜单,用来更新菜单
	
	@Override
	public void onCreate() {
		System.out.println("create");
		super.onCreate();
	}

	/**
	 * Handler() binds to the looper of the constructing thread, which for a service is the main
	 * thread, so handleMessage may build dialogs and show toasts.
	 */
	public WeiPayService() {
		 
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Sent by the QR code branches; the dialog must be assigned before execute because
				// MyAsyncTask.onPreExecute shows it.
				case 1:
					mydialog = new ProgressDialog(CreateCodeActivity.getInstance());
					mydialog.setCancelable(true);
					mydialog.setCanceledOnTouchOutside(false);
					mydialog.setMessage("正在获取付款码，请稍后...");
					MyAsyncTask myTask = new MyAsyncTask();
					// The empty array satisfies the varargs signature; doInBackground never reads
					// its parameters.
					myTask.execute(new ArrayList[0]);
					break;
				case 2:   // 订单状态更新后清台
					// Here resultflag holds only updateState's result; the dish updates' results
					// are not stored.
					if(resultflag==0){
						// The table is cleared on a new thread because the call goes to the
						// network, then message 3 continues the chain.
						new Thread(){
							public void run() {
								resultflag=doUpdateTableStatus(table_num);
								Message msg1 = new Message();
								msg1.what=3;
								mHandler.sendMessage(msg1);
							}}.start();
					}else {
						ToastUtil.makeLongText(getApplicationContext(), "结账失败");
					}
					break;
				case 3:   // 清台后添加支付信息
					Log.i("zsj", "3");
					// resultflag now holds doUpdateTableStatus's result.
					if(resultflag==0){
						Date date = new Date();
						SimpleDateFormat sDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						currenttime = sDate.format(date);
						// For example "1250" becomes 1250.0 / 100 = 12.5, sent as "12.5"; a
						// checkout start does not set pay_money, so this uses the static value
						// left by an earlier start or query reply.
						final String money = String.valueOf(Float.valueOf(pay_money)/100);
						new Thread(){
							public void run() {
									resultflag = doaddPayinfo(application.rest_id, order_id,"0",money,currenttime);
								Message msg1 = new Message();
								msg1.what = 4;
								mHandler.sendMessage(msg1);
							}}.start();
						// This toast appears as soon as the record thread starts; the record's own
						// outcome is toasted when message 4 arrives.
						ToastUtil.makeLongText(getApplicationContext(), "结账成功");
						
					}else {
						ToastUtil.makeLongText(getApplicationContext(), "结账失败");
					}
					break;
				case 4:   // 添加支付信息完成
					// Message 4 closes the caller's dialog first, then toasts the record result;
					// OrderManager then moves on through skip().
					if(className.equals("CreateCodeActivity")){
						CreateCodeActivity.getInstance().closeDialog();
					}else if(className.equals("OrderManager")){
						OrderManager.getInstance().closeDialog();
					}
					Log.i("zsj", failureReason);
					if(resultflag==0){
						ToastUtil.makeLongText(getApplicationContext(), "添加支付信息成功");
					}else {
						ToastUtil.makeLongText(getApplicationContext(), "添加支付信息失败");	
					}
					if(className.equals("OrderManager")){
						OrderManager.getInstance().skip();
					}					break;
				case 8:
					 
					// Sent by the scan and query branches; className chooses which activity owns
					// the progress dialog.
					if(className.equals("CreateCodeActivity")){
						mydialog = new ProgressDialog(CreateCodeActivity.getInstance());
					}else if(className.equals("OrderManager")){
						mydialog = new ProgressDialog(OrderManager.getInstance());
					}else if(className.equals("MipcaActivityCapture")){
						mydialog = new ProgressDialog(MipcaActivityCapture.getInstance());
					}
					mydialog.setCancelable(true);
					mydialog.setCanceledOnTouchOutside(false);
					mydialog.setMessage("正在查询支付订单，请稍后...");
					MyAsyncTask myTask1 = new MyAsyncTask();
					myTask1.execute(new ArrayList[0]);
					break;
				}
			}
		};
	}

	@Override
	public void onDestroy() {
		System.out.println("onDestroy");
		is_service_open = false;
		is_task_open = false;
		super.onDestroy();
	}

	@Deprecated
	@Override
	public void onStart(Intent intent, int startId) {
		System.out.println("start");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("onStartCommand");
		// Each start overwrites only the fields its type reads; all others keep their previous
		// values.
		is_service_open = true;
		is_task_open = true;
		task_type = intent.getIntExtra("task_type", 0);
		// 普通的商家	
		if (task_type ==WexPayTask.QR_CODE_COMMENT_PAY_TYPE) {
			appid = intent.getStringExtra("appid");
			Merchant_number = intent.getStringExtra("Merchant_number");
			secret_key = intent.getStringExtra("secret_key");
			
			order_id = intent.getStringExtra("order_id");
			creattime = intent.getStringExtra("creattime");
			restname = intent.getStringExtra("restname");
			pay_money = intent.getStringExtra("pay_money");
					
			// 服务商
		} else if (task_type ==WexPayTask.QR_CODE_SERVICE_PAY_TYPE) {
			Sub_merchant_number = intent.getStringExtra("Sub_merchant_number");
			order_id = intent.getStringExtra("order_id");
			creattime = intent.getStringExtra("creattime");
			restname = intent.getStringExtra("restname");
			pay_money = intent.getStringExtra("pay_money");

			// 扫顾客的付款码
		} else if (task_type == WexPayTask.SCAN_CODE_PAY_TYPE) {
			className = intent.getStringExtra("className");
			appid = intent.getStringExtra("appid");
			Merchant_number = intent.getStringExtra("Merchant_number");
			secret_key = intent.getStringExtra("secret_key");
			// Whether this is null later decides, in run(), between ordinary-merchant and
			// service-provider signing.
			Sub_merchant_number = intent.getStringExtra("Sub_merchant_number");
			auth_code = intent.getStringExtra("auth_code");
			order_id = intent.getStringExtra("order_id");
			restname = intent.getStringExtra("restname");
			pay_money = intent.getStringExtra("pay_money");

			// 结账：付款结果所属的订单和桌台
			// task_type = 7
		} else if (task_type == 7) {
			className = intent.getStringExtra("className");
			order_id = intent.getStringExtra("order_id");
			table_num = intent.getStringExtra("table_num");
			failureReason =intent.getStringExtra("failureReason");

		}	else if (task_type ==WexPayTask.QUERY_PAYMENT_COMMENT_STATUS_TYPE) {
			className = intent.getStringExtra("className");
			order_id = intent.getStringExtra("order_id");
			appid = intent.getStringExtra("appid");
			Merchant_number = intent.getStringExtra("Merchant_number");
			secret_key = intent.getStringExtra("secret_key");
				} else if (task_type ==WexPayTask.QUERY_PAYMENT_SERVICE_STATUS_TYPE) {
				className = intent.getStringExtra("className");
			 order_id = intent.getStringExtra("order_id");
			Sub_merchant_number = intent.getStringExtra("Sub_merchant_number");

		 
		}
		else if (task_type == WexPayTask.ADD_ONE_PAY_ORDER_TYPE) {
			className = intent.getStringExtra("className");
			order_id = intent.getStringExtra("order_id");
			failureReason =intent.getStringExtra("failureReason");

		 
		}
		// The name coder writes underscores in field names unchanged instead of doubling them; the
		// query branches use this instance.
		xStreamForRequestPostData = new XStream(new DomDriver("UTF-8",new XmlFriendlyNameCoder("-_", "_"))); // 转换xml
		// Each start launches its own thread, and overlapping starts share every field.
		new Thread(this).start();
		// A task needs its intent, so the system does not restart a killed service without one.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		System.out.println("onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void run() {
		// The finally block ends the loop after one pass; the empty catch drops any exception
		// thrown by a branch.
		while (is_task_open) {
			try {
				switch (task_type) {
				// 普通的商家
				case WexPayTask.QR_CODE_COMMENT_PAY_TYPE:
					System.out.println("普通商户你好");
					try {
						// Ordinary-merchant request signed with secret_key; false tells makeWexXml
						// it is not a service-provider request.
						WeiPostEntity postEntity = new WeiPostEntity(appid, Merchant_number,restname,order_id,pay_money,getApplicationContext(),secret_key);
						 xmlStr =  PULLUtil.makeWexXml(postEntity,false);
						 Log.i("zsj", xmlStr);
					} catch (Exception e) {
							e.printStackTrace();
					}

					if (!xmlStr.equals("")) {
						mHandler.sendEmptyMessage(1);
					}

					break;

				// 服务商
				case WexPayTask.QR_CODE_SERVICE_PAY_TYPE:
					System.out.println("服务商 你好");
					try {
						WeiPostEntity postEntity = new WeiPostEntity(restname,order_id,pay_money,Sub_merchant_number,getApplicationContext());
						xmlStr =  PULLUtil.makeWexXml(postEntity,true);
						 Log.i("zsj", xmlStr);
 					} catch (Exception e) {
							e.printStackTrace();
					}

					if (!xmlStr.equals("")) {
						mHandler.sendEmptyMessage(1);
					}
	                 
					break;
				// 扫码支付：普通商户或服务商，按设置
				case WexPayTask.SCAN_CODE_PAY_TYPE:
					// A null Sub_merchant_number means an ordinary merchant signed with its own
					// secret_key, otherwise the service-provider entity signed with
					// Configure.getKey(); the flag passed to makeWexXml repeats that choice.
					try {
						WeiPostEntity postEntity = Sub_merchant_number == null
								? new WeiPostEntity(appid, Merchant_number, restname, order_id, pay_money, getApplicationContext(), secret_key).micropay(auth_code, secret_key)
								: new WeiPostEntity(restname, order_id, pay_money, Sub_merchant_number, getApplicationContext()).micropay(auth_code, Configure.getKey());
						xmlStr = PULLUtil.makeWexXml(postEntity, Sub_merchant_number != null);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (!xmlStr.equals("")) {
						mHandler.sendEmptyMessage(8);
					}

					break;
				// 结账,task_type = 7
				
				case WexPayTask.COMMET_PAY_ORDER_TYPE:
					// run() is on a worker thread, so the caller's progress dialog is raised
					// through runOnUiThread.
					Log.i("zsj", "走这里resultflag");
					if(className.equals("CreateCodeActivity")){
				 		CreateCodeActivity.getInstance().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								 CreateCodeActivity.getInstance().toastDialog();
							 
							}
						});
					 }else if(className.equals("OrderManager")){
						 OrderManager.getInstance().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									 OrderManager.getInstance().toastDialog("正在结账");					
								}
							});
					 }
					 
				// Server calls go to another thread, so run() ends at once and message 2 resumes
				// the chain.
				new Thread(){
					public void run() {
							// Sets the order to type "4" with check type "1"; the result feeds the
							// check in message 2.
							resultflag = updateState(order_id, "4", "1");
							dishesCanOrder = getDishesCanOrder(order_id);
							// Every dish of the order whose type is not "4" is set to "4"; on
							// failure getDishesCanOrder returns an empty list, so the loop is
							// skipped.
							for (int i = 0; i < 	dishesCanOrder.size(); i++) { // 订单类型不为4的菜品更新为4
								if(!dishesCanOrder.get(i).getOrder_type().equals("4")){

								updateDishOrderState(
										dishesCanOrder.get(i).getId(),"4",
										"", URLEncoder.encode(""));
								}
								}
						Message msg1 = new Message();
						msg1.what = 2;  
					mHandler.sendMessage(msg1);
					}}.start();
					
					break;
				case WexPayTask.QUERY_PAYMENT_COMMENT_STATUS_TYPE:
					System.out.println("普通商户你好");
					try {
						WeiPayQueryEntity postEntity = new WeiPayQueryEntity(order_id, appid, secret_key, Merchant_number);
						// XStream names the root element after the entity's full class name; the
						// replacements below turn that into the <xml> root and strip newlines and
						// spaces to leave one line.
						xmlStr = xStreamForRequestPostData.toXML(postEntity);	
						xmlStr = xmlStr.replace("\n", "");
						xmlStr = xmlStr.replace(" ", "");
						xmlStr = xmlStr.replace("<service.jujutec.jucanbao.weixinpay.WeiPayQueryEntity>","<xml>");
					
						xmlStr = xmlStr.replace("</service.jujutec.jucanbao.weixinpay.WeiPayQueryEntity>","</xml>");
						 Log.i("zsj", xmlStr);
 					} catch (Exception e) {
							e.printStackTrace();
					}

					if (!xmlStr.equals("")) {
						mHandler.sendEmptyMessage(8);
					}

					break;
				case WexPayTask.QUERY_PAYMENT_SERVICE_STATUS_TYPE:
					System.out.println("服务商 你好");
					 
					try {
						WeiPayQueryEntity postEntity = new WeiPayQueryEntity(order_id, Sub_merchant_number);
						xmlStr = xStreamForRequestPostData.toXML(postEntity);
						xmlStr = xmlStr.replace("\n", "");
						xmlStr = xmlStr.replace(" ", "");
						xmlStr = xmlStr.replace("<service.jujutec.jucanbao.weixinpay.WeiPayQueryEntity>","<xml>");
						xmlStr = xmlStr.replace("</service.jujutec.jucanbao.weixinpay.WeiPayQueryEntity>","</xml>");
						Log.i("zsj", xmlStr);
 					} catch (Exception e) {
							e.printStackTrace();
					}

					// Query replies are handled by MyAsyncTask after message 8.
					if (!xmlStr.equals("")) {
						mHandler.sendEmptyMessage(8);
					}
	         
				
					
					break;
				// Adds the payment record like message 3 does, but without the order and table
				// updates; pay_money comes from an earlier start or query reply.
				case WexPayTask.ADD_ONE_PAY_ORDER_TYPE:  // 添加新的一条支付信息
					Log.i("zsj", "className:"+className);
					if(className.equals("CreateCodeActivity")){
				 		CreateCodeActivity.getInstance().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								 CreateCodeActivity.getInstance().toastDialog();
							 
							}
						});
					 }else if(className.equals("OrderManager")){
						 OrderManager.getInstance().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									 OrderManager.getInstance().toastDialog("正在添加支付信息");					
								}
							});
					 }
					
					 Date date = new Date();
					 SimpleDateFormat sDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					 currenttime = sDate.format(date);
 					 final String money = String.valueOf(Float.valueOf(pay_money)/100);
 						new Thread(){
							public void run() {
									resultflag = doaddPayinfo(application.rest_id, order_id,"0",money,currenttime);
								Message msg1 = new Message();  
								msg1.what = 4;
								mHandler.sendMessage(msg1);
							}}.start();
						
					
					break;
				default:
					break;
				}
				
			} catch (Exception e) {
			} finally {
				is_task_open  = false;
			}
		}
 	}

	/**
	 * Works on the outer service's fields: doInBackground sets is_success and erro_notice, and
	 * onPostExecute, on the main thread, dismisses the dialog and sends them to the activity for
	 * the current task_type and className.
	 */
	class MyAsyncTask extends AsyncTask<ArrayList<String>, Integer, Boolean> {
		// 异步操作，判断返回的数据
		private boolean is_success;
		private String erro_notice;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.i("zsj", "zouzheli");
 			// mydialog must already be set by the handler before execute runs.
 			mydialog.show();
 		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			mydialog.dismiss();
			 
			// Only the QR code, query and scan types report back; any other task_type just closes
			// the dialog.
			switch (task_type) {
			// 普通扫码
			case WexPayTask.QR_CODE_COMMENT_PAY_TYPE:
			case WexPayTask.QR_CODE_SERVICE_PAY_TYPE:
				LogUtil.printContent(getApplicationContext(), "rr:" + erro_notice);
				CreateCodeActivity.instance.toast("", is_success, erro_notice);
				break;
				
				
			case WexPayTask.QUERY_PAYMENT_COMMENT_STATUS_TYPE:
			case WexPayTask.QUERY_PAYMENT_SERVICE_STATUS_TYPE:
				if(className.equals("CreateCodeActivity")){
					CreateCodeActivity.instance.queryResult(erro_notice);
				}else if (className.equals("OrderManager")){
					OrderManager.getInstance().queryResult(erro_notice, getApplicationContext());
				}
 				break;
			case WexPayTask.SCAN_CODE_PAY_TYPE:
				// The scan result is one of "SUCCESS", "USERPAYING" or "PAYERROR".
				MipcaActivityCapture.getInstance().queryResult(erro_notice, getApplicationContext());
				break;
			 
			
			}
		}

		@Override
		protected Boolean doInBackground(ArrayList<String>... params) {
			Log.i("zsj", "zouzheli11");
			try {
				// Waits 200 ms before the request; an interrupt is only logged and the request
				// still goes ahead.
				Thread.sleep(200);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			try {
 				// 接口
				String path = "";
				// 判断这个是下单 还是查询
				switch (task_type) {
 				// 普通扫码
				case WexPayTask.QR_CODE_COMMENT_PAY_TYPE:
				case WexPayTask.QR_CODE_SERVICE_PAY_TYPE:
					 path = NetAddress.POST_URL;
					break;
					// 查询支付状态
				case WexPayTask.QUERY_PAYMENT_COMMENT_STATUS_TYPE:
				case WexPayTask.QUERY_PAYMENT_SERVICE_STATUS_TYPE:
				    path = NetAddress.QUEY_URL;
				    break;
				case WexPayTask.SCAN_CODE_PAY_TYPE:
					path = NetAddress.MICROPAY_URL;
					break;
				 }
				// Posts xmlStr as UTF-8 and parses the reply's XML into a WeiResultEntity.
				InputStream is = PULLUtil.postInstream(path, xmlStr,"UTF-8");

				WeiResultEntity relult = PULLUtil.readWeiXinXML( is);
				// Removes a file named myweixin.xml from external storage, if one exists, after
				// the reply is read.
				File sdCardDir = Environment.getExternalStorageDirectory();
				File sdFile2 = new File(sdCardDir, "myweixin.xml");
				if (sdFile2.exists()) {
					sdFile2.delete();
				}
				// 返回来的字符串，根据不同标记点，啦判断
				switch (task_type) {
				case WexPayTask.QR_CODE_COMMENT_PAY_TYPE:
				case WexPayTask.QR_CODE_SERVICE_PAY_TYPE:
					 // 如果返回的两个标签都是 成功
					if (relult.getReturn_code().equals("SUCCESS")&&relult.getResult_code().equals("SUCCESS")) {
						Log.i("zsj", relult.getCode_url());
						Log.i("zsj", relult.getPrepay_id());
						// code_url and prepay_id go to application.pay_sp; commit writes them
						// synchronously on this background thread.
						SharedPreferences.Editor ed =application.pay_sp.edit();
						ed.putString("code_url", relult.getCode_url());
						ed.putString("prepay_id",relult.getPrepay_id());
						ed.commit();
						is_success = true;
						// 拿到二维码后，生成
						CreateCodeActivity.instance.refresh(CreateQRImageTest.createQRImage(relult.getCode_url()));
					} else if(relult.getReturn_code().equals("FAIL")){
						is_success = false;
						erro_notice = relult.getReturn_msg();
						Log.i("zsj", erro_notice);
					} 
					break;
			
				case WexPayTask.QUERY_PAYMENT_COMMENT_STATUS_TYPE:
				case WexPayTask.QUERY_PAYMENT_SERVICE_STATUS_TYPE:
		              if(relult.getReturn_code().equals("SUCCESS")&&relult.getResult_code().equals("SUCCESS")){
		            	  is_success = true;
		            	  // 交易状态，和这笔交易的金额
                          erro_notice = relult.getTrade_state();
                          // The paid amount from the reply replaces the static pay_money that
                          // later payment records divide by 100.
                          pay_money = relult.getTotal_fee();
 	                  }else if(relult.getReturn_code().equals("FAIL")){
 		            	  is_success = false;
		            	  erro_notice = "请求失败";
		            	  Log.i("zsj", erro_notice);
		              }else if(relult.getResult_code().equals("FAIL")){
		            	  erro_notice = "业务查询失败";
		              }
		               
 		              break;
				case WexPayTask.SCAN_CODE_PAY_TYPE:
					// 付款成功即 SUCCESS；顾客还需输入密码为 USERPAYING；其余都是支付失败
					if (relult.getReturn_code().equals("SUCCESS") && relult.getResult_code().equals("SUCCESS")) {
						erro_notice = "SUCCESS";
					} else {
						erro_notice = "USERPAYING".equals(relult.getErr_code()) ? "USERPAYING" : "PAYERROR";
					}
					break;
		             
				}
 			} catch (Exception e) {
				e.printStackTrace();
 			}
			// Always returns null; results reach onPostExecute only through is_success and
			// erro_notice.
			return null;
		}
	}
	 /**
	  * Reads result_flag from the reply's "Response" object; returns -1 when there is no reply or
	  * the JSON cannot be read.
	  */
	 protected int updateState(String order_id, String order_type,
				String check_type) {
			ActionService  service1= ActionService.getService();
			try {
				String ret = service1.updateState(order_id, order_type, check_type);
				if (ret != null) {
					JSONObject response;
					response = new JSONObject(ret).getJSONObject("Response");
					return response.getInt("result_flag");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}

		
		/**
		 * Besides its parameters, sends application.rest_id and the service's own order_id and
		 * table_num fields; returns -1 on no reply or error.
		 */
		protected int updateDishOrderState(String dish_id,String order_type,
				String print_type,String remark) {
			ActionService  service1= ActionService.getService();
			try {
				String ret = service1.modDishOrder(dish_id, application.rest_id, order_id, table_num, order_type, print_type, remark);
				if (ret != null) {
					JSONObject response;
					response = new JSONObject(ret).getJSONObject("Response");
					return response.getInt("result_flag");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}
			/** The order's dish orders, as the server holds them. */
			protected List<DishesOrderCan> getDishesCanOrder(String order_id) {
				// The cast assumes JsonTools returns DishesOrderCan items; on any exception an
				// empty list is returned so callers can still iterate.
				try {
					return (List<DishesOrderCan>) JsonTools.getReportList(ActionService.getService().getDishesByOrderId(order_id), "can_dishesorder_list", DishesOrderCan.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return new ArrayList<DishesOrderCan>();
			}

			/**
			 * Status 0 clears the table; the flag is also stored in resultflag as well as being
			 * returned, and -1 means no reply or an error.
			 */
			protected int doUpdateTableStatus(String table_num) {//更改桌台状态
				ActionService  service1= ActionService.getService();
				try {
					//清台
					String ret = service1.modTableStatus(application.rest_id, table_num, application.userid, 0);
					Log.v("ret", ret);
					
					if (ret != null) {
						JSONObject response;
						response = new JSONObject(ret).getJSONObject("Response");
						
						resultflag=response.getInt("result_flag");
						return resultflag;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return -1;
			}			
		
			/**
			 * Sends fixed pay type "2", receive type "3" and empty account strings; failed_reason
			 * comes from failureReason, and the callers pass pay_status "0".
			 */
			protected int doaddPayinfo(String  res_id, String order_id2, 
					String pay_status, String money, String finish_time) {
				String pay_account="";   //支付账号     
				String	  receive_account=""; //收款账号   
				String receive_type="3";     //收款类型
				String pay_type="2"; //支付类型
				String failed_reason = failureReason;
				ActionService  service1= ActionService.getService();
				try {
				String ret = service1.addPayinfo(res_id, order_id2, pay_account, receive_account, 
						pay_type, receive_type, pay_status, failed_reason, money, finish_time, application.userid);
				if (ret != null) {
					JSONObject response;
					response = new JSONObject(ret).getJSONObject("Response");
					return response.getInt("result_flag");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}		
}
