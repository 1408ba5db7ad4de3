// Stand-in for the Wearable support library's FragmentGridPagerAdapter (android.app fragments).
package android.support.wearable.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.ViewGroup;

/** Supplies GridViewPager with one fragment per page, in rows of columns. */
public abstract class FragmentGridPagerAdapter {
    private final FragmentManager fragmentManager;
    GridViewPager pager;

    public FragmentGridPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getFragment(int row, int column);

    public abstract int getRowCount();

    public abstract int getColumnCount(int row);

    /** The pager drops pages that no longer exist and builds the missing ones around its current page. */
    public void notifyDataSetChanged() {
        if (pager != null) {
            pager.populate();
        }
    }

    Fragment instantiate(int containerId, int row, int column) {
        Fragment fragment = getFragment(row, column);
        fragmentManager.beginTransaction().add(containerId, fragment).commitNowAllowingStateLoss();
        return fragment;
    }

    public void destroyItem(ViewGroup container, int row, int column, Object object) {
        fragmentManager.beginTransaction().remove((Fragment) object).commitNowAllowingStateLoss();
    }
}
