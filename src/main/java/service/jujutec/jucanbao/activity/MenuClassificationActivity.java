/*
 * Shows a centred category-selection window sized to a fraction of the display. The ensure button
 * closes it with result code 100. The list's item clicks are handled by an empty listener.
 */
package service.jujutec.jucanbao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import service.jujutec.jucanbao.R;

public class MenuClassificationActivity extends Activity {

	ListView listView;
	TextView tvShow;
	Button btEnsure;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_classification);
		// Runs after setContentView and changes only the window's layout attributes, not the
		// views.
		setWindowSize();
		initView();
		setListener();
	}
	private void initView() {
		listView = (ListView) findViewById(R.id.lv_category_selection_list);
		tvShow = (TextView) findViewById(R.id.tv_category_selection_show);
		btEnsure = (Button) findViewById(R.id.bt_category_selection_ensure);
		
	}
	private void setListener() {
		btEnsure.setOnClickListener(new btEnSureListener());
		listView.setOnItemClickListener(new  AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id){
				
			}
		});
	}
	private void setWindowSize() {
		Window window = getWindow();
		android.view.WindowManager.LayoutParams params = window.getAttributes();
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		// For example, on a 1080x1920 display the window is 864 wide and 1152 tall. The int cast
		// drops any fraction.
		params.width = (int) (display.getWidth() * 0.8F);
		params.height = (int) (display.getHeight() * 0.6F);
		params.gravity = Gravity.CENTER;
	    window.setAttributes(params);
		
	}
	class btEnSureListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// The Intent carries no extras, so the caller receives only result code 100.
			setResult(100, intent);
			finish();
		}
		
	}
}
