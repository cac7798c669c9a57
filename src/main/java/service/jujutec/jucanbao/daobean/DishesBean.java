/*
 * Stores one dish while an order is being placed, and makes it Parcelable so Android can pass it
 * between components. writeToParcel flattens 25 values into a Parcel, and CREATOR rebuilds a bean
 * by reading them back into the 25-argument constructor. The write order, the read order and the
 * constructor's parameter order therefore form one contract. The rest is getters and setters that
 * store values unchecked, with most menu data kept as Strings beside a few int and float fields.
 */
package service.jujutec.jucanbao.daobean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 点单时的菜品存储实体类
 *
 */
public class DishesBean implements Parcelable{
	private int id;
	private int res_id;
	/**
	 * name and price sit beside the String fields dish_name and dish_price. No method here copies
	 * one pair into the other, so callers must keep them in step.
	 */
	private String name;
	private float price;
	private int type;
	private int	num;
	private String dish_icon;
	private int typeid;
	/**
	 * ischeck has no constructor parameter and is not written to the parcel, so it starts false in
	 * every bean built here, including those rebuilt by CREATOR.
	 */
	private boolean ischeck;
	private String discount_price;
	private String dish_name;	 //菜品名称
	private String dish_price;	 //菜品标准售价
	/**
	 * The activity codes are kept as a String and never validated, so a value outside 1 to 6 is
	 * stored as given.
	 */
	private String discount_type;//活动类型 （1-团 2-折 3-现 4-赠 5-免  6-特价）
	private String detail_drpt;	 //菜品折扣详情
	private String dish_btype;	 //大类
	private String dish_stype;	 //子类
	private String picture;//图片
	private String code_pic;	 //二维码图片
	private String active_type;	 //团购状态 1：有效 0：无效
	private String stock_num;	 //卖出份数
	private String createtime;
	private String updatetime;
	private String pre_price;
	private String score;	//得分（折扣积分）
	/**
	 * The 0 to 100 range is not enforced by setRecommend or by the constructor.
	 */
	private String recommend;	//推荐度（0-100）
	private int toporder;
	
	public void setToporder(int toporder) {
		this.toporder = toporder;
	}
	public int getToporder() {
		return toporder;
	}
	public boolean isIscheck() {
		return ischeck;
	}
	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}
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
	public String getDiscount_price() {
		return discount_price;
	}
	public void setDiscount_price(String discount_price) {
		this.discount_price = discount_price;
	}
	/**
	 * Parameters run in exactly the order CREATOR reads them, with toporder and typeid last even
	 * though typeid is assigned early. Reordering them would silently mismatch rebuilt beans.
	 */
	public DishesBean(int id, int res_id, String name, float price, int type,
			int num, String dish_icon, String discount_price,String dish_name,String dish_price,
			String discount_type,String detail_drpt,String dish_btype,String dish_stype,String picture,
			String code_pic,String active_type,String stock_num,String createtime,String updatetime,
			String pre_price,String score,String recommend,int toporder,int typeid) {
		super();
		this.id = id;
		this.res_id = res_id;
		this.name = name;
		this.price = price;
		this.type = type;
		this.typeid = typeid;
		this.num = num;
		this.dish_icon = dish_icon;
		this.discount_price  = discount_price;
		this.dish_name  = dish_name;
		this.dish_price  = dish_price;
		this.discount_type = discount_type;
		this.detail_drpt = detail_drpt;
		this.dish_btype = dish_btype;
		this.dish_stype = dish_stype;
		this.picture = picture;
		this.code_pic = code_pic;
		this.active_type = active_type;
		this.stock_num = stock_num;
		this.createtime = createtime;
		this.updatetime = updatetime;
		this.pre_price = pre_price;
		this.score = score;
		this.recommend = recommend;
		this.toporder = toporder;
	}
	
	/**
	 * Leaves every String null, the numbers at 0 and ischeck false, for the setters to fill.
	 */
	public DishesBean() {
		super();
	}
	@Override
	public String toString() {
		return "DishesBean [id=" + id + ", res_id=" + res_id + ", name="
				+ name + ", price=" + price + ", type=" + type + ", num="
				+ num + ", dish_icon=" + dish_icon + ", discount_price="
				+ discount_price + ", dish_name=" + dish_name
				+ ", dish_price=" + dish_price + ", discount_type="
				+ discount_type + ", detail_drpt=" + detail_drpt
				+ ", dish_btype=" + dish_btype + ", dish_stype=" + dish_stype
				+ ", picture=" + picture + ", code_pic=" + code_pic
				+ ", active_type=" + active_type + ", stock_num=" + stock_num
				+ ", createtime=" + createtime + ", updatetime=" + updatetime
				+ ", pre_price=" + pre_price + ", score=" + score
				+ ", recommend=" + recommend + ", toporder="+toporder+"]";
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDish_icon() {
		return dish_icon;
	}
	public void setDish_icon(String Dish_icon) {
		this.dish_icon = Dish_icon;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getTypeid() {
		return typeid;
	}
	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public int getRes_id() {
		return res_id;
	}
	public void setRes_id(int res_id) {
		this.res_id = res_id;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
		arg0.writeInt(id);
		arg0.writeInt(res_id);
		arg0.writeString(name);
		arg0.writeFloat(price);
		arg0.writeInt(type);
		arg0.writeInt(num);
		arg0.writeString(dish_icon);
		// Adding a field means adding a write here and a read at the same position in CREATOR. For
		// example, one extra writeString before dish_name would shift every later read by one
		// place and give each later field the wrong value.
		arg0.writeString(discount_price);
		arg0.writeString(dish_name);
		arg0.writeString(dish_price);
		arg0.writeString(discount_type);
		arg0.writeString(detail_drpt);
		arg0.writeString(dish_btype);
		arg0.writeString(dish_stype);
		arg0.writeString(picture);
		arg0.writeString(code_pic);
		arg0.writeString(active_type);
		arg0.writeString(stock_num);
		arg0.writeString(createtime);
		arg0.writeString(updatetime);
		arg0.writeString(pre_price);
		arg0.writeString(score);
		arg0.writeString(recommend);
		// toporder and typeid go last, matching the final two readInt calls.
		arg0.writeInt(toporder);
		arg0.writeInt(typeid);
	}
	/**
	 * Android locates this creator through a public static field named CREATOR, so the field's
	 * name and modifiers must stay as they are.
	 */
	public static final Parcelable.Creator<DishesBean> CREATOR = new Parcelable.Creator<DishesBean>() {

		@Override
		public DishesBean[] newArray(int arg0) {
			return new DishesBean[arg0];
		}

		@Override
		public DishesBean createFromParcel(Parcel arg0) {
			return new DishesBean(arg0.readInt(),arg0.readInt(), arg0.readString(), 
					arg0.readFloat(), arg0.readInt(), arg0.readInt(), arg0.readString(), arg0.readString(),arg0.readString(),
					arg0.readString(), arg0.readString(), arg0.readString(), arg0.readString(), arg0.readString(),
					arg0.readString(), arg0.readString(), arg0.readString(), arg0.readString(), arg0.readString(),
					arg0.readString(), arg0.readString(), arg0.readString(), arg0.readString(), arg0.readInt(), arg0.readInt());
		}

	};

}
