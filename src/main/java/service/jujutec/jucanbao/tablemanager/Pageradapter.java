/*
 * Creates a fresh fragment for each of the four pager positions; FragmentPagerAdapter keeps the
 * created ones in the FragmentManager and asks getItem only for those it lacks.
 */
package service.jujutec.jucanbao.tablemanager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import service.jujutec.jucanbao.fragment.AllFragment;
import service.jujutec.jucanbao.fragment.CompartmentFragment;
import service.jujutec.jucanbao.fragment.HallFragment;
import service.jujutec.jucanbao.fragment.OtherFragment;

/**
 * The four table pages of TableManagerActivity, in radio order: all, hall, compartment, other.
 */
public class Pageradapter extends FragmentPagerAdapter {

	public Pageradapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new AllFragment();
		case 1:
			return new HallFragment();
		case 2:
			return new CompartmentFragment();
		// Position 3, and any index beyond the count, falls through to OtherFragment.
		default:
			return new OtherFragment();
		}
	}

	@Override
	public int getCount() {
		// Must match the four cases in getItem.
		return 4;
	}
}
