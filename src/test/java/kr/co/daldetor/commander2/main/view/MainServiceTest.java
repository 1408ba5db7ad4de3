package kr.co.daldetor.commander2.main.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import util.ForceUpdateChecker;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {
    final Application app = RuntimeEnvironment.getApplication();
    File console;

    /** Later tests see an empty console again. */
    @After
    public void emptyConsole() throws Exception {
        Files.writeString(console.toPath(), "");
        FirebaseRemoteConfig.getInstance().fetch(0);
        FirebaseRemoteConfig.getInstance().activateFetched();
        System.clearProperty("firebase.remoteconfig.file");
    }

    @Test
    public void theFetchTheAppStartsGivesTheUpdateCheckTheConsolesVersion() throws Exception {
        console = File.createTempFile("remote_config", ".properties");
        Files.writeString(console.toPath(), "force_update_current_version=999\n");
        System.setProperty("firebase.remoteconfig.file", console.getPath());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MainService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(MainService.class, started).create().startCommand(0, 1);
        for (int i = 0; i < 100 && FirebaseRemoteConfig.getInstance().getString("force_update_current_version").isEmpty(); i++, Thread.sleep(20))
            ShadowLooper.idleMainLooper();
        String[] answer = new String[1];
        ForceUpdateChecker.with(app).onUpdateNeeded(url -> answer[0] = url).check();
        assertEquals("market://details?id=" + app.getPackageName(), answer[0]);
    }
}
