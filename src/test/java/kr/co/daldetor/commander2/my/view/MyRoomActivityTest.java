package kr.co.daldetor.commander2.my.view;

import static kr.co.daldetor.commander2.AppHost.until;
import static kr.co.daldetor.commander2.AppHost.sql;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.main.view.MainActivity;
import kr.co.daldetor.commander2.my.data.MyRoomData;
import kr.co.daldetor.commander2.share.data.ShareData;
import kr.co.daldetor.commander2.share.view.ShareActivity;
import kr.co.daldetor.commander2.voice.model.MediaController;

import org.apache.commons.lang3.tuple.Pair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import util.common.Common;
import util.common.Variable;
import util.db.sqlite.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class MyRoomActivityTest {
    /** Signs in and opens the home screen as the launcher reaches it. */
    public static MainActivity home() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, AppHost.signIn("01011001100")).setup().get();
        until(() -> Common.getPref(home, "updatePrevious", 0) == 1);
        return home;
    }

    /** Taps a view of one screen and returns the screen it starts. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Activity from, int view) throws Exception {
        from.findViewById(view).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
    }

    /** A voice note the user sent to himself (send3), kept in his room under type as the home screen keeps it. */
    public static MyRoomData note(int type) throws Exception {
        int me = Common.getMyIdxInt(RuntimeEnvironment.getApplication());
        JSONObject sent = new JSONObject(AppHost.send3("duration=00%20:%2002&send_idx=" + me + "&receive_idx=" + me));
        MyRoomData d = new MyRoomData();
        d.setServer_id(sent.getInt("idx"));
        d.setVoice(sent.getString("voice"));
        d.setCreateDate(sent.getString("regdate"));
        d.setReceiver(me);
        d.setType(type);
        d.setDuration("00 : 02");
        DBHelper.getInstance(null).addMyMessage(d);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(d.getVoice()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        return d;
    }

    /** Opens my room from the home screen's menu with notes of the given types, oldest first, once the newest is centred. */
    static MyRoomActivity room(int... types) throws Exception {
        MainActivity home = home();
        for (int t : types) note(t);
        MyRoomActivity room = open(home, R.id.btn_myroom);
        until(() -> room.list.size() == Math.min(types.length, 5) && centre(room) != null && centre(room).getLeft() == room.list.size() - 1);
        return room;
    }

    @SuppressWarnings("unchecked")
    static Pair<Integer, MyRoomData> centre(MyRoomActivity room) {
        return (Pair<Integer, MyRoomData>) room.adapter.getCenterViewModel();
    }

    static View row(MyRoomActivity room, int pos, int id) {
        return room.circleRecyclerView.getLayoutManager().findViewByPosition(pos).findViewById(id);
    }

    static String isRead(MyRoomData d) {
        return sql("select is_read from my_room_voice where _id = ?", d.getIdx());
    }

    @Test
    public void theCentredNotePlaysAndIsMarkedReadAfterTheServerAnswers() throws Exception {
        MyRoomActivity room = room(1, 1000);
        MyRoomData newest = room.list.get(1);
        row(room, 1, R.id.ll_chat_layout).performClick();
        until(() -> "0".equals(isRead(newest)) && MediaController.getInstance(room).isPlaying());
        assertEquals("1", isRead(room.list.get(0)));
    }

    @Test
    public void playAllRunsFromTheCentredNoteToTheNewestThenStops() throws Exception {
        MyRoomActivity room = room(1, 2, 1000, 1, 2, 1000);
        assertEquals(2, room.list.get(0).getIdx()); // the newest five
        row(room, 3, R.id.ll_chat_layout).performClick(); // off centre: brought to the centre
        until(() -> centre(room).getLeft() == 3);
        Thread.sleep(400);
        room.all_listen.performClick();
        until(() -> room.isAutoPlayMode);
        for (int i = 0; i < 60 && room.isAutoPlayMode; i++, Thread.sleep(100)) ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(false, room.isAutoPlayMode);
        assertEquals("1,1,1,0,0", sql("select group_concat(is_read) from my_room_voice where _id > ?", 1));
    }

    @Test
    public void theMenuShowsOneCategoryAndHomeShowsAll() throws Exception {
        MyRoomActivity room = room(1, 2, 1000, 1);
        for (int[] pick : new int[][]{{R.id.menu_memo, 1, 2}, {R.id.menu_diary, 2, 1}, {R.id.menu_home, 0, 4}}) {
            room.type.open(false); // the menu button
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            room.findViewById(pick[0]).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the menu closes
            until(() -> room.list.size() == pick[2] && room.list.stream().allMatch(d -> pick[1] == 0 || d.getType() == pick[1]));
        }
    }

    @Test
    public void rowsKeepOneScrollListenerAcrossBinds() throws Exception {
        MyRoomActivity room = room(1, 2);
        List<?> listeners = ReflectionHelpers.getField(room.circleRecyclerView, "mScrollListeners");
        int bound = listeners.size();
        room.adapter.notifyDataSetChanged(); // as a reload does
        AppHost.idle(5);
        assertEquals(bound, listeners.size());
    }

    @Test
    public void theSwipeMenuSavesSharesSetsAnAlarmAndDeletes() throws Exception {
        MyRoomActivity room = room(1000, 1);
        MyRoomData memo = room.list.get(1);
        row(room, 1, R.id.slidenav).performClick();
        row(room, 1, R.id.btn_save).performClick();
        until(() -> sql("select save_file_name from save_voice where msg_idx = ?", memo.getServer_id()) != null);
        File saved = new File(Variable._SAVE_VOICE_ROOT, "catcha/" + sql("select save_file_name from save_voice"));
        until(saved::exists);
        row(room, 1, R.id.btn_share).performClick();
        Intent share = AppHost.waitForNext(room);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(memo.getServer_id(), ((ShareData) share.getParcelableExtra("sharedata")).getMsg_idx());
        assertEquals("" + memo.getServer_id(), sql("select msg_idx from share"));
        row(room, 1, R.id.btn_alarm).performClick();
        Intent alarm = AppHost.waitForNext(room);
        assertEquals(AlarmSettingActivity.class.getName(), alarm.getComponent().getClassName());
        assertEquals(memo.getIdx(), alarm.getIntExtra("idx", 0));
        shadowOf(room).receiveResult(alarm, Activity.RESULT_OK, new Intent().putExtra("idx", memo.getIdx()).putExtra("is_alarm", 0));
        assertEquals(1, room.list.get(1).getIs_alarm());
        row(room, 1, R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> room.list.size() == 1 && "1".equals(sql("select is_del from my_room_voice where _id = ?", memo.getIdx())));
    }
}
