/*
 * Holds a dish category (its id, the restaurant id and its name) with getters, setters and a
 * toString that lists all three.
 */
package service.jujutec.jucanbao.bean;

public class CanMenuType {

	@Override
	public String toString() {
		return "CanMenuType [id=" + id + ", res_id=" + res_id
				+ ", btype_name=" + btype_name + "]";
	}
	private String id;//大类Id
	private String res_id;//餐厅Id
	private String btype_name;//大类名称
	
	public CanMenuType() {
		super();
	}
	
	public CanMenuType(String id, String res_id, String btype_name) {
		super();
		this.id = id;
		this.res_id = res_id;
		this.btype_name = btype_name;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRes_id() {
		return res_id;
	}
	public void setRes_id(String res_id) {
		this.res_id = res_id;
	}
	public String getBtype_name() {
		return btype_name;
	}
	public void setBtype_name(String btype_name) {
		this.btype_name = btype_name;
	}
	
	
}
