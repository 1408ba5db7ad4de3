package kr.co.daldetor.commander2.message.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.support.v4.app.FragmentActivity;

import com.github.clans.fab.FloatingActionButton;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.message.data.ChatListData;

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
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++, Thread.sleep(20)) ShadowLooper.idleMainLooper();
        assertTrue(done.getAsBoolean());
    }

    static String sql(String query, String... args) {
        return DatabaseUtils.stringForQuery(DBHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase(), query, args);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Map<String, Object>> firestore() throws Exception {
        Field documents = FirebaseFirestore.class.getDeclaredField("documents");
        documents.setAccessible(true);
        return (Map<String, Map<String, Object>>) documents.get(FirebaseFirestore.getInstance());
    }

    /** Taps record, lets the microphone fill the file as the recorder would, taps stop-and-send. */
    static ChatRecordFrag record(FragmentActivity host) throws Exception {
        ShadowLooper.idleMainLooper();
        ChatRecordFrag frag = (ChatRecordFrag) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        frag.btn_record.performClick();
        try (FileOutputStream out = new FileOutputStream(Common.RECORDED_FILE)) {
            out.write(new byte[6000]);
        }
        frag.btn_record.performClick();
        return frag;
    }

    @Test
    public void replyInABestFriendsRoomIsUploadedPushedWrittenAndStored() throws Exception {
        AppHost.signIn("01030001000", "01030002000");
        int friend = AppHost.idx(AppHost.post("method=mb_login&mb_mobile=01030002000&mb_email=01030002000"));
        ChatListData data = new ChatListData(); // as MainActivity builds it for a centred best slot
        data.setName("Bora");
        data.setMb_idx(friend);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity_v2.class).putExtra("mode", "main")
                .putExtra("best", true).putExtra("receive_idx", friend).putExtra("data", data);
        ChatActivity_v2 room = Robolectric.buildActivity(ChatActivity_v2.class, intent).setup().get();
        for (int i = 0; i < room.recordStartImg.getChildCount(); i++) // its menu button
            if (room.recordStartImg.getChildAt(i) instanceof FloatingActionButton) room.recordStartImg.getChildAt(i).performClick();
        ChatRecordFrag frag = record(room);
        until(() -> !AppBackend.pushes.isEmpty() && !frag.isAdded());
        assertEquals(100, frag.pb_upload.getProgress());
        assertTrue(AppBackend.pushes.get(0).get("fcm_message").contains("\"receive_idx\":" + friend));
        assertEquals("00 : 00", sql("SELECT duration FROM message WHERE receiver = ?", "" + friend));
        System.out.println("DOCS " + firestore());
    }
}
