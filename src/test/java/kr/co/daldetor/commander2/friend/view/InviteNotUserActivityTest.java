package kr.co.daldetor.commander2.friend.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.main.view.MainActivity;
import kr.co.daldetor.commander2.main.view.MainAddActivityTest;
import kr.co.daldetor.commander2.share.data.ShareData;
import kr.co.daldetor.commander2.share.view.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import util.common.Common;
import util.db.sqlite.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class InviteNotUserActivityTest {
    /** The phone's address book: one member of the app and two people without it. */
    public static class Contacts extends MainAddActivityTest.Contacts {
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            c.addRow(new Object[]{"최지우", "010-1122-1123"});
            c.addRow(new Object[]{"한가람", "010-1122-1124"});
            c.addRow(new Object[]{"한나래", "010-1122-1125"});
            return c;
        }
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++, Thread.sleep(20)) ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // with the frames that lay lists out
        assertTrue(done.getAsBoolean());
    }

    /** Signs in with that address book, lets the dial sync it, and opens the invite screen from the dial's menu. */
    static InviteNotUserActivity open() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        Robolectric.buildContentProvider(Contacts.class).create(info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppHost.signIn("01011221122", "01011221123")).setup().get();
        until(() -> DBHelper.getInstance(main).selectMember("", "name", 10, 0, false).size() == 2);
        main.findViewById(R.id.btn_invite).performClick();
        InviteNotUserActivity a = Robolectric.buildActivity(InviteNotUserActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        until(() -> a.recyclerView.getChildCount() == 2);
        return a;
    }

    static String names(RecyclerView rv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++)
            b.append(((android.widget.TextView) rv.getChildAt(i).findViewById(R.id.nameTxt)).getText()).append(',');
        return b.toString();
    }

    @Test
    public void aVoiceRecordedForAContactWithoutTheAppBecomesAShareLink() throws Exception {
        InviteNotUserActivity a = open();
        assertEquals("한가람,한나래,", names(a.recyclerView));
        a.searchEt.setText("나래");
        until(() -> names(a.recyclerView).equals("한나래,"));
        a.recyclerView.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        View record = a.findViewById(R.id.btn_record);
        record.performClick();
        try (FileOutputStream out = new FileOutputStream(Common.RECORDED_FILE)) {
            out.write(new byte[6000]); // what the microphone gives
        }
        record.performClick();
        Intent share = AppHost.waitForNext(a);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        ShareData link = share.getParcelableExtra("sharedata");
        assertEquals("한나래", DatabaseUtils.stringForQuery(DBHelper.getInstance(a).getReadableDatabase(),
                "SELECT name FROM share WHERE msg_idx = ?", new String[]{"" + link.getMsg_idx()}));
        assertTrue(AppHost.post("method=my_send_list&mb_idx=" + Common.getMyIdx(a)).contains("\"idx\":" + link.getMsg_idx() + ","));
    }

    @Test
    public void initialsFindAContactAndAnEmptySearchBringsAllBack() throws Exception {
        InviteNotUserActivity a = open();
        a.searchEt.setText("ㅎㄱ");
        until(() -> names(a.recyclerView).equals("한가람,"));
        a.searchEt.setText("");
        until(() -> names(a.recyclerView).equals("한가람,한나래,"));
    }

    @Test
    public void aPhoneWithNoSuchContactsShowsTheEmptyView() throws Exception {
        AppHost.signIn("01011221122");
        InviteNotUserActivity a = Robolectric.setupActivity(InviteNotUserActivity.class);
        until(() -> a.view_no_data.getVisibility() == View.VISIBLE);
        assertEquals(0, a.recyclerView.getAdapter().getItemCount());
    }
}
