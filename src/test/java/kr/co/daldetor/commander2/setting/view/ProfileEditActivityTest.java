package kr.co.daldetor.commander2.setting.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.FileOutputStream;
import java.io.File;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.main.view.MainAddActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import util.common.Common;

/** The legacy profile edit, started from its manifest entry once signed in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditActivityTest {
    /** The media scanner, which Android asks for a content URI of the camera's file:// output when the app targets SDK 25. */
    public static class MediaScanner extends MainAddActivityTest.Contacts {
        @Override public Bundle call(String method, String arg, Bundle in) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            return out;
        }
    }

    private ProfileEditActivity edit;
    private int me;

    @Before
    public void setUp() throws Exception {
        AppHost.signIn("01012221222");
        me = Common.getInstance().my_item.idx;
        edit = Robolectric.setupActivity(ProfileEditActivity.class);
        ((TextView) edit.findViewById(R.id.nameEt)).setText("Jisoo Park");
    }

    @Test
    public void aNewNameIsSavedWithProfileUpdate1() throws Exception {
        send();
        assertTrue(AppHost.post("method=getMyInfo&idx=" + me).contains("\"mb_name\":\"Jisoo Park\""));
        assertEquals("Jisoo Park", Common.getPref(edit, "ss_mb_name"));
    }

    @Test
    public void aCameraShotThroughTheCropperIsUploadedWithTheName() throws Exception {
        edit.findViewById(R.id.photoImg).performClick();
        Robolectric.buildContentProvider(MediaScanner.class).create("media");
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.name = camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.applicationInfo = new ApplicationInfo();
        shadowOf(edit.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "test_0.jpg"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out); // the camera's shot
        }
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, null);

        crop(edit);
        send();

        String photo = Common.getInstance().my_item.mb_photo;
        assertTrue(photo, photo.startsWith("http://") && photo.equals(Common.getPref(edit, "ss_mb_picture")));
        String mine = AppHost.post("method=getMyInfo&idx=" + me);
        assertTrue(mine, mine.contains("\"mb_photo\":\"" + photo + "\"") && mine.contains("\"mb_name\":\"Jisoo Park\""));
    }

    /** Runs the cropper that the opener started, taps its OK and hands the crop back to the opener. */
    static void crop(Activity opener) {
        Intent cropping = shadowOf(opener).getNextStartedActivity();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropping).setup().get();
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        buttons.getChildAt(1).performClick();
        shadowOf(opener).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    private void send() throws InterruptedException {
        edit.findViewById(R.id.sendBtn).performClick();
        for (int i = 0; i < 150 && !edit.isFinishing(); i++, Thread.sleep(20)) ShadowLooper.idleMainLooper();
        assertTrue(edit.isFinishing());
    }
}
