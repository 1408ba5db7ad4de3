package kr.co.daldetor.commander2.message.view;

import static kr.co.daldetor.commander2.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.auth.view.TakeCameraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class GroupImageSelectActivityTest {
    /** The phone's gallery: one image. */
    public static class Gallery extends android.content.ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id"});
            c.addRow(new Object[]{7});
            return c;
        }
        public String getType(Uri u) { return "image/png"; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void newProcess() throws Exception {
        AppHost.start();
    }

    @Test
    public void anAlbumImageReturnsAsAlbum() throws Exception {
        Robolectric.buildContentProvider(Gallery.class).create("media");
        ChatSettingActivity s = ChatSettingActivityTest.settings("01073000001", "01073000002");
        s.binding.chatProfile.performClick();
        Activity pick = ChatSettingActivityTest.returnResult(s, GroupImageSelectActivity.class, a -> {
            a.findViewById(R.id.btn_select_album).performClick();
            until(() -> ((GroupImageSelectActivity) a).getSupportFragmentManager().findFragmentByTag("TedBottomPicker") != null);
            Fragment picker = ((GroupImageSelectActivity) a).getSupportFragmentManager().findFragmentByTag("TedBottomPicker");
            ViewGroup grid = (ViewGroup) picker.getView();
            grid.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 900, 900); // the bottom sheet's size
            grid.getChildAt(0).performClick();
        });
        assertEquals("album", shadowOf(pick).getResultIntent().getStringExtra("mode"));
        assertEquals("content://media/external/images/media/7", shadowOf(pick).getResultIntent().getStringExtra("group_photo"));
    }

    @Test
    public void aCameraShotReturnsItsFileAndFacing() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        ChatSettingActivity s = ChatSettingActivityTest.settings("01073000003", "01073000004");
        s.binding.chatProfile.performClick();
        Activity pick = ChatSettingActivityTest.returnResult(s, GroupImageSelectActivity.class, a -> {
            a.findViewById(R.id.btn_take_pic).performClick();
            ChatSettingActivityTest.returnResult(a, TakeCameraActivity.class, camera -> camera.findViewById(R.id.btnCommonBottom).performClick());
        });
        assertEquals("camera", shadowOf(pick).getResultIntent().getStringExtra("mode"));
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, shadowOf(pick).getResultIntent().getIntExtra("camera_mode", -1));
        assertTrue(new File(shadowOf(pick).getResultIntent().getStringExtra("group_photo").substring(7)).exists());
    }
}
