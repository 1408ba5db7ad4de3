package kr.co.daldetor.commander2.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Collections;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.main.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import util.common.Common;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    @Test
    public void newUserGetsTheIntroVideo() {
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.singletonMap("force_update_current_version", "1.0"));
        IntroActivity activity = Robolectric.setupActivity(IntroActivity.class);
        FirebaseRemoteConfig.getInstance().setDefaults(null);
        ShadowLooper.idleMainLooper();
        assertEquals("V 1.0", activity.tv_version.getText().toString());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroVideoActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void savedUserLogsInAndReachesTheDial() throws Exception {
        Intent next = AppHost.signIn("01020003000", "01077778888");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("77778888", Common.getInstance().friends_item.get(0).mb_mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(main.isFinishing());
    }

    @Test
    public void olderVersionOffersTheStore() {
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.singletonMap("force_update_current_version", "999"));
        IntroActivity activity = Robolectric.setupActivity(IntroActivity.class);
        FirebaseRemoteConfig.getInstance().setDefaults(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
    }

    @Test
    public void networkDownShowsTheErrorDialog() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        IntroActivity activity = Robolectric.setupActivity(IntroActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.msg_error_connect_server), shadowOf(dialog).getMessage().toString());
    }
}
