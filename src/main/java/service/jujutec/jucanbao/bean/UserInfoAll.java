/*
 * Holds four text fields of a user (jid, mobile, email and bbs_nick_name), each read and written
 * through its own getter and setter with no checks, so a field stays null until it is set.
 */
package service.jujutec.jucanbao.bean;

public class UserInfoAll {
	private String jid;
	private String mobile;
	private String email;
	private String bbs_nick_name;

	public String getJid() {
		return jid;
	}
	public void setJid(String jid) {
		this.jid = jid;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getBbs_nick_name() {
		return bbs_nick_name;
	}
	public void setBbs_nick_name(String bbs_nick_name) {
		this.bbs_nick_name = bbs_nick_name;
	}
}
