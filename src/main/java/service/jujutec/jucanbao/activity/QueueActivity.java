/*
 * Runs a restaurant waiting-queue screen with three counters (total, now served, left waiting) and
 * a mode flag, State: 0 means online and 1 means offline, going by the status texts. onCreate
 * wires the buttons and then restores the mode and counters from queueinfo.xml through
 * PullXmlManager. Taking a number and calling the next guest write the counters back with
 * queueXml; reset does not. Online number-taking first posts a pre-order through ActionService,
 * then asks the service for that order's queue number. The counters exist only as TextView text
 * and are parsed back from it on every change.
 */
package service.jujutec.jucanbao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.bean.QueueInfo;
import service.jujutec.jucanbao.service.ActionService;

public class QueueActivity extends Activity {
	Button back;
	private Button btn_clearphone, btn_getqueuenum, callnextqueue, changeconnect, resetqueue;
	private TextView queueleft, totalqueue, nowqueue, Statetext;
	private EditText phoneText, personnumText;
	private SharedPreferences sharedata;
	private String rest_id, user, userid;
	/**
	 * These flags are set as side effects of doSendPreOrder and getQueueNum, which also return
	 * them.
	 */
	private int resultflag, result_flag;
	/**
	 * The two network methods fill these fields; the take-number handler reads them right after
	 * each call returns 0.
	 */
	private String order_id, queue_num;
	private int State;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.queue);
		sharedata = getSharedPreferences("user", Context.MODE_PRIVATE);
		user = sharedata.getString("username", null);
		userid = sharedata.getString("userid", null);
		rest_id = sharedata.getString("rest_id", null);
		phoneText = (EditText)findViewById(R.id.phone);
		personnumText = (EditText)findViewById(R.id.personnum);
		totalqueue = (TextView)findViewById(R.id.queue_total);
		Statetext = (TextView)findViewById(R.id.tname);
		nowqueue = (TextView)findViewById(R.id.queue_now);
		queueleft = (TextView)findViewById(R.id.queue_left);
		btn_clearphone = (Button)findViewById(R.id.clear_phone);
		btn_clearphone.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				phoneText.setText("");
			}
		});
		btn_getqueuenum = (Button)findViewById(R.id.getqueuenum);
		btn_getqueuenum.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Both fields must be non-empty; only the length is checked, not the format.
				if ( phoneText.getText().length() == 0 ) {
					Toast.makeText(QueueActivity.this,"请输入手机号",Toast.LENGTH_SHORT).show();
				} else if( personnumText.getText().length() == 0 ) {
					Toast.makeText(QueueActivity.this,"请输入人数",Toast.LENGTH_SHORT).show();
				} else {
					// Online mode needs both service calls to return 0 before the server's
					// queue_num becomes the total and the waiting count rises by one. Any other
					// result leaves the screen unchanged with no message.
					if (State == 0) {
						final SimpleDateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" );
			            String date = timeformat.format(new Date(System.currentTimeMillis()));
			            int result = doSendPreOrder(userid,rest_id, date, personnumText.getText().toString(),
				    			"0", phoneText.getText().toString(), "取号预订,先生","", "0", "0");
			            if (result == 0) {
			            	int res = getQueueNum(order_id);
			            	if (res == 0) {
			            		totalqueue.setText(queue_num);
			            		// This parse throws NumberFormatException unless the TextView
			            		// holds an integer.
			            		int leftqueue = Integer.parseInt(queueleft.getText().toString());
			            		queueleft.setText(String.valueOf(leftqueue + 1));
			            		PullXmlManager myparser = new PullXmlManager(QueueActivity.this);
			    			    try {
			    			    	// An IOException is ignored, so the screen keeps the new
			    			    	// values even if the file was not written.
			    			    	myparser.queueXml(State, Integer.parseInt(nowqueue.getText().toString()), Integer.parseInt(totalqueue.getText().toString()), Integer.parseInt(queueleft.getText().toString()));
			    			    } 
			    			    catch (IOException e) {}
			            	}
			            }
										
					} else {
						// Offline mode counts locally: total 5 and left 2 become total 6 and left
						// 3, then the snapshot is saved.
						queueleft.setText(String.valueOf(Integer.parseInt(queueleft.getText().toString())+1));
						totalqueue.setText(String.valueOf(Integer.parseInt(totalqueue.getText().toString())+1));
						PullXmlManager myparser = new PullXmlManager(QueueActivity.this);
	    			    try {
	    			    	myparser.queueXml(State, Integer.parseInt(nowqueue.getText().toString()), Integer.parseInt(totalqueue.getText().toString()), Integer.parseInt(queueleft.getText().toString()));
	    			    } catch (IOException e) {}
					}
				}
			}
		});

		back = (Button)findViewById(R.id.btn_back);
		back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		callnextqueue = (Button)findViewById(R.id.callnextqueue);
		callnextqueue.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// One guest moves from waiting to served only while left is at least 1. For
				// example, now 3 and left 2 become now 4 and left 1; at left 0 nothing happens.
				if (Integer.parseInt(queueleft.getText().toString()) - 1 >= 0) {
					queueleft.setText(String.valueOf(Integer.parseInt(queueleft.getText().toString()) - 1));
					nowqueue.setText(String.valueOf(Integer.parseInt(nowqueue.getText().toString()) + 1));
					PullXmlManager myparser = new PullXmlManager(QueueActivity.this);
    			    try {
    			    	myparser.queueXml(State, Integer.parseInt(nowqueue.getText().toString()), Integer.parseInt(totalqueue.getText().toString()), Integer.parseInt(queueleft.getText().toString()));
    			    } catch (IOException e) {}
				}
			}		
		});
		resetqueue = (Button)findViewById(R.id.print);
		resetqueue.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Reset works only offline. It zeroes the displays without calling queueXml, so a
				// restart reloads the last saved counters.
				if (State == 1) {
					queueleft.setText("0");
					nowqueue.setText("0");
					totalqueue.setText("0");
				} else {
					Toast.makeText(QueueActivity.this, "联网模式自动排队，不能重排！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		changeconnect = (Button)findViewById(R.id.changeconnect);
		changeconnect.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The new mode reaches the file only when the next counter change calls queueXml.
				if (State == 0) {
					State = 1;
					Statetext.setText("当前排队模式为离线排队。");
				}
				else { 
					State = 0;
					Statetext.setText("当前排队模式为联网排队。");
				}
			}
			
		});
		// The screen defaults to online mode; a saved snapshot overrides both the mode and the
		// counters. XML and I/O errors are ignored and leave these defaults in place.
		State = 0;
		Statetext.setText("当前排队模式为联网排队。");
		 PullXmlManager parser = new PullXmlManager(this);
		 try {
			QueueInfo info = parser.queueParseXml();
			if (info != null) {
				State = info.getstate();
				if (State == 1) Statetext.setText("当前排队模式为离线排队。");
				queueleft.setText(String.valueOf(info.getleftqueue()));
				nowqueue.setText(String.valueOf(info.getnowqueue()));
				totalqueue.setText(String.valueOf(info.gettotalqueue()));
			}
		 } catch (XmlPullParserException e) {
		 } catch (IOException e) {
		 }
	}
	/**
	 * Sends the pre-order synchronously and returns the Response's result_flag. It keeps the order
	 * id for getQueueNum; any exception, such as a missing field, gives -1.
	 */
	protected int doSendPreOrder(String user_id, String rest_id, String order_time, String person_num, String table_type, String phone
			, String contact, String remark, String order_type, String check_type) {
		ActionService service = ActionService.getService();
		try {
			String ret = service.sendPreOrder(user_id, rest_id, order_time, person_num, table_type, phone, contact, remark, order_type, check_type,"");
			Log.v("ret", ret);
			if (ret == null) return -1;
			// The body is expected to look like {"Response":{"result_flag":0,"id":"42"}}.
			JSONObject jsonObjs = new JSONObject(ret).getJSONObject("Response");
			resultflag = jsonObjs.getInt("result_flag");
			order_id = jsonObjs.getString("id");
			return resultflag;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	/**
	 * Returns result_flag for the order and stores queue_num as text, which the caller shows as
	 * the total. Any failure gives -1.
	 */
	protected int getQueueNum(String order_id) {
		ActionService service = ActionService.getService();
		try {
			String ret = service.getQueueNum(order_id);
			Log.v("ret", ret);
			if (ret == null) return -1;
			JSONObject jsonObjs = new JSONObject(ret).getJSONObject("Response");
			result_flag = jsonObjs.getInt("result_flag");
			queue_num = jsonObjs.getString("queue_num"); 
			return result_flag;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
}
