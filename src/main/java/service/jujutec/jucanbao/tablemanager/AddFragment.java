/*
 * Collects a new restaurant's details, location, region and cover picture, then submits them as an
 * add request and swaps in a success page when the result flag is "0". Region choice is a cascade:
 * picking a province starts a city lookup, and each result that handler receives fills its list,
 * shows the first entry and starts the next lookup (area, then township), ending with districtId
 * set from the first township or cleared. Picture picks return through onActivityResult, which
 * decodes the image and rewrites it to file. For the cover, it also uploads the file on a worker
 * thread whose returned id becomes uuid. The lookup threads, popups and upload share the list and
 * id fields, and save reads them all back.
 */
package service.jujutec.jucanbao.tablemanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.activity.LoginActivity;
import service.jujutec.jucanbao.activity.PollingService;
import service.jujutec.jucanbao.activity.PollingUtils;
import service.jujutec.jucanbao.activity.UplodService;
import service.jujutec.jucanbao.adapter.TypeListAdapter;
import service.jujutec.jucanbao.bean.Area;
import service.jujutec.jucanbao.bean.City;
import service.jujutec.jucanbao.bean.ResultFlag;
import service.jujutec.jucanbao.bean.Slice;
import service.jujutec.jucanbao.imagecache.ImageDownloader;
import service.jujutec.jucanbao.net.FileClient;
import service.jujutec.jucanbao.net.ToastUtil;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.tablemanager.thread.AddResThread;
import service.jujutec.jucanbao.tablemanager.thread.GetAreaThread;
import service.jujutec.jucanbao.tablemanager.thread.GetCityByProvinceThread;
import service.jujutec.jucanbao.tablemanager.thread.GetSliceThread;
import service.jujutec.jucanbao.util.BitTools;
import service.jujutec.jucanbao.util.FileTools;
import service.jujutec.jucanbao.zxing.view.ProTools;

/**
 * Fields are written on the main thread, except uuid and iconUrl, which the upload worker sets.
 * The region lists are refilled only inside handler, so each popup reads what the last lookup
 * delivered.
 */
