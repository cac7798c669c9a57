package service.jujutec.jucanbao.base;

import android.app.Activity;
import android.os.Bundle;

import service.jujutec.jucanbao.reportstatistics.ReportRefresh;
import service.jujutec.jucanbao.service.ReportService;

/**
 * Report screens: each one is registered with ReportService, which looks it up by class name to
 * hand it the report list through refresh.
 */
public abstract class BaseActivity extends Activity implements ReportRefresh {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setOnClick(this);
	}

	/**
	 * Makes activity the one ReportService finds under its class name.
	 */
	public void setOnClick(BaseActivity activity) {
		ReportService.RemoveActivity(activity.getClass().getName());
		ReportService.addActivity(activity);
	}

	@Override
	protected void onDestroy() {
		if (ReportService.GetActivity(getClass().getName()) == this) {
			ReportService.RemoveActivity(getClass().getName());
		}
		super.onDestroy();
	}
}
