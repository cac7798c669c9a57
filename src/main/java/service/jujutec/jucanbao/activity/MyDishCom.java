/*
 * Lets a user rate and comment on a dish, with up to four photos. Tapping a photo slot sets
 * imageflag and opens a dialog to choose the camera or the gallery. onActivityResult then shrinks
 * the picture to a fifth of its size, shows it, and writes it to tempN.jpg in external storage.
 * Submitting starts a thread that uploads each temp file that exists and keeps the uuid from each
 * reply. Handler message 1 then deletes the files, joins the uuids and starts a second thread that
 * calls sendMyCom. Its message 0 dismisses the progress dialog and reports result_flag.
 */
package service.jujutec.jucanbao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.base.AppManager;
import service.jujutec.jucanbao.base.MyProgressDialog;
import service.jujutec.jucanbao.net.NetWorkAvaliable;
import service.jujutec.jucanbao.service.ActionService;

/**
 * @desc 用户评论界面
 */
public class MyDishCom extends Activity {
	private TextView dish_name;
	private RatingBar totalscore;
	private ImageView image01, image02, image03, image04;
	private EditText comment;
	private Button submit, back;
	/**
	 * rest_id, dish_id and dishname come from the launching intent. mycom holds the comment text,
	 * which is read on the main thread before the send thread uses it.
	 */
	private String rest_id, dish_id, mycom, dishname;
	String user, userid;
	SharedPreferences sharedata;
	/**
	 * Each of these points at tempN.jpg. The upload thread sets them, and handler message 1 reads
	 * them to delete the files. That message is sent only after the thread has set all four.
	 */
	private File uploadFile1, uploadFile2, uploadFile3, uploadFile4;
	private Bitmap upbitmap;
	private float total;
	/**
	 * Stays -1 until a server reply is parsed. The handler treats only 0 as success.
	 */
	private int result_flag;
	/**
	 * Index chosen in the upload-method dialog: 0 is the camera and 1 is the gallery. It is passed
	 * as the preselected item, so the last choice is kept between dialogs.
	 */
	private int i = 0;
	/**
	 * Comma-joined upload ids, cleared at the start of each submit.
	 */
	private StringBuffer uuid = new StringBuffer();
	private String uuid1, uuid2, uuid3, uuid4;
	/**
	 * Slot 1 to 4 that the pending picture belongs to. It is set before the dialog opens and read
	 * in onActivityResult and in the camera intent setup.
	 */
	private int imageflag;
	private File f1 = null;
	private File f2 = null;
	private File f3 = null;
	private File f4 = null;
	private MyProgressDialog mydialog;
	private static String Host = ActionService.Host;
	/**
	 * Built once from ActionService.Host when the class loads.
	 */
	private static String UploadUrl = "http://" + Host + "/juju_api/upload";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydishcom);
		AppManager.getAppManager().addActivity(this);
		// userid may be null if it was never stored. It is passed unchanged to sendMyCom.
		sharedata = getSharedPreferences("user", 0);
		user = sharedata.getString("username", null);
		userid = sharedata.getString("userid", null);
		dish_name = (TextView) findViewById(R.id.mydishcom_dishname);
		totalscore = (RatingBar) findViewById(R.id.dishcom_ratingBar_total);
		image01 = (ImageView) findViewById(R.id.mydishcomimage01);
		image02 = (ImageView) findViewById(R.id.mydishcomimage02);
		image03 = (ImageView) findViewById(R.id.mydishcomimage03);
		image04 = (ImageView) findViewById(R.id.mydishcomimage04);
		comment = (EditText) findViewById(R.id.dishcom_comment);
		submit = (Button) findViewById(R.id.dishcom_button);
		back = (Button) findViewById(R.id.btn_back);
		Intent intent = getIntent();
		rest_id = intent.getStringExtra("rest_id");
		dish_id = intent.getStringExtra("dish_id");
		dishname = intent.getStringExtra("dish_name");
		dish_name.setText(dishname);
		// 返回按钮
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 提交评论
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (NetWorkAvaliable.isNetworkAvailable(MyDishCom.this)) {
					mydialog = new MyProgressDialog(MyDishCom.this, "评论中......");
					// Back can cancel the progress dialog, but a touch outside it does not.
					mydialog.setCancelable(true);
					mydialog.setCanceledOnTouchOutside(false);
					mydialog.show();
					new Thread() {
						public void run() {
							// Cleared so that a slot whose file is absent or whose upload fails
							// stays null and is skipped when the ids are joined, instead of
							// reusing an id from an earlier submit.
							uuid1 = uuid2 = uuid3 = uuid4 = null;
							uploadFile1 = new File(
									Environment.getExternalStorageDirectory()
											.getPath()
											+ "/"
											+ "temp1.jpg");
							uploadFile2 = new File(
									Environment.getExternalStorageDirectory()
											.getPath()
											+ "/"
											+ "temp2.jpg");
							uploadFile3 = new File(
									Environment.getExternalStorageDirectory()
											.getPath()
											+ "/"
											+ "temp3.jpg");
							uploadFile4 = new File(
									Environment.getExternalStorageDirectory()
											.getPath()
											+ "/"
											+ "temp4.jpg");
							// 上传图片
							if (uploadFile1.exists()) {
								try {
									uuid1 = upload(uploadFile1, "linuxfrh1.jpg");
									Log.v("uuid1", String.valueOf(uuid1));
								} catch (HttpException e1) {
									e1.printStackTrace();
								} catch (IOException e1) {
									e1.printStackTrace();
								}
							}
							if (uploadFile2.exists()) {
								try {
									uuid2 = upload(uploadFile2, "linuxfrh2.jpg");
									Log.v("uuid2", String.valueOf(uuid2));
								} catch (HttpException e1) {
									e1.printStackTrace();
								} catch (IOException e1) {
									e1.printStackTrace();
								}
							}
							if (uploadFile3.exists()) {
								try {
									uuid3 = upload(uploadFile3, "linuxfrh3.jpg");
									Log.v("uuid3", String.valueOf(uuid3));
								} catch (HttpException e1) {
									e1.printStackTrace();
								} catch (IOException e1) {
									e1.printStackTrace();
								}
							}
							if (uploadFile4.exists()) {
								try {
									uuid4 = upload(uploadFile4, "linuxfrh4.jpg");
									Log.v("uuid4", String.valueOf(uuid4));
								} catch (HttpException e1) {
									e1.printStackTrace();
								} catch (IOException e1) {
									e1.printStackTrace();
								}
							}
							// Sent whatever the upload results were, so the rest of the submit
							// always continues on the main thread.
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						};
					}.start();
				} else {
					Toast.makeText(MyDishCom.this, "网络不可用！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		// 选择要上传的图片
		image01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Photos are stored in external storage, so the picker opens only when it is
				// mounted.
				boolean sdExist = android.os.Environment.getExternalStorageState()
						.equals(android.os.Environment.MEDIA_MOUNTED);
				if (!sdExist) {
					Toast.makeText(MyDishCom.this, "SD卡不可用,请插入SD卡", Toast.LENGTH_LONG)
							.show();
				} else {
					// Must be set before the dialog, because the camera output file and
					// onActivityResult both depend on it.
					imageflag = 1;
					mySingleChoiceDialog();
				}
			}
		});
		image02.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean sdExist = android.os.Environment.getExternalStorageState()
						.equals(android.os.Environment.MEDIA_MOUNTED);
				if (!sdExist) {
					Toast.makeText(MyDishCom.this, "SD卡不可用,请插入SD卡", Toast.LENGTH_LONG)
							.show();
				} else {
					imageflag = 2;
					mySingleChoiceDialog();
				}
			}
		});
		image03.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean sdExist = android.os.Environment.getExternalStorageState()
						.equals(android.os.Environment.MEDIA_MOUNTED);
				if (!sdExist) {
					Toast.makeText(MyDishCom.this, "SD卡不可用,请插入SD卡", Toast.LENGTH_LONG)
							.show();
				} else {
					imageflag = 3;
					mySingleChoiceDialog();
				}
			}
		});
		image04.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean sdExist = android.os.Environment.getExternalStorageState()
						.equals(android.os.Environment.MEDIA_MOUNTED);
				if (!sdExist) {
					Toast.makeText(MyDishCom.this, "SD卡不可用,请插入SD卡", Toast.LENGTH_LONG)
							.show();
				} else {
					imageflag = 4;
					mySingleChoiceDialog();
				}
			}
		});
	}

	/**
	 * 提交用户评论
	 * 
	 * @param res_id
	 *            餐厅Id
	 * @param dish_id
	 *            菜肴Id
	 * @param user_id
	 *            用户Id
	 * @param comment
	 *            评论
	 * @param score
	 *            评分
	 * @param picture
	 *            图片uuid，以逗号分隔
	 */
	protected void sendMyCom(String res_id, String dish_id, String user_id,
			String comment, float score, String picture) {
		ActionService service1 = ActionService.getService();
		// Reset first so that an earlier success is not reported again if this call fails.
		result_flag = -1;
		try {
			String ret = service1.sendDishCom(res_id, dish_id, user_id, comment,
					score, picture);
			Log.v("ret", ret);
			// A null reply or any exception leaves result_flag at -1, which is reported as failure.
			if (ret != null) {
				// Expects a reply shaped like {"Response":{"result_flag":n}}. A missing key
				// throws, is caught, and leaves the flag at -1.
				JSONObject retJson = new JSONObject(ret);
				JSONObject responseJson = retJson.getJSONObject("Response");
				result_flag = responseJson.getInt("result_flag");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 增加handle用于接收刷新主线程中的UI控件
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Final step, after sendMyCom has finished on the send thread.
			if (msg.what == 0) {
				// 解散进度条
				mydialog.dismiss();
				if (result_flag == 0) {
					Toast.makeText(MyDishCom.this, "评论成功", Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(MyDishCom.this, "评论失败", Toast.LENGTH_LONG)
							.show();
				}
			}
			if (msg.what == 1) {
				// The uploads are already done by the time message 1 arrives, so deleting here
				// clears the slots for the next comment.
				if (uploadFile1.exists()) {
					uploadFile1.delete();
				}
				if (uploadFile2.exists()) {
					uploadFile2.delete();
				}
				if (uploadFile3.exists()) {
					uploadFile3.delete();
				}
				if (uploadFile4.exists()) {
					uploadFile4.delete();
				}
				// 开启子线程实施评论事件逻辑
				total = totalscore.getRating();
				mycom = comment.getText().toString();
				// Example: uuid1 "a", uuid2 null, uuid3 "c" and uuid4 null give "a,c". A comma
				// goes in only when the buffer is already non-empty. With no photos the result is
				// an empty string.
				uuid.setLength(0);
				if (uuid1 != null) {
					uuid = uuid.append(uuid1);
				}
				if (uuid2 != null) {
					uuid.append(uuid.length() > 0 ? "," : "").append(uuid2);
				}
				if (uuid3 != null) {
					uuid.append(uuid.length() > 0 ? "," : "").append(uuid3);
				}
				if (uuid4 != null) {
					uuid.append(uuid.length() > 0 ? "," : "").append(uuid4);
				}
				// 开始提交评论
				new Thread() {
					public void run() {
						sendMyCom(rest_id, dish_id, userid, mycom, total, uuid
								.toString());
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					};
				}.start();
			}
		}
	};
	/** 按指定宽高缩放图片 */
	public static class ZoomBitmap {
		/**
		 * Scales by newWidth/width and newHeight/height with filtering. Example: 1000x800 resized
		 * to 200x160 uses factors 0.2 and 0.2.
		 */
		public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
				double newHeight) {
			float width = bgimage.getWidth();
			float height = bgimage.getHeight();
			Matrix matrix = new Matrix();
			float scaleWidht = (float) newWidth / width;
			float scaleHeight = (float) newHeight / height;
			matrix.postScale(scaleWidht, scaleHeight);
			Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
					(int) height, matrix, true);
			return bitmap;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is the camera. It wrote the full picture to tempN.jpg through EXTRA_OUTPUT, so
		// that file is decoded back here.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (imageflag == 1) {
				upbitmap = BitmapFactory.decodeFile(Environment
						.getExternalStorageDirectory().getPath()
						+ "/" + "temp1.jpg");
			} else if (imageflag == 2) {
				upbitmap = BitmapFactory.decodeFile(Environment
						.getExternalStorageDirectory().getPath()
						+ "/" + "temp2.jpg");
			} else if (imageflag == 3) {
				upbitmap = BitmapFactory.decodeFile(Environment
						.getExternalStorageDirectory().getPath()
						+ "/" + "temp3.jpg");
			} else if (imageflag == 4) {
				upbitmap = BitmapFactory.decodeFile(Environment
						.getExternalStorageDirectory().getPath()
						+ "/" + "temp4.jpg");
			}
			// If decoding fails, the slot is left unchanged.
			if (upbitmap != null) {
				float wight = upbitmap.getWidth();
				float height = upbitmap.getHeight();
				// Reduced to a fifth on each side, so 2000x1500 becomes 400x300. saveMyBitmap then
				// overwrites tempN.jpg, so the scaled image is what gets uploaded.
				upbitmap = ZoomBitmap.zoomImage(upbitmap, wight / 5, height / 5);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				upbitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);
				if (imageflag == 1) {
					saveMyBitmap(f1, "temp1", upbitmap);
					image01.setImageBitmap(upbitmap);
				} else if (imageflag == 2) {
					saveMyBitmap(f2, "temp2", upbitmap);
					image02.setImageBitmap(upbitmap);
				} else if (imageflag == 3) {
					saveMyBitmap(f3, "temp3", upbitmap);
					image03.setImageBitmap(upbitmap);
				} else if (imageflag == 4) {
					saveMyBitmap(f4, "temp4", upbitmap);
					image04.setImageBitmap(upbitmap);
				}
			}
		}
		// Request 0 is the gallery. The picked content URI is resolved to a file path through
		// MediaStore.
		if (requestCode == 0 && data != null) {
			upbitmap = BitmapFactory.decodeFile(getAbsoluteImagePath(data
					.getData()));
			// An unreadable image returns early, and the slot keeps its previous picture.
			if (upbitmap == null) {
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}
			float wight = upbitmap.getWidth();
			float height = upbitmap.getHeight();
			upbitmap = ZoomBitmap.zoomImage(upbitmap, wight / 5, height / 5);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			upbitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);
			if (imageflag == 1) {
				saveMyBitmap(f1, "temp1", upbitmap);
				image01.setImageBitmap(upbitmap);
			} else if (imageflag == 2) {
				saveMyBitmap(f2, "temp2", upbitmap);
				image02.setImageBitmap(upbitmap);
			} else if (imageflag == 3) {
				saveMyBitmap(f3, "temp3", upbitmap);
				image03.setImageBitmap(upbitmap);
			} else if (imageflag == 4) {
				saveMyBitmap(f4, "temp4", upbitmap);
				image04.setImageBitmap(upbitmap);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the content provider for the DATA column and returns that column from the first row,
	 * which is the image's file path.
	 */
	protected String getAbsoluteImagePath(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, proj, // Which columns to return
				null, // WHERE clause; which rows to return (all rows)
				null, // WHERE clause selection arguments (none)
				null); // Order-by clause (ascending by name)
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * 上传图片
	 * 
	 * @param file
	 * @return uuid
	 * @throws HttpException
	 * @throws IOException
	 */
	public static String upload(File file, String filename)
			throws HttpException, IOException {
		// Returns null if the filename is empty, if the file is null, or if the reply holds no
		// uuid.
		String s = null, res = null;
		HttpClient client = new HttpClient();
		PostMethod postMethod = new PostMethod(UploadUrl);
		System.out.println("upload res " + filename);
		if (filename != null && !"".equals(filename) && file != null) {
			// Two multipart fields are sent: the text field "name" and the file under "upload",
			// both using the given filename.
			Part[] p = { new StringPart("name", filename),
					new FilePart("upload", filename, file) };
			MultipartRequestEntity mrp = new MultipartRequestEntity(p,
					postMethod.getParams());
			postMethod.setRequestEntity(mrp);
			client.executeMethod(postMethod);
			res = postMethod.getResponseBodyAsString();
			// Example: a reply of {"uuid":"abc"} gives "abc". The group runs to the last quote
			// that follows on the matched line.
			Pattern P = Pattern.compile("\"uuid\":\"(.*)\"");
			Matcher m = P.matcher(res);
			if (m.find()) {
				s = m.group(1);
			}
		}
		return s;
	}

	/** 保存图片到SD卡 */
	public void saveMyBitmap(File f, String id, Bitmap mBitmap) {
		// The file name comes from id; for example, "temp2" gives temp2.jpg in external storage,
		// where the submit thread reads it.
		File f1 = new File(Environment.getExternalStorageDirectory(), id + ".jpg");
		try {
			// A failure here is only logged, and opening the stream below still tries to create
			// the file.
			f1.createNewFile();
		} catch (IOException e) {
			Log.v("在保存图片时出错", e.toString());
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f1);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// If the file cannot be opened, nothing is written and the old preview stays as it
			// was.
			return;
		}
		// Written at full JPEG quality. The earlier one-fifth scaling is what keeps the file
		// small.
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tapping a list item only records the choice in i. The OK button acts on it, and Cancel just
	 * closes the dialog.
	 */
	public void mySingleChoiceDialog() {
		final String[] s = { "拍照上传", "图库上传" };
		AlertDialog.Builder builder = new AlertDialog.Builder(MyDishCom.this);
		builder.setTitle("上传方式");
		builder.setSingleChoiceItems(s, i, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				i = which;
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				if (i == 0) {
					// The camera writes its output to the slot's tempN.jpg, and request code 1
					// routes the result to the camera branch of onActivityResult.
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					if (imageflag == 1) {
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
								.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										"temp1.jpg")));
					}
					if (imageflag == 2) {
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
								.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										"temp2.jpg")));
					}
					if (imageflag == 3) {
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
								.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										"temp3.jpg")));
					}
					if (imageflag == 4) {
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
								.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										"temp4.jpg")));
					}
					startActivityForResult(intent, 1);
				} else if (i == 1) {
					// Opens an image picker over external media. Request code 0 routes the result
					// to the gallery branch.
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(intent, 0);
				}
			}
		});
		builder.create().show();
	}
}