public class AddFragment extends Fragment implements OnClickListener {
	private ProgressDialog iconDialog;
	/**
	 * Null until a cover upload returns an id; while null, tapping the cover opens the picker
	 * instead of the preview.
	 */
	private String iconUrl;
	private SharedPreferences settings;
	private Button back;
	private TextView save;
	private ListView popListView;
	private PopupWindow popupWindow;// 下拉或其他形式的窗口
	private ImageView resPic;
	private TextView resProvince;
	private TextView resCity;
	private TextView resArea;
	private TextView resSlice;
	private float dp;// 1像素等于多少dp
	private EditText resName;
	private EditText resAddress;
	private TextView resClass;
	private String userId;
	/**
	 * Index of the chosen entry of res_btype as a string; initView starts it at "0".
	 */
	private String resType;
	private ImageView upPic;
	private EditText resPhone;
	/**
	 * Township id sent with the add request; set from sliceListId by the township result or the
	 * township popup, and null when the lookup returned nothing.
	 */
	private String districtId;
	private LocationClient mLocationClient;
	private TextView adjust;
	private EditText resAvaPrice;
	private EditText resIntro;
	private String wdlatitude;
	private String jdlongtude;
	/**
	 * Coordinates truncated to three decimals by the location listener; they stay 0.0 until a fix
	 * arrives, and save sends whatever they hold.
	 */
	private double longitude2;
	private double latitude2;
	private TextView longitude;
	private TextView latitude;
	/**
	 * Target the camera writes to; onActivityResult reads the camera result from here rather than
	 * from the returned Intent.
	 */
	private Uri photoUri;
	private ArrayList<String> typeList = new ArrayList<String>();
	/**
	 * Destination created before each pick; onActivityResult overwrites it with the decoded JPEG,
	 * and the cover upload sends it.
	 */
	private File file;
	/**
	 * Gallery request codes; they differ from TAKE_PICTURE and TAKE_PICTURE_ICON so
	 * onActivityResult can tell the four flows apart.
	 */
	private final int GET_PICTURE_ICON = 3;
	private final int GET_PICTURE = 1;
	private String fileName;
	/**
	 * Filled by the TAKE_PICTURE and GET_PICTURE results: framed previews, file names and saved
	 * files, appended together for each picture.
	 */
	public List<Bitmap> bmp = new ArrayList<Bitmap>();
	public List<String> picName = new ArrayList<String>();
	public List<File> fileList = new ArrayList<File>();
	private Dialog dlg;
	/**
	 * Id of the uploaded cover; empty until an upload succeeds, and sent as is with the add
	 * request.
	 */
	public String uuid = "";
	private Dialog dg;
	private static final int TAKE_PICTURE = 0;
	private static final int TAKE_PICTURE_ICON = 2;
	/**
	 * Codes handed to the lookup threads (GETPROVINCE, GETAREA, GETSLICE, ADDRES) and the codes
	 * handler acts on (FINISHGET, FINISHGETAREA, FINISHGETSLICE, ADDFINISH).
	 */
	public static final int GETPROVINCE = 1000;
	public static final int FINISHGET = 1001;
	public static final int GETAREA = 1002;
	public static final int FINISHGETAREA = 1003;
	public static final int GETSLICE = 1004;
	public static final int FINISHGETSLICE = 1005;
	public static final int ADDRES = 1006;
	public static final int ADDFINISH = 1007;
	/**
	 * arg1 of the last city result; values below 5 mark the first four provinces, where the
	 * province itself fills the city field and the city list fills the area field.
	 */
	private int municipality;
	private ImageDownloader imageDownloader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.add_res_fragment, container, false);

	}

	@Override
	public void onDestroy() {
		// Stops the location client so no further fixes reach the views of a destroyed fragment.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Preferences named user in private mode (0); the same store receives rest_id after a
		// successful add.
		settings = getActivity().getSharedPreferences("user", 0);
		// Empty string when no user id was stored; it is still sent with the add request.
		userId = settings.getString("userid", "");
		initView(view);
		String[] default_spec = getResources()
				.getStringArray(R.array.res_btype);
		for (int i = 0; i < default_spec.length; i++) {
			typeList.add(default_spec[i]);
		}
		// provinceList is filled from the province array here, so its order defines the 1-based
		// ids sent to the city lookup.
		for (int i = 0; i < province.length; i++) {
			provinceList.add(province[i]);
		}
		imageDownloader = new ImageDownloader(getActivity());
		// Starts the cascade with the first province, 北京, sending id "1" to the city lookup.
		String name = provinceList.get(0);
		resProvince.setText(name);
		GetCityByProvinceThread thread = new GetCityByProvinceThread(handler,
				GETPROVINCE, "1");
		thread.start();
	}

	private void initView(View view) {
		resName = (EditText) view.findViewById(R.id.res_name);
		resAddress = (EditText) view.findViewById(R.id.res_address);
		resPhone = (EditText) view.findViewById(R.id.res_phone);
		resAvaPrice = (EditText) view.findViewById(R.id.res_avaprice);
		resIntro = (EditText) view.findViewById(R.id.res_introduction);
		upPic = (ImageView) view.findViewById(R.id.upload);
		resPic = (ImageView) view.findViewById(R.id.res_pic);
		resClass = (TextView) view.findViewById(R.id.res_class);
		// Label and resType "0" are set together, so an untouched form submits index 0.
		resClass.setText("中餐");
		resType = "0";
		resProvince = (TextView) view.findViewById(R.id.res_province);
		resCity = (TextView) view.findViewById(R.id.res_city);
		resArea = (TextView) view.findViewById(R.id.res_area);
		resSlice = (TextView) view.findViewById(R.id.res_slice);
		longitude = (TextView) view.findViewById(R.id.longitude);
		latitude = (TextView) view.findViewById(R.id.latitude);
		adjust = (TextView) view.findViewById(R.id.adjust);
		save = (TextView) view.findViewById(R.id.new_res);
		back = (Button) view.findViewById(R.id.service_back);
		resClass.setOnClickListener(this);
		resPic.setOnClickListener(this);
		upPic.setOnClickListener(this);
		resProvince.setOnClickListener(this);
		resCity.setOnClickListener(this);
		resArea.setOnClickListener(this);
		resSlice.setOnClickListener(this);
		adjust.setOnClickListener(this);
		save.setOnClickListener(this);
		back.setOnClickListener(this);
		// Requests a location fix as soon as the view is built, without the user tapping adjust.
		onClick(adjust);
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.service_back:
			// Leaving stops both polling services, opens the login screen and finishes this
			// activity.
			PollingUtils.stopPollingService(getActivity(),
					PollingService.class,
					"com.juju.service.PollingService");
			PollingUtils.stopPollingService(getActivity(),
					UplodService.class,
					"com.juju.service.UplodService");
			Intent i = new Intent();
			i.setClass(getActivity(), LoginActivity.class);
			startActivity(i);
			getActivity().finish();
			break;
		case R.id.res_class:
			showWindow(resClass);
			break;
		case R.id.adjust:
			// 定位到当前餐厅位置
			if (mLocationClient != null) {
				mLocationClient.stop();
			}
			mLocationClient = new LocationClient(getActivity());
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setLocationMode(LocationMode.Hight_Accuracy);
			// bd09ll asks the location library for latitude and longitude in its own coordinate
			// system.
			option.setCoorType("bd09ll");
			mLocationClient.setLocOption(option);
			mLocationClient.registerLocationListener(new BDLocationListener() {

				@Override
				public void onReceiveLocation(BDLocation location) {
					if (location != null) {
						jdlongtude = String.valueOf(location.getLongitude());
						wdlatitude = String.valueOf(location.getLatitude());
						BigDecimal b = new BigDecimal(jdlongtude);
						b.setScale(3, BigDecimal.ROUND_HALF_UP);
						longitude2 = location.getLongitude();
						latitude2 = location.getLatitude();
						// floor(x * 1000) / 1000 truncates to three decimals: 116.40739 gives
						// 116407.39, which floors to 116407 and becomes 116.407. A negative value
						// moves down, so -73.9856 becomes -73.986.
						longitude2 = Math.floor(longitude2 * 1000) / 1000;
						latitude2 = Math.floor(latitude2 * 1000) / 1000;
						longitude.setText(longitude2 + "");
						latitude.setText(latitude2 + "");
						// One fix is enough; the client is stopped after the first non-null
						// location.
						mLocationClient.stop();
					}
				}
			});
			mLocationClient.start();
			break;
		case R.id.new_res:
			// Address and name are trimmed before the empty check, but the phone is compared as
			// typed. Each failed check shows a short toast (duration 0) and leaves the switch
			// without sending.
			if (resAddress.getText().toString().trim().equals("")) {
				Toast toast = Toast.makeText(getActivity(), "请输入餐厅地址", 0);
				toast.show();
				break;
			}
			if (resName.getText().toString().trim().equals("")) {
				Toast toast = Toast.makeText(getActivity(), "请输入餐厅名称", 0);
				toast.show();
				break;
			}
			if (resPhone.getText().toString().equals("")) {
				Toast toast = Toast.makeText(getActivity(), "请输入电话联系方式", 0);
				toast.show();
				break;
			}
			Log.i("TAG", resIntro.getText().toString());
			Log.i("TAG", URLEncoder.encode(resIntro.getText().toString()));
			Log.i("TAG", URLEncoder.encode(resIntro.getText().toString()));
			// Text fields pass through URLEncoder first, and the average price goes raw.
			// Coordinates go as strings of the truncated doubles. uuid is "" when no cover was
			// uploaded, and districtId is null when no township was found.
			AddResThread thread = new AddResThread(handler, ADDRES, userId,
					latitude2+"",longitude2+"", resType, resAvaPrice
							.getText().toString(), URLEncoder.encode(resName
							.getText().toString()), URLEncoder
							.encode(resAddress.getText().toString()), uuid,
					districtId, URLEncoder.encode(resPhone.getText().toString()),
					URLEncoder.encode(resIntro
							.getText().toString()));
			thread.start();
			break;
		case R.id.res_province:
			showProvinceWindow(resProvince);
			break;
		case R.id.res_city:
			// For the first four provinces the city field holds the province name itself, so it
			// opens no list.
			if(municipality>4){
				showCityWindow(resCity);
			}
			break;
		case R.id.res_area:
			// For those provinces the area field picks from the city list; otherwise it picks from
			// the area list.
			if(municipality<5){
				showCityWindow(resArea);
				break;
			}
			showAreaWindow(resArea);
			break;
		case R.id.res_slice:
			showSliceWindow(resSlice);
			break;
		case R.id.res_pic:
			// Once the cover is uploaded, tapping it previews the stored image; before that it
			// offers camera or gallery.
			if (iconUrl!=null) {
				showPicture(iconUrl);
			}else {
				dg = new Dialog(getActivity(), R.style.MyDialog);
				dg.setContentView(R.layout.dialog_take_picture);
				Button bt_camera=(Button) dg.findViewById(R.id.button_take_picture_by_camera);
				Button bt_album=(Button) dg.findViewById(R.id.button_take_picture_by_album);
				bt_camera.setOnClickListener(new DialogButton1Listener2());
				bt_album.setOnClickListener(new DialogButton2Listener2());
				dg.show();
			}
			break;
		case R.id.upload:
			// Upload always offers camera or gallery, even when a cover already exists; a new pick
			// replaces uuid.
			dg = new Dialog(getActivity(), R.style.MyDialog);
			dg.setContentView(R.layout.dialog_take_picture);
			Button bt_camera=(Button) dg.findViewById(R.id.button_take_picture_by_camera);
			Button bt_album=(Button) dg.findViewById(R.id.button_take_picture_by_album);
			bt_camera.setOnClickListener(new DialogButton1Listener2());
			bt_album.setOnClickListener(new DialogButton2Listener2());
			dg.show();
			break;
		default:
			break;
		}

	}



	// 省份列表
	private ArrayList<String> provinceList = new ArrayList<String>();
	
	String[] province = { "北京", "天津", "上海", "重庆", "河北", "山西", "内蒙古",
			"辽宁", "吉林", "黑龙江", "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南",
			"湖南", "湖北", "广东", "广西", "海南", "贵州", "云南", "四川", "西藏", "陕西",
			"甘肃", "青海", "宁夏", "新疆", "香港", "澳门", "台湾", "国外" };
	private ArrayList<String> cityListString = new ArrayList<String>();
	private ArrayList<City> cityList = new ArrayList<City>();
	private ArrayList<Area> areaList = new ArrayList<Area>();
	private ArrayList<String> areaListString = new ArrayList<String>();
	private ArrayList<Slice> sliceList = new ArrayList<Slice>();
	private ArrayList<String> sliceListString = new ArrayList<String>();
	private ArrayList<String> sliceListId = new ArrayList<String>();
	private ArrayList<ResultFlag> resultList = new ArrayList<ResultFlag>();
	/**
	 * Handler() binds to the looper of the thread that builds the fragment. Each FINISH case
	 * stores its result, shows the first entry and starts the next lookup, so one province pick
	 * cascades through city, area and township.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FINISHGET:
				cityList.clear();
				cityList.addAll((List<City>) msg.obj);
				// Kept so later taps on the city and area fields know which list to open.
				municipality =msg.arg1;
				cityListString.clear();
				for (int i = 0; i < cityList.size(); i++) {
					cityListString.add(cityList.get(i).getCity_name());
				}
				// An empty city list leaves the fields as they were and starts no further lookup.
				if (cityListString.size() > 0) {
					// Example: arg1 2 puts provinceList.get(1), 天津, into the city field and the
					// first city name into the area field. It then asks for townships directly,
					// skipping the area lookup.
					if (msg.arg1 < 5) {
						resCity.setText(provinceList.get(msg.arg1 - 1));
						String name = cityListString.get(0);
						resArea.setText(name);
						GetSliceThread thread = new GetSliceThread(handler,
								GETSLICE, URLEncoder
										.encode(resCity.getText().toString()),
								URLEncoder
										.encode(resArea.getText().toString()));
						thread.start();
					} else {
						// Other provinces show the first city and look up its areas by province
						// and city name.
						String name = cityListString.get(0);
						resCity.setText(name);
						GetAreaThread thread = new GetAreaThread(handler,
								GETAREA,
								URLEncoder.encode(resProvince.getText()
										.toString()), URLEncoder.encode(resCity
										.getText().toString()));
						thread.start();
					}
				}
				break;
			// 设置区县的名称显示
			case FINISHGETAREA:
				areaList.clear();
				areaListString.clear();
				areaList.addAll((List<Area>) msg.obj);
				// With no areas the field reads "无", and that text is still sent as the area name
				// in the township lookup below.
				if (areaList.size() != 0) {
					
				for (int j = 0; j < areaList.size(); j++) {
					areaListString.add(areaList.get(j).getDistrict());
				}
				String name = areaListString.get(0);
				resArea.setText(name);
				}else {
					resArea.setText("无");
				}
				
				// This lookup runs whether or not areas came back.
				GetSliceThread thread = new GetSliceThread(handler,
						GETSLICE,
						URLEncoder.encode(resCity.getText().toString()),
						URLEncoder.encode(resArea.getText().toString()));
				thread.start();
				break;
			// 设置乡镇的名称显示
			case FINISHGETSLICE:
				sliceList.clear();
				sliceListString.clear();
				sliceList.addAll((List<Slice>) msg.obj);
				// districtId and sliceListId are refilled only when townships are returned. On an
				// empty result districtId is cleared.
				if (sliceList.size() != 0) {
					sliceListId.clear();
					for (int j = 0; j < sliceList.size(); j++) {
						sliceListString.add(sliceList.get(j).getTownship());
						sliceListId.add(sliceList.get(j).getId());
					}
					String names = sliceListString.get(0);
					resSlice.setText(names);
					districtId = sliceListId.get(0);
				}else {
					resSlice.setText("无");
					districtId = null;
				}
				break;
			case ADDFINISH:
				// resultList.get(0) is read without a size check, so the reply must hold at least
				// one entry.
				resultList.clear();
				resultList.addAll((List<ResultFlag>) msg.obj);
				// A result_flag of "0" counts as success; any other value shows the server message
				// and keeps the form.
				if (resultList.get(0).getResult_flag().equals("0")) {
					String resid = resultList.get(0).getId();
					// The new restaurant id is stored under rest_id in the same user preferences
					// that hold userid.
					if (resid != null) {
						settings = getActivity().getSharedPreferences("user",
								0);
						Editor ed = settings.edit();
						ed.putString("rest_id", resid);
						ed.commit();
					}
					FragmentManager fragmentManager = getActivity()
							.getSupportFragmentManager();
					AddResSuccess add = new AddResSuccess();
					FragmentTransaction ft = fragmentManager.beginTransaction();
					// The success page is swapped in; its links finish the activity.
					ft.replace(R.id.fragmet_add, add);
					ft.commit();
				}else {
					ToastUtil.makeShortText(getActivity(), resultList.get(0).getMessage());
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Camera choice: photo2 starts the capture, then the chooser dialog closes.
	 */
	class DialogButton1Listener2 implements OnClickListener {

		@Override
		public void onClick(View v) {
			photo2();
			dg.dismiss();
		}
	}

	/**
	 * Gallery choice: the destination file is created before the picker opens, because
	 * onActivityResult writes the picked image into it.
	 */
	class DialogButton2Listener2 implements OnClickListener {

		@Override
		public void onClick(View v) {
			FileTools fileTools = FileTools.getInstance(getActivity());
			// A timestamp name keeps successive picks from overwriting one another's file.
			fileName = System.currentTimeMillis() + ".JPEG";
			file = fileTools.createFile(fileName);
			Intent i = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI); // 调用android自带的图库
			startActivityForResult(i, GET_PICTURE_ICON);
			dg.dismiss();
		}
	}

	/**
	 * Each call builds a fresh popup over provinceList, as wide as the anchor, and replaces the
	 * shared popupWindow and popListView.
	 */
	private void showProvinceWindow(View parent) {
		popupWindow = null;
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.usb_list_pop, null);
			popListView = (ListView) view.findViewById(R.id.usb_list);
			TypeListAdapter adapter = new TypeListAdapter(getActivity(),
					provinceList);
			popListView.setAdapter(adapter);
			popupWindow = new PopupWindow(view, parent.getWidth(),
					LayoutParams.WRAP_CONTENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// An empty background drawable is what lets outside touches dismiss the popup on older
		// platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(parent, 0, 0);
		popListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String name = provinceList.get(position);
				resProvince.setText(name);
				// The 1-based position is the province id: tapping 上海 at position 2 sends "3".
				GetCityByProvinceThread thread = new GetCityByProvinceThread(
						handler, GETPROVINCE, (position + 1) + "");
				thread.start();
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * Lists cityListString under either resCity or resArea; the tapped name goes into whichever
	 * field was passed.
	 */
	private void showCityWindow(TextView parent) {
		popupWindow = null;
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.usb_list_pop, null);
			popListView = (ListView) view.findViewById(R.id.usb_list);
			TypeListAdapter adapter = new TypeListAdapter(getActivity(),
					cityListString);
			popListView.setAdapter(adapter);
			popupWindow = new PopupWindow(view, parent.getWidth(),
					LayoutParams.WRAP_CONTENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(parent, 0, 0);
		popListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				String name = cityListString.get(position);
				parent.setText(name);
				// For the first four provinces the tap just filled resArea, so townships are
				// looked up with the province in resCity; otherwise the new city needs its areas
				// first.
				if (municipality<5) {
					GetSliceThread thread = new GetSliceThread(handler,
							GETSLICE,
							URLEncoder.encode(resCity.getText().toString()),
							URLEncoder.encode(resArea.getText().toString()));
					thread.start();
				}else {
					GetAreaThread thread = new GetAreaThread(handler, GETAREA,
							URLEncoder
									.encode(resProvince.getText().toString()),
							URLEncoder.encode(resCity.getText().toString()));
					thread.start();
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * Area list for ordinary provinces; a pick looks up townships for the current city and the
	 * chosen area.
	 */
	private void showAreaWindow(TextView parent) {
		popupWindow = null;
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.usb_list_pop, null);
			popListView = (ListView) view.findViewById(R.id.usb_list);
			TypeListAdapter adapter = new TypeListAdapter(getActivity(),
					areaListString);
			popListView.setAdapter(adapter);
			popupWindow = new PopupWindow(view, parent.getWidth(),
					LayoutParams.WRAP_CONTENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(parent, 0, 0);
		popListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				String name = areaListString.get(position);
				parent.setText(name);
				GetSliceThread thread = new GetSliceThread(handler, GETSLICE,
						URLEncoder.encode(resCity.getText().toString()),
						URLEncoder.encode(resArea.getText().toString()));
				thread.start();
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * Township list; names and ids are parallel lists filled in the same loop, so one position
	 * indexes both and districtId follows the chosen name.
	 */
	private void showSliceWindow(TextView parent) {
		popupWindow = null;
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.usb_list_pop, null);
			popListView = (ListView) view.findViewById(R.id.usb_list);
			TypeListAdapter adapter = new TypeListAdapter(getActivity(),
					sliceListString);
			popListView.setAdapter(adapter);
			popupWindow = new PopupWindow(view, parent.getWidth(),
					LayoutParams.WRAP_CONTENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(parent, 0, 0);
		popListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				String name = sliceListString.get(position);
				districtId = sliceListId.get(position);
				parent.setText(name);
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * 选择餐厅类别
	 * 
	 * @param parent
	 */
	private void showWindow(View parent) {
		// Category popup over typeList; the chosen position becomes resType.
		popupWindow = null;
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.usb_list_pop, null);
			popListView = (ListView) view.findViewById(R.id.usb_list);
			TypeListAdapter adapter = new TypeListAdapter(getActivity(),
					typeList);
			popListView.setAdapter(adapter);
			popupWindow = new PopupWindow(view, parent.getWidth(),
					LayoutParams.WRAP_CONTENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(parent, 0, 0);
		popListView.setOnItemClickListener(new OnItemClickListener() {

			@SuppressLint("InflateParams")
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				String name = typeList.get(position);
				resType = position + "";
				resClass.setText(name);
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}
	
	/**
	 * 显示图片
	 * @param url 图片地址
	 */
	private void showPicture(final String url){
		// Preview dialog for the uploaded cover at 80% of screen width and 70% of height, for
		// example 864 by 1344 on a 1080 by 1920 screen.
		dlg = new Dialog(getActivity());
		dlg.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				dlg.dismiss();
				dlg = null;
			}
		});
		dlg.show();
		dlg.setCanceledOnTouchOutside(true); //点击窗口外关闭
		Window window = dlg.getWindow();
		// ColorDrawable(0) is fully transparent, so only the picture layout shows.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setContentView(R.layout.activity_show_picture); // 为对话框设置内容布局
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeigh = dm.heightPixels;
		lp.width = (int) (screenWidth * 0.8);
		lp.height = (int) (screenHeigh * 0.7);
		lp.alpha = 1f; // 设置透明度
		window.setAttributes(lp);
		ImageView pictureBig = (ImageView) window.findViewById(R.id.picture);
		// Empty, "null" and "undefined" fall back to the placeholder. A value containing http is
		// downloaded as is, and anything else is appended to DownloadUrl.
		if (!(url.equals("")) && url != null && !url.equals("null")
				&& !url.equals("undefined")) {
			if (url.contains("http")) {
				imageDownloader.download(url, pictureBig);
			} else {
				imageDownloader.download(ActionService.DownloadUrl
						+ url, pictureBig);
			}
		} else {
			pictureBig.setImageResource(R.drawable.jucanbaoload);
		}
	}
	/** Reads the whole picture at uri and closes its stream. */
	static byte[] readAll(ContentResolver cr, Uri uri) throws IOException {
		// Every picture result reads its bytes through here before decoding.
		InputStream in = cr.openInputStream(uri);
		try {
			return readAll(in);
		} finally {
			// The stream is closed in finally, so a failed read does not leave it open.
			in.close();
		}
	}

	/** Writes the bitmap over file as a JPEG of quality 100; the file is closed even when that fails. */
	static void saveJpeg(Bitmap bm, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Quality 100 keeps the most detail at the largest size; the file that gets uploaded
			// is this re-encoded, downsampled image.
			bm.compress(CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * Copies the stream in 8192-byte chunks until read returns -1, so short reads are fine: 20000
	 * bytes may arrive as 8192, 8192 and 3616. An empty stream yields a zero-length array.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		int n;
		while ((n = in.read(chunk)) != -1) {
			buf.write(chunk, 0, n);
		}
		return buf.toByteArray();
	}

	private void iconUploadFailed() {
		// Posting to handler moves the dismiss and toast from the upload worker onto the handler's
		// thread; the activity check covers a fragment detached before the post runs.
		handler.post(new Runnable() {
			@Override
			public void run() {
				iconDialog.dismiss();
				if (getActivity() != null) {
					ToastUtil.makeShortText(getActivity(), "图片上传失败");
				}
			}
		});
	}

	// 拍照
	public void photo2() {
		// With EXTRA_OUTPUT the camera writes to photoUri, and if the file cannot be created
		// nothing starts. Any exception is only printed, so the user sees nothing when the capture
		// fails to start.
		try {
			// 使用intent调用系统提供的相机功能
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);

			FileTools fileTools = FileTools.getInstance(getActivity());
			fileName = (System.currentTimeMillis() + ".JPEG");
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap bm = null;
		Uri uri = null;
		// Camera cases check resultCode; gallery cases only check that data is non-null.
		switch (requestCode){
		case TAKE_PICTURE:
			if (resultCode == Activity.RESULT_OK) {
				uri = photoUri;
				if (uri != null) {
					ContentResolver cr = getActivity()
							.getContentResolver();
					try {
						byte[] b = readAll(cr, uri);
						Options options = new Options();
						// inSampleSize 4 decodes at a quarter of each side: a 4000 by 3000 photo
						// becomes 1000 by 750, a sixteenth of the pixels.
						options.inSampleSize = 4;
						// A zero-length read leaves bm null, so saveJpeg throws and the catch
						// below reports the read error.
						if (b.length > 0) {
							bm = BitmapFactory.decodeByteArray(b,
									0, b.length, options);
						}
						saveJpeg(bm, file);
						fileList.add(file);
					} catch (Exception e) {
						Log.e("Exception", e.getMessage(), e);
						ToastUtil.makeShortText(getActivity(), "图片读取失败");
						// break inside the catch leaves the switch, so nothing is added or shown
						// for a failed picture.
						break;
					}
					// The unframed decoded bitmap goes to PhotoActivity.bitmap; the framed copy
					// goes to bmp, with its file name at the same index in picName.
					PhotoActivity.bitmap.add(bm);
					// 将图片进行处理
					bm = BitTools.createFramedPhoto(480, 480, bm,
							(int) (dp * 1.6f));
					bmp.add(bm);
					picName.add(fileName);
				}
			}
			break;
		case GET_PICTURE:
			if (data != null) {
				uri = data.getData();
				if (uri != null) {
					ContentResolver cr = getActivity()
							.getContentResolver();
					try {
						byte[] b = readAll(cr, uri);
						Options options = new Options();
						options.inSampleSize = 4;
						if (b.length > 0) {
							bm = BitmapFactory.decodeByteArray(b,
									0, b.length, options);
						}
						saveJpeg(bm, file);
						fileList.add(file);
					} catch (Exception e) {
						Log.e("Exception", e.getMessage(), e);
						ToastUtil.makeShortText(getActivity(), "图片读取失败");
						break;
					}
					PhotoActivity.bitmap.add(bm);

					bm = BitTools.createFramedPhoto(480, 480, bm,
							(int) (dp * 1.6f));
					bmp.add(bm);
					picName.add(fileName);
				}
			}
			break;
		case TAKE_PICTURE_ICON:
			if (resultCode == Activity.RESULT_OK) {
				uri = photoUri;
				if (uri != null) {
					ContentResolver cr = getActivity()
							.getContentResolver();
					try {
						byte[] b = readAll(cr, uri);
						Options options = new Options();
						options.inSampleSize = 4;
						if (b.length > 0) {
							bm = BitmapFactory.decodeByteArray(b,
									0, b.length, options);
						}
						// Cover flows save the file but do not add it to fileList.
						saveJpeg(bm, file);
					} catch (Exception e) {
						Log.e("Exception", e.getMessage(), e);
						ToastUtil.makeShortText(getActivity(), "图片读取失败");
						break;
					}
					// 将图片进行处理
					bm = BitTools.createFramedPhoto(480, 480, bm,
							(int) (dp * 1.6f));
					// The framed bitmap is shown at once; the upload below runs on its own thread
					// behind a progress dialog.
					resPic.setImageBitmap(bm);
					// 将图片上传至服务器
					iconDialog=ProTools.startDialog(getActivity(), "正在更新图片");
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// The returned id is what the add request later sends as uuid, and
								// the preview URL is built from it.
								uuid = FileClient.upload(file, file.getName());
								// A null id counts as failure like the exceptions, and every
								// failure path goes through iconUploadFailed.
								if (uuid != null) {
									iconUrl = ActionService.DownloadUrl + uuid;
									iconDialog.dismiss();
								} else {
									iconUploadFailed();
								}
							} catch (HttpException e) {
								e.printStackTrace();
								iconUploadFailed();
							} catch (IOException e) {
								e.printStackTrace();
								iconUploadFailed();
							}
						}
					}).start();
				}
			}
			break;
		// Same as TAKE_PICTURE_ICON, except the image comes from the gallery Uri in data.
		case GET_PICTURE_ICON:
			if (data != null) {
				uri = data.getData();
				if (uri != null) {
					ContentResolver cr = getActivity()
							.getContentResolver();
					try {
						byte[] b = readAll(cr, uri);
						Options options = new Options();
						options.inSampleSize = 4;
						if (b.length > 0) {
							bm = BitmapFactory.decodeByteArray(b,
									0, b.length, options);
						}
						saveJpeg(bm, file);
					} catch (Exception e) {
						Log.e("Exception", e.getMessage(), e);
						ToastUtil.makeShortText(getActivity(), "图片读取失败");
						break;
					}
					// 将图片进行处理
					bm = BitTools.createFramedPhoto(480, 480, bm,
							(int) (dp * 1.6f));
					resPic.setImageBitmap(bm);
					iconDialog=ProTools.startDialog(getActivity(), "正在更新图片");
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// uuid is overwritten by each successful upload, so the last
								// uploaded cover is the one submitted.
								uuid = FileClient.upload(file, file.getName());
								if (uuid != null) {
									iconUrl = ActionService.DownloadUrl + uuid;
									iconDialog.dismiss();
								} else {
									iconUploadFailed();
								}
							} catch (HttpException e) {
								e.printStackTrace();
								iconUploadFailed();
							} catch (IOException e) {
								e.printStackTrace();
								iconUploadFailed();
							}
						}
					}).start();
				}
			}
			break;

		}
	}

}
