/*
 * Lets the logged-in user change their password. onCreate reads the stored username and user id,
 * then onClick checks the network, the login and the input before starting a worker thread. The
 * thread runs doModPw, packs its result_flag and message into a Bundle and posts it to the
 * handler. The handler closes the progress dialog, then either sends the user to LoginActivity on
 * flag 0 or shows a failure notice.
 */
package service.jujutec.jucanbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.base.AppManager;
import service.jujutec.jucanbao.net.NetWorkAvaliable;
import service.jujutec.jucanbao.net.ToastUtil;
import service.jujutec.jucanbao.service.ActionService;
import service.jujutec.jucanbao.util.Password;

/**
 * 密码修改
 *
 */
@SuppressLint("HandlerLeak")
public class ModPass extends Activity implements OnClickListener {
    public static String TAG = "ModPass";
    private Button submit, back;
    private EditText orginPass, newPass, newPass2;
    private String user, userid;
    private Intent intent;
    private View topRelative;
    private ProgressDialog mProgressDialog;
    private SharedPreferences sharedata;

    private Activity context = this;
    /**
     * Created on the main thread, so handleMessage runs there and may touch views; it expects
     * mProgressDialog to be showing from onClick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mProgressDialog.dismiss();
            String message = msg.getData().getString("message");
            int result_flag = msg.getData().getInt("result_flag");

            if (result_flag == 0) {
                Toast.makeText(context, "密码修改成功,请重新登录", Toast.LENGTH_LONG)
                        .show();
                Intent intent = new Intent();
                intent.setClass(ModPass.this, LoginActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(context, "密码修改失败", Toast.LENGTH_LONG).show();
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_account_manage);
        AppManager.getAppManager().addActivity(this);
        intent = getIntent();
        // The top bar is made visible only when the caller passes title as true; otherwise it
        // keeps the layout's visibility.
        boolean bool = intent.getBooleanExtra("title", false);
        findViews();
        if (bool) {
            topRelative.setVisibility(View.VISIBLE);
        }
        back.setOnClickListener(this);

        // Both values come from the user preferences; if either is missing, the submit button only
        // asks the user to log in.
        sharedata = getSharedPreferences("user",
                Context.MODE_PRIVATE);
        user = sharedata.getString("username", null);
        userid = sharedata.getString("userid", null);

        submit.setOnClickListener(this);
    }

    public void findViews() {
        orginPass = (EditText) findViewById(R.id.orginPass);
        newPass = (EditText) findViewById(R.id.newPass);
        newPass2 = (EditText) findViewById(R.id.newPass2);

        submit = (Button) findViewById(R.id.account_sub);
        back = (Button) findViewById(R.id.btn_back);
        topRelative = (View) findViewById(R.id.top_layout);
    }

    /**
     * 修改密码动作
     */
    protected JSONObject doModPw() {
        // Called off the main thread. Both passwords pass through Password.getUrlPassword before
        // sending, and the request carries the username, not the user id. It returns the Response
        // object for any flag, or null when there is no reply or the reply cannot be parsed.
        ActionService service = ActionService.getService();
        String orginpass = orginPass.getText().toString();
        String newpass = newPass.getText().toString();
        orginpass = Password.getUrlPassword(orginpass);
        newpass = Password.getUrlPassword(newpass);

        Log.v(TAG, "ModPass");
        try {
            String ret = service.modify(user, orginpass, newpass);
            Log.v(TAG, "ret = " + ret);
            if (ret != null) {
                JSONObject resp = new JSONObject(ret).getJSONObject("Response");
                int result_flag = resp.getInt("result_flag");
                // A non-zero flag is only logged here; the caller decides what to show.
                if (result_flag != 0) {
                    Log.e(TAG, "修改密码失败：" + "result_flag=" + result_flag
                            + "\nmessage=" + resp.getString("message"));
                }
                return resp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.account_sub:
                // Without a network, only the dialog is shown and nothing is sent.
                if (!NetWorkAvaliable.isNetworkAvailable(context)) {
                    NetWorkAvaliable.IsNetWorkDialog(context, context);
                    break;
                } else if (user != null && userid != null) {
                    // Length is checked on trimmed text, so six spaces fail, but doModPw sends the
                    // text as typed.
                    if (orginPass.getText().toString().trim().length() < 6) {
                        Toast.makeText(this, "密码输入格式不正确！", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    }
                    if (newPass.getText().toString().trim().length() < 6) {
                        Toast.makeText(this, "密码输入格式不正确！", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    }
                    // The confirmation must match exactly, with no trimming.
                    if (!newPass.getText().toString()
                            .equals(newPass2.getText().toString())) {
                        ToastUtil.makeLongText(context, "两次输入密码不相同");
                        break;
                    }
                    // Indeterminate and not cancelable, so the screen stays blocked until the
                    // handler dismisses it.
                    mProgressDialog = ProgressDialog.show(
                            context,
                            "修改中",
                            "正在修改密码，请稍候...",
                            true,
                            false);
                    new Thread() {
                        @Override
                        public void run() {
                            JSONObject response = doModPw();
                            Message msg = new Message();

                            Bundle bd = new Bundle();
                            if (response == null) {
                                // No usable server reply: report as failure
                                bd.putInt("result_flag", -1);
                            } else {
                                try {
                                    bd.putString("message",
                                            response.getString("message"));
                                    bd.putInt("result_flag",
                                            response.getInt("result_flag"));
                                } catch (JSONException e) {
                                    Log.e(TAG, "json wrong");
                                    e.printStackTrace();
                                }
                            }

                            msg.setData(bd);
                            handler.sendMessage(msg);
                        }
                    }.start();

                } else {
                    // Reached when either stored value is null.
                    Toast.makeText(context, "请先登录", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
