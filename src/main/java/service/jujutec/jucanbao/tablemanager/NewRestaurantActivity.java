/*
 * Shows the new-restaurant layout and looks up its add_res text view, which gets no listener or
 * further use here.
 */
package service.jujutec.jucanbao.tablemanager;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import service.jujutec.jucanbao.R;

public class NewRestaurantActivity extends Activity {
	private TextView addRes;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_restaurant);
		addRes=(TextView)findViewById( R.id.add_res  );
	}
	
}
