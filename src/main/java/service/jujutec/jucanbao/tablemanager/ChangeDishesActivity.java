/*
 * Lets a restaurant user add a new dish or edit an existing one, then copies the server's result
 * into the local dish tables and returns to the dish list. onCreate reads the user and restaurant
 * id from the "user" preferences and looks the restaurant id up on the server when it is missing.
 * It then picks add or edit mode from the "isadd" extra, and the matching save listener checks the
 * form and starts a request thread that is given the shared handler. The handler reacts to add,
 * update and detail results: after a successful add or update it fetches the dish detail, and the
 * detail is written to the local database before DishesManageActivity opens. An image comes from
 * the camera or the gallery, is cropped and saved, and is uploaded in the background; the returned
 * id is kept in uuid for the next save.
 */
package service.jujutec.jucanbao.tablemanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.httpclient.util.TimeoutController;
import org.apache.http.HttpException;
import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.base.AppManager;
import service.jujutec.jucanbao.bean.ResultFlag;
import service.jujutec.jucanbao.daobean.DishesBean;
import service.jujutec.jucanbao.database.LocalCache;
import service.jujutec.jucanbao.imagecache.ImageDownloader;
import service.jujutec.jucanbao.net.FileClient;
import service.jujutec.jucanbao.net.ToastUtil;
import service.jujutec.jucanbao.orderdishessqlite.DishTypesDao;
import service.jujutec.jucanbao.orderdishessqlite.DishesDao;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.JsonTools;
import service.jujutec.jucanbao.tablemanager.thread.AddDishesThread;
import service.jujutec.jucanbao.tablemanager.thread.GetDishesDetailThread;
import service.jujutec.jucanbao.tablemanager.thread.UpdateThread;
import service.jujutec.jucanbao.util.AppTools;
import service.jujutec.jucanbao.util.LogUtil;
import service.jujutec.jucanbao.zxing.view.AbstractSpinerAdapter;
import service.jujutec.jucanbao.zxing.view.ProTools;
import service.jujutec.jucanbao.zxing.view.SpinerPopWindow;

/**
 * Shows one form for both modes. The activity is the listener for the category popup and for the
 * back, image, manage and drop-arrow views; the save view gets its own listener in onCreate.
 */
