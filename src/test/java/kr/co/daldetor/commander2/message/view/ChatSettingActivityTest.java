package kr.co.daldetor.commander2.message.view;

import static kr.co.daldetor.commander2.AppHost.until;
import static kr.co.daldetor.commander2.AppHost.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.setting.view.EditNameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChatSettingActivityTest {
    @Before
    public void newProcess() throws Exception {
        AppHost.start();
    }

    interface Step { void run(Activity a) throws Exception; }

    /** The settings screen the member panel's setting button opens. */
    static ChatSettingActivity settings(String me, String friend) throws Exception {
        ChatActivity_v2 room = ChatRoomFragTest.groupRoom(me, friend);
        room.chatRoomFrag.iv_chatroom_setting.performClick();
        return Robolectric.buildActivity(ChatSettingActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
    }

    /** Starts the screen a tap opened, lets a test drive it, and hands its result back to the opener. */
    static Activity returnResult(Activity opener, Class<? extends Activity> screen, Step drive) throws Exception {
        Intent asked = shadowOf(opener).getNextStartedActivity();
        assertEquals(screen.getName(), asked.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(screen, asked).setup().get();
        drive.run(a);
        until(a::isFinishing);
        shadowOf(opener).receiveResult(asked, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        return a;
    }

    static String group(int idx) throws Exception {
        return AppHost.post("method=getGroupMembersInfo&group_idx=" + idx);
    }

    @Test
    public void aNewNameAndASamplePhotoReachTheServerAndTheRoomRow() throws Exception {
        ChatSettingActivity s = settings("01072000001", "01072000002");
        int idx = s.pair.getLeft();
        s.binding.editName.performClick();
        returnResult(s, EditNameActivity.class, a -> {
            ((EditText) a.findViewById(R.id.edit_name)).setText("Team");
            a.findViewById(R.id.btn_ok).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        });
        until(() -> group(idx).contains("\"group_name\":\"Team\"")
                && "Team".equals(sql("SELECT name FROM chatlist WHERE is_group = ? AND members = ?", "true", idx)));
        s.binding.chatProfile.performClick();
        returnResult(s, GroupImageSelectActivity.class, a -> {
            GroupImageSelectActivity pick = (GroupImageSelectActivity) a;
            until(() -> pick.recyclerview.getChildCount() > 0);
            pick.recyclerview.getChildAt(0).performClick();
        });
        until(() -> !group(idx).contains("\"group_photo\":\"\""));
        String photo = group(idx).replaceAll(".*\"group_photo\":\"([^\"]*)\".*", "$1");
        assertEquals(photo, sql("SELECT photo FROM chatlist WHERE is_group = ? AND members = ?", "true", idx));
    }

    @Test
    public void clearingTheHistoryMarksTheRoomsMessagesDeleted() throws Exception {
        ChatSettingActivity s = settings("01072000003", "01072000004");
        String room = sql("SELECT _id FROM chatlist WHERE is_group = ? AND members = ?", "true", s.pair.getLeft());
        ((View) s.findViewById(R.id.chat_setting_all_delete).getParent()).performClick(); // the row a tap reaches
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "1".equals(sql("SELECT min(is_del) FROM message WHERE chatting_table_id = ?", room))
                && ShadowAlertDialog.getLatestAlertDialog() != ask);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // done
        assertTrue(s.isFinishing());
    }

    @Test
    public void leavingFromTheSettingsTakesMeOutOfTheGroup() throws Exception {
        ChatSettingActivity s = settings("01072000005", "01072000006");
        ((View) s.findViewById(R.id.chatroom_exit).getParent()).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(s.isFinishing());
        String me = "\"m_idx\":" + util.common.Common.getMyIdxInt(s) + ",";
        until(() -> !group(s.pair.getLeft()).contains(me));
    }
}
