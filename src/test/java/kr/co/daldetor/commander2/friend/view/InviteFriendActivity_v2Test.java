package kr.co.daldetor.commander2.friend.view;

import static kr.co.daldetor.commander2.AppHost.member;
import static kr.co.daldetor.commander2.AppHost.idle;
import static kr.co.daldetor.commander2.main.view.MainAddActivityTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.message.data.ChatListData;
import kr.co.daldetor.commander2.message.view.ChatActivity_v2;
import kr.co.daldetor.commander2.message.view.GroupModifyActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import util.db.sqlite.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendActivity_v2Test {
    @Test
    public void tappingAFriendOpensAChatWithHimAndCloses() throws Exception {
        GroupModifyActivityTest.home();
        InviteFriendActivity_v2 a = Robolectric.setupActivity(InviteFriendActivity_v2.class);
        idle(20);
        assertEquals("김민수,이영희,캣차,", names(a.rv_other)); // app users who are not best friends
        a.rv_other.getChildAt(0).findViewById(R.id.photoImg).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity_v2.class.getName(), chat.getComponent().getClassName());
        assertEquals(member("01055556666", ""), chat.getIntExtra("receive_idx", 0));
        assertEquals("김민수", ((ChatListData) chat.getParcelableExtra("data")).getName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void bestFriendsHaveTheirOwnListAndBlockedOnesAreLeftOut() throws Exception {
        DBHelper db = DBHelper.getInstance(GroupModifyActivityTest.home());
        db.setBest(member("01055556666", ""), 1);
        db.setBlock(member("01077778888", ""), true); // 이영희
        InviteFriendActivity_v2 a = Robolectric.setupActivity(InviteFriendActivity_v2.class);
        idle(20);
        assertEquals("김민수,", names(a.rv_best));
        assertEquals("캣차,", names(a.rv_other));
    }
}
