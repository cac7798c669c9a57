/*
 * Shows the payment QR code screen for one order and hands the payment work to WeiPayService.
 * onCreate copies the order fields from the launching Intent into application-wide statics, builds
 * one service Intent whose task_type depends on the stored pay_method, and starts that service
 * when a network is available. The refresh and query buttons and the two commit methods reuse and
 * re-tag that same Intent, so extras set earlier stay on it. Results come back through the
 * MyRefresh callbacks and queryResult, and onDestroy stops the service.
 */
package service.jujutec.jucanbao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.common.MD5;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.base.MyProgressDialog;
import service.jujutec.jucanbao.bean.DishesOrderCan;
import service.jujutec.jucanbao.myapplication.application;
import service.jujutec.jucanbao.net.NetWorkAvaliable;
import service.jujutec.jucanbao.net.ToastUtil;
import service.jujutec.jucanbao.util.CustomProgressDialog;
import service.jujutec.jucanbao.util.LogUtil;
import service.jujutec.jucanbao.weixinpay.CreateQRImageTest;
import service.jujutec.jucanbao.weixinpay.MyRefresh;
import service.jujutec.jucanbao.weixinpay.NetAddress;
import service.jujutec.jucanbao.weixinpay.PULLUtil;
import service.jujutec.jucanbao.weixinpay.WeiPayService;
import service.jujutec.jucanbao.weixinpay.WeiPostEntity;
import service.jujutec.jucanbao.weixinpay.WeiResultEntity;

/**
 * 描述：生成二维码并提交支付信息
 */
public class CreateCodeActivity extends Activity implements View.OnClickListener, MyRefresh {

