/*
 * Shows a full-screen alarm screen over the lock screen, loops the default ringtone, and lets the
 * user dismiss the alarm or play a recorded voice clip. onCreate reads the alarm's extras, starts
 * the ringtone through init, wires the two buttons and draws the current date and time. The cancel
 * button deletes the alarm row by idx and cancels the matching AlarmManager broadcast. The play
 * button stops the ringtone and hands playback to AlarmCancelPresenter, which reports back through
 * the AlarmCancelView callbacks updatePlayStatus, updateProgressBar and updateTimer. When repeat
 * is 1, the screen closes itself after ten seconds without calling setAlarmCancel, so the alarm
 * row is not deleted on that path.
 */
package kr.co.daldetor.commander2.my.view;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.IOException;
import java.util.Calendar;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.view.BaseActivity;
import kr.co.daldetor.commander2.common.view.CircleImageView;
import kr.co.daldetor.commander2.my.presenter.AlarmCancelPresenter;

import util.CommonUtils;
import util.Logger;
import util.db.sqlite.DBHelper;

public class AlarmCancelActivity extends BaseActivity implements AlarmCancelView{

    @BindView(R.id.img_alarm_cancel)
    ImageView bt_alarm_cancel;
    @BindView(R.id.img_play)
    ImageView img_play;

    @BindView(R.id.alarm_timer)
    TextView alarm_timer;
    @BindView(R.id.alarm_timer_total)
    TextView alarm_timer_total;
    @BindView(R.id.linearLayout_buttom)
    LinearLayout linearLayout_buttom;
    @BindView(R.id.txt_time)
    TextView txt_time;
    @BindView(R.id.txt_day)
    TextView txt_day;
    @BindView(R.id.txt_time_type)
    TextView txt_time_type;
    @BindView(R.id.chat_progressBar)
    ProgressBar chat_progressBar;
    @BindView(R.id.img_cover)
    CircleImageView img_cover;

        AlarmCancelPresenter presenter;
        DBHelper dbHelper;
        MediaPlayer mediaPlayer;
        Calendar  calendar;
       Handler mHandler;

       /**
        * Filled once from the intent extras in onCreate; duration is shown as the total length and
        * is passed, with voice, to the presenter when playback starts.
        */
       String duration,createdate,name,voice,photo;
       int repeat,idx;

        /**
         * Scratch values that the no-argument updateTimer overwrites each time it runs.
         */
        int curMonth,curDay,curHour,curNoon,curYear,curMinute;
        String minute = "",hour = "";
        int noons;
        private Intent intent2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These flags let the window wake the device, appear over the keyguard and keep the screen
        // lit; FLAG_NOT_FOCUSABLE keeps the window from taking key input focus.
        getWindow().addFlags(
               WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
             | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
             | WindowManager.LayoutParams.FLAG_FULLSCREEN
             | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
             | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        setContentView(R.layout.activity_alarm_cancel);
        ButterKnife.bind(this);
        // The database is opened here because setAlarmCancel later deletes the alarm row through
        // dbHelper.myRoomDBController.
        dbHelper=DBHelper.getInstance(getApplicationContext());
        dbHelper.openDB();
        presenter=new AlarmCancelPresenter();
        presenter.attachView(this);

        Intent intent = getIntent();
        // getExtras() must be non-null. Missing int keys give 0, so idx falls back to 0 and repeat
        // to 0, which means no auto-close; missing string keys give null.
        idx= intent.getExtras().getInt("idx");
        name= intent.getExtras().getString("name");
        duration= intent.getExtras().getString("duration");
        voice= intent.getExtras().getString("voice");
        createdate= intent.getExtras().getString("createDate");
        photo= intent.getExtras().getString("photo");
        repeat= intent.getExtras().getInt("repeat");
        // The player has to exist before init, which sets its source and starts it.
        mediaPlayer=new MediaPlayer();

        init();
        setListener();
        updateTimer();
        Animation vibrateAnimation = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.vibrate_animation);
        img_cover.startAnimation(vibrateAnimation);

