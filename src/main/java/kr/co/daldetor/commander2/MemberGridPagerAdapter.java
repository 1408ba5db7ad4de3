/*
 * Supplies one MemberFrag per row of a wearable grid pager, with a single column and an
 * effectively endless number of rows that cycle through the member list. Live fragments are
 * tracked in arr_page from creation until the pager destroys them, so getPages gives callers the
 * pages currently alive.
 */
package kr.co.daldetor.commander2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.support.wearable.view.FragmentGridPagerAdapter;
import android.view.ViewGroup;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

public class MemberGridPagerAdapter extends FragmentGridPagerAdapter {

    ArrayList<MemberItem> arr_member = null;

    Activity activity;
    GoogleApiClient mGoogleApiClient;

    ArrayList<MemberFrag> arr_page = new ArrayList<MemberFrag>();


    public MemberGridPagerAdapter(Activity activity, FragmentManager fm, ArrayList<MemberItem> arr_member, GoogleApiClient mGoogleApiClient) {
        super(fm);
        this.activity = activity;
        this.arr_member = arr_member;
        this.mGoogleApiClient = mGoogleApiClient;
    }

    @Override
    public Fragment getFragment(int row, int column) {
        // Rows wrap around the list: with 3 members, row 7 shows member 7 % 3 = 1. This is only
        // reached with a non-empty list, since the row count is zero otherwise.
        MemberItem item = arr_member.get(row % arr_member.size());
        MemberFrag frag = MemberFrag.newInstance(item, mGoogleApiClient);

        // Every created fragment is kept until the pager destroys its page in destroyItem.
        arr_page.add(frag);
        return frag;
    }

    @Override
    public void destroyItem(ViewGroup container, int row, int column, Object object) {
        arr_page.remove(object);
        super.destroyItem(container, row, column, object);
    }

    @Override
    public int getRowCount() {
        // Integer.MAX_VALUE rows let the pager keep scrolling through the members without reaching
        // an end.
        return (arr_member != null && arr_member.size() > 0) ? Integer.MAX_VALUE : 0;
    }

    @Override
    public int getColumnCount(int row) {
        return (arr_member == null || arr_member.size() == 0) ? 0 : 1;
    }

    public ArrayList<MemberFrag> getPages() {
        return arr_page;
    }
}
