package kr.co.daldetor.commander2.message.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Iterator;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.FCM.MyFirebaseMessagingService;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.main.view.MainActivity;
import kr.co.daldetor.commander2.main.view.MainAddActivityTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.AppBackend;

@RunWith(RobolectricTestRunner.class)
public class ChatListActivityTest {
    @Before
    public void newProcess() throws Exception {
        AppHost.start();
        ChatListActivity.chatListDataList.clear();
    }

    static int member(String phone, String name) throws Exception {
        return AppHost.idx(AppHost.post("method=mb_login&mb_mobile=" + phone + "&mb_email=" + phone + "&mb_name=" + name));
    }

    /** Another phone sends a voice to a member or group; returns the push it carries. */
    static RemoteMessage voice(int from, int to, boolean group) throws Exception {
        JSONObject push = new JSONObject(new JSONObject(AppHost.post("method=send3&is_group=" + group + "&send_idx=" + from
                + "&receive_idx=" + to)).getString("fcm_message"));
        Bundle data = new Bundle();
        for (Iterator<String> k = push.keys(); k.hasNext(); ) {
            String key = k.next();
            data.putString(key, push.getString(key));
        }
        return new RemoteMessage(data);
    }

    /** Signs in, lets the dial fetch what waits, and opens the chat list from its chat button. */
    static ChatListActivity open(String me, String... best) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppHost.signIn(me, best)).setup().get();
        MainAddActivityTest.idle(100);
        main.findViewById(R.id.chat_btn).performClick();
        ChatListActivity a = Robolectric.buildActivity(ChatListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        MainAddActivityTest.idle(40);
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
        rv.getChildAt(1).performClick();
        Intent room = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity_v2.class.getName(), room.getComponent().getClassName());
        assertEquals(mina, room.getIntExtra("receive_idx", 0));
    }
}
