/*
 * Wraps the backend's API calls as one method each: the method builds a query string, hands it
 * with the shared base URL to a new HttpClient, and returns the reply string unparsed. All methods
 * read static state. That state is mActionHostUrl, built once from Host when the class loads and
 * changed only through setmActionHostUrl or clearmActionHostUrl, plus a few fixed parameter
 * prefixes and suffixes. Callers get the single instance from getService, call the method for the
 * action they need, and parse the text themselves. No method catches anything, so encoding and
 * HttpClient failures reach the caller as the declared Exception.
 */
package service.jujutec.jucanbao.service;

import android.util.Log;

import java.net.URLEncoder;

import service.jujutec.jucanbao.net.HttpClient;

/**
 * Has no instance fields, so the singleton only groups the calls, and every method works from the
 * static URL and parameter strings declared below.
 */
public class ActionService {
	
	
	/**
	 * Private so that getService is the only way to obtain an instance.
	 */
	private ActionService() {
	}
	/**
	 * Stays null until the first getService call creates the single instance.
	 */
	private static ActionService instance = null;
	/** The backend's host:port, the one setting for the server address (system property jucanbao.server). */
	public static String Host = System.getProperty("jucanbao.server", "203.0.113.10:8082");
	private static String mActionHostUrl = "http://" + Host + "/juju_api/api";
	/**
	 * Starts with Action= and has no leading '&', so it must open a query. Methods using it append
	 * their own parameters after it, each beginning with '&'.
	 */
	private static String mUserActionStr = "Action=user&test=exampletec&copyRightId=2";
	private static String mPayActionStr = "Action=canrecdetail&test=exampletec";
	private static String mPublicActionStr = "&test=exampletec&copyRightId=2";
	private static String mPublicUpdate = "&test=exampletec&copyRightId=7";
	/**
	 * Ends in "filename=", so callers append a file name directly. Like mActionHostUrl it is fixed
	 * at class initialization from the Host value at that moment.
	 */
	public static  String DownloadUrl = "http://" + Host + "/juju_api/download?filename=";
	/** WeChat Pay's address: the real one, or the server setting's host when jucanbao.server is given. */
	public static String WeiPayUrl = System.getProperty("jucanbao.server") == null ? "https://api.mch.weixin.qq.com" : "http://" + Host;
	
	/**
	 * The synchronized modifier ensures that two threads making the first call at the same moment
	 * still share one instance. Each later call returns the object created by the first.
	 */
	public static synchronized ActionService getService() {
		if (instance == null) {
			instance = new ActionService();
		}
		return instance;
	}
	public String modUserType(String user_id,String user_type) throws  Exception{
		HttpClient client = new HttpClient();
		String parmsString="Action=user&test=exampledev&user_id=" + user_id
		+ "&user_type=" + user_type+"&copyRightId=7";
		String ret = client.httpGet(mActionHostUrl, parmsString);
		return ret;
	}
	/**
	 * Builds the same request as the two-argument overload plus service_res_id, which is placed
	 * between user_id and user_type.
	 */
	public String modUserType(String user_id,String user_type,String res_id) throws  Exception{
		HttpClient client = new HttpClient();
		String parmsString="Action=user&test=exampledev&user_id=" + user_id+ "&service_res_id=" + res_id
		+ "&user_type=" + user_type+"&copyRightId=7";
		String ret = client.httpGet(mActionHostUrl, parmsString);
		return ret;
	}

	public String getCanDishesOrderbyUpdateTime(int res_id,int page_no,int page_size) throws Exception {
		HttpClient client = new HttpClient();

		String paramsString = "Action=candishesorder&cmd=search&res_id=" + res_id
				+ "&page_no=" + page_no + "&page_size=" + page_size +
				"&order_by=updateTime" +
				"&is_asc=false"+ mPublicActionStr;

		String ret = client.httpGet(mActionHostUrl, paramsString);
		return ret;

	}

	public String getDishesOrderByResid(String res_id,int page_no,int page_size,String start_time,String end_time) throws Exception {
		HttpClient client = new HttpClient();

		String paramsString ="Action=candishesorder&cmd=search"
		+"&res_id=" + res_id
		+"&test=exampletec&copyRightId=2" +
				"&page_no=" +page_no
				+"&page_size="+page_size
				+"&is_asc=false&order_by=updateTime&"
				+"start_time="+start_time
				+"&end_time="+ end_time;

		String ret = client.httpGet(mActionHostUrl, paramsString);
		return ret;

	}

	public String addPayinfo(String res_id, String order_id, String pay_account, String receive_account, String pay_type, String receive_type, String pay_status, 
			 String failed_reason, String money, String finish_time, String user_id) throws Exception {
		HttpClient client = new HttpClient();

		

		String paramsString = mPayActionStr + "&res_id=" + res_id + 
									"&order_id=" + order_id + 
									"&pay_account=" + pay_account + 
									"&receive_account=" + receive_account + 
									"&pay_type=" + pay_type + 
									"&receive_type=" + receive_type + 
									"&pay_status=" + pay_status + 
									"&failed_reason=" + failed_reason + 
									"&money=" + money + 
									"&finish_time=" + finish_time + 
									"&user_id=" + user_id +
									"&cmd=add"+ "&copyRightId=2";

		String ret = client.httpPost(mActionHostUrl, paramsString);
		return ret;

	}
	
	/**
	 * Searches payment records by restaurant, status and time range with cmd=search, and sends
	 * them through httpPost like addPayinfo.
	 */
	public String getPayinfo(String res_id, String pay_status, String start_time, String end_time) throws Exception {
		HttpClient client = new HttpClient();

		String paramsString = mPayActionStr + "&res_id=" + res_id + 
									"&pay_status=" + pay_status + 
									"&start_time=" + start_time + 
									"&end_time=" + end_time +
									"&cmd=search" + "&copyRightId=2";

		String ret = client.httpPost(mActionHostUrl, paramsString);
		return ret;

	}
	
	public String getVerifyCode(String username) throws Exception {

		HttpClient client = new HttpClient();

		String paramsString = "Action=user&test=exampletec"+ "&cmd=gen_link_verify_code"+"&copyRightId=7"
		+"&username=" + username;

		String ret = client.httpGet(mActionHostUrl, paramsString);

		return ret;
	}
	
	/**
	 * Builds exactly the same query string as getVerifyCode, so the two methods send identical
	 * requests.
	 */
	public String getResetVerifyCode(String username) throws Exception {

		HttpClient client = new HttpClient();
		
		String paramsString = "Action=user&test=exampletec"+ "&cmd=gen_link_verify_code"+"&copyRightId=7"
		+"&username=" + username;

		String ret = client.httpGet(mActionHostUrl, paramsString);

		return ret;
	}
	
	/**
	 * Sends cmd=modPw with only the username and verify_code. resetPasswordByCode is the variant
	 * that also carries newPassword.
	 */
	public String modifyPasswordByCode(String username,String verifycode) throws Exception {
		HttpClient client = new HttpClient();
		
		String paramsString = mUserActionStr+"&cmd=modPw"
		+"&username=" + username+"&verify_code="+verifycode;
		
		String ret = client.httpGet(mActionHostUrl, paramsString);
		
		return ret;
	}
	/**
	 * Sends cmd=modPw with the username, verify_code and newPassword, all appended after
	 * mUserActionStr.
	 */
	public String resetPasswordByCode(String username,String newpassword ,String verify_code) throws Exception {
		HttpClient client = new HttpClient();

		String paramsString = mUserActionStr+"&cmd=modPw"
		+"&username=" + username+"&verify_code=" + verify_code
		+ "&newPassword=" + newpassword;
		String ret = client.httpGet(mActionHostUrl, paramsString);
		return ret;
	}
	/**
	 * Sends cmd=modPw with the old password as orginPassword (spelled that way on the wire) and
	 * the new one as newPassword. modify builds the same parameter set.
	 */
	public String modifyPasswordByOrginPsw(String username,String orginpsw ,String newpsw) throws Exception {
		HttpClient client = new HttpClient();

		String paramsString = mUserActionStr+"&cmd=modPw"
		+"&username=" + username+"&orginPassword="+orginpsw+"&newPassword="
		+newpsw;
		String ret = client.httpGet(mActionHostUrl, paramsString);
		return ret;
	}
	public String getUserinfo(String user_id) throws Exception {

		HttpClient client = new HttpClient();

		String paramsString = "Action=user&user_id=" + user_id + "&cmd=get_userinfo"
		+ mPublicActionStr;

		String ret = client.httpGet(mActionHostUrl, paramsString);

		return ret;
	}
	
