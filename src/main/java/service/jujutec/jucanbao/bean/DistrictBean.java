/*
 * Holds one location record as strings. Province, city, district id and township can be read back.
 * Id, country and coordinates can only be set here.
 */
package service.jujutec.jucanbao.bean;

public class DistrictBean {
	private String id;
	private String country;
	private String province;
	private String city;
	private String iddistrict;
	private String township;
	/**
	 * Coordinates are stored as text and never parsed here.
	 */
	private String longitude;
	private String latitude;

	public void setId(String id) {
		this.id = id;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getIddistrict() {
		return iddistrict;
	}
	public void setIddistrict(String iddistrict) {
		this.iddistrict = iddistrict;
	}
	public String getTownship() {
		return township;
	}
	public void setTownship(String township) {
		this.township = township;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
}
