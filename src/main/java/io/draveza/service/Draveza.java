package io.draveza.service;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import io.draveza.service.main.SessionInfo;
import io.draveza.service.main.DravezaSdk;
import io.draveza.service.main.key.IDravezaAPI;

import java.util.Collection;

/**
 * Entry point to send custom events, add secret and scroll views, and exclude classes from auto tracking.
 */
public class Draveza {
    /**
     * Auto tracker mode for drawer layouts.
     */
    public static final int AUTO_TRACKER_DRAWER_LAYOUT = 1;

    /**
     * Perform initialization to start user behavior analysis.
     * @param application Application instance of the app
     */
    public static void start(Application application) {
        // All three start overloads only delegate to DravezaSdk; they differ in how the key is
        // supplied.
        DravezaSdk.initApplication(application);
    }

    /**
     * Perform initialization to start user behavior analysis.
     * @param availableActivity Application instance of the app
     * @param strKey app key
     */
    public static void start(Application availableActivity, String strKey) {
        DravezaSdk.initApplicationWithKey(availableActivity, strKey);
    }

    /**
     * Start up DraveZa measurement
     * @param app instance of the Application
     * @param apiKey provider of the api key
     */
    public static void start(Application app, IDravezaAPI apiKey) {
        DravezaSdk.initApplicationWithApi(app, apiKey);
    }

    /**
     * Turns screenshot taking on or off.
     * @param enabled true to take screenshots
     */
    public static void takeScreenshot(boolean enabled) {
        DravezaSdk.takeScreenshot(enabled);
    }

    /**
     * Enable user behavior analysis of the activity
     * @param start actvity instance of the app
     * @param strKey app key
     */
    public static void activityStart(Activity start, String strKey) {
        DravezaSdk.initWithKey(start, strKey);
    }

    /**
     * Enable user behavior analysis of the activity
     * @param start activity instance of the app
     * @param apiKey key
     */
    public static void activityStart(Activity start, IDravezaAPI apiKey) {
        DravezaSdk.initActivity(start, apiKey);
    }

    /**
     * Enable user behavior analysis of the activity
     * @param start activity instance of the app
     */
    public static void activityStart(Activity start) {
        DravezaSdk.initWithActivity(start);
    }

    /**
     * Counterpart of {@link #activityStart(Activity)}.
     */
    public static void activityStop(Activity start) {
        // Pairs with activityStart and should be called for the same activity instance.
        DravezaSdk.onActivityStop(start);
    }

    /**
     * Forwards a custom event name and label unchanged.
     */
    public static void addEventLog(String evt, String label) {
        DravezaSdk.addEventLog(evt, label);
    }

    /**
     * Set the screen name of the activity
     * @param activity Activity instance of the app
     * @param screenName screen name
     */
    public static void setScreen(Activity activity, String screenName) {
        // Defaults isStartToEnd to false.
        setScreen(activity, screenName, false);
    }

    public static void setScreen(Activity activity, String screenName, boolean isStartToEnd) {
        DravezaSdk.setFragmentTag(activity, screenName, isStartToEnd);
    }

    public static void setScreen(Dialog dialog, String screenName) {
        DravezaSdk.setDialog(dialog, screenName);
    }

    public static void setViewPager(ViewPager view){
        // Passes null page titles.
        setViewPager(view, null);
    }

    public static void setViewPager(ViewPager view, String[] pageTitles) {
        DravezaSdk.setViewPager(view, pageTitles);
    }

    public static void addScrollView(RecyclerView view) {
        DravezaSdk.setRecyclerView(view);
    }

    public static void addScrollView(ListView view) {
        DravezaSdk.setListView(view);
    }

    public static void addSecretView(View view) {
        // A view that is already registered is ignored; the match is by identity.
        SessionInfo.getInstance().addSecretView(view);
    }

    @Deprecated
    public static void setUserInfo(UserInfo userInfo) {
        // Age below zero and gender other than 1 or 2 are stored as -1.
        SessionInfo.getInstance().saveUserInfo(userInfo);
    }


	/**
	 * Zero and negative values are logged and replaced with 10 seconds. ActivityExitChecker reads
	 * the timeout when its idle thread starts, so a new value applies from the next idle wait on.
	 */
	public static void setSessionEndTime(int seconds) {
		if (seconds < 1) {
			Log.e("DravezaLog", "Invalid value for session timeout. Resetting with default value: 10s.");
			seconds = 10;
		}

		SessionInfo.getInstance().sessionTimeout = seconds;
	}

    @Deprecated
    public static void setContent(String name, String value) {
        DravezaSdk.setContent(name, value);
    }

    public static void setDebug(boolean isDebug) {
        SessionInfo.getInstance().setDebugMode(isDebug);
    }

    public static void setExcludingClasses(Collection<Class<? extends Activity>> activityList) {
        // Null leaves the current exclusions in place; any other collection replaces them
        // completely.
        SessionInfo.getInstance().setExcludeActivities(activityList);
    }

    public static void setManualActivityMode(boolean enable) {
        SessionInfo.getInstance().setManualMode(enable);
    }

    public static void enableDeviceRandomID() {
        DravezaSdk.enableRecording();
    }
}
