/*
 * Carries one restaurant order as a plain mutable record. Every field is private and reached only
 * through its own getter and setter, and no method checks, converts or links values, so each
 * setter stores exactly what it is given. Fields never set keep Java defaults: null for the
 * strings and 0 for the numbers. toString renders the current state for logging.
 */
package service.jujutec.jucanbao.daobean;

public class CanOrder {
	private int  lid	;
	private String order_id	;//订单编号
	private String res_id;	//餐厅编号
	private String user_id	;//用户编号
	/**
	 * Both times are kept as raw strings. This class never parses or compares them, so their
	 * format is whatever the caller stored.
	 */
	private String order_time;	//下单时间
	private String check_time;	//就餐日期
	/**
	 * The person count in Order and DishesOrder is a String, but here it is an int that reads 0
	 * until set.
	 */
	private int person_num;	//用餐人数
	private String table_type;	//是否包间
	
	private String table_num;	//包间房号
	private String telephone;	//联系电话
	private String contact;//下单联系人
	private String remark;	//顾客备注	
	private String order_type;//点餐类型
	private String check_type;	//就餐状态	
	
	private String createtime;
	private String updatetime;
	private String queue_num;	//排队号
    /**
     * Left unset, status is 0, which by the encoding above is the normal, not-deleted state.
     * Values other than 0 and 1 are stored without complaint.
     */
    private int    status;   //是否在APP中删除， 0：正常，1：已经删除
    /**
     * Defaults to 0, so a new object counts as a dine-in order until setTakeout_type(1) is called.
     */
    private int    takeout_type;  //订单类型， 1：外卖单,0:堂吃
    private String res_name;//餐厅名字
    /**
     * Defaults to 0, so a freshly built object reads as not yet synchronised until
     * setSyn_status(1) is called.
     */
    private int    syn_status;  //订单同步状态，1：已同步，0：未同步
    /**
     * A float total that defaults to 0.0. Binary floating point cannot hold most decimal amounts
     * exactly, so for example 0.1f is stored as a nearby value.
     */
    private float  money;//总价格
	public float getMoney() {
		return money;
	}
	public void setMoney(float money) {
		this.money = money;
	}
	
	
	@Override
	public String toString() {
		return "CanOrder [lid=" + lid + ", order_id=" + order_id + ", res_id="
				+ res_id + ", user_id=" + user_id + ", order_time="
				+ order_time + ", check_time=" + check_time + ", person_num="
				+ person_num + ", table_type=" + table_type + ", table_num="
				+ table_num + ", telephone=" + telephone + ", contact="
				+ contact + ", remark=" + remark + ", order_type=" + order_type
				+ ", check_type=" + check_type + ", updatetime=" + updatetime
				+ ", createtime=" + createtime + ", queue_num=" + queue_num
				+ ", status=" + status + ", takeout_type=" + takeout_type
				+ ", syn_status="+ syn_status +", res_name=" + res_name + "]";
	}
	public String getRes_name() {
		return res_name;
	}
	public void setRes_name(String res_name) {
		this.res_name = res_name;
	}
	public int getLid() {
		return lid;
	}
	public void setLid(int lid) {
		this.lid = lid;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getRes_id() {
		return res_id;
	}
	public void setRes_id(String res_id) {
		this.res_id = res_id;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public int getPerson_num() {
		return person_num;
	}
	public void setPerson_num(int person_num) {
		this.person_num = person_num;
	}
	public String getTable_type() {
		return table_type;
	}
	public void setTable_type(String table_type) {
		this.table_type = table_type;
	}
	public String getTable_num() {
		return table_num;
	}
	public void setTable_num(String table_num) {
		this.table_num = table_num;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getOrder_type() {
		return order_type;
	}
	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}
	public String getCheck_type() {
		return check_type;
	}
	public void setCheck_type(String check_type) {
		this.check_type = check_type;
	}
	public String getOrder_time() {
		return order_time;
	}
	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}
	public String getCheck_time() {
		return check_time;
	}
	public void setCheck_time(String check_time) {
		this.check_time = check_time;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getQueue_num() {
		return queue_num;
	}
	public void setQueue_num(String queue_num) {
		this.queue_num = queue_num;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getTakeout_type() {
		return takeout_type;
	}
	public void setTakeout_type(int takeout_type) {
		this.takeout_type = takeout_type;
	}
	public int getSyn_status() {
		return syn_status;
	}
	public void setSyn_status(int syn_status) {
		this.syn_status = syn_status;
	}
    
}
