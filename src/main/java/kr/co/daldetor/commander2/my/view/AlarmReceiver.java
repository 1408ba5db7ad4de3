/*
 * Receives the scheduled alarm broadcast, briefly wakes the screen and forwards the alarm to
 * AlarmCancelActivity. Each broadcast copies idx, name, duration, voice, createDate, photo and
 * repeat from the incoming intent into a new activity intent under the same keys. That intent is
 * launched through a one-shot PendingIntent.
 */
package kr.co.daldetor.commander2.my.view;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import util.Logger;

public class AlarmReceiver extends BroadcastReceiver
{
    String duration,createdate,name,voice,photo;
    int repeat,idx;

    /**
     * Static, so it is shared by every receiver instance; it is null between broadcasts.
     */
    private static PowerManager.WakeLock   powerManagerWake  = null;
    public static Context context;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Stores the latest broadcast's context in a static field that other code can read.
        AlarmReceiver.context=context;
        Logger.log("recevier -----------------------------------------------------");
        // The lock is acquired, released and reset to null within this block, so the condition
        // holds again on the next broadcast and the body runs each time.
        if (powerManagerWake == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            powerManagerWake = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.ON_AFTER_RELEASE, "hi");
            powerManagerWake.acquire();
            if (powerManagerWake != null) {
                powerManagerWake.release();
                powerManagerWake = null;
            }

            // These keys must match the ones AlarmCancelActivity reads from its own intent;
            // renaming one side breaks the hand-off.
            idx = intent.getExtras().getInt("idx");
            name = intent.getExtras().getString("name");
            duration = intent.getExtras().getString("duration");
            voice = intent.getExtras().getString("voice");
            createdate = intent.getExtras().getString("createDate");
            photo = intent.getExtras().getString("photo");
            repeat = intent.getExtras().getInt("repeat");
            try {
                Intent alarmIntent = new Intent(context, AlarmCancelActivity.class);
                alarmIntent.putExtra("idx", idx);
                alarmIntent.putExtra("name", name);
                alarmIntent.putExtra("duration", duration);
                alarmIntent.putExtra("voice", voice);
                alarmIntent.putExtra("createDate", createdate);
                alarmIntent.putExtra("photo", photo);
                alarmIntent.putExtra("repeat", repeat);
                // Request code 0 with FLAG_ONE_SHOT makes a PendingIntent that can be sent once;
                // send() then starts AlarmCancelActivity.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, alarmIntent, PendingIntent.FLAG_ONE_SHOT);

                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }


    }
}
