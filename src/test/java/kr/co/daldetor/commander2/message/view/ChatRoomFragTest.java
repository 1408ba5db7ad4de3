package kr.co.daldetor.commander2.message.view;

import static kr.co.daldetor.commander2.AppHost.until;
import static kr.co.daldetor.commander2.AppHost.sql;
import static kr.co.daldetor.commander2.AppHost.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.friend.view.AddFriendActivity_v2;
import kr.co.daldetor.commander2.main.view.MainActivity;
import kr.co.daldetor.commander2.message.data.ChatListData;
import kr.co.daldetor.commander2.message.data.ChatRoomRightData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.common.Common;
import util.db.sqlite.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomFragTest {
    @Before
    public void newProcess() throws Exception {
        AppHost.start();
    }

    /** A group a friend made on the backend, fetched by the app's first start and opened as the dial's group slot opens it. */
    static ChatActivity_v2 groupRoom(String me, String friend) throws Exception {
        int m = member(me, "Me"), f = member(friend, "Han");
        int group = Integer.parseInt(AppHost.post("method=newUpdateGroupInfo&mimeType=label&data=create_new_group_room&send_idx=" + f
                + "&members=" + f + "," + m).replaceAll(".*?\"group_idx\":(\\d+).*", "$1"));
        MainActivity a = Robolectric.buildActivity(MainActivity.class, AppHost.signIn(me, friend)).setup().get();
        until(() -> Common.getPref(a, "updateGroupsRoom", 0) == 1
                && DBHelper.getInstance(a).messageDBController.getChatData(group, true) != null);
        ChatListData data = new ChatListData();
        data.setName("Han");
        data.setMb_idx(group);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity_v2.class).putExtra("mode", "main")
                .putExtra("group_idx", group).putExtra("best", true).putExtra("receive_idx", group).putExtra("data", data);
        ChatActivity_v2 room = Robolectric.buildActivity(ChatActivity_v2.class, intent).setup().get();
        until(() -> room.chatRoomFrag.getMemberList().size() == 2);
        return room;
    }

    static String alarm(int group) {
        return sql("SELECT alarm FROM chatlist WHERE is_group = ? AND members = ?", "true", group);
    }

    @Test
    public void thePanelListsMembersSwitchesTheAlarmAndOpensInviteAndSettings() throws Exception {
        ChatActivity_v2 room = groupRoom("01071000001", "01071000002");
        ChatRoomFrag panel = room.chatRoomFrag;
        int group = panel.pair.getLeft();
        assertEquals(Common.getMyIdxInt(room), panel.getMemberList().get(0).getMb_idx()); // me first
        assertEquals("Han", panel.getMemberList().get(1).getName());
        assertTrue(panel.isAlarmOn);
        panel.iv_alarm.performClick();
        until(() -> !panel.isAlarmOn && "1".equals(alarm(group)));
        panel.iv_alarm.performClick();
        until(() -> panel.isAlarmOn && "0".equals(alarm(group)));
        panel.iv_invite_person.performClick();
        Intent invite = shadowOf(room).getNextStartedActivity();
        assertEquals(AddFriendActivity_v2.class.getName(), invite.getComponent().getClassName());
        assertEquals("chatRoom_group", invite.getStringExtra("mode"));
        assertEquals(2, invite.getParcelableArrayListExtra("members").size());
        panel.iv_chatroom_setting.performClick();
        Intent settings = shadowOf(room).getNextStartedActivity();
        assertEquals(ChatSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(group, ((ChatRoomRightData) settings.getParcelableExtra("data")).getIdx());
        assertTrue(settings.getBooleanExtra("isGroup", false));
    }
}
