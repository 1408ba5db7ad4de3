package kr.co.daldetor.commander2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import kr.co.daldetor.commander2.xmpp.view.XmppService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stub.AppBackend;

/**
 * What a phone gives the app in Robolectric: the backend stand-in, a device id, and XmppService's
 * binder handed to the bind as Android would; and the wait for the next screen.
 */
public final class AppHost {
    public static void start() throws Exception {
        AppBackend.start();
        Application app = RuntimeEnvironment.getApplication();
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
}
