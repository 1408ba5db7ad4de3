package kr.co.daldetor.commander2.setting.view;

import static kr.co.daldetor.commander2.AppHost.sql;
import static kr.co.daldetor.commander2.AppHost.member;
import static kr.co.daldetor.commander2.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.custom.CustomTermsAgreeDialog;
import kr.co.daldetor.commander2.item.Friends_Item;
import kr.co.daldetor.commander2.login.view.IntroActivity;
import kr.co.daldetor.commander2.login.view.IntroVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import util.common.Common;
import util.db.sqlite.DBHelper;

/** The settings screen's switches, terms, contact sync and logout; the spinner during the sync. */
@RunWith(RobolectricTestRunner.class)
public class SettingOptionsTest {
    @Test
    public void switchesAreKeptWhereTheirReadersLook() throws Exception {
        SettingActivity s = SettingActivityTest.open("01012001200");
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

    /** The phone's contacts once the member 구름 was saved to them. */
    public static class Saved extends SettingActivityTest.Phone {
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = (MatrixCursor) super.query(u, p, s, a, o);
            if (p.length == 2) c.addRow(new Object[]{"구름", "010-1200-1205"});
            return c;
        }
    }

    @Test
    public void syncMarksContactsSavedOrJoinedSinceTheDialStarted() throws Exception {
        SettingActivity s = SettingActivityTest.open("01012001200");
        String before = sql("select mb_idx from friend where name = ?", "하늘");
        int joined = AppHost.idx(AppHost.post("method=mb_login&mb_mobile=01012001202&mb_email=01012001202"));
        assertNotEquals("" + joined, before);
        int saved = member("01012001205", "");
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        Robolectric.buildContentProvider(Saved.class).create(info); // a contact saved since the dial started
        RxJavaPlugins.setNewThreadSchedulerHandler(n -> Schedulers.from(r -> Schedulers.io().scheduleDirect(r, 300, TimeUnit.MILLISECONDS))); // a phone slow to start the import
        s.friendRefreshLayout.performClick();
        RxJavaPlugins.reset();
        assertEquals(View.INVISIBLE, s.refreshDateTxt.getVisibility());
        assertTrue(s.customProgress.isShowing()); // the spinner while the sync waits
        for (int i = 0; i < 150 && !("" + saved).equals(sql("select mb_idx from friend where name = ?", "구름")); i++) idle(1);
        assertEquals("" + saved, sql("select mb_idx from friend where name = ?", "구름"));
        assertEquals("" + joined, sql("select mb_idx from friend where name = ?", "하늘"));
        assertEquals(View.VISIBLE, s.refreshDateTxt.getVisibility());
        assertFalse(s.customProgress.isShowing());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode()); // the dial reloads its profiles
    }

    @Test
    public void logoutWipesPrefsAndDbAndTheNextStartIsANewUsers() throws Exception {
        SettingActivity s = SettingActivityTest.open("01012001200");
        DBHelper.getInstance(s).bestFriendDBController.addBestFriend(1, 0, new Friends_Item(7, 0, "", "", "Slot", 0, "", 0));
        assertEquals("1", sql("select count(*) from friend_in_best_list"));
        s.btn_logout.performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // one press only arms it
        s.btn_logout.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent intro = shadowOf(s).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, intro.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertEquals("", Common.getPref(s, "ss_mb_email", ""));
        assertNull(Common.getInstance().my_item);
        assertEquals("0", sql("select count(*) from friend_in_best_list"));
        Intent next = AppHost.waitForNext(Robolectric.buildActivity(IntroActivity.class, intro).setup().get());
        assertEquals(IntroVideoActivity.class.getName(), next.getComponent().getClassName());
    }
}
