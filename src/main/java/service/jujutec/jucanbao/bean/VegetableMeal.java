/*
 * Holds one line of a meal record as five strings: date, name, num, money and remark. They are set
 * and read through plain accessors, and num and money stay text because the class itself never
 * parses them.
 */
package service.jujutec.jucanbao.bean;

public class VegetableMeal {
	private String date;
	private String name;
	private String num;
	private String money;
	private String remark;

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
