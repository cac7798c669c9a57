/*
 * Holds one restaurant's profile as text fields: name and contact details, category, pricing and
 * score, discount settings, images, coordinates, admin and type flags, and the receiving account.
 * The 29-argument constructor and toString cover every field except res_drpt, which is set only
 * through its own setter and never appears in the printed text. Every value is a String that this
 * class neither parses nor checks, so numeric and coordinate fields need conversion by the caller.
 */
package service.jujutec.jucanbao.bean;

public class RestInfo {
	/**
	 * res_drpt is declared apart from the other fields and is left out of the full constructor and
	 * toString, so after new RestInfo(...) it is still null until setRes_drpt is called.
	 */
	private String res_drpt; 
	public String getRes_drpt() {
		return res_drpt;
	}
	public void setRes_drpt(String res_drpt) {
		this.res_drpt = res_drpt;
	}
	private String id;
	private String res_name;
	private String address;
	private String district_id;
	/**
	 * telephone is text, which keeps leading zeros and symbols that a numeric type would lose.
	 */
	private String telephone;
	
	private String res_btype;    // 餐馆大分类
	private String res_stype;  //   餐馆小分类
	private String res_link;
	/**
	 * avg_price and score are text, so numeric ordering needs parsing; compared as strings, "10"
	 * sorts before "9".
	 */
	private String avg_price;
	private String score;         // 餐馆平均计的分数
	private String toporder;
	/**
	 * distance is a stored value, not computed from longitude and latitude here, and whoever fills
	 * the object decides its unit and content.
	 */
	private String distance;  // 此餐馆距离用户的距离
	private String accept_vip;
	/**
	 * The four discount fields are independent strings; nothing here ties discount_type to
	 * discount_detail, credit_discount or discount_drpt.
	 */
	private String discount_type; // 优惠类型
	private String discount_detail; // 优惠说明
	private String credit_discount;
	private String discount_drpt;  // 优惠描述
	
	private String recommond;
	/**
	 * icon and picture hold image references as plain text; nothing here loads or checks them.
	 */
	private String icon; // 餐馆小图标
	private String picture; // 餐馆大图片
	private String code_pic;
	/**
	 * Coordinates stay as Strings, so any distance calculation must first parse them, and
	 * Double.parseDouble throws on null or non-numeric text.
	 */
	private String longitude; // 经度
	private String latitude; // 纬度
	private String admin_userid;
	/**
	 * open_type, corporate_type and takeout_type are flags kept as text; their accepted values are
	 * not defined or checked in this class.
	 */
	private String open_type;
	private String corporate_type;
	private String takeout_type;  // 表明 外卖
	
	/**
	 * account_type and receive_account come last in both the constructor's parameter list and
	 * toString.
	 */
	private String account_type;
	private String receive_account;
	
