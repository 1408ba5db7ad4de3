package me.toptas.fancyshowcase;

import android.util.Log;

public class Logger {
    private static final String TAG = "FancyShowCaseView";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.d(TAG, tag + ": " + message);
    }
}
