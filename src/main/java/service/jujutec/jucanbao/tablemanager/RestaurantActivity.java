/*
 * Lets a restaurant's administrator view and edit the stored restaurant profile, its gallery
 * pictures and its icon, and send the changes to the server. onCreate reads the saved profile from
 * the "res_info" preferences and setValue fills the form from it. onCreate also starts background
 * work that fetches the introduction, the district names and the gallery images. Those threads,
 * the region lookups and the save threads all post their results to the one handler, which updates
 * the views on the UI thread. The region dropdowns chain province, city, district and slice
 * lookups, and the chosen slice sets the district id. Saving runs getValue and validates the form,
 * then either sends the update at once or uploads new pictures first; setinfo writes the values
 * back to the preferences once the server replies.
 */
package service.jujutec.jucanbao.tablemanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;
import org.json.JSONArray;
import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.adapter.GetRestPictureAdapter;
import service.jujutec.jucanbao.adapter.ResPictureAdapter;
import service.jujutec.jucanbao.adapter.TypeListAdapter;
import service.jujutec.jucanbao.base.AppManager;
import service.jujutec.jucanbao.bean.Area;
import service.jujutec.jucanbao.bean.City;
import service.jujutec.jucanbao.bean.DistrictBean;
import service.jujutec.jucanbao.bean.RestInfo;
import service.jujutec.jucanbao.bean.ResultFlag;
import service.jujutec.jucanbao.bean.Slice;
import service.jujutec.jucanbao.imagecache.ImageDownloader;
import service.jujutec.jucanbao.net.FileClient;
import service.jujutec.jucanbao.reportstatistics.GetReportRet;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.tablemanager.thread.GetAreaThread;
import service.jujutec.jucanbao.tablemanager.thread.GetCityByProvinceThread;
import service.jujutec.jucanbao.tablemanager.thread.GetRestaurantPic;
import service.jujutec.jucanbao.tablemanager.thread.GetSliceThread;
import service.jujutec.jucanbao.tablemanager.thread.UpdateRestaurantThread;
import service.jujutec.jucanbao.tablemanager.thread.UploadPicture;
import service.jujutec.jucanbao.util.BitTools;
import service.jujutec.jucanbao.util.FileTools;
import service.jujutec.jucanbao.util.LogUtil;
import service.jujutec.jucanbao.zxing.view.ProTools;

/**
 * A single onClick switch, keyed on view id, serves every view that init registers.
 */
