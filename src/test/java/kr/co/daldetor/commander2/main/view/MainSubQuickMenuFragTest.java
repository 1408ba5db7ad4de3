package kr.co.daldetor.commander2.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.friend.view.FriendListActivity_v2;
import kr.co.daldetor.commander2.setting.view.SettingActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import util.common.Common;

/** The circular quick menu, added over its host activity with a back-stack entry. */
@RunWith(RobolectricTestRunner.class)
public class MainSubQuickMenuFragTest {
    FragmentActivity host;
    MainSubQuickMenuFrag menu;
    ViewGroup circle;

    @Before
    public void showMenu() {
        host = Robolectric.setupActivity(FragmentActivity.class);
        menu = MainSubQuickMenuFrag.newInstance(200f);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, menu).addToBackStack(null).commit();
        ShadowLooper.idleMainLooper();
        circle = menu.getView().findViewById(R.id.cl_menu);
    }

    @Test
    public void slotsToggleThePrefsAndOpenFriendsAndSettings() {
        assertEquals(10, circle.getChildCount());
        tap(1);
        assertTrue(Common.getPref(host, "push", false));
        assertEquals(R.drawable.subnav_btn_alarm_on, icon(1));
        assertEquals(host.getString(R.string.main_menu_label_f2), ((TextView) menu.getView().findViewById(R.id.tv_menu_label)).getText().toString());
        tap(2);
        assertTrue(Common.getPref(host, "autoplay", false));
        assertEquals(R.drawable.subnav_btn_autoplay_on, icon(2));
        tap(0);
        assertEquals(FriendListActivity_v2.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        tap(8);
        assertEquals(SettingActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSecondTapTurnsPushOffAndSlotsWithoutActionOpenNothing() {
        tap(1);
        tap(1);
        assertFalse(Common.getPref(host, "push", false));
        assertEquals(R.drawable.subnav_btn_alarm_off, icon(1));
        tap(4);
        tap(9);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void exitPostsUpdateOverlayAndPopsTheMenu() {
        List<String> events = new ArrayList<>();
        RxEventBusProvider.provide().onEventOnMain(String.class, events::add);
        menu.getView().findViewById(R.id.btn_exit_menu).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(events.contains("update_overlay"));
        assertNull(host.getSupportFragmentManager().findFragmentById(android.R.id.content));
    }

    private int icon(int slot) {
        return shadowOf(((ImageView) ((ViewGroup) circle.getChildAt(slot)).getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    private void tap(int slot) {
        View child = circle.getChildAt(slot);
        float x = (child.getLeft() + child.getRight()) / 2f, y = (child.getTop() + child.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        circle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        circle.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }
}
