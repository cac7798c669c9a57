/*
 * Pairs a township name with its id, both as strings.
 */
package service.jujutec.jucanbao.bean;

public class Slice {
	private String township;
	private String id;

	public String getTownship() {
		return township;
	}
	public void setTownship(String township) {
		this.township = township;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
