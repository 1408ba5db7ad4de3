package kr.co.daldetor.commander2.auth.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import kr.co.daldetor.commander2.xmpp.view.XmppService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stub.AppBackend;

/** Sign-up screens' glue: the backend stand-in, a device id and XmppService's binder as on a phone, the next screen. */
final class Screens {
    static void start() throws Exception {
        AppBackend.start();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), XmppService.class),
                Robolectric.setupService(XmppService.class).onBind(null));
    }

    /** Waits, idling the main looper, for the stand-in's answer to start the next screen. */
    static Intent waitForNext(Activity activity) throws InterruptedException {
        for (int i = 0; i < 150; i++, Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
        }
        return null;
    }
}
