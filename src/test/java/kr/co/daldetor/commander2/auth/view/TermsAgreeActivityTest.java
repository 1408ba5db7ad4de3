package kr.co.daldetor.commander2.auth.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.main.view.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import util.db.sqlite.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class TermsAgreeActivityTest {
    TermsAgreeActivity agree;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        Intent opener = new Intent().putExtra("country_code", "82").putExtra("phone_number", "1088889999")
                .putExtra("name", "Joon").putExtra("photo", "");
        agree = Robolectric.buildActivity(TermsAgreeActivity.class, opener).setup().get();
    }

    @Test
    public void aBoxLeftUncheckedStopsRegistration() throws Exception {
        agree.checkBoxHashMap.get("checkbox_0").performClick();
        agree.checkBoxHashMap.get("checkbox_3").performClick();
        assertFalse(agree.checkBoxHashMap.get("checkbox_0").isChecked());
        agree.btnCommonBottom.performClick();
        assertEquals("약관에 동의 후 이용가능합니다.", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.waitForNext(agree));
    }

    @Test
    public void allBoxesRegisterTheMemberAndOpenTheHomeScreen() throws Exception {
        DBHelper.getInstance(agree).openDB(); // as AuthMainActivity left it
        agree.checkBoxHashMap.get("checkbox_0").performClick();
        agree.btnCommonBottom.performClick();
        Intent home = AppHost.waitForNext(agree);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(agree.isFinishing());
        String member = AppHost.post("method=checkFriend&mb_mobile=821088889999");
        assertTrue(member, member.contains("\"mb_name\":\"Joon\"") && member.contains("\"mb_mobile\":\"821088889999\""));
    }

    @Test
    public void theTermsLinksOpenTheirPages() {
        for (int i = 1; i <= 2; i++) {
            TextView title = agree.findViewById(agree.layout_containers[i]).findViewById(R.id.checkbox_title);
            ((Spanned) title.getText()).getSpans(0, title.length(), URLSpan.class)[0].onClick(title);
            Intent link = shadowOf(agree).getNextStartedActivity();
            assertEquals(AgreementActivity.class.getName(), link.resolveActivity(agree.getPackageManager()).getClassName());
            AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class, link).setup().get();
            String url = shadowOf(page.mWebView).getLastLoadedUrl();
            assertTrue(url, url.endsWith("/view_agreement" + i + ".php"));
        }
    }
}
