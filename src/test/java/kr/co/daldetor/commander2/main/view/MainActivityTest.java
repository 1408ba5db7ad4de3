package kr.co.daldetor.commander2.main.view;

import static kr.co.daldetor.commander2.AppHost.until;
import static kr.co.daldetor.commander2.AppHost.sql;
import static kr.co.daldetor.commander2.AppHost.member;
import static kr.co.daldetor.commander2.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.FCM.MyFirebaseMessagingService;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.item.Friends_Item;
import kr.co.daldetor.commander2.message.view.ChatActivity_v2;
import kr.co.daldetor.commander2.my.view.MyRoomActivity;
import kr.co.daldetor.commander2.my.view.SaveVoiceActivity;
import kr.co.daldetor.commander2.share.data.ShareData;
import kr.co.daldetor.commander2.share.view.ShareActivity;
import kr.co.daldetor.commander2.voice.model.MediaController;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stub.AppBackend;
import util.common.Common;
import util.db.sqlite.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Each test is a new phone process: the app's singletons start empty. */
    @Before
    public void newProcess() throws Exception {
        AppHost.start();
    }

    static void tap(View circle, int id) {
        View v = circle.findViewById(id);
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        circle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        circle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A voice another phone sends with send3; the push that send_fcm carries for it. */
    public static RemoteMessage voice(int from, int to) throws Exception {
        return voice(from, to, false);
    }

    public static RemoteMessage voice(int from, int to, boolean group) throws Exception {
        JSONObject push = new JSONObject(new JSONObject(AppHost.send3("is_group=" + group + "&send_idx=" + from + "&receive_idx=" + to)).getString("fcm_message"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(push.getString("voice")), new ShadowMediaPlayer.MediaInfo(2000, 0));
        Bundle data = new Bundle();
        for (Iterator<String> k = push.keys(); k.hasNext(); ) {
            String key = k.next();
            data.putString(key, push.getString(key));
        }
        return new RemoteMessage(data);
    }

    /** Signs in with a best friend, puts slots[i] (a member idx, 0 for a non-member) at dial position i, opens the dial. */
    static MainActivity dial(String me, String friend, int... slots) throws Exception {
        Intent main = AppHost.signIn(me, friend);
        for (int pos = 0; pos < slots.length; pos++)
            DBHelper.getInstance(null).bestFriendDBController.addBestFriend(1, pos, new Friends_Item(slots[pos], 0, "", "", "Slot" + pos, pos, "", 0));
        MainActivity a = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        until(() -> Common.getPref(a, "updatePrevious", 0) == 1 && (slots.length == 0 || a.name_text.length() > 0));
        return a;
    }

    static void record(MainActivity a) throws Exception {
        a.send_img.performClick();
        Thread.sleep(1100);
        until(() -> a.sendImg1.getText().toString().equals("00:01"));
    }

    @Test
    public void recordAndSendToTheCentredFriend() throws Exception {
        int friend = member("01061110002", "Mina");
        MainActivity a = dial("01061110001", "01061110002", friend);
        assertEquals("Slot0", a.name_text.getText().toString());
        record(a);
        tap(a.circle_send_btn, R.id.send_f1);
        until(() -> sql("select server_id from message where receiver = ?", friend) != null);
        assertTrue(AppHost.post("method=getUnidentifiedMsgList&mb_idx=" + friend).contains("\"duration\":\"00 : 01\""));
        until(() -> AppBackend.pushes.size() > 0 && AppBackend.pushes.get(AppBackend.pushes.size() - 1).get("fcm_message").contains("\"receive_idx\":" + friend));
    }

    @Test
    public void firstStartFetchesWaitingVoicesGroupsAndContacts() throws Exception {
        int me = member("01062220001", "Me"), friend = member("01062220002", "Jun");
        voice(friend, me);
        AppHost.post("method=newUpdateGroupInfo&mimeType=label&data=create_new_group_room&send_idx=" + friend + "&members=" + friend + "," + me);
        Intent main = AppHost.signIn("01062220001", "01062220002");
        DBHelper.getInstance(null).getWritableDatabase().execSQL("insert into friend(name, mobile) values (?, ?)", new Object[]{"Jun", "62220002"}); // a contact
        MainActivity a = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        until(() -> ("" + friend).equals(sql("select mb_idx from friend where name = ?", "Jun")) && Common.getPref(a, "updateGroupsRoom", 0) == 1);
        assertEquals("voice", sql("select mime_type from message where sender = ? and is_group = ?", friend, "false"));
        assertEquals("label", sql("select mime_type from message where is_group = ?", "true"));
        until(() -> AppHost.post("method=getUnidentifiedMsgList&mb_idx=" + me).contains("\"result\":0")); // updateIsSendMsg
    }

    @Test
    public void badgeOnePlaysTheWaitingVoiceAndMarksItRead() throws Exception {
        int me = member("01063330001", "Me"), friend = member("01063330002", "Ara");
        MainActivity a = dial("01063330001", "01063330002", friend);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(voice(friend, me));
        until(() -> ((TextView) a.findViewById(R.id.friend_text1)).getText().toString().equals("1"));
        tap(a.circleLayout, R.id.friend_f1);
        until(() -> MediaController.getInstance(a).isPlaying() && "0".equals(sql("select is_read from message where sender = ?", friend)));
        assertTrue(AppHost.post("method=mb_login&mb_mobile=01063330001").contains("\"msg_read\":0"));
    }

    @Test
    public void ownSlotSendsMemoAndDiaryAndOpensMyRoom() throws Exception {
        MainActivity a = dial("01064440001", "01064440002", member("01064440001", "Me"));
        record(a);
        tap(a.circle_send_btn, R.id.send_memo);
        until(() -> sql("select type from my_room_voice where type = ?", 1) != null);
        idle(60);
        record(a);
        tap(a.circle_send_btn, R.id.send_f1);
        until(() -> sql("select type from my_room_voice where type = ?", 2) != null);
        idle(60);
        tap(a.circleLayout, R.id.friend_f1);
        assertEquals(MyRoomActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapsOpenTheChatOrTheAddScreenAndLongPressDeletes() throws Exception {
        int friend = member("01065550002", "Bo");
        MainActivity a = dial("01065550001", "01065550002", friend);
        tap(a.circleLayout, R.id.friend_f1);
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity_v2.class.getName(), chat.getComponent().getClassName());
        assertEquals(friend, chat.getIntExtra("receive_idx", 0));
        tap(a.circleLayout, R.id.friend_f2);
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(MainAddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(1, add.getIntExtra("best", -1));
        a.send_img.performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> sql("select server_id from friend_in_best_list") == null);
    }

    /** The backend numbers groups apart from members: makes groups of friend until one is numbered as me, then adds me to it. */
    public static int groupNumberedAs(int me, int friend) throws Exception {
        int group = 0;
        while (group < me) group = Integer.parseInt(AppHost.post("method=newUpdateGroupInfo&mimeType=label&data=create_new_group_room&send_idx="
                + friend + "&members=" + friend).replaceAll(".*?\"group_idx\":(\\d+).*", "$1"));
        AppHost.post("method=addFriendInGroup&group_idx=" + group + "&send_idx=" + friend + "&member_idx=" + me);
        assertEquals(me, group);
        return group;
    }

    @Test
    public void aGroupSlotOpensItsRoomOrPlaysItsVoice() throws Exception {
        int han = member("01069990002", "Han"), group = groupNumberedAs(member("01069990001", "Me"), han);
        MainActivity a = dial("01069990001", "01069990002");
        DBHelper db = DBHelper.getInstance(null);
        db.bestFriendDBController.addBestGroup(1, 0, db.messageDBController.getChatData(group, true)); // as MainAddGroupFrag does
        RxEventBusProvider.provide().post("update_main_data");
        until(() -> a.name_text.length() > 0);
        tap(a.circleLayout, R.id.friend_f1);
        Intent room = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity_v2.class.getName(), room.getComponent().getClassName());
        assertEquals(group, room.getIntExtra("group_idx", 0));
        record(a);
        assertEquals(View.INVISIBLE, a.send_memo.getVisibility()); // the send layout, not the own slot's diary one
        tap(a.circle_send_btn, R.id.send_f1); // my own note to the group
        until(() -> sql("select server_id from message where receiver = ?", group) != null);
        idle(60); // the dial unlocks a second after a send
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(voice(han, group, true));
        until(() -> ((TextView) a.findViewById(R.id.friend_text1)).getText().toString().equals("1")); // not my own notes
        tap(a.circleLayout, R.id.friend_f1);
        until(() -> MediaController.getInstance(a).isPlaying());
    }

    @Test
    public void cancelOrATooShortRecordingSendsNothing() throws Exception {
        int friend = member("01066660002", "Yu");
        MainActivity a = dial("01066660001", "01066660002", friend);
        a.send_img.performClick();
        tap(a.circle_send_btn, R.id.send_f1); // still 00:00
        idle(60);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        tap(a.circle_send_btn, R.id.send_f10);
        idle(60);
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog()); // no network error
        assertTrue(a.circleLayout.isRotating());
        assertFalse(new File(Common.RECORDED_FILE).exists());
        assertTrue(AppHost.post("method=getUnidentifiedMsgList&mb_idx=" + friend).contains("\"result\":0"));
    }

    @Test
    public void sendingToANonMemberOpensTheShareScreen() throws Exception {
        MainActivity a = dial("01067770001", "01067770002", 0);
        record(a);
        tap(a.circle_send_btn, R.id.send_f1);
        Intent share = null;
        for (int i = 0; i < 3 && share == null; i++) share = AppHost.waitForNext(a);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertFalse(((ShareData) share.getParcelableExtra("sharedata")).getEncrypt_url().isEmpty());
    }

    @Test
    public void emptyCentreVolumeTooltipSwitchPagesAndFabMenu() throws Exception {
        MainActivity a = dial("01068880001", "01068880002");
        a.send_img.performClick();
        assertEquals(MainAddActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        long t = SystemClock.uptimeMillis();
        a.volumeContainer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        AudioManager am = a.getSystemService(AudioManager.class);
        assertEquals("" + 100 * am.getStreamVolume(3) / am.getStreamMaxVolume(3), a.tvVolume.getText().toString());
        a.tooltip_switch.setChecked(false);
        assertFalse(Common.getPref(a, "tooltip_option", true));
        a.findViewById(R.id.fl_next).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("F2", ((MainCircleFrag) a.getSupportFragmentManager().findFragmentById(R.id.fl_frag_container))._testString);
        a.btn_menu.toggle(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, a.view_cover.getVisibility());
        a.btn_voice_box.performClick();
        assertEquals(SaveVoiceActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, new Intent(a, MainActivity.class)).setup(); // the home screen again, same process
    }

    @Test
    public void aClosedDialStopsItsTooltipTicks() throws Exception {
        ActivityController<MainActivity> dial = Robolectric.buildActivity(MainActivity.class, AppHost.signIn("01069990001", "01069990002")).setup();
        until(() -> Common.getPref(dial.get(), "updatePrevious", 0) == 1);
        dial.pause().stop().destroy();
        Thread.sleep(2500);
        assertFalse(((Handler) ReflectionHelpers.getField(dial.get(), "handler_tool")).hasMessages(0));
    }
}
