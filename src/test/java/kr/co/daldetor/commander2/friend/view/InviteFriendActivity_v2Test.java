package kr.co.daldetor.commander2.friend.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.main.view.MainAddActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendActivity_v2Test {
    @Test
    public void probe() throws Exception {
        MainAddActivityTest.home();
        InviteFriendActivity_v2 a = Robolectric.setupActivity(InviteFriendActivity_v2.class);
        MainAddActivityTest.idle(30);
        System.out.println("BEST " + MainAddActivityTest.names(a.rv_best) + " OTHER " + MainAddActivityTest.names(a.rv_other));
        a.rv_other.getChildAt(0).findViewById(kr.co.daldetor.commander2.R.id.photoImg).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        System.out.println("FIN " + a.isFinishing() + " " + next + " " + (next == null ? "" : next.getExtras()));
    }
}
