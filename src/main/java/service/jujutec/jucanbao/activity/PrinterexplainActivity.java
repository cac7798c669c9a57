/*
 * Shows the printer explanation screen. The back button closes it, and tapping the link text opens
 * a fixed product web page in whatever app handles ACTION_VIEW for that address.
 */
package service.jujutec.jucanbao.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import service.jujutec.jucanbao.R;

public class PrinterexplainActivity extends Activity {
	private Button back;
	private TextView tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_printerexplain);
		back=(Button)findViewById(R.id.service_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv=(TextView)findViewById(R.id.urltv);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The address is fixed in code, not read from the text view's content.
				Uri uri = Uri.parse("https://printer-shop.example/item.htm?id=1000001");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.printerexplain, menu);
		return true;
	}

}
