/*
 * Plain holder for the fields that PULLUtil.readWeiXinXML copies from a WeChat Pay reply. Any
 * field whose tag the reply lacks stays null, so a check written as
 * "SUCCESS".equals(getReturn_code()) gives false instead of throwing.
 */
package service.jujutec.jucanbao.weixinpay;

/**
 * Reply of the WeChat Pay server (unifiedorder / orderquery / micropay), fields named after its XML tags.
 */
public class WeiResultEntity {
	/**
	 * In WeChat Pay replies, return_code tells whether the call itself went through, and
	 * result_code whether the requested action succeeded.
	 */
	private String return_code;
	private String return_msg;
	private String result_code;
	private String code_url;
	private String prepay_id;
	private String trade_state;
	private String err_code;
	/**
	 * The amount as the reply gives it: text, in fen.
	 */
	private String total_fee;

	public String getReturn_code() {
		return return_code;
	}

	public void setReturn_code(String return_code) {
		this.return_code = return_code;
	}

	public String getReturn_msg() {
		return return_msg;
	}

	public void setReturn_msg(String return_msg) {
		this.return_msg = return_msg;
	}

	public String getResult_code() {
		return result_code;
	}

	public void setResult_code(String result_code) {
		this.result_code = result_code;
	}

	public String getCode_url() {
		return code_url;
	}

	public void setCode_url(String code_url) {
		this.code_url = code_url;
	}

	public String getPrepay_id() {
		return prepay_id;
	}

	public void setPrepay_id(String prepay_id) {
		this.prepay_id = prepay_id;
	}

	public String getTrade_state() {
		return trade_state;
	}

	public void setTrade_state(String trade_state) {
		this.trade_state = trade_state;
	}

	public String getErr_code() {
		return err_code;
	}

	public void setErr_code(String err_code) {
		this.err_code = err_code;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}
}
