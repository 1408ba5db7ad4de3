package kr.co.daldetor.commander2.auth.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import java.util.concurrent.TimeUnit;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuthPinConfirmActivityTest {
    AuthPinConfirmActivity confirm;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        Intent opener = new Intent().putExtra("country_code", "82").putExtra("phone_number", "1066667777").putExtra("auth_code", "1234");
        confirm = Robolectric.buildActivity(AuthPinConfirmActivity.class, opener).setup().get();
    }

    @Test
    public void wrongPinIsRefused() throws Exception {
        confirm.etPinCode.setText("4321");
        confirm.btnCommonBottom.performClick();
        assertEquals(confirm.getString(R.string.auth_pin_mismatch), ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.waitForNext(confirm));
    }

    @Test
    public void expiredCodeIsRefusedUntilANewOneIsSent() throws Exception {
        ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
        assertEquals(confirm.getString(R.string.resend), confirm.btnTimer.getText().toString());
        confirm.etPinCode.setText("1234");
        confirm.btnCommonBottom.performClick();
        assertEquals(confirm.getString(R.string.auth_pin_mismatch), ShadowToast.getTextOfLatestToast());

        confirm.btnTimer.performClick();
        for (int i = 0; i < 150 && confirm.auth_code == null; i++, Thread.sleep(20)) ShadowLooper.idleMainLooper();
        assertNotNull(confirm.auth_code);
        assertEquals("03:00", confirm.btnTimer.getText().toString());
    }
}
