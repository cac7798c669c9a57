/*
 * Holds a city name and a province id; the id can be set but has no getter here, so only the name
 * can be read back.
 */
package service.jujutec.jucanbao.bean;

public class City {
	private String city_name;
	private String province_id;

	public String getCity_name() {
		return city_name;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}
}
