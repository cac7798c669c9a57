/*
 * Inflates four pages once and keeps them in views. The pager adapter adds and removes those same
 * View objects by position rather than creating new ones. Only the fourth page has a button: it
 * writes the first-run flag and then leaves for login.
 */
package service.jujutec.jucanbao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import service.jujutec.jucanbao.R;

/**
 * First-run guide. The start button on the last page clears first_pref:isFirstIn, so
 * SplashActivity skips the guide from then on, and opens LoginActivity.
 */
public class GuideActivity extends Activity {

	/**
	 * A page's position is its index here, and getCount reads the size. Adding a layout to this
	 * list adds a page.
	 */
	private List<View> views = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		LayoutInflater inflater = LayoutInflater.from(this);
		views.add(inflater.inflate(R.layout.what_new_one, null));
		views.add(inflater.inflate(R.layout.what_new_two, null));
		views.add(inflater.inflate(R.layout.what_new_three, null));
		View last = inflater.inflate(R.layout.what_new_four, null);
		views.add(last);
		last.findViewById(R.id.iv_start_jucanbao).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes the flag synchronously before the next screen starts.
				getSharedPreferences("first_pref", MODE_PRIVATE).edit()
						.putBoolean("isFirstIn", false).commit();
				startActivity(new Intent(GuideActivity.this, LoginActivity.class));
				finish();
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// An identity check is enough because instantiateItem returns the page view itself
				// as the key.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The view is only detached. It stays in views, so it can be added again when the
				// user swipes back.
				container.removeView((View) object);
			}
		});
	}
}
