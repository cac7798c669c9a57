/*
 * Holds one line of an order: the dish, its unit price, quantity, discount and subtotal, plus
 * descriptive dish data. It implements Parcelable so it can be passed between Android components.
 * writeToParcel and CREATOR must write and read fields in the same order, which is also the order
 * of the thirteen-argument constructor. typeid is neither parceled nor set by that constructor, so
 * it is null after a parcel round trip.
 */
package service.jujutec.jucanbao.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 存着点餐列表里的数据，形成点餐列表
 * 
 */
public class BooK implements Parcelable {
	private int id;// 菜品id
	private String name;// 菜品名称
	private double price;// 菜品单价
	private int num;// 点餐数量
	private double discount;// 菜品折扣
	private double littlesum;// 小计：（单价-折扣）*数量
	private int discount_type;// 折扣的类型
	private float score;
	private String detail_drpt;
	private String comment;
	private String dish_btype;
	private String rest_id;
	private String dish_icon;
	private String typeid;

	public String getType() {
		return typeid;
	}

	public void setType(String Typeid) {
		this.typeid = Typeid;
	}

	public String getDish_icon() {
		return dish_icon;
	}

	public void setDish_icon(String dish_icon) {
		this.dish_icon = dish_icon;
	}

	public String getRest_id() {
		return rest_id;
	}

	public void setRest_id(String rest_id) {
		this.rest_id = rest_id;
	}

	public String getDish_btype() {
		return dish_btype;
	}

	public void setDish_btype(String dish_btype) {
		this.dish_btype = dish_btype;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public int getDiscount_type() {
		return discount_type;
	}

	public void setDiscount_type(int discount_type) {
		this.discount_type = discount_type;
	}

	/**
	 * Stores a subtotal as given, without checking it against price, discount or num.
	 */
	public void setLittlesum(double littlesum) {
		this.littlesum = littlesum;
	}

	public double getLittlesum() {
		return littlesum;
	}

	/**
	 * Computes from its arguments, not from the fields: price 20, discount 2 and num 3 give (20 -
	 * 2) * 3 = 54. The discount is subtracted as an amount per unit.
	 */
	public void setLittlesum(double price, double discount, int num) {
		this.littlesum = (price - discount) * num;
	}

	public BooK() {

	}

	public BooK(int id, String name, double price, int num, double discount,
			double littlesum, int discount_type, float score,
			String detail_drpt, String comment, String dish_btype,
			String rest_id, String dish_icon) {

		super();
		this.id = id;
		this.name = name;
		this.price = price;
		this.num = num;
		this.discount = discount;
		this.littlesum = littlesum;
		this.discount_type = discount_type;
		this.score = score;
		this.detail_drpt = detail_drpt;
		this.comment = comment;
		this.dish_btype = dish_btype;
		this.rest_id = rest_id;
		this.dish_icon = dish_icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getDetail_drpt() {
		return detail_drpt;
	}

	public void setDetail_drpt(String detail_drpt) {
		this.detail_drpt = detail_drpt;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * No file descriptors are written, so this returns 0.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order here must match the reads in createFromParcel; a new field has to be added
	 * at the same place here, there and in the constructor.
	 */
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(id);
		parcel.writeString(name);
		parcel.writeDouble(price);
		parcel.writeInt(num);
		parcel.writeDouble(discount);
		parcel.writeDouble(littlesum);
		parcel.writeInt(discount_type);
		parcel.writeFloat(score);
		parcel.writeString(detail_drpt);
		parcel.writeString(comment);
		parcel.writeString(dish_btype);
		parcel.writeString(rest_id);
		parcel.writeString(dish_icon);

	}

	public static final Parcelable.Creator<BooK> CREATOR = new Parcelable.Creator<BooK>() {

		public BooK[] newArray(int size) {
			return new BooK[size];
		}

		public BooK createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so each read takes the next value written by
			// writeToParcel and lands in the matching constructor parameter.
			return new BooK(source.readInt(), source.readString(),
					source.readDouble(), source.readInt(), source.readDouble(),
					source.readDouble(), source.readInt(), source.readFloat(),
					source.readString(), source.readString(),
					source.readString(), source.readString(),
					source.readString());
		}
	};

}