	/**
	 * Places username and password as query parameters after mUserActionStr with cmd=login, and
	 * returns the raw reply for the caller to interpret.
	 */
	public String logIn(String username, String password) throws Exception {
		HttpClient client = new HttpClient();
		String paramsString = mUserActionStr + "&cmd=login" + "&username="
		+ username + "&password=" + password;

		String ret = client.httpGet(mActionHostUrl, paramsString);

		return ret;
	}
	
	/**
	 * Same shape as logIn, but with cmd=reg.
	 */
	public String registe(String username, String password) throws Exception {
		HttpClient client = new HttpClient();
		String paramsString = mUserActionStr + "&cmd=reg" + "&username="
		+ username + "&password=" + password;

		String ret = client.httpGet(mActionHostUrl, paramsString);

		return ret;
	}
	
	public String getRegisterUrl(String username, String password, String verify_code) throws Exception {
		HttpClient client = new HttpClient();
		String url = "Action=user&test=exampletec&username=" + username +
		 "&password=" + password+"&verify_code="+verify_code+"&cmd=reg&copyRightId=2";
		String ret = client.httpGet(mActionHostUrl, url);
		return ret;
	}

	/**
	 * Sends cmd=isExist with both username and password. The one-argument overload below omits the
	 * password.
	 */
	public String checkUsername(String username,String password) throws Exception {
		HttpClient client = new HttpClient();
		String paramsString = mUserActionStr + "&cmd=isExist" + "&username="
		+ username+"&password="+password;
		String ret = client.httpGet(mActionHostUrl, paramsString);
		return ret;
	}

	/**
	 * Sends cmd=isExist with only the username.
	 */
	public String checkUsername(String username) throws Exception {
		HttpClient client = new HttpClient();
		String paramsString = mUserActionStr + "&cmd=isExist" + "&username="
		+ username;
		String ret = client.httpGet(mActionHostUrl, paramsString);
		return ret;
	}
	/**
	 * 获取验证码
	 * @param username
	 * @return
	 * @throws Exception
	 */
	public String GetSignCode(String username) throws Exception {
		HttpClient client = new HttpClient();
		String paramsString = mUserActionStr + "&cmd=gen_verify_code" + "&username="
		+ username;
		
		String ret = client.httpGet(mActionHostUrl, paramsString);
		
		return ret;
	}
	
	/**
	 * Sends cmd=resetPw for the username after mUserActionStr.
	 */
	public String reset(String username) throws Exception {
		HttpClient client = new HttpClient();
		String paramsString = mUserActionStr + "&cmd=resetPw" + "&username="
		+ username;
		
		String ret = client.httpGet(mActionHostUrl, paramsString);
		
		return ret;
	}
	/**
	 * Because the field is static, the new base URL applies to every later request from every
	 * caller of every instance. The change lasts until the next set or clear.
	 */
	public static void setmActionHostUrl(String mActionHostUrl) {
		ActionService.mActionHostUrl = mActionHostUrl;
	}

	/**
	 * After this call, each request method passes null as the base URL to HttpClient until
	 * setmActionHostUrl supplies a new one.
	 */
	public static void clearmActionHostUrl() {
		ActionService.mActionHostUrl = null;
	}
	/**
	 * Sends the same parameters as modifyPasswordByOrginPsw: cmd=modPw, username, orginPassword
	 * and newPassword.
	 */
	public String modify(String username, String password, String newpassword) throws Exception {
		HttpClient client = new HttpClient();
		String paramsString = mUserActionStr + "&cmd=modPw" + "&username="
		+ username + "&orginPassword=" + password
		+ "&newPassword=" + newpassword;
		String ret = client.httpGet(mActionHostUrl, paramsString);
		
		return ret;
	}


	/**
	 * Encodes content and email with the one-argument URLEncoder.encode, which uses the platform
	 * default charset. For example, "a b&c" becomes "a+b%26c", so spaces and '&' stay inside the
	 * value.
	 */
	public String feedBack(String content, String email) throws Exception {

		HttpClient client = new HttpClient();

		String paramsString = "Action=feedback&cmd=add&content="
		+ URLEncoder.encode(content)
		+ "&email=" + URLEncoder.encode(email)
		+ mPublicActionStr;

		String ret = client.httpGet(mActionHostUrl, paramsString);

		return ret;
	}

	/**
	 * Uses a fixed page_size of 10, sorted by orderTime with is_asc=false so the newest orders
	 * come first. page_no is the only paging input.
	 */
	public String getRestOrder(String user_id, String order_type, int page_no)
	throws Exception {

		HttpClient client = new HttpClient();

		String paramsString = "Action=canorder&cmd=search&user_id=" + user_id
		+ "&order_type=" + order_type
		+ "&order_by=orderTime&is_asc=false&page_size=10&page_no="
		+ page_no + mPublicActionStr;

		String ret = client.httpGet(mActionHostUrl, paramsString);

		return ret;

	}

	/**
	 * Uses cmd=default instead of cmd=search and no order_type, with the same fixed page size and
	 * orderTime-descending sort as getRestOrder.
	 */
	public String getRestOrderDefault(String user_id, int page_no)
	throws Exception {
		HttpClient client = new HttpClient();
		String paramsString =  "Action=canorder&cmd=default&user_id="
		+ user_id
		+ "&order_by=orderTime&is_asc=false&page_size=10&page_no="
		+ page_no 
		+ mPublicActionStr;

		String ret = client.httpGet(mActionHostUrl, paramsString);

		return ret;

	}
	
	/**
	 * Searches by res_id instead of user_id with a fixed page size of 10. Unlike getRestOrder it
	 * sends no order_by or is_asc.
	 */
	public String getRestServerOrder(String rest_id, String order_type, int page_no)
	throws Exception {
		HttpClient client = new HttpClient();
		String paramsString ="Action=canorder&cmd=search&res_id=" +rest_id
		+ "&order_type=" + order_type 
		+ "&page_size=10&page_no="+ page_no
		+ mPublicActionStr;

		String ret = client.httpGet(mActionHostUrl, paramsString);

		return ret;

	}
	
	/**
	 * The restaurant-side counterpart of getRestOrderDefault, keyed by res_id with cmd=default and
	 * 10 results per page.
	 */
	public String getRestOrderDefaultServer(String rest_id, int page_no)
	throws Exception {
		HttpClient client = new HttpClient();
		String  paramsString ="Action=canorder&cmd=default&res_id="+rest_id+"&page_size=10&page_no="+ page_no+ mPublicActionStr;
			

		String ret = client.httpGet(mActionHostUrl, paramsString);

		return ret;

	}

	/**
	 * Fetches one restaurant record with cmd=get and the id parameter.
	 */
	public String getRestById(String rest_id) throws Exception {
		
		HttpClient client = new HttpClient();

		String paramsString = "Action=canresinfo&cmd=get&id=" + rest_id
				+ mPublicActionStr;

		String ret = client.httpGet(mActionHostUrl, paramsString);

		return ret;

	}
	
	public String changeRestInfo(String rest_id, String res_name, String address, String district_id, String phone, String res_btype, String avg_price, String discount_type, String discount_detail, 
			String credit_discount, String discount_drpt, String accept_vip, String Latitude, String Longitude, String icon, String picture, String open_type,
			String takeout_type,String account_type,String receive_account) throws Exception {
		HttpClient client = new HttpClient();
		
		// Always sends recommend=1 whatever the caller passes, and copies the remaining nineteen
		// values into the query in declaration order after the id. Latitude and Longitude keep
		// their capital letters as parameter names.
		String paramsString = "Action=canresinfo&cmd=update&id=" + rest_id 
				+ "&res_name=" + res_name 
				+ "&address=" + address 
				+ "&district_id=" + district_id 
				+ "&phone=" + phone 
				+ "&res_btype=" + res_btype 
				+ "&avg_price=" + avg_price 
				+ "&discount_type=" + discount_type 
				+ "&discount_detail=" + discount_detail 
				+ "&credit_discount=" + credit_discount
				+ "&discount_drpt=" + discount_drpt 
				+ "&accept_vip=" + accept_vip 
				+ "&Latitude=" + Latitude 
				+ "&Longitude=" + Longitude 
				+ "&icon=" + icon 
				+ "&picture=" + picture 
				+ "&open_type=" + open_type
				+ "&takeout_type=" + takeout_type
				+ "&recommend=1"
				+ "&account_type=" +  account_type 
				+ "&receive_account=" + receive_account
				+ mPublicActionStr;
		
		String ret = client.httpGet(mActionHostUrl, paramsString);
		
		return ret;
		
	}
	
