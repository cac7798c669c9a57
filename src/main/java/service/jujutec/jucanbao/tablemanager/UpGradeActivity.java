/*
 * Shows the upgrade screen by placing a new ZhiFuFragment into the fragmet_zhifu container of
 * activity_renew, using one transaction committed in onCreate.
 */
package service.jujutec.jucanbao.tablemanager;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import service.jujutec.jucanbao.R;

/*
 * 升级界面
 */
public class UpGradeActivity extends FragmentActivity {

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renew);
		fragmentManager = getSupportFragmentManager();
		ZhiFuFragment fragment=new ZhiFuFragment();
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.fragmet_zhifu, fragment);
		fragmentTransaction.commit();
	}
}
