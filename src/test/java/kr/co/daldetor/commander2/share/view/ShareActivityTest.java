package kr.co.daldetor.commander2.share.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.share.data.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    ShareData link;

    /** A voice of mine for someone without the app, and the screen as its callers open it with getSharedLink's answer. */
    ShareActivity open() throws Exception {
        AppHost.signIn("01011221122");
        int me = AppHost.idx(AppHost.post("method=mb_login&mb_mobile=01011221122&mb_name=Sora"));
        int msg = AppHost.idx(AppHost.post("method=send3&is_group=false&receive_idx=0&send_idx=" + me));
        link = new Gson().fromJson(AppHost.post("method=getSharedLink&version=3.0&msg_idx=" + msg), ShareData.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("sharedata", link);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    /** ButterKnife takes one click per main-looper turn (a static flag, so the turn must run before the next test too). */
    static void click(ShareActivity a, int id) {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String clipboard(Context c) {
        return c.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void aThemeSetsTheLinkThatIsCopiedAndTheServerServesIt() throws Exception {
        ShareActivity a = open();
        click(a, R.id.ib_theme3);
        click(a, R.id.btnLink);
        assertEquals("http://media-server.example/voice_test3/?idx=" + link.getEncrypt_url(), clipboard(a));
        assertEquals(200, ((HttpURLConnection) new URL(clipboard(a)).openConnection()).getResponseCode());
        click(a, R.id.ib_default); // theme 1 has no number
        click(a, R.id.btnLink);
        assertEquals("http://media-server.example/voice_test/?idx=" + link.getEncrypt_url(), clipboard(a));
    }

    @Test
    public void kakaoSendsTheFeedWithTheLinkAndCloses() throws Exception {
        ShareActivity a = open();
        click(a, R.id.ib_theme5);
        click(a, R.id.btnKakaotalk);
        Intent feed = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = feed.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Sora") && text.contains("voice_test5/?idx=" + link.getEncrypt_url()));
        assertTrue(a.isFinishing());
    }

    @Test
    public void theShareSheetGetsTheLinkAndTheScreenCloses() throws Exception {
        ShareActivity a = open();
        click(a, R.id.btnEtc);
        Intent send = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://media-server.example/voice_test/?idx=" + link.getEncrypt_url(), send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(a.isFinishing());
    }

    @Test
    public void messengerGetsTheLinkOrAToastWhenMissing() throws Exception {
        ShareActivity a = open();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(a, R.id.btnFacebookMessenger);
        assertEquals("Please Install Facebook Messenger", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        ComponentName messenger = new ComponentName("com.facebook.orca", "com.facebook.orca.ShareActivity");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(messenger);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(messenger, filter);
        click(a, R.id.btnFacebookMessenger);
        Intent send = shadowOf(a).getNextStartedActivity();
        assertEquals("com.facebook.orca", send.getPackage());
        assertEquals("http://media-server.example/voice_test/?idx=" + link.getEncrypt_url(), send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
