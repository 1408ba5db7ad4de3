package kr.co.daldetor.commander2.my.view;

import static kr.co.daldetor.commander2.AppHost.until;
import static kr.co.daldetor.commander2.AppHost.sql;
import static kr.co.daldetor.commander2.my.view.MyRoomActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import java.io.File;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.my.data.MyRoomData;
import kr.co.daldetor.commander2.share.data.ShareData;
import kr.co.daldetor.commander2.share.view.ShareActivity;
import kr.co.daldetor.commander2.voice.model.MediaController;

import util.common.Variable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SaveVoiceActivityTest {
    static final File BOX = new File(Variable._SAVE_VOICE_ROOT, "catcha");

    @Test
    public void aNoteSavedInMyRoomIsListedPlayedSharedAndDeleted() throws Exception {
        MyRoomActivity room = MyRoomActivityTest.room(1000);
        for (File f : BOX.listFiles()) f.delete(); // saves of earlier tests in this JVM (the folder is fixed when Variable loads)
        MyRoomData note = room.list.get(0);
        MyRoomActivityTest.row(room, 0, R.id.slidenav).performClick();
        MyRoomActivityTest.row(room, 0, R.id.btn_save).performClick();
        until(() -> sql("select save_file_name from save_voice") != null && new File(BOX, sql("select save_file_name from save_voice")).exists());
        File saved = new File(BOX, sql("select save_file_name from save_voice"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        SaveVoiceActivity box = open(room, R.id.ib_save_voice_room);
        for (int i = 0; i < 100 && box.recyclerView.getChildCount() != 1; i++, Thread.sleep(20)) org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(java.util.Arrays.toString(BOX.list()) + box.recyclerView.getAdapter().getItemCount(), 1, box.recyclerView.getChildCount());
        View row = box.recyclerView.getChildAt(0);
        row.findViewById(R.id.ib_voice_play).performClick();
        until(() -> MediaController.getInstance(box).isPlaying());
        row.findViewById(R.id.ll_share).performClick();
        Intent share = AppHost.waitForNext(box);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(note.getServer_id(), ((ShareData) share.getParcelableExtra("sharedata")).getMsg_idx());
        row.findViewById(R.id.ll_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> box.view_no_data.getVisibility() == View.VISIBLE);
        assertFalse(saved.exists());
        assertEquals(null, sql("select _id from save_voice"));
    }

    @Test
    public void onlySavedM4aFilesWithTheirRowAreListed() throws Exception {
        kr.co.daldetor.commander2.main.view.MainActivity home = MyRoomActivityTest.home();
        BOX.mkdirs();
        new File(BOX, "catcha_20260101_000000.m4a").createNewFile(); // no saved row
        new File(BOX, "note.txt").createNewFile();
        SaveVoiceActivity box = open(home, R.id.btn_voice_box);
        until(() -> box.view_no_data.getVisibility() == View.VISIBLE);
        assertEquals(0, box.recyclerView.getChildCount());
    }
}
