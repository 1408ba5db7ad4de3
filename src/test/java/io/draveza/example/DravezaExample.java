package io.draveza.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import io.draveza.DravezaTestHost;
import io.draveza.service.Draveza;
import io.draveza.service.main.helper.SessionManager;
import io.draveza.service.main.service.DravezaService;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import stub.DravezaUploadServer;

/**
 * The README example: an app starts Draveza with a key, opens one activity, is touched, records a
 * custom event, closes; then what the stand-in server received for that session is printed.
 * Run: mvn -o -q test -Dtest=DravezaExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DravezaExample.ExampleApp.class)
public class DravezaExample {

    public static class ExampleApp extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            Draveza.setSessionEndTime(1);
            Draveza.start(this, "example-key");
        }
    }

    @Test
    public void run() throws Exception {
        DravezaUploadServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<DravezaService> service = DravezaTestHost.prepare(app);

        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).create();
        service.startCommand(0, 1); // the system starts the service the library asked for
        activity.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        String session = SessionManager.getInstance().getLastSession().getSessionId();

        long now = SystemClock.uptimeMillis();
        activity.get().getWindow().getCallback().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
        activity.get().getWindow().getCallback().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 200, 0));
        Draveza.addEventLog("purchase", "coffee");

        activity.pause().stop().destroy();
        // the system tells the app its UI is hidden; the session ends after its 1 s timeout
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);

        List<DravezaUploadServer.Received> received = DravezaUploadServer.received(session);
        for (int i = 0; i < 100 && (received.isEmpty() || !received.get(received.size() - 1).path.endsWith("/c")); i++) {
            Thread.sleep(100);
            received = DravezaUploadServer.received(session);
        }
        for (DravezaUploadServer.Received r : received) {
            System.out.println("POST " + r.path);
            for (String part : r.parts.keySet()) {
                System.out.println("  " + part + ":");
                byte[] bytes = r.parts.get(part);
                boolean gz = bytes.length > 1 && bytes[0] == 0x1f && (bytes[1] & 0xff) == 0x8b;
                BufferedReader in = new BufferedReader(new InputStreamReader(gz
                        ? new GZIPInputStream(new ByteArrayInputStream(bytes)) : new ByteArrayInputStream(bytes), "UTF-8"));
                for (String line; (line = in.readLine()) != null; ) System.out.println("    " + line);
            }
        }
    }
}
