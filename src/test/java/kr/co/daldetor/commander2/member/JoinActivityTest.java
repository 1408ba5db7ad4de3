package kr.co.daldetor.commander2.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;
import android.widget.TextView;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The legacy e-mail sign-up, started from its manifest entry. */
@RunWith(RobolectricTestRunner.class)
public class JoinActivityTest {

    @Test
    public void emailPasswordThenNameRegistersOverHttps() throws Exception {
        AppHost.start();
        JoinActivity join = Robolectric.setupActivity(JoinActivity.class);
        shadowOf(join.getSystemService(TelephonyManager.class)).setLine1Number("01012221291");
        fill(join, "joiner@example.com", "secret1", "secret1");
        assertTrue(join.findViewById(R.id.emailTxt) == null);

        ((TextView) join.findViewById(R.id.nameEt)).setText(" Kim Lee ");
        join.findViewById(R.id.sendBtn).performClick();
        for (int i = 0; i < 150 && !join.isFinishing(); i++, Thread.sleep(20)) ShadowLooper.idleMainLooper();
        assertTrue(join.isFinishing());
        String member = AppHost.post("method=checkFriend&mb_mobile=01012221291");
        assertTrue(member, member.contains("\"mb_email\":\"joiner@example.com\"") && member.contains("\"mb_name\":\"Kim Lee\""));
    }

    @Test
    public void eachMissingOrDifferentFieldStopsOnItsToast() {
        JoinActivity join = Robolectric.setupActivity(JoinActivity.class);
        assertEquals(join.getString(R.string.requirement_email), fill(join, "", "a", "a"));
        assertEquals(join.getString(R.string.requirement_password), fill(join, "x@example.com", "", "a"));
        assertEquals(join.getString(R.string.requirement_re_check_pw), fill(join, "x@example.com", "a", ""));
        assertEquals(join.getString(R.string.different_password), fill(join, "x@example.com", "a", "b"));
        assertTrue(join.findViewById(R.id.nameEt) == null);
    }

    private static String fill(JoinActivity join, String email, String pass, String again) {
        ((TextView) join.findViewById(R.id.emailTxt)).setText(email);
        ((TextView) join.findViewById(R.id.passTxt)).setText(pass);
        ((TextView) join.findViewById(R.id.passreTxt)).setText(again);
        join.findViewById(R.id.sendBtn).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }
}
