/*
 * Holds one customer call record: the call id, the called user's id, table type and number, text,
 * how many times it was made, its kind, times, waiter and status. It has getters, setters and a
 * toString listing every field. Ids, counts, type and status are ints, while the times and the
 * waiter are strings kept as given.
 */
package service.jujutec.jucanbao.bean;

public class CustomerCall {

	@Override
	public String toString() {
		return "CustomerCall [call_id=" + call_id + ", user_id=" + user_id
				+ ", table_type=" + table_type + ", table_num=" + table_num
				+ ", call_content=" + call_content + ", call_nums="
				+ call_nums + ", call_type=" + call_type + ", create_time="
				+ create_time + ", update_time=" + update_time + ", waiter="
				+ waiter + ", confirm_time=" + confirm_time + ", status="
				+ status + "]";
	}

	private int call_id; //呼叫的id
	private int user_id;//被呼叫人id
	private int table_type;//桌台类型
	private int table_num;//桌号
	private String call_content;//呼叫说明
	/**
	 * A count kept as a plain int; nothing in this class increments it.
	 */
	private int call_nums;//呼叫次数
	private int call_type;//呼叫种类
	/**
	 * Times are strings in whatever format the caller supplies; no date parsing happens here.
	 */
	private String create_time;//创建时间
	private String update_time;//最近刷新呼叫次数的时间
	private String waiter;//称呼
	private String confirm_time;//被呼叫人确认时间
	/**
	 * Status and call_type are raw int codes whose values are not defined in this class.
	 */
	private int status;//当前状态
	
	
	public int getCall_id() {
		return call_id;
	}
	public void setCall_id(int call_id) {
		this.call_id = call_id;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public int getTable_type() {
		return table_type;
	}
	public void setTable_type(int table_type) {
		this.table_type = table_type;
	}
	public int getTable_num() {
		return table_num;
	}
	public void setTable_num(int table_num) {
		this.table_num = table_num;
	}
	public String getCall_content() {
		return call_content;
	}
	public void setCall_content(String call_content) {
		this.call_content = call_content;
	}
	public int getCall_nums() {
		return call_nums;
	}
	public void setCall_nums(int call_nums) {
		this.call_nums = call_nums;
	}
	public int getCall_type() {
		return call_type;
	}
	public void setCall_type(int call_type) {
		this.call_type = call_type;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public String getWaiter() {
		return waiter;
	}
	public void setWaiter(String waiter) {
		this.waiter = waiter;
	}
	public String getConfirm_time() {
		return confirm_time;
	}
	public void setConfirm_time(String confirm_time) {
		this.confirm_time = confirm_time;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}

	
}
