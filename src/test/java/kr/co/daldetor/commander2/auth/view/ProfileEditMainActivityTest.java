package kr.co.daldetor.commander2.auth.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import util.common.Common;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditMainActivityTest {
    @Test
    public void newNameAndCameraPhotoAreSavedAndTheShotIsDeleted() throws Exception {
        AppHost.signIn("01030004000"); // the saved login fills my_item
        Common.getInstance().my_item.mb_name = "Old";
        ProfileEditMainActivity edit = Robolectric.setupActivity(ProfileEditMainActivity.class);
        assertEquals("Old", edit.nameEt.getText().toString());

        edit.nameEt.setText(" ");
        edit.sendBtn.performClick();
        assertEquals(edit.getString(R.string.msg_plz_enter_nickname), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        edit.nameEt.setText("Juno");
        edit.photoImg.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_camera).performClick();
        File shot = new File(edit.getCacheDir(), "edit.jpg");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("taken_camera_image_path", shot.getPath()));
        edit.sendBtn.performClick();
        for (int i = 0; i < 150 && !edit.isFinishing(); i++, Thread.sleep(20)) ShadowLooper.idleMainLooper();

        assertTrue(edit.isFinishing());
        assertEquals("Juno", Common.getInstance().my_item.mb_name);
        assertTrue(Common.getInstance().my_item.mb_photo, Common.getInstance().my_item.mb_photo.contains("/uploads/photo/"));
        assertFalse(shot.exists());
    }
}
