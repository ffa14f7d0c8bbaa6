/*
 * Supplies the two pages of a view pager: position 0 creates HasReleasedTopics and position 1
 * creates Audit, each on demand in getItem.
 */
package com.bb.activity.second.topics;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class FragmentAdapter extends FragmentPagerAdapter {

    /**
     * Must match the cases in getItem; any other position returns a null fragment.
     */
    public final static int TAB_COUNT = 2;
    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int id) {
        Fragment fragment = null;
        switch (id) {
            case 0:
                fragment = new HasReleasedTopics();
                break;
            case 1:
                fragment = new Audit();
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return TAB_COUNT;
    }
}