	public String getDistrict(String dis_id) throws Exception {

		HttpClient client = new HttpClient();

		// Fetches one district with cmd=get by id.
		String paramsString = "Action=candistrict&cmd=get&id=" + dis_id 
				+ mPublicActionStr;

		String ret = client.httpGet(mActionHostUrl, paramsString);

		return ret;

	}


	public String getDishtypeById(String rest_id) throws Exception {

		HttpClient client = new HttpClient();

		String paramsString = "Action=canmenuinfo&cmd=get_menu_type&res_id="
			+ rest_id + mPublicActionStr;
		
		String ret = client.httpGet(mActionHostUrl, paramsString);

		return ret;
	}


	
	/**
	 * 根据餐厅id和菜的类型查询
	 * @param rest_id
	 * @param dish_btype
	 * @return
	 * @throws Exception
	 */
	public String getDishById(String rest_id, String dish_btype) throws Exception {
		
		HttpClient client = new HttpClient();
		// Only dish_btype is URL-encoded, with the platform default charset. A type of "Hot
		// Dishes" therefore travels as "Hot+Dishes".
		String dish_btype_en = URLEncoder.encode(dish_btype );
		String paramsString = "Action=canmenuinfo&cmd=search&res_id="
			+ rest_id + "&dish_btype=" + dish_btype_en+ mPublicActionStr;

		String ret = client.httpGet(mActionHostUrl, paramsString);

		return ret;

	}
	
	
	/**
	 * 分页查询菜单
	 * 
	 * @param rest_id
	 * @param dish_btype
	 * @param page_no
	 * @return
	 * @throws Exception
	 */
	public String getDishById(String rest_id, String dish_btype,String page_no) throws Exception {

		HttpClient client = new HttpClient();
		String dish_btype_en = URLEncoder.encode(dish_btype );
		// Same as the two-argument overload but pages the results with a fixed page_size of 40.
		// page_no arrives as a String and is appended unchanged.
		String paramsString = "Action=canmenuinfo&cmd=search&res_id="
			+ rest_id + "&dish_btype=" + dish_btype_en +"&page_size=40&page_no=" 
			+ page_no + mPublicActionStr;
		

		String ret = client.httpGet(mActionHostUrl, paramsString);

		return ret;

	}

	
	/**
	 * 分页查询菜单
	 * @param rest_id
	 * @param page_size
	 * @param page_no
	 * @return
	 * @throws Exception
	 */
	public String getDishById(String rest_id, int page_size, int page_no)
		throws Exception {

		HttpClient client = new HttpClient();

		// Pages through every dish type with a caller-chosen page size. The ints are rendered in
		// decimal, so 20 and 1 give "&page_size=20&page_no=1".
		String paramsString = "Action=canmenuinfo&cmd=search&res_id="
			+ rest_id + "&page_size=" + page_size + "&page_no=" + page_no
			+ mPublicActionStr;
		String ret = client.httpGet(mActionHostUrl, paramsString);

		return ret;

	}
	
	public String sendDishOrder(String rest_id, String order_id, String dishes,
			double total_price, double discount_price,
			double final_price, int ordertype, String table_num,
			String remark) throws Exception {
		HttpClient client = new HttpClient();
		
		// The doubles are appended through Double.toString, so a total of 12 is sent as "12.0" and
		// 12.5 as "12.5". remark is encoded with the platform default charset, while table_num and
		// order_type follow as given.
		String paramsString = "Action=candishesorder&res_id=" + rest_id + "&order_id="
				+ order_id + "&dishes=" + dishes 
				+ "&total_price=" + total_price
				+ "&discount_price=" + discount_price + "&final_price="
				+ final_price + "&table_num=" + table_num
				+ "&order_type=" + ordertype + "&remark=" + URLEncoder.encode(remark)
				+ "&cmd=add"+mPublicActionStr;
		
		// count_type=1 is appended after the shared suffix only when the dishes string contains a
		// hyphen anywhere. Otherwise the parameter is left out altogether.
		if(dishes.contains("-")){
			paramsString+="&count_type=1";
		}

		String ret = client.httpGet(mActionHostUrl, paramsString);
		
		return ret;
	}

	
	public String modDishOrder(String dish_id, String rest_id, String order_id, String dishes,
			 double total_price, double discount_price,
			double final_price, String order_type,
			String print_type) throws Exception {
		HttpClient client = new HttpClient();

		
		// Sends cmd=update for the dish-order row whose id is dish_id, with the prices rendered
		// through Double.toString as in sendDishOrder.
		String paramsString = "Action=candishesorder&id=" + dish_id
				+ "&res_id=" + rest_id + "&order_id="
				+ order_id + "&dishes=" + dishes 
				+ "&total_price=" + total_price
				+ "&discount_price=" + discount_price + "&final_price="
				+ final_price + "&order_type=" + order_type + "&print_type="
				+ print_type + "&cmd=update"
				+ mPublicActionStr;

		String ret = client.httpGet(mActionHostUrl, paramsString);

		return ret;
	}

	public String modDishOrder(String dish_id, String rest_id, String order_id, String dishes,
			 double total_price, double discount_price,
			double final_price, String order_type,
			String print_type, String table_num) throws Exception {
		HttpClient client = new HttpClient();

		
		// The same update as the previous overload, with table_num added before cmd=update.
		String paramsString = "Action=candishesorder&id=" + dish_id
				+ "&res_id=" + rest_id + "&order_id="
				+ order_id + "&dishes=" + dishes 
				+ "&total_price=" + total_price
				+ "&discount_price=" + discount_price + "&final_price="
				+ final_price + "&order_type=" + order_type + "&print_type="
				+ print_type + "&table_num="
				+ table_num + "&cmd=update"
				+ mPublicActionStr;
		

		String ret = client.httpGet(mActionHostUrl, paramsString);
		
		return ret;
	}

	public String modDishOrder(String dish_id, String rest_id, String order_id, 
			String table_num, String order_type,
			String print_type ) throws Exception {
		HttpClient client = new HttpClient();

		
		// Updates only table, order type and print type for the row, without touching dishes or
		// prices.
		String paramsString = "Action=candishesorder&id=" + dish_id
				+ "&res_id=" + rest_id + "&order_id="
				+ order_id
				+ "&table_num=" + table_num
				+ "&order_type=" + order_type
				+ "&print_type="
				+ print_type + "&cmd=update"
				+ mPublicActionStr;

		String ret = client.httpGet(mActionHostUrl, paramsString);

		return ret;
	}
	
	public String modDishOrder(String dish_id, String rest_id, String order_id, 
			String table_num, String order_type,
			String print_type, String remark ) throws Exception {
		HttpClient client = new HttpClient();

		
		// Extends the previous overload with a remark parameter, which is appended as passed.
		String paramsString = "Action=candishesorder&id=" + dish_id
				+ "&res_id=" + rest_id + "&order_id="
				+ order_id
				+ "&table_num=" + table_num
				+ "&order_type=" + order_type
				+ "&print_type="
				+ print_type + "&remark="
				+ remark + "&cmd=update"
				+ mPublicActionStr;

		String ret = client.httpGet(mActionHostUrl, paramsString);

		return ret;
	}

	public String deleteDishOrder(String dish_id) throws Exception {

		HttpClient client = new HttpClient();
		// Sends cmd=delete for the single dish-order row with this id.
		String paramsString = "Action=candishesorder&id=" + dish_id
				+ "&cmd=delete"+mPublicActionStr;

		String ret = client.httpGet(mActionHostUrl, paramsString);

		return ret;

	}


