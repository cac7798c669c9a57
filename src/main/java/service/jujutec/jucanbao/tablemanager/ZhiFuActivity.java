/*
 * Shows the activity_zhi_fu layout with no further setup.
 */
package service.jujutec.jucanbao.tablemanager;

import android.app.Activity;
import android.os.Bundle;

import service.jujutec.jucanbao.R;

public class ZhiFuActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhi_fu);
	}

	
}
