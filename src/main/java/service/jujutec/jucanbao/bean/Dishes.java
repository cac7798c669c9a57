/*
 * Holds one dish record as plain text fields. It has a no-argument constructor for filling by
 * setters and a full constructor that copies nineteen values in a fixed order. Every value,
 * including prices, stock and timestamps, is kept as a String and never parsed or checked here, so
 * callers must convert and validate numbers themselves. toString lists every field, and unset
 * fields print as null.
 */
package service.jujutec.jucanbao.bean;

/**
 * Mutable data holder: each getter returns the stored reference as is and each setter overwrites
 * it with no check, so null or empty values pass through unchanged.
 */
public class Dishes {
	private String id; //菜式编号
	private String dish_name;   //菜式名称
	/**
	 * Prices are text, so comparing or sorting them as strings gives text order, not numeric
	 * order: "9.5" sorts after "12" because '9' is greater than '1'.
	 */
	private String dish_price; //价格
	private String discount_price; //折扣价格
	private String discount_type;  //优惠分类
	private String detail_drpt; //详情介绍
	private String dish_btype;  //菜式大分类
	private String dish_stype;  //菜式小分类
	private String dish_icon;  //菜式图标
	private String picture; //菜肴图像
	private String code_pic; //含二维码图片
	private String res_id;  //所属餐馆
	private String active_type;  // 菜式的活动
	/**
	 * Stock is a String too, so any arithmetic on it needs parsing by the caller, and
	 * Integer.parseInt throws on null or non-numeric text.
	 */
	private String stock_num; // 菜式库存
	/**
	 * createtime and updatetime hold whatever text the caller supplies; no format is enforced and
	 * no time is filled in here.
	 */
	private String createtime;
	private String updatetime;
	private String pre_price;
	private String score;
	private String recommend;
	
	
	
	public Dishes() {
		super();
	}
	/**
	 * Arguments are assigned strictly by position. Because all nineteen are Strings, passing two
	 * in swapped order still compiles and silently stores each in the other's field, so keep call
	 * sites in the declared order.
	 */
	public Dishes(String id, String dish_name, String dish_price,
			String discount_price, String discount_type, String detail_drpt,
			String dish_btype, String dish_stype, String dish_icon,
			String picture, String code_pic, String res_id,
			String active_type, String stock_num, String createtime,
			String updatetime, String pre_price, String score, String recommend) {
		super();
		this.id = id;
		this.dish_name = dish_name;
		this.dish_price = dish_price;
		this.discount_price = discount_price;
		this.discount_type = discount_type;
		this.detail_drpt = detail_drpt;
		this.dish_btype = dish_btype;
		this.dish_stype = dish_stype;
		this.dish_icon = dish_icon;
		this.picture = picture;
		this.code_pic = code_pic;
		this.res_id = res_id;
		this.active_type = active_type;
		this.stock_num = stock_num;
		this.createtime = createtime;
		this.updatetime = updatetime;
		this.pre_price = pre_price;
		this.score = score;
		this.recommend = recommend;
	}
	/**
	 * Builds the text by plain concatenation in declaration order, so a null field shows as the
	 * word null.
	 */
	@Override
	public String toString() {
		return "Dishes [id=" + id + ", dish_name=" + dish_name + ", dish_price="
				+ dish_price + ", discount_price=" + discount_price
				+ ", discount_type=" + discount_type + ", detail_drpt="
				+ detail_drpt + ", dish_btype=" + dish_btype + ", dish_stype="
				+ dish_stype + ", dish_icon=" + dish_icon + ", picture="
				+ picture + ", code_pic=" + code_pic + ", res_id=" + res_id
				+ ", active_type=" + active_type + ", stock_num=" + stock_num
				+ ", createtime=" + createtime + ", updatetime=" + updatetime
				+ ", pre_price=" + pre_price + ", score=" + score
				+ ", recommend=" + recommend + "]";
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * Accessor names keep the field's underscore, so bean tools that derive a property from getX
	 * see dish_name here rather than dishName.
	 */
	public String getDish_name() {
		return dish_name;
	}
	public void setDish_name(String dish_name) {
		this.dish_name = dish_name;
	}
	public String getDish_price() {
		return dish_price;
	}
	public void setDish_price(String dish_price) {
		this.dish_price = dish_price;
	}
	public String getDiscount_price() {
		return discount_price;
	}
	public void setDiscount_price(String discount_price) {
		this.discount_price = discount_price;
	}
	public String getDiscount_type() {
		return discount_type;
	}
	public void setDiscount_type(String discount_type) {
		this.discount_type = discount_type;
	}
	public String getDetail_drpt() {
		return detail_drpt;
	}
	public void setDetail_drpt(String detail_drpt) {
		this.detail_drpt = detail_drpt;
	}
	public String getDish_btype() {
		return dish_btype;
	}
	public void setDish_btype(String dish_btype) {
		this.dish_btype = dish_btype;
	}
	public String getDish_stype() {
		return dish_stype;
	}
	public void setDish_stype(String dish_stype) {
		this.dish_stype = dish_stype;
	}
	public String getDish_icon() {
		return dish_icon;
	}
	public void setDish_icon(String dish_icon) {
		this.dish_icon = dish_icon;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getCode_pic() {
		return code_pic;
	}
	public void setCode_pic(String code_pic) {
		this.code_pic = code_pic;
	}
	public String getRes_id() {
		return res_id;
	}
	public void setRes_id(String res_id) {
		this.res_id = res_id;
	}
	public String getActive_type() {
		return active_type;
	}
	public void setActive_type(String active_type) {
		this.active_type = active_type;
	}
	public String getStock_num() {
		return stock_num;
	}
	public void setStock_num(String stock_num) {
		this.stock_num = stock_num;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	/**
	 * pre_price is stored separately from dish_price and discount_price, and nothing here computes
	 * one from another.
	 */
	public String getPre_price() {
		return pre_price;
	}
	public void setPre_price(String pre_price) {
		this.pre_price = pre_price;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getRecommend() {
		return recommend;
	}
	public void setRecommend(String recommend) {
		this.recommend = recommend;
	} 
	
	
}
