package kr.co.daldetor.commander2.my.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.widget.CalendarView;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import kr.co.daldetor.commander2.AppHost;
import kr.co.daldetor.commander2.message.MyListActivityTest;
import kr.co.daldetor.commander2.my.data.MyRoomData;
import kr.co.daldetor.commander2.voice.model.MediaController;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import util.common.Common;
import util.db.sqlite.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class AlarmSettingActivityTest {
    final Application app = RuntimeEnvironment.getApplication();
    MyRoomData note;

    /** A memo of mine in my room, and the alarm screen as MyRoomActivity.alarmClick opens it for today. */
    AlarmSettingActivity open() throws Exception {
        AppHost.signIn("01011221122");
        DBHelper db = DBHelper.getInstance(app);
        db.checkAdditionalColums(); // as MainActivity's presenter does first
        int me = Common.getMyIdxInt(app);
        JSONObject sent = MyListActivityTest.sent(me, me); // a memo to my own slot
        note = new MyRoomData();
        note.setServer_id(sent.getInt("idx"));
        note.setVoice(sent.getString("voice"));
        note.setReceiver(me);
        note.setDuration("00 : 02");
        note.setType(1);
        db.myRoomDBController.addMessage(note);
        note = db.myRoomDBController.getMyRoomVoice(1, 0, 100).get(0);
        Calendar now = Calendar.getInstance();
        Intent intent = new Intent(app, AlarmSettingActivity.class).putExtra("idx", note.getIdx()).putExtra("name", note.getName())
                .putExtra("duration", note.getDuration()).putExtra("voice", note.getVoice()).putExtra("createDate", note.getCreateDate())
                .putExtra("photo", note.getPhoto()).putExtra("year", now.get(Calendar.YEAR)).putExtra("month", now.get(Calendar.MONTH) + 1)
                .putExtra("day", now.get(Calendar.DATE)).putExtra("is_alarm", note.getIs_alarm());
        return Robolectric.buildActivity(AlarmSettingActivity.class, intent).setup().get();
    }

    /** Taps a day in the date popup, as the calendar reports it. */
    static void pickDay(PopupActivity popup, Calendar day) throws Exception {
        Field f = CalendarView.class.getDeclaredField("mDelegate");
        f.setAccessible(true);
        Object delegate = f.get(popup.calendarView);
        f = delegate.getClass().getDeclaredField("mOnDateChangeListener");
        f.setAccessible(true);
        ((CalendarView.OnDateChangeListener) f.get(delegate)).onSelectedDayChange(popup.calendarView,
                day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
    }

    /** The date popup, a day picked there, then the alarm screen the popup opens for it. */
    AlarmSettingActivity onDay(AlarmSettingActivity a, int daysFromToday) throws Exception {
        a.layout_choice.performClick();
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromToday);
        pickDay(popup, day);
        popup.btn_choiceday.performClick();
        return Robolectric.buildActivity(AlarmSettingActivity.class, shadowOf(popup).getNextStartedActivity()).setup().get();
    }

    static long alarmTime(AlarmSettingActivity a, int daysFromToday, int hour, int minute) {
        a.timePicker.setHour(hour);
        a.timePicker.setMinute(minute);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysFromToday);
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), hour, minute, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    void ringtoneAndVoiceCanPlay() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0)); // rings until stopped
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(note.getVoice()), new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @Test
    public void anAlarmSetForTomorrowFiresRingsPlaysTheMemoAndIsCancelled() throws Exception {
        Calendar in25h = Calendar.getInstance();
        in25h.add(Calendar.HOUR_OF_DAY, 25); // a day and an hour ahead, whatever the time now
        int days = in25h.get(Calendar.HOUR_OF_DAY) == 0 ? 2 : 1;
        AlarmSettingActivity a = onDay(open(), days);
        long at = alarmTime(a, days, in25h.get(Calendar.HOUR_OF_DAY), in25h.get(Calendar.MINUTE));
        a.btn_alarm_ok.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("1일 \\d+시간 \\d+분 후에 알람이 울립니다."));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("1", isAlarm());
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(at, alarm.getTriggerAtMs());
        ringtoneAndVoiceCanPlay();
        alarm.operation.send(); // the time has come
        ShadowLooper.idleMainLooper();
        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmCancelActivity.class.getName(), ring.getComponent().getClassName());
        AlarmCancelActivity cancel = Robolectric.buildActivity(AlarmCancelActivity.class, ring).setup().get();
        assertTrue(cancel.mediaPlayer.isPlaying());
        cancel.img_play.performClick();
        for (int i = 0; i < 50 && !MediaController.getInstance(app).isPlaying(); i++) ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        assertTrue(MediaController.getInstance(app).isPlaying());
        cancel.bt_alarm_cancel.performClick();
        assertTrue(cancel.isFinishing());
        assertEquals("0", isAlarm());
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void withRepeatOneTheRingingScreenClosesItselfAfterTenSeconds() throws Exception {
        open();
        ringtoneAndVoiceCanPlay();
        app.sendBroadcast(new Intent("AlarmReceiver").putExtra("idx", note.getIdx()).putExtra("voice", note.getVoice()).putExtra("repeat", 1));
        ShadowLooper.idleMainLooper();
        AlarmCancelActivity cancel = Robolectric.buildActivity(AlarmCancelActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(cancel.mediaPlayer.isPlaying() && !cancel.isFinishing());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(cancel.isFinishing());
        assertEquals("5분뒤에 다시 알람이 울립니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSetAlarmIsCancelledFromTheSameScreen() throws Exception {
        AlarmSettingActivity set = onDay(open(), 1);
        alarmTime(set, 1, 8, 0);
        set.btn_alarm_ok.performClick();
        AlarmSettingActivity a = Robolectric.buildActivity(AlarmSettingActivity.class, new Intent(set.getIntent()).putExtra("is_alarm", 1)).setup().get();
        assertEquals("취소", a.btn_alarm_ok.getText().toString());
        a.btn_alarm_ok.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("0", isAlarm());
        assertNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void aPastDayIsRefusedAndNothingIsScheduled() throws Exception {
        AlarmSettingActivity a = onDay(open(), -1);
        alarmTime(a, -1, 12, 0);
        a.btn_alarm_ok.performClick();
        assertEquals("이전시간은 설정할 수 없습니다.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
        assertEquals("0", isAlarm());
    }

    String isAlarm() {
        return AppHost.sql("select is_alarm from my_room_voice where _id = ?", note.getIdx());
    }
}
