package service.jujutec.jucanbao.weixinpay;

import com.tencent.common.Configure;

import java.util.TreeMap;

/**
 * Request of WeChat Pay's orderquery. Serialised with XStream, so every field is one XML element
 * named as WeChat expects; the key only signs and is not kept.
 */
public class WeiPayQueryEntity {
	private String appid;
	private String mch_id;
	private String sub_mch_id;
	private String out_trade_no;
	private String nonce_str;
	private String sign;

	/** Ordinary merchant. */
	public WeiPayQueryEntity(String out_trade_no, String appid, String key, String mch_id) {
		this.appid = appid;
		this.mch_id = mch_id;
		this.out_trade_no = out_trade_no;
		nonce_str = PULLUtil.getRandomStringByLength(32);
		sign = PULLUtil.makeSign(params(), key);
	}

	/** Service provider: app id, merchant id and key come from Configure. */
	public WeiPayQueryEntity(String out_trade_no, String sub_mch_id) {
		appid = Configure.getAppID();
		mch_id = Configure.getMchID();
		this.sub_mch_id = sub_mch_id;
		this.out_trade_no = out_trade_no;
		nonce_str = PULLUtil.getRandomStringByLength(32);
		sign = PULLUtil.makeSign(params(), Configure.getKey());
	}

	private TreeMap<String, String> params() {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("appid", appid);
		params.put("mch_id", mch_id);
		params.put("sub_mch_id", sub_mch_id);
		params.put("out_trade_no", out_trade_no);
		params.put("nonce_str", nonce_str);
		return params;
	}
}
