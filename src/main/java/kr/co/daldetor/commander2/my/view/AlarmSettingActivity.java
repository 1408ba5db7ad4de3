/*
 * Lets the user pick a time for a date passed in through intent extras, then either schedules a
 * wake-up broadcast for that entry through AlarmManager or, when the entry already has an alarm,
 * asks whether to cancel it. onCreate reads the entry's fields and date, then builds the result
 * intent and the broadcast intent. The time-changed listener writes hour and minute into the
 * shared calendar, and the confirm button adds the date and measures the time left before
 * deciding. Both scheduling and cancelling record the change through dbHelper and return RESULT_OK
 * with idx and is_alarm. Reflection recolors the picker's internal number wheels.
 */
package kr.co.daldetor.commander2.my.view;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.lang.reflect.Field;
import java.util.Calendar;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.view.BaseActivity;

import util.Logger;
import util.db.sqlite.DBHelper;

public class AlarmSettingActivity extends BaseActivity {
    /* 인터페이스 */
    @BindView(R.id.backImg) ImageView backImg;
    @BindView(R.id.timePicker) TimePicker timePicker;
    @BindView(R.id.btn_alarm_ok) Button btn_alarm_ok;
    @BindView(R.id.layout_choice) LinearLayout layout_choice;
    AlertDialog alertDialog;

    /* 데이터 */
    @BindView(R.id.txt_dayofmonth) TextView txt_dayofmonth;
    @BindView(R.id.txt_year) TextView txt_year;
    /// 날짜 기본 정보
    int idx;
    String name;
    String duration;
    String voice;
    String createdate;
    String photo;
    /**
     * repeat stays 0 in this class and is only forwarded as the broadcast's repeat extra.
     */
    int year, month, day, repeat = 0;
    /// DB
    DBHelper dbHelper;
    /// Alarm 용
    AlarmManager alarmManager;
    /**
     * Created at the current moment in onCreate; only onTimeChanged writes hour and minute, so if
     * the picker is never moved they keep the values from when the screen opened.
     */
    Calendar calendar;
    NumberPicker hourNumberPicker, minuteNumberPicker, ampmNumberPicker;
    /**
     * Built in the confirm handler just before setAlarmSettings reads it, so setAlarmSettings must
     * not run before that handler.
     */
    private PendingIntent pendingIntent;

