package kr.co.daldetor.commander2.message.view;

import static kr.co.daldetor.commander2.AppHost.until;
import static kr.co.daldetor.commander2.AppHost.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.my.view.MyRoomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatProfileActivityTest {
    @Before
    public void newProcess() throws Exception {
        AppHost.start();
    }

    /** Taps member row i of the room's panel and opens the profile it asks for. */
    static ChatProfileActivity profile(ChatActivity_v2 room, int i) throws Exception {
        ChatRoomFrag panel = room.chatRoomFrag;
        panel.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        panel.recyclerView.layout(0, 0, 600, 900);
        panel.recyclerView.getChildAt(i).performClick();
        return Robolectric.buildActivity(ChatProfileActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
    }

    static String friendName(int idx) {
        return sql("SELECT max(name) FROM friend WHERE mb_idx = ?", idx);
    }

    @Test
    public void aMemberIsAddedAsFriendThenRenamed() throws Exception {
        ChatActivity_v2 room = ChatRoomFragTest.groupRoom("01074000001", "01074000002");
        int han = room.chatRoomFrag.getMemberList().get(1).getMb_idx();
        ChatProfileActivity p = profile(room, 1);
        until(() -> p.chatProfileBinding.llAddFriend.getVisibility() == View.VISIBLE);
        p.chatProfileBinding.llAddFriend.performClick();
        until(() -> "Han".equals(friendName(han)) && p.isFinishing());
        ChatProfileActivity again = profile(room, 1);
        until(() -> again.chatProfileBinding.etProfileName.getVisibility() == View.VISIBLE);
        again.chatProfileBinding.etProfileName.setText("Hanna");
        again.chatProfileBinding.ivProfileSave.performClick();
        until(() -> "Hanna".equals(friendName(han)) && again.isFinishing());
    }

    @Test
    public void talkOpensTheOneToOneRoomAndMyOwnProfileOpensMyRoom() throws Exception {
        ChatActivity_v2 room = ChatRoomFragTest.groupRoom("01074000003", "01074000004");
        int han = room.chatRoomFrag.getMemberList().get(1).getMb_idx();
        ChatProfileActivity p = profile(room, 1);
        until(() -> p.chatProfileBinding.llTalk.getVisibility() == View.VISIBLE);
        p.chatProfileBinding.llTalk.performClick();
        Intent talk = shadowOf(p).getNextStartedActivity();
        assertEquals(ChatActivity_v2.class.getName(), talk.getComponent().getClassName());
        assertEquals(han, talk.getIntExtra("receive_idx", 0));
        assertEquals("Han", sql("SELECT name FROM chatlist WHERE is_group = ? AND members = ?", "false", han));
        ChatProfileActivity mine = profile(room, 0);
        assertEquals(View.VISIBLE, mine.chatProfileBinding.llGoToMyroom.getVisibility());
        mine.chatProfileBinding.llGoToMyroom.performClick();
        assertEquals(MyRoomActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mine.isFinishing());
    }
}
