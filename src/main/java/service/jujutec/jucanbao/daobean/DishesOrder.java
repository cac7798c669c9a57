/*
 * Records what was ordered for one order. Every field is a String, including the person count and
 * all prices, so nothing here can compute or compare amounts without parsing. The object is built
 * empty and filled by setters, or filled all at once by the 17-argument constructor, whose
 * parameters follow field order. toString prints every field for logging.
 */
package service.jujutec.jucanbao.daobean;

public class DishesOrder {
	private String id;
	private String user_id;	//用户编号
	private String res_id;	//餐厅编号
	/**
	 * The class holds no reference to the order object itself, so callers join the two by
	 * comparing this string with equals.
	 */
	private String order_id;	//订单编号 同订单表order_id字段内容
	/**
	 * All ordered dishes are held in one String. This class neither builds nor splits it, so its
	 * format is set by whoever fills it.
	 */
	private String dishes;	//已点菜品
	private String person_num;	//人数
	/**
	 * avg_price, total_price, discount_price and final_prcie are independent strings. For example,
	 * avg_price is not recomputed when total_price or person_num changes, so callers must keep
	 * them consistent.
	 */
	private String avg_price;	//人均价格
	private String total_price;	//总价格
	private String discount_price;	//折后价格
	private String final_prcie;	//最终价格
	private String update_time;	//更新时间
	private String create_time;	//创建时间
	/**
	 * pre_pay is also text and is not checked against final_prcie or any other amount.
	 */
	private String pre_pay;	//预付金额
	private String order_type;	//点餐类型
	private String print_type;	//送餐方式
	private String remark;	//备注
	private String table_num;	//桌号
	/**
	 * Leaves all fields null for setters to fill.
	 */
	public DishesOrder() {
		super();
	}
	/**
	 * Seventeen Strings are taken by position in field order, so the compiler cannot catch two
	 * swapped arguments such as total_price and discount_price.
	 */
	public DishesOrder(String id, String user_id, String res_id,
			String order_id, String dishes, String person_num,
			String avg_price, String total_price, String discount_price,
			String final_prcie, String update_time, String create_time,
			String pre_pay, String order_type, String print_type,
			String remark, String table_num) {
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
	
	@Override
	public String toString() {
		return "DishesOrder [id=" + id + ", user_id=" + user_id + ", res_id="
				+ res_id + ", order_id=" + order_id + ", dishes=" + dishes
				+ ", person_num=" + person_num + ", avg_price=" + avg_price
				+ ", total_price=" + total_price + ", discount_price="
				+ discount_price + ", final_prcie=" + final_prcie
				+ ", update_time=" + update_time + ", create_time="
				+ create_time + ", pre_pay=" + pre_pay + ", order_type="
				+ order_type + ", print_type=" + print_type + ", remark="
				+ remark + ", table_num=" + table_num + "]";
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
