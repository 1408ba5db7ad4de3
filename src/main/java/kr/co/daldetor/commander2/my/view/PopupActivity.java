/*
 * Lets the user pick a day for an item's alarm on a calendar. The item's fields arrive as
 * launching-intent extras and the selection starts at today. Each calendar change updates the
 * chosen year, month and day, with the month stored as 1–12. On confirm, the date and the
 * unchanged item fields go to AlarmSettingActivity and are also set as this activity's result.
 * Back presses and outside touches do not close it.
 */
package kr.co.daldetor.commander2.my.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CalendarView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Calendar;

import kr.co.daldetor.commander2.R;

import util.Logger;

public class PopupActivity extends Activity {
    /**
     * The current selection; tmonth is 1-based.
     */
    int tyear;
    int tmonth;
    int tdayOfMonth;
    Calendar c;


    @BindView(R.id.calendarview)
    CalendarView calendarView;
    @BindView(R.id.btn_choiceday)
    Button btn_choiceday;

    /**
     * Item fields copied from the extras and forwarded unchanged on confirm.
     */
    int idx;
    String name;
    String duration;
    String voice;
    String createdate;
    String photo;
    int is_alarm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_popup);
        // Binding needs the inflated layout, so it comes after setContentView.
        ButterKnife.bind(this);

        Intent i = getIntent();
        // The launcher must supply extras, because getExtras() returns null without them. getInt
        // yields 0 for a missing key.
        idx = i.getExtras().getInt("idx");
        name = i.getExtras().getString("name");
        duration = i.getExtras().getString("duration");
        voice = i.getExtras().getString("voice");
        createdate = i.getExtras().getString("createDate");
        photo = i.getExtras().getString("photo");
        is_alarm = i.getExtras().getInt("is_alarm");

        setListener();

        c = Calendar.getInstance();
        int fyear = c.get(Calendar.YEAR);
        int fmonth = c.get(Calendar.MONTH) + 1;
        int fdayOfMonth = c.get(Calendar.DAY_OF_MONTH);

        tyear = fyear;
        tmonth = fmonth;

        // The day is padded to two digits and then parsed back to an int, so its value stays the
        // same: "7" becomes "07" and then 7.
        String tmp_date = String.valueOf(fdayOfMonth);
        if (tmp_date.length() == 1) tmp_date = "0" + tmp_date;
        fdayOfMonth = Integer.valueOf(tmp_date);

        tdayOfMonth = fdayOfMonth;

    }

    public void setListener() {

        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                tyear = year;
                // CalendarView reports months from 0, so 1 is added to match the Calendar-based
                // default.
                tmonth = month + 1;
                tdayOfMonth = dayOfMonth;

            }

        });


        btn_choiceday.setOnClickListener(v -> {

            Logger.log(tyear + "년 " + tmonth + "월 " + tdayOfMonth + "일");


            Intent intent = new Intent(PopupActivity.this, AlarmSettingActivity.class);
            // The intent carries both the picked date and the item fields, and it serves as both
            // the result and the next activity's launch intent.
            intent.putExtra("result", "Close Popup");
            intent.putExtra("year", tyear);
            intent.putExtra("month", tmonth);
            intent.putExtra("day", tdayOfMonth);
            intent.putExtra("idx", idx);
            intent.putExtra("name", name );
            intent.putExtra("duration", duration);
            intent.putExtra("voice", voice);
            intent.putExtra("createDate", createdate);
            intent.putExtra("photo", photo);
            intent.putExtra("is_alarm", is_alarm);

            setResult(RESULT_OK, intent);

            finish();
            finish();

            startActivity(intent);


        });

    }


    //팝업 닫기함수(닫기버튼 누르는 것과 동일)
    public void mOnClose(View v) {
        //데이터 전달하기
        Intent intent = new Intent();
        // Sets a result with no date, so the caller can tell a plain close apart from a confirmed
        // pick.
        intent.putExtra("result", "Close Popup");
        setResult(RESULT_OK, intent);

        //액티비티(팝업) 닫기
        finish();
    }

    //안드로이드 백버튼 막기
    @Override
    public void onBackPressed() {
        //막지 않으면 백버튼으로 팝업창이 꺼짐
    }

    //바깥레이어 클릭시 안닫히게
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //바깥레이어 클릭해도 안닫히게+1
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            return false;

            //바깥레이어 클릭해도 안닫히게+2
        } else {
            // Any action other than ACTION_OUTSIDE reaches here, so this returns true.
            return event.getAction() != MotionEvent.ACTION_OUTSIDE;
        }
    }
}
