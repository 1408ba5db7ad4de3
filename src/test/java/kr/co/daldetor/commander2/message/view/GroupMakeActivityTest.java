package kr.co.daldetor.commander2.message.view;

import static kr.co.daldetor.commander2.AppHost.sql;
import static kr.co.daldetor.commander2.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.friend.data.FriendData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupMakeActivityTest {
    static int g;

    /** The screen for a new group the backend knows, with the members chosen for it. */
    static GroupMakeActivity open(String from) throws Exception {
        g = GroupModifyActivityTest.group();
        FriendData f = new FriendData();
        f.setName("김민수");
        ArrayList<FriendData> list = new ArrayList<>();
        list.add(f);
        GroupMakeActivity a = Robolectric.buildActivity(GroupMakeActivity.class, new Intent().putExtra("group_idx", g)
                .putParcelableArrayListExtra("group_list", list).putExtra("from", from)).setup().get();
        idle(10);
        return a;
    }

    static String server() throws Exception {
        return AppHost.post("method=getGroupMembersInfo&group_idx=" + g);
    }

    @Test
    public void titleAndThePreselectedIconAreSavedThenTheGroupChatOpens() throws Exception {
        GroupMakeActivity a = open(null);
        assertEquals(a.getString(R.string.make_group_selected_contacts, 1), a.tvMemberCountTitle.getText().toString());
        assertEquals("김민수", ((TextView) a.recyclerView.getChildAt(0).findViewById(R.id.row_title)).getText().toString());
        a.et_group_title.setText("Fishing club");
        a.btn_make_group.performClick();
        idle(40);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity_v2.class.getName(), next.getComponent().getClassName());
        assertEquals(g, next.getIntExtra("group_idx", 0));
        assertTrue(server().contains("\"group_name\":\"Fishing club\",\"group_photo\":\"http://media-server.example/uploads/photo/(ic_group_people,"));
        assertEquals("Fishing club", sql("SELECT name FROM chatlist WHERE members = ?", g));
        assertTrue(sql("SELECT photo FROM chatlist WHERE members = ?", g).startsWith("(ic_group_people,"));
    }

    @Test
    public void anEmptyTitleIsRefused() throws Exception {
        GroupMakeActivity a = open(null);
        a.btn_make_group.performClick();
        idle(20);
        assertEquals(a.getString(R.string.msg_insert_into_group_message), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertTrue(server().contains("\"group_name\":\"\""));
    }

    @Test
    public void anIconOnTheSecondPageReplacesTheFirstPagesChoice() throws Exception {
        GroupMakeActivity a = open(null);
        GroupMakeFragment first = (GroupMakeFragment) a.mPagerAdapter.getFragmentMap(0);
        a.mPagerAdapter.getFragmentMap(1).getView().findViewById(R.id.ib_group_star).performClick();
        idle(10);
        assertNull(first.getSelectedItem().getRight());
        a.et_group_title.setText("Stars");
        a.btn_make_group.performClick();
        idle(40);
        assertTrue(server().contains("photo/(ic_group_star,"));
    }

    @Test
    public void fromTheDialItClosesWithoutOpeningTheChat() throws Exception {
        GroupMakeActivity a = open("start_from_main");
        a.et_group_title.setText("Dial group");
        a.btn_make_group.performClick();
        idle(40);
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(server().contains("\"group_name\":\"Dial group\""));
    }
}
