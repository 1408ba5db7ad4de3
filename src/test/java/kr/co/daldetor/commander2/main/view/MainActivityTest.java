package kr.co.daldetor.commander2.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.item.Friends_Item;
import kr.co.daldetor.commander2.message.view.ChatActivity_v2;
import kr.co.daldetor.commander2.my.view.MyRoomActivity;
import kr.co.daldetor.commander2.my.view.SaveVoiceActivity;
import kr.co.daldetor.commander2.share.view.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stub.AppBackend;
import util.common.Common;
import util.db.sqlite.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static void until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++, Thread.sleep(20)) ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper();
    }

    static String sql(String query, Object... args) {
        String[] a = new String[args.length];
        for (int i = 0; i < a.length; i++) a[i] = String.valueOf(args[i]);
        try (Cursor c = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().rawQuery(query, a)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    static void tap(View parent, int id) {
        View v = parent.findViewById(id);
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        ((View) v.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ((View) v.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A member named name; its idx. */
    static int member(String phone, String name) throws Exception {
        AppHost.start();
        return AppHost.idx(AppHost.post("method=mb_login&mb_mobile=" + phone + "&mb_email=" + phone + "&mb_name=" + name));
    }

    /** The voice a member sends from another phone, uploaded as send3 does. */
    static void voice(int from, int to) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppBackend.BASE + "json/query.php?method=send3&is_group=false&duration=00%20:%2002&send_idx=" + from + "&receive_idx=" + to).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        try (OutputStream out = c.getOutputStream()) {
            out.write("--b\r\nContent-Disposition: form-data; name=\"voice\"; filename=\"v.m4a\"\r\n\r\nAAAA\r\n--b--\r\n".getBytes());
        }
        new Scanner(c.getInputStream()).close();
    }

    /** Signs in with the best friends, puts slots[i] (a member idx, or 0 for a non-member) at dial position i, opens the dial. */
    static MainActivity dial(String me, String friend, int... slots) throws Exception {
        Intent main = AppHost.signIn(me, friend);
        for (int pos = 0; pos < slots.length; pos++) {
            Friends_Item item = new Friends_Item(slots[pos], 0, "", "", "Slot" + pos, pos, "", 0);
            DBHelper.getInstance(RuntimeEnvironment.getApplication()).bestFriendDBController.addBestFriend(1, pos, item);
        }
        MainActivity a = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        until(() -> a.name_text.getText().length() > 0);
        return a;
    }

    static void record(MainActivity a) throws Exception {
        a.send_img.performClick();
        Thread.sleep(1100);
        until(() -> !a.sendImg1.getText().toString().equals("00:00"));
    }

    @Test
    public void recordAndSendToTheCentredFriend() throws Exception {
        int friend = member("01061110002", "Mina");
        MainActivity a = dial("01061110001", "01061110002", friend);
        assertEquals("Slot0", a.name_text.getText().toString());
        record(a);
        tap(a.circle_send_btn, R.id.send_f1);
        until(() -> sql("select server_id from message where receiver = ?", friend) != null);
        String sent = AppHost.post("method=getUnidentifiedMsgList&mb_idx=" + friend);
        assertTrue(sent, sent.contains("\"duration\":\"00 : 01\""));
        until(() -> !AppBackend.pushes.isEmpty());
        assertTrue(AppBackend.pushes.get(AppBackend.pushes.size() - 1).get("fcm_message").contains("\"receive_idx\":" + friend));
    }
}
