/*
 * Holds one row of order statistics (counts, sales totals and a head count, all as strings) with
 * getters, setters and a toString for logging. Values are kept exactly as given; nothing here
 * parses or checks them.
 */
package service.jujutec.jucanbao.bean;

public class Analyze {
	private String date;// 日期
	private String order_num_total;// 订单总量
	private String order_num_check;// 等待审核数量
	private String order_num_cancel;// 取消的订单数量
	private String order_num_finish;// 完成的订单数量
	private String order_num_takeout;// 外卖数量
	private String total_price;// 销售总额
	private String person_num_total;// 客流总数
	private String takeout_total_price;// 外卖总额
	/**
	 * Not set by the nine-argument constructor and not printed by toString; only setMonth fills
	 * it.
	 */
	private String month;

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public Analyze() {

	}

	/**
	 * Arguments are assigned in this order: date, total orders, awaiting review, cancelled,
	 * finished, takeout count, sales total, guest total, takeout sales total. Since all are
	 * strings, swapping two arguments still compiles but stores them in the wrong fields.
	 */
	public Analyze(String date, String order_numtoal, String order_num_check,
			String order_num_cancel, String order_num_finish,
			String order_num_takeout, String total_price,
			String person_num_total, String takeout_total_price) {
		super();
		this.date = date;
		order_num_total = order_numtoal;
		this.order_num_check = order_num_check;
		this.order_num_cancel = order_num_cancel;
		this.order_num_finish = order_num_finish;
		this.order_num_takeout = order_num_takeout;
		this.total_price = total_price;
		this.person_num_total = person_num_total;
		this.takeout_total_price = takeout_total_price;
	}

	@Override
	public String toString() {
		// Prints order_num_total under the label order_numtoal.
		return "Analyze [date=" + date + ", order_numtoal=" + order_num_total
				+ ", order_num_check=" + order_num_check
				+ ", order_num_cancel=" + order_num_cancel
				+ ", order_num_finish=" + order_num_finish
				+ ", order_num_takeout=" + order_num_takeout + ", total_price="
				+ total_price + ", person_num_total=" + person_num_total
				+ ", takeout_total_price=" + takeout_total_price + "]";
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getOrder_num_total() {
		return order_num_total;
	}

	/**
	 * The parameter name differs from the field, but it sets order_num_total.
	 */
	public void setOrder_num_total(String order_numtoal) {
		this.order_num_total = order_numtoal;
	}

	public String getOrder_num_check() {
		return order_num_check;
	}

	public void setOrder_num_check(String order_num_check) {
		this.order_num_check = order_num_check;
	}

	public String getOrder_num_cancel() {
		return order_num_cancel;
	}

	public void setOrder_num_cancel(String order_num_cancel) {
		this.order_num_cancel = order_num_cancel;
	}

	public String getOrder_num_finish() {
		return order_num_finish;
	}

	public void setOrder_num_finish(String order_num_finish) {
		this.order_num_finish = order_num_finish;
	}

	public String getOrder_num_takeout() {
		return order_num_takeout;
	}

	public void setOrder_num_takeout(String order_num_takeout) {
		this.order_num_takeout = order_num_takeout;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public String getPerson_num_total() {
		return person_num_total;
	}

	public void setPerson_num_total(String person_num_total) {
		this.person_num_total = person_num_total;
	}

	public String getTakeout_total_price() {
		return takeout_total_price;
	}

	public void setTakeout_total_price(String takeout_total_price) {
		this.takeout_total_price = takeout_total_price;
	}

}
