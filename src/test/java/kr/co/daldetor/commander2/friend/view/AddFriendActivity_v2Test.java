package kr.co.daldetor.commander2.friend.view;

import static kr.co.daldetor.commander2.AppHost.member;
import static kr.co.daldetor.commander2.AppHost.idle;
import static kr.co.daldetor.commander2.main.view.MainAddActivityTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.main.view.MainActivity;
import kr.co.daldetor.commander2.main.view.MainAddActivityTest;
import kr.co.daldetor.commander2.message.data.ChatRoomData;
import kr.co.daldetor.commander2.message.view.ChatActivity_v2;
import kr.co.daldetor.commander2.message.view.ChatListActivity;
import kr.co.daldetor.commander2.my.view.MyRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.db.sqlite.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class AddFriendActivity_v2Test {
    /** The address book's members (MainAddActivityTest.home) on the dial, then the chat list's new-chat button. */
    static AddFriendActivity_v2 fromChatList() throws Exception {
        ChatListActivity.chatListDataList.clear();
        MainActivity main = MainAddActivityTest.home();
        main.findViewById(R.id.chat_btn).performClick();
        ChatListActivity list = Robolectric.buildActivity(ChatListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        list.findViewById(R.id.fab_newchat).performClick();
        return open(shadowOf(list).getNextStartedActivity());
    }

    static AddFriendActivity_v2 open(Intent intent) throws Exception {
        AddFriendActivity_v2 a = Robolectric.buildActivity(AddFriendActivity_v2.class, intent).setup().get();
        idle(40);
        return a;
    }

    static void pick(AddFriendActivity_v2 a, String name) throws Exception {
        String[] shown = names(a.rv_list).split(",", -1);
        for (int i = 0; i < shown.length; i++) if (shown[i].equals(name)) a.rv_list.getChildAt(i).performClick();
        idle(2);
    }

    static Intent confirm(AddFriendActivity_v2 a) throws Exception {
        a.tv_btn_confirm.performClick();
        for (int i = 0; i < 150 && !a.isFinishing(); i++) idle(1);
        return shadowOf(a).getNextStartedActivity();
    }

    /** The picker as the room panel (ChatRoomFrag.addFriend) opens it for a room with 김민수. */
    static AddFriendActivity_v2 fromRoomWithKim(String mode, boolean group) throws Exception {
        MainAddActivityTest.home();
        FriendData kim = new FriendData();
        kim.setMb_idx(member("01055556666", ""));
        return open(new Intent(RuntimeEnvironment.getApplication(), AddFriendActivity_v2.class).putParcelableArrayListExtra("members",
                new ArrayList<>(List.of(kim))).putExtra("from", ChatActivity_v2.class.getName()).putExtra("mode", mode).putExtra("group", group));
    }

    static void assertAllThreeIn(String groupInfo) throws Exception {
        for (String phone : new String[]{"01020003000", "01055556666", "01077778888"})
            assertTrue(groupInfo.contains("\"m_idx\":" + member(phone, "") + ","));
    }

    @Test
    public void aFriendStartsANewSingleChat() throws Exception {
        AddFriendActivity_v2 a = fromChatList();
        pick(a, "김민수");
        Intent room = confirm(a);
        int kim = member("01055556666", "");
        assertEquals(ChatActivity_v2.class.getName(), room.getComponent().getClassName());
        assertEquals(kim, room.getIntExtra("receive_idx", 0));
        assertNotNull(DBHelper.getInstance(a).messageDBController.getChatData(kim, false));
    }

    @Test
    public void twoFriendsAndASampleImageMakeAGroup() throws Exception {
        AddFriendActivity_v2 a = fromChatList();
        pick(a, "김민수");
        pick(a, "이영희");
        assertEquals(View.VISIBLE, a.group_info.getVisibility());
        assertEquals("김민수, 이영희", a.tv_group_name.getText().toString());
        a.btn_group_img_pick.performClick();
        String sample = a.groupImageDataList.get(2).getPhoto();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("group_photo", sample).putExtra("sampleImage", 2).putExtra("mode", "basic"));
        Intent room = confirm(a);
        assertEquals(ChatActivity_v2.class.getName(), room.getComponent().getClassName());
        int group = room.getIntExtra("group_idx", 0);
        String info = AppHost.post("method=getGroupMembersInfo&group_idx=" + group);
        assertAllThreeIn(info);
        assertTrue(info.contains(sample.substring(sample.indexOf("photo/") + 6)));
        assertNotNull(DBHelper.getInstance(a).messageDBController.getChatData(group, true));
    }

    @Test
    public void confirmWithNobodyPickedOpensMyRoomAndUnpickingEmptiesTheStrip() throws Exception {
        AddFriendActivity_v2 a = fromChatList();
        pick(a, "김민수");
        assertEquals(2, a.selectedAdapter.getItemCount()); // with the user's own entry
        pick(a, "김민수");
        assertEquals(0, a.selectedAdapter.getItemCount());
        assertEquals(MyRoomActivity.class.getName(), confirm(a).getComponent().getClassName());
    }

    @Test
    public void inviteIntoAGroupRoomOffersOnlyOthersAndHandsThePicksToTheRoom() throws Exception {
        List<ChatRoomData> handed = new ArrayList<>();
        AddFriendActivity_v2 a = fromRoomWithKim("chatRoom_group", true);
        RxEventBusProvider.provide().onEvent(ChatRoomData.class, handed::add);
        assertFalse(names(a.rv_list).contains("김민수"));
        pick(a, "이영희");
        confirm(a);
        assertEquals(1, handed.size());
        assertEquals(member("01077778888", ""), handed.get(0).getList().get(0).getMb_idx());
        assertTrue(a.isFinishing());
    }

    @Test
    public void addingToASingleRoomMakesAGroupAndClosesTheOldRoom() throws Exception {
        List<Object> events = new ArrayList<>();
        AddFriendActivity_v2 a = fromRoomWithKim("chatRoom_single", false);
        RxEventBusProvider.provide().onEvent(Object.class, events::add);
        pick(a, "이영희");
        Intent room = confirm(a);
        assertTrue(events.contains("finish_chat_room_activity"));
        String info = AppHost.post("method=getGroupMembersInfo&group_idx=" + room.getIntExtra("group_idx", 0));
        assertAllThreeIn(info);
    }
}
