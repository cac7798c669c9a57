/*
 * Renames a dish category. onCreate loads from the local DishesDao every dish under the old name
 * passed in the Intent. Pressing confirm validates the new name and starts
 * ChangeDishesClassifyThread. On a "0" reply, the handler queues one UpdateDishesType per dish on
 * a single-thread executor. Each "0" reply for a dish writes the new type to the local database,
 * and the reply for the last index closes the progress dialog and the screen. Any other flag only
 * shows the server message.
 */
package service.jujutec.jucanbao.tablemanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.base.MyProgressDialog;
import service.jujutec.jucanbao.bean.ResultFlag;
import service.jujutec.jucanbao.daobean.DishesBean;
import service.jujutec.jucanbao.myapplication.application;
import service.jujutec.jucanbao.net.ToastUtil;
import service.jujutec.jucanbao.orderdishessqlite.DishesDao;
import service.jujutec.jucanbao.tablemanager.thread.ChangeDishesClassifyThread;
import service.jujutec.jucanbao.tablemanager.thread.UpdateDishesType;

@SuppressLint("HandlerLeak")
public class DishesChangeClassActivity extends Activity {

	/**
	 * Holds the reply for the category rename, while list holds the reply for each per-dish
	 * update. Both are cleared and refilled on every message, and only element 0 is read.
	 */
	private List<ResultFlag> result = new ArrayList<ResultFlag>();
	private SharedPreferences sharedata;
	private List<ResultFlag> list;
	private String btype;
	private String user;
	private String beforeChange;
	private String userid;
	private String rest_id;
	private String res_id;
	/**
	 * Filled once in onCreate and indexed by each per-dish reply's arg1, so its order must stay
	 * fixed while updates are pending.
	 */
	private List<DishesBean> dishesByType;
	private DishesDao dishesdao = new DishesDao();

