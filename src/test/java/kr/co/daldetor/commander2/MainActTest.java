package kr.co.daldetor.commander2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.function.BooleanSupplier;

import kr.co.daldetor.commander2.main.view.MainActivity;
import kr.co.daldetor.commander2.main.view.MainAddActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import util.db.sqlite.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActTest {
    static final String ME = "01014001400", KIM = "01014001401", LEE = "01014001402";

    /** The phone's address book: Kim and Lee. */
    public static class Contacts extends MainAddActivityTest.Contacts {
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            c.addRow(new Object[]{"Kim", "010-1400-1401"});
            c.addRow(new Object[]{"Lee", "010-1400-1402"});
            return c;
        }
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++, Thread.sleep(20)) ShadowLooper.idleMainLooper();
        assertTrue(done.getAsBoolean());
    }

    static int member(String phone, String name) throws Exception {
        return AppHost.idx(AppHost.post("method=mb_login&mb_mobile=" + phone + "&mb_email=" + phone + "&mb_name=" + name));
    }

    /** The phone app in use: signed in, its contacts synced, Kim and Lee on best slots; Kim has sent a voice. */
    static int phone() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        Robolectric.buildContentProvider(Contacts.class).create(info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        AppHost.start();
        int me = member(ME, "Me"), kim = member(KIM, "Kim"), lee = member(LEE, "Lee");
        AppHost.post("method=send3&is_group=false&send_idx=" + kim + "&receive_idx=" + me);
        Robolectric.buildActivity(MainActivity.class, AppHost.signIn(ME)).setup();
        DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
        until(() -> db.selectAll("", "name", 4, 9, 0).size() >= 2);
        db.setBest(kim, 0);
        db.setBest(lee, 1);
        return kim;
    }

    @Test
    public void job60_membersFromThePhone() throws Exception {
        phone();
        MainAct a = Robolectric.buildActivity(MainAct.class).setup().get();
        until(() -> a.arr_member.size() > 0);
        for (MemberItem m : a.arr_member) System.out.println("member " + m.id + " " + m.name + " " + m.badge + " " + m.assetImg);
    }
}
