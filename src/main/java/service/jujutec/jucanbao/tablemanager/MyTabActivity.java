/*
 * Builds a four-tab bottom bar whose tabs each host a full activity, with the first tab selected
 * at start. MyTabView supplies each tab indicator, choosing label and icon from the index passed
 * to it.
 */
package service.jujutec.jucanbao.tablemanager;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import service.jujutec.jucanbao.R;

public class MyTabActivity extends TabActivity {
	
	private TabHost tabHost;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab);
		tabHost = this.getTabHost();
		TabHost.TabSpec ts;
		
		// Each indicator is a MyTabView whose index, 0 to 3, picks its label and icon; the tag
		// strings name the tabs inside the TabHost.
		ts = tabHost.newTabSpec("main").setIndicator(new MyTabView(this,0));
		Intent i = new Intent();
		i.setClass(this, HomeActivity.class);
		ts.setContent(i);
		tabHost.addTab(ts);
		
		ts = tabHost.newTabSpec("dishes").setIndicator(
				new MyTabView(this, 1));
		ts.setContent(new Intent(this, BuyrRegisterActivity.class));
		tabHost.addTab(ts);
		
		ts = tabHost.newTabSpec("form").setIndicator(
				new MyTabView(this, 2));
		ts.setContent(new Intent(this, ZhiFuActivity.class));
		tabHost.addTab(ts);
		
		ts = tabHost.newTabSpec("account").setIndicator(
				new MyTabView(this, 3));
		ts.setContent(new Intent(this, HomeActivity.class));
		tabHost.addTab(ts);

		// Index 0 is the tab tagged main, the first one added.
		tabHost.setCurrentTab(0);
	}
	class MyTabView extends FrameLayout {
		
		private int number;
		
		private TextView text;
		private ImageView tabIcon;
		
		/**
		 * 按序号创建对应图标和名称的tab视图
		 * @param context
		 * @param number
		 */
		public MyTabView(Context context,int number){
			super(context);
			this.number=number;
			setView();
		}
		
		/**
		 * 设置tab视图
		 */
		@SuppressWarnings("deprecation")
		private void setView() {
			// Inflated without a parent, then added with addView as this view's only child.
			View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_item,
					null);
			text = (TextView) view.findViewById(R.id.text);
			tabIcon=(ImageView)view.findViewById( R.id.icon );
			// An index outside 0 to 3 matches no branch and leaves the item without text or icon.
			if(number==0){
				text.setText("\u9996\u9875");
				tabIcon.setBackgroundResource(R.drawable.bottom_ba_ho_pa_icon);
			}
			if(number==1){
				text.setText("\u70b9\u83dc");
				tabIcon.setBackgroundResource(R.drawable.bottom_ba_ta_or_icon);
			}
			if(number==2){
				text.setText("\u8ba2\u5355");
				tabIcon.setBackgroundResource(R.drawable.bottom_ba_ho_pa_or_icon);
			}
			if(number==3){
				text.setText("\u8d26\u53f7");
				tabIcon.setBackgroundResource(R.drawable.bottom_ba_ac_icon);
			}
			addView(view);
		}

	}
}
