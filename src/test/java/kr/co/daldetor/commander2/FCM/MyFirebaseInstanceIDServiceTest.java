package kr.co.daldetor.commander2.FCM;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceIdService;

import kr.co.daldetor.commander2.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import util.common.Common;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIDServiceTest {
    final Application app = RuntimeEnvironment.getApplication();

    @After
    public void noFirebase() {
        FirebaseApp.getInstance().delete();
    }

    /** What a friend's voice is pushed to: the tokens send3 names for this member. */
    String tokensOf(int me) throws Exception {
        int friend = AppHost.idx(AppHost.post("method=mb_login&mb_mobile=01013221323"));
        return AppHost.post("method=send3&is_group=false&send_idx=" + friend + "&receive_idx=" + me);
    }

    @Test
    public void tokenRefreshSendsTheCurrentTokenWithUpdateFcm() throws Exception {
        AppHost.signIn("01013221322");
        int me = Common.getMyIdxInt(app);
        // the device's Firebase set-up and the token Play services handed the instance id
        FirebaseApp.initializeApp(app, new FirebaseOptions.Builder().setApplicationId("1:1322:android:1322")
                .setGcmSenderId("1322").setApiKey("key").setProjectId("commander2").build());
        app.getSharedPreferences("com.google.android.gms.appid", 0).edit().putString("|T|1322|*",
                "{\"token\":\"tok-1322\",\"appVersion\":\"0\",\"timestamp\":" + System.currentTimeMillis() + "}").commit();
        Robolectric.buildService(MyFirebaseInstanceIDService.class,
                new Intent(FirebaseInstanceIdService.ACTION_TOKEN_REFRESH)).create().startCommand(0, 1);
        for (int i = 0; i < 30 && !tokensOf(me).contains("tok-1322"); i++, Thread.sleep(100)) ShadowLooper.idleMainLooper();
        assertTrue(tokensOf(me).contains("\"tokens\":\"tok-1322\""));
    }
}
