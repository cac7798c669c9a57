/*
 * Holds a pay_mothod value together with an order count, a share of orders, a total money and a
 * share of money, all kept as Strings. It uses the same five summary names as PayReprot but none
 * of its per-payment fields. It has no toString override, so printing an instance gives the
 * default class-and-hash text.
 */
package service.jujutec.jucanbao.bean;

public class PayReprotStatic{
	private String pay_mothod;
	private String pay_order_num;
	private String pay_order_Percentage;
	private String pay_totole_money;
	private String pay_totole_money_Percentage;
	
	
	/**
	 * Parameters are assigned in declaration order; an instance from the no-argument constructor
	 * has all five fields null.
	 */
	public PayReprotStatic(String pay_mothod, String pay_order_num,
			String pay_order_Percentage, String pay_totole_money,
			String pay_totole_money_Percentage) {
		super();
		this.pay_mothod = pay_mothod;
		this.pay_order_num = pay_order_num;
		this.pay_order_Percentage = pay_order_Percentage;
		this.pay_totole_money = pay_totole_money;
		this.pay_totole_money_Percentage = pay_totole_money_Percentage;
	}
	
	public String getPay_mothod() {
		return pay_mothod;
	}
	
	public PayReprotStatic() {
		super();
	}

	public void setPay_mothod(String pay_mothod) {
		this.pay_mothod = pay_mothod;
	}

	public String getPay_order_num() {
		return pay_order_num;
	}
	public void setPay_order_num(String pay_order_num) {
		this.pay_order_num = pay_order_num;
	}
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
	public void setPay_totole_money_Percentage(String pay_totole_money_Percentage) {
		this.pay_totole_money_Percentage = pay_totole_money_Percentage;
	}
	
	
	
	
	
	
		
}
