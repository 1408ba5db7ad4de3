package kr.co.daldetor.commander2;

import android.view.View;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The watch program's start command (README): prosody runs (as in StartPhoneApp), the phone app runs
 * signed in (01014001400, with Kim and Lee on its best slots and a voice from Kim waiting), the watch's
 * launcher MainAct opens in Robolectric, asks the phone for its members through the Data Layer stand-in,
 * and its pages are printed as their views show them, one per member (the first is on screen; swiping
 * up or down goes round them).
 * Run: mvn -q test -Dtest=StartWatchApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartWatchApp {

    @Test
    public void start() throws Exception {
        StartPhoneApp.prosody();
        MainActTest.phone();
        MainAct a = Robolectric.buildActivity(MainAct.class).setup().get();
        for (int i = 0; i < 500 && a.arr_member.isEmpty() && !a.isFinishing(); i++, Thread.sleep(20)) ShadowLooper.idleMainLooper();
        System.out.println("Activity: " + a.getClass().getName() + (a.isFinishing() ? " (closed: " + ShadowToast.getTextOfLatestToast() + ")" : ""));
        Set<String> printed = new HashSet<>(); // the pager holds the pages on either side, so members repeat
        for (MemberFrag f : a.adt_member.getPages()) {
            if (!f.isAdded() || !printed.add(f.getFreindId())) continue;
            System.out.println("  page: " + f.tv_member_name.getText()
                    + (f.tv_member_badge.getVisibility() == View.VISIBLE ? ", badge " + f.tv_member_badge.getText() : ""));
        }
    }
}
