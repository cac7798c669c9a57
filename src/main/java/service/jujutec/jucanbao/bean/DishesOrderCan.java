/*
 * Holds one restaurant order as seventeen text fields: user and restaurant ids, the dishes as a
 * single string, head count, price figures, timestamps, payment and type flags, remark and table.
 * The class is Serializable, so an instance can be written through Java object streams, and since
 * every field is a String its stored form is just these strings. An instance is either built empty
 * and filled by setters, or built in one step through the full constructor, whose parameter order
 * must match the field order below.
 */
package service.jujutec.jucanbao.bean;

import java.io.Serializable;

public class DishesOrderCan implements Serializable {
    private String id;
    private String user_id;
    private String res_id;
    private String order_id;
    /**
     * The ordered dishes are one String, not a list, so any structure inside it is encoded by
     * whoever builds it and is not parsed here.
     */
    private String dishes;
    private String person_num;
    /**
     * avg_price, total_price, discount_price and final_prcie are independent text fields; nothing
     * here computes one from another, so keeping them consistent is up to the caller.
     */
    private String avg_price;
    private String total_price;
    private String discount_price;
    private String final_prcie;
    private String update_time;
    private String create_time;
    private String pre_pay;
    private String order_type;
    private String print_type;
    private String remark;
    private String table_num;
    
    /**
     * Leaves every field null until a setter is called.
     */
    public DishesOrderCan(){}
    
	/**
	 * Assigns by position, with table_num last after remark; since all parameters are Strings, a
	 * misordered call still compiles.
	 */
	public DishesOrderCan(String id, String user_id, String res_id,
			String order_id, String dishes, String person_num,
			String avg_price, String total_price, String discount_price,
			String final_prcie, String update_time, String create_time,
			String pre_pay, String order_type, String print_type,
			String remark,String table_num) {
		super();
		this.id = id;
		this.user_id = user_id;
		this.res_id = res_id;
		this.order_id = order_id;
		this.dishes = dishes;
		this.person_num = person_num;
		this.avg_price = avg_price;
		this.total_price = total_price;
		this.discount_price = discount_price;
		this.final_prcie = final_prcie;
		this.update_time = update_time;
		this.create_time = create_time;
		this.pre_pay = pre_pay;
		this.order_type = order_type;
		this.print_type = print_type;
		this.remark = remark;
		this.table_num = table_num;
	}

	/**
	 * Concatenates every field in declaration order; null fields appear as the word null.
	 */
	@Override
	public String toString() {
		return "DishesOrderCan [id=" + id + ", user_id=" + user_id
				+ ", res_id=" + res_id + ", order_id=" + order_id
				+ ", dishes=" + dishes + ", person_num=" + person_num
				+ ", avg_price=" + avg_price + ", total_price=" + total_price
				+ ", discount_price=" + discount_price + ", final_prcie="
				+ final_prcie + ", update_time=" + update_time
				+ ", create_time=" + create_time + ", pre_pay=" + pre_pay
				+ ", order_type=" + order_type + ", print_type=" + print_type
				+ ", remark=" + remark + ", table_num=" + table_num + "]";
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getRes_id() {
		return res_id;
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
	public String getDishes() {
		return dishes;
	}
	public void setDishes(String dishes) {
		this.dishes = dishes;
	}
	public String getPerson_num() {
		return person_num;
	}
	public void setPerson_num(String person_num) {
		this.person_num = person_num;
	}
	public String getAvg_price() {
		return avg_price;
	}
	public void setAvg_price(String avg_price) {
		this.avg_price = avg_price;
	}
	public String getTotal_price() {
		return total_price;
	}
	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}
	public String getDiscount_price() {
		return discount_price;
	}
	public void setDiscount_price(String discount_price) {
		this.discount_price = discount_price;
	}
	/**
	 * The accessor pair keeps the field's spelling, final_prcie, so code or mappings that look
	 * this property up by name must use that spelling.
	 */
	public String getFinal_prcie() {
		return final_prcie;
	}
	public void setFinal_prcie(String final_prcie) {
		this.final_prcie = final_prcie;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getPre_pay() {
		return pre_pay;
	}
	public void setPre_pay(String pre_pay) {
		this.pre_pay = pre_pay;
	}
	public String getOrder_type() {
		return order_type;
	}
	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}
	public String getPrint_type() {
		return print_type;
	}
	public void setPrint_type(String print_type) {
		this.print_type = print_type;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTable_num() {
		return table_num;
	}

	public void setTable_num(String table_num) {
		this.table_num = table_num;
	}
    
}