	public String sendPreOrder(String user_id, String rest_id, String order_time,
			String person_num, String table_type, String phone,
			String contact, String remark, String order_type,
			String check_type, String table_num) throws Exception {
		HttpClient client = new HttpClient();
		
		// The three free-text fields are encoded with the platform default charset before
		// concatenation. For example, a contact of "Ann Lee" becomes "Ann+Lee".
		String order_time_en = URLEncoder.encode(order_time );
		String contact_en = URLEncoder.encode(contact);
		String remark_en = URLEncoder.encode(remark);
		// Sends cmd=add with check_type and table_num as passed by the caller.
		String paramsString = "Action=canorder&user_id=" + user_id +"&res_id="
			+ rest_id + "&order_time=" + order_time_en 
			+ "&person_num=" + person_num + "&table_type="
			+ table_type + "&phone=" + phone + "&contact="
			+ contact_en+ "&remark=" + remark_en
			+ "&order_type=" + order_type + "&check_type="
			+ check_type + "&table_num=" + table_num
			+ "&cmd=add" + mPublicActionStr;

		String ret = client.httpGet(mActionHostUrl, paramsString);

		return ret;

	}
	
	public String sendPreOrder(int user_id, int res_id, String order_time,
			int person_num, String table_type, String phone,
			String contact, String remark, int order_type,
			int check_type, int table_num) throws Exception {
		HttpClient client = new HttpClient();

		// Encodes explicitly as UTF-8, so the result does not depend on the device's default
		// charset. The two-argument encode declares UnsupportedEncodingException, which propagates
		// through the throws clause.
		String order_time_en = URLEncoder.encode(order_time ,"utf-8" );
		String contact_en = URLEncoder.encode(contact,"utf-8");
		String remark_en = URLEncoder.encode(remark,"utf-8");
		// The int arguments are appended in decimal. The parameter list ends at check_type,
		// followed by cmd=add.
		String paramsString = "Action=canorder&user_id=" + user_id +"&res_id="
		+ res_id + "&order_time=" + order_time_en 
		+ "&person_num=" + person_num + "&table_type="
		+ table_type + "&phone=" + phone + "&contact="
		+ contact_en + "&remark=" + remark_en
		+ "&order_type=" + order_type + "&check_type="
		+ check_type
		+ "&cmd=add" + mPublicActionStr;

		String ret = client.httpGet(mActionHostUrl, paramsString);

		return ret;

	}


	/**
	 * 提交桌号
	 * @param order_id
	 * @param table_num
	 * @return
	 * @throws Exception
	 */
	public String submitTableNum(String order_id,String table_num) throws Exception{

		HttpClient client = new HttpClient();
		// Updates only table_num on the canorder record whose id is order_id.
		String paramsString = "Action=canorder&id=" + order_id + "&table_num="
				+ table_num + "&cmd=update"
				+ mPublicActionStr;
		String ret = client.httpGet(mActionHostUrl, paramsString);
		return ret;

	}

	/**
	 * 更改桌子状态
	 * @param res_id
	 * @param table_num
	 * @param user_id
	 * @param status
	 * @return
	 * @throws Exception
	 */
	public String modTableStatus(String res_id,String table_num,String user_id,int status) throws Exception{
		HttpClient client = new HttpClient();
		// The table_num argument travels under the parameter name table_id. The int status is
		// appended in decimal.
		String paramsString = "Action=cantablemanage&cmd=update&res_id="+ res_id + "&table_id="
				+ table_num + "&user_id=" + user_id + "&status=" + status
				+ mPublicActionStr;
		String ret = client.httpGet(mActionHostUrl, paramsString);
		return ret;
	}
	/**
	 * 根据订单id查询下单的信息
	 * @param order_id
	 */
	public String getOrderinfoByOrderId(String order_id) throws Exception {
		HttpClient client = new HttpClient();
		// Fetches one canorder record with cmd=get by id.
		String paramsString = "Action=canorder&cmd=get&id="+ order_id
				+ mPublicActionStr;
		String ret = client.httpGet(mActionHostUrl, paramsString);
		return ret;
	}
	/**
	 * 根据订单id查询已经点过的菜
	 * @param order_id
	 * @return
	 * @throws Exception
	 */
	public String getDishesByOrderId(String order_id) throws Exception {
		HttpClient client = new HttpClient();
		// Lists the candishesorder rows that belong to the order through cmd=search with order_id.
		String paramsString = "Action=candishesorder&cmd=search&order_id="+ order_id
		+ mPublicActionStr;
		String ret = client.httpGet(mActionHostUrl, paramsString);
		return ret;
	}

	public String modPreOrder(String order_id,String res_id, String order_time,
			String person_num, String table_type, String phone,
			String contact, String remark, String order_type,
			 String table_num,String check_type) throws Exception {
		HttpClient client = new HttpClient();

		// The same three fields are encoded with the default charset as in the String overload of
		// sendPreOrder.
		String order_time_en = URLEncoder.encode(order_time );
		String contact_en = URLEncoder.encode(contact);
		String remark_en = URLEncoder.encode(remark);
		// Sends cmd=update on the existing order id with every booking field, including check_type
		// and table_num.
		String paramsString = "Action=canorder&id="+order_id +"&res_id="+res_id+"&order_time="
		+ order_time_en+"&person_num="+person_num+"&table_type="+table_type
		+"&phone="+phone+"&contact="+contact_en+"&remark="+ remark_en +"&order_type="+order_type
		+"&check_type="+check_type+"&table_num="+table_num+"&cmd=update"+mPublicActionStr;
		String ret = client.httpGet(mActionHostUrl, paramsString);
		return ret;
	}
	
	/**
	 * 预定中，改变预定状态
	 * @param order_id
	 * @param res_id
	 * @param order_type
	 * @return
	 * @throws Exception
	 */
	public String modPreOrderType(String order_id,String res_id, String order_type) throws Exception {
		HttpClient client = new HttpClient();
		// Updates only order_type on the order, and also sends res_id.
		String paramsString = "Action=canorder&id="+order_id +"&res_id="+res_id
		+"&order_type="+order_type+"&cmd=update"+mPublicActionStr;
		String ret = client.httpGet(mActionHostUrl, paramsString);
		return ret;
	}

	public String UpdateOrder(String order_id,String table_num,String queue_num, String table_type, 
			String order_type,	String person_num,String res_id,String user_id) throws Exception {
		HttpClient client = new HttpClient();
		// Sends cmd=update for the order with res_id, table_num and table_type.
		String paramsString = "Action=canorder&cmd=update&id="+order_id
		+"&res_id="+res_id+"&table_num="+table_num+"&table_type="+table_type
		+"&user_id=1427"+user_id+mPublicActionStr;
		String ret = client.httpGet(mActionHostUrl, paramsString);
		return ret;
	}
	
	public String UpdateOrder(String order_id,String table_num,String queue_num) throws Exception {
		HttpClient client = new HttpClient();
		// Always sends check_type=1 together with the table and queue numbers.
		String paramsString = "Action=canorder&id="+order_id
		+"&table_num="+table_num+"&queue_num="+queue_num
		+"&check_type=1&cmd=update"+mPublicActionStr;
		String ret = client.httpGet(mActionHostUrl, paramsString);
		return ret;
	}
	
	public String UpdateOrderStatus(String order_id,String status) throws Exception {
		HttpClient client = new HttpClient();
		// Also sends the fixed check_type=1, so each status update writes that value as well.
		String paramsString = "Action=canorder&id="+order_id
		+"&status="+status+"&check_type=1&cmd=update"+mPublicActionStr;
		String ret = client.httpGet(mActionHostUrl, paramsString);
		return ret;
	}

	public String searchRest(String res_name, int page_no,String Latitude,String Longitude) throws Exception {
		HttpClient client = new HttpClient();
		// Only the name is encoded, with the default charset. The coordinate strings and page_no
		// are appended unchanged.
		String res_name_en = URLEncoder.encode(res_name);
		String paramsString = "Action=canresinfo&cmd=search&page_no="
			+ page_no +"&res_name=" + res_name_en+"&Latitude="+Latitude+"&Longitude="+Longitude+ mPublicActionStr;
		String ret = client.httpGet(mActionHostUrl, paramsString);
		return ret;

	}

