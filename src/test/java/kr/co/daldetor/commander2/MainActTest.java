package kr.co.daldetor.commander2;

import static kr.co.daldetor.commander2.AppHost.until;
import static kr.co.daldetor.commander2.AppHost.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import kr.co.daldetor.commander2.main.view.MainActivity;
import kr.co.daldetor.commander2.main.view.MainAddActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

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

    static int me, kim, lee, voice;

    /** The phone app in use: signed in, its contacts synced, Kim and Lee on best slots; Kim has sent a voice. */
    public static void phone() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        Robolectric.buildContentProvider(Contacts.class).create(info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        AppHost.start();
        me = member(ME, "Me");
        kim = member(KIM, "Kim");
        lee = member(LEE, "Lee");
        AppHost.post("method=updateAllMsgReadV2&mb_idx=" + me + "&target_mb_idx=" + kim); // from earlier runs
        voice = AppHost.idx(AppHost.send3("is_group=false&send_idx=" + kim + "&receive_idx=" + me));
        Robolectric.buildActivity(MainActivity.class, AppHost.signIn(ME)).setup();
        DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
        until(() -> db.selectAll("", "name", 4, 9, 0).size() >= 2);
        db.setBest(kim, 0);
        db.setBest(lee, 1);
    }

    static MemberFrag page(MainAct a, int id) {
        for (MemberFrag f : a.adt_member.getPages()) if (f.getFreindId().equals("" + id) && f.isAdded()) return f;
        return null;
    }

    @Test
    public void membersFromThePhoneOnePagePerMember() throws Exception {
        phone();
        MainAct a = Robolectric.buildActivity(MainAct.class).setup().get();
        until(() -> a.arr_member.size() == 2);
        assertEquals(View.INVISIBLE, a.v_progress.getVisibility());
        MemberFrag k = page(a, kim), l = page(a, lee);
        assertEquals("Kim", k.tv_member_name.getText().toString());
        assertEquals("1", k.tv_member_badge.getText().toString());
        assertEquals(View.INVISIBLE, l.tv_member_badge.getVisibility());
        assertNotNull(a.arr_member.get(0).assetImg);
        k.iv_memeber_img.performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayAct.class.getName(), play.getComponent().getClassName());
        assertEquals("" + kim, play.getStringExtra("id"));
    }

    @Test
    public void noBadgeRecords_andComingBackRefreshesBadges() throws Exception {
        phone();
        ActivityController<MainAct> c = Robolectric.buildActivity(MainAct.class).setup();
        MainAct a = c.get();
        until(() -> a.arr_member.size() == 2);
        page(a, lee).iv_memeber_img.performClick();
        Intent record = shadowOf(a).getNextStartedActivity();
        assertEquals(RecordAct.class.getName(), record.getComponent().getClassName());
        assertEquals("" + lee, record.getStringExtra("id"));
        AppHost.post("method=updateReadMsg&idx=" + voice);
        c.pause().resume();
        until(() -> page(a, kim).tv_member_badge.getVisibility() == View.INVISIBLE);
        assertFalse(a.isFinishing());
    }

    @Test
    public void noBestFriendsShowsTheFailureAndCloses() throws Exception {
        AppHost.signIn(ME);
        MainAct a = Robolectric.buildActivity(MainAct.class).setup().get();
        until(a::isFinishing);
        assertEquals(a.getString(R.string.failed_freind_list), ShadowToast.getTextOfLatestToast());
    }
}
