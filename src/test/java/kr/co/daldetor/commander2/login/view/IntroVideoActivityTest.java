package kr.co.daldetor.commander2.login.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.auth.view.AuthMainActivity;
import kr.co.daldetor.commander2.auth.view.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class IntroVideoActivityTest {
    private static String startPressed() {
        IntroVideoActivity activity = Robolectric.setupActivity(IntroVideoActivity.class);
        activity.findViewById(R.id.start_btn).performClick();
        ShadowLooper.idleMainLooper(); // lets ButterKnife's debounce take clicks again
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startWithoutPermissionsAsksForThem() {
        assertEquals(PermissionActivity.class.getName(), startPressed());
    }

    @Test
    public void startWithAllSevenPermissionsGoesToSignUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS);
        assertEquals(AuthMainActivity.class.getName(), startPressed());
    }
}
