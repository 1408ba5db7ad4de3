package kr.co.daldetor.commander2.main.view;

import static kr.co.daldetor.commander2.AppHost.member;
import static kr.co.daldetor.commander2.AppHost.until;
import static kr.co.daldetor.commander2.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.item.Friends_Item;
import kr.co.daldetor.commander2.message.view.ChatRecordFrag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import util.common.Common;
import util.db.sqlite.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class MainAddActivityTest {
    /** The phone's address book: two members of the app and one non-member. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            c.addRow(new Object[]{"김민수", "010-5555-6666"});
            c.addRow(new Object[]{"이영희", "010-7777-8888"});
            c.addRow(new Object[]{"박철수", "010-9999-0000"});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Signs in with the address book above and waits for the dial's contact sync and first group fetch. */
    public static MainActivity home(String... best) throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        Robolectric.buildContentProvider(Contacts.class).create(info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        AppHost.start();
        member("01055556666", "");
        member("01077778888", "");
        MainActivity a = Robolectric.buildActivity(MainActivity.class, AppHost.signIn("01020003000", best)).setup().get();
        for (int i = 0; i < 300 && (DBHelper.getInstance(a).selectAll("", "name", 4, 9, 0).size() < 3
                || Common.getPref(a, "updateGroupsRoom", 0) == 0); i++) idle(1);
        return a;
    }

    public static String names(RecyclerView rv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View t = rv.getChildAt(i).findViewById(R.id.nameTxt);
            b.append(((TextView) (t != null ? t : rv.getChildAt(i).findViewById(R.id.tv_name))).getText()).append(',');
        }
        return b.toString();
    }

    /** Taps the dial's third slot, empty, and opens the screen it starts. */
    public static MainAddActivity openEmptySlot(MainActivity main) throws Exception {
        View slot = main.findViewById(R.id.friend_f3), ring = (View) slot.getParent();
        float x = (slot.getLeft() + slot.getRight()) / 2f, y = (slot.getTop() + slot.getBottom()) / 2f;
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        MainAddActivity add = Robolectric.buildActivity(MainAddActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle(60);
        return add;
    }

    public static RecyclerView grid(MainAddActivity add, String tab) {
        return add.getSupportFragmentManager().findFragmentByTag(tab).getView().findViewById(R.id.rv_list);
    }

    @Test
    public void emptySlotTakesAFriendFoundByItsInitials() throws Exception {
        MainAddActivity add = openEmptySlot(home());
        RecyclerView rv = grid(add, "single");
        assertEquals(",김민수,이영희,캣차,박철수,", names(rv)); // me first, then app users, then the rest
        add.searchEt.setText("ㄱㅁ");
        idle(20);
        assertEquals("김민수,", names(rv));
        rv.getChildAt(0).performClick();
        idle(40);
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertTrue(AppHost.post("method=mb_login&mb_mobile=01020003000&mb_email=01020003000").contains("\"idx\":" + member("01055556666", "") + ","));
        assertTrue(slots(add).contains(" " + member("01055556666", "") + "@2 "));
    }

    /** The dial's slots in the local DB: " idx@slot", g after a group's idx. */
    public static String slots(Activity a) {
        StringBuilder b = new StringBuilder();
        for (Friends_Item f : DBHelper.getInstance(a).bestFriendDBController.getBestDataList())
            b.append(' ').append(f.idx).append(f.isGroup ? "g" : "").append('@').append(f.best).append(' ');
        return b.toString();
    }

    @Test
    public void groupTabShowsItsMembersAndTakesTheGroup() throws Exception {
        AppHost.start();
        int me = member("01020003000", ""), f = member("01055556666", "");
        int g = AppHost.idx(AppHost.post("method=newUpdateGroupInfo&send_idx=" + me + "&mimeType=label&data=create_new_group_room&members="
                + me + "%252C" + f).replace("group_idx", "idx"));
        AppHost.post("method=send3&send_idx=" + f + "&receive_idx=" + g + "&is_group=true&duration=00%20%3A%2003");
        MainAddActivity add = openEmptySlot(home());
        add.mTabHost.setCurrentTabByTag("group"); // the tab strip's second tab
        idle(30);
        RecyclerView rv = grid(add, "group");
        until(() -> "새 그룹,김민수,".equals(names(rv))); // the add-group tile, then the group named after its members
        rv.getChildAt(1).findViewById(R.id.badge_container).performClick();
        idle(30);
        assertEquals("나 ,김민수,", names(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view)));
        ShadowDialog.getLatestDialog().dismiss();
        rv.getChildAt(1).performClick();
        idle(30);
        assertTrue(add.isFinishing());
        assertEquals(" " + g + "g@2 ", slots(add));
    }

    @Test
    public void nonMemberOpensTheVoiceLinkRecorderInstead() throws Exception {
        MainAddActivity add = openEmptySlot(home());
        RecyclerView rv = grid(add, "single");
        add.searchEt.setText("박");
        idle(20);
        rv.getChildAt(0).performClick();
        idle(10);
        assertTrue(add.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ChatRecordFrag);
        assertFalse(add.isFinishing());
        assertEquals("", slots(add));
    }
}