    /* 앱 라이프 사이클 */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_setting);
        ButterKnife.bind(this);

        /// DBHelper
        dbHelper = DBHelper.getInstance(getApplicationContext());
        // The database is opened here, before any myRoomDBController call in the handlers.
        dbHelper.openDB();

        /// Alarm 용
        calendar = Calendar.getInstance();
        alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);

        /// 기본 정보
        Intent intent = getIntent();
        // getExtras() must not be null; a missing int key reads as 0, so a missing is_alarm
        // selects the set-alarm mode.
        idx = intent.getExtras().getInt("idx");
        name = intent.getExtras().getString("name");
        duration = intent.getExtras().getString("duration");
        voice = intent.getExtras().getString("voice");
        createdate = intent.getExtras().getString("createDate");
        photo = intent.getExtras().getString("photo");

        /// 날짜 정보
        year = intent.getExtras().getInt("year");
        month = intent.getExtras().getInt("month");
        day = intent.getExtras().getInt("day");
        // 0 means no alarm yet and the button schedules one; any other value makes the button open
        // the cancel dialog.
        is_alarm = intent.getExtras().getInt("is_alarm");

        /// intent Put -> 알람 유무 확인용
        myroom_intent = new Intent();
        myroom_intent.putExtra("idx", idx);
        myroom_intent.putExtra("is_alarm", is_alarm);

        Logger.log("alarm setting intent -> " + is_alarm);

        setListener();
        // Must run after setContentView and bind, because it looks up child views inside the bound
        // timePicker.
        applyStyLing(timePicker); //TimePicker 의 色을 바꿔주는 함수


        // Pads single-digit days to two characters, e.g. 5 becomes "05" and 12 stays "12".
        String dayOfMonth = String.valueOf(day);
        if(dayOfMonth.length() == 1) {
            dayOfMonth = "0" + dayOfMonth;
        }
        txt_dayofmonth.setText(dayOfMonth);
        // month is shown as received, 1-based, since the confirm handler subtracts 1 for Calendar.
        txt_year.setText(year + "년 " + month + "월");

        //Set Text
        if(is_alarm == 0) {
            btn_alarm_ok.setText("확인");
        } else {
            btn_alarm_ok.setText("취소");
        }

        /// Alarm Broadcast 용
        intent2 = new Intent("AlarmReceiver");
        intent2.setPackage(getPackageName());
        Logger.log("day data -> " + year + " " + month + " " + day);
    }


    private Intent intent2;
    Intent myroom_intent;
    int is_alarm;

    private void init() {
    }

    /**
     * Finds the platform's hour, minute and AM/PM NumberPickers by their system ids inside the
     * picker, stores them in the fields, and recolors their dividers and text.
     */
    private void applyStyLing (TimePicker timePickerDialog){
        Resources system = Resources.getSystem();
        int hourNumberPickerId = system.getIdentifier("hour", "id", "android");
        int minuteNumberPickerId = system.getIdentifier("minute", "id", "android");
        int ampmNumberPickerId = system.getIdentifier("amPm", "id", "android");

        hourNumberPicker = (NumberPicker) timePickerDialog.findViewById(hourNumberPickerId);
        minuteNumberPicker = (NumberPicker) timePickerDialog.findViewById(minuteNumberPickerId);
        ampmNumberPicker = (NumberPicker) timePickerDialog.findViewById(ampmNumberPickerId);

        //change dividing line colour
        setNumberPickerDividerColour(hourNumberPicker);
        setNumberPickerDividerColour(minuteNumberPicker);
        setNumberPickerDividerColour(ampmNumberPicker);

        //change values text color
        setNumberPickerTextColor(hourNumberPicker, Color.GRAY);
        setNumberPickerTextColor(hourNumberPicker, Color.GRAY);
        setNumberPickerTextColor(minuteNumberPicker, Color.GRAY);
        setNumberPickerTextColor(minuteNumberPicker, Color.GRAY);
        setNumberPickerTextColor(ampmNumberPicker, Color.GRAY);
        setNumberPickerTextColor(ampmNumberPicker, Color.GRAY);
    }

    /**
     * Replaces the private mSelectionDivider drawable with the alarm_color color for each child;
     * if the field is absent or inaccessible the exceptions are swallowed and the picker keeps its
     * default look.
     */
    private void setNumberPickerDividerColour(NumberPicker number_picker) {
        final int count = number_picker.getChildCount();
        for (int i = 0; i < count; i++) {
            try {
                Field dividerField = number_picker.getClass().getDeclaredField("mSelectionDivider");
                dividerField.setAccessible(true);
                ColorDrawable colorDrawable = new ColorDrawable(getApplicationContext().getResources().getColor(R.color.alarm_color));
                dividerField.set(number_picker, colorDrawable);
                number_picker.invalidate();
            } catch(NoSuchFieldException e) {
            } catch(IllegalAccessException e) {
            } catch(IllegalArgumentException e) {
            }
        }
    }

    /**
     * Recolors both the wheel's private paint and the first TextView child, then returns true;
     * returns false when there is no TextView child or reflection fails for every one.
     */
    public boolean setNumberPickerTextColor(NumberPicker numberPicker, int color)
    {
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);
            if (child instanceof TextView) {
                try {
                    Field selectorWheelPaintField = numberPicker.getClass()
                            .getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);
                    ((TextView) child).setTextColor(color);
                    numberPicker.invalidate();
                    return true;
                } catch (NoSuchFieldException e) {
                } catch (IllegalAccessException e) {
                } catch (IllegalArgumentException e) {
                }
            }
        }
        return false;
    }

    @Override
    public void setListener() {
        backImg.setOnClickListener(v -> finishCurrentActivity());

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Seconds and milliseconds are left as they are here; the confirm handler zeroes
                // them.
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay); //알람의 세팅된 시를 기기에 입력해 준다.
                calendar.set(Calendar.MINUTE, minute);
                Logger.log("timetime -> " + year + "/" + month + "/" + day + " " + hourOfDay + "/" + minute +"      -> " + calendar);
            }
        });
        btn_alarm_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_alarm == 0) {
                    // Calendar.MONTH is zero-based, so a received month of 3 becomes index 2
                    // (March).
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month-1);
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    calendar.set(Calendar.SECOND, 0); //알람의 세팅된 초를 기기에 입력해 준다.
                    calendar.set(Calendar.MILLISECOND, 0);

                    intent2.putExtra("idx", idx);
                    intent2.putExtra("name", name);
                    intent2.putExtra("duration", duration);
                    intent2.putExtra("voice", voice);
                    intent2.putExtra("createDate", createdate);
                    intent2.putExtra("photo", photo);
                    intent2.putExtra("repeat", repeat);

                    // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with
                    // the same idx, so setting again overwrites that entry's earlier alarm.
                    pendingIntent = PendingIntent.getBroadcast(AlarmSettingActivity.this, idx, intent2, PendingIntent.FLAG_UPDATE_CURRENT);

                    nowCalendar = Calendar.getInstance();
                    // Splits the gap into days, hours and minutes, truncating toward zero, e.g.
                    // 184530 s gives alarmHour 51, alarmMinute 3075-3060=15, alarmDay 2, then
                    // alarmHour 51%24=3.
                    long calculateTimeInSec = (calendar.getTimeInMillis() - nowCalendar.getTimeInMillis())/1000;
                    long alarmHour = calculateTimeInSec/3600;
                    long alarmMinute = calculateTimeInSec/60 - alarmHour*60;
                    long alarmDay = alarmHour/24;
                    alarmHour %= 24;

                    // Truncated to the minute only after the gap is computed, so the check below
                    // compares times at minute resolution.
                    nowCalendar.set(Calendar.SECOND, 0); //알람의 세팅된 초를 기기에 입력해 준다.
                    nowCalendar.set(Calendar.MILLISECOND, 0);

                    // Both calendars now have zero seconds, so their Date strings match exactly
                    // when the chosen time is the current minute, which is refused.
                    if(calendar.getTime().toString().equals(nowCalendar.getTime().toString())) {
                        Toast.makeText(AlarmSettingActivity.this, "현재시간은 설정할 수 없습니다.", Toast.LENGTH_SHORT).show();
                    } else {

                        // Truncation gives every unit the sign of the whole gap, so the largest
                        // nonzero unit decides past or future; e.g. -90 s gives day 0, hour 0,
                        // minute -1 and is refused.
                        if(alarmDay==0) {
                            if(alarmHour==0) {
                                if(alarmMinute<0) {
                                    Toast.makeText(AlarmSettingActivity.this, "이전시간은 설정할 수 없습니다.", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Adds 1 because leftover seconds were dropped, e.g. a gap of
                                    // 4 min 30 s has alarmMinute 4 and is shown as 5 minutes.
                                    Toast.makeText(AlarmSettingActivity.this, (alarmMinute+1) + "분 후에 알람이 울립니다.", Toast.LENGTH_SHORT).show();
                                    setAlarmSettings();
                                }
                            } else {
                                if(alarmHour<0) {
                                    Toast.makeText(AlarmSettingActivity.this, "이전시간은 설정할 수 없습니다.", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(AlarmSettingActivity.this, alarmHour + "시간 " + alarmMinute + "분 후에 알람이 울립니다.", Toast.LENGTH_SHORT).show();
                                    setAlarmSettings();
                                }
                            }
                        } else {
                            if(alarmDay<0) {
                                Toast.makeText(AlarmSettingActivity.this, "이전시간은 설정할 수 없습니다.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(AlarmSettingActivity.this, alarmDay + "일 " + alarmHour + "시간 " + alarmMinute + "분 후에 알람이 울립니다.", Toast.LENGTH_SHORT).show();
                                setAlarmSettings();
                            }
                        }

                    }
                } else {
                    // An alarm already exists for this entry, so the button asks for cancellation
                    // instead of scheduling.
                    DialogSimple();
                }
            }
        });

        layout_choice.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), PopupActivity.class);
            intent.putExtra("idx", idx);
            intent.putExtra("name", name);
            intent.putExtra("duration", duration);
            intent.putExtra("voice", voice);
            intent.putExtra("createDate", createdate);
            intent.putExtra("photo", photo);
            intent.putExtra("is_alarm", is_alarm);
            // Passes the entry's fields to PopupActivity under request code 1.
            startActivityForResult(intent, 1);
        });
    }

    Calendar nowCalendar;
    public void setAlarmSettings() {
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device; the database is updated
        // and the result set before finish so the caller sees the change.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        dbHelper.myRoomDBController.updateAlarm(idx);
        setResult(RESULT_OK, myroom_intent);
        finish();
    }

    /**
     * 알람 취소 팝업창
     */
    private void DialogSimple() {
        // setCancelable(false) means the dialog closes only through its two buttons.
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
        alt_bld.setMessage("정말로 알림을 해제 하겠습니까?").setCancelable(false)
                .setPositiveButton("확인",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //Action for 'yes'

                                dbHelper.myRoomDBController.deleteAlarm(idx);
                                AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
                                // FLAG_NO_CREATE returns null when no matching PendingIntent is
                                // registered, so cancelling happens only when an alarm for this
                                // idx exists.
                                boolean alarmUp = (PendingIntent.getBroadcast(AlarmSettingActivity.this, idx,
                                        intent2, PendingIntent.FLAG_NO_CREATE) != null);

                                if(alarmUp){
                                    PendingIntent pendingIntent = PendingIntent.getBroadcast(AlarmSettingActivity.this, idx,
                                            intent2, PendingIntent.FLAG_UPDATE_CURRENT);
                                    // The scheduled alarm is removed first, then the PendingIntent
                                    // itself, so later FLAG_NO_CREATE lookups for this idx return
                                    // null.
                                    am.cancel(pendingIntent);
                                    pendingIntent.cancel();
                                }

                                Toast.makeText(AlarmSettingActivity.this, "알람이 해제되었습니다.", Toast.LENGTH_SHORT).show();

                                setResult(RESULT_OK, myroom_intent);
                                finish();
                            }
                        })
                .setNegativeButton("취소",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //Action for 'NO'
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = alt_bld.create();
        alert.setTitle("알림해제");
        alert.show();
    }

    /* Etc Method */
    /**
     * 본 액티비티 종료
     */
    public void finishCurrentActivity() {
        // CLEAR_TOP with SINGLE_TOP brings back an existing MyRoomActivity in the task and closes
        // the activities above it; no setResult is called, so the caller gets RESULT_CANCELED.
        Intent intent = new Intent(this, MyRoomActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 백버튼 클릭 시 본 액티비티 종료
     */
    @Override
    public void onBackPressed() {
        // The hardware back key takes the same path as the back image.
        finishCurrentActivity();
    }
}
