/*
 * Holds the screen on through one shared static wake lock: each acquire releases any lock still
 * held, then wakes the screen and holds it for a timeout or until release.
 */
package util.common;

import android.content.Context;
import android.os.PowerManager;

public class WakeUpScreen {

    private static PowerManager.WakeLock wakeLock;

    public static void acquire(Context context,long timeOut){

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();

        wakeLock = pm.newWakeLock(
                (PowerManager.FULL_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP|
                PowerManager.ON_AFTER_RELEASE)
                ,context.getClass().getName());

        // A timeout of zero or below holds the lock with no time limit.
        if(timeOut > 0)
            wakeLock.acquire(timeOut);
        else
            wakeLock.acquire();
    }

    public static void acquire(Context context){
        acquire(context,0);
    }

    public static void release(){
        if( wakeLock.isHeld())
            wakeLock.release();
    }
}
