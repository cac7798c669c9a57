package service.jujutec.jucanbao.tablemanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import service.jujutec.jucanbao.R;

/**
 * The payment page of UpGradeActivity: the same screen as ZhiFuActivity, so the same layout.
 */
public class ZhiFuFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_zhi_fu, container, false);
	}
}
