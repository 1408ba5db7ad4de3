package kr.co.daldetor.commander2.message.view;

import static kr.co.daldetor.commander2.AppHost.until;
import static kr.co.daldetor.commander2.AppHost.member;
import static kr.co.daldetor.commander2.AppHost.idle;
import static kr.co.daldetor.commander2.main.view.MainActivityTest.voice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.FCM.MyFirebaseMessagingService;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.friend.view.AddFriendActivity_v2;
import kr.co.daldetor.commander2.main.view.MainActivity;
import kr.co.daldetor.commander2.main.view.MainActivityTest;
import kr.co.daldetor.commander2.main.view.MainAddActivityTest;
import kr.co.daldetor.commander2.message.data.ChatListTitleChangedData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import util.db.sqlite.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class ChatListActivityTest {
    static ActivityController<ChatListActivity> screen;

    /** Leaving the screen ends its paging stream, which would otherwise tick on into later tests. */
    @After
    public void leave() {
        if (screen != null) screen.pause().stop().destroy();
        screen = null;
    }

    @Before
    public void newProcess() throws Exception {
        AppHost.start();
        ChatListActivity.chatListDataList.clear();
    }

    /** Signs in, lets the dial fetch what waits, and opens the chat list from its chat button. */
    static ChatListActivity open(String me, String... best) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppHost.signIn(me, best)).setup().get();
        idle(100);
        main.findViewById(R.id.chat_btn).performClick();
        screen = Robolectric.buildActivity(ChatListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ChatListActivity a = screen.get();
        idle(40);
        return a;
    }

    @Test
    public void gridShowsTheRoomsAndOpensOne() throws Exception {
        int me = member("01071110001", "Me"), mina = member("01071110002", "Mina"), jun = member("01071110003", "Jun");
        voice(mina, me, false);
        voice(jun, me, false);
        ChatListActivity a = open("01071110001", "01071110002");
        RecyclerView rv = a.recyclerView;
        assertEquals("Jun,Mina,", MainAddActivityTest.names(rv));
        a.searchEt.setText("Mi");
        until(() -> MainAddActivityTest.names(rv).equals("Mina,"));
        idle(150); // the paging stream ends while the search stands
        a.searchEt.setText("");
        until(() -> MainAddActivityTest.names(rv).equals("Jun,Mina,"));
        rv.getChildAt(1).performClick();
        Intent room = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity_v2.class.getName(), room.getComponent().getClassName());
        assertEquals(mina, room.getIntExtra("receive_idx", 0));
    }

    @Test
    public void aPushAddsARoomOnTopAndATitleChangeRenamesIt() throws Exception {
        int me = member("01072220001", "Me"), mina = member("01072220002", "Mina"), jun = member("01072220003", "Jun");
        voice(mina, me, false);
        ChatListActivity a = open("01072220001", "01072220002");
        a.searchEt.setText("Mi");
        until(() -> MainAddActivityTest.names(a.recyclerView).equals("Mina,"));
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(voice(jun, me, false));
        until(() -> a.orgChatListDataList.size() == 2);
        idle(20);
        assertEquals("Mina,", MainAddActivityTest.names(a.recyclerView)); // Jun doesn't match the search
        a.searchEt.setText("");
        until(() -> MainAddActivityTest.names(a.recyclerView).equals("Jun,Mina,"));
        ChatListTitleChangedData title = new ChatListTitleChangedData();
        title.setIdx(mina);
        title.setGroup(false);
        title.setName("Mina Kim");
        RxEventBusProvider.provide().post(title);
        until(() -> MainAddActivityTest.names(a.recyclerView).equals("Jun,Mina Kim,"));
        a.searchEt.setText("Ki");
        until(() -> MainAddActivityTest.names(a.recyclerView).equals("Mina Kim,"));
        a.searchEt.setText("");
        until(() -> MainAddActivityTest.names(a.recyclerView).length() == 13);
    }

    @Test
    public void leavingAGroupRoomTellsTheServerAndDropsItsRow() throws Exception {
        int me = member("01073330001", "Me"), mina = member("01073330002", "Mina");
        int group = MainActivityTest.groupNumberedAs(me, mina);
        voice(member("01073330003", "Jun"), me, false);
        voice(mina, group, true);
        ChatListActivity a = open("01073330001", "01073330002");
        a.searchEt.setText("Mi");
        until(() -> MainAddActivityTest.names(a.recyclerView).equals("Mina,"));
        a.recyclerView.getChildAt(0).performClick();
        assertEquals(ChatActivity_v2.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.recyclerView.getChildAt(0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> !AppHost.post("method=getGroupMembersInfo&group_idx=" + group).contains("\"m_idx\":" + me));
        until(() -> a.recyclerView.getChildCount() == 0 && DBHelper.getInstance(a).messageDBController.getChatData(group, true) == null);
        a.searchEt.setText("");
        until(() -> MainAddActivityTest.names(a.recyclerView).equals("Jun,"));
    }

    @Test
    public void withNoRoomsTheEmptyViewStartsANewChat() throws Exception {
        ChatListActivity a = open("01074440001", "01074440002");
        assertEquals(View.VISIBLE, a.empty_chat.getVisibility());
        a.btn_conservation_start.performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(AddFriendActivity_v2.class.getName(), pick.getComponent().getClassName());
        assertEquals("chatList", pick.getStringExtra("mode"));
        a.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void roomsPastTheFirstPageOfTwentyArriveOnTheNextTick() throws Exception {
        int me = member("01075550001", "Me");
        for (int i = 10; i < 31; i++) voice(member("010755500" + i, "F" + i), me, false);
        ChatListActivity a = open("01075550001", "01075550002");
        until(() -> a.chatListAdapter.getItemCount() == 21);
    }
}
