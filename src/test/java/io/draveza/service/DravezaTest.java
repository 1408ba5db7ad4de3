package io.draveza.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.os.Looper;

import io.draveza.DravezaTestHost;
import io.draveza.service.main.CrashHandler;
import io.draveza.service.main.DravezaSdk;
import io.draveza.service.main.helper.Session;
import io.draveza.service.main.helper.SessionManager;
import io.draveza.service.main.service.DravezaService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import stub.DravezaUploadServer;

@RunWith(RobolectricTestRunner.class)
public class DravezaTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        DravezaTestHost.reset();
    }

    private void startAndOpenActivity() {
        Draveza.start(app, "test-key");
        Robolectric.setupActivity(Activity.class);
    }

    /** The session's access file once it holds text (buffered actions are written on activity stop, code 4). */
    private String sessionFileWith(String text) throws Exception {
        DravezaSdk.getInstance().sendEventType(4);
        File file = SessionManager.getInstance().getLastSession().getAccessStore().getFile();
        String content = "";
        for (int i = 0; i < 50 && !content.contains(text); i++, Thread.sleep(100)) {
            content = file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
        }
        return content;
    }

    @Test
    public void withoutKeyItStaysOff() {
        Draveza.start(app);
        Robolectric.setupActivity(Activity.class);
        Draveza.addEventLog("purchase", "coffee");
        assertFalse(DravezaSdk.isInitialized());
        assertFalse(DravezaSdk.isEnabled());
    }

    @Test
    public void withKeyItTracksTheOpenedActivity() throws Exception {
        startAndOpenActivity();
        assertTrue(DravezaSdk.isEnabled());
        assertTrue(sessionFileWith("4353").matches("(?s).*\\{\"a\":4353,\"t\":\\d+,\"d\":\\{\"a\":\"android.app.Activity\".*"));
    }

    @Test
    public void customEventReachesTheSession() throws Exception {
        startAndOpenActivity();
        Draveza.addEventLog("purchase", "coffee");
        assertTrue(sessionFileWith("20484").contains("\"d\":{\"t\":\"purchase\",\"v\":\"coffee\"}"));
    }

    @Test
    public void crashIsRecordedThenPassedOn() throws Exception {
        startAndOpenActivity();
        final Throwable[] passedOn = new Throwable[1];
        RuntimeException crash = new IllegalStateException("boom");
        new CrashHandler((t, e) -> passedOn[0] = e).uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, passedOn[0]);
        assertEquals(2, DravezaSdk.getState());
        assertTrue(sessionFileWith("20485").contains("\"n\":\"IllegalStateException\",\"m\":\"boom\""));
    }

    @Test
    public void sessionIsUploadedToTheServer() throws Exception {
        DravezaUploadServer.start();
        ServiceController<DravezaService> service = DravezaTestHost.prepare(app);
        Draveza.setSessionEndTime(1);
        Draveza.start(app, "test-key");
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).create();
        service.startCommand(0, 1);
        activity.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        Session session = SessionManager.getInstance().getLastSession();
        activity.pause().stop();
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);

        List<DravezaUploadServer.Received> received = DravezaUploadServer.received(session.getSessionId());
        for (int i = 0; i < 50 && received.size() < 2; i++, Thread.sleep(100)) {
            received = DravezaUploadServer.received(session.getSessionId());
        }
        assertEquals(2, received.size());
        assertEquals("test-key", received.get(0).key);
        assertTrue(received.get(1).path.endsWith("/c"));
        String data = new Scanner(new GZIPInputStream(new ByteArrayInputStream(received.get(1).parts.get("f")))).useDelimiter("\\A").next();
        assertTrue(data.startsWith("{\"a\":4096,") && data.contains("{\"a\":4097,"));
    }
}
