package kr.co.daldetor.commander2.message.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.main.view.MainActivity;
import kr.co.daldetor.commander2.main.view.MainAddActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupModifyActivityTest {
    /** A group the backend knows, with a voice in it, brought into the app's DB by the dial's first group fetch. */
    static int group() throws Exception {
        AppHost.start();
        int me = MainAddActivityTest.member("01020003000"), f = MainAddActivityTest.member("01055556666");
        int g = AppHost.idx(AppHost.post("method=newUpdateGroupInfo&send_idx=" + me + "&mimeType=label&data=create_new_group_room&members="
                + me + "%252C" + f).replace("group_idx", "idx"));
        AppHost.post("method=send3&send_idx=" + f + "&receive_idx=" + g + "&is_group=true&duration=00%20%3A%2003");
        MainActivity main = MainAddActivityTest.home();
        return g;
    }

    @Test
    public void probe() throws Exception {
        int g = group();
        System.out.println("CHAT " + ChatRecordFragTest.sql("SELECT name||'|'||photo||'|'||members_cnt FROM chatlist WHERE members = ?", g));
        GroupModifyActivity a = Robolectric.buildActivity(GroupModifyActivity.class,
                new Intent().putExtra("group_idx", g)).setup().get();
        MainAddActivityTest.idle(30);
        System.out.println("TITLE " + a.et_group_title.getText());
        a.et_group_title.setText("Fishing club");
        a.btn_make_group.performClick();
        MainAddActivityTest.idle(60);
        System.out.println("FIN " + a.isFinishing() + " " + shadowOf(a).getResultCode());
        System.out.println("CHAT " + ChatRecordFragTest.sql("SELECT name||'|'||photo||'|'||members_cnt FROM chatlist WHERE members = ?", g));
    }
}
