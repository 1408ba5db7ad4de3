package kr.co.daldetor.commander2.setting.view;

import static kr.co.daldetor.commander2.main.view.MainAddActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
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
import kr.co.daldetor.commander2.custom.CustomTermsAgreeDialog;
import kr.co.daldetor.commander2.main.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import util.common.Common;

/** Job 26: the settings screen, opened by the home screen's settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /** The phone's contacts (one friend) and gallery (one picture). */
    public static class Phone extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            c.addRow(p.length == 1 ? new Object[]{1} : new Object[]{"하늘", "010-1200-1202"}); // or the gallery's picture
            return c;
        }
        @Override public ParcelFileDescriptor openFile(Uri u, String mode) throws FileNotFoundException {
            try {
                return ParcelFileDescriptor.open(picture(getContext().getCacheDir()), ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                throw new FileNotFoundException();
            }
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Signs in with a best friend, waits for the dial's start and opens what its settings button starts. */
    public static SettingActivity open() throws Exception {
        for (String authority : new String[]{ContactsContract.AUTHORITY, "media"}) {
            ProviderInfo info = new ProviderInfo();
            info.authority = authority;
            Robolectric.buildContentProvider(Phone.class).create(info);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppHost.signIn("01012001200", "01012001201")).setup().get();
        for (int i = 0; i < 200 && Common.getPref(main, "updatePrevious", 0) == 0; i++) idle(1);
        ShadowAlertDialog.reset(); // the dial's own notices
        main.findViewById(R.id.setting_btn).performClick();
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static String me() throws Exception {
        return AppHost.post("method=getMyInfo&idx=" + Common.getInstance().my_item.idx);
    }

    /** Waits for profile_update's answer: the done message. */
    static void saved(SettingActivity s) throws Exception {
        for (int i = 0; i < 200 && !done(s); i++) idle(1);
        assertTrue(done(s));
        ShadowAlertDialog.reset();
    }

    static boolean done(SettingActivity s) {
        AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
        return a != null && shadowOf(a).getMessage().toString().equals(s.getString(R.string.msg_profile_update_done));
    }

    static String photo() throws Exception {
        return me().replaceAll(".*\"mb_photo\":\"([^\"]*)\".*", "$1");
    }

    static File picture(File dir) throws Exception {
        File f = new File(dir, "shot.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void newNameIsSavedWithProfileUpdate() throws Exception {
        SettingActivity s = open();
        s.container_name.performClick();
        Intent edit = shadowOf(s).getNextStartedActivity();
        EditNameActivity e = Robolectric.buildActivity(EditNameActivity.class, edit).setup().get();
        e.et_name.setText("Haneul Kim");
        e.btn_ok.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(s).receiveResult(edit, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        assertEquals("Haneul K..", s.tv_name.getText().toString());
        saved(s);
        assertTrue(me().contains("\"mb_name\":\"Haneul Kim\""));
        assertEquals("Haneul Kim", Common.getInstance().my_item.mb_name);
    }

    @Test
    public void cameraGalleryAndDefaultPhotosAreUploaded() throws Exception {
        AppHost.start();
        AppHost.post("method=mb_login&mb_mobile=01012001200&mb_email=01012001200&mb_name=Haneul"); // a name to save with
        SettingActivity s = open();
        s.iv_photo.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_camera).performClick();
        Intent camera = shadowOf(s).getNextStartedActivity();
        assertEquals(TakeCameraActivity.class.getName(), camera.getComponent().getClassName());
        shadowOf(s).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("taken_camera_image_path", picture(s.getCacheDir()).getPath()));
        saved(s);
        String shot = photo();
        assertTrue(shot.contains("/uploads/photo/"));
        assertEquals(shot, Common.getPref(s, "ss_mb_picture", ""));

        s.iv_photo.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_gallery).performClick();
        idle(5);
        RecyclerView grid = (RecyclerView) s.getSupportFragmentManager().findFragmentByTag("TedBottomPicker").getView();
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 300); // the bottom sheet's size
        grid.getChildAt(0).performClick();
        saved(s);
        String picked = photo();
        assertNotEquals(shot, picked);

        s.iv_photo.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_reset).performClick();
        saved(s);
        assertNotEquals(picked, photo());
    }

    @Test
    public void switchesAreKeptWhereTheirReadersLook() throws Exception {
        SettingActivity s = open();
        s.pushSettingImg.performClick();
        Dialog alarm = ShadowDialog.getLatestDialog();
        alarm.findViewById(R.id.ib_push).performClick(); // push off takes sound and vibration with it
        assertEquals("falsefalsefalse", prefs(s, "push", "sound", "vibrate"));
        alarm.findViewById(R.id.ib_sound).performClick(); // sound on brings push back
        assertEquals("truetruefalse", prefs(s, "push", "sound", "vibrate"));
        s.dial_option.performClick();
        s.ib_tooltip.performClick();
        assertEquals("falsefalse", prefs(s, "dial_option", "tooltip_option"));
        assertEquals(s.getString(R.string.disable), s.tv_tooltip.getText().toString());
        s.setting_agreement1.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomTermsAgreeDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** The switches as NotificationController and the dial read them, missing ones on. */
    static String prefs(SettingActivity s, String... keys) {
        StringBuilder b = new StringBuilder();
        for (String k : keys) b.append(Common.getPref(s, k, true));
        return b.toString();
    }
}
