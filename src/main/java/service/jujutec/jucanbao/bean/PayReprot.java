/*
 * Carries one payment line for a report as Strings, plus four summary figures: an order count, a
 * total amount and their two percentages. The five-argument constructor fills only the per-payment
 * fields. pay_order_num, pay_order_Percentage, pay_totole_money and pay_totole_money_Percentage
 * stay null until their setters are called.
 */
package service.jujutec.jucanbao.bean;

public class PayReprot {
	private String pay_order_Percentage;
	private String pay_order_num;
	private String pay_totole_money;
	private String pay_totole_money_Percentage;
	private String pay_mothod;
	private String pay_num;
	private String pay_date;
	private String pay_order_id;
	private String pay_money;
	
	/**
	 * Argument order is pay_mothod, pay_num, pay_date, pay_order_id, pay_money; all are Strings,
	 * so a swapped call compiles without error.
	 */
	public PayReprot(String pay_mothod, String pay_num, String pay_date,
			String pay_order_id, String pay_money) {
		super();
		this.pay_mothod = pay_mothod;
		this.pay_num = pay_num;
		this.pay_date = pay_date;
		this.pay_order_id = pay_order_id;
		this.pay_money = pay_money;
	}
	
	public String getPay_mothod() {
		return pay_mothod;
	}
	public void setPay_mothod(String pay_mothod) {
		this.pay_mothod = pay_mothod;
	}
	public String getPay_num() {
		return pay_num;
	}
	public void setPay_num(String pay_num) {
		this.pay_num = pay_num;
	}
	public String getPay_date() {
		return pay_date;
	}
	public void setPay_date(String pay_date) {
		this.pay_date = pay_date;
	}
	public String getPay_order_id() {
		return pay_order_id;
	}

	/**
	 * Leaves all nine fields null.
	 */
	public PayReprot() {
		super();
	}

	public void setPay_order_id(String pay_order_id) {
		this.pay_order_id = pay_order_id;
	}
	public String getPay_money() {
		return pay_money;
	}
	public void setPay_money(String pay_money) {
		this.pay_money = pay_money;
	}

	public String getPay_order_num() {
		return pay_order_num;
	}

	public void setPay_order_num(String pay_order_num) {
		this.pay_order_num = pay_order_num;
	}

	
	/**
	 * Percentages are text; no rounding or range check happens here, so the caller decides the
	 * stored format.
	 */
	public String getPay_order_Percentage() {
		return pay_order_Percentage;
	}

	public void setPay_order_Percentage(String pay_order_Percentage) {
		this.pay_order_Percentage = pay_order_Percentage;
	}

	public String getPay_totole_money() {
		return pay_totole_money;
	}

	public void setPay_totole_money(String pay_totole_money) {
		this.pay_totole_money = pay_totole_money;
	}

	public String getPay_totole_money_Percentage() {
		return pay_totole_money_Percentage;
	}

	public void setPay_totole_money_Percentage(
			String pay_totole_money_Percentage) {
		this.pay_totole_money_Percentage = pay_totole_money_Percentage;
	}

	
	
	
}
