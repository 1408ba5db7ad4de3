package kr.co.daldetor.commander2.message.view;

import static kr.co.daldetor.commander2.AppHost.until;
import static kr.co.daldetor.commander2.AppHost.sql;
import static kr.co.daldetor.commander2.AppHost.member;
import static kr.co.daldetor.commander2.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.main.view.MainActivity;
import kr.co.daldetor.commander2.message.data.ChatData;
import kr.co.daldetor.commander2.message.data.ChatListData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stub.AppBackend;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    static int me, friend;

    /** The old room for 김민수 (an app user in the address book), after the dial fetched the voice he sent. */
    static ChatActivity room() throws Exception {
        AppHost.start();
        me = member(GroupModifyActivityTest.ME, "");
        friend = member("01055556666", "");
        AppHost.send3("is_group=false&duration=00%20%3A%2003&send_idx=" + friend + "&receive_idx=" + me); // a voice 김민수 sends from his phone
        GroupModifyActivityTest.home();
        until(() -> "1".equals(sql("SELECT count(*) FROM message WHERE sender = ? AND is_group = ?", friend, "false")));
        ChatListData data = new ChatListData();
        data.setMb_idx(friend);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("mode", "main")
                .putExtra("receive_idx", friend).putExtra("data", data);
        ChatActivity room = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        until(() -> room.mChatDataList.size() == 1 && room.nameTxt.length() > 0);
        return room;
    }

    @Test
    public void roomShowsTheFriendsVoiceAndSendsAReply() throws Exception {
        ChatActivity room = room();
        assertEquals("김민수", room.nameTitleTxt.getText().toString());
        assertEquals(View.GONE, room.ll_unknown.getVisibility()); // a friend: no add/block bar
        room.menuIcon.performClick();
        until(() -> room.chatRoomFrag.recyclerView.getChildCount() == 1);
        room.chatRoomFrag.recyclerView.getChildAt(0).findViewById(R.id.container).performClick(); // 김민수, the panel's one member
        Intent page = shadowOf(room).getNextStartedActivity();
        assertEquals(ChatProfileActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(friend, ((ChatData) page.getParcelableExtra("chatdata")).getMb_idx());
        int pushes = AppBackend.pushes.size();
        ChatRecordFrag frag = ChatRecordFragTest.record(room);
        until(() -> AppBackend.pushes.size() > pushes && !frag.isAdded() && room.mChatDataList.size() == 2);
        assertEquals(room.mChatDataList.get(1).getVoice(), sql("SELECT content FROM message WHERE receiver = ? AND is_group = ?", friend, "false"));
        assertTrue(AppHost.post("method=my_send_list&mb_idx=" + me).contains(room.mChatDataList.get(1).getVoice().replaceAll(".*/", "")));
    }

    @Test
    public void aStrangerIsBlockedFromTheBar() throws Exception {
        Robolectric.buildActivity(MainActivity.class, AppHost.signIn("01042004201")).setup(); // the rooms' way in, which adds the columns the app adds at each start
        int stranger = member("01042004202", "");
        ChatListData data = new ChatListData();
        data.setMb_idx(stranger);
        ChatActivity room = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("receive_idx", stranger).putExtra("data", data)).setup().get();
        until(() -> room.ll_unknown.getVisibility() == View.VISIBLE);
        room.btn_block.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_confirm).performClick();
        until(() -> room.ll_unknown.getVisibility() == View.GONE
                && "true".equals(sql("SELECT block FROM friend WHERE mb_idx = ?", stranger)));
    }

    @Test
    public void tappingAVoicePlaysItAndReportsItRead() throws Exception {
        ChatActivity room = room();
        String unread = "method=not_read_msg_list&send_idx=" + friend + "&receive_idx=" + me;
        String voice = "\"idx\":" + room.mChatDataList.get(0).getServer_msg_idx() + ",";
        assertTrue(AppHost.post(unread).contains(voice));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(room.mChatDataList.get(0).getVoice()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        room.chatListView.getChildAt(0).findViewById(R.id.ll_chat_layout).performClick();
        idle(50);
        assertFalse(AppHost.post(unread).contains(voice));
    }

    @Test
    public void sharingAVoiceShowsThePopupWhoseLinkButtonCopiesTheSharedLink() throws Exception {
        ChatActivity room = room();
        room.chatListView.getChildAt(0).findViewById(R.id.btn_share).performClick();
        until(() -> room.popupView != null);
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        popup.findViewById(R.id.ib_share_link_copy).performClick();
        String link = new JSONObject(AppHost.post("method=getSharedLink&msg_idx=" + room.mChatDataList.get(0).getServer_msg_idx())).getString("encrypt_url");
        assertEquals(link, room.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(popup.isShowing());
    }
}
