/*
 * Holds one menu dish: its name, prices and discount, a description, type strings, picture
 * references, restaurant id, activity code, timestamps, score and a recommend flag. The class has
 * setters only, so no method of this class reads back the values written here.
 */
package service.jujutec.jucanbao.daobean;

public class Dish {
	private int id;
	private String dish_name;
	private float dish_price;
	private float discount_price;
	private int discount_type;
	private String detail_drpt;
	private String dish_btype;
	private String dish_stype;
	private String dish_icon;
	private String picture;
	private String code_pic;
	/**
	 * Kept as a String, unlike the int res_id of CanDishesOrder, so comparing the two needs a
	 * conversion.
	 */
	private String res_id;
	private int active_type;
	/**
	 * These are java.sql.Timestamp values, unlike the text times of CanDishesOrder, and they stay
	 * null until set.
	 */
	private java.sql.Timestamp createtime;
	private java.sql.Timestamp updatetime;
	/**
	 * pre_price, score and recommend read as 0 until their setters run.
	 */
	private float pre_price;
	private float score;
	private int recommend;

	public void setId(int id) {
		this.id = id;
	}
	public void setDish_name(String dish_name) {
		this.dish_name = dish_name;
	}
	public void setDish_price(float dish_price) {
		this.dish_price = dish_price;
	}
	public void setDiscount_price(float discount_price) {
		this.discount_price = discount_price;
	}
	public void setDiscount_type(int discount_type) {
		this.discount_type = discount_type;
	}
	public void setDetail_drpt(String detail_drpt) {
		this.detail_drpt = detail_drpt;
	}
	public void setDish_btype(String dish_btype) {
		this.dish_btype = dish_btype;
	}
	public void setDish_stype(String dish_stype) {
		this.dish_stype = dish_stype;
	}
	public void setDish_icon(String dish_icon) {
		this.dish_icon = dish_icon;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public void setCode_pic(String code_pic) {
		this.code_pic = code_pic;
	}
	public void setRes_id(String res_id) {
		this.res_id = res_id;
	}
	public void setActive_type(int active_type) {
		this.active_type = active_type;
	}
	public void setCreatetime(java.sql.Timestamp createtime) {
		this.createtime = createtime;
	}
	public void setUpdatetime(java.sql.Timestamp updatetime) {
		this.updatetime = updatetime;
	}
	public void setPre_price(float pre_price) {
		this.pre_price = pre_price;
	}
	public void setScore(float score) {
		this.score = score;
	}
	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}
}
