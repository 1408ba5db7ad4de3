package kr.co.daldetor.commander2.message.view;

import static kr.co.daldetor.commander2.AppHost.until;
import static kr.co.daldetor.commander2.AppHost.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.github.clans.fab.FloatingActionButton;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.message.data.ChatListData;
import kr.co.daldetor.commander2.my.view.MyRoomActivity;
import kr.co.daldetor.commander2.share.data.ShareData;
import kr.co.daldetor.commander2.share.view.ShareActivity;
import kr.co.daldetor.commander2.share.view.ShareListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stub.AppBackend;
import util.common.Common;
import util.db.sqlite.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class ChatRecordFragTest {
    /** Taps the host's record menu button and returns the recorder it shows. */
    static ChatRecordFrag recorder(FragmentActivity host) {
        ViewGroup menu = host.findViewById(R.id.recordStartImg);
        for (int i = 0; i < menu.getChildCount(); i++)
            if (menu.getChildAt(i) instanceof FloatingActionButton) menu.getChildAt(i).performClick();
        ShadowLooper.idleMainLooper();
        return (ChatRecordFrag) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps record and lets the microphone fill the file as the recorder would. */
    static ChatRecordFrag speak(ChatRecordFrag frag) throws Exception {
        frag.btn_record.performClick();
        try (FileOutputStream out = new FileOutputStream(Common.RECORDED_FILE)) {
            out.write(new byte[6000]);
        }
        return frag;
    }

    /** Records into the recorder, then stops it, which sends. */
    public static ChatRecordFrag record(ChatRecordFrag frag) throws Exception {
        speak(frag).btn_record.performClick(); // stop and send
        return frag;
    }

    public static ChatRecordFrag record(FragmentActivity host) throws Exception {
        return record(recorder(host));
    }

    /** The room MainActivity opens for a centred best slot. */
    static ChatActivity_v2 bestFriendsRoom(String me, String friendPhone) throws Exception {
        AppHost.signIn(me, friendPhone);
        ChatListData data = new ChatListData();
        data.setName("Bora");
        data.setMb_idx(AppHost.idx(AppHost.post("method=mb_login&mb_mobile=" + friendPhone + "&mb_email=" + friendPhone)));
        DBHelper.getInstance(null).messageDBController.addSingleInfoToDB(data, false); // MainPresenter.startTalk's room row
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity_v2.class).putExtra("mode", "main")
                .putExtra("best", true).putExtra("receive_idx", data.getMb_idx()).putExtra("data", data);
        return Robolectric.buildActivity(ChatActivity_v2.class, intent).setup().get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void replyInABestFriendsRoomIsUploadedPushedWrittenAndStored() throws Exception {
        ChatActivity_v2 room = bestFriendsRoom("01030001000", "01030002000");
        int friend = room._chatData.getMb_idx(), pushes = AppBackend.pushes.size();
        ChatRecordFrag frag = record(room);
        until(() -> AppBackend.pushes.size() > pushes && !frag.isAdded());
        assertEquals(100, frag.pb_upload.getProgress());
        assertTrue(AppBackend.pushes.get(pushes).get("fcm_message").contains("\"receive_idx\":" + friend));
        String voice = sql("SELECT content FROM message WHERE receiver = ? AND duration = ?", friend, "00 : 00");
        Field f = FirebaseFirestore.class.getDeclaredField("documents");
        f.setAccessible(true);
        Map<String, Map<String, Object>> docs = (Map<String, Map<String, Object>>) f.get(FirebaseFirestore.getInstance());
        assertEquals(List.of(voice), docs.entrySet().stream().filter(d -> d.getKey().startsWith("catcha_speaker/MB_IDX_" + friend + "/messages/"))
                .map(d -> d.getValue().get("voice")).collect(Collectors.toList())); // one per room member
        assertEquals(View.VISIBLE, room.recordStartImg.getVisibility());
    }

    @Test
    public void cancelStopsAndDeletesTheRecordingAndSendsNothing() throws Exception {
        ChatActivity_v2 room = bestFriendsRoom("01030005000", "01030006000");
        ChatRecordFrag frag = speak(recorder(room));
        frag.getView().findViewById(R.id.btn_record_close).performClick();
        until(() -> !frag.isAdded());
        assertFalse(new File(Common.RECORDED_FILE).exists());
        assertEquals(View.VISIBLE, room.recordStartImg.getVisibility());
        assertTrue(AppHost.post("method=my_send_list&mb_idx=" + Common.getMyIdx(room)).contains("\"data\":[]"));
    }

    @Test
    public void aLinkForSomeoneWithoutTheAppIsKeptAsAShareAndOpensShareActivity() throws Exception {
        AppHost.signIn("01030003000");
        ShareListActivity list = Robolectric.setupActivity(ShareListActivity.class); // MainActivity's share button
        ChatRecordFrag frag = record(list);
        Intent share = AppHost.waitForNext(list);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        ShareData link = share.getParcelableExtra("sharedata");
        assertEquals("?", sql("SELECT name FROM share WHERE msg_idx = ?", link.getMsg_idx()));
        until(() -> !frag.isAdded());
    }

    @Test
    public void aNoteInMyRoomIsKeptThereUnderItsType() throws Exception {
        AppHost.signIn("01030004000");
        ChatListData me = new ChatListData(); // as MainActivity's my-room button builds it
        me.setMb_idx(Common.getMyIdxInt(RuntimeEnvironment.getApplication()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyRoomActivity.class).putExtra("mode", "main")
                .putExtra("receive_idx", me.getMb_idx()).putExtra("data", me);
        MyRoomActivity room = Robolectric.buildActivity(MyRoomActivity.class, intent).setup().get();
        ChatRecordFrag frag = record(room);
        until(() -> !frag.isAdded() && "1000".equals(sql("SELECT max(type) FROM my_room_voice WHERE receiver = ?", me.getMb_idx())));
        assertEquals(View.VISIBLE, room.findViewById(R.id.recordStartImg).getVisibility());
    }
}