	/**
	 * Request codes handed to the worker threads; the handler switches only on the two FINISH
	 * codes.
	 */
	public static final int ASK_FOR_CHANGETYPE = 10001;
	public static final int CHANGETYPE_FINISH = 10002;
	public static final int ASK_FOR_CHANGEDTYPE = 10003;
	public static final int CHANGEDTYPE_FINISH = 10004;
	/**
	 * A single worker, so the per-dish updates run one at a time in the order they were queued.
	 */
	ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
	private Handler handler = new Handler() {
		// Kept on the handler so the dialog opened on the rename reply can be dismissed by a later
		// per-dish reply.
		private MyProgressDialog mydialog;

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case CHANGETYPE_FINISH:
				result.clear();
				result.addAll((List<ResultFlag>) msg.obj);
				// msg.obj must be a non-empty List<ResultFlag>, because get(0) throws on an empty
				// list.
				if (result.get(0).getResult_flag().equals("3")) {
					Toast.makeText(DishesChangeClassActivity.this,
							result.get(0).getMessage(), Toast.LENGTH_SHORT)
							.show();
				} else if (result.get(0).getResult_flag().equals("0")) {
					mydialog = new MyProgressDialog(
							DishesChangeClassActivity.this, "正在同步信息...");
					mydialog.setCancelable(true);
					mydialog.setCanceledOnTouchOutside(false);
					mydialog.show();
					application.isRestart = "yes";
					Toast.makeText(DishesChangeClassActivity.this,
							result.get(0).getMessage(), Toast.LENGTH_SHORT)
							.show();
					// 修改服务器的菜品类目
					if (dishesByType.size() > 0) {
						for (int i = 0; i < dishesByType.size(); i++) {

							UpdateDishesType changThread = new UpdateDishesType(
									handler,
									ASK_FOR_CHANGEDTYPE,
									URLEncoder.encode(btype),
									String.valueOf(dishesByType.get(i).getId()),
									rest_id, userid, i);
							singleThreadExecutor.execute(changThread);

						}
					} else {
						if (mydialog != null) {
							mydialog.dismiss();
						}
						finish();
					}
				} else if (result.get(0).getResult_flag().equals("1")) {
					Toast.makeText(DishesChangeClassActivity.this,
							result.get(0).getMessage(), Toast.LENGTH_SHORT)
							.show();
				} else if (result.get(0).getResult_flag().equals("4")) {
					Toast.makeText(DishesChangeClassActivity.this,
							result.get(0).getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
				break;

			case CHANGEDTYPE_FINISH:

				list.clear();
				list.addAll((List<ResultFlag>) msg.obj);

				// The handler reads the dish's position in dishesByType from arg1.
				int which = msg.arg1;
				if (list.get(0).getResult_flag().equals("3")) {
					Toast.makeText(DishesChangeClassActivity.this,
							"第" + which + "个菜" + list.get(0).getMessage(),
							Toast.LENGTH_SHORT).show();
				} else if (list.get(0).getResult_flag().equals("0")) {
					// 将新的分类信息更新到本地数据库
					dishesdao.updateDishes(DishesChangeClassActivity.this,
							dishesByType.get(msg.arg1), res_id, btype);
					// Only the reply for the last index closes the screen. For example, with 3
					// dishes, the reply with arg1 == 2 does it.
					if ((dishesByType.size() - 1) == msg.arg1) {
						Toast.makeText(DishesChangeClassActivity.this,
								"修改分类成功", Toast.LENGTH_SHORT).show();
						if (mydialog != null) {
							mydialog.dismiss();
						}
						finish();
					}
				} else if (list.get(0).getResult_flag().equals("1")) {
					Toast.makeText(DishesChangeClassActivity.this,
							"第" + which + "个菜" + list.get(0).getMessage(),
							Toast.LENGTH_SHORT).show();
				} else if (list.get(0).getResult_flag().equals("4")) {
					Toast.makeText(DishesChangeClassActivity.this,
							"第" + which + "个菜" + list.get(0).getMessage(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dishes_change_class);
		list = new ArrayList<ResultFlag>();
		sharedata = getSharedPreferences("user", Context.MODE_PRIVATE);
		user = sharedata.getString("username", null);
		userid = sharedata.getString("userid", null);
		rest_id = sharedata.getString("rest_id", null);

		final EditText change = (EditText) findViewById(R.id.classify);
		TextView sure = (TextView) findViewById(R.id.button_sure);
		TextView cancel = (TextView) findViewById(R.id.button_cancel);
		// 获取点击过来时的菜品分类的名称
		Intent intent = getIntent();
		beforeChange = intent.getStringExtra("name");
		res_id = intent.getStringExtra("res_id");
		final String id = intent.getStringExtra("id");

		// Integer.parseInt throws if the res_id extra is missing or not numeric.
		dishesByType = dishesdao.getDishesByTypeName(
				DishesChangeClassActivity.this, beforeChange,
				Integer.parseInt(res_id));
		Log.d("DishesChangeClassActivity", dishesByType.toString());
		change.setText(beforeChange);
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 判断菜品分类名称是否为空
				btype = change.getText().toString();
				if (btype.equals("")) {
					Toast.makeText(DishesChangeClassActivity.this, "请输入分类",
							Toast.LENGTH_SHORT).show();
				} else if (btype.length() > 15) {
					ToastUtil.makeLongText(DishesChangeClassActivity.this,
							"菜品分类名称不得多于15个字符，请重新输入");
				} else {
					// Backslashes become forward slashes, and this same btype is later written to
					// the local database, so the local and server names stay alike.
					if (btype.contains("\\")) {
						btype = btype.replace("\\", "/");
					}
					ChangeDishesClassifyThread changeclass = new ChangeDishesClassifyThread(
							handler, ASK_FOR_CHANGETYPE,
							URLEncoder.encode(btype), id, rest_id, userid);
					changeclass.start();
				}
			}

		});

		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				finish();
			}

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdown refuses new tasks but lets the dish updates already queued still run.
		singleThreadExecutor.shutdown();
	}
}
