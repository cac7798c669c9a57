/*
 * Holds the parameters of a WeChat Pay order request and their sign. Each full constructor sets
 * the identifiers, calls fill for the order fields, then signs the map from params with the
 * merchant key; micropay changes the parameter set and signs again. PULLUtil.makeWexXml reads the
 * getters to write the request XML, so the sign has to be made after the last field change.
 */
package service.jujutec.jucanbao.weixinpay;

import android.content.Context;

import com.tencent.common.Configure;

import java.util.TreeMap;

/**
 * Request of WeChat Pay's unifiedorder (native QR-code payment) or, through micropay, of its
 * payment by the customer's code; property names are its XML element names. The full
 * constructors fill every parameter and sign them.
 */
public class WeiPostEntity {
	private String appid;
	private String mch_id;
	private String sub_mch_id;
	private String nonce_str;
	private String sign;
	private String body;
	private String out_trade_no;
	private String fee_type;
	private String total_fee;
	private String spbill_create_ip;
	private String goods_tag;
	private String notify_url;
	private String trade_type;
	private String product_id;
	private String auth_code;

	/**
	 * An empty entity for callers that fill it through setters; nothing is signed here.
	 */
	public WeiPostEntity() {
	}

	/** Ordinary merchant. total_fee is in fen, e.g. "3500.0". */
	public WeiPostEntity(String appid, String mch_id, String body, String out_trade_no, String total_fee, Context context,
			String key) {
		this.appid = appid;
		this.mch_id = mch_id;
		// fill runs before signing because the sign covers the nonce, the amount and every other
		// field that fill sets.
		fill(body, out_trade_no, total_fee, context);
		sign = PULLUtil.makeSign(params(), key);
	}

	/** Service provider: app id, merchant id and key come from Configure. */
	public WeiPostEntity(String body, String out_trade_no, String total_fee, String sub_mch_id, Context context) {
		// Only this constructor sets sub_mch_id; the other leaves it null, and makeSign then
		// leaves it out.
		appid = Configure.getAppID();
		mch_id = Configure.getMchID();
		this.sub_mch_id = sub_mch_id;
		fill(body, out_trade_no, total_fee, context);
		sign = PULLUtil.makeSign(params(), Configure.getKey());
	}

	private void fill(String body, String out_trade_no, String total_fee, Context context) {
		// A fresh 32-character nonce on each construction, so two entities for the same order
		// carry different signs.
		nonce_str = PULLUtil.getRandomStringByLength(32);
		this.body = body;
		this.out_trade_no = out_trade_no;
		fee_type = "CNY";
		// Rounds the amount to a whole number: "3500.0" becomes "3500" and "3500.5" becomes
		// "3501". A text that is not a number throws NumberFormatException, and null throws
		// NullPointerException.
		this.total_fee = String.valueOf(Math.round(Double.parseDouble(total_fee)));
		spbill_create_ip = WeiPayConnStr.getNetAddress(context);
		goods_tag = "WXG";
		notify_url = "http://www.weixin.qq.com/wxpay/pay.php";
		trade_type = "NATIVE";
		product_id = "zsj";
	}

	/** The same order charged to the customer's scanned pay code: NATIVE's own parameters go, auth_code comes. */
	public WeiPostEntity micropay(String auth_code, String key) {
		this.auth_code = auth_code;
		// The nulled fields drop out of both the new sign and the XML, because makeSign skips null
		// values and addTag writes no tag for null.
		notify_url = null;
		trade_type = null;
		product_id = null;
		// Replaces the earlier NATIVE sign, so call this once the auth code is known and before
		// the XML is built.
		sign = PULLUtil.makeSign(params(), key);
		return this;
	}

	/**
	 * A TreeMap so makeSign sees the names in sorted order; null entries stay in the map but are
	 * skipped when signing.
	 */
	private TreeMap<String, String> params() {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("appid", appid);
		params.put("mch_id", mch_id);
		params.put("sub_mch_id", sub_mch_id);
		params.put("nonce_str", nonce_str);
		params.put("body", body);
		params.put("out_trade_no", out_trade_no);
		params.put("fee_type", fee_type);
		params.put("total_fee", total_fee);
		params.put("spbill_create_ip", spbill_create_ip);
		params.put("goods_tag", goods_tag);
		params.put("notify_url", notify_url);
		params.put("trade_type", trade_type);
		params.put("product_id", product_id);
		params.put("auth_code", auth_code);
		return params;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getMch_id() {
		return mch_id;
	}

	public void setMch_id(String mch_id) {
		this.mch_id = mch_id;
	}

	public String getSub_mch_id() {
		return sub_mch_id;
	}

	public void setSub_mch_id(String sub_mch_id) {
		this.sub_mch_id = sub_mch_id;
	}

	public String getNonce_str() {
		return nonce_str;
	}

	public void setNonce_str(String nonce_str) {
		this.nonce_str = nonce_str;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public String getFee_type() {
		return fee_type;
	}

	public void setFee_type(String fee_type) {
		this.fee_type = fee_type;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public String getSpbill_create_ip() {
		return spbill_create_ip;
	}

	public void setSpbill_create_ip(String spbill_create_ip) {
		this.spbill_create_ip = spbill_create_ip;
	}

	public String getGoods_tag() {
		return goods_tag;
	}

	public void setGoods_tag(String goods_tag) {
		this.goods_tag = goods_tag;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public String getTrade_type() {
		return trade_type;
	}

	public void setTrade_type(String trade_type) {
		this.trade_type = trade_type;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getAuth_code() {
		return auth_code;
	}
}
