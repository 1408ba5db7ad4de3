package kr.co.daldetor.commander2.member.find_pw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The legacy password reset, Certification_Send → Certification_Check → Pw_change. */
@RunWith(RobolectricTestRunner.class)
public class Certification_CheckTest {
    private static final String EMAIL = "reset@example.com";

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        AppHost.post("method=regist&mb_email=" + EMAIL + "&mb_mobile=01012221292&mb_password=old");
    }

    @Test
    public void mailedNumberOpensThePasswordChangeThatSavesIt() throws Exception {
        Certification_Send send = Robolectric.setupActivity(Certification_Send.class);
        ((TextView) send.findViewById(R.id.email)).setText(EMAIL);
        send.findViewById(R.id.btn).performClick();
        Intent check = AppHost.waitForNext(send);
        assertEquals(Certification_Check.class.getName(), check.getComponent().getClassName());

        Pw_change change = Robolectric.buildActivity(Pw_change.class, type(check, check.getStringExtra("number"))).setup().get();
        assertEquals(EMAIL, ((TextView) change.findViewById(R.id.emailTxt)).getText().toString());
        ((TextView) change.findViewById(R.id.new_pw)).setText("new-pass");
        ((TextView) change.findViewById(R.id.new_pw_check)).setText("new-pass");
        change.findViewById(R.id.btn).performClick();
        for (int i = 0; i < 150 && !change.isFinishing(); i++, Thread.sleep(20)) ShadowLooper.idleMainLooper();
        assertTrue(change.isFinishing());
        assertEquals("changed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongNumberStaysAndDifferentPasswordsAreNotSent() throws Exception {
        AppHost.post("method=number_send&mb_email=" + EMAIL);
        assertNull(type(new Intent().putExtra("email", EMAIL), "no-such-code"));
        assertEquals("wrong number", ShadowToast.getTextOfLatestToast());

        Pw_change change = Robolectric.buildActivity(Pw_change.class, new Intent().putExtra("email", EMAIL)).setup().get();
        ((TextView) change.findViewById(R.id.new_pw)).setText("one");
        ((TextView) change.findViewById(R.id.new_pw_check)).setText("two");
        change.findViewById(R.id.btn).performClick();
        assertEquals(change.getString(R.string.input_does_not_match), ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
    }

    /** Types the number on Certification_Check and returns the screen it opens, if any. */
    private static Intent type(Intent opener, String number) throws Exception {
        Certification_Check check = Robolectric.buildActivity(Certification_Check.class, opener).setup().get();
        ((TextView) check.findViewById(R.id.num_txt)).setText(number);
        check.findViewById(R.id.btn).performClick();
        return AppHost.waitForNext((Activity) check);
    }
}
