package kr.co.daldetor.commander2.share.view;

import static kr.co.daldetor.commander2.AppHost.until;
import static kr.co.daldetor.commander2.AppHost.sql;
import static kr.co.daldetor.commander2.my.view.MyRoomActivityTest.home;
import static kr.co.daldetor.commander2.my.view.MyRoomActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import java.io.File;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.main.view.MainActivity;
import kr.co.daldetor.commander2.message.data.ChatData;
import kr.co.daldetor.commander2.message.view.ChatRecordFragTest;
import kr.co.daldetor.commander2.voice.model.MediaController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import util.common.Variable;
import util.db.sqlite.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class ShareListActivityTest {
    @Test
    public void aRecordedSharedNoteIsListedPlayedSavedAndDeleted() throws Exception {
        ShareListActivity list = open(home(), R.id.btn_share);
        until(() -> list.view_no_data.getVisibility() == View.VISIBLE);
        ChatRecordFragTest.record(list);
        assertEquals(ShareActivity.class.getName(), AppHost.waitForNext(list).getComponent().getClassName()); // the link
        until(() -> list.recyclerView.getChildCount() == 1);
        list.searchEt.setText("x");
        until(() -> list.chatDataList.isEmpty());
        list.searchEt.setText(""); // clearing the search keeps the new note
        until(() -> list.recyclerView.getChildCount() == 1);
        ChatData note = list.chatDataList.get(0);
        assertEquals(sql("select voice from share"), note.getVoice());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(note.getVoice()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        View row = list.recyclerView.getChildAt(0);
        row.findViewById(R.id.ib_voice_play).performClick();
        until(() -> MediaController.getInstance(list).isPlaying());
        row.findViewById(R.id.ll_share).performClick(); // the save button
        until(() -> sql("select save_file_name from save_voice where msg_idx = ?", note.getServer_msg_idx()) != null);
        until(() -> new File(Variable._SAVE_VOICE_ROOT, "catcha/" + sql("select save_file_name from save_voice")).exists());
        row.findViewById(R.id.ll_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> list.chatDataList.isEmpty() && sql("select _id from share") == null);
        list.searchEt.setText("x");
        list.searchEt.setText(""); // clearing the search does not bring the deleted link back
        Thread.sleep(300); // past the 100 ms debounce
        ShadowLooper.idleMainLooper();
        assertTrue(list.chatDataList.isEmpty());
        assertEquals(View.VISIBLE, list.view_no_data.getVisibility());
    }

    @Test
    public void searchMatchesNamesByKoreanInitialsAndAnEmptyQueryShowsAll() throws Exception {
        MainActivity home = home();
        for (String name : new String[]{"보라", "Mina"}) {
            ChatData shared = new ChatData(); // as the chat room keeps a shared note
            shared.setName(name);
            shared.setVoice(AppHost.post("method=send3").replaceAll(".*?\"idx\":(\\d+).*", "v$1.m4a"));
            DBHelper.getInstance(null).messageDBController.addShare(shared);
        }
        ShareListActivity list = open(home, R.id.btn_share);
        until(() -> list.recyclerView.getChildCount() == 2);
        Thread.sleep(300); // past the 100 ms debounce, so the field's first (empty) text is the one skipped
        until(() -> list.isFirstLoading);
        list.searchEt.setText("ㅂ");
        until(() -> list.chatDataList.size() == 1 && "보라".equals(list.chatDataList.get(0).getName()));
        list.searchEt.setText("");
        until(() -> list.chatDataList.size() == 2);
        assertTrue(list.chatDataList.stream().noneMatch(ChatData::isMatchSuccessed));
    }
}
