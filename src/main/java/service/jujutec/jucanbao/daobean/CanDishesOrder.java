/*
 * Carries one dish order as plain fields: ids linking user, restaurant and order, the ordered
 * dishes as one string, a head count, five price figures, text timestamps, and int codes for type,
 * status and sync state. Every field is set on its own with no checks, so unset ints and floats
 * read as 0 and unset strings as null.
 */
package service.jujutec.jucanbao.daobean;

public class CanDishesOrder {
	/**
	 * Written by setLid; no method of this class reads it back.
	 */
	private int lid;
	private int id;
	private int user_id;
	private int res_id;
	private int order_id;
	private int order_lid;
	/**
	 * All ordered dishes are kept in one string, and this class neither parses nor checks its
	 * format.
	 */
	private String dishes;
	private String remarks;
	private int person_num;
	/**
	 * The price fields are independent. Nothing here derives final_price or avg_price from
	 * total_price, discount_price or person_num, so the code that sets them must keep them
	 * consistent.
	 */
	private float total_price;
	private float discount_price;
	private float final_price;
	private float avg_price;
	private float pre_pay;
	/**
	 * Times are plain text, and no format is enforced here.
	 */
	private String createtime;
	private String updatetime;
	private int order_type;
	private int status;
	/**
	 * Like lid, this field can only be set; no getter reads it back here.
	 */
	private int syn_status;

	public void setLid(int lid) {
		this.lid = lid;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public int getRes_id() {
		return res_id;
	}
	public void setRes_id(int res_id) {
		this.res_id = res_id;
	}
	public int getOrder_id() {
		return order_id;
	}
	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}
	public int getOrder_lid() {
		return order_lid;
	}
	public void setOrder_lid(int order_lid) {
		this.order_lid = order_lid;
	}
	public String getDishes() {
		return dishes;
	}
	public void setDishes(String dishes) {
		this.dishes = dishes;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public int getPerson_num() {
		return person_num;
	}
	public void setPerson_num(int person_num) {
		this.person_num = person_num;
	}
	public float getTotal_price() {
		return total_price;
	}
	public void setTotal_price(float total_price) {
		this.total_price = total_price;
	}
	public float getDiscount_price() {
		return discount_price;
	}
	public void setDiscount_price(float discount_price) {
		this.discount_price = discount_price;
	}
	public float getFinal_price() {
		return final_price;
	}
	public void setFinal_price(float final_price) {
		this.final_price = final_price;
	}
	public float getAvg_price() {
		return avg_price;
	}
	public void setAvg_price(float avg_price) {
		this.avg_price = avg_price;
	}
	public float getPre_pay() {
		return pre_pay;
	}
	public void setPre_pay(float pre_pay) {
		this.pre_pay = pre_pay;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	public int getOrder_type() {
		return order_type;
	}
	public void setOrder_type(int order_type) {
		this.order_type = order_type;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setSyn_status(int syn_status) {
		this.syn_status = syn_status;
	}
}
