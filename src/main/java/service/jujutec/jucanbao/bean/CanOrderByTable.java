/*
 * Plain holder for an order placed at a table. Every value, including counts such as person_num
 * and queue_num, is kept as text with no parsing or checks, so callers convert and validate them.
 */
package service.jujutec.jucanbao.bean;

public class CanOrderByTable {
	private String id;
	private String order_type;
	private String user_id;
	private String person_num;
	private String remark;
	private String queue_num;
	private String res_name;
	private String table_num;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOrder_type() {
		return order_type;
	}
	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getPerson_num() {
		return person_num;
	}
	public void setPerson_num(String person_num) {
		this.person_num = person_num;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getQueue_num() {
		return queue_num;
	}
	public void setQueue_num(String queue_num) {
		this.queue_num = queue_num;
	}
	public String getRes_name() {
		return res_name;
	}
	public void setRes_name(String res_name) {
		this.res_name = res_name;
	}
	public String getTable_num() {
		return table_num;
	}
	public void setTable_num(String table_num) {
		this.table_num = table_num;
	}
}
