/*
 * Supplies pageCount pages to a ViewPager, creating new offer-wall, offers and survey fragments
 * for positions 0 to 2.
 */
package app.example;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TabPagerAdapter extends FragmentPagerAdapter {

	int pageCount = 0;

	public TabPagerAdapter(Context context, FragmentManager fm, int pageCount) {
		super(fm);
		this.pageCount = pageCount;
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	/**
	 * Only positions 0, 1 and 2 create a fragment; any other position returns null, so pageCount
	 * should be at most 3.
	 */
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;

		switch (position) {

			case 0:
				fragment = new OfferWallFragment();
				break;
			case 1:
				fragment = new OffersFragment();
				break;
			case 2:
				fragment = new SurveyFragment();
				break;
			default:
				break;
		}

		return fragment;
	}

}
