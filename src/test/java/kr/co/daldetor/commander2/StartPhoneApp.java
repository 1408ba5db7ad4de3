package kr.co.daldetor.commander2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.net.Socket;

import kr.co.daldetor.commander2.login.view.IntroActivity;
import kr.co.daldetor.commander2.xmpp.model.XMPP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The phone app's start command (README): the backend stand-in runs, prosody too (stubs/prosody.sh,
 * when nothing answers on the XMPP port), the launcher IntroActivity
 * opens in Robolectric, each screen it goes on to is opened in turn, and the screen reached is
 * printed with its visible texts.
 * Run: mvn -q test -Dtest=StartPhoneApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartPhoneApp {

    @Test
    public void start() throws Exception {
        AppHost.start();
        prosody();
        Activity activity = Robolectric.setupActivity(IntroActivity.class);
        for (Intent next = AppHost.waitForNext(activity); next != null; next = AppHost.waitForNext(activity)) {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(screen, next).setup().get();
        }
        System.out.println("Activity: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
    }

    /** Starts prosody (stubs/prosody.sh) when nothing answers on the XMPP port. */
    static void prosody() throws Exception {
        try (Socket xmpp = new Socket("chat.example", XMPP.PORT)) {
        } catch (IOException down) {
            new ProcessBuilder("bash", "stubs/prosody.sh").inheritIO().start().waitFor();
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
