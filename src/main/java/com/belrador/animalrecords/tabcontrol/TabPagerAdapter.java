/*
 * Supplies the pages and titles of the registers screen's pager: index 0 gives animals, and any
 * other index gives owners.
 */
package com.belrador.animalrecords.tabcontrol;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belrador.animalrecords.R;

/**
 * The two tabs of the registers screen: animals, then owners.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private Context mContext;

    public TabPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position, so each
        // call returns a new instance.
        return position == 0 ? new AnimalTabFragment() : new OwnerTabFragment();
    }

    @Override
    public int getCount() {
        // Must match the two cases in getItem and getPageTitle.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getString(position == 0 ? R.string.tab_animals : R.string.tab_owners);
    }
}
