package kr.co.daldetor.commander2.message.view;

import static kr.co.daldetor.commander2.AppHost.until;
import static kr.co.daldetor.commander2.AppHost.sql;
import static kr.co.daldetor.commander2.AppHost.member;
import static kr.co.daldetor.commander2.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ProviderInfo;
import android.provider.ContactsContract;
import android.content.Intent;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.main.view.MainActivity;
import kr.co.daldetor.commander2.main.view.MainAddActivityTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.common.Common;
import util.db.sqlite.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class GroupModifyActivityTest {
    public static final String ME = "01042004200"; // a phone of this tests alone: other classes' groups and voices stay apart

    /** MainAddActivityTest.home() for ME: the address book there, the dial up after its contact sync and first fetches. */
    public static MainActivity home() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        Robolectric.buildContentProvider(MainAddActivityTest.Contacts.class).create(info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        AppHost.start();
        member("01055556666", "");
        member("01077778888", "");
        MainActivity a = Robolectric.buildActivity(MainActivity.class, AppHost.signIn(ME)).setup().get();
        until(() -> DBHelper.getInstance(a).selectAll("", "name", 4, 9, 0).size() == 3
                && Common.getPref(a, "updateGroupsRoom", 0) == 1 && Common.getPref(a, "updatePrevious", 0) == 1);
        return a;
    }

    /** A group the backend knows, with a voice in it, brought into the app's DB by the dial's first group fetch. */
    static int group() throws Exception {
        AppHost.start();
        int me = member(ME, ""), f = member("01055556666", "");
        int g = AppHost.idx(AppHost.post("method=newUpdateGroupInfo&send_idx=" + me + "&mimeType=label&data=create_new_group_room&members="
                + me + "%252C" + f).replace("group_idx", "idx"));
        AppHost.post("method=send3&send_idx=" + f + "&receive_idx=" + g + "&is_group=true&duration=00%20%3A%2003");
        home();
        return g;
    }

    static GroupModifyActivity open(Intent intent) throws Exception {
        GroupModifyActivity a = Robolectric.buildActivity(GroupModifyActivity.class, intent).setup().get();
        idle(20);
        return a;
    }

    @Test
    public void renameAndPickAnIconKeepsBothInTheRoomAndReturnsOk() throws Exception {
        int g = group();
        GroupModifyActivity a = open(new Intent().putExtra("group_idx", g));
        assertEquals("김민수", a.et_group_title.getText().toString()); // the stored room name
        a.mPagerAdapter.getFragmentMap(0).getView().findViewById(R.id.ib_group_heart).performClick();
        a.et_group_title.setText("Book club");
        a.btn_make_group.performClick();
        idle(30);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("Book club|true", sql("SELECT name||'|'||photo_is_icon FROM chatlist WHERE members = ?", g));
        assertTrue(sql("SELECT photo FROM chatlist WHERE members = ?", g).startsWith("(ic_group_heart,"));
        JSONObject backend = new JSONObject(AppHost.post("method=getGroupMembersInfo&group_idx=" + g)); // the group the other members see
        assertEquals("Book club", backend.getString("group_name"));
        assertTrue(backend.getBoolean("isIcon") && backend.getString("group_photo").contains("ic_group_heart,"));
    }

    @Test
    public void withNoIconChosenOnlyTheNameChanges() throws Exception {
        int g = group();
        String photo = sql("SELECT photo FROM chatlist WHERE members = ?", g);
        GroupModifyActivity a = open(new Intent().putExtra("group_idx", g));
        a.et_group_title.setText("Renamed");
        a.btn_make_group.performClick();
        idle(30);
        assertEquals("Renamed", sql("SELECT name FROM chatlist WHERE members = ?", g));
        assertEquals(photo, sql("SELECT photo FROM chatlist WHERE members = ?", g));
    }

    @Test
    public void anEmptyTitleOrNoGroupSavesNothing() throws Exception {
        int g = group();
        GroupModifyActivity a = open(new Intent().putExtra("group_idx", g));
        a.et_group_title.setText("");
        a.btn_make_group.performClick();
        GroupModifyActivity none = open(new Intent()); // no group_idx: -1
        none.et_group_title.setText("Lost");
        none.btn_make_group.performClick();
        idle(30);
        assertFalse(a.isFinishing() || none.isFinishing());
        assertEquals("김민수", sql("SELECT name FROM chatlist WHERE members = ?", g));
    }
}
