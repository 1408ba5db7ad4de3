package kr.co.daldetor.commander2.setting.view;

import static kr.co.daldetor.commander2.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.auth.view.TakeCameraActivity;
import kr.co.daldetor.commander2.main.view.MainActivity;
import kr.co.daldetor.commander2.main.view.MainAddActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import util.common.Common;

/** The settings screen, opened by the home screen's settings button; the profile's name and photo. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /** The phone's contacts (one friend) and gallery (one picture, shot.png in the cache). */
    public static class Phone extends MainAddActivityTest.Contacts {
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            c.addRow(p.length == 1 ? new Object[]{1} : new Object[]{"하늘", "010-1200-1202"});
            return c;
        }
        @Override public ParcelFileDescriptor openFile(Uri u, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), "shot.png"), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    /** Signs in with a best friend, waits for the dial's start and opens what its settings button starts. */
    public static SettingActivity open(String phone) throws Exception {
        for (String authority : new String[]{ContactsContract.AUTHORITY, "media"}) {
            ProviderInfo info = new ProviderInfo();
            info.authority = authority;
            Robolectric.buildContentProvider(Phone.class).create(info);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppHost.signIn(phone, "01012001201")).setup().get();
        for (int i = 0; i < 200 && Common.getPref(main, "updatePrevious", 0) == 0; i++) idle(1);
        ShadowAlertDialog.reset(); // the dial's own notices
        main.findViewById(R.id.setting_btn).performClick();
        try (FileOutputStream out = new FileOutputStream(new File(main.getCacheDir(), "shot.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Waits for profile_update's answer, the done message; returns my member record on the backend. */
    static String saved(SettingActivity s) throws Exception {
        String done = s.getString(R.string.msg_profile_update_done);
        for (int i = 0; i < 200 && !done.equals(message()); i++) idle(1);
        assertEquals(done, message());
        ShadowAlertDialog.reset();
        return AppHost.post("method=getMyInfo&idx=" + Common.getInstance().my_item.idx);
    }

    static String message() {
        AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
        return a == null ? null : shadowOf(a).getMessage().toString();
    }

    static String photo(String member) {
        return member.replaceAll(".*\"mb_photo\":\"([^\"]*)\".*", "$1");
    }

    @Test
    public void newNameIsSavedWithProfileUpdate() throws Exception {
        SettingActivity s = open("01012001200");
        s.container_name.performClick();
        Intent edit = shadowOf(s).getNextStartedActivity();
        EditNameActivity e = Robolectric.buildActivity(EditNameActivity.class, edit).setup().get();
        e.et_name.setText("Haneul Kim");
        e.btn_ok.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(s).receiveResult(edit, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        assertEquals("Haneul K..", s.tv_name.getText().toString());
        assertTrue(saved(s).contains("\"mb_name\":\"Haneul Kim\""));
        assertEquals("Haneul Kim", Common.getInstance().my_item.mb_name);
    }

    @Test
    public void cameraGalleryAndDefaultPhotosAreUploaded() throws Exception {
        AppHost.start();
        AppHost.post("method=mb_login&mb_mobile=01012001204&mb_email=01012001204&mb_name=Haneul"); // a name to save with
        SettingActivity s = open("01012001204");
        s.iv_photo.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_camera).performClick();
        Intent camera = shadowOf(s).getNextStartedActivity();
        assertEquals(TakeCameraActivity.class.getName(), camera.getComponent().getClassName());
        String shot = new File(s.getCacheDir(), "shot.png").getPath();
        shadowOf(s).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("taken_camera_image_path", shot));
        String taken = photo(saved(s));
        assertTrue(taken.contains("/uploads/photo/"));
        assertEquals(taken, Common.getPref(s, "ss_mb_picture", ""));

        s.iv_photo.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_gallery).performClick();
        idle(5);
        RecyclerView grid = (RecyclerView) s.getSupportFragmentManager().findFragmentByTag("TedBottomPicker").getView();
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 300); // the bottom sheet's size
        grid.getChildAt(0).performClick();
        assertNull(shadowOf(s).getNextStartedActivity()); // no cropper: the picked photo is loaded and saved as it is
        String picked = photo(saved(s));
        assertNotEquals(taken, picked);
        assertEquals(picked, Common.getPref(s, "ss_mb_picture", ""));

        s.iv_photo.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_reset).performClick();
        assertNotEquals(picked, photo(saved(s)));
    }

    @Test
    public void withoutANameAPhotoIsNotSent() throws Exception {
        SettingActivity s = open("01012001203"); // a new member who never gave a name
        s.iv_photo.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_reset).performClick();
        idle(40);
        assertEquals(s.getString(R.string.msg_plz_enter_nickname), ShadowToast.getTextOfLatestToast());
        assertEquals("", photo(AppHost.post("method=getMyInfo&idx=" + Common.getInstance().my_item.idx)));
    }
}
