/*
 * Hosts the tablet-purchase screen by placing a BuyPadFragment in the fragmet_ipad_buy container.
 */
package service.jujutec.jucanbao.tablemanager;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import service.jujutec.jucanbao.R;

public class BuyPadActivity extends FragmentActivity {

	private FragmentTransaction ft;
	private FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_pad);
		fragmentManager = getSupportFragmentManager();
		// After recreation the manager restores the existing fragment, so returning early avoids
		// adding a second copy.
		if (savedInstanceState != null) return;
		BuyPadFragment buyPadFragment = new BuyPadFragment();
		ft = fragmentManager.beginTransaction();
		ft.add(R.id.fragmet_ipad_buy, buyPadFragment);
		ft.commit();
	}

}
