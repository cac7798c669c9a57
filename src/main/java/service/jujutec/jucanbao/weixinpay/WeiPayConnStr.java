/*
 * Builds WeChat Pay unified-order requests for NATIVE trades. `getNetAddress` reads the Wi-Fi DHCP
 * gateway and caches it in `getwayIpS`. `getPinjieStr` joins the order parameters, including that
 * address, into a query string. `getSignStr` appends `&key=` and the key, MD5-hashes the result
 * and upper-cases it. Both entity builders fill a `WeiPostEntity` and depend on `getSignStr`
 * running first, so that `getwayIpS` is set before `spbill_create_ip` reads it. The static fields
 * are shared across all calls and hold the latest values.
 */
package service.jujutec.jucanbao.weixinpay;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.tencent.common.MD5;

public class WeiPayConnStr {
	
	/**
	 * Filled only as a side effect of `getNetAddress`; it stays empty until that method has run.
	 */
	public static String getwayIpS = "";	
	public static String pinjieStr = "";
	public static String sign = "";
	
	public static String getNetAddress(Context context){
		
		// The router's DHCP gateway address, not the device's own, is what gets used as the client
		// IP.
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo di = wm.getDhcpInfo();
		long getewayIpL = di.gateway;
		
		getwayIpS = PULLUtil.long2ip(getewayIpL);
		return getwayIpS;
	}
	
	public static String getPinjieStr(Context context){
		
		// A new 32-character nonce is drawn on each call, so the string and the sign built from it
		// vary between calls.
		pinjieStr = "appid=YOUR_APP_ID"+
		"&mch_id=YOUR_MCH_ID"+"&nonce_str="+PULLUtil.getRandomStringByLength(32)+
		"&body=兰州拉面"+"&out_trade_no=9166"+
		"&fee_type=CNY"+
		"&total_fee=1"+
		"&spbill_create_ip="+getNetAddress(context)+"&goods_tag=WXG"+
		"&notify_url=http://www.weixin.qq.com/wxpay/pay.php"+
		"&trade_type=NATIVE&sub_mch_id=YOUR_MCH_ID";
		
		return pinjieStr;
		
	}
	
	/*
	 * 签名：在参数串最后拼接上key=(API密钥的值)，对其进行MD5运算，
	 * 再将得到的字符串所有字符转换为大写，得到sign值。
	 */
	
	public static String getSignStr(String key,Context context){
		
		String stringSignTemp = getPinjieStr(context)+"&key="+key;
		
		sign = MD5.MD5Encode(stringSignTemp).toUpperCase();
		
		return sign;
	}
	
	public static WeiPostEntity getWeiPostEntity(Context context,String Sub_merchant_number,
			String order_id,String creattime,String restname,String pay_money){
		WeiPostEntity weiPostEntities = new WeiPostEntity();
		
		weiPostEntities.setAppid("YOUR_APP_ID");
		
		weiPostEntities.setMch_id("YOUR_MCH_ID");
		
		weiPostEntities.setNonce_str(PULLUtil.getRandomStringByLength(32));
		
		// Must stay before `setSpbill_create_ip`, because `getSignStr` calls `getNetAddress`,
		// which fills `getwayIpS`; swapping the order would send an empty or stale IP.
		weiPostEntities.setSign(getSignStr("YOUR_API_KEY",context));
		
		weiPostEntities.setBody(restname);
		
		weiPostEntities.setOut_trade_no(order_id);
		
		weiPostEntities.setFee_type("CNY");
		
		weiPostEntities.setTotal_fee(pay_money);
		
		weiPostEntities.setSpbill_create_ip(getwayIpS);
		
		weiPostEntities.setGoods_tag("WXG");
		
		weiPostEntities.setNotify_url("http://www.weixin.qq.com/wxpay/pay.php");
		
		weiPostEntities.setTrade_type("NATIVE");
		
		weiPostEntities.setSub_mch_id(Sub_merchant_number);
		
		weiPostEntities.setProduct_id("zsj");
		
		return weiPostEntities;
	}

	/**
	 * Works like `getWeiPostEntity`, except that the app id, merchant number and signing key come
	 * from the caller and no sub-merchant id is set.
	 */
	public static WeiPostEntity getCommentWeiPostEntity(Context context,String appid,String Merchant_number,String secret_key,
											  String order_id,String creattime,String restname,String pay_money){
		WeiPostEntity weiPostEntities = new WeiPostEntity();

		weiPostEntities.setAppid(appid);

		weiPostEntities.setMch_id(Merchant_number);

		weiPostEntities.setNonce_str(PULLUtil.getRandomStringByLength(32));

		weiPostEntities.setSign(getSignStr(secret_key,context));

		weiPostEntities.setBody(restname);

		weiPostEntities.setOut_trade_no(order_id);

		weiPostEntities.setFee_type("CNY");

		weiPostEntities.setTotal_fee(pay_money);

		// This reads `getwayIpS` after `getSignStr` above has refreshed it.
		weiPostEntities.setSpbill_create_ip(getwayIpS);

		weiPostEntities.setGoods_tag("WXG");

		weiPostEntities.setNotify_url("http://www.weixin.qq.com/wxpay/pay.php");

		weiPostEntities.setTrade_type("NATIVE");

		weiPostEntities.setProduct_id("zsj");

		return weiPostEntities;
	}
}
