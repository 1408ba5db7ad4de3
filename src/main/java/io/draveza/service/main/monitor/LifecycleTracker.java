/*
 * Watches the activity lifecycle, memory-trim signals and screen-off to tell the SDK when the app
 * comes to the foreground or goes to the background. It ends the session if the app stays in the
 * background past the session timeout. registerTracker installs one static instance. Each resumed
 * activity gets its window callback wrapped, and in dev-debug mode the shake detector listens to
 * the accelerometer until the activity pauses. Going to the background sends an event, sets
 * inBackground and starts a thread that runs run(). That thread reads inBackground and resumeTime,
 * which the main callbacks also write.
 */
package io.draveza.service.main.monitor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Window;

import io.draveza.service.main.SessionInfo;
import io.draveza.service.main.DravezaSdk;
import io.draveza.service.main.helper.DebugManager;
import io.draveza.service.main.util.ErrorReporter;

@SuppressLint("NewApi")
public class LifecycleTracker implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2, Runnable{

    // singleton
    private static final LifecycleTracker instance = new LifecycleTracker();
    // 최초의 백그라운드 전환시 session을 바로 종료하지 않도록 함 sessionTimeout이 지난 이후 종료
    // resumeTime
    private long resumeTime;
    // set while the app is in the background
    public boolean inBackground = false;

    private void startTracking(Activity activity) {
        try {
            Window window = activity.getWindow();
            // The instanceof check stops a window from being wrapped again on each resume, which
            // would send every touch through gesture tracking several times.
            if (!(window.getCallback() instanceof WindowCallbackWrapper)) {
                window.setCallback(new WindowCallbackWrapper(activity, window.getCallback()));
            }

            // Registered on each resume and unregistered in stopTracking on pause, so the shake
            // listener only runs while an activity is in the foreground.
            if( SessionInfo.getInstance().isDevDebug() ) {
                SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
                Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                sensorManager.registerListener(ShakeDetector.getInstance(), accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
        catch (Exception e) {
            ErrorReporter.reportException("startTracker", e);
        }
    }

    public static void registerTracker(Application app) {
        try {
            app.registerActivityLifecycleCallbacks(instance);
            app.registerComponentCallbacks(instance);
            // Screen-off counts as going to the background even while an activity is still
            // resumed.
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        instance.onAppBackground();
                    } catch (Exception e) {}
                }
            }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
        catch (Exception e) {

        }
    }

    private void stopTracking(Activity activity) {
        try {
            if( SessionInfo.getInstance().isDevDebug() ) {
                SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
                sensorManager.unregisterListener(ShakeDetector.getInstance());
            }
        } catch (Exception e) {
            ErrorReporter.reportException("stopTracker", e);
        }
    }

    /**
     * Screen-off calls this without checking inBackground, so one background period can start
     * several timeout threads.
     */
    public void onAppBackground()
    {
        try {
            DravezaSdk.getInstance().sendEventType(5);
            inBackground = true;
            // The debug screen is hidden only when the session has already ended.
            if ( SessionInfo.getInstance().isSessionEnded() ) {
                DebugManager.getInstance().hideDebugScreen();
            }
            // ends the session after the timeout unless the app is resumed
            new Thread(this).start();

        } catch (Exception e) {}
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        try {
            DravezaSdk.getInstance().dispatchEvent(2, activity);
        } catch (Exception e) {}
    }

    @Override
    public void onActivityDestroyed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {
        try {
            stopTracking(activity);
        }
        catch (Exception e){}
    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            startTracking(activity);

            DravezaSdk.getInstance().dispatchEvent(3, activity);

            inBackground = false;
            resumeTime   = System.currentTimeMillis();
        }
        catch (Exception e) {}
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    // ComponentCallbacks2 (from Application class)

    @Override
    public void onConfigurationChanged(Configuration newConfig) {}

    @Override
    public void onLowMemory() {}

    @Override
    public void onTrimMemory(int level) {
        try {
            // TRIM_MEMORY_UI_HIDDEN arrives when the app's UI is no longer visible. The
            // inBackground check keeps repeated trims from starting extra threads.
            if (!inBackground && (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN ||
                    level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE))
                // app in background
                onAppBackground();
        }
        catch (Exception e){}
    }

    /*
    ends the session if the app is still in the background once the session timeout has passed
     */
    @Override
    public void run() {
        try {
            int timeout = SessionInfo.getInstance().sessionTimeout;
            // Example: with a timeout of 30, the thread sleeps 30000 ms. If the app resumed 25 s
            // before waking, 25000 is not above 30000, so the session is kept; only a later thread
            // can end it.
            Thread.sleep(timeout * 1000);
            if (inBackground
                    &&
                    System.currentTimeMillis() - resumeTime > timeout *  1000) {
                // Sends the end event first, then moves the SDK to state 2.
                DravezaSdk.getInstance().sendEventType(8);
                DravezaSdk.setState(2);
            }
        } catch (InterruptedException e) {
            ErrorReporter.reportException("DravezaLifeCycle run", e);
        }
    }
}
