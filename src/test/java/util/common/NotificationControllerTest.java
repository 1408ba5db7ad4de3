package util.common;

import static kr.co.daldetor.commander2.FCM.MyFirebaseMessagingServiceTest.push;
import static kr.co.daldetor.commander2.FCM.MyFirebaseMessagingServiceTest.receive;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.message.view.ChatActivity_v2;
import kr.co.daldetor.commander2.xmpp.view.XmppService;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.db.sqlite.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class NotificationControllerTest {
    final Application app = RuntimeEnvironment.getApplication();

    /** Signs in, lets the friend's voice arrive by push and returns the notification it gave, or null. */
    Notification voiceFromFriend(String... prefs) throws Exception {
        AppHost.signIn("01013221322", "01013221323");
        for (int i = 0; i < prefs.length; i++) Common.savePref(app, prefs[i], false);
        int friend = AppHost.idx(AppHost.post("method=mb_login&mb_mobile=01013221323"));
        receive(push(friend, Common.getMyIdxInt(app)));
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(NotificationController.NotifyId);
    }

    Intent click(View view, int id) {
        while (shadowOf(app).getNextStartedActivity() != null || shadowOf(app).getNextStartedService() != null) ;
        view.findViewById(id).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        return started != null ? started : shadowOf(app).getNextStartedService();
    }

    @Test
    public void voiceNotificationHasTheExpandedViewWithPlayReplyAndClose() throws Exception {
        Notification n = voiceFromFriend();
        int friend = AppHost.idx(AppHost.post("method=mb_login&mb_mobile=01013221323"));
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/" + 0x7F080002), n.sound);
        assertEquals("record_on", app.getResources().getResourceEntryName(0x7F080002));
        assertTrue((n.defaults & Notification.DEFAULT_VIBRATE) != 0);
        View big = n.bigContentView.apply(app, new FrameLayout(app));
        assertEquals("1", ((TextView) big.findViewById(R.id.voice_counter)).getText().toString());
        assertTrue(((TextView) big.findViewById(R.id.status_bar_artist_name)).getText().toString().endsWith("음성 메시지를 보냈습니다."));
        Intent play = click(big, R.id.status_bar_play);
        assertEquals(ChatActivity_v2.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("noti_play", false));
        assertEquals(friend, play.getIntExtra("receive_idx", 0));
        assertEquals(111, click(big, R.id.status_bar_next).getIntExtra("direct_reply", 0));
        Intent close = click(big, R.id.status_bar_collapse);
        assertEquals(XmppService.class.getName(), close.getComponent().getClassName());
        assertEquals("kr.co.daldetor.commander2.util.common.NotificationController.action.stopforeground", close.getAction());
        assertEquals(friend + "||false", Common.getPref(app, "last_notification", ""));
    }

    @Test
    public void soundAndVibrateOffGiveASilentNotification() throws Exception {
        Notification n = voiceFromFriend("sound", "vibrate");
        assertNull(n.sound);
        assertEquals(0, n.defaults & Notification.DEFAULT_VIBRATE);
    }

    @Test
    public void pushOffShowsNothingButKeepsTheLastRoom() throws Exception {
        assertNull(voiceFromFriend("push"));
        assertTrue(Common.getPref(app, "last_notification", "").endsWith("||false"));
    }

    @Test
    public void aRoomWithItsAlarmOffIsSilent() throws Exception {
        AppHost.signIn("01013221322", "01013221323");
        int friend = AppHost.idx(AppHost.post("method=mb_login&mb_mobile=01013221323"));
        receive(push(friend, Common.getMyIdxInt(app)));
        DBHelper.getInstance(app).messageDBController.updateChatListAlaram(Pair.of(friend, false), 1);
        receive(push(friend, Common.getMyIdxInt(app)));
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(NotificationController.NotifyId);
        assertNull(n.sound);
        assertEquals("2", ((TextView) n.bigContentView.apply(app, new FrameLayout(app)).findViewById(R.id.voice_counter)).getText().toString());
    }
}
