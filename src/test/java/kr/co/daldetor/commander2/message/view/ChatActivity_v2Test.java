package kr.co.daldetor.commander2.message.view;

import static kr.co.daldetor.commander2.AppHost.until;
import static kr.co.daldetor.commander2.AppHost.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.FCM.MyFirebaseMessagingService;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.message.data.ChatRoomData;
import kr.co.daldetor.commander2.main.view.MainActivity;
import kr.co.daldetor.commander2.main.view.MainActivityTest;
import kr.co.daldetor.commander2.share.view.ShareActivity;
import kr.co.daldetor.commander2.voice.model.MediaController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import util.common.Common;

@RunWith(RobolectricTestRunner.class)
public class ChatActivity_v2Test {
    /** A voice the partner sends, delivered by the push handler (MainActivityTest's sender). */
    static void deliver(int from, int to) throws Exception {
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(MainActivityTest.voice(from, to));
    }

    static ChatActivity_v2 roomWith(int voices, String me, String friend) throws Exception {
        ChatActivity_v2 room = ChatRecordFragTest.bestFriendsRoom(me, friend);
        for (int i = 0; i < voices; i++) deliver(room._chatData.getMb_idx(), Common.getMyIdxInt(room));
        until(() -> room.mChatDataList.size() == voices && centre(room) != null);
        return room;
    }

    static View centre(ChatActivity_v2 room) {
        return room.chatAdapter.findViewAtCenter(room.chatListView);
    }

    /** The player MediaController holds was started (a short note may end between two looks). */
    static boolean played(ChatActivity_v2 room) {
        try {
            Field f = MediaController.class.getDeclaredField("mediaPlayer");
            f.setAccessible(true);
            MediaPlayer p = (MediaPlayer) f.get(MediaController.getInstance(room));
            return p != null && EnumSet.of(State.STARTED, State.PLAYBACK_COMPLETED).contains(Shadows.shadowOf(p).getState());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static String unread(int friend) {
        return sql("select count(*) from message where sender = ? and is_read = ?", friend, 1);
    }

    @Test
    public void tappingTheCentredNotePlaysItAndSendsTheReadReceipt() throws Exception {
        ChatActivity_v2 room = roomWith(1, "01031001000", "01031002000");
        int friend = room._chatData.getMb_idx();
        centre(room).findViewById(R.id.ll_chat_layout).performClick();
        until(() -> played(room) && "0".equals(unread(friend)));
        assertTrue(AppHost.post("method=getMessageInfo&voice=" + room.mChatDataList.get(0).getServer_msg_idx()).contains("\"badge\":0"));
    }

    @Test
    public void playAllPlaysTheNotesInTurn() throws Exception {
        ChatActivity_v2 room = roomWith(2, "01031003000", "01031004000");
        int friend = room._chatData.getMb_idx();
        room.all_listen.performClick();
        until(() -> room.isAutoPlayMode && played(room));
        until(() -> { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); return !room.isAutoPlayMode && "0".equals(unread(friend)); });
    }

    @Test
    public void theNewMessagesPanelListsTheUnreadNotes() throws Exception {
        ChatActivity_v2 room = roomWith(1, "01031005000", "01031006000");
        until(() -> room.all_badge == 1);
        room.new_listen.performClick();
        until(() -> room.slidingMenu_listen.isMenuShowing() && room.chatRoomLeftFrag.msgData.size() == 1);
    }

    @Test
    public void aNoteCanBeAnsweredSavedSharedAndDeleted() throws Exception {
        ChatActivity_v2 room = roomWith(1, "01031007000", "01031008000");
        View row = centre(room);
        row.findViewById(R.id.btn_direct_record).performClick();
        until(() -> room.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ChatRecordFrag);
        room.onBackPressed();
        row.findViewById(R.id.btn_save).performClick();
        until(() -> "1".equals(sql("select count(*) from save_voice where msg_idx = ?", room.mChatDataList.get(0).getServer_msg_idx())));
        row.findViewById(R.id.btn_share).performClick();
        Intent share = AppHost.waitForNext(room);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        row.findViewById(R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.button1).performClick();
        until(() -> room.mChatDataList.isEmpty() && "1".equals(sql("select is_del from message where sender = ?", room._chatData.getMb_idx())));
    }

    static ChatActivity_v2 strangersRoom(int stranger) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity_v2.class).putExtra("receive_idx", stranger);
        ChatActivity_v2 room = Robolectric.buildActivity(ChatActivity_v2.class, intent).setup().get();
        until(() -> room.ll_unknown.getVisibility() == View.VISIBLE);
        return room;
    }

    @Test
    public void aStrangerCanBeAddedOrBlocked() throws Exception {
        Robolectric.buildActivity(MainActivity.class, AppHost.signIn("01031009000")).setup(); // the rooms' way in, which adds the columns the app adds at each start
        int stranger = AppHost.member("01031009001", "Dami");
        int other = AppHost.member("01031009002", "Suji");
        ChatActivity_v2 room = strangersRoom(stranger);
        room.btn_block.performClick();
        Dialog block = ShadowDialog.getLatestDialog();
        assertEquals(room.getString(R.string.dialog_block), ((TextView) block.findViewById(R.id.tv_label)).getText().toString());
        block.findViewById(R.id.tv_btn_confirm).performClick();
        until(() -> room.ll_unknown.getVisibility() == View.GONE && "true".equals(sql("select block from friend where mb_idx = ?", stranger)));
        ChatActivity_v2 added = strangersRoom(other);
        added.btn_add_friend.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_confirm).performClick();
        until(() -> added.ll_unknown.getVisibility() == View.GONE && "false".equals(sql("select block from friend where mb_idx = ?", other)));
    }

    @Test
    public void invitingIntoAGroupRoomAddsTheMemberAndShowsTheLabel() throws Exception {
        Robolectric.buildActivity(MainActivity.class, AppHost.signIn("01031010000", "01031010001")).setup(); // the room's way in
        int me = Common.getMyIdxInt(RuntimeEnvironment.getApplication()), guest = AppHost.idx(AppHost.post("method=mb_login&mb_mobile=01031010002&mb_email=01031010002&mb_name=Siwoo"));
        String group = AppHost.post("method=newUpdateGroupInfo&mimeType=label&data=create_new_group_room&send_idx=" + me + "&members=" + me
                + "," + AppHost.idx(AppHost.post("method=mb_login&mb_mobile=01031010001"))).replaceAll(".*?\"group_idx\":(\\d+).*", "$1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity_v2.class).putExtra("mode", "main")
                .putExtra("group_idx", Integer.parseInt(group)).putExtra("receive_idx", Integer.parseInt(group)); // a group slot's intent
        ChatActivity_v2 room = Robolectric.buildActivity(ChatActivity_v2.class, intent).setup().get();
        until(() -> room.friendData != null);
        FriendData invited = new FriendData();
        invited.setMb_idx(guest);
        RxEventBusProvider.provide().post(new ChatRoomData(new ArrayList<>(List.of(invited)))); // AddFriendActivity_v2's invite
        until(() -> room.mChatDataList.size() == 1 && centre(room) != null);
        assertTrue(AppHost.post("method=getGroupMembersInfo&group_idx=" + group).contains("\"m_idx\":" + guest));
        until(() -> ((TextView) centre(room).findViewById(R.id.tv_date)).getText().toString().contains("Siwoo"));
    }
}
