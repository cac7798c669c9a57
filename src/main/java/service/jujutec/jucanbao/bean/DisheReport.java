/*
 * Holds one dish sales report row with string fields, and orders rows by quantity sold. compareTo
 * parses count_num on both sides as an Integer, so Collections.sort on a list of these puts lower
 * counts first.
 */
package service.jujutec.jucanbao.bean;

/**
 * Raw Comparable: compareTo accepts any Object and casts it, so comparing with anything but a
 * DisheReport throws ClassCastException.
 */
public class DisheReport  implements Comparable {
	private String id;//报表记录Id
	private String res_id;//餐厅Id
	private String dish_id;//菜品Id
	private String dish_name;//菜品名称
	private String count_num;// 统计的菜品数量
	private String dish_type;// 菜品大类别
	private String dishtype_name;// 菜品大类名称
	private String count_money;// 统计的销售额
	private String count_date;// 统计的日期
	
	public String getRes_id() {
		return res_id;
	}
	public void setRes_id(String res_id) {
		this.res_id = res_id;
	}
	public String getDish_id() {
		return dish_id;
	}
	public void setDish_id(String dish_id) {
		this.dish_id = dish_id;
	}
	public String getDish_name() {
		return dish_name;
	}
	public void setDish_name(String dish_name) {
		this.dish_name = dish_name;
	}
	public String getDish_type() {
		return dish_type;
	}
	public void setDish_type(String dish_type) {
		this.dish_type = dish_type;
	}
	public String getDishtype_name() {
		return dishtype_name;
	}
	public void setDishtype_name(String dishtype_name) {
		this.dishtype_name = dishtype_name;
	}
	public String getCount_date() {
		return count_date;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCount_num() {
		return count_num;
	}
	public void setCount_num(String count_num) {
		this.count_num = count_num;
	}
	public String getCount_money() {
		return count_money;
	}
	public void setCount_money(String count_money) {
		this.count_money = count_money;
	}
	public void setCount_date(String count_date) {
		this.count_date = count_date;
	}
	@Override
	public String toString() {
		return "DisheReport [id=" + id + ", res_id=" + res_id + ", dish_id="
				+ dish_id + ", dish_name=" + dish_name + ", count_num="
				+ count_num + ", dish_type=" + dish_type
				+ ", dishtype_name=" + dishtype_name + ", count_money="
				+ count_money + ", count_date=" + count_date + "]";
	}
	@Override
	public int compareTo(Object another) {
		DisheReport table=(DisheReport)another;
		// Compares numbers rather than text: "12" against "9" compares 12 with 9 and returns a
		// positive value, whereas string order would put "12" first. A null, empty or non-numeric
		// count_num throws NumberFormatException.
		return Integer.valueOf(this.count_num).compareTo(Integer.valueOf(table.count_num));
	}
	
}