	public String getAccount_type() {
		return account_type;
	}
	public void setAccount_type(String account_type) {
		this.account_type = account_type;
	}
	public String getReceive_account() {
		return receive_account;
	}
	public void setReceive_account(String receive_account) {
		this.receive_account = receive_account;
	}
	/**
	 * Leaves every field null; fill them with the setters.
	 */
	public RestInfo() {
		super();
	}
	
	
	/**
	 * Twenty-nine String parameters are assigned by position in the order listed. Because they
	 * share one type, swapping two of them, for example longitude and latitude, still compiles and
	 * stores each in the other's field.
	 */
	public RestInfo(String id, String res_name, String address,
			String district_id, String telephone, String res_btype,
			String res_stype, String res_link, String avg_price, String score,
			String toporder, String distance, String accept_vip,
			String discount_type, String discount_detail,
			String credit_discount, String discount_drpt, String recommond,
			String icon, String picture, String code_pic, String longitude,
			String latitude, String admin_userid, String open_type,
			String corporate_type, String takeout_type,String account_type,
			String receive_account) {
		super();
		this.id = id;
		this.res_name = res_name;
		this.address = address;
		this.district_id = district_id;
		this.telephone = telephone;
		this.res_btype = res_btype;
		this.res_stype = res_stype;
		this.res_link = res_link;
		this.avg_price = avg_price;
		this.score = score;
		this.toporder = toporder;
		this.distance = distance;
		this.accept_vip = accept_vip;
		this.discount_type = discount_type;
		this.discount_detail = discount_detail;
		this.credit_discount = credit_discount;
		this.discount_drpt = discount_drpt;
		this.recommond = recommond;
		this.icon = icon;
		this.picture = picture;
		this.code_pic = code_pic;
		this.longitude = longitude;
		this.latitude = latitude;
		this.admin_userid = admin_userid;
		this.open_type = open_type;
		this.corporate_type = corporate_type;
		this.takeout_type = takeout_type;
		this.account_type = account_type;
		this.receive_account = receive_account;
	}
	/**
	 * Concatenates fields in constructor order and prints null for unset ones; res_drpt is not
	 * included.
	 */
	@Override
	public String toString() {
		return "RestInfo [id=" + id + ", res_name=" + res_name + ", address="
				+ address + ", district_id=" + district_id + ", telephone="
				+ telephone + ", res_btype=" + res_btype + ", res_stype="
				+ res_stype + ", res_link=" + res_link + ", avg_price="
				+ avg_price + ", score=" + score + ", toporder=" + toporder
				+ ", distance=" + distance + ", accept_vip=" + accept_vip
				+ ", discount_type=" + discount_type + ", discount_detail="
				+ discount_detail + ", credit_discount=" + credit_discount
				+ ", discount_drpt=" + discount_drpt + ", recommond="
				+ recommond + ", icon=" + icon + ", picture=" + picture
				+ ", code_pic=" + code_pic + ", longitude=" + longitude
				+ ", latitude=" + latitude + ", admin_userid=" + admin_userid
				+ ", open_type=" + open_type + ", corporate_type="
				+ corporate_type + ", takeout_type=" + takeout_type
				+ ", account_type=" + account_type + ", receive_account="
				+ receive_account + "]";
	}
	/**
	 * Each getter returns the stored reference and each setter replaces it without checks;
	 * property names derived from these accessors keep the underscores, such as res_name.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRes_name() {
		return res_name;
	}
	public void setRes_name(String res_name) {
		this.res_name = res_name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDistrict_id() {
		return district_id;
	}
	public void setDistrict_id(String district_id) {
		this.district_id = district_id;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getRes_btype() {
		return res_btype;
	}
	public void setRes_btype(String res_btype) {
		this.res_btype = res_btype;
	}
	public String getRes_stype() {
		return res_stype;
	}
	public void setRes_stype(String res_stype) {
		this.res_stype = res_stype;
	}
	public String getRes_link() {
		return res_link;
	}
	public void setRes_link(String res_link) {
		this.res_link = res_link;
	}
	public String getAvg_price() {
		return avg_price;
	}
	public void setAvg_price(String avg_price) {
		this.avg_price = avg_price;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getToporder() {
		return toporder;
	}
	public void setToporder(String toporder) {
		this.toporder = toporder;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getAccept_vip() {
		return accept_vip;
	}
	public void setAccept_vip(String accept_vip) {
		this.accept_vip = accept_vip;
	}
	public String getDiscount_type() {
		return discount_type;
	}
	public void setDiscount_type(String discount_type) {
		this.discount_type = discount_type;
	}
	public String getDiscount_detail() {
		return discount_detail;
	}
	public void setDiscount_detail(String discount_detail) {
		this.discount_detail = discount_detail;
	}
	public String getCredit_discount() {
		return credit_discount;
	}
	public void setCredit_discount(String credit_discount) {
		this.credit_discount = credit_discount;
	}
	public String getDiscount_drpt() {
		return discount_drpt;
	}
	public void setDiscount_drpt(String discount_drpt) {
		this.discount_drpt = discount_drpt;
	}
	/**
	 * recommond keeps its spelling in the accessors, so lookups by property name must use
	 * recommond.
	 */
	public String getRecommond() {
		return recommond;
	}
	public void setRecommond(String recommond) {
		this.recommond = recommond;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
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
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getAdmin_userid() {
		return admin_userid;
	}
	public void setAdmin_userid(String admin_userid) {
		this.admin_userid = admin_userid;
	}
	public String getOpen_type() {
		return open_type;
	}
	public void setOpen_type(String open_type) {
		this.open_type = open_type;
	}
	public String getCorporate_type() {
		return corporate_type;
	}
	public void setCorporate_type(String corporate_type) {
		this.corporate_type = corporate_type;
	}
	public String getTakeout_type() {
		return takeout_type;
	}
	public void setTakeout_type(String takeout_type) {
		this.takeout_type = takeout_type;
	}
	
	
	
}
