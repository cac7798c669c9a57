/*
 * Hosts the restaurant-creation screen by placing an AddFragment into the fragmet_add container.
 */
package service.jujutec.jucanbao.tablemanager;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import service.jujutec.jucanbao.R;

public class AddResActivity extends FragmentActivity {

	private FragmentTransaction ft;
	private FragmentManager fragmentManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_res);
		fragmentManager = getSupportFragmentManager();
		// The fragment is added only on a fresh start, because after recreation the
		// FragmentManager restores the existing fragment and a second add would stack a duplicate.
		if (savedInstanceState == null) {
			AddFragment addFragment = new AddFragment();
			ft = fragmentManager.beginTransaction();
			ft.add(R.id.fragmet_add, addFragment);
			ft.commit();
		}
	}

}
