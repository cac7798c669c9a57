/*
 * Holds one day of order statistics, with every count and amount stored as a String, so any sum or
 * comparison needs the caller to parse the values first. It can be filled through the no-arg
 * constructor and setters, or all at once through the nine-argument constructor. toString prints
 * every field for logging.
 */
package service.jujutec.jucanbao.daobean;

public class DayOrder {
	private String date;
	/**
	 * Counts are text such as "12" rather than numbers. They stay null until set through a setter
	 * or the full constructor.
	 */
	private String order_num_total;
	private String order_num_check;
	private String order_num_cancel;
	private String order_num_finish;
	private String order_num_takeout;
	/**
	 * Totals are text too. Nothing here checks that takeout_total_price is part of total_price, or
	 * that either one parses as a number.
	 */
	private String total_price;
	private String person_num_total;
	private String takeout_total_price;
	public DayOrder() {
		super();
	}
	/**
	 * All nine parameters are Strings taken by position in field order, so the compiler cannot
	 * catch a swap such as passing total_price where order_num_total belongs.
	 */
	public DayOrder(String date, String order_num_total,
			String order_num_check, String order_num_cancel,
			String order_num_finish, String order_num_takeout,
			String total_price, String person_num_total,
			String takeout_total_price) {
		super();
		this.date = date;
		this.order_num_total = order_num_total;
		this.order_num_check = order_num_check;
		this.order_num_cancel = order_num_cancel;
		this.order_num_finish = order_num_finish;
		this.order_num_takeout = order_num_takeout;
		this.total_price = total_price;
		this.person_num_total = person_num_total;
		this.takeout_total_price = takeout_total_price;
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
	public void setOrder_num_total(String order_num_total) {
		this.order_num_total = order_num_total;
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
	@Override
	public String toString() {
		return "DayOrder [date=" + date + ", order_num_total="
				+ order_num_total + ", order_num_check=" + order_num_check
				+ ", order_num_cancel=" + order_num_cancel
				+ ", order_num_finish=" + order_num_finish
				+ ", order_num_takeout=" + order_num_takeout + ", total_price="
				+ total_price + ", person_num_total=" + person_num_total
				+ ", takeout_total_price=" + takeout_total_price + "]";
	}
	
}
