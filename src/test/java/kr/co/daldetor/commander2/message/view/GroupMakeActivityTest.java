package kr.co.daldetor.commander2.message.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.main.view.MainAddActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupMakeActivityTest {
    @Test
    public void probe() throws Exception {
        int g = GroupModifyActivityTest.group();
        GroupMakeActivity a = Robolectric.buildActivity(GroupMakeActivity.class,
                new Intent().putExtra("group_idx", g)).setup().get();
        MainAddActivityTest.idle(30);
        System.out.println("COUNT " + a.tvMemberCountTitle.getText());
        a.et_group_title.setText("Fishing club");
        a.btn_make_group.performClick();
        MainAddActivityTest.idle(60);
        Intent next = shadowOf(a).getNextStartedActivity();
        System.out.println("FIN " + a.isFinishing() + " " + next + " " + (next == null ? "" : next.getExtras()));
        System.out.println("CHAT " + ChatRecordFragTest.sql("SELECT name||'|'||photo||'|'||members_cnt||'|'||photo_is_icon FROM chatlist WHERE members = ?", g));
        System.out.println("SRV " + AppHost.post("method=getGroupMembersInfo&group_idx=" + g));
    }
}
