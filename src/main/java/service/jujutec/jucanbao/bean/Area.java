/*
 * Holds one district name, read and written as is.
 */
package service.jujutec.jucanbao.bean;

public class Area {
	private String district;

	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
}