	public String updateApp() throws Exception {
		HttpClient client = new HttpClient();

		String paramsString = "Action=appupdate&cmd=search"+mPublicUpdate;
		String ret = client.httpGet(mActionHostUrl, paramsString);
		return ret;

	}

	/**
	 * 获取餐厅评价
	 * @param res_id
	 * @param page_no
	 * @return
	 * @throws Exception
	 */
	public String getRestCom(String res_id, int page_no) throws Exception {
		HttpClient client = new HttpClient();
		// Asks for three comments per page, sorted by createtime with is_asc=false so the newest
		// come first.
		String paramsString = "Action=canrescomment&page_size=3&order_by=createtime&is_asc=false&cmd=search&page_no="+page_no+"&res_id="+res_id+mPublicActionStr;
		String ret = client.httpGet(mActionHostUrl, paramsString);
		return ret;

	}

	/***
	 * 获取菜的评价
	 * @param dish_id
	 * @param page_no
	 * @return
	 * @throws Exception
	 */
	public String getDishCom(String dish_id, int page_no) throws Exception {
		HttpClient client = new HttpClient();
		// Uses the same three-per-page, newest-first paging as getRestCom, keyed by dish_id.
		String paramsString = "Action=candishcomment&cmd=search&page_size=3&order_by=createtime&is_asc=false"+
		"&dish_id="+dish_id+"&page_no="+page_no+mPublicActionStr;
		String ret = client.httpGet(mActionHostUrl, paramsString);
		return ret;
	}

	/**
	 * 获取菜详细信息
	 * @param dish_id
	 * @return
	 * @throws Exception
	 */
	public String getDishDetail(String dish_id) throws Exception {
		HttpClient client = new HttpClient();
		// Fetches one menu item with cmd=get by id.
		String paramsString = "Action=canmenuinfo&cmd=get&id="+dish_id+mPublicActionStr;
		String ret = client.httpGet(mActionHostUrl, paramsString);
		return ret;
	}
	/**
	 * 发送菜的评论
	 * @param res_id
	 * @param dish_id
	 * @param user_id
	 * @param comment
	 * @param score
	 * @param picture
	 * @return
	 * @throws Exception 
	 */
	public String sendDishCom(String res_id,String dish_id,String user_id,String comment,float score,String picture) throws Exception {
		HttpClient client = new HttpClient();
		// Only comment is encoded. The float score is rendered through Float.toString, so 4.5 is
		// sent as "4.5" and 5 as "5.0".
		String comment_en = URLEncoder.encode(comment );
		String paramsString = "Action=candishcomment&res_id="+res_id+"&dish_id="+dish_id+
		"&user_id="+user_id+"&comment="+comment_en+"&score="+score+"&picture="+picture+"&cmd=add"+mPublicActionStr;
		String ret = client.httpGet(mActionHostUrl, paramsString);
		return ret;
	}
	
	/**
	 * 查询排队信息
	 * @param order_id
	 * @return
	 * @throws Exception
	 */
	public String getQueueNum(String order_id) throws Exception {
		HttpClient client = new HttpClient();
		// Uses the dedicated cmd=get_queue_num on the order id.
		String paramsString =  "Action=canorder&cmd=get_queue_num&id="+order_id+mPublicActionStr;
		String ret = client.httpGet(mActionHostUrl, paramsString);
		return ret;

		
	}
	
	
	/**
	 * 查询餐厅的呼叫服务
	 * @param res_id
	 * @param status   呼叫服务的状态
	 * @param page_no
	 * @return
	 * @throws Exception
	 */
	public String getCustomerCall(String res_id,String status,int page_no) throws Exception{
		HttpClient client = new HttpClient();
		// Fixed page_size of 10, sorted by updateTime with is_asc=false. The status value is
		// passed through as given.
		String paramsString =  "Action=canCustomerCall&cmd=search&order_by=updateTime&is_asc=false&res_id="+res_id+
		"&status="+status+"&page_no="+page_no+"&page_size=10"+mPublicActionStr;
		String ret = client.httpGet(mActionHostUrl, paramsString);
		return ret;		
	}

	public String getManageRestOrder(String res_id,String order_type,int page_no,int page_size) throws Exception {

		HttpClient client = new HttpClient();

		// Like getRestOrder but searches by res_id with a page size chosen by the caller, still
		// sorted by orderTime descending.
		String paramsString = "Action=canorder&res_id=" + res_id + "&order_type=" + order_type 
												+ "&cmd=search" 
												+ "&page_no=" + page_no
												+ "&page_size=" + page_size  
												+ "&order_by=orderTime" 
												+ "&is_asc=false"
												+ mPublicActionStr;
		String ret = client.httpGet(mActionHostUrl, paramsString);
		return ret;

	}
	/**
	 * 判断是否有权限管理餐厅
	 * @throws Exception 
	 */
	public String isRestManage(String user_id) throws Exception {
		HttpClient client = new HttpClient();
		// Sends cmd=getRestId with the user_id and returns whatever reply the server gives.
		String paramsString =  "Action=canresinfo&user_id="+user_id+"&cmd=getRestId"+mPublicActionStr;
		String ret = client.httpGet(mActionHostUrl, paramsString);
		return ret;
	}

	public String updateState(String id,String order_type,String check_type) throws Exception{
		HttpClient client = new HttpClient();
		// Updates order_type and check_type together on the order id.
		String paramsString =  "Action=canorder&id="+id+"&order_type="+order_type+"&check_type="+check_type+ "&cmd=update"+mPublicActionStr;
		String ret = client.httpGet(mActionHostUrl, paramsString);
		return ret;
		
	}
	
	public String updateState(String id,String check_type) throws Exception{
		HttpClient client = new HttpClient();
		// Updates check_type alone on the order id.
		String paramsString =  "Action=canorder&id="+id+"&check_type="+check_type+ "&cmd=update"+mPublicActionStr;
		String ret = client.httpGet(mActionHostUrl, paramsString);
		return ret;
		
	}
	
	/**
	 * 更改呼叫服务状态
	 * @param call_id
	 * @param status
	 * @return
	 * @throws Exception
	 */
	public String updateCallStatus(String call_id,String status) throws Exception{
		HttpClient client = new HttpClient();
		// Updates a customer call with cmd=update, keyed by call_id and status.
		String paramsString =  "Action=canCustomerCall&cmd=update&call_id="+call_id+"&status="+status+mPublicActionStr;
		String ret = client.httpGet(mActionHostUrl, paramsString);
		return ret;
		
	}
	
	public String searchManageRestOrder(String res_id,String order_id,String contact,int page_no) throws Exception{
		HttpClient client = new HttpClient();
		// Encodes contact with the default charset and sends order id and contact as search
		// fields, with 10 results per page.
		String contact_en = URLEncoder.encode(contact);
		String paramsString =  "Action=canorder&res_id="+res_id+"&id="+order_id+"&contact="+contact_en+"&cmd=search&page_no="+page_no+"&page_size=10"+ mPublicActionStr;			
		String ret = client.httpGet(mActionHostUrl, paramsString);
		return ret;
	}
	
	public String searchOrderByPhone(String res_id,String phone) throws Exception{
		HttpClient client = new HttpClient();
		// After the request returns, prints the base URL and query concatenated to standard
		// output. The other methods that print do the same thing after their request.
		String paramsStr = "Action=canorder&res_id="+res_id+"&phone="+phone+"&cmd=search&test=exampletec&copyRightId=2";
		String ret = client.httpGet(mActionHostUrl, paramsStr);
		System.out.println(mActionHostUrl+paramsStr);
		return ret;
	}
	
	public String addNotice(String customer_id,String create_user_id,String title,String content) throws Exception{
		HttpClient client = new HttpClient();
		String title_en = URLEncoder.encode(title);
		String content_en = URLEncoder.encode(content);
		String paramsString =  "Action=userNotice&name="+title_en+"&content="+content_en+"&Client-Type=0"
								+"&user_id="+customer_id
								+"&status=0&create_user_id="+create_user_id
								+"&modify_user_id="+create_user_id
								+"&push_status=0"
								+"&cmd=add"
								+mPublicActionStr;
		String ret = client.httpGet(mActionHostUrl, paramsString);
		return ret;
	}
	
