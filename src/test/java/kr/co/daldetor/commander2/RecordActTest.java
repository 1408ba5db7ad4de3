package kr.co.daldetor.commander2;

import static kr.co.daldetor.commander2.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.AppBackend;
import util.db.sqlite.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class RecordActTest {
    final Application app = RuntimeEnvironment.getApplication();

    /** The microphone gives two seconds of silence (16 kHz, 16 bit), then nothing more. */
    @Before
    public void microphone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int left = 64000;

            @Override public int readInByteArray(byte[] b, int offset, int size, boolean blocking) {
                try { Thread.sleep(1); } catch (InterruptedException ignored) { }
                int n = Math.min(size, left);
                left -= n;
                return n;
            }
        });
    }

    static RecordAct recordFor(int id) {
        RecordAct a = Robolectric.buildActivity(RecordAct.class, new Intent().putExtra("id", "" + id)).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        try { Thread.sleep(500); } catch (InterruptedException ignored) { }
        return a;
    }

    @Test
    public void recordedReplyReachesKimAsThePhonesSend3() throws Exception {
        MainActTest.phone();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecordAct a = recordFor(MainActTest.kim);
        a.findViewById(R.id.iv_record_send).performClick();
        assertEquals(View.VISIBLE, a.vg_record_progressLayout.getVisibility());
        until(a::isFinishing);
        String sent = AppHost.post("method=not_read_msg_list&send_idx=" + MainActTest.me + "&receive_idx=" + MainActTest.kim);
        assertTrue(sent, sent.contains("\"mb_idx\":" + MainActTest.me + ",\"voice\":\"" + AppBackend.BASE + "uploads/sound/"));
        assertTrue(AppBackend.pushes.get(AppBackend.pushes.size() - 1).get("fcm_message").contains("\"receive_idx\":" + MainActTest.kim));
        assertEquals("00 : 02", DatabaseUtils.stringForQuery(DBHelper.getInstance(app).getReadableDatabase(),
                "select duration from message where receiver = ?", new String[]{"" + MainActTest.kim}));
    }

    @Test
    public void failAnswerOffersRetry() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecordAct a = recordFor(5);
        a.findViewById(R.id.iv_record_send).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS); // past the 2 s recording, no answer yet: still waiting
        assertEquals(View.INVISIBLE, a.vg_record_failLayout.getVisibility());
        GoogleApiClient phone = new GoogleApiClient.Builder(app).addApi(Wearable.API).build();
        phone.blockingConnect(30, TimeUnit.SECONDS);
        Wearable.MessageApi.sendMessage(phone, "watch", AppValues.PATH_MSG_RECEIVE_RECORD_FILE, AppValues.RESULT_FAIL.getBytes());
        until(() -> a.vg_record_failLayout.getVisibility() == View.VISIBLE);
        a.findViewById(R.id.tv_record_retry_no).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void deniedMicrophoneCloses() {
        RecordAct a = Robolectric.buildActivity(RecordAct.class, new Intent().putExtra("id", "5")).setup().get();
        a.onRequestPermissionsResult(100, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{-1});
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.record_permission_error), ShadowToast.getTextOfLatestToast());
    }
}
