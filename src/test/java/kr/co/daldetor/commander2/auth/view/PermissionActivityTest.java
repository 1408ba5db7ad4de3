package kr.co.daldetor.commander2.auth.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    @Test
    public void nextRequestsTheSevenPermissionsThenOpensSignUp() throws Exception {
        AppHost.start();
        PermissionActivity activity = Robolectric.setupActivity(PermissionActivity.class);
        activity.findViewById(R.id.next).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestedPermissions.length);
        assertEquals(Manifest.permission.RECEIVE_SMS, request.requestedPermissions[0]);
        int[] denied = new int[7];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        Robolectric.buildActivity(AuthMainActivity.class, next).setup();
    }

    @Test
    public void withEveryPermissionGrantedNextOpensSignUpAtOnce() throws Exception {
        AppHost.start();
        PermissionActivity activity = Robolectric.setupActivity(PermissionActivity.class);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS);
        activity.findViewById(R.id.next).performClick();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(AuthMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
