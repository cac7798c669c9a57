/*
 * Holds one row of statistics keyed by ordertype, with four String values beside it and a toString
 * for logging. Fields are declared after the getters that use them, which Java permits, and none
 * are validated or parsed.
 */
package service.jujutec.jucanbao.daobean;

public class TakeAndInOrder {
	private String ordertype;
	public String getOrdertype() {
		return ordertype;
	}

	public void setOrdertype(String ordertype) {
		this.ordertype = ordertype;
	}

	private String ordernum;

	public String getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}

	public String getOrdernumper() {
		return ordernumper;
	}

	public void setOrdernumper(String ordernumper) {
		this.ordernumper = ordernumper;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPriceper() {
		return priceper;
	}

	public void setPriceper(String priceper) {
		this.priceper = priceper;
	}

	private String ordernumper;
	private String price;
	private String priceper;

	@Override
	public String toString() {
		return "TakeAndInOrder [ordertype=" + ordertype + ", ordernum="
				+ ordernum + ", ordernumper=" + ordernumper + ", price="
				+ price + ", priceper=" + priceper + "]";
	}

}
