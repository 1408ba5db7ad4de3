package kr.co.daldetor.commander2.FCM;

import static kr.co.daldetor.commander2.AppHost.until;
import static kr.co.daldetor.commander2.AppHost.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import io.reactivex.subjects.PublishSubject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.FCM.data.FcmRemoteData;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.main.view.MainAddActivity;
import kr.co.daldetor.commander2.main.view.MainAddActivityTest;
import kr.co.daldetor.commander2.message.data.ChatListData;
import kr.co.daldetor.commander2.message.data.MessageData;
import kr.co.daldetor.commander2.message.data.MsgReadData;
import kr.co.daldetor.commander2.message.view.ChatActivity_v2;
import kr.co.daldetor.commander2.xmpp.view.XmppService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stub.AppBackend;

import util.common.Common;
import util.db.sqlite.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    final Application app = RuntimeEnvironment.getApplication();
    final List<Object> bus = new ArrayList<>();

    /** Each test is a new process: what earlier tests' screens left listening on the bus goes. */
    @Before
    @SuppressWarnings("unchecked")
    public void newProcess() throws Exception {
        Field provider = RxEventBusProvider.class.getDeclaredField("BUS"), empty = PublishSubject.class.getDeclaredField("EMPTY"),
                subscribers = PublishSubject.class.getDeclaredField("subscribers");
        for (Field f : new Field[]{provider, empty, subscribers}) f.setAccessible(true);
        Field actual = provider.get(null).getClass().getDeclaredField("actual"); // the serialized bus's PublishSubject
        actual.setAccessible(true);
        ((AtomicReference<Object>) subscribers.get(actual.get(provider.get(null)))).set(empty.get(null));
    }

    /** Signs in with one best friend; the bus events from here on are collected. Returns the friend's idx. */
    int signIn() throws Exception {
        AppHost.signIn("01013221322", "01013221323");
        RxEventBusProvider.provide().onEvent(Object.class, bus::add);
        return AppHost.idx(AppHost.post("method=mb_login&mb_mobile=01013221323"));
    }

    /** What FCM hands the service: the push send3 makes, or the given keys and values. */
    public static RemoteMessage push(int from, int to, String... kv) throws Exception {
        Bundle data = new Bundle();
        if (kv.length == 0) {
            JSONObject p = new JSONObject(new JSONObject(AppHost.post("method=send3&is_group=false&send_idx=" + from + "&receive_idx=" + to)).getString("fcm_message"));
            for (String k : (Iterable<String>) p::keys) data.putString(k, p.getString(k));
        }
        for (int i = 0; i < kv.length; i += 2) data.putString(kv[i], kv[i + 1]);
        return new RemoteMessage(data);
    }

    public static void receive(RemoteMessage m) {
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(m);
        ShadowLooper.idleMainLooper();
    }

    int notifications() { return shadowOf(app.getSystemService(NotificationManager.class)).size(); }

    @Test
    public void voicePushIsStoredStartsXmppIsPostedAndNotified() throws Exception {
        int friend = signIn(), me = Common.getMyIdxInt(app);
        receive(push(friend, me));
        assertEquals(friend + "|" + me + "|voice|1", sql("select sender||'|'||receiver||'|'||mime_type||'|'||read from message where server_id > ?", 0));
        Intent xmpp = shadowOf(app).getAllStartedServices().stream().filter(i -> i.getComponent().getClassName().equals(XmppService.class.getName())).findFirst().get();
        assertEquals("0|01013221322", xmpp.getAction() + "|" + xmpp.getStringExtra("user"));
        assertTrue(bus.get(0) instanceof RemoteMessage && bus.contains("update_chat_room"));
        assertEquals(1, notifications());
    }

    @Test
    public void voicePushIntoTheOpenRoomOnlyPostsTheEvent() throws Exception {
        int friend = signIn(), me = Common.getMyIdxInt(app);
        ChatListData data = new ChatListData();
        data.setMb_idx(friend);
        data.setName("Bora");
        ActivityController<ChatActivity_v2> room = Robolectric.buildActivity(ChatActivity_v2.class, new Intent(app, ChatActivity_v2.class)
                .putExtra("mode", "main").putExtra("best", true).putExtra("receive_idx", friend).putExtra("data", data)).setup();
        receive(push(friend, me));
        assertEquals(0, notifications());
        assertTrue(bus.stream().anyMatch(e -> e instanceof FcmRemoteData));
        room.pause().stop().destroy();
    }

    @Test
    public void ownVoiceFromAnotherDeviceIsNotNotified() throws Exception {
        int friend = signIn(), me = Common.getMyIdxInt(app);
        receive(push(me, friend));
        assertEquals(0, notifications());
    }

    @Test
    public void readPushesSetTheReadCountOfOneOrOfAListedFew() throws Exception {
        int friend = signIn(), me = Common.getMyIdxInt(app);
        receive(push(friend, me));
        receive(push(friend, me));
        String[] ids = sql("select group_concat(server_id) from message").split(",");
        receive(push(0, 0, "receive_state", "1", "type", "msgRead", "read_type", "one", "msg_idx", ids[0], "msg_read", "0"));
        assertEquals("0,1", sql("select group_concat(read) from message order by server_id"));
        receive(push(0, 0, "receive_state", "1", "type", "msgRead", "read_type", "All_Read", "msg_idx", ids[1], "msg_read", ids[0] + "|3," + ids[1] + "|2"));
        assertEquals("3,2", sql("select group_concat(read) from message order by server_id"));
        assertTrue(bus.stream().anyMatch(e -> e instanceof MsgReadData && ((MsgReadData) e).isAllRead()));
    }

    @Test
    public void allReadWithTheLiteralMarksWhatISentThatFriendAsRead() throws Exception {
        int friend = signIn(), me = Common.getMyIdxInt(app);
        MessageData sent = new MessageData(); // a voice I sent that friend
        sent.setSender(me);
        sent.setReceiver(friend);
        DBHelper.getInstance(app).messageDBController.addMessage(sent);
        receive(push(0, 0, "receive_state", "1", "type", "msgRead", "read_type", "All_Read", "msg_idx", "0", "msg_read", "msg_read", "read_idx", "" + friend));
        assertEquals("0|0", sql("select read||'|'||is_read from message"));
    }

    @Test
    public void addingABestFriendPushesThemAndTheServiceNotifies() throws Exception {
        AppHost.start();
        AppHost.member("01020003000", "Dana");
        MainAddActivity add = MainAddActivityTest.openEmptySlot(MainAddActivityTest.home());
        int pushes = AppBackend.pushes.size();
        MainAddActivityTest.grid(add, "single").getChildAt(1).performClick(); // 김민수 on the slot
        until(() -> AppBackend.pushes.size() > pushes);
        Bundle data = new Bundle();
        JSONObject p = new JSONObject(AppBackend.pushes.get(pushes).get("fcm_message"));
        for (String k : (Iterable<String>) p::keys) data.putString(k, p.getString(k));
        receive(new RemoteMessage(data));
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .anyMatch(n -> app.getString(R.string.noti_add_friend, "Dana").equals(n.extras.getString(Notification.EXTRA_TEXT))));
    }

    @Test
    public void dataPushIsStoredAsAnUnreadGroupEvent() throws Exception {
        int friend = signIn();
        receive(push(0, 0, "receive_state", "1", "type", "data", "mb_idx", "" + friend, "idx", "9", "group_idx", "5",
                "mimeType", "label", "voice", "create_new_group_room", "group_name", "Trip", "group_count", "3"));
        assertEquals("true|label|create_new_group_room|0", sql("select is_group||'|'||mime_type||'|'||content||'|'||read from message"));
        assertTrue(bus.contains("update_chat_group_room"));
    }
}
