package kr.co.daldetor.commander2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import kr.co.daldetor.commander2.login.view.IntroActivity;
import kr.co.daldetor.commander2.voice.model.MediaController;

import kr.co.daldetor.commander2.xmpp.view.XmppService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stub.AppBackend;
import util.common.Common;
import util.db.sqlite.DBHelper;

/**
 * What a phone gives the app in Robolectric: the backend stand-in, a device id, and XmppService's
 * binder handed to the bind as Android would; and the wait for the next screen.
 */
public final class AppHost {
    public static void start() throws Exception {
        AppBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        for (Class<?> c : new Class<?>[]{DBHelper.class, MediaController.class}) { // each test is a new process
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XmppService.class),
                Robolectric.setupService(XmppService.class).onBind(null));
    }

    /** Idles the main looper until the activity starts the next screen, or about 3 s have passed. */
    public static Intent waitForNext(Activity activity) throws InterruptedException {
        for (int i = 0; i < 150; i++, Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return next;
        }
        return null;
    }

    public interface Check { boolean ok() throws Exception; }

    /** Idles the main looper, with the frames that lay lists out, until done holds or about 15 s have passed. */
    public static void until(Check done) throws Exception {
        for (int i = 0; i < 750 && !done.ok(); i++) idle(1);
        assertTrue(done.ok());
    }

    /** Idles the main looper n times, 20 ms of clock and of wall time each. */
    public static void idle(int n) throws InterruptedException {
        for (int i = 0; i < n; i++, Thread.sleep(20)) ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /** The first column of the query's first row in the app's database, or null. */
    public static String sql(String query, Object... args) {
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) values[i] = "" + args[i];
        try (Cursor c = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().rawQuery(query, values)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Makes or finds the member on the backend; returns its idx. */
    public static int member(String phone, String name) throws Exception {
        return idx(post("method=mb_login&mb_mobile=" + phone + "&mb_email=" + phone + "&mb_name=" + name));
    }

    /** Posts one call to the backend stand-in and returns its JSON answer. */
    public static String post(String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppBackend.BASE + "json/query.php?" + query).openConnection();
        c.setRequestMethod("POST");
        try (InputStream in = c.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** Posts send3 with a short voice file, as a phone uploads one (query: its other fields); returns the JSON answer. */
    public static String send3(String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppBackend.BASE + "json/query.php?method=send3&" + query).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        try (OutputStream out = c.getOutputStream()) {
            out.write("--b\r\nContent-Disposition: form-data; name=\"voice\"; filename=\"v.m4a\"\r\n\r\nAAAA\r\n--b--\r\n".getBytes());
        }
        try (InputStream in = c.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    public static int idx(String answer) {
        return Integer.parseInt(answer.replaceAll("(?s).*?\"idx\":(\\d+).*", "$1"));
    }

    /**
     * Makes the member and its best friends on the backend, then starts the app as a phone with
     * that saved login; returns the MainActivity intent that IntroActivity starts.
     */
    public static Intent signIn(String phone, String... bestFriends) throws Exception {
        start();
        int me = member(phone, "");
        for (String friend : bestFriends)
            post("method=addBestFriend&m_idx=" + me + "&r_idx=" + member(friend, ""));
        Application app = RuntimeEnvironment.getApplication();
        Common.savePref(app, "ss_mb_email", phone);
        return waitForNext(Robolectric.setupActivity(IntroActivity.class));
    }
}
