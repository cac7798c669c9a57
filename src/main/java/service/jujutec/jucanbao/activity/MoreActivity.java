/*
 * Settings hub of the app. onCreate reads the user's name, id and restaurant id from the "user"
 * preferences and makes sure "kindofprint" holds a "whatprint" value. It then wires each table row
 * to one of these actions: open another screen, toggle network printing, choose a printer paper
 * width, refresh the menu, or check for an app update. Rows that lead to server-backed pages check
 * connectivity first and show the no-network dialog instead. The menu refresh shows a progress
 * dialog and starts DownloadService, and the static handler closes that dialog when a message with
 * code 11001 arrives.
 */
package service.jujutec.jucanbao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.base.AppManager;
import service.jujutec.jucanbao.base.MyProgressDialog;
import service.jujutec.jucanbao.database.DataBaseManager;
import service.jujutec.jucanbao.myapplication.application;
import service.jujutec.jucanbao.net.NetWorkAvaliable;
import service.jujutec.jucanbao.net.ToastUtil;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.service.DownloadService;
import service.jujutec.jucanbao.tablemanager.DishesManageActivity;
import service.jujutec.jucanbao.tablemanager.RestaurantActivity;
import service.jujutec.jucanbao.tablemanager.TableManagerActivity;
import service.jujutec.jucanbao.util.LogUtil;

public class MoreActivity extends MyStandardActivity{

