/*
 * Backs a two-page pager: page 0 is a GroupMakeFragment built with the adapter's mode, and page 1
 * is a GroupMakeFragment2. A position-to-fragment map lets callers reach the page instance that is
 * currently live.
 */
package kr.co.daldetor.commander2.message.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class GroupMakeAdapter extends FragmentStatePagerAdapter {

    /**
     * Keyed by page position (0 or 1). Both getItem and instantiateItem write to it, so the latest
     * instance for a position wins.
     */
    Map<Integer, Fragment> fragmentMap;
    String mode = null;

    public GroupMakeAdapter(FragmentManager fm, String mode) {
        super(fm);
        fragmentMap = new HashMap<>();
        this.mode = mode;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = GroupMakeFragment.create(mode, position);
                // Replaces any earlier instance for this position. The map only fills when a page
                // is instantiated, so getFragmentMap returns null for a page not yet created.
                fragmentMap.put(position, fragment);
                break;
            case 1:
                fragment = GroupMakeFragment2.create(position);
                fragmentMap.put(position, fragment);
                break;
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base adapter can return a fragment restored from saved state without calling
        // getItem, so the map is updated here to point at the instance actually attached.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentMap.put(position, fragment);
        return fragment;
    }

    public Fragment getFragmentMap(int pos) {
        return fragmentMap.get(pos);
    }

    @Override
    public int getCount() {
        // Must stay in step with the switch cases in getItem; any other position would make
        // getItem return null.
        return 2;
    }
}
