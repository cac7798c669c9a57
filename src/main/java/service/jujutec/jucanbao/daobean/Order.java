/*
 * Holds an order in an all-String form. person_num, status and takeout_type, which CanOrder keeps
 * as ints, are text here, so moving data between the two needs parsing. Fields are set one by one
 * through setters or together through the long constructor. toString prints every stored field for
 * logging.
 */
package service.jujutec.jucanbao.daobean;

public class Order {

	private String order_id;
	private String res_id;// 餐厅编号
	private String res_name;
	private String user_id;// 用户编号
	private String order_time;// 下单时间
	private String check_time;// 就餐日期
	/**
	 * A count such as "4" must be parsed before arithmetic. Parsing a null or non-numeric value
	 * with Integer.parseInt throws NumberFormatException.
	 */
	private String person_num;// 就餐人数
	private String table_type;// 是否包间
	private String telephone;// 联系电话
	private String contact;// 下单联系人
	private String remark;// 备注
	private String order_type;// 点餐类型
	private String check_type;// 用餐时段
	/**
	 * tablenum and queuenum use accessors without underscores, getTablenum and getQueuenum, unlike
	 * table_num and queue_num in CanOrder.
	 */
	private String tablenum;//房间号
	private String queuenum;//排队号
	/**
	 * update_time is text, and no format is enforced here.
	 */
	private String update_time;//更新时间
	/**
	 * Status is text, so compare it with "1".equals(status) rather than ==, which tests object
	 * identity, not content. A null status means it was never set.
	 */
	private String status; //是否在APP中删除 0 未删除 ， 1：已经删除
	/**
	 * Text as well, so a dine-in order holds "0" rather than the int 0 that CanOrder uses.
	 */
	private String takeout_type;  //订单 类型 ，0：堂吃， 1：外卖
	public String   getTakeout_type() {
		return takeout_type;
	}
	public void    setTakeout_type(String takeout_type) {
		this.takeout_type = takeout_type;
	}
	@Override
	public String toString() {
		return "Order [order_id=" + order_id + ", res_id=" + res_id
				+ ", res_name=" + res_name + ", user_id=" + user_id
				+ ", order_time=" + order_time + ", check_time=" + check_time
				+ ", person_num=" + person_num + ", table_type=" + table_type
				+ ", telephone=" + telephone + ", contact=" + contact
				+ ", remark=" + remark + ", order_type=" + order_type
				+ ", check_type=" + check_type + ", tablenum=" + tablenum
				+ ", queuenum=" + queuenum + ", update_time=" + update_time
				+ ", status=" + status + ", takeout_type=" + takeout_type + "]";
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * Leaves every field null, so unlike CanOrder there are no numeric defaults such as a 0
	 * status.
	 */
	public Order() {
		super();
	}
	
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public String getTablenum() {
		return tablenum;
	}
	public void setTablenum(String Tablenum) {
		this.tablenum = Tablenum;
	}
	public String getQueuenum() {
		return queuenum;
	}
	public void setQueuenum(String Queuenum) {
		this.queuenum = Queuenum;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getRes_id() {
		return res_id;
	}
	public void setRes_id(String res_id) {
		this.res_id = res_id;
	}
	public String getRes_name() {
		return res_name;
	}
	public void setRes_name(String res_name) {
		this.res_name = res_name;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getOrder_time() {
		return order_time;
	}
	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}
	public String getCheck_time() {
		return check_time;
	}
	public void setCheck_time(String check_time) {
		this.check_time = check_time;
	}
	public String getPerson_num() {
		return person_num;
	}
	public void setPerson_num(String person_num) {
		this.person_num = person_num;
	}
	public String getTable_type() {
		return table_type;
	}
	public void setTable_type(String table_type) {
		this.table_type = table_type;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getOrder_type() {
		return order_type;
	}
	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}
	public String getCheck_type() {
		return check_type;
	}
	public void setCheck_type(String check_type) {
		this.check_type = check_type;
	}
	/**
	 * Arguments are all Strings taken by position, so the compiler cannot catch a swap such as
	 * tablenum and queuenum. Callers must match the declared order exactly.
	 */
	public Order(String order_id, String res_id, String res_name,
			String user_id, String order_time, String check_time,
			String person_num, String table_type, String telephone,
			String contact, String remark, String order_type,
			String check_type,String price,String tablenum,String queuenum,
			String update_time,String status,String takeout_type) {
		super();
		this.order_id = order_id;
		this.res_id = res_id;
		this.res_name = res_name;
		this.user_id = user_id;
		this.order_time = order_time;
		this.check_time = check_time;
		this.person_num = person_num;
		this.table_type = table_type;
		this.telephone = telephone;
		this.contact = contact;
		this.remark = remark;
		this.order_type = order_type;
		this.check_type = check_type;
		this.tablenum = tablenum;
		this.queuenum = queuenum;
		this.update_time = update_time;
		this.status =  status;
		this.takeout_type = takeout_type;
	}
}
