package kr.co.daldetor.commander2.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.mikepenz.aboutlibraries.ui.LibsActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.auth.view.AgreementActivity;
import kr.co.daldetor.commander2.setting.view.NoticeActivity;
import kr.co.daldetor.commander2.setting.view.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The terms dialog of SettingActivity and the pages it opens, served by the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CustomTermsAgreeDialogTest {
    private SettingActivity settings;
    private Dialog dialog;

    @Before
    public void openDialog() throws Exception {
        AppHost.start();
        settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(R.id.setting_agreement1).performClick();
        dialog = ShadowDialog.getLatestDialog();
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void termsShowTheServersPageAndDoneCloses() throws Exception {
        AgreementActivity page = open(R.id.ll_terms, AgreementActivity.class);
        assertEquals("이용약관", page.getTitle());
        assertTrue(loaded(page, R.id.wv, "http://terms.example/view_agreement1.php").contains("<h1>서비스 이용약관</h1>"));
        page.findViewById(R.id.btnCommonBottom).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void privacyOutsideKoreaIsTheEnglishPage() throws Exception {
        AgreementActivity page = open(R.id.ll_privacy, AgreementActivity.class);
        assertTrue(loaded(page, R.id.wv, "http://terms-intl.example/terms_eng/view_agreement2.php").contains("<h1>Privacy Policy</h1>"));
    }

    @Test
    public void noticeAndLicencesOpenFromTheDialog() throws Exception {
        NoticeActivity notice = open(R.id.ll_notice, NoticeActivity.class);
        assertTrue(loaded(notice, R.id.webview, "http://terms.example/view_notice.php").contains("공지사항"));
        LibsActivity licences = open(R.id.ll_open_source, LibsActivity.class);
        assertEquals(settings.getString(R.string.used_libraries), licences.getSupportActionBar().getTitle());
    }

    private <T extends Activity> T open(int button, Class<T> screen) {
        dialog.findViewById(button).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Checks the page's WebView was given url, and returns the stand-in's answer to it. */
    private static String loaded(Activity page, int webView, String url) throws Exception {
        assertEquals(url, shadowOf((WebView) page.findViewById(webView)).getLastLoadedUrl());
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
