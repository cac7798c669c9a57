/*
 * Shows a payment-failure screen: the "fail" extra replaces the layout's text when present, and
 * the finish button closes the screen.
 */
package service.jujutec.jucanbao.weixinpay;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import service.jujutec.jucanbao.R;

public class WeixinPayfailActivity extends Activity {
	private Button wancheng;
	private TextView failtv;
	private String fail;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weixin_payfail);
		wancheng=(Button) findViewById(R.id.btn_wancheng);
		failtv = (TextView) findViewById(R.id.failtext);
		fail = getIntent().getStringExtra("fail");
		// A null or empty extra keeps the layout's default message.
		if (fail != null && !fail.equals("")) {
			failtv.setText(fail);
		}
		wancheng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				WeixinPayfailActivity.this.finish();
			}
		});	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.weixin_payfail, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

}
