package kr.co.daldetor.commander2.friend.view;

import static kr.co.daldetor.commander2.AppHost.member;
import static kr.co.daldetor.commander2.AppHost.idle;
import static kr.co.daldetor.commander2.main.view.MainAddActivityTest.home;
import static kr.co.daldetor.commander2.main.view.MainAddActivityTest.slots;
import static kr.co.daldetor.commander2.main.view.MainAddActivityTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The old add-best screen, started from its manifest entry with the "best" slot its code reads. */
@RunWith(RobolectricTestRunner.class)
public class MainAddFriendActivityTest {
    static MainAddFriendActivity open() throws Exception {
        home();
        MainAddFriendActivity a = Robolectric.buildActivity(MainAddFriendActivity.class, new Intent().putExtra("best", 4)).setup().get();
        for (int i = 0; i < 150 && a.rv_list.getChildCount() == 0; i++) idle(1);
        return a;
    }

    @Test
    public void memberFoundByInitialsIsCheckedAndAddedToTheSlot() throws Exception {
        MainAddFriendActivity a = open();
        assertEquals("김민수,이영희,캣차,박철수,", names(a.rv_list));
        a.searchEt.setText("ㅇㅇ");
        idle(5);
        assertEquals("이영희,", names(a.rv_list));
        a.rv_list.getChildAt(0).performClick();
        idle(40);
        assertTrue(a.isFinishing());
        int lee = member("01077778888", "");
        assertTrue(AppHost.post("method=mb_login&mb_mobile=01020003000&mb_email=01020003000").contains("\"idx\":" + lee + ","));
        assertEquals(" " + lee + "@4 ", slots(a));
    }

    @Test
    public void nonMemberGetsAnInvite() throws Exception {
        MainAddFriendActivity a = open();
        a.searchEt.setText("박");
        idle(5);
        a.rv_list.getChildAt(0).performClick();
        idle(40);
        Intent send = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(a.getString(R.string.msg_introduce_other_people), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(a.getString(R.string.msg_not_support_apps), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals("", slots(a));
    }
}
