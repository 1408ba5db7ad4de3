package kr.co.daldetor.commander2.auth.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.login.view.IntroActivity;
import kr.co.daldetor.commander2.main.view.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import util.common.Common;
import util.db.sqlite.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class ProfileMainActivityTest {
    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @Test
    public void nameAndPhotoThenAllTermsRegisterAndTheNextStartLogsIn() throws Exception {
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).openDB(); // as AuthMainActivity left it
        Intent opener = new Intent().putExtra("country_code", "82").putExtra("phone_number", "1044445555");
        ProfileMainActivity profile = Robolectric.buildActivity(ProfileMainActivity.class, opener).setup().get();
        profile.et_name.setText("Mina");
        profile.iv_profile.performClick();
        ShadowDialog.getLatestDialog().findViewById(kr.co.daldetor.commander2.R.id.iv_camera).performClick();
        File shot = new File(profile.getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("taken_camera_image_path", shot.getPath()));
        profile.btnCommonBottom.performClick();
        Intent terms = shadowOf(profile).getNextStartedActivity();
        assertEquals(TermsAgreeActivity.class.getName(), terms.getComponent().getClassName());

        TermsAgreeActivity agree = Robolectric.buildActivity(TermsAgreeActivity.class, terms).setup().get();
        agree.checkBoxHashMap.get("checkbox_0").performClick();
        agree.btnCommonBottom.performClick();
        assertEquals(MainActivity.class.getName(), AppHost.waitForNext(agree).getComponent().getClassName());
        assertEquals("01044445555", Common.getMyEmail(agree));

        shadowOf(agree.getSystemService(TelephonyManager.class)).setLine1Number("01044445555"); // the SIM's own number
        IntroActivity intro = Robolectric.setupActivity(IntroActivity.class);
        assertEquals(MainActivity.class.getName(), AppHost.waitForNext(intro).getComponent().getClassName());
        assertEquals("Mina", Common.getInstance().my_item.mb_name);
    }
}
