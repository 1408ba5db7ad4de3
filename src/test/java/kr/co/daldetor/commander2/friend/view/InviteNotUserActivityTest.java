package kr.co.daldetor.commander2.friend.view;

import static kr.co.daldetor.commander2.AppHost.until;
import static kr.co.daldetor.commander2.main.view.MainAddActivityTest.home;
import static kr.co.daldetor.commander2.main.view.MainAddActivityTest.names;
import static kr.co.daldetor.commander2.my.view.MyRoomActivityTest.open;
import static org.junit.Assert.assertEquals;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.message.view.ChatRecordFrag;
import kr.co.daldetor.commander2.message.view.ChatRecordFragTest;
import kr.co.daldetor.commander2.share.view.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InviteNotUserActivityTest {
    @Test
    public void aContactWithoutTheAppIsFoundAndGetsARecordedVoiceLink() throws Exception {
        InviteNotUserActivity invite = open(home(), R.id.btn_invite);
        until(() -> "박철수,".equals(names(invite.recyclerView))); // the address book's non-member, not me
        Thread.sleep(300); // past the 100 ms debounce, so the field's first (empty) text is the one skipped
        until(() -> invite.isFirstLoading);
        invite.searchEt.setText("ㄱ");
        until(() -> invite.notUserDatas.isEmpty() && invite.recyclerView.getChildCount() == 0);
        invite.searchEt.setText("ㅂㅊ");
        until(() -> "박철수,".equals(names(invite.recyclerView)));
        invite.recyclerView.getChildAt(0).performClick();
        until(() -> invite.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ChatRecordFrag);
        ChatRecordFragTest.record((ChatRecordFrag) invite.getSupportFragmentManager().findFragmentById(android.R.id.content));
        assertEquals(ShareActivity.class.getName(), AppHost.waitForNext(invite).getComponent().getClassName());
    }
}
