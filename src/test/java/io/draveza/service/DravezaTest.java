package io.draveza.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;

import io.draveza.DravezaTestHost;
import io.draveza.service.main.CrashHandler;
import io.draveza.service.main.DravezaSdk;
import io.draveza.service.main.helper.Session;
import io.draveza.service.main.helper.SessionManager;
import io.draveza.service.main.service.DravezaService;
import io.draveza.service.main.service.json.JsonBuilder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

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
    public void sessionsAreUploadedToTheServer() throws Exception {
        DravezaUploadServer.start();
        ServiceController<DravezaService> service = DravezaTestHost.prepare(app);
        Draveza.setSessionEndTime(1);
        Draveza.start(app, "test-key");
        // Three sessions in one process, each ended by the background timeout. A later session's
        // open goes out before Android delivers the start command its session start made.
        for (int n = 1; n <= 3; n++) {
            ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).create();
            Session session = SessionManager.getInstance().getLastSession();
            if (n > 1) received(session.getSessionId(), "");
            service.startCommand(0, n);
            activity.start().resume();
            shadowOf(Looper.getMainLooper()).idle();
            // Android connects the library's ServiceConnection once, not again on each later bind.
            shadowOf(app).declareComponentUnbindable(new ComponentName(app, DravezaService.class));
            activity.pause().stop();
            app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);

            List<DravezaUploadServer.Received> received = received(session.getSessionId(), "/c");
            assertEquals("test-key", received.get(0).key);
            DravezaUploadServer.Received close = received.get(received.size() - 1);
            assertTrue(close.path.endsWith("/c"));
            String data = new Scanner(new GZIPInputStream(new ByteArrayInputStream(close.parts.get("f")))).useDelimiter("\\A").next();
            assertTrue(data.startsWith("{\"a\":4096,") && data.contains("{\"a\":4097,"));
        }
    }

    @Test
    public void sessionCloseCarriesThePhoneNumberWhenTheAppAllowsIt() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("dravezaWithPhonenumber", true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        shadowOf(phone).setLine1Number("01012345678");
        shadowOf(phone).setSimCountryIso("kr");
        startAndOpenActivity();
        JSONObject close = JsonBuilder.buildSessionCloseJson(app, SessionManager.getInstance().getLastSession(), "sid");
        assertEquals("{\"t\":\"01012345678\",\"c\":\"KR\"}", close.getJSONObject("p").toString());
    }

    /** What the server received for the session, once the last request's path ends with the suffix. */
    private static List<DravezaUploadServer.Received> received(String session, String suffix) throws Exception {
        List<DravezaUploadServer.Received> received = DravezaUploadServer.received(session);
        for (int i = 0; i < 50 && (received.isEmpty() || !received.get(received.size() - 1).path.endsWith(suffix)); i++, Thread.sleep(100)) {
            received = DravezaUploadServer.received(session);
        }
        return received;
    }

    @Test
    public void objectScreenshotIsUploaded() throws Exception {
        DravezaUploadServer.start();
        ServiceController<DravezaService> service = DravezaTestHost.prepare(app);
        Draveza.start(app, "dev-key");
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).create();
        service.startCommand(0, 1);
        CheckBox box = new CheckBox(activity.get());
        box.setId(android.R.id.checkbox);
        activity.get().setContentView(box);
        activity.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        Draveza.takeScreenshot(true);
        List<DravezaUploadServer.Received> received = received(null, "/o");
        DravezaUploadServer.Received shot = received.get(received.size() - 1);
        assertTrue(shot.path.endsWith("/o") && new String(shot.parts.get("d"), "UTF-8").contains("checkbox"));
    }

    @Test
    public void shakeInDebugModeAsksForTheOverlayPermission() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        Draveza.setDebug(true);
        Draveza.start(app, "dev-key");
        Robolectric.setupActivity(Activity.class);
        // Held flat, then face down, then face up: the shake that opens the debug overlay.
        float[] z = {0, 0, -9.8f, -9.8f, -9.8f, 9.8f, 9.8f, 9.8f};
        for (int i = 0; i < z.length; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {0, 0, z[i]}).setTimestamp(i * 1100000000L).build());
        }
        Draveza.setDebug(false);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
