/*
 * Holds one comment's user, text, score, creation time and picture as strings, with no parsing or
 * checks.
 */
package service.jujutec.jucanbao.bean;

public class DishCom {
	private String user_id;
	private String comment;
	/**
	 * Kept as text, so a caller must parse it before comparing or averaging scores.
	 */
	private String score;
	private String create_time;
	private String picture;

	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
}
