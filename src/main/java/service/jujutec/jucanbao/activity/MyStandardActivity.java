/*
 * Base activity whose subclasses must provide view lookup, resource setup, value filling and
 * listener wiring.
 */
package service.jujutec.jucanbao.activity;

import android.app.Activity;

public abstract class MyStandardActivity extends Activity {
	
	protected abstract void findViews();
	
	protected abstract void initRes();
	
	protected abstract void setValues();
	
	protected abstract void setListeners();
}