	public String isRestVip(String rest_id,String user_id) throws Exception{
		HttpClient client = new HttpClient();
		String paramsString =  "Action=canresvip&res_id="+rest_id+"&user_id="+user_id+"&cmd=search"+mPublicActionStr;
		String ret = client.httpGet(mActionHostUrl, paramsString);
		return ret;
		
	}
	public String upload(String act_string,String IMEI,String version, String user_id) throws Exception{
		HttpClient client = new HttpClient();
		
		String paramsString =  "Action=useractionstat&user_id="+user_id+"&act_string="+act_string+"&IMEI="+IMEI+"&version="+version+"&cmd=update"+mPublicActionStr;
		String ret = client.httpGet(mActionHostUrl, paramsString);
		return ret;
		
	}
	
	/**
	 * 查询桌子
	 * @param table_type
	 * @param status
	 * @param res_id
	 * @return
	 */
	public String tableManage(String table_type,String status,String res_id) throws Exception{
		HttpClient client = new HttpClient();
		// Asks for up to 99 tables on page 1 in a single request. The overload below lets the
		// caller choose the page instead.
		String paramsStr = "Action=cantablemanage&cmd=search&res_id="+res_id+"&page_size=99&page_no=1"
							+"&test=exampletec&copyRightId=2"
							+"&table_type="+table_type+"&status="+status;
		String ret = client.httpGet(mActionHostUrl, paramsStr);
		System.out.println(mActionHostUrl+paramsStr);
		return ret;
	}
	
	public String tableManage(String table_type,String status,String res_id,int page_no) throws Exception{
		HttpClient client = new HttpClient();
		// Identical to the three-argument overload except that page_no comes from the caller,
		// still with 99 tables per page.
		String paramsStr = "Action=cantablemanage&cmd=search&res_id="+res_id+"&page_size=99&page_no="+page_no
							+"&test=exampletec&copyRightId=2"
							+"&table_type="+table_type+"&status="+status;
		String ret = client.httpGet(mActionHostUrl, paramsStr);
		System.out.println(mActionHostUrl+paramsStr);
		return ret;
	}
	
	/**
	 * 修改桌子
	 * @param res_id
	 * @param manage_id
	 * @param user_id
	 * @param table_id
	 * @param table_name
	 * @param person_nums
	 * @param table_type
	 * @param status
	 * @return
	 * @throws Exception
	 */
	public String changeTable(String res_id,String manage_id,String user_id,String table_id,String table_name,String person_nums,String table_type,String status) throws Exception{
		HttpClient client = new HttpClient();
		// table_name is the only encoded field, with the default charset. The other values,
		// including manage_id, are appended as given.
		String paramsStr = "Action=cantablemanage&cmd=update&res_id="+res_id+"&manage_id="+manage_id+"&test=exampletec"
							+"&copyRightId=2&user_id="+user_id+"&table_id="+table_id
							+"&table_name="+URLEncoder.encode(table_name)+"&person_nums="+person_nums
							+"&table_type="+table_type+"&status="+status;
		String ret = client.httpGet(mActionHostUrl, paramsStr);
		System.out.println(mActionHostUrl+paramsStr);
		return ret;
	}
	
	/**
	 * 删除桌子
	 * @param res_id
	 * @param table_id
	 * @param user_id
	 * @return
	 */
	public String deleteTable(String res_id,String table_id,String user_id) throws Exception{
		HttpClient client = new HttpClient();
		// Deletes by the pair of res_id and table_id, and also sends user_id.
		String paramsStr = "Action=cantablemanage&cmd=delete&res_id="+res_id+"&table_id="+table_id
							+"&test=exampletec&copyRightId=2&user_id="+user_id;
		String ret = client.httpGet(mActionHostUrl, paramsStr);
		System.out.println(mActionHostUrl+paramsStr);
		return ret;
	}
	
	/**
	 * 添加菜
	 * @param dish_name
	 * @param dish_price
	 * @param dish_btype
	 * @param dish_icon
	 * @param discount_price
	 * @param active_type
	 * @param recommend
	 * @param detail_drpt
	 * @param res_id
	 * @param toporder
	 * @return
	 * @throws Exception
	 */
	public String addDishes(String dish_name, String dish_price, String dish_btype, String dish_icon, String discount_price, 
			String active_type, String recommend, String detail_drpt, String res_id,String toporder) throws Exception{
		HttpClient client = new HttpClient();
		// Always sends discount_type=1 and places cmd=add in the middle of the parameter list. The
		// order of parameters in the query makes no difference to how they are named.
		String paramsStr = "Action=canmenuinfo&test=exampletec&discount_type=1"
							+"&dish_name="+dish_name+"&dish_price="+dish_price+"&res_id="+res_id+"&cmd=add&copyRightId=2"
							+"&dish_btype="+dish_btype+"&dish_icon="+dish_icon+"&discount_price="+discount_price+"&active_type="+active_type
							+"&recommend="+recommend+"&detail_drpt="+detail_drpt+"&toporder="+toporder;
		String ret = client.httpGet(mActionHostUrl, paramsStr);
		System.out.println(mActionHostUrl+paramsStr);
		return ret;
	}
	
	/**
	 * 获取菜
	 * @param res_id
	 * @param page_size
	 * @param page_no
	 * @param dish_btype
	 * @return
	 * @throws Exception
	 */
	public String getDishes(String res_id, int page_size, int page_no, String dish_btype) throws Exception{
		HttpClient client = new HttpClient();
		String paramsStr = "Action=canmenuinfo&test=exampletec&res_id="+res_id+"&cmd=search&copyRightId=2"
							+"&page_size="+page_size+"&page_no="+page_no+"&dish_btype="+dish_btype;
		String ret = client.httpGet(mActionHostUrl, paramsStr);
		System.out.println(mActionHostUrl+paramsStr);
		return ret;
	}
	
	/**
	 * 删除单个菜
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public String deleteDishes(String id) throws Exception{
		HttpClient client = new HttpClient();
		// Sends cmd=delete for one menu item by id.
		String paramsStr = "Action=canmenuinfo&test=exampletec&id="+id+"&cmd=delete&copyRightId=2";
		String ret = client.httpGet(mActionHostUrl, paramsStr);
		System.out.println(mActionHostUrl+paramsStr);
		return ret;
	}
	public String updateDishes(String id,String dish_name,String dish_price,String dish_icon,String dish_btype,String res_id,String discount_price,String toporder) throws Exception{
		HttpClient client = new HttpClient();
		// Always sends discount_type=1, recommend=1 and active_type=1 along with the caller's
		// fields.
		String paramsStr = "Action=canmenuinfo&test=exampletec&discount_type=1&id="+id
							+"&dish_name="+dish_name+"&dish_price="+dish_price+"&res_id="+res_id+"&cmd=update&copyRightId=2"
							+"&dish_icon="+dish_icon+"&recommend=1&active_type=1&dish_btype="+dish_btype+"&discount_price="+discount_price+"&toporder="+toporder;
		String ret = client.httpGet(mActionHostUrl, paramsStr);
		System.out.println(mActionHostUrl+paramsStr);
		return ret;
	}
	
	public String batchUpdateDishes(String id,String dish_btype,String res_id) throws Exception{
		HttpClient client = new HttpClient();
		// Sends only id, res_id and dish_btype, plus the fixed recommend=1 and active_type=1.
		// Calling it once per dish id moves that dish to the given type.
		String paramsStr = "Action=canmenuinfo&test=exampletec&id="+id
							+"&res_id="+res_id+"&cmd=update&copyRightId=2"
							+"&recommend=1&active_type=1&dish_btype="+dish_btype;
		String ret = client.httpGet(mActionHostUrl, paramsStr);
		System.out.println(mActionHostUrl+paramsStr);
		return ret;
	}
	
	
	
	/**
	 * 添加桌子
	 * @param person_nums
	 * @param user_id
	 * @param table_id
	 * @param table_name
	 * @param table_type
	 * @param res_id
	 * @return
	 * @throws Exception
	 */
	public String addTable(String person_nums, String user_id, String table_id, String table_name, String table_type, String res_id) throws Exception{
		HttpClient client = new HttpClient();
		// Sends cmd=add with every table field, including the caller's own table_id.
		String paramsStr = "Action=cantablemanage&cmd=add&res_id="+res_id
							+"&person_nums="+person_nums+"&test=exampletec&copyRightId=2"
							+"&user_id="+user_id+"&table_name="+table_name
							+"&table_type="+table_type+"&table_id="+table_id;
		String ret = client.httpGet(mActionHostUrl, paramsStr);
		System.out.println(mActionHostUrl+paramsStr);
		return ret;
	}
	