       // The action and package must match the broadcast the alarm was registered with.
       // setAlarmCancel finds that PendingIntent by them and request code idx.
       intent2=new Intent("AlarmReceiver");
       intent2.setPackage(getPackageName());
        Logger.log("repeat -> "+repeat);
        // Only repeat == 1 arms the auto-close timer; otherwise mHandler stays null, which
        // onDestroy checks for.
        if(repeat==1){
            setAlarmRepeat();
        }
    }

    private void init(){
        // The stream type is set before prepare so that the ringtone plays on the ring stream. An
        // IOException is only printed, which leaves the screen up with no sound.
        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        try {
            mediaPlayer.setDataSource(this,alert);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        alarm_timer_total.setText(duration);


    }
    /**
     * onCreate runs this once, and nothing here refreshes it. It converts the 24-hour clock to
     * 12-hour: 13:05 becomes PM, hour 1, shown as "01:05". 12:30 becomes PM with hour 0, which is
     * reset to 12, giving "12:30". At 00:xx the AM branch keeps 0, so the hour shows as "00".
     */
    protected void updateTimer() {
        calendar = Calendar.getInstance();
        curYear = calendar.get(Calendar.YEAR);
        curMonth = calendar.get(Calendar.MONTH) + 1;
        curDay = calendar.get(Calendar.DAY_OF_MONTH);

        curHour = calendar.get(Calendar.HOUR_OF_DAY);
        curNoon = calendar.get(Calendar.AM_PM);

        if (curNoon == Calendar.AM) {
            noons = R.string.AM;
        } else  {
            noons = R.string.PM;
            curHour = curHour-12;
            if(curHour==0){
                curHour=12;
            }
        }
        curMinute = calendar.get(Calendar.MINUTE);
        minute = String.valueOf(curMinute);
        if (minute.length() == 1) {
            minute = "0" + minute;
        }
        hour = String.valueOf(curHour);
        if (hour.length() == 1) {
            hour = "0" + hour;
        }
        txt_time_type.setText(noons);
        txt_time.setText(hour + ":" + minute);
        // The month gets +1 because Calendar.MONTH is zero-based; month and day are not padded, so
        // March 7 shows as "3.7" after the year.
        txt_day.setText(curYear + "." + curMonth + "." + curDay);
    }
    /**
     * After 10000 ms, both branches show the same toast, release the player and finish. stop() is
     * called only while the player is still playing.
     */
    public void setAlarmRepeat(){
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable (){
            @Override
            public void run() {
                if(mediaPlayer.isPlaying()){
                    Toast.makeText(AlarmCancelActivity.this,"5분뒤에 다시 알람이 울립니다.", Toast.LENGTH_LONG).show();
                    mediaPlayer.stop();
                    mediaPlayer.release();

                    finish();
                }else{
                    Toast.makeText(AlarmCancelActivity.this,"5분뒤에 다시 알람이 울립니다.",Toast.LENGTH_LONG
                    ).show();
                    mediaPlayer.release();
                    finish();
                }
            }
        }, 10000L);

    }
    @Override
    public void setListener() {
        bt_alarm_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(repeat==1){
                    mHandler.removeMessages(0);
                }
                // Either way the player is released, the alarm is deleted and cancelled, and the
                // activity finishes. The toast below still shows, because finish() only schedules
                // the close.
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    setAlarmCancel();
                   finish();
                }else{
                    mediaPlayer.release();
                    setAlarmCancel();
                    finish();
                }

                Toast.makeText(AlarmCancelActivity.this, "알람이 해제되었습니다.", Toast.LENGTH_LONG ).show();
            }
        });
        img_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ringtone is stopped but not released, so the player object stays valid until
                // onDestroy. The presenter gets the views it must update and drives them through
                // the callbacks below.
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                }
                img_cover.clearAnimation();
                presenter.startPlay(voice, duration, alarm_timer,
                        alarm_timer_total, img_play,chat_progressBar,null);
            }

        });
    }
   /**
    * The row is deleted first. The FLAG_NO_CREATE lookup returns null when no matching
    * PendingIntent exists, so checking for one never creates it. When one is found, both the
    * scheduled alarm and the PendingIntent itself are cancelled, so later lookups no longer find
    * it.
    */
   public  void setAlarmCancel(){
       dbHelper.myRoomDBController.deleteAlarm(idx);
       AlarmManager alarmManager2 = (AlarmManager) getSystemService(ALARM_SERVICE);
       boolean alarmUp2 = (PendingIntent.getBroadcast(this, idx, intent2,
               PendingIntent.FLAG_NO_CREATE) != null);
       if (alarmUp2)
       {
           PendingIntent pendingIntent2 = PendingIntent.getBroadcast(this, idx, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
           alarmManager2.cancel(pendingIntent2);
           pendingIntent2.cancel();
       }
    }
    @Override
    protected void onDestroy() {
        // mHandler is null unless repeat was 1. Clearing its queue stops the delayed auto-close
        // from running after the activity is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mediaPlayer.release();
        presenter=null;
        super.onDestroy();
    }
    @Override
    public Context getContext() {
        return this;
    }



    /**
     * Left empty: losing the network changes nothing on this screen.
     */
    @Override
    public void notConnectNetworking() {

    }

    @Override
    public void updatePlayStatus(final ImageView tmpPlayStatus, int status) {
        Logger.log("status -->" + status);
        // Status 0 shows the pause image; any other value shows the play image.
        switch (status) {
            case 0:
                tmpPlayStatus.setImageResource(R.drawable.btn_notifications_pause);
                break;
            default:
                tmpPlayStatus.setImageResource(R.drawable.btn_notifications_play);
                break;
        }
    }

    @Override
    public void updateProgressBar(ProgressBar tmpProgress, int progress) {
        tmpProgress.setProgress(progress);
    }

    @Override
    public void updateTimer(TextView tmpTimer, TextView tmpTimerAll, String duration, boolean isFinished, String durationAll) {
        // The screen is kept on while playback is unfinished and allowed to sleep once it ends;
        // the text colour is white in both cases.
        if (!isFinished) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            tmpTimer.setTextColor(CommonUtils.getColor(getContext(), R.color.white));
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            tmpTimer.setTextColor(CommonUtils.getColor(getContext(), R.color.white));
        }
        Logger.log("#513 updateTimer -> " + duration);
        tmpTimer.setText(duration);
        tmpTimerAll.setText(durationAll);
    }
    /**
     * Left empty: the end or failure of playback changes nothing on this screen beyond what the
     * other callbacks already show.
     */
    @Override
    public void onMediaPlayFinished() {

    }

    @Override
    public void onMediaPlayFailed() {
     
    }
}