	private TableRow update,account_manage,wechat_pay;
	private TableRow staffinfo,staffinfopre,staffpreinfo,menuinfo,tableManage;
	private View restInfo;
	private TableRow about;
	private TableRow printer_wifi,printer_manage;
	private TableRow getNewMenu;
	private Button print_test_btn,print_sure_btn,print_cancle_btn;
	private TableRow feedback;
	private Button back;
	private String version_now;
	private String version_new;
	private String version_des;
	private String update_url;
	private String ret;
	String[] restids;
	private View pirnt_dialog_view;
	private AlertDialog.Builder builder;
	private SharedPreferences sp;
	String  printKind;
	/**
	 * Static so code outside this activity can post to it; each onCreate replaces it with a
	 * handler bound to the newest instance.
	 */
	public static Handler handler;
	private DataBaseManager dbManager;
	SharedPreferences sharedata ;
    String user,userid,serverrestid;
    private TableRow printer_explain;
    private SharedPreferences.Editor editor;
    /**
     * Mirrors the "is_wifi_print" preference; findViews sets it from storage and the checkbox
     * click keeps both in step.
     */
    private boolean print_flag;
    private ImageView wifi_print_iv;
	private TableRow emplyee_tr;
	private View wifi_print_layout;
	private MyProgressDialog mydialog;
	/**
	 * Index 0 is the unchecked border and index 1 the checked one, picked by print_flag.
	 */
	private int [] drawables={R.drawable.checkbox_border_red,R.drawable.checkbox_border_checked_red};
	public MoreActivity context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context =this;
		setContentView(R.layout.more);
		AppManager.getAppManager().addActivity(this);
		dbManager=DataBaseManager.DBManagerInstance(this);
		sharedata = getSharedPreferences("user", 0);
        user = sharedata.getString("username", null);
        userid=sharedata.getString("userid", null);
        // May be null if never stored; it is forwarded as "res_id" to the printer screens and as
        // "rest_id" to dish management.
        serverrestid=sharedata.getString("rest_id", null);	
        sp = getSharedPreferences("kindofprint", 0);	
        String string_p = sp.getString("whatprint", null);
       // Seeds "no" on first run, which is neither "80" nor "58", so the first paper width chosen
       // in the printer dialog clears the saved printer1 to printer5 entries.
       if (string_p == null) {
			sp.edit().putString("whatprint", "no").commit();
		}
		// findViews must run before setListeners, because the listeners are attached to the views
		// it looks up; initRes and setValues do nothing here.
		initRes();
		findViews();
		setValues();
		setListeners();
		handler=new Handler(){//菜谱更新完成后关闭进度框

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Other message codes are ignored; mydialog is null until the menu update row has
				// been clicked, hence the check.
				if (msg.what==11001) {
					if (mydialog != null) {
						mydialog.dismiss();
					}
					Toast.makeText(MoreActivity.this, "更新完成", Toast.LENGTH_SHORT).show();
					Log.e("更新完成", "menu update finish");
				}
				
			}
		};
	


	}

	@Override
	protected void initRes() {

	}

	@Override
	protected void findViews() {
		account_manage =(TableRow)findViewById(R.id.account_manage);
		wechat_pay =(TableRow)findViewById(R.id.wechat_pay);
		feedback = (TableRow) findViewById(R.id.more_page_row5);
		update = (TableRow) findViewById(R.id.more_page_row6);
		menuinfo = (TableRow) findViewById(R.id.menuinfo);
		staffinfo =(TableRow)findViewById(R.id.staffinfo);
		staffpreinfo =(TableRow)findViewById(R.id.staffpreinfo);
 		tableManage =(TableRow)findViewById(R.id.tablemanage);
 		printer_explain =(TableRow)findViewById(R.id.printer_explain);
		getNewMenu =(TableRow) findViewById(R.id.staff_menu);
     	printer_manage =(TableRow) findViewById(R.id.printer_manage);
		about = (TableRow) findViewById(R.id.more_page_row7);
		restInfo = findViewById(R.id.myrest);
		back = (Button) findViewById(R.id.service_back);
		emplyee_tr=(TableRow) findViewById(R.id.emplyee_tr);
		wifi_print_iv=(ImageView) findViewById(R.id.wifi_print_iv);
		wifi_print_layout=findViewById(R.id.wifi_print_layout);
		// Checkbox image and print_flag start from the stored "is_wifi_print" value, which
		// defaults to false.
		if(sharedata.getBoolean("is_wifi_print", false)){
			wifi_print_iv.setBackgroundDrawable(getResources().getDrawable(drawables[1]));
			print_flag=true;
		}else{
			print_flag=false;
			wifi_print_iv.setBackgroundDrawable(getResources().getDrawable(drawables[0]));
		}
		

	}

	@Override
	protected void setValues() {

	}

	@Override
	protected void setListeners() {
		staffinfo.setOnClickListener(new View.OnClickListener() {//员工信息
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MoreActivity.this,MoreStaffActivity.class);
				startActivity(intent);
			
			}
		});
		staffpreinfo.setOnClickListener(new View.OnClickListener() {//员工绩效
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MoreActivity.this,MoreStaffPreActivity.class);
				startActivity(intent);
		
			}
		});
		wifi_print_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips print_flag and writes the new value to "is_wifi_print" at once, so the
				// choice survives a restart of the screen.
				if (!print_flag) {
					wifi_print_iv.setBackgroundDrawable(getResources().getDrawable(drawables[1]));
					print_flag = true;
					editor = sharedata.edit();
					editor.putBoolean("is_wifi_print", true);
					editor.commit();
				} else {
					
					editor = sharedata.edit();
					editor.putBoolean("is_wifi_print", false);
					editor.commit();
					wifi_print_iv.setBackgroundDrawable(getResources().getDrawable(drawables[0]));
					print_flag = false;
				}
				LogUtil.printContent(MoreActivity.this,"选择图片");
			}
		});
		wifi_print_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The network print layout screen opens only while network printing is checked;
				// otherwise a toast asks the user to check it first.
				if (!print_flag) {
					ToastUtil.makeLongText(MoreActivity.this, "请选中网络打印");
				} else {
				Intent intent = new Intent(MoreActivity.this,
						PrintActivity.class);
				startActivity(intent);
				LogUtil.printContent(MoreActivity.this,"选择布局");
				}
			}
		});
		emplyee_tr.setOnClickListener(new View.OnClickListener() {//员工汇报

			@Override
			public void onClick(View v) {
				// Without a network only the dialog is shown and no screen opens; the rows for
				// restaurant info, tables, dishes and updates follow the same rule.
				if (!NetWorkAvaliable.isNetworkAvailable(context)) {
					NetWorkAvaliable.IsNetWorkDialog(context, MoreActivity.this);
				}else {
					Intent i = new Intent();
					i.setClass(MoreActivity.this, ReportEmployeeActivity.class);
					startActivity(i);
				}
				
			}
		});
		restInfo.setOnClickListener(new View.OnClickListener() {//餐厅信息页面监听
			
			@Override
			public void onClick(View v) {
				if (!NetWorkAvaliable.isNetworkAvailable(context)) {
					NetWorkAvaliable.IsNetWorkDialog(context, MoreActivity.this);
				}else {
					Intent i = new Intent();
					i.setClass(MoreActivity.this, RestaurantActivity.class);
					startActivity(i);
				}
				
			}
		});
		tableManage.setOnClickListener(new View.OnClickListener() {//桌台页面监听
			
			@Override
			public void onClick(View v) {
				if (!NetWorkAvaliable.isNetworkAvailable(context)) {
					NetWorkAvaliable.IsNetWorkDialog(context, MoreActivity.this);
				}else {
					Intent i = new Intent();
					i.setClass(MoreActivity.this, TableManagerActivity.class);
					i.putExtra("title", "桌台管理");
					// The title goes both into the intent extra and into the shared application
					// field.
					application.table="桌台管理";
					startActivity(i);
				}
				
			}
		});
		printer_manage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reuses the two-button print dialog layout, relabelling ok as 80mm and cancel as
				// 58mm.
				final Dialog m = new Dialog(MoreActivity.this,
						R.style.MyDialog);
				m.requestWindowFeature(Window.FEATURE_NO_TITLE);
				m.setContentView(R.layout.logout_dialog_print);
				((Button) m.findViewById(R.id.ok)).setText("80mm");
				((Button) m.findViewById(R.id.ok))
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// Changing to 80mm clears the saved printer1 to printer5 entries
								// in the "user" preferences. They are kept when the stored kind is
								// already "80".
								for (int i = 0; i < 5; i++) {
									// Read on every pass, but nothing inside the loop writes
									// "whatprint", so all five passes take the same branch.
									printKind = sp.getString("whatprint", "no");
									if (printKind == null
											|| printKind.equals("80")) {

									} else {
										SharedPreferences pf = getSharedPreferences(
												"user",
												Context.MODE_APPEND);
										SharedPreferences.Editor ed = pf.edit();
										ed.remove("printer" + (i + 1));
										ed.commit();
									}

								}
								// Stored only after the clearing step, so the check above compared
								// against the previous width.
								sp.edit().putString("whatprint", "80").commit();
								Intent intent = new Intent();
								intent.putExtra("res_id", serverrestid);
								intent.setClass(MoreActivity.this,
										ZJPrinterActivity.class);
								MoreActivity.this.startActivity(intent);
								m.dismiss();
							}
						});
				((Button) m.findViewById(R.id.cancel)).setText("58mm");
				((Button) m.findViewById(R.id.cancel))
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {

								// printKind is read from the stored size. When it is
								// null or "58", the saved printer1 to printer5 entries are kept.
								// Otherwise all five are removed.
								printKind = sp.getString("whatprint", "no");
								if (printKind == null
										|| printKind.equals("58")) {
									
								} else {
									for (int i = 0; i < 5; i++) {
										SharedPreferences pf = getSharedPreferences(
												"user",
												Context.MODE_APPEND);
										SharedPreferences.Editor ed = pf.edit();
										ed.remove("printer" + (i + 1));
										ed.commit();
									}
								}
								// For example, a stored "80" makes this choice remove printer1 to
								// printer5, while picking 58mm again when "58" is stored keeps
								// them.
								sp.edit().putString("whatprint", "58").commit();
								Intent intent = new Intent();
								intent.putExtra("res_id", serverrestid);
								intent.setClass(MoreActivity.this,
										PrinterActivity.class);
								MoreActivity.this.startActivity(intent);
								m.dismiss();

							}
						});
				// Tapping outside closes the dialog without touching the stored width or the
				// printer entries.
				m.setCanceledOnTouchOutside(true);
				m.show();
			}
		});
		wechat_pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreActivity.this,WechatPaySetActivity.class);
				MoreActivity.this.startActivity(intent);
			}
		});
		account_manage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreActivity.this,AccountManage.class);
				MoreActivity.this.startActivity(intent);
			}
		});
		
		getNewMenu.setOnClickListener(new View.OnClickListener() {//更新餐厅菜谱
			
			@Override
			public void onClick(View v) {
			{
					// Sets "frommore" before DownloadService starts; the progress dialog stays up
					// until the handler receives code 11001.
					sharedata.edit().putBoolean("frommore", true).commit();
					mydialog = new MyProgressDialog(MoreActivity.this, "正在更新菜谱...");
					mydialog.show();
					startService(new Intent(MoreActivity.this, DownloadService.class));
					}
					
			}
		});
		
		feedback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MoreActivity.this, FeedbackActivity.class);
				startActivity(intent);
			
			}
		});
		menuinfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!NetWorkAvaliable.isNetworkAvailable(context)) {
					NetWorkAvaliable.IsNetWorkDialog(context, MoreActivity.this);
				}else {
					Intent i = new Intent();
					i.setClass(MoreActivity.this, DishesManageActivity.class);
					i.putExtra("rest_id", serverrestid);
					// An empty dtype extra is passed along with the restaurant id.
					i.putExtra("dtype", "");
					startActivity(i);
				}
				
				}
		});

		// 更新
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				if (!NetWorkAvaliable.isNetworkAvailable(context)) {
					NetWorkAvaliable.IsNetWorkDialog(context, MoreActivity.this);
				}else {
					ToastUtil.makeShortText(MoreActivity.this, "正在检测是否有更新");
					ActionService service = ActionService.getService();
					try {
						// Local versionName, compared as a plain string with the server's value.
						version_now = getVersionName();
						Log.v("version_now", version_now);
						// The reply must hold a "Response" object with "app_update_list" and an
						// integer "result_flag"; a missing key throws and ends in the catch below.
						ret = (service).updateApp();
						Log.v("ret", ret);
						if (ret != null) {
							JSONArray updateresultlist;
							JSONObject json;
							json = new JSONObject(ret).getJSONObject("Response");
							updateresultlist = json.getJSONArray("app_update_list");
							// Each pass overwrites the three fields, so the last entry wins; with
							// two entries, the second entry's version, description and URL are
							// used.
							for (int i = 0; i < updateresultlist.length(); i++) {
								JSONObject jsonitem = updateresultlist.getJSONObject(i);
								version_new = jsonitem.getString("app_version");
								version_des = jsonitem.getString("app_drpt");
								update_url = jsonitem.getString("app_url");
							}
							// Only result_flag 0 leads to a dialog; any other value shows the
							// server-error toast.
							int result = json.getInt("result_flag");
							if (result == 0) {

								// A null version_new means no entry was read and counts as up to
								// date; any string difference counts as a new version, so "1.10"
								// against "1.1" offers an update.
								if (version_new == null || version_now.equals(version_new)) { // 判断本地版本号和最新版本号
									final Dialog m = new Dialog(
											MoreActivity.this, R.style.MyDialog);
									m.requestWindowFeature(Window.FEATURE_NO_TITLE);
									m.setContentView(R.layout.logout_dialog);
									((TextView) m.findViewById(R.id.dialog_message))
											.setText("更新检测提示");
									((TextView) m.findViewById(R.id.dialog_title))
											.setText("未检测到新版本!当前已是最新版本.");
									((Button) m.findViewById(R.id.ok)).setText("确定");
									((Button) m.findViewById(R.id.ok))
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View arg0) {
													m.dismiss();
												}
											});
									((Button) m.findViewById(R.id.cancel)).setText("取消");
									((Button) m.findViewById(R.id.cancel))
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View arg0) {

													m.dismiss();
												}
											});
									m.show();

								} else {
									final Dialog m = new Dialog(
											MoreActivity.this, R.style.MyDialog);
									m.requestWindowFeature(Window.FEATURE_NO_TITLE);
									m.setContentView(R.layout.logout_dialog);
									((TextView) m.findViewById(R.id.dialog_message))
											.setText("更新检测提示");
									((TextView) m.findViewById(R.id.dialog_title))
											.setText("检测到新版本!\n" + version_des);
									((Button) m.findViewById(R.id.ok)).setText("下载");
									((Button) m.findViewById(R.id.ok))
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													m.dismiss();
													// Hands update_url to an ACTION_VIEW intent, leaving
													// the download to whichever app handles the link.
													String url = update_url;
													Intent intent = new Intent(
															"android.intent.action.VIEW");
													intent.setData(Uri.parse(url));
													startActivity(intent);
												}
											});
									((Button) m.findViewById(R.id.cancel)).setText("取消");
									((Button) m.findViewById(R.id.cancel))
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													// Declining the update does more than close the
													// dialog: it stops the polling service and exits the
													// whole app through AppManager.
													m.dismiss();
													PollingUtils.stopPollingService(
															MoreActivity.this,
															PollingService.class,
															"com.juju.service.PollingService");
													AppManager.getAppManager()
															.AppExit(MoreActivity.this);
												}
											});
									m.show();
								}
							} else {
								ToastUtil.makeShortText(MoreActivity.this, "服务器出错了..请重试");
							}
						}
					} catch (Exception e) {
						// Exceptions from the version lookup, the network call or JSON parsing are
						// only printed; the user sees nothing beyond the first toast.
						e.printStackTrace();
					}	
				}
				
			}
		});
		// 关于我们
		about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(MoreActivity.this, AboutUs.class);
			startActivity(intent);

			}
		});
		// 返回按钮监听
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		printer_explain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(MoreActivity.this, PrinterexplainActivity.class);
				startActivity(i);
			}
		});
	}

	/**
	 * Returns versionName of this app's own package; getPackageInfo declares
	 * NameNotFoundException, which the update handler catches.
	 */
	String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);

		String version = packInfo.versionName;
		return version;
	}

	

}