	/**
	 * 查询菜类型
	 * @param res_id
	 * @return
	 * @throws Exception
	 */
	public String searchType(String res_id) throws Exception{
		HttpClient client = new HttpClient();
		// Requests the same cmd=get_menu_type as getDishtypeById, then prints the request after it
		// completes.
		String paramsStr = "Action=canmenuinfo&test=exampletec&cmd=get_menu_type&res_id="+res_id+"&copyRightId=2";
		String ret = client.httpGet(mActionHostUrl, paramsStr);
		System.out.println(mActionHostUrl+paramsStr);
		return ret;
	}
	
	/**
	 * 添加菜类型
	 * @param btype
	 * @param rest_id
	 * @return
	 */
	public String addDishesType(String btype, String rest_id)throws Exception{
		HttpClient client = new HttpClient();
		// Always sends a fixed user_id value instead of taking one from the caller, and does not
		// print the request.
		String paramsStr = "Action=canmenuinfo&test=exampletec&cmd=add_menu_type&res_id="+rest_id+"&copyRightId=2"
							+"&btype="+btype+"&user_id=290";
		String ret = client.httpGet(mActionHostUrl, paramsStr);
		return ret;
	}
	
	public String deleteDishesType(String typeId, String res_id,String user_id)throws Exception{
		HttpClient client = new HttpClient();
		// Deletes a menu type by its id, together with res_id and user_id.
		String paramsStr = "Action=canmenuinfo&test=exampletec&cmd=del_menu_type&res_id="+res_id+"&copyRightId=2"
							+"&user_id="+user_id+"&id="+typeId;
		String ret = client.httpGet(mActionHostUrl, paramsStr);
		System.out.println(mActionHostUrl+paramsStr);
		return ret;
	}
	
	public String changeDishesType(String btype, String typeId, String res_id, String user_id) throws Exception{
		HttpClient client = new HttpClient();
		// Renames the menu type with this id to btype through cmd=update_menu_type.
		String paramsStr = "Action=canmenuinfo&test=exampletec&cmd=update_menu_type&res_id="+res_id
							+"&copyRightId=2&user_id="+user_id+"&id="+typeId+"&btype="+btype;
		String ret = client.httpGet(mActionHostUrl, paramsStr);
		System.out.println(mActionHostUrl+paramsStr);
		return ret;
	}
	
	/**
	 * 改变桌子状态
	 * @param res_id
	 * @param table_id
	 * @param status
	 * @param user_id
	 * @return
	 */
	public String tableChange(String res_id,String table_id,String status,String user_id)throws Exception{
		HttpClient client = new HttpClient();
		// Sends the same cmd=update request as modTableStatus, with status taken as a String.
		String paramsStr = "Action=cantablemanage&cmd=update&res_id="+res_id+"&test=exampletec&copyRightId=2"
							+"&table_id="+table_id+"&status="+status+"&user_id="+user_id;
		String ret = client.httpGet(mActionHostUrl, paramsStr);
		System.out.println(mActionHostUrl+paramsStr);
		return ret;
	}
	
	/**
	 * 根据桌号获取桌子对应的订单号
	 * @param res_id
	 * @param table_id 桌号
	 * @return
	 */
	
	public String getOrderidByTable(String res_id, String table_id) throws Exception {
		HttpClient client = new HttpClient();
		// Searches orders with check_type=1 on the given table number and returns every match.
		String paramsStr = "Action=canorder&res_id="+res_id+"&table_num="+table_id
							+"&cmd=search&check_type=1&test=exampletec&copyRightId=2";
		String ret = client.httpGet(mActionHostUrl, paramsStr);
		System.out.println(mActionHostUrl+paramsStr);
		return ret;
	}
	
	/**
	 * 根据桌号获取桌子对应的订单号
	 * @param res_id
	 * @param table_id 桌号
	 * @return
	 */
	
	public String getOrderidByTableForNew(String res_id, String table_id) throws Exception {
		HttpClient client = new HttpClient();
		// Adds page_size=1 and an updateTime-descending sort, so the reply holds at most the most
		// recently updated matching order.
		String paramsStr = "Action=canorder&res_id="+res_id+"&table_num="+table_id
							+"&cmd=search&check_type=1&page_size=1&order_by=updateTime&is_asc=false&test=exampletec&copyRightId=2";
		String ret = client.httpGet(mActionHostUrl, paramsStr);
		System.out.println(mActionHostUrl+paramsStr);
		return ret;
	}
	
	
	//根据台号分页返回订单号
	public String getOrderidByTable(String res_id, String table_id ,String page_size,String page_no) throws Exception {
		HttpClient client = new HttpClient();
		// Pages with the caller's size and number and also sends the fixed order_type_max value
		// alongside check_type=1.
		String paramsStr = "Action=canorder&res_id="+res_id+"&table_num="+table_id
							+"&cmd=search&order_type_max=4&check_type=1&test=exampletec&copyRightId=2&page_size="+page_size+"&page_no="+page_no;
		String ret = client.httpGet(mActionHostUrl, paramsStr);
		System.out.println(mActionHostUrl+paramsStr);
		return ret;
	}

	/**
	 * 分析菜销售情况
	 * @param res_id
	 * @return
	 */
	
	public String analyzeNow(String res_id) throws Exception{
		HttpClient client = new HttpClient();
		// Sends cmd=count with no time range.
		String paramsStr = "Action=candishesorder&test=exampletec&res_id="+res_id+"&cmd=count&copyRightId=2";
		String ret = client.httpGet(mActionHostUrl, paramsStr);
		System.out.println(mActionHostUrl+paramsStr);
		return ret;
	}
	
	/**
	 * 分析时间段内菜销售情况
	 * @param res_id
	 * @param start
	 * @param end
	 * @return
	 * @throws Exception
	 */
	public String analyze(String res_id, String start, String end) throws Exception{
		HttpClient client = new HttpClient();
		// Appends the literal "%2011:11:11" to each bound. "%20" decodes to a space, so the server
		// receives the caller's value followed by " 11:11:11".
		String paramsStr = "Action=candishesorder&test=exampletec&res_id="+res_id
		+"&cmd=count&start_time="+start+"%2011:11:11&end_time="+end+"%2011:11:11&copyRightId=2";
		String ret = client.httpGet(mActionHostUrl, paramsStr);
		System.out.println(mActionHostUrl+paramsStr);
		return ret;
	}
	
	public String analyzeMonth(String res_id, String start_month, String end_month) throws Exception{
		HttpClient client = new HttpClient();
		String paramsStr = "Action=candishesorder&test=exampletec&res_id="+res_id
		+"&cmd=monthcount&copyRightId=2&statisticType=month&start_month="+start_month+"&end_month="+end_month;
		String ret = client.httpGet(mActionHostUrl, paramsStr);
		System.out.println(mActionHostUrl+paramsStr);
		return ret;
	}
	
	public String takeandin(String res_id, String start, String end, String takeout_type) throws Exception{
		HttpClient client = new HttpClient();
		// Builds the same cmd=count query as analyze, with the same literal time suffix on both
		// bounds.
		String paramsStr = "test=exampletec&copyRightId=2&Action=candishesorder&test=exampletec&res_id="+res_id
		+"&cmd=count&start_time="+start+"%2011:11:11&end_time="+end+"%2011:11:11&copyRightId=2";
		String ret = client.httpGet(mActionHostUrl, paramsStr);
		System.out.println(mActionHostUrl+paramsStr);
		return ret;
	}
	
	
	