public class RestaurantActivity extends Activity implements
        View.OnClickListener {
    /**
     * Request codes for startActivityForResult, which onActivityResult switches on: 0 and 1 add a
     * gallery picture from the camera or the album, and 2 and 3 replace the icon in the same two
     * ways.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int TAKE_PICTURE_ICON = 2;
    private final int GET_PICTURE = 1;
    private final int GET_PICTURE_ICON = 3;
    /**
     * The JPEG file created just before the camera or album opens; onActivityResult writes the
     * decoded picture into it, and each new launch replaces it.
     */
    private File file;
    private Uri photoUri;
    /**
     * For new pictures, bmp, picName and fileList are appended together, so one index gives a
     * framed thumbnail, its file name and its local file. bmp also receives the downloaded
     * existing pictures, so its indices run ahead of the other two when the restaurant already has
     * pictures.
     */
    public List<Bitmap> bmp = new ArrayList<Bitmap>();
    public List<String> picName = new ArrayList<String>();
    public List<File> fileList = new ArrayList<File>();
    private ResPictureAdapter adapter;
    private GridView resPictures;
    private Dialog dg;
    private Dialog dlg;
    /**
     * Pixel size of R.dimen.dp, read when the grid is set up; 1.6 times this value sets the width
     * of the frame drawn around each thumbnail.
     */
    private float dp;
    private ImageView icon;
    private TextView changeIco;
    /**
     * Comma-separated server names of every restaurant picture, in the form the update sends them.
     * It starts from the stored list in onCreate, and the handler appends newly uploaded names to
     * it.
     */
    public static String cPicture;
    /**
     * Values that getValue collects, and save refines, for the update request; name, address,
     * label and offer text are URL-encoded.
     */
    String cRes_name;
    String cRes_address;
    String cRes_btype;
    String cRes_stype;
    String cRes_tele;
    String cAvg_price;
    String cAccept_vip;
    String cDiscount_type;
    String cDiscount_detail;
    String cCredit;
    String cDiscount_drpt;
    String cIcon;
    String cLongitude;
    String cLatitude;
    String cOpentype;
    String cAccountype;
    String cAccountReceive;
    String cTakeouttype;
    /**
     * Copy of resId that the background thread in onCreate reads.
     */
    String rest_id;

    private EditText res_name;
    private EditText res_address;
    private TextView res_btype;
    private EditText res_stype;
    private EditText res_phone;
    private TextView adjust;
    private TextView tv_discounttype;
    private EditText res_avr;
    private EditText discountdetail;
    private EditText full;
    private EditText reduce;
    private EditText res_account;
    private TextView txt_account_style;
    private TextView txt_commit;
    private EditText favorableInfo;
    private TextView longitude;
    private TextView latitude;
    private EditText res_introduction;
    private TextView administrator;
    private RadioGroup discountRadio;
    private RadioButton discRadio0,discRadio1,discRadio2,discRadio3;
    private RadioGroup swipingCardGroup;
    private RadioButton swipingRadio0,swipingRadio1;
    private RadioGroup evipGroup;
    private RadioButton evipRadio0,evipRadio1;
    private RadioGroup openGroup;
    private RadioButton openRadio0,openRadio1;
    private RadioGroup deliveryGroup;
    private RadioButton deliveryRadio0,deliveryRadio1;
    private RadioGroup accountStyleGroup;
    private RadioButton accountStyleRadio0,accountStyleRadio1,accountStyleRadio2;

    /**
     * Server names split from the stored picture list; they go to both grid adapters and to the
     * download thread.
     */
    private String picNames[];

    /**
     * Profile values read from the "res_info" preferences in onCreate. setValue fills the form
     * from them, and resDistrict is later replaced by the district id picked in the region
     * dropdowns.
     */
    private String resId,resName,resAddress,resDistrict, resBtype,resTelephone,resStype,resLink,avgPrice,toporder,resScore,distance,
    acceptVip,discountType,discountDetail,creditDiscount,discountDrpt,recommond,resIcon,resPicture,codePic,longiTude,latiTude,adminUserid,
            openType,takeoutType,corporateType,accountType,receiveAccount;
    
    /**
     * A new client is created on every tap of the adjust view.
     */
    private LocationClient mLocationClient;

    /**
     * Shown while a save is in progress; the CHANGE_RESTAURANT_FINISH branch of the handler
     * dismisses it.
     */
    protected ProgressDialog dialogs;
    /**
     * Shown while a new icon uploads on its own thread.
     */
    private ProgressDialog iconDialog;

    private TextView province,city,downtown,area;
    /**
     * Filled by doGetDistrict on a worker thread; the handler shows only its first entry.
     */
    private ArrayList<DistrictBean> orderlist = new ArrayList<DistrictBean>();
    private Button back;
    private TextView save;
    private View discountdetail_layout,full_layout;
    private ImageDownloader imageDownloader;
    private ListView popListView;
    /**
     * popupWindow holds whichever dropdown is open; each show method replaces it with a new
     * window.
     */
    private PopupWindow pw,popupWindow;
    private ArrayList<String> typeList=new ArrayList<String>();
    private ArrayList<String> discountTypeLists;
    private ArrayList<String> accountStyleLists;
    /**
     * Server reply to the last update; only its first entry is read.
     */
    List<ResultFlag> resultList = new ArrayList<ResultFlag>();
    /**
     * Server name of the icon. It holds the stored icon value at start and is replaced by the
     * upload result; getValue sends it as the icon field.
     */
    public String uuid = "";
    /**
     * Message what codes. The ASK_FOR and GET codes are handed to worker threads as their request
     * codes. The handler acts on the FINISH codes, on 1, on GET_REST_INFO and on FINISH_SET_EDIT.
     */
    public static final int ASK_FOR_CHANGE_RESTAURANT = 10000;
    public static final int CHANGE_RESTAURANT_FINISH = 10001;
    public static final int ASK_FOR_UPLOAD_PICTURE = 10002;
    public static final int UPLOAD_PICTURE_FINISH = 10003;
    public static final int ASK_FOR_GET_PIC = 10012;
    public static final int GET_PIC_FINISH = 10013;
    public static final int GETPROVINCE = 1000;
    public static final int FINISHGET = 1001;
    public static final int GETAREA = 1002;
    public static final int FINISHGETAREA = 1003;
    public static final int GETSLICE = 1004;
    public static final int FINISHGETSLICE = 1005;
    public static final int FINISH_SET_EDIT = 1007;
    /**
     * Tell the shared list dropdown which radio group a tapped row updates.
     */
    public static final int DISCOUNTTYPE = 2220;
    public static final int ACCOUNTSTYLE = 2221;

    public static final int GET_REST_INFO =1008;

    /**
     * Entries for the province dropdown. The row at index i is requested from the server as
     * province number i + 1, and the handler treats the first four numbers as municipalities.
     */
    String [] provinces = new String[]{"北京", "天津", "上海", "重庆", "河北",
            "山西", "内蒙古", "辽宁", "吉林", "黑龙江", "江苏", "浙江", "安徽", "福建",
            "江西", "山东", "河南", "湖南", "湖北", "广东", "广西", "海南", "贵州", "云南",
            "四川", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆", "香港",
            "澳门", "台湾","国外"};

    private ArrayList<String> provinceList=new ArrayList<String>();

    /**
     * The URL shown when the icon is tapped; it becomes the download URL of a newly uploaded icon.
     */
    private String iconUrl;
    private String districtId=null;
    /**
     * Raw coordinates from the last location fix, kept as text before rounding.
     */
    private String wdlatitude;
    private String jdlongtude;
    /**
     * Province number from the last city reply (msg.arg1), 0 until one arrives. Values below 5 put
     * the province name in the city slot and let the district slot list cities.
     */
    private int municipality;

    /**
     * Order matters here: views are bound, the form is filled from preferences, and only then are
     * the fetches started whose replies write into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restaurant);
        AppManager.getAppManager().addActivity(this);
        // Keeps the keyboard closed when the screen opens, even though the form starts with
        // editable fields.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        imageDownloader = new ImageDownloader(this);
        // Business-type labels; a stored res_btype is an index into this list.
        String[] types = getResources().getStringArray(R.array.res_btype);
        for (int i = 0; i < types.length; i++) {
            typeList.add(types[i]);
        }
        // init must run before setValue, which writes into the views and lists that init prepares.
        init();

        discountdetail_layout=findViewById(R.id.discountdetail_layout);
        full_layout=findViewById(R.id.full_layout);
        // Every value defaults to an empty string, so the string comparisons in setValue get no
        // null for a missing key.
        SharedPreferences sp = getSharedPreferences("res_info", MODE_PRIVATE);
        resName = sp.getString("res_name", "");
        resId = sp.getString("res_id", "");
        rest_id = resId;
        resAddress = sp.getString("res_address", "");
        resDistrict = sp.getString("res_district", "");
        resTelephone = sp.getString("res_tele", "");
        resBtype = sp.getString("res_btype", "");
        resStype = sp.getString("res_stype", "");
        resLink = sp.getString("res_link", "");
        avgPrice = sp.getString("avg_price", "");
        resScore = sp.getString("res_score", "");
        toporder = sp.getString("toporder", "");
        distance = sp.getString("distance", "");
        acceptVip = sp.getString("accept_vip", "");
        discountType = sp.getString("discount_type", "");
        discountDetail = sp.getString("discount_detail", "");
        creditDiscount = sp.getString("credit_discount", "");
        discountDrpt = sp.getString("discount_drpt", "");
        recommond = sp.getString("recommond", "");
        resIcon = sp.getString("icon", "");
        iconUrl = resIcon;
        resPicture = sp.getString("picture", "");
        codePic = sp.getString("code_pic", "");
        longiTude = sp.getString("longitude", "");
        latiTude = sp.getString("latitude", "");
        adminUserid = sp.getString("admin_userid", "");
        openType = sp.getString("open_type", "");
        corporateType = sp.getString("corporate_type", "");
        takeoutType = sp.getString("takeout_type", "");
        accountType = sp.getString("account_type", "");
        receiveAccount = sp.getString("receive_account", "");

        // Fills the form now; the district labels, the introduction and the pictures arrive later
        // through the handler.
        setValue();

        // PhotoActivity.bitmap is a static list shared with the full-screen viewer, whose
        // positions match the grid; clearing it drops images left from an earlier visit.
        PhotoActivity.bitmap.clear();
        LogUtil.printContent(this, resPicture);
        // Fetches the restaurant record off the UI thread. Only the first record is forwarded as
        // GET_REST_INFO, and nothing is sent when the list is empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<RestInfo> listOrder = GetReportRet
                        .getRestList(rest_id);
                if (LogUtil.isNotEmpty(listOrder)) {
                    Message msg = handler.obtainMessage(GET_REST_INFO,
                            listOrder.get(0));
                    handler.sendMessage(msg);
                }

            }
        }).start();
        // An empty value or a single character counts as no pictures: the grid is set up over the
        // empty lists and cPicture starts empty.
        if (resPicture.equals("") || resPicture.length() == 1) {
            initGridView();
            cPicture = "";
        }else {
            // Whenever the stored list contains the text "null", its first four characters are
            // dropped before splitting. Example: "nulla.jpg,b.jpg" becomes "a.jpg,b.jpg" and
            // splits into two names.
            if(resPicture.contains(",")){
                if (resPicture.contains("null")) {
                    resPicture = resPicture.substring(4);
                }
                picNames = resPicture.split(",");
                cPicture = resPicture;
            }else{
                if (resPicture.contains("null")) {
                    resPicture = resPicture.substring(4);
                }
                picNames = new String[1];
                picNames[0] = resPicture;
                cPicture = resPicture;
            }
            if(picNames.length>0){
                if(picNames[0].contains("null")){
                    picNames[0] = picNames[0].substring(4);
                }
            }
            // A leading comma leaves an empty first name. Example: ",a.jpg,b.jpg" splits into "",
            // "a.jpg" and "b.jpg", and tempArr, one slot shorter, keeps the two real names in
            // order.
            if(picNames[0].equals("")){
                String[] tempArr = new String[picNames.length-1];
                int m = 0;
                for(String s:picNames){
                    if(!(s.equals(""))){
                        tempArr[m] = s;
                        m++;
                    }
                }
                // Each downloaded picture comes back to the handler as GET_PIC_FINISH.
                GetRestaurantPic thread = new GetRestaurantPic(this,
                        ASK_FOR_GET_PIC,handler, tempArr);
                thread.start();
            }else {
                GetRestaurantPic thread = new GetRestaurantPic(this,
                        ASK_FOR_GET_PIC, handler, picNames);
                thread.start();
            }
        }

    }
    /**
     * Binds every view and click listener, and builds the fixed option lists that setValue indexes
     * into.
     */
    @SuppressLint("NewApi")
    private void init() {
        resPictures = (GridView) findViewById(R.id.res_picture);
        res_name = (EditText) findViewById(R.id.res_name);
        res_address = (EditText) findViewById(R.id.res_address);
        res_phone = (EditText) findViewById(R.id.res_phone);
        res_avr = (EditText) findViewById(R.id.res_avr);
        full=(EditText) findViewById(R.id.full);
        reduce=(EditText) findViewById(R.id.reduce);
        res_account=(EditText) findViewById(R.id.res_account);
        favorableInfo = (EditText) findViewById(R.id.favorableInfo);
        longitude = (TextView) findViewById(R.id.longitude);
        latitude = (TextView) findViewById(R.id.latitude);
        administrator=(TextView) findViewById(R.id.administrator);
        discountdetail = (EditText) findViewById(R.id.discountdetail);
        res_introduction = (EditText) findViewById(R.id.res_introduction);
        discountRadio=(RadioGroup) findViewById(R.id.discountRadio);
        discRadio0=(RadioButton) findViewById(R.id.discountradio0);
        discRadio1=(RadioButton) findViewById(R.id.discountradio1);
        discRadio2=(RadioButton) findViewById(R.id.discountradio2);
        discRadio3=(RadioButton) findViewById(R.id.discountradio3);
        swipingCardGroup=(RadioGroup) findViewById(R.id.swiping_card_group);
        swipingRadio0=(RadioButton) findViewById(R.id.swiping_radio0);
        swipingRadio1=(RadioButton) findViewById(R.id.swiping_radio1);
        evipGroup=(RadioGroup) findViewById(R.id.evip_group);
        evipRadio0=(RadioButton) findViewById(R.id.evip_radio0);
        evipRadio1=(RadioButton) findViewById(R.id.evip_radio1);
        openGroup=(RadioGroup) findViewById(R.id.open_group);
        openRadio0=(RadioButton) findViewById(R.id.open_radio0);
        openRadio1=(RadioButton) findViewById(R.id.open_radio1);
        deliveryGroup=(RadioGroup) findViewById(R.id.delivery_group);
        deliveryRadio0=(RadioButton) findViewById(R.id.delivery_radio0);
        deliveryRadio1=(RadioButton) findViewById(R.id.delivery_radio1);
        accountStyleGroup=(RadioGroup) findViewById(R.id.account_style_group);
        accountStyleRadio0=(RadioButton) findViewById(R.id.account_style_radio0);
        accountStyleRadio1=(RadioButton) findViewById(R.id.account_style_radio1);
        accountStyleRadio2=(RadioButton) findViewById(R.id.account_style_radio2);
        icon = (ImageView) findViewById(R.id.icon);
        changeIco = (TextView) findViewById(R.id.change_icon_btn);
        res_btype = (TextView) findViewById(R.id.res_class);
        res_stype = (EditText) findViewById(R.id.res_label);
        adjust = (TextView) findViewById(R.id.adjust);
        tv_discounttype=(TextView) findViewById(R.id.tv_discounttype);
        txt_account_style=(TextView) findViewById(R.id.txt_account_style);
        txt_commit=(TextView) findViewById(R.id.txt_commit);
        province=(TextView) findViewById(R.id.province);
        city=(TextView) findViewById(R.id.city);
        downtown=(TextView) findViewById(R.id.downtown);
        area=(TextView) findViewById(R.id.area);

        save = (TextView) findViewById(R.id.save);
        back = (Button) findViewById(R.id.service_back);
        changeIco.setOnClickListener(this);
        save.setOnClickListener(this);
        adjust.setOnClickListener(this);
        res_btype.setOnClickListener(this);
        icon.setOnClickListener(this);
        back.setOnClickListener(this);
        tv_discounttype.setOnClickListener(this);
        txt_account_style.setOnClickListener(this);
        txt_commit.setOnClickListener(this);
        province.setOnClickListener(this);
        city.setOnClickListener(this);
        downtown.setOnClickListener(this);
        area.setOnClickListener(this);
        // Copied into a list because TypeListAdapter takes an ArrayList.
        for(int i=0;i<provinces.length;i++){
            provinceList.add(provinces[i]);
        }
        // Each label's index equals the discount type code "0" to "3"; setValue and the discount
        // dropdown both rely on that.
        discountTypeLists=new ArrayList<String>();
        discountTypeLists.add("无");
        discountTypeLists.add("折扣");
        discountTypeLists.add("满减");
        discountTypeLists.add("均有");
        // Only one account-style label exists, at index 0, and setValue reaches it for account
        // type "1".
        accountStyleLists=new ArrayList<String>();
        accountStyleLists.add("支付宝");
    }

    /**
     * Copies the stored strings into the text fields and radio groups; getValue later reads the
     * radio groups back as codes.
     */
    private void setValue() {
        res_name.setText(resName);
        res_address.setText(resAddress);
        res_phone.setText(resTelephone);
        longitude.setText(longiTude);
        latitude.setText(latiTude);
        res_avr.setText(avgPrice);
        // Discount type codes "0" to "3" check the matching radio; any other value checks none.
        if(discountType.equals("0")) {
            discRadio0.setChecked(true);
        }
        else if(discountType.equals("1")){
            discRadio1.setChecked(true);
        }
        else if(discountType.equals("2")){
            discRadio2.setChecked(true);
        }
        else if(discountType.equals("3")){
            discRadio3.setChecked(true);
        }
        // A non-numeric or out-of-range type throws here and is ignored, leaving the label as laid
        // out; the visibility branches below may then match none.
        try{
            tv_discounttype.setText(discountTypeLists.get(Integer.parseInt(discountType)));
        }catch(Exception e){
        }
        // The label decides which inputs show: the ratio field alone, the amount pair alone, both,
        // or neither for the first label.
        if(tv_discounttype.getText().equals("无")){
            discountdetail_layout.setVisibility(View.GONE);
            full_layout.setVisibility(View.GONE);
        }else if(tv_discounttype.getText().equals("折扣")){
            discountdetail_layout.setVisibility(View.VISIBLE);
            full_layout.setVisibility(View.GONE);
        }else if(tv_discounttype.getText().equals("满减")){
            discountdetail_layout.setVisibility(View.GONE);
            full_layout.setVisibility(View.VISIBLE);
        }else if(tv_discounttype.getText().equals("均有")){
            discountdetail_layout.setVisibility(View.VISIBLE);
            full_layout.setVisibility(View.VISIBLE);
        }

        LogUtil.printContent(this, "detail:"+discountDetail);
        // The stored detail takes the shapes that save builds: "ratio;full,reduce", "full,reduce"
        // or a bare ratio. Example: "90;100,20" fills ratio 90, full 100 and reduce 20, while
        // "100,20" fills only the pair. A value containing ";," puts the ratio prompt text into
        // the field instead.
        if(discountDetail.contains(";,")){
            discountdetail.setText("请输入折扣比例(不打折100,9折90)");
        }else if(discountDetail.contains(";")&&discountDetail.length()>4){
            String[] twoDiscount=discountDetail.split(";");
            String discount=twoDiscount[0];
            String[] fullTominu=twoDiscount[1].split(",");
            String fullValue=fullTominu[0];
            String minusValue=fullTominu[1];
            full.setText(fullValue);
            reduce.setText(minusValue);
            discountdetail.setText(discount);
        }else if(!discountDetail.contains(";")&&discountDetail.contains(",")){
            String[] oneDiscount=discountDetail.split(",");
            String fullValue=oneDiscount[0];
            String minusValue=oneDiscount[1];
            full.setText(fullValue);
            reduce.setText(minusValue);
        }else{
            discountdetail.setText(discountDetail);
        }

        // The hint is cleared on any focus change, so it does not come back once the field has
        // been focused.
        discountdetail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                discountdetail.setHint("");
            }
        });
        full.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                full.setHint("");
            }
        });
        reduce.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                reduce.setHint("");
            }
        });
        res_introduction.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                res_introduction.setHint("");
            }
        });
        LogUtil.printContent(this, discountDrpt);
        // Puts the cursor after the loaded offer text.
        favorableInfo.setText(discountDrpt);
        favorableInfo.setSelection(discountDrpt.length());
        // resBtype must be a numeric index within typeList; the label at that index is shown.
        res_btype.setText(typeList.get(Integer.parseInt(resBtype)));
        res_stype.setText(resStype);
        // For the VIP, open and take-out flags, only "1" checks the first radio; every other
        // value, empty included, checks the second.
        if(acceptVip.equals("1")) {
            evipRadio0.setChecked(true);
        }
        else {
            evipRadio1.setChecked(true);
        }
        if(openType.equals("1")){
            openRadio0.setChecked(true);
        }
        else{
            openRadio1.setChecked(true);
        }
        if(takeoutType.equals("1")){
            deliveryRadio0.setChecked(true);
        }
        else{
            deliveryRadio1.setChecked(true);
        }
        administrator.setText(adminUserid);
        // Account types "1" and "2" select the first two radios, and anything else selects the
        // third.
        if(accountType.equals("1")){
            accountStyleRadio0.setChecked(true);
        }
        else if(accountType.equals("2")){
            accountStyleRadio1.setChecked(true);
        }else{
            accountStyleRadio2.setChecked(true);
        }
        // Only type "1" finds a label, at index 0 of the one-entry list; other values reach the
        // catch and leave the label unchanged.
        try{
            txt_account_style.setText(accountStyleLists.get(Integer.parseInt(accountType)-1));
        }catch(Exception e){
            e.printStackTrace();
        }
        if(creditDiscount.equals("1")){
            swipingRadio0.setChecked(true);
        }else{
            swipingRadio1.setChecked(true);
        }
        res_account.setText(receiveAccount);
        // A stored literal "(null)" is replaced by placeholder text in the field.
        if(receiveAccount.equals("(null)")){
            res_account.setText("空");
        }
        // District names are looked up by id on a worker thread; message what 1 tells the handler
        // to show them.
        if(!resDistrict.equals("")&&resDistrict!=null){
            new Thread(new Runnable() {
                public void run() {
                    doGetDistrict(resDistrict);
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }).start();
        }
        // Only a real icon value is loaded; empty, "null" and "undefined" show the bundled
        // placeholder and hide the change-icon control. Values containing "http" are used as full
        // URLs, and others get ActionService.DownloadUrl in front. Keeping the value in uuid means
        // an unchanged icon is sent back as it was.
        if(!resIcon.equals("")&&resIcon!=null&&(!resIcon.equals("null"))&&(!resIcon.equals("undefined"))){
            uuid = resIcon;
            if(resIcon.contains("http")){
                imageDownloader.download(resIcon, icon);
            }else {
                imageDownloader.download(ActionService.DownloadUrl + resIcon, icon);
            }
        }else{
            icon.setImageResource(R.drawable.jucanbaoload);
            changeIco.setVisibility(View.GONE);
        }

    }

    /**
     * Created as a field while the activity is built on the UI thread, so every branch below runs
     * there; the worker threads only post messages to it.
     */
    private Handler handler = new Handler() {
        // Comma-joined server names built from an upload reply.
        private String picture;

        @Override
        public void handleMessage(Message msg) {
            // Shows the province, city, district and township of the first district record.
            if (msg.what == 1) {
                if(orderlist.size()>0){
                    DistrictBean order = orderlist.get(0);
                    province.setText(order.getProvince());
                    city.setText(order.getCity());
                    downtown.setText(order.getIddistrict());
                    area.setText(order.getTownship());
                }
            }

            // Fills the introduction field from the record fetched in onCreate.
            if (msg.what == GET_REST_INFO){
                RestInfo restInfo = (RestInfo) msg.obj;
                Log.i("zsj","餐厅简介："+restInfo.getRes_drpt());
                res_introduction.setText(restInfo.getRes_drpt());
            }
            if (msg.what == FINISH_SET_EDIT){
                discountdetail.setText("");
            }
            // A result_flag of "0" counts as success: a toast shows, HomeActivity opens and this
            // screen closes. Otherwise only the toast appears. In both cases setinfo stores the
            // entered values.
            if (msg.what == CHANGE_RESTAURANT_FINISH) {
                ProTools.dismissDislog(dialogs);
                resultList.clear();
                resultList.addAll((List<ResultFlag>) msg.obj);
                if (resultList.get(0).getResult_flag().equals("0")) {
                    Toast.makeText(RestaurantActivity.this,
                            resultList.get(0).getMessage(), Toast.LENGTH_SHORT)
                            .show();
                    Intent i = new Intent();
                    i.setClass(RestaurantActivity.this, HomeActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    Toast.makeText(RestaurantActivity.this,
                            resultList.get(0).getMessage(), Toast.LENGTH_SHORT)
                            .show();
                }
                setinfo();
            }
            // picName now holds the server's names for the uploaded files, in fileList order, so
            // each local file is renamed to the path FileTools gives for the name at the same
            // index.
            if (msg.what == UPLOAD_PICTURE_FINISH) {
                picName.clear();
                picName = (List<String>) msg.obj;
                FileTools fileTools = FileTools
                        .getInstance(RestaurantActivity.this);
                for (int i = 0; i < picName.size(); i++) {
                    File file = new File(fileTools.getPath(picName.get(i)));
                    fileList.get(i).renameTo(file);
                }
                // picture starts as null, so the first concatenation puts the text "null" in
                // front. Example: names a.jpg and b.jpg give "nulla.jpg,b.jpg", which substring(4)
                // turns into "a.jpg,b.jpg".
                picture = null;
                for(int i = 0; i < picName.size(); i++){
                    if(i != picName.size()-1){
                        picture = picture+picName.get(i)+",";
                    }else{
                        picture = picture+picName.get(i);
                    }
                }
                if(picture.contains("null")){
                    picture = picture.substring(4);
                }
                // New names are appended to the existing list after a comma, or become the whole
                // list when it is empty.
                if(cPicture.length()>0){
                    cPicture = cPicture+","+picture;
                }else{
                    cPicture = picture;
                }
                // Sends the update with the values getValue collected when save ran; the reply
                // comes back as CHANGE_RESTAURANT_FINISH.
                UpdateRestaurantThread thread = new UpdateRestaurantThread(handler,
                        ASK_FOR_CHANGE_RESTAURANT, resId, cRes_name, cRes_address,
                        resDistrict, cRes_tele, cRes_btype, cAvg_price, cDiscount_type, cDiscount_detail,
                        cCredit, cDiscount_drpt, cAccept_vip, cLatitude, cLongitude, cIcon, cPicture,
                        cOpentype, cTakeouttype, cAccountype,cAccountReceive);
                thread.start();
            }

            // The full-size bitmap is inserted into the viewer list at position arg1, while the
            // framed list bmp is appended in arrival order. The grid adapter is rebuilt on every
            // arrival.
            if (msg.what == GET_PIC_FINISH) {
                PhotoActivity.bitmap.add(msg.arg1,(Bitmap) msg.obj);
                bmp.add((Bitmap) msg.obj);
                initGridViews();
            }
            // Reply to a province pick; arg1 is kept as municipality. Below 5, the city slot shows
            // provinceList entry arg1 - 1 and the district slot the first city, and slices are
            // requested at once. Example: arg1 3 shows the third entry as the city. For higher
            // numbers the first city fills the city slot and its districts are requested. Nothing
            // changes when no cities come back.
            if (msg.what == FINISHGET) {
                cityList.clear();
                cityList.addAll((List<City>) msg.obj);
                municipality = msg.arg1;
                cityListString.clear();
                for(int i=0;i<cityList.size();i++){
                    cityListString.add(cityList.get(i).getCity_name());
                }
                if(cityListString.size()>0){
                    if(msg.arg1<5){
                        city.setText(provinceList.get(msg.arg1-1));
                        String code=cityListString.get(0);
                        downtown.setText(code);
                        GetSliceThread thread = new GetSliceThread(handler,
                                GETSLICE, URLEncoder.encode(city.getText().toString()),
                                URLEncoder.encode(downtown.getText().toString()));
                        thread.start();
                    }else{
                        String code=cityListString.get(0);
                        city.setText(code);
                        GetAreaThread thread = new GetAreaThread(handler,
                                GETAREA, URLEncoder.encode(province.getText().toString()),
                                URLEncoder.encode(city.getText().toString()));
                        thread.start();
                    }
                }
            }
            // Shows the first district, or the "无" label when the list is empty; slices are then
            // requested with whatever the district slot holds.
            if (msg.what == FINISHGETAREA) {
                areaList.clear();
                areaListString.clear();
                areaList.addAll((List<Area>) msg.obj);
                if(areaList.size()!=0){
                    for(int i=0;i<areaList.size();i++){
                        areaListString.add(areaList.get(i).getDistrict());
                    }
                    downtown.setText(areaListString.get(0));
                }else{
                    downtown.setText("无");
                }
                GetSliceThread thread = new GetSliceThread(handler,
                        GETSLICE, URLEncoder.encode(city.getText().toString()),
                        URLEncoder.encode(downtown.getText().toString()));
                thread.start();
            }
            // The first slice is shown and its id becomes resDistrict, so picking a province or
            // city alone already sets a district. With no slices the label shows "无" and
            // resDistrict keeps its earlier value.
            if (msg.what == FINISHGETSLICE) {
                sliceList.clear();
                sliceListString.clear();
                sliceList.addAll((List<Slice>) msg.obj);
                if(sliceList.size()!=0){
                    sliceListId.clear();
                    for(int i=0;i<sliceList.size();i++){
                        sliceListString.add(sliceList.get(i).getTownship());
                        sliceListId.add(sliceList.get(i).getId());
                    }
                    area.setText(sliceListString.get(0));
                    resDistrict=sliceListId.get(0);
                }else{
                    area.setText("无");
                }
            }
        }
    };
    /**
     * Lists behind the region dropdowns. Each ...ListString holds the labels shown, and
     * sliceListId holds each slice's district id at the same index as its label.
     */
    private ArrayList<Area> areaList = new ArrayList<Area>();
    private ArrayList<String> areaListString = new ArrayList<String>();
    private ArrayList<City> cityList = new ArrayList<City>();
    private ArrayList<String> cityListString = new ArrayList<String>();
    private ArrayList<Slice> sliceList = new ArrayList<Slice>();
    private ArrayList<String> sliceListString = new ArrayList<String>();
    private ArrayList<String> sliceListId = new ArrayList<String>();

    /**
     * Builds a new ResPictureAdapter over the shared lists on every call, so the grid always
     * reflects the current lists. It runs after a new local picture and when there are no stored
     * pictures.
     */
    public void initGridView() {
        dp = getResources().getDimension(R.dimen.dp);
        resPictures.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new ResPictureAdapter(this, bmp, picName, fileList, dp,
                resPictures,picNames);
        int count;
        if (bmp.size() < 4)
            count = bmp.size() + 1;
        else
            count = bmp.size();
        resPictures.setAdapter(adapter);
        resPictures.setOnItemClickListener(new GridViewListener());
    }
    /**
     * The same setup with GetRestPictureAdapter, which also receives the ResPictureAdapter field;
     * that field is null until initGridView has run. It runs as each downloaded picture arrives.
     */
    public void initGridViews() {
        dp = getResources().getDimension(R.dimen.dp);
        resPictures.setSelector(new ColorDrawable(Color.TRANSPARENT));
        GetRestPictureAdapter adapter = new GetRestPictureAdapter(this, bmp, picName, fileList, dp,
                resPictures,this.adapter,picNames);
        int count;
        if (bmp.size() < 4)
            count = bmp.size() + 1;
        else
            count = bmp.size();
        resPictures.setAdapter(adapter);
        resPictures.setOnItemClickListener(new GridViewListener());
    }

    /**
     * Asks the camera app to write into a new file named from the current millisecond time.
     * Nothing launches when FileTools returns no file, and the result arrives as TAKE_PICTURE.
     */
    public void photo() {
        try {
            Intent openCameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            FileTools fileTools = FileTools.getInstance(this);
            fileName = System.currentTimeMillis() + ".JPEG";
            file = fileTools.createFile(fileName);
            if (file != null) {
                photoUri = Uri.fromFile(file);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(openCameraIntent, TAKE_PICTURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as photo, but the result goes to the icon branch through TAKE_PICTURE_ICON.
     */
    public void photo2() {
        try {
            Intent openCameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            FileTools fileTools = FileTools.getInstance(this);
            fileName = System.currentTimeMillis() + ".JPEG";
            file = fileTools.createFile(fileName);
            if (file != null) {
                photoUri = Uri.fromFile(file);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(openCameraIntent, TAKE_PICTURE_ICON);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Name of the file created for the latest camera or album request; the gallery branches add it
     * to picName.
     */
    private String fileName;

    /**
     * Every branch reads the image bytes and decodes them at inSampleSize 4, a quarter of each
     * side (4000x3000 becomes 1000x750). It then rewrites the result as JPEG into file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PICTURE:
                // On a failure while reading or saving, break leaves all lists unchanged. On
                // success the decoded bitmap goes to the viewer list, a 480x480 framed copy to bmp
                // and the name to picName, matching the fileList add above.
                if (resultCode == RESULT_OK) {
                    if (photoUri != null) {
                        Uri uri = photoUri;
                        ContentResolver cr = this.getContentResolver();
                        Bitmap bm = null;
                        try {
                            byte[] b = AddFragment.readAll(cr, uri);
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 4;
                            if (b.length > 0) {
                                bm = BitmapFactory.decodeByteArray(b, 0, b.length,
                                        options);
                            }
                            AddFragment.saveJpeg(bm, file);
                            fileList.add(file);
                        } catch (Exception e) {
                            Log.e("Exception", e.getMessage(), e);
                            break;
                        }
                        PhotoActivity.bitmap.add(bm);
                        Bitmap bmpWithFrame = BitTools.createFramedPhoto(480, 480,
                                bm, (int) (dp * 1.6f));
                        bmp.add(bmpWithFrame);
                        picName.add(fileName);
                    }
                    initGridView();
                }
                break;
            // An album result is accepted whenever data is present, without checking resultCode.
            // It writes into the file created when the album was opened.
            case GET_PICTURE:
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        ContentResolver cr = this.getContentResolver();
                        Bitmap bm = null;
                        try {
                            byte[] b = AddFragment.readAll(cr, uri);
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 4;
                            if (b.length > 0) {
                                bm = BitmapFactory.decodeByteArray(b, 0,
                                        b.length, options);
                            }
                            AddFragment.saveJpeg(bm, file);
                            fileList.add(file);
                        } catch (Exception e) {
                            Log.e("Exception", e.getMessage(), e);
                            break;
                        }
                        PhotoActivity.bitmap.add(bm);
                        Bitmap bmpWithFrame = BitTools.createFramedPhoto(480,
                                480, bm, (int) (dp * 1.6f));
                        bmp.add(bmpWithFrame);
                        picName.add(fileName);
                    }
                    initGridView();
                }
                break;
            // The framed preview shows at once, the change-icon control reappears, and the file
            // uploads on a new thread while a progress dialog shows.
            case TAKE_PICTURE_ICON:
                if (resultCode == RESULT_OK && photoUri != null) {
                    Uri uri = photoUri;
                    ContentResolver cr = this.getContentResolver();
                    Bitmap bm = null;
                    try {
                        byte[] b = AddFragment.readAll(cr, uri);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 4;
                        if (b.length > 0) {
                            bm = BitmapFactory.decodeByteArray(b, 0, b.length,
                                    options);
                        }
                        AddFragment.saveJpeg(bm, file);

                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage(), e);
                        break;
                    }
                    Bitmap bmpWithFrame = BitTools.createFramedPhoto(480, 480,
                            bm, (int) (dp * 1.6f));
                    icon.setImageBitmap(bmpWithFrame);
                    changeIco.setVisibility(View.VISIBLE);
                    iconDialog = ProTools.startDialog(this, "正在更新图片");
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // Runs off the UI thread. On a non-null result the icon URL points
                                // at the uploaded file and the progress dialog closes. On an
                                // exception the dialog closes too.
                                uuid = FileClient.upload(file, file.getName());
                                if (uuid != null) {
                                    iconUrl = ActionService.DownloadUrl + uuid;
                                    iconDialog.dismiss();
                                }
                            } catch (HttpException e) {
                                e.printStackTrace();
                                iconDialog.dismiss();
                            } catch (IOException e) {
                                e.printStackTrace();
                                iconDialog.dismiss();
                            }
                        }
                    }).start();
                }
                break;
            // Icon from the album; the same steps as the camera icon branch.
            case GET_PICTURE_ICON:
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        ContentResolver cr = this.getContentResolver();
                        Bitmap bm = null;
                        try {
                            byte[] b = AddFragment.readAll(cr, uri);
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 4;
                            if (b.length > 0) {
                                bm = BitmapFactory.decodeByteArray(b, 0,
                                        b.length, options);
                            }
                            AddFragment.saveJpeg(bm, file);

                        } catch (Exception e) {
                            Log.e("Exception", e.getMessage(), e);
                            break;
                        }
                        Bitmap bmpWithFrame = BitTools.createFramedPhoto(480,
                                480, bm, (int) (dp * 1.6f));
                        icon.setImageBitmap(bmpWithFrame);
                        changeIco.setVisibility(View.VISIBLE);
                        iconDialog = ProTools.startDialog(this, "正在更新图片");
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    uuid = FileClient.upload(file, file.getName());
                                    if (uuid != null) {
                                        iconUrl = ActionService.DownloadUrl
                                                + uuid;
                                        iconDialog.dismiss();
                                    }
                                } catch (HttpException e) {
                                    e.printStackTrace();
                                    iconDialog.dismiss();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    iconDialog.dismiss();
                                }
                            }
                        }).start();
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View arg0) {
        // City and district taps depend on municipality. The city slot opens only for province
        // numbers above 4. The district slot lists cities for lower numbers and districts
        // otherwise. Before any province reply municipality is 0, so the district slot lists
        // cities.
        switch (arg0.getId()) {
            case R.id.service_back:
                finish();
                break;
            case R.id.save:
                save();
                break;
            case R.id.res_class:
                showWindow(res_btype);
                break;
            case R.id.province:
                showProvinceWindow(province);
                break;
            case R.id.city:
                if(municipality>4){
                    showCityWindow(city);
                }
                break;
            case R.id.downtown:
                if(municipality<5){
                    showCityWindow(downtown);
                }else {
                    showAreaWindow(downtown);
                }
                break;
            case R.id.area:
                showSliceWindow(area);
                break;
            // Requests GPS-assisted, high-accuracy fixes in Baidu's bd09ll latitude and longitude.
            // The listener keeps the raw values and shows each coordinate floored to three
            // decimals. Example: 116.40739 shows as 116.407, and -33.8689 as -33.869, because
            // floor rounds down.
            case R.id.adjust:
                mLocationClient=new LocationClient(this);
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                option.setCoorType("bd09ll");
                mLocationClient.setLocOption(option);
                mLocationClient.registerLocationListener(new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        if (location != null) {
                            jdlongtude =  String.valueOf(location.getLongitude());
                            wdlatitude =  String.valueOf(location.getLatitude());
                            BigDecimal bb = new BigDecimal(jdlongtude);
                            bb.setScale(3,4);
                            double longitude = location.getLongitude();
                            double latitude = location.getLatitude();
                            latitude = Math.floor(latitude*1000)/1000;
                            longitude = Math.floor(longitude*1000)/1000;
                            RestaurantActivity.this.longitude.setText(longitude
                                    + "");
                            RestaurantActivity.this.latitude.setText(latitude
                                    + "");
                        }
                    }
                });
                mLocationClient.start();
                break;
            case R.id.tv_discounttype:
                showWindow(tv_discounttype,discountTypeLists,DISCOUNTTYPE);
                break;
            case R.id.txt_account_style:
                showWindow(txt_account_style,accountStyleLists,ACCOUNTSTYLE);
                break;
            // Shows the icon enlarged, loading it from iconUrl.
            case R.id.icon:
                showPicture(iconUrl);
                break;
            // Camera-or-album chooser for the icon; its buttons route to the icon request codes.
            case R.id.change_icon_btn:
                dg = new Dialog(this, R.style.MyDialog);
                dg.setContentView(R.layout.dialog_take_picture);
                Button bt_camera = (Button) dg
                        .findViewById(R.id.button_take_picture_by_camera);
                Button bt_album = (Button) dg
                        .findViewById(R.id.button_take_picture_by_album);
                bt_camera.setOnClickListener(new DialogButton1Listener2());
                bt_album.setOnClickListener(new DialogButton2Listener2());
                dg.show();
                break;
            // The commit view saves the same way as the save button.
            case R.id.txt_commit:
                save();
                break;
        }
    }

    /**
     * Collects the form, validates it, finalizes the discount detail and asks for confirmation
     * before anything is sent.
     */
    private void save() {
        getValue();
        System.out.println("===="+cDiscount_type);
        if (cRes_name.equals("")) {
            Toast.makeText(this, "餐厅名不能为空", Toast.LENGTH_SHORT).show();
        } else if (cRes_address.equals("")) {
            Toast.makeText(this, "地址不能为空", Toast.LENGTH_SHORT).show();
        } else if (cRes_tele.equals("")) {
            Toast.makeText(this, "电话不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // Phone length rules: without a dash the trimmed number must be 11 or 12 characters
            // long; with a dash the trimmed text, dash included, must be 11 or 12 long. Example:
            // "13812345678" and "010-12345678" pass, and "12345" is refused.
            if(!cRes_tele.trim().contains("-")){
                if((cRes_tele.trim().replace("-", "").length()>=11)&&cRes_tele.trim().replace("-", "").length()<=12){

                }else{
                    Toast.makeText(this, "电话号码位数不对", Toast.LENGTH_SHORT).show();
                    return;
                }
            }else{
                if((cRes_tele.trim().length()==11)||cRes_tele.trim().length()==12){

                }else{
                    Toast.makeText(this, "电话位数不对", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            LogUtil.printContent(this, discountdetail.getText().toString());
            LogUtil.printContent(this, full.getText().toString());
            LogUtil.printContent(this, reduce.getText().toString());
            // The detail is rebuilt by type, replacing what getValue derived from the filled
            // fields. Type 0 sends empty, 1 the ratio, 2 "full,reduce" and 3 "ratio;full,reduce".
            // Example: type 3 with 90, 100 and 20 gives "90;100,20", the shape setValue parses.
            if(cDiscount_type.equals("0")){
                cDiscount_detail="";
            }else if(cDiscount_type.equals("1")){
                // The ratio prompt text that setValue may place in the field counts as no entry.
                if(discountdetail.getText().toString().equals("请输入折扣比例(不打折100,9折90)")){
                    Toast.makeText(this, "请输入折扣比例", Toast.LENGTH_SHORT).show();
                    return;
                }
                cDiscount_detail=discountdetail.getText().toString().trim();

            }else if(cDiscount_type.equals("2")){
                if(full.getText().toString().equals("请输入金额")||full.getText().toString().equals("")){
                    Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(reduce.getText().toString().equals("请输入金额")||reduce.getText().toString().equals("")){
                    Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                cDiscount_detail=full.getText().toString().trim()+","+reduce.getText().toString().trim();

            }else if(cDiscount_type.equals("3")){
                if(discountdetail.getText().toString().equals("请输入折扣比例(不打折100,9折90)")){
                    Toast.makeText(this, "请输入折扣比例", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(full.getText().toString().equals("请输入金额")||full.getText().toString().equals("")){
                    Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(reduce.getText().toString().equals("请输入金额")||reduce.getText().toString().equals("")){
                    Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                cDiscount_detail=discountdetail.getText().toString().trim()+";"+full.getText().toString().trim()+","+reduce.getText().toString().trim();
            }
            // Nothing is sent until the user confirms; cancelling leaves the form as it is.
            new AlertDialog.Builder(this)
                    .setTitle("确定保存吗")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {

                                    // The dialog cannot be cancelled, so it stays until the update
                                    // reply dismisses it.
                                    dialogs = ProgressDialog.show(
                                            RestaurantActivity.this, null,
                                            "正在更新...", true, false);

                                    LogUtil.printContent(RestaurantActivity.this, "size:"+fileList.size());
                                    LogUtil.printContent(RestaurantActivity.this, cDiscount_type);
                                    LogUtil.printContent(RestaurantActivity.this, cDiscount_detail);
                                        // With no new local pictures the update goes out directly.
                                        // Otherwise the files upload first, and the handler sends
                                        // the update when UPLOAD_PICTURE_FINISH brings their
                                        // server names.
                                        if (fileList.size() == 0) {
                                            UpdateRestaurantThread thread = new UpdateRestaurantThread(
                                                    handler, ASK_FOR_CHANGE_RESTAURANT,
                                                    resId, cRes_name, cRes_address,
                                                    resDistrict, cRes_tele, cRes_btype, cAvg_price,
                                                    cDiscount_type, cDiscount_detail,
                                                    cCredit, cDiscount_drpt, cAccept_vip, cLatitude,
                                                    cLongitude, cIcon, cPicture,
                                                    cOpentype, cTakeouttype,
                                                    cAccountype,cAccountReceive);
                                            thread.start();
                                        } else {
                                            if (picName.contains("null")){
                                                picName.get(0).replace("null","");
                                            }
                                            UploadPicture thread = new UploadPicture(handler,
                                                    ASK_FOR_UPLOAD_PICTURE, fileList, picName);
                                            thread.start();
                                        }
                                }}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                }
            }).create().show();
        }
    }

    /**
     * Runs on a worker thread. It parses Response.can_district_list from the server's JSON and
     * appends one DistrictBean per item to orderlist. A null reply adds nothing, and an exception
     * stops parsing but keeps the entries already read.
     */
    protected void doGetDistrict(String id) {
        ActionService service = ActionService.getService();
        try {
            String ret = service.getDistrict(id);
            if (ret != null) {
                JSONObject jsonobject = new JSONObject(ret);
                JSONObject jsonData = jsonobject.getJSONObject("Response");
                JSONArray can_dishesorder_list = jsonData.getJSONArray("can_district_list");
                for (int i = 0; i < can_dishesorder_list.length(); i++) {
                    DistrictBean order =new DistrictBean();
                    JSONObject jsonItem = can_dishesorder_list.getJSONObject(i);
                    order.setId(jsonItem.getString("id"));
                    order.setCountry(jsonItem.getString("country"));
                    order.setProvince(jsonItem.getString("province"));
                    order.setCity(jsonItem.getString("city"));
                    order.setIddistrict(jsonItem.getString("district"));
                    order.setTownship(jsonItem.getString("township"));
                    order.setLongitude(jsonItem.getString("longitude"));
                    order.setLatitude(jsonItem.getString("latitude"));
                    orderlist.add(order);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    /**
     * Reads the form back into the c* fields. Name, address, label and offer text go through
     * changeText; phone, price, coordinates and account are taken as typed.
     */
    private void getValue() {
        cRes_name=changeText(res_name.getText().toString());

        cRes_address = changeText(res_address.getText().toString());

        String btype = res_btype.getText().toString();

        cRes_tele = res_phone.getText().toString();

        cRes_stype = changeText(res_stype.getText().toString());

        cAvg_price = res_avr.getText().toString();

        cDiscount_drpt = changeText(favorableInfo.getText().toString());

        cIcon = uuid;

        cLongitude = longitude.getText().toString();
        cLatitude = latitude.getText().toString();
        cAccountReceive=res_account.getText().toString();
        // the introduction travels to the server appended to the account field
        String rest_drpt="&res_drpt="+URLEncoder.encode(res_introduction.getText().toString().trim());
        cAccountReceive+=rest_drpt;

        // Each radio group becomes a "1" or "0" flag, with the first radio meaning "1".
        if (deliveryRadio0.isChecked()) {
            cTakeouttype = "1";
        } else
            cTakeouttype = "0";
        if (openRadio0.isChecked()) {
            cOpentype = "1";
        } else
            cOpentype = "0";

        // The account type is the 1-based position of the checked radio; with none checked the
        // previous value stays.
        if(accountStyleRadio0.isChecked()){
            cAccountype="1";
        }else if(accountStyleRadio1.isChecked()){
            cAccountype="2";
        }else if(accountStyleRadio2.isChecked()){
            cAccountype="3";
        }
        if(swipingRadio0.isChecked()){
            cCredit="1";
        }
        else
            cCredit="0";
        // A first detail from whichever fields hold text: the ratio alone, the pair alone, or all
        // three as "ratio;full,reduce"; any other mix gives empty. save replaces it for types 0 to
        // 3.
        String s1 = discountdetail.getText().toString();
        String s2 = full.getText().toString();
        String s3 = reduce.getText().toString();
        if(!s1.equals("")&&(s2.equals(""))&&(s3.equals(""))){
            cDiscount_detail = discountdetail.getText().toString();
        }else if((s1.equals(""))&&!(s2.equals(""))&&!(s3.equals(""))){
            cDiscount_detail = full.getText().toString() + ","
                    + reduce.getText().toString();
        }else if(!s1.equals("")&&!s2.equals("")&&!s3.equals("")){
            cDiscount_detail = discountdetail.getText().toString()+";"
                    + full.getText().toString() + ","
                    + reduce.getText().toString();
        }else {
            cDiscount_detail = "";
        }
        // The discount type is the checked radio's position, "0" to "3"; with none checked the
        // previous value stays.
        if(discRadio0.isChecked()){
            cDiscount_type="0";
        }else if (discRadio1.isChecked()) {
            cDiscount_type = "1";
        } else if (discRadio2.isChecked()) {
            cDiscount_type = "2";
        } else if (discRadio3.isChecked()) {
            cDiscount_type = "3";
        }
        if(evipRadio0.isChecked()){
            cAccept_vip="1";
        }
        else
            cAccept_vip="0";
        // Each of the ten category labels maps to a code from "0" to "9". An unmatched label keeps
        // the previous code, which is null before the first save.
        if (btype.equals("中餐")) {
            cRes_btype = "0";
        }
        if (btype.equals("西餐")) {
            cRes_btype = "1";
        }
        if (btype.equals("日式料理")) {
            cRes_btype = "2";
        }
        if (btype.equals("韩国料理")) {
            cRes_btype = "3";
        }
        if (btype.equals("火锅")) {
            cRes_btype = "4";
        }
        if (btype.equals("小吃快餐")) {
            cRes_btype = "5";
        }
        if (btype.equals("咖啡餐饮")) {
            cRes_btype = "6";
        }
        if (btype.equals("甜点")) {
            cRes_btype = "7";
        }
        if (btype.equals("自助餐")) {
            cRes_btype = "8";
        }
        if (btype.equals("辅菜")) {
            cRes_btype = "9";
        }
    }
    /**
     * Uses the single-argument URLEncoder.encode, which applies the platform default charset and
     * turns spaces into "+".
     */
    private String changeText(String s){
        s = URLEncoder.encode(s);
        return s;
    }


    /**
     * Shared dropdown for the discount-type and account-style lists, built anew on each call at
     * the parent's width plus 20 px. Row i writes its label into parent and checks radio i of the
     * matching group. For discount types it also switches the ratio and amount inputs the same way
     * setValue does.
     */
    private void showWindow(View parent,List<String> dataList,int type) {
        popupWindow = null;
        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.usb_list_pop, null);
            popListView = (ListView) view.findViewById(R.id.usb_list);
            TypeListAdapter adapter=new TypeListAdapter(this,(ArrayList<String>) dataList);
            popListView.setAdapter(adapter);
            popupWindow = new PopupWindow(view,parent.getWidth()+20,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The background drawable lets the outside-touch setting dismiss the window.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.showAsDropDown(parent, 0, 0);

        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String s=dataList.get(i);
                if(type==DISCOUNTTYPE){
                    ((TextView) parent).setText(s);
                    switch (i){
                        case 0:discRadio0.setChecked(true);full_layout.setVisibility(View.GONE);discountdetail_layout.setVisibility(View.GONE);break;
                        case 1:discRadio1.setChecked(true);full_layout.setVisibility(View.GONE);discountdetail_layout.setVisibility(View.VISIBLE);break;
                        case 2:discRadio2.setChecked(true);full_layout.setVisibility(View.VISIBLE);discountdetail_layout.setVisibility(View.GONE);break;
                        case 3:discRadio3.setChecked(true);full_layout.setVisibility(View.VISIBLE);discountdetail_layout.setVisibility(View.VISIBLE);break;
                    }
                }
                if(type==ACCOUNTSTYLE){
                    ((TextView) parent).setText(s);
                    switch (i){
                        case 0:accountStyleRadio0.setChecked(true);break;
                        case 1:accountStyleRadio1.setChecked(true);break;
                        case 2:accountStyleRadio2.setChecked(true);break;
                    }
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

    }
    /**
     * Province dropdown over provinceList. Row i sets the province label and requests its cities
     * as province number i + 1, so the first row sends "1"; the reply arrives as FINISHGET.
     */
    private void showProvinceWindow(View parent) {
        popupWindow = null;
        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.usb_list_pop, null);
            popListView = (ListView) view.findViewById(R.id.usb_list);
            TypeListAdapter adapter=new TypeListAdapter(this,provinceList);
            popListView.setAdapter(adapter);
            popupWindow = new PopupWindow(view,parent.getWidth(),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.showAsDropDown(parent, 0, 0);
        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String s=provinceList.get(i);
                province.setText(s);
                GetCityByProvinceThread thread = new GetCityByProvinceThread(handler,
                        GETPROVINCE, (i+1)+"");
                thread.start();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

    }
    /**
     * City dropdown. parent is the city slot for province numbers above 4 and the district slot
     * otherwise (see onClick). For municipalities the pick fetches slices directly; for other
     * provinces it fetches the chosen city's districts.
     */
    private void showCityWindow(TextView parent) {
        popupWindow = null;
        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.usb_list_pop, null);
            popListView = (ListView) view.findViewById(R.id.usb_list);
            TypeListAdapter adapter=new TypeListAdapter(this,cityListString);
            popListView.setAdapter(adapter);
            popupWindow = new PopupWindow(view,parent.getWidth(),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.showAsDropDown(parent, 0, 0);
        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String s=cityListString.get(i);
                parent.setText(s);
                if(municipality < 5){
                    GetSliceThread thread = new GetSliceThread(handler,
                            GETSLICE, URLEncoder.encode(city.getText().toString()),
                            URLEncoder.encode(downtown.getText().toString()));
                    thread.start();
                }else {
                    GetAreaThread thread = new GetAreaThread(handler,
                            GETAREA, URLEncoder.encode(province.getText().toString()),
                            URLEncoder.encode(city.getText().toString()));
                    thread.start();
                }

                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

    }
    /**
     * District dropdown for provinces numbered above 4; a pick fetches the slice list for the
     * shown city and district.
     */
    private void showAreaWindow(TextView parent) {
        popupWindow = null;
        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.usb_list_pop, null);
            popListView = (ListView) view.findViewById(R.id.usb_list);
            TypeListAdapter adapter=new TypeListAdapter(this,areaListString);
            popListView.setAdapter(adapter);
            popupWindow = new PopupWindow(view,parent.getWidth(),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.showAsDropDown(parent, 0, 0);
        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String s=areaListString.get(i);
                parent.setText(s);
                GetSliceThread thread = new GetSliceThread(handler,
                        GETSLICE, URLEncoder.encode(city.getText().toString()),
                        URLEncoder.encode(downtown.getText().toString()));
                thread.start();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

    }
    /**
     * Slice dropdown; a pick changes only the area label and resDistrict and starts no request.
     */
    private void showSliceWindow(TextView parent) {
        popupWindow = null;
        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.usb_list_pop, null);
            popListView = (ListView) view.findViewById(R.id.usb_list);
            TypeListAdapter adapter=new TypeListAdapter(this,sliceListString);
            popListView.setAdapter(adapter);
            popupWindow = new PopupWindow(view,parent.getWidth(),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.showAsDropDown(parent, 0, 0);
        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String s=sliceListString.get(i);
                // The district id follows the tapped slice through the index it shares with
                // sliceListString.
                resDistrict=sliceListId.get(i);
                parent.setText(s);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

    }

    /**
     * Business-type dropdown at a fixed 166 px width, shown 50 px left of the label; getValue
     * later turns the picked label into a code.
     */
    private void showWindow(View parent) {
        popupWindow = null;
        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.usb_list_pop, null);
            popListView = (ListView) view.findViewById(R.id.usb_list);
            TypeListAdapter adapter=new TypeListAdapter(this,typeList);
            popListView.setAdapter(adapter);
            LogUtil.printContent(this, "width:"+parent.getWidth());
            popupWindow = new PopupWindow(view,166,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LogUtil.printContent(this, "width:"+popupWindow.getWidth());
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.showAsDropDown(parent, -50, 0);
        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String s=typeList.get(i);
                res_btype.setText(s);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

            }
        });

    }
    /**
     * Gallery camera button: launches photo, then closes the chooser.
     */
    class DialogButton1Listener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            photo();
            dg.dismiss();
        }
    }
    /**
     * Icon camera button: launches photo2, then closes the chooser.
     */
    class DialogButton1Listener2 implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            photo2();
            dg.dismiss();
        }
    }
    /**
     * Gallery album button. The target file is created before the picker opens, because
     * onActivityResult writes the chosen picture into file.
     */
    class DialogButton2Listener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            FileTools fileTools = FileTools.getInstance(RestaurantActivity.this);
            fileName = System.currentTimeMillis() + ".JPEG";
            file = fileTools.createFile(fileName);
            Intent i = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, GET_PICTURE);
            dg.dismiss();
        }

    }
    /**
     * Icon album button; like the gallery album button, but the result goes to GET_PICTURE_ICON.
     */
    class DialogButton2Listener2 implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            FileTools fileTools = FileTools.getInstance(RestaurantActivity.this);
            fileName = System.currentTimeMillis() + ".JPEG";
            file = fileTools.createFile(fileName);
            Intent i = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, GET_PICTURE_ICON);
            dg.dismiss();
        }

    }
    /**
     * With no pictures, position 0 does nothing and any other position opens the camera-or-album
     * chooser. With pictures, the position just past the last one opens the chooser, and any other
     * position opens PhotoActivity at that index.
     */
    class GridViewListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            LogUtil.printContent(RestaurantActivity.this, "bmp:" + bmp);
            if (bmp != null
                    && !(position == 0 && bmp.size() == 0)) {
                if (position == bmp.size() || bmp.size() == 0) {
                    dg = new Dialog(RestaurantActivity.this, R.style.MyDialog);
                    dg.setContentView(R.layout.dialog_take_picture);
                    Button bt_camera = (Button) dg
                            .findViewById(R.id.button_take_picture_by_camera);
                    Button bt_album = (Button) dg
                            .findViewById(R.id.button_take_picture_by_album);
                    bt_camera.setOnClickListener(new DialogButton1Listener());
                    bt_album.setOnClickListener(new DialogButton2Listener());
                    dg.show();
                } else {
                    Intent intent = new Intent(RestaurantActivity.this,
                            PhotoActivity.class);
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        }

    }
    /**
     * Writes to the same "res_info" preferences that onCreate reads, so the next visit shows the
     * saved values. Text fields are stored as typed, not in the URL-encoded forms sent.
     */
    private void setinfo() {
        // Keys that are not written here, such as res_name and res_stype, keep their previously
        // stored values.
        SharedPreferences sp = getSharedPreferences("res_info", MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("res_address", res_address.getText().toString());
        edit.putString("res_district", resDistrict);
        edit.putString("res_tele", cRes_tele);
        edit.putString("res_btype", cRes_btype);
        edit.putString("avg_price", cAvg_price);
        edit.putString("accept_vip", cAccept_vip);
        edit.putString("discount_type", cDiscount_type);
        edit.putString("discount_detail", cDiscount_detail);
        edit.putString("credit_discount", cCredit);
        edit.putString("discount_drpt", favorableInfo.getText().toString());
        edit.putString("icon", cIcon);
        edit.putString("picture", cPicture);
        edit.putString("longitude", cLongitude);
        edit.putString("latitude", cLatitude);
        edit.putString("open_type", cOpentype);
        edit.putString("takeout_type", cTakeouttype);
        edit.putString("account_type", cAccountype);
        edit.putString("receive_account", res_account.getText().toString());
        edit.commit();
    }
    /**
     * Shows an image in a dialog sized to 80% of the screen width and 70% of its height, for
     * example 864x1344 px on a 1080x1920 screen. The URL rules match the icon loading in setValue:
     * empty, "null" and "undefined" show the placeholder, "http" values load directly, and others
     * get ActionService.DownloadUrl in front.
     */
    private void showPicture(String url){
        dlg = new Dialog(this);
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                dlg.dismiss();
                dlg = null;
            }
        });
        dlg.show();
        dlg.setCanceledOnTouchOutside(true);
        Window window = dlg.getWindow();
        // A fully transparent color, so only the picture layout is visible around the dialog
        // content.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setContentView(R.layout.activity_show_picture);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeigh = dm.heightPixels;
        lp.width = (int) (screenWidth * 0.8);
        lp.height = (int) (screenHeigh * 0.7);
        lp.alpha = 1f;
        window.setAttributes(lp);
        ImageView pictureBig = (ImageView) window.findViewById(R.id.picture);
        if(!url.equals("")&&url!=null&&(!url.equals("null"))&&(!url.equals("undefined"))){
            if(url.contains("http")){
                imageDownloader.download(url,pictureBig);
            }else {
                imageDownloader.download(ActionService.DownloadUrl + url, pictureBig);
            }
        }else{
            pictureBig.setImageResource(R.drawable.jucanbaoload);
        }
    }

}
