/*
 * Sends user feedback text and an optional email to the server on a worker thread. When the server
 * returns result_flag 0, the screen shows a thank-you and closes. resultFlag is the state shared
 * between the worker and handler; it is written before message 0 is sent.
 */
package service.jujutec.jucanbao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.base.AppManager;
import service.jujutec.jucanbao.net.NetWorkAvaliable;
import service.jujutec.jucanbao.service.ActionService;

/**
 * 用户反馈页面
 *
 */
public class FeedbackActivity extends Activity {
	
	private EditText feedback;
	private EditText email;
	/**
	 * Written by doSend on the worker thread and read by handler once the message arrives.
	 */
	private int resultFlag;
	public FeedbackActivity context;
	private Button submit;
	private Button btnBack;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.feedback);
		AppManager.getAppManager().addActivity(this);
		
		feedback = (EditText)findViewById(R.id.edit_text_input);
		email = (EditText)findViewById(R.id.edit_text_email);
		submit = (Button)findViewById(R.id.button_submit);
		// Registered directly in onCreate; the back button is wired later in setListeners.
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//检测网络连接是否可用
				if(!NetWorkAvaliable.isNetworkAvailable(context)){
					NetWorkAvaliable.IsNetWorkDialog(context, FeedbackActivity.this);
				}else{
				// Text is read on the UI thread before the thread starts, so the worker never
				// touches views.
				final String myfeedback = feedback.getText().toString();
				final String myemail = email.getText().toString();
				// Only the feedback text is required; the email is sent even when it is empty.
				if(myfeedback != null&&!myfeedback.equals("")){
				new Thread(){
					public void run(){
					resultFlag = doSend(myfeedback,myemail);
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
					}
				}.start();
				}else{
					Toast.makeText(context, "请输入内容", Toast.LENGTH_LONG).show();
				}
				}//检测网络连接可用
				
			}
		});
		initRes();
		findViews();
		setValues();
		setListeners();
		
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			if(msg.what==0){
				// Any non-zero flag, including -1 from a failed request, does nothing, so the
				// screen stays open and the user can retry.
				if(resultFlag==0){
					Toast.makeText(FeedbackActivity.this, "感谢您的反馈,我们会尽快解决", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		}
	};
	
	private void initRes() {
		
	}

	private void findViews() {
		btnBack = (Button)findViewById(R.id.btn_back);
		
	}

	private void setValues() {
		
	}

	private void setListeners() {
		btnBack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				context.finish();
			}
		});
		
	}
	
	/**
	 * 提交反馈
	 * @param content
	 * @param email
	 * @return result_flag: 正常时为0,异常为其他值
	 */
	protected int doSend(String content,String email) {
		ActionService service = ActionService.getService();	
		try {  
            // Reset before each request so an earlier success can't be reported for a failed one.
            resultFlag = -1;
            String ret = service.feedBack(content,email);
            if(ret!=null){  
                JSONObject response = new JSONObject(ret);  
                JSONObject jsonObject = response.getJSONObject("Response");  
                // When ret is null or parsing fails, resultFlag stays -1, which is not treated
                // as success.
                resultFlag = jsonObject.getInt("result_flag");
            }  
        } catch (Exception e) {  
            // Errors are only printed; the caller then sees -1 or whatever flag had been parsed.
            e.printStackTrace();  
        }
		return resultFlag;
	}
}
