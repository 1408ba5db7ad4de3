package kr.co.daldetor.commander2;

import static kr.co.daldetor.commander2.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import kr.co.daldetor.commander2.FCM.MyFirebaseMessagingServiceTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import util.common.NotificationController;

@RunWith(RobolectricTestRunner.class)
public class PlayActTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void watchWithSpeaker() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_AUDIO_OUTPUT, true);
        shadowOf(app.getSystemService(AudioManager.class)).setOutputDevices(Collections.singletonList(
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build()));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    static PlayAct open(int id) {
        return Robolectric.buildActivity(PlayAct.class, new Intent().putExtra("id", "" + id)).setup().get();
    }

    @Test
    public void playsKimsVoiceMarksItReadThenReplies() throws Exception {
        MainActTest.phone();
        PlayAct a = open(MainActTest.kim);
        until(() -> a.audioFile != null);
        assertEquals("Kim", a.tv_play_name.getText().toString());
        assertTrue(a.mMediaPlayer.isPlaying());
        assertEquals("1", shadowOf(a).getResultIntent().getStringExtra("badge"));
        assertTrue(AppHost.post("method=not_read_msg_list&send_idx=" + MainActTest.me + "&receive_idx=" + MainActTest.kim)
                .contains("\"chatDataList\":[]"));
        a.v_play_stop.performClick();
        assertEquals(View.VISIBLE, a.v_play_reply.getVisibility());
        a.v_play_reply.performClick();
        Intent reply = shadowOf(a).getNextStartedActivity();
        assertEquals(RecordAct.class.getName(), reply.getComponent().getClassName());
        assertEquals("" + MainActTest.kim, reply.getStringExtra("id"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void nothingUnreadShowsTheErrorAndCloses() throws Exception {
        MainActTest.phone();
        AppHost.post("method=updateReadMsg&idx=" + MainActTest.voice);
        PlayAct a = open(MainActTest.kim);
        until(a::isFinishing);
        assertNull(a.audioFile);
        assertEquals(a.getString(R.string.not_found_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutSpeakerItCloses() {
        shadowOf(app.getSystemService(AudioManager.class)).setOutputDevices(Collections.emptyList());
        PlayAct a = Robolectric.buildActivity(PlayAct.class, new Intent().putExtra("id", "5")).create().get(); // finished in onCreate
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.not_speaker_supported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playActionOpensPlayAct_otherPathsNothing() throws Exception {
        GoogleApiClient phone = new GoogleApiClient.Builder(app).addApi(Wearable.API).build();
        phone.blockingConnect(30, TimeUnit.SECONDS);
        Wearable.MessageApi.sendMessage(phone, "watch", "/action/stop", "5".getBytes());
        Wearable.MessageApi.sendMessage(phone, "watch", AppValues.PATH_ACTION_PLAY, "7".getBytes());
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayAct.class.getName(), play.getComponent().getClassName());
        assertEquals("7", play.getStringExtra("id"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, play.getFlags());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void checkOnTheWatchFromTheNotification() throws Exception {
        MainActTest.phone();
        MyFirebaseMessagingServiceTest.receive(MyFirebaseMessagingServiceTest.push(MainActTest.kim, MainActTest.me));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getNotification(NotificationController.NotifyId);
        while (shadowOf(app).getNextStartedActivity() != null) ;
        new NotificationCompat.WearableExtender(n).getActions().get(0).actionIntent.send();
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayAct.class.getName(), play.getComponent().getClassName());
        assertEquals("" + MainActTest.kim, play.getStringExtra("id"));
        assertEquals(0, shadowOf(nm).size());
    }
}
