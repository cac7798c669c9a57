/*
 * Holds one report row of five text values: succession_date, succession_people, curent_money,
 * hand_cash and reserve_gold. It can be created empty, leaving all five null, or filled at once
 * through the five-argument constructor, whose parameters map by position to the fields. No
 * arithmetic links the money fields, so any relation among curent_money, hand_cash and
 * reserve_gold is kept by the caller.
 */
package service.jujutec.jucanbao.bean;

public class TransfReport {
	private String succession_date;
	private String succession_people;
	private String curent_money;
	private String hand_cash;
	private String reserve_gold;
	
	public TransfReport() {
	
	}

	public TransfReport(String succession_date, String succession_people,
			String curent_money, String hand_cash, String reserve_gold) {
		super();
		this.succession_date = succession_date;
		this.succession_people = succession_people;
		this.curent_money = curent_money;
		this.hand_cash = hand_cash;
		this.reserve_gold = reserve_gold;
	}

	public String getSuccession_date() {
		return succession_date;
	}

	public void setSuccession_date(String succession_date) {
		this.succession_date = succession_date;
	}

	public String getSuccession_people() {
		return succession_people;
	}

	public void setSuccession_people(String succession_people) {
		this.succession_people = succession_people;
	}

	public String getCurent_money() {
		return curent_money;
	}

	public void setCurent_money(String curent_money) {
		this.curent_money = curent_money;
	}

	public String getHand_cash() {
		return hand_cash;
	}

	public void setHand_cash(String hand_cash) {
		this.hand_cash = hand_cash;
	}

	public String getReserve_gold() {
		return reserve_gold;
	}

	public void setReserve_gold(String reserve_gold) {
		this.reserve_gold = reserve_gold;
	}
	

	
	
}