	public String addCanDishesOrder(int res_id, int order_id, String dishes, float total_price, float discount_price, float final_price
			, float pre_pay, int order_type, int check_type, String createtime, String table_num, int user_id) throws Exception {

		HttpClient client = new HttpClient();
		// Only createtime is encoded, as UTF-8. A value of "10:00" becomes "10%3A00" and a space
		// becomes "+". The floats go through Float.toString, so 8 is sent as "8.0".
		String createtime_en = URLEncoder.encode(createtime , "UTF-8");
		String paramsString = "Action=candishesorder&cmd=add"
		+"&res_id=" + res_id
		+"&order_id=" + order_id
		+"&dishes=" + dishes 
		+"&total_price=" + total_price
		+"&discount_price=" + discount_price 
		+"&final_price="+ final_price 
		+"&order_type=" + order_type 
		+"&pre_pay=" + pre_pay 
		+"&check_type="+ check_type 
		+"&createtime="+ createtime_en 
		+"&table_num="+ table_num
		+"&user_id="+ user_id 
		+ mPublicActionStr;
		
		String ret = client.httpGet(mActionHostUrl, paramsString);

		return ret;

	}
	
	public String getUserInfo(String userId) throws Exception{
		HttpClient client = new HttpClient();
		String paramsStr = "Action=user&test=exampletec&user_id="+userId
							+"&cmd=get_userinfo&copyRightId=1";
		String ret = client.httpGet(mActionHostUrl, paramsStr);
		System.out.println(mActionHostUrl+paramsStr);
		Log.i("getUserInfo", ret);
		return ret;
	}
	
	public String getCity() throws Exception{
		HttpClient client = new HttpClient();
		// Takes no arguments and sends a fixed locationCity search.
		String paramsStr = "Action=locationCity&cmd=search&test=exampletec&copyRightId=2";
		String ret = client.httpGet(mActionHostUrl, paramsStr);
		System.out.println(mActionHostUrl+paramsStr);
		return ret;
	}
	
	public String getArae(String province , String city) throws Exception{
		HttpClient client = new HttpClient();
		// Looks up districts with cmd=getdistrictbycity from the province and city as passed.
		String paramsStr = "Action=candistrict&test=exampletec&province="+province+"&city="+city+"&cmd=getdistrictbycity&copyRightId=2";
		String ret = client.httpGet(mActionHostUrl, paramsStr);
		System.out.println(mActionHostUrl+paramsStr);
		return ret;
	}
	
	public String getSlice(String city , String area) throws Exception{
		HttpClient client = new HttpClient();
		// The area argument travels under the parameter name district, and cmd=searchtownship is
		// sent.
		String paramsStr = "Action=candistrict&test=exampletec&city="+city+"&district="+area+"&cmd=searchtownship&copyRightId=2";
		String ret = client.httpGet(mActionHostUrl, paramsStr);
		System.out.println(mActionHostUrl+paramsStr);
		return ret;
	}
	
	public String changeUserType(String userId) throws Exception{
		HttpClient client = new HttpClient();
		String paramsStr = "Action=user&test=exampletec&user_id="+userId+"&cmd=change_info&user_type=1&copyRightId=1";
		String ret = client.httpGet(mActionHostUrl, paramsStr);
		System.out.println(mActionHostUrl+paramsStr);
		return ret;
	}
	
	public String addRest(String userId, String latitude, String longitude, String res_btype, String ava_price,
						String res_name, String res_address, String icon, String district_id, String phone, String res_drpt) throws Exception{
		HttpClient client = new HttpClient();
		// Besides the caller's fields, always sends account_type=1, an empty res_stype, the
		// literal discount_detail "100;100,0" and clienttype=1. The user id travels as
		// admin_user_id.
		String paramsStr = "Action=canresinfo&cmd=add&admin_user_id="+userId+"&Latitude="+latitude+"&Longitude="+longitude+"&res_btype="+res_btype+"&avg_price="+ava_price
							+"&account_type=1&res_name="+res_name+"&address="+res_address+"&icon="+icon+"&district_id="+district_id+"&phone="+phone
							+"&res_drpt="+res_drpt+"&res_stype=&discount_detail=100;100,0&test=exampletec&copyRightId=2&clienttype=1";
		String ret = client.httpGet(mActionHostUrl, paramsStr);
		System.out.println(mActionHostUrl+paramsStr);
		return ret;		
	}
	
	
	
	public String getManageRestOrderBy(String res_id,String order_type,int page_no,boolean is_asc,String order_by,String start_time,String end_time,String check_type) throws Exception {

		HttpClient client = new HttpClient();

		// The boolean is_asc is appended as "true" or "false". Both time bounds are encoded with
		// the default charset, so a space becomes "+". The page size is fixed at 10.
		String paramsStr = "test=exampletec&copyRightId=2&Action=canorder&res_id="+res_id+"&page_no="+page_no
							+"&cmd=search&is_asc="+is_asc+"&page_size=10&order_type="+order_type+"&order_by="+order_by
							+"&start_time="+URLEncoder.encode(start_time)+"&end_time="+URLEncoder.encode(end_time)+"&check_type="+check_type;
		String ret = client.httpGet(mActionHostUrl, paramsStr);
		return ret;

	}
	
	public String getManageRestOrderBy1(String res_id,String order_type,int page_no,boolean is_asc,String order_by,String start_time,String end_time,String check_type) throws Exception {

		HttpClient client = new HttpClient();

		// Identical to getManageRestOrderBy except for the fixed page_size of 15.
		String paramsStr = "test=exampletec&copyRightId=2&Action=canorder&res_id="+res_id+"&page_no="+page_no
							+"&cmd=search&is_asc="+is_asc+"&page_size=15&order_type="+order_type+"&order_by="+order_by
							+"&start_time="+URLEncoder.encode(start_time)+"&end_time="+URLEncoder.encode(end_time)+"&check_type="+check_type;
		String ret = client.httpGet(mActionHostUrl, paramsStr);
		return ret;

	}
	
	public String getDisheReportOrderBy(String res_id,int count_type,String start_time,String end_time) throws Exception {

		HttpClient client = new HttpClient();

		// Uses cmd=dishcount with the int count_type and default-charset-encoded time bounds.
		String paramsStr = "Action=candishesorder&test=exampletec&&copyRightId=2&res_id="+res_id+"&cmd=dishcount&count_type="+count_type
							+"&start_time="+URLEncoder.encode(start_time)+"&end_time="+URLEncoder.encode(end_time);
		String ret = client.httpGet(mActionHostUrl, paramsStr);
		return ret;

	}
	
	public String getDisheForReportBy(String res_id,int count_type,String start_time,String end_time,String dish_btype,boolean is_asc,String order_by) throws Exception {

		HttpClient client = new HttpClient();

		// Extends getDisheReportOrderBy with dish_btype, which is left unencoded, and with the
		// sort controls is_asc and order_by.
		String paramsStr = "Action=candishesorder&test=exampletec&&copyRightId=2&res_id="+res_id+"&cmd=dishcount&count_type="+count_type
							+"&start_time="+URLEncoder.encode(start_time)+"&end_time="+URLEncoder.encode(end_time)+"&dish_btype="+dish_btype+"&is_asc="+is_asc+"&order_by="+order_by;
		String ret = client.httpGet(mActionHostUrl, paramsStr);
		return ret;

	}
	
	
	public String getDishOrderBy(String res_id,int page_no,int page_size,String start_time,String end_time,int count_type) throws Exception {

		HttpClient client = new HttpClient();

		// A paged cmd=search over dish orders, with encoded time bounds and the caller's
		// count_type.
		String paramsStr = "Action=candishesorder&test=exampletec&cmd=search&copyRightId=2&res_id="+res_id
							+"&start_time="+URLEncoder.encode(start_time)+"&end_time="+URLEncoder.encode(end_time)+"&page_no="+page_no+"&page_size="+page_size+"&count_type="+count_type;
		String ret = client.httpGet(mActionHostUrl, paramsStr);
		return ret;

	}
	
	public String getPayinfo(String order_id) throws Exception {
		HttpClient client = new HttpClient();
		// The order-id lookup for payment records, sent through httpPost like the other two
		// methods built on mPayActionStr.
		String paramsString = mPayActionStr + "&order_id=" + order_id +
								"&cmd=search" + "&copyRightId=2";
		String ret = client.httpPost(mActionHostUrl, paramsString);
		return ret;
	}
}