public class ChangeDishesActivity extends Activity implements
		AbstractSpinerAdapter.IOnItemSelectListener, View.OnClickListener {
	/**
	 * Codes 10001 to 10007 are either handed to request threads or matched in the handler and in
	 * onActivityResult. ASK_FOR_ADDDISHES, ASK_FOR_UPDATE and GET_DETAIL_DISHES go to threads,
	 * while the handler has cases only for the *_FINISH codes and INITIAL_DISHES.
	 */
	public static final int GET_DETAIL_DISHES = 10006;
	public static final int ASK_FOR_ADDDISHES = 10001;
	public static final int ADDDISHES_FINISH = 10002;
	public static final int ASK_FOR_UPDATE = 10003;
	public static final int UPDATE_FINISH = 10004;
	/**
	 * Request code for DishesClassifyActivity; a RESULT_OK reply reloads the category list.
	 */
	public static final int REQUEST_CODE = 10005;
	public static final int GET_DETAIL_FINISH = 10007;
	/**
	 * NONE has the value of Activity.RESULT_CANCELED, so onActivityResult skips all image handling
	 * when a picker is cancelled. The next three are the request codes of the camera, gallery and
	 * crop steps.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;
	public static final int PHOTOZOOM = 2;
	public static final int PHOTORESOULT = 3;
	/**
	 * Private message codes for the category fetch. FAILURE has no handler case, so a null
	 * response falls to the default branch and is ignored.
	 */
	private static final int INITIAL_DISHES = 5;
	private static final int FAILURE = 6;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Server id of the dish. It comes from the intent in edit mode and from the add result just
	 * before the detail fetch.
	 */
	private String id;
	private String upDown;
	private String isTuiJian;
	private String iconDis;
	private String introDis;
	private String dtype;
	private DishTypesDao dishtypesdao = new DishTypesDao();
	/**
	 * Category names shared by the popup, setName and the handler. initPopWindow only appends, so
	 * a reload must clear this list first or names repeat.
	 */
	private List<String> dishtypes = new ArrayList<String>();
	private DishesDao dishesdao = new DishesDao();
	private SpinerPopWindow mSpinerPopWindow;
	private TextView pinlei;
	private EditText price;
	private EditText dishes;
	private EditText vipPrice;
	private String SviePrice;
	private EditText drpt;
	private ImageView icon;
	private ProgressDialog iconDialog;
	private ImageView dropBtn;
	private TextView manageBtn;
	private Button backBtn;
	private int serverflag;
	private RadioGroup group1;
	private RadioButton tuiJian;
	private RadioButton noTuiJian;
	/**
	 * Reused holder for the last add or update result; only its first entry is read.
	 */
	private List<ResultFlag> result = new ArrayList<ResultFlag>();
	private List<DishesBean> dishesDetail = new ArrayList<DishesBean>();
	private SharedPreferences sharedata;
	private String user;
	private String userid;
	private String rest_id;
	private ProgressDialog startDialog;
	/**
	 * Sent with every add request; nothing on this screen changes it.
	 */
	private String upOrDown = "1";
	/**
	 * Page of the dish list to return to; it is 1 when the intent has no nowPage.
	 */
	private int pageNum;
	public LocalCache localDB;
	private ImageDownloader imageDownloader;
	private EditText toporder;//排序
	private String toporderstr;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INITIAL_DISHES:
				String resString = (String) msg.obj;
				Map<String, String> map = null;
				// A result_flag of "0" means the category request succeeded. Any other flag shows
				// the server message; a Toast duration of 1 is LENGTH_LONG.
				map = JsonTools.getResponseFlagandMessage(resString);
				if (map.get("result_flag").equals("0")) {
					// Replaces rather than appends, so repeated fetches do not duplicate names. It
					// also stores the full category records for this restaurant in the local
					// database.
					dishtypes.clear();
					dishtypes.addAll(JsonTools.getDishTypesStr(resString));
					dishtypesdao.initDishTypes(
							ChangeDishesActivity.this,
							JsonTools.getDishTypes(resString),
							Integer.parseInt(rest_id));
				} else {
					Toast.makeText(ChangeDishesActivity.this,
							map.get("message"), 1).show();
				}
				break;
			case ADDDISHES_FINISH:
				// A flag of "0" is success, while "1", "3" and "4" only show the server message.
				// Any other flag does nothing beyond closing the dialog.
				ProTools.dismissDislog(startDialog);
				result.clear();
				result.addAll((List<ResultFlag>) msg.obj);
				if (result.get(0).getResult_flag().equals("3")) {
					Toast.makeText(ChangeDishesActivity.this,
							result.get(0).getMessage(), Toast.LENGTH_SHORT)
							.show();
				} else if (result.get(0).getResult_flag().equals("0")) {					
					// On a first login, a successful add goes straight to HomeActivity without the
					// detail fetch, so the local dish table is not written on this path.
					if (isFirstLog) {
						ToastUtil.makeShortText(ChangeDishesActivity.this,
								"菜品添加成功!");
						Intent i = new Intent(ChangeDishesActivity.this,
								HomeActivity.class);
						startActivity(i);
					} else {						
						Toast.makeText(ChangeDishesActivity.this,
								result.get(0).getMessage(), Toast.LENGTH_SHORT).show();						
						// Keeps the new id so that the detail fetch asks for the dish just
						// created.
						id=result.get(0).getId();
						GetDishesDetailThread thread=new GetDishesDetailThread(handler,GET_DETAIL_DISHES,id);						
						thread.start();						
					}
				} else if (result.get(0).getResult_flag().equals("1")) {

					Toast.makeText(ChangeDishesActivity.this,
							result.get(0).getMessage(), Toast.LENGTH_SHORT)
							.show();
				}else if(result.get(0).getResult_flag().equals("4")){
					Toast.makeText(ChangeDishesActivity.this,
							result.get(0).getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case UPDATE_FINISH:
				if (startDialog != null)
					startDialog.dismiss();
				result.clear();
				result.addAll((List<ResultFlag>) msg.obj);
				// Same flag handling as the add case. On success, the detail of the edited dish,
				// found by the id from the intent, is fetched so the local copy can be refreshed.
				if (result.get(0).getResult_flag().equals("3")) {
					Toast.makeText(ChangeDishesActivity.this,
							result.get(0).getMessage(), Toast.LENGTH_SHORT)
							.show();
				} else if (result.get(0).getResult_flag().equals("0")) {
					Toast.makeText(ChangeDishesActivity.this,
							result.get(0).getMessage(), Toast.LENGTH_SHORT)
							.show();
					GetDishesDetailThread thread=new GetDishesDetailThread(handler,GET_DETAIL_DISHES,id);						
					thread.start();
				} else if (result.get(0).getResult_flag().equals("1")) {

					Toast.makeText(ChangeDishesActivity.this,
							result.get(0).getMessage(), Toast.LENGTH_SHORT)
							.show();
				}else if(result.get(0).getResult_flag().equals("4")){
					Toast.makeText(ChangeDishesActivity.this,
							result.get(0).getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
				break;	
			case GET_DETAIL_FINISH:
				if (startDialog != null)
					startDialog.dismiss();
				dishesDetail.clear();
				dishesDetail.addAll((List<DishesBean>) msg.obj);
				// The mode extra decides whether the fetched detail is inserted into or updated in
				// the local table; both calls use this restaurant's id.
				if(extra.equals("save")){
					dishesdao.addDishes(ChangeDishesActivity.this, dishesDetail,
							Integer.parseInt(rest_id));
				}else {
					Log.v("更新菜品", "更新中......"+String.valueOf(dishesDetail));
					dishesdao.updateDishes(ChangeDishesActivity.this, dishesDetail, rest_id);
				}
				// Returns to the dish list on the category and page that opened this screen, and
				// closes this one.
				Intent intent = new Intent();
				intent.putExtra("dtype", dtype);
				intent.putExtra("nowPage", pageNum);
				intent.setClass(ChangeDishesActivity.this, DishesManageActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		};
	};
	private Dialog dg;
	private File file;
	/**
	 * Server id of the last uploaded image. It stays "" until an upload succeeds, is set from the
	 * upload thread and is read when saving.
	 */
	private String uuid = "";
	String dish_name;
	String dish_price;
	/**
	 * 新增或更新标识
	 */
	private String extra;
	/**
	 * Read from the "firstlog" preference. When true, categories are fetched from the server at
	 * start, and a successful add leads to HomeActivity.
	 */
	private boolean isFirstLog;
	private String dish_drpt;
	private String ptype;
	private String vip_price;
	/**
	 * Recommendation flag, "1" or "0", set by the radio group. It stays null until a button is
	 * checked and is sent only with add requests.
	 */
	private String yesOrNoTuiJian;
	/**
	 * Cached pool, used only for the category fetch.
	 */
	private ExecutorService singleThreadPool = Executors.newCachedThreadPool(); 
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_dishes);
		AppManager.getAppManager().addActivity(this);
		imageDownloader = new ImageDownloader(this);
		localDB=new LocalCache(this);
		// Mode 0 is MODE_PRIVATE. Each value read here is null if that preference was never
		// written.
		sharedata = getSharedPreferences("user", 0);
		user = sharedata.getString("username", null);
		userid = sharedata.getString("userid", null);
		rest_id = sharedata.getString("rest_id", null);
		isFirstLog = sharedata.getBoolean("firstlog", false);
		// With no stored restaurant, this asks the server which restaurants the user manages and
		// keeps the first id of the comma-separated list; for example, "12,15" stores "12". The
		// call runs on this thread before any view is set up.
		if (TextUtils.isEmpty(rest_id)) {
			Message msg = isRestManager(userid);
			serverflag = msg.arg1;
			SharedPreferences.Editor editor1 = sharedata.edit();
			String restids = (String) msg.obj;
			// If the lookup fails, the Message has no obj, so nothing is stored and rest_id stays
			// empty.
			if (!TextUtils.isEmpty(restids)) {
				rest_id = restids.split(",")[0];
				editor1.putString("rest_id", rest_id);
				editor1.commit();
			}
		}
		if (isFirstLog) {
			singleThreadPool.execute(new GetDishtypeByIdThread());
		}
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.AllView);
		TextView save = (TextView) findViewById(R.id.save);
		TextView title = (TextView) findViewById(R.id.table_title);
		pinlei = (TextView) findViewById(R.id.kind_of_food_detail);
		price = (EditText) findViewById(R.id.foodprice_detail);
		dishes = (EditText) findViewById(R.id.dishes_detail);
		vipPrice = (EditText) findViewById(R.id.VIPprice_detail);
		drpt = (EditText) findViewById(R.id.dishesinstroduce);
		toporder=(EditText) findViewById(R.id.toporder);
		backBtn = (Button) findViewById(R.id.service_back);
		dropBtn = (ImageView) findViewById(R.id.dropbtn);
		manageBtn = (TextView) findViewById(R.id.manage);
		icon = (ImageView) findViewById(R.id.addimage_detail);
		group1 = (RadioGroup) findViewById(R.id.radiogroup_tuijian);
		tuiJian = (RadioButton) findViewById(R.id.tuijian);
		noTuiJian = (RadioButton) findViewById(R.id.notuijian);
		group1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == tuiJian.getId()) {
					yesOrNoTuiJian = "1";
				}
				if (checkedId == noTuiJian.getId()) {
					yesOrNoTuiJian = "0";
				}
			}
		});

		icon.setOnClickListener(this);
		dropBtn.setOnClickListener(this);
		manageBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		// Needs rest_id, because the local category query parses it as an int.
		initPopWindow();

		Intent i = getIntent();
		extra = i.getStringExtra("isadd");
		dtype = i.getStringExtra("dtype");
		pageNum = i.getIntExtra("nowPage", 1);
		LogUtil.printContent(this, extra);
		// The extra must be present: "save" selects add mode and any other value selects edit
		// mode.
		if (extra.equals("save")) {
			save.setVisibility(View.VISIBLE);
			title.setText("增 加 菜 品");
			save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(!AppTools.isFastDoubleClick()){
					// Text fields are URL-encoded with the platform default charset before
					// sending, but the price is sent as typed. The empty checks run on the encoded
					// text, so a name of two spaces becomes "++" and passes, while the sort number
					// is checked after trimming.
					dish_name = URLEncoder.encode(dishes.getText().toString());
					dish_price = price.getText().toString();
					vip_price = URLEncoder.encode(vipPrice.getText().toString());
					LogUtil.printContent(ChangeDishesActivity.this, "save:"+vip_price);
					dish_drpt = URLEncoder.encode(drpt.getText().toString());
					ptype = URLEncoder.encode(pinlei.getText().toString());
					toporderstr=URLEncoder.encode(toporder.getText().toString());
					if (dish_name.equals("")) {
						ToastUtil.makeShortText(ChangeDishesActivity.this, "菜名不能为空");
					} else if (dishes.getText().toString().trim().length() > 30) {
						ToastUtil.makeLongText(ChangeDishesActivity.this, "菜品名字不能多于30个字符，请重新输入");
					} else if (dish_price.equals("")) {
						ToastUtil.makeShortText(ChangeDishesActivity.this, "价格不能为空");
					} else if (ptype.equals("")) {
						ToastUtil.makeShortText(ChangeDishesActivity.this, "请选择菜品分类");
					}else if (toporder.getText().toString().trim().equals("")) {
						ToastUtil.makeShortText(ChangeDishesActivity.this, "请输入排序号");
					}else { 	
						// An empty VIP price is sent as "0". Both branches then start the same add
						// request, which carries the uuid of any uploaded image.
						if(vip_price.equals("")){
							vip_price = "0";
							startDialog = ProTools.startDialog(ChangeDishesActivity.this,
									"正在保存");
						AddDishesThread add = new AddDishesThread(handler,
								ASK_FOR_ADDDISHES, dish_name, dish_price, ptype, uuid,
								vip_price, upOrDown, yesOrNoTuiJian,dish_drpt,rest_id,toporderstr);
						add.start();
						}else{							
							startDialog = ProTools.startDialog(ChangeDishesActivity.this,
									"正在保存");
						AddDishesThread add = new AddDishesThread(handler,
								ASK_FOR_ADDDISHES, dish_name, dish_price, ptype, uuid,
								vip_price, upOrDown, yesOrNoTuiJian,dish_drpt,rest_id,toporderstr);
						add.start();
						}
					}
				}	
				}
			});
		} else {
			// 从intent中获取菜品的名字，价格，分类等信息
			Intent intent = getIntent();
			// Edit mode fills the form from the values the dish list passed in the intent.
			id = intent.getStringExtra("id");
			String name = intent.getStringExtra("name");
			String inprice = intent.getStringExtra("price");
			String btype = intent.getStringExtra("btype");
			String toporderforview=intent.getStringExtra("toporder");
			Log.i("TAG", "修改页面拿到toporder:"+toporder);
			upDown = intent.getStringExtra("updown");
			isTuiJian = intent.getStringExtra("tuijian");
			SviePrice = intent.getStringExtra("vipprice");
			iconDis = intent.getStringExtra("pic");
			// A picture value that is null, empty, "null" or "undefined" shows the placeholder. A
			// value containing "http" is downloaded as given; any other value is appended to
			// ActionService.DownloadUrl.
			if (iconDis != null && !iconDis.equals("") && !iconDis.equals("null")&&!(iconDis.equals("undefined"))) {
				if(iconDis.contains("http")){
					imageDownloader.download(iconDis, icon);
				}else{
				imageDownloader.download(ActionService.DownloadUrl + iconDis,
						icon);
				}
			} else {
				icon.setImageResource(R.drawable.jucanbaoload);
			}
			introDis = intent.getStringExtra("introdis");
			drpt.setText(introDis);
			dishes.setText(name);
			price.setText(inprice);
			pinlei.setText(btype);
			vipPrice.setText(SviePrice);
			toporder.setText(toporderforview);
			// The update sends the id, name, price, image, category, restaurant, VIP price and
			// sort number.
			save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dish_name = URLEncoder.encode(dishes.getText().toString());
					dish_price = price.getText().toString();
					vip_price = URLEncoder.encode(vipPrice.getText().toString());
					LogUtil.printContent(ChangeDishesActivity.this, vip_price);
					ptype = URLEncoder.encode(pinlei.getText().toString());
					toporderstr=URLEncoder.encode(toporder.getText().toString());
					if (dish_name.equals("")) {
						ToastUtil.makeShortText(ChangeDishesActivity.this, "菜名不能为空");
					} else if (dishes.getText().toString().trim().length() > 20) {
						ToastUtil.makeLongText(ChangeDishesActivity.this, "菜品名字不能多于20个字符，请重新输入");
					} else if (dish_price.equals("")) {
						ToastUtil.makeShortText(ChangeDishesActivity.this, "价格不能为空");
					} else if (ptype.equals("")) {
						ToastUtil.makeShortText(ChangeDishesActivity.this, "请选择菜品分类");
					}else if (toporder.getText().toString().trim().equals("")) {
						ToastUtil.makeShortText(ChangeDishesActivity.this, "请输入排序号");
					}
					else {
						// Sets the radio group from the recommendation flag received in the
						// intent, so isTuiJian must not be null here.
						if (isTuiJian.equals("1")) {
							tuiJian.setChecked(true);
						} else {
							noTuiJian.setChecked(true);
						}
						startDialog = ProTools.startDialog(ChangeDishesActivity.this,
								"正在保存");
						// Takes the first branch while no upload has set uuid.
						if (uuid.equals("") && uuid == "") {
							UpdateThread update = new UpdateThread(handler,
									ASK_FOR_UPDATE, id, dish_name, dish_price, iconDis,
									ptype, rest_id,vip_price,toporderstr);
							update.start();
						} else {
							UpdateThread update = new UpdateThread(handler,
									ASK_FOR_UPDATE, id, dish_name, dish_price, uuid,
									ptype, rest_id,vip_price,toporderstr);
							update.start();
						}
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is RESULT_OK. After the category manager returns, the list is rebuilt from the local
		// database.
		if (resultCode == -1 && requestCode == REQUEST_CODE) {
			dishtypes.clear();
			initPopWindow();
		}
		if (resultCode != NONE) {
			// The camera wrote its picture to temp.jpg through EXTRA_OUTPUT, so this step reads
			// that file rather than the returned intent, which may be null. That is why it runs
			// before the null check.
			if (requestCode == PHOTOHRAPH) {
				// 设置文件保存路径这里放在根目录下
				File picture = new File(Environment
						.getExternalStorageDirectory() + "/temp.jpg");
				startPhotoZoom(Uri.fromFile(picture));
			}
			if (data == null) {
				return;
			}
			// 读取相册缩放图片
			if (requestCode == PHOTOZOOM) {
				// The gallery returns the picked image's URI, which is sent on to the crop step.
				startPhotoZoom(data.getData());
			}
			// 处理结果
			if (requestCode == PHOTORESOULT) {
				// The crop step was asked for return-data, so the cropped 300 by 300 bitmap
				// arrives in the "data" extra.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					iconDialog = ProTools.startDialog(this, "正在更新图片");
					try {
						String storage = Environment
								.getExternalStorageDirectory().getAbsolutePath();
						// Each crop is saved as a new JPEG at full quality under ResPic, named by
						// the current milliseconds (for example 1700000000000.jpg), and is then
						// shown and uploaded.
						File path = new File(storage + "/" + "ResPic");
						if (!path.exists()) {
							path.mkdirs();
						}
						file = new File(path,
								String.valueOf(System.currentTimeMillis())
										+ ".jpg");
						// The file must be closed before the upload thread reads it.
						FileOutputStream out = new FileOutputStream(file);
						photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.flush();
						out.close();
						icon.setImageBitmap(photo);
						// 上传图片
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									// uuid is the server's id for the uploaded file, and the
									// update path sends it instead of iconDis. Without an id,
									// uuid goes back to "" so that iconDis is kept.
									uuid = FileClient.upload(file, file.getName());
									// On success the dialog is closed directly. A null id, an HTTP
									// error or an IO error ends in iconUploadFailed instead.
									if (uuid != null) {
										iconDialog.dismiss();
									} else {
										uuid = "";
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
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Closes the upload dialog and reports the failure on the main thread, because it is called
	 * from the upload thread.
	 */
	private void iconUploadFailed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				iconDialog.dismiss();
				ToastUtil.makeShortText(ChangeDishesActivity.this, "图片上传失败");
			}
		});
	}

	/**
	 * Opens the system crop screen for the image with a 1:1 ratio and a 300 by 300 output. The
	 * result comes back to onActivityResult under PHOTORESOULT.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "false");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * Appends this restaurant's category names from the local database, then builds a new popup
	 * over the shared list with the first item selected and this activity as the item listener.
	 */
	private void initPopWindow() {
		dishtypes.addAll(dishtypesdao.getAll(ChangeDishesActivity.this,
				Integer.parseInt(rest_id)));
		mSpinerPopWindow = new SpinerPopWindow(ChangeDishesActivity.this);
		mSpinerPopWindow.refreshData(dishtypes, 0);
		mSpinerPopWindow.setItemListener(this);

	}

	/**
	 * Sizes the popup to the category field and shows it below that field.
	 */
	private void showSpinWindow() {
		Log.e("", "showSpinWindow");
		mSpinerPopWindow.setWidth(pinlei.getWidth());
		mSpinerPopWindow.setOutsideTouchable(false);
		mSpinerPopWindow.showAsDropDown(pinlei);
	}

	/**
	 * Shows the picked category name in the field and puts the arrow back to its down image.
	 */
	private void setName(int pos) {
		if (pos >= 0 && pos <= dishtypes.size()) {
			String value = dishtypes.get(pos);
			pinlei.setText(value);
			dropBtn.setBackgroundResource(R.drawable.cf_dr_do);
		}
	}

	@Override
	public void onItemClick(int pos) {
		setName(pos);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dropBtn.setBackgroundResource(R.drawable.cf_dr_do);
		Log.i("TAG", "onTouchEvent:");
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.service_back:
			Intent i0 = new Intent();
			i0.setClass(ChangeDishesActivity.this,
					DishesManageActivity.class);
			i0.putExtra("rest_id", rest_id);
			i0.putExtra("dtype", dtype);
			i0.putExtra("nowPage", pageNum);
			startActivity(i0);
			finish();
			break;
		case R.id.addimage_detail:
			dg = new Dialog(ChangeDishesActivity.this, R.style.MyDialog);
			dg.setContentView(R.layout.dialog_take_picture);
			Button bt_camera = (Button) dg
					.findViewById(R.id.button_take_picture_by_camera);
			Button bt_album = (Button) dg
					.findViewById(R.id.button_take_picture_by_album);
			bt_camera.setOnClickListener(new DialogButton1Listener());
			bt_album.setOnClickListener(new DialogButton2Listener());
			dg.show();
			break;
		case R.id.manage:
			Intent i = new Intent();
			i.setClass(ChangeDishesActivity.this,
					DishesClassifyActivity.class);
			// Category management returns under REQUEST_CODE, so onActivityResult can reload the
			// categories.
			startActivityForResult(i, REQUEST_CODE);
			break;
		case R.id.dropbtn:
			dropBtn.setBackgroundResource(R.drawable.cf_dr_up);
			showSpinWindow();
			break;
		default:
			break;
		}
	}

	/**
	 * Calls the server on the calling thread and returns a Message with result_flag in arg1 and
	 * the restIds string in obj, both read from the "Response" JSON object. On a null reply or any
	 * exception it returns an empty Message with arg1 0 and obj null.
	 */
	protected Message isRestManager(String user_id) {
		Message msg = new Message();
		ActionService service = ActionService.getService();
		String ret;
		try {
			ret = service.isRestManage(user_id);
			Log.v("ret", ret);
			if (ret != null) {
				JSONObject response = new JSONObject(ret)
						.getJSONObject("Response");
				int result_flag = response.getInt("result_flag");
				String serverrestid = response.getString("restIds");
				msg.arg1 = result_flag;
				msg.obj = serverrestid;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}

	// 拍照获取图片
	class DialogButton1Listener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Asks the camera to write to temp.jpg on external storage, which is the file
			// onActivityResult reads for PHOTOHRAPH.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					Environment.getExternalStorageDirectory(), "temp.jpg")));
			startActivityForResult(intent, PHOTOHRAPH);
			dg.dismiss();
		}

	}

	// 相册获取图片
	class DialogButton2Listener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The gallery pick returns a content URI in the result data, which is cropped next.
			Intent intent2 = new Intent(
					"android.intent.action.GET_CONTENT", null);
			intent2.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					IMAGE_UNSPECIFIED);
			startActivityForResult(intent2, PHOTOZOOM);
			dg.dismiss();
		}

	}
	/**
	 * Fetches the restaurant's categories off the main thread and passes the raw JSON to the
	 * handler as INITIAL_DISHES, or sends FAILURE for a null reply. A timeout shows a toast; any
	 * other exception is only logged, and no message is sent in either case.
	 */
	class GetDishtypeByIdThread implements Runnable {
		@Override
		public void run() {
			Message msg = Message.obtain();
			try {
				String resString = ActionService.getService()
						.getDishtypeById(rest_id);
				if (resString != null) {
					msg.what = INITIAL_DISHES;
					msg.obj = resString;
				} else {
					msg.what = FAILURE;
				}
				handler.sendMessage(msg);
			} catch (TimeoutController.TimeoutException e) {
				ToastUtil.makeShortText(ChangeDishesActivity.this, "服务器连接超时，请重试");
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	}
}
