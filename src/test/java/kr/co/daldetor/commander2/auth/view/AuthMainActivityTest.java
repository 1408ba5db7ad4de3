package kr.co.daldetor.commander2.auth.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuthMainActivityTest {
    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @Test
    public void smsCodeTypedOnThePinScreenLogsIn() throws Exception {
        AuthMainActivity main = Robolectric.setupActivity(AuthMainActivity.class);
        main.etPhoneNumber.setText("010-2222-3333");
        main.btnCommonBottom.performClick();
        Intent pin = AppHost.waitForNext(main);
        assertEquals(AuthPinConfirmActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals("1022223333", pin.getStringExtra("phone_number"));

        AuthPinConfirmActivity confirm = Robolectric.buildActivity(AuthPinConfirmActivity.class, pin).setup().get();
        confirm.etPinCode.setText(pin.getStringExtra("auth_code"));
        confirm.btnCommonBottom.performClick();
        Intent profile = AppHost.waitForNext(confirm);
        assertEquals(ProfileMainActivity.class.getName(), profile.getComponent().getClassName());
    }

    @Test
    public void emptyPhoneNumberSendsNoCode() throws Exception {
        AuthMainActivity main = Robolectric.setupActivity(AuthMainActivity.class);
        main.btnCommonBottom.performClick();
        assertEquals(main.getString(R.string.auth_input_phone_number), ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.waitForNext(main));
    }
}