    /**
     * Endpoint that MyAsyncTask posts to; its response is parsed into a WeiResultEntity.
     */
    private static final String POST_URL = NetAddress.POST_URL;
    /**
     * 生成二维码按钮
     */
    private Button create_qr_code_btn, search_order_btn;
    /**
     * 返回按钮
     */
    private Button btn_back;
    /**
     * 生成二维码图片
     */
    private ImageView qr_code_iv, scan_code_iv, resulet_qr_code_iv;
    /**
     * 下签请求字符串
     */
    private String xmlStr = "";
    /**
     * 网关IP
     */
    private String getwayIpS;
    /**
     * 签名
     */
    private String sign = "";
    private InputStream tempInStream;
    private String creattime;
    private String restname;
    private String pay_money;
    private String pinjieStr = "";
    private SharedPreferences pay_sp;
    private Bitmap bitmap;
    /**
     * Written by doInBackground and read by onPostExecute; it is separate from the parameter of
     * the same name in toast.
     */
    private boolean is_create_success;
    private MyProgressDialog mydialog;
    private TextView erro_notice_tv;
    private View qr_code_fall_layout, qr_code_success_layout;
    private String erro_notice;
    private String order_id;
    /**
     * Filled from a serializable extra in onCreate and mirrored into application.dishesCanOrder.
     */
    private List<DishesOrderCan> dishesCanOrder;
    /**
     * The single service Intent, used for every startService call and for stopService in
     * onDestroy; each use overwrites task_type but keeps every other extra.
     */
    public Intent intent;
    /**
     * Last created activity, assigned in onCreate and returned by getInstance.
     */
    public static CreateCodeActivity instance;
    /**
	 * 微信sdk
	 */
	private IWXAPI api;
	/**
	 * URL from a successful response; the QR bitmap encodes this string.
	 */
	private String code_url;
    /**
     * 微信提交等待框
     */
    private CustomProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_code);
        // Widgets must be looked up before setListener runs, because setListener dereferences
        // every button and image field.
        initWidgit();
        setListener();
        
        instance = this;
        
        pay_sp = application.pay_sp;
        Intent i = getIntent();
        // With no launching Intent the order fields stay null and are still put on the service
        // Intent below.
        if (i != null) {
            order_id = i.getStringExtra("order_id");
            creattime = i.getStringExtra("creattime");
            restname = i.getStringExtra("restname");
            pay_money = i.getStringExtra("pay_money");
            dishesCanOrder = (List<DishesOrderCan>) i.getSerializableExtra("dishesCanOrder");

            // The application statics hold only the most recent order, so opening this screen for
            // a second order replaces the first one's values.
            application.order_id = order_id;
            application.creattime = creattime;
            application.restname = restname;
            application.pay_money = pay_money;
            application.dishesCanOrder = dishesCanOrder;

        }
        intent = new Intent(getBaseContext(), WeiPayService.class);
        // pay_method 1 selects task 5 with appid, merchant number and secret key; 2 selects task 6
        // with the sub-merchant number. Any other value, including the default 0, leaves task_type
        // unset.
        if (pay_sp.getInt("pay_method", 0) == 1) {
 		   LogUtil.printContent(this, "zouzhlei");
 		   intent.putExtra("task_type", 5);
 		   intent.putExtra("appid", pay_sp.getString("appid", "0"));
 		   intent.putExtra("Merchant_number", pay_sp.getString("Merchant_number", "0"));
 		   intent.putExtra("secret_key", pay_sp.getString("secret_key", "0"));
 	   }else if (pay_sp.getInt("pay_method", 0) == 2) {
 		   LogUtil.printContent(this, "zouzhlei111");
 		   api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
 		   intent.putExtra("task_type", 6);
 		   intent.putExtra("Sub_merchant_number", pay_sp.getString("Sub_merchant_number", "0"));
 		   
 	   }
   		// These order extras are added whichever branch ran above.
   		intent.putExtra("order_id", order_id);
   		intent.putExtra("creattime", creattime);
   		intent.putExtra("restname", restname);
   		intent.putExtra("pay_money", pay_money);
   		intent.putExtra("table_num", application.table_num);
   		// Without a network only a toast is shown; the refresh button retries later with the same
   		// Intent.
   		if (NetWorkAvaliable.isNetworkAvailable(this)) {
   			startService(intent);
   		} else {
   			ToastUtil.makeLongText(this, "当前无网络");
   		}
        // The order is recorded in pay_ordermap even when the service was not started.
        application.pay_ordermap.put(order_id, "微信支付");
    }
    
    public static CreateCodeActivity getInstance() {
    	return instance;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onDestroy() {
    	// stopService matches on the component, so the extras piled onto intent do not affect
    	// which service stops.
    	stopService(intent);
    	super.onDestroy();
    }

    private void setListener() {
        create_qr_code_btn.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        qr_code_iv.setOnClickListener(this);
        scan_code_iv.setOnClickListener(this);
        search_order_btn.setOnClickListener(this);
    }

    private void initWidgit() {
        search_order_btn = (Button) findViewById(R.id.search_order_btn);
        btn_back = (Button) findViewById(R.id.btn_back);
        qr_code_iv = (ImageView) findViewById(R.id.qr_code_iv);
        scan_code_iv = (ImageView) findViewById(R.id.scan_code_iv);
        resulet_qr_code_iv = (ImageView) findViewById(R.id.resulet_qr_code_iv);
        create_qr_code_btn = (Button) findViewById(R.id.create_qr_code_btn);
        qr_code_fall_layout = findViewById(R.id.qr_code_fall_layout);
        qr_code_success_layout = findViewById(R.id.qr_code_success_layout);
        erro_notice_tv = (TextView) findViewById(R.id.erro_notice_tv);
        // Underlines the refresh button's text.
        create_qr_code_btn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.search_order_btn:
            	// Query uses task 8 for pay_method 1 and 9 for 2, and this branch starts the
            	// service without a network check. Any other pay_method resends whatever task_type
            	// the intent already carries.
            	if (pay_sp.getInt("pay_method", 0) == 1) {
                	intent.putExtra("task_type",8);
                } else if (pay_sp.getInt("pay_method", 0) == 2) {
           		   LogUtil.printContent(this, "zouzhlei111");
           		   intent.putExtra("task_type", 9);
           		   
           	   }
            	// className stays on the shared intent, so later refresh calls also carry it.
            	intent.putExtra("className", "CreateCodeActivity");
                startService(intent);
                break;
            case R.id.create_qr_code_btn://按钮刷新
            	// Same task mapping as onCreate (5 or 6). Example: after add_pay_order, pressing
            	// refresh sends task 5 or 6 still carrying failureReason and className from that
            	// call.
            	if (pay_sp.getInt("pay_method", 0) == 1) {
                	intent.putExtra("task_type",5);
                } else if (pay_sp.getInt("pay_method", 0) == 2) {
           		   LogUtil.printContent(this, "zouzhlei111");
           		   intent.putExtra("task_type", 6);
           		   
           	   }
            	if (NetWorkAvaliable.isNetworkAvailable(this)) {
					startService(intent);
				} else {
					ToastUtil.makeLongText(this, "当前无网络");
				}
                break;
            // Opens CaptureActivity as a separate activity; this screen stays on the back stack.
            case R.id.scan_code_iv:
            	Intent i = new Intent();
            	i.setClass(getApplication(), CaptureActivity.class);
            	startActivity(i);
                break;
            default:
                break;
        }
    }
    
    @Override
	public void refresh(final Bitmap map) {
    	// Null bitmaps are ignored. The image is set through runOnUiThread, so a background thread
    	// may call this.
    	if (map!=null) {
    		runOnUiThread(new Runnable() { public void run() { resulet_qr_code_iv.setImageBitmap(map); } });
		}
	}

    @Override
    public void toast(String content, boolean is_create_success, String erro_notice) {
        if (is_create_success) {
            Toast.makeText(CreateCodeActivity.this, "生成付款码成功", Toast.LENGTH_LONG).show();
            qr_code_fall_layout.setVisibility(View.GONE);
            qr_code_success_layout.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(CreateCodeActivity.this, "生成付款码失败", Toast.LENGTH_LONG).show();
            qr_code_fall_layout.setVisibility(View.VISIBLE);
            erro_notice_tv.setText(erro_notice);
            qr_code_success_layout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Maps a trade state string to a follow-up: SUCCESS starts task 7 through wex_pay_commit, and
     * each other listed state starts task 10 through add_pay_order with a matching label. A null
     * or unlisted value starts nothing. In every case the dialog shows the raw value, after any
     * service start.
     */
    public void queryResult(String pay_result){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	 builder.setTitle("提示");
 		 builder.setMessage("微信支付结果:" + pay_result);
 		
    	if (pay_result!=null) {
			if (pay_result.equals("SUCCESS")) {
				wex_pay_commit("支付成功");
			}else if (pay_result.equals("PAYERROR")) {
				add_pay_order("支付失败");
			}else if (pay_result.equals("NOTPAY")) {
				add_pay_order("未支付");
			}else if (pay_result.equals("CLOSED")) {
				add_pay_order("已经关闭");
			}else if (pay_result.equals("REVOKED")) {
				add_pay_order("已撤销");
			}else if (pay_result.equals("USERPAYING")) {
				add_pay_order("用户支付中");
			}else if (pay_result.equals("REFUND")) {
				add_pay_order("转入退款");
			}
		}
    	
    	builder.show();
    }

	@Override
	public void toast(String content) {
		Toast.makeText(CreateCodeActivity.this, content, Toast.LENGTH_LONG).show();
	}
	
	
	/**
	 * 提交支付信息
	 */
	public void wex_pay_commit(String failureReason) {
			intent.putExtra("className", "CreateCodeActivity");
			intent.putExtra("task_type", 7);
			intent.putExtra("failureReason", failureReason);
			if (NetWorkAvaliable.isNetworkAvailable(CreateCodeActivity.this)) {
				startService(intent);
			} else {
				ToastUtil.makeLongText(CreateCodeActivity.this, "当前无网络");
			}
	}
	
	/**
	 * 提交支付结果
	 */
	public void add_pay_order(String failureReason) {
			intent.putExtra("className", "CreateCodeActivity");
			intent.putExtra("task_type", 10);
			intent.putExtra("failureReason", failureReason);
			if (NetWorkAvaliable.isNetworkAvailable(CreateCodeActivity.this)) {
				startService(intent);
			} else {
				ToastUtil.makeLongText(CreateCodeActivity.this, "当前无网络");
			}
	}
	
	/**
     * 显示提交框
     */
    public void toastDialog()
    {
        // Each call creates a new dialog and replaces the reference, so closeDialog can only
        // dismiss the most recent one.
        dialog = CustomProgressDialog.createDialog(CreateCodeActivity.this);
        dialog.setMessage("正在结账，请稍后...");
        dialog.show();
    }
    
    /**
     * 关闭提交框
     */
    public void closeDialog()
    {
        // Does nothing if toastDialog was never called or the dialog is already gone.
        if (dialog!=null&&dialog.isShowing())
            dialog.dismiss();
    }
    
    /**
     * 生成二维码任务
     *
     */
    class MyAsyncTask extends AsyncTask<ArrayList<String>, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // mydialog is not assigned anywhere in this class, so the task needs it set before it
            // runs.
            mydialog.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mydialog.dismiss();

            // The outcome is read from the field rather than from result, because doInBackground
            // always returns null.
            if (is_create_success) {
                Toast.makeText(CreateCodeActivity.this, "生成付款码成功", Toast.LENGTH_LONG).show();
                qr_code_fall_layout.setVisibility(View.GONE);
                qr_code_success_layout.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(CreateCodeActivity.this, "生成付款码失败", Toast.LENGTH_LONG).show();
                qr_code_fall_layout.setVisibility(View.VISIBLE);
                erro_notice_tv.setText(erro_notice);
                qr_code_success_layout.setVisibility(View.GONE);
            }

        }

        @Override
        protected Boolean doInBackground(ArrayList<String>... params) {
            // The DHCP gateway address, not the device's own address, is used as spbill_create_ip.
            WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
            DhcpInfo di = wm.getDhcpInfo();

            // The integer gateway value is widened to long and turned into a dotted address string
            // by PULLUtil.long2ip.
            long getewayIpL = di.gateway;
            getwayIpS = PULLUtil.long2ip(getewayIpL);

            // Builds the key=value& parameter string; appending the key and taking the uppercase
            // MD5 hex of the result gives the request signature.
            pinjieStr = "appid=YOUR_WX_APP_ID&mch_id=YOUR_MCH_ID&nonce_str="
                    +PULLUtil.getRandomStringByLength(32)+"&body=兰州拉面&out_trade_no=9166&fee_type=CNY&total_fee=1&spbill_create_ip="+getwayIpS+"&goods_tag=WXG&notify_url=http://www.weixin.qq.com/wxpay/pay.php&trade_type=NATIVE&sub_mch_id=YOUR_MCH_ID";
            String stringSignTemp =  pinjieStr+"&key=YOUR_API_KEY";
            sign = MD5.MD5Encode(stringSignTemp).toUpperCase();
            // Carries the signature plus the order fields, with product_id as an extra field that
            // is not in the signed string.
            WeiPostEntity weiPostEntities = new WeiPostEntity();
            weiPostEntities.setAppid("YOUR_WX_APP_ID");
            weiPostEntities.setMch_id("YOUR_MCH_ID");
            weiPostEntities.setNonce_str(PULLUtil.getRandomStringByLength(32));
            weiPostEntities.setSign(sign);
            weiPostEntities.setBody("兰州拉面");
            weiPostEntities.setOut_trade_no("9166");
            weiPostEntities.setFee_type("CNY");
            weiPostEntities.setTotal_fee("1");
            weiPostEntities.setSpbill_create_ip(getwayIpS);
            weiPostEntities.setGoods_tag("WXG");
            weiPostEntities.setNotify_url("http://www.weixin.qq.com/wxpay/pay.php");
            weiPostEntities.setTrade_type("NATIVE");
            weiPostEntities.setSub_mch_id("YOUR_MCH_ID");
            weiPostEntities.setProduct_id("zsjdlfjlsdjk");

            try {
                tempInStream = PULLUtil.postInstream(POST_URL, xmlStr,"UTF-8");
                WeiResultEntity entity = PULLUtil.readWeiXinXML(tempInStream);
                // Success needs both return_code and result_code to be SUCCESS. A FAIL return_code
                // stores return_msg for the error text. Any other mix, such as SUCCESS with a FAIL
                // result_code, leaves is_create_success and erro_notice unchanged.
                if (entity.getReturn_code().equals("SUCCESS")
                        && entity.getResult_code().equals("SUCCESS")) {
                    Log.i("wxpay", entity.getCode_url());
                    is_create_success = true;
                    code_url = entity.getCode_url();
                    bitmap = CreateQRImageTest.createQRImage(code_url);
                    resulet_qr_code_iv.setImageBitmap(bitmap);
                } else if (entity.getReturn_code().equals("FAIL")) {
                    is_create_success = false;
                    erro_notice = entity.getReturn_msg();
                    Log.i("wxpay", erro_notice);
                    Log.i("wxpay", entity.getReturn_code());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }
}
