package service.jujutec.jucanbao.tablemanager;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import service.jujutec.jucanbao.R;

/**
 * Shell activity for the renewal screen.
 */
public class ReNewActivity extends FragmentActivity {

	private FragmentManager ma;
	private FragmentTransaction ft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_re_new);
		
		ma = getSupportFragmentManager();
		if (savedInstanceState == null) {
			ReNewFragment s1 = new ReNewFragment();
			ft = ma.beginTransaction();
			// A new ReNewFragment is added into fragmet_renew only on first creation; a restored one is kept.
			ft.add(R.id.fragmet_renew, s1);
			ft.commit();
		}
	}
}
