/*
 * Holds one payment record: restaurant and order ids, paying and receiving accounts, type and
 * status codes, a failure reason, the amount and text times. Only order_id, pay_type, pay_status
 * and money can be read back; the other fields are write-only here.
 */
package service.jujutec.jucanbao.daobean;

public class PayInfo {
	private String id;
	private String res_id;
	private String order_id;
	private String pay_account;
	private String receive_account;
	/**
	 * pay_type is an int code while receive_type and pay_status are strings, so the first compares
	 * with == and the others with equals.
	 */
	private int pay_type;
	private String receive_type;
	private String pay_status;
	private String failed_reason;
	/**
	 * The amount reads 0 until setMoney runs.
	 */
	private float money;
	private String finish_time;
	private String update_time;
	private String copyright;
	private String status;

	public void setId(String id) {
		this.id = id;
	}
	public void setRes_id(String res_id) {
		this.res_id = res_id;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public void setPay_account(String pay_account) {
		this.pay_account = pay_account;
	}
	public void setReceive_account(String receive_account) {
		this.receive_account = receive_account;
	}
	public int getPay_type() {
		return pay_type;
	}
	public void setPay_type(int pay_type) {
		this.pay_type = pay_type;
	}
	public void setReceive_type(String receive_type) {
		this.receive_type = receive_type;
	}
	public String getPay_status() {
		return pay_status;
	}
	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}
	public void setFailed_reason(String failed_reason) {
		this.failed_reason = failed_reason;
	}
	public float getMoney() {
		return money;
	}
	public void setMoney(float money) {
		this.money = money;
	}
	public void setFinish_time(String finish_time) {
		this.finish_time = finish_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
