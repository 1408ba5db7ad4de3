package kr.co.daldetor.commander2.friend.view;

import static kr.co.daldetor.commander2.AppHost.idle;
import static kr.co.daldetor.commander2.AppHost.until;
import static kr.co.daldetor.commander2.main.view.MainAddActivityTest.home;
import static kr.co.daldetor.commander2.main.view.MainAddActivityTest.openEmptySlot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.main.view.MainAddActivity;
import kr.co.daldetor.commander2.main.view.MainAddActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import util.common.Variable;
import util.db.sqlite.DBHelper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp") // tall enough for the blocked list at the bottom to show its menu row
public class FriendListActivity_v2Test {
    /** Opens the friend list as the add screen's edit button does; nothing may reach the main thread's crash handler. */
    static FriendListActivity_v2 open() throws Exception {
        MainAddActivity add = openEmptySlot(home());
        DBHelper.getInstance(add).getWritableDatabase().execSQL("update friend set photo = ? where name = ?", new Object[]{Variable._CATCHA_COMPANY_PHOTO, "이영희"});
        add.findViewById(R.id.tv_btn_confirm).performClick();
        List<Throwable> crashes = new ArrayList<>();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        FriendListActivity_v2 a = Robolectric.buildActivity(FriendListActivity_v2.class, shadowOf(add).getNextStartedActivity()).setup().get();
        idle(20);
        Thread.currentThread().setUncaughtExceptionHandler(null);
        assertEquals("[]", crashes.toString());
        assertEquals("김민수,이영희,캣차,", MainAddActivityTest.names(a.rv_other));
        until(() -> !isDefault(a.rv_other, 1)); // 이영희's photo loads
        assertTrue(isDefault(a.rv_other, 0)); // 김민수 has none
        assertTrue(isDefault(a.rv_other, 2)); // 캣차's "catcha.png" never loads
        return a;
    }

    static boolean isDefault(RecyclerView rv, int position) {
        return shadowOf(((ImageView) rv.getChildAt(position).findViewById(R.id.photoImg)).getDrawable()).getCreatedFromResId() == R.drawable.img_default_profile_s;
    }

    /** Taps the friend's photo and returns the menu row it opens under it. */
    static View menu(RecyclerView rv, int position) throws Exception {
        rv.getChildAt(position).findViewById(R.id.photoImg).performClick();
        idle(5);
        for (int i = 0; i < rv.getChildCount(); i++) if (rv.getChildAt(i).findViewById(R.id.ll_menu_2) != null) return rv.getChildAt(i);
        return null;
    }

    static String names(List<FriendData> list) {
        StringBuilder b = new StringBuilder();
        for (FriendData d : list) b.append(d.getName()).append(',');
        return b.toString();
    }

    static String db(FriendListActivity_v2 a, int type) {
        return names(DBHelper.getInstance(a).selectAll("", "name", type, 99, 0));
    }

    @Test
    public void setBestThenBlockThenUnblock() throws Exception {
        FriendListActivity_v2 a = open();
        assertEquals("", names(a.bestFriendList));
        assertEquals("김민수,이영희,캣차,", names(a.otherFriendList)); // app users only; 박철수 is not one
        assertEquals(View.GONE, a.rr_tab_nyr.getVisibility());
        menu(a.rv_other, 0).findViewById(R.id.ll_menu_1).performClick();
        idle(20);
        assertEquals("김민수,", db(a, 0));
        assertEquals("김민수,", names(a.bestFriendList));
        menu(a.rv_best, 0).findViewById(R.id.ll_menu_2).performClick();
        idle(20);
        assertEquals("김민수,", db(a, 2));
        assertEquals("", names(a.bestFriendList));
        View unblock = menu(a.rv_blocked, 0);
        assertEquals(a.getString(R.string.friend_list_solve_block), ((TextView) unblock.findViewById(R.id.tv_block)).getText().toString());
        assertEquals(View.GONE, unblock.findViewById(R.id.ll_menu_1).getVisibility());
        unblock.findViewById(R.id.ll_menu_2).performClick();
        idle(20);
        assertEquals("", db(a, 2));
        assertEquals("김민수,", names(a.bestFriendList)); // unblocking keeps the best mark
    }

    @Test
    public void menuOffersWhatFitsTheListAndTabsFold() throws Exception {
        FriendListActivity_v2 a = open();
        View menu = menu(a.rv_other, 1);
        assertEquals(View.GONE, menu.findViewById(R.id.ll_menu_0).getVisibility()); // no "remove best" for an other friend
        assertEquals(4, a.otherFriendList.size());
        menu(a.rv_other, 1); // the same friend again closes it
        assertEquals(3, a.otherFriendList.size());
        menu(a.rv_other, 1).findViewById(R.id.ll_menu_1).performClick();
        idle(20);
        View remove = menu(a.rv_best, 0);
        assertEquals(View.GONE, remove.findViewById(R.id.ll_menu_1).getVisibility());
        remove.findViewById(R.id.ll_menu_0).performClick();
        idle(20);
        assertEquals("", db(a, 0));
        a.rr_tab_other.performClick();
        assertEquals(View.GONE, a.rv_other.getVisibility());
        a.rr_tab_other.performClick();
        assertEquals(View.VISIBLE, a.rv_other.getVisibility());
    }

    @Test
    public void aClosedListReleasesItsChatServiceBinding() throws Exception {
        MainAddActivity add = openEmptySlot(home());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        int bound = app.getBoundServiceConnections().size();
        add.findViewById(R.id.tv_btn_confirm).performClick();
        Robolectric.buildActivity(FriendListActivity_v2.class, shadowOf(add).getNextStartedActivity()).setup().pause().stop().destroy();
        assertEquals(bound, app.getBoundServiceConnections().size());
    }
}
