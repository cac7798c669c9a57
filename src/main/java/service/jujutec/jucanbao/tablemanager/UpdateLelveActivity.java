/*
 * Shows the level-update screen: an XListView filled by an UpdateLelveAdapter built from the
 * context alone, above a two-button radio group whose first button starts checked.
 */
package service.jujutec.jucanbao.tablemanager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import service.jujutec.jucanbao.R;
import service.jujutec.jucanbao.adapter.UpdateLelveAdapter;
import service.jujutec.jucanbao.listview.XListView;

/*
 *更新等级页面
 */
public class UpdateLelveActivity extends Activity implements OnClickListener{
    private  XListView mListView;
    private  RadioButton radio1,radio2;
    private  RadioGroup radioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_lelve);
		// The ids rad1 and rad2 back radio1 and radio2, which the listener compares against
		// checkedId.
		radioGroup=(RadioGroup) findViewById(R.id.radiogroup);
		radio1=(RadioButton) findViewById(R.id.rad1);
		radio2=(RadioButton) findViewById(R.id.rad2);
		mListView=(XListView)findViewById(R.id.update_listview);
		//填充数据适配器
		UpdateLelveAdapter adapter=new UpdateLelveAdapter(UpdateLelveActivity.this);
		mListView.setAdapter(adapter);
		((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
		radioGroup.getChildCount();
		// Choosing a button only re-checks that same button. The list and its adapter stay
		// unchanged.
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId==radio1.getId()) {
					radio1.setChecked(true);
					
				}
				if (checkedId==radio2.getId()) {
					radio2.setChecked(true);
				}
				
			}
		});
	}

	@Override
	public void onClick(View v) {
	}
}
