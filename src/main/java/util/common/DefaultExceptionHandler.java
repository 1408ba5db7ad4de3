package util.common;

import android.app.Activity;

import util.Logger;

/**
 * Logs an uncaught exception with the activity it was installed from, then hands it to the
 * handler the platform had installed, which ends the process as usual.
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final Thread.UncaughtExceptionHandler platformHandler = Thread.getDefaultUncaughtExceptionHandler();
    private final Activity activity;

    public DefaultExceptionHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Logger.log("uncaught exception in " + activity.getClass().getSimpleName() + " on " + thread.getName());
        Logger.error(ex);
        if (platformHandler != null) {
            platformHandler.uncaughtException(thread, ex);
        }
    }
}
