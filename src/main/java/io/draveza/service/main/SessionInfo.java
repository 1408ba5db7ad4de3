/*
 * Process-wide singleton holding device, app and session state. init collects mostly static device
 * details and marks the instance initialized, while collectBatteryAndMemory refreshes battery,
 * memory, network and process figures on demand. It also keeps the secret views used to test
 * whether a touch point or view falls in a masked area, and a set of excluded activity classes. It
 * keeps user info with normalized age and gender, plus a strictly increasing action clock based on
 * setStartTime. Mode flags such as debug, manual, paused and ended are plain fields behind setters
 * and getters.
 */
package io.draveza.service.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import io.draveza.service.UserInfo;
import io.draveza.service.main.event.InputEvent;
import io.draveza.service.main.event.Strategy;
import io.draveza.service.main.helper.DebugManager;
import io.draveza.service.main.helper.SessionManager;
import io.draveza.service.main.key.IDravezaAPI;
import io.draveza.service.main.util.AppUtils;
import io.draveza.service.main.util.ConfigStore;
import io.draveza.service.main.util.ErrorReporter;
import io.draveza.service.main.util.ViewWalker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SessionInfo {
    public String packageName;
    /**
     * A value of 0 means unset; fetchDeviceInfo replaces it with 10.
     */
    public int sessionTimeout = 0;
    /**
     * A value of -1 marks a figure not yet collected, and it stays -1 if the call that fills it
     * fails.
     */
    public float density = -1;
    public int screenWidth;
    public int screenHeight;
    public int densityDpi;
    public int orientation;
    public long batteryLevel = -1;
    public boolean charging = false;
    public long availableMemory = -1;
    public long totalMemory = -1;
    public int networkState = -1;
    public int processCount = -1;
    public String timezoneId;
    public String timezoneOffset;
    public String osVersion;
    public String deviceModel;
    public String deviceName;
    public String boardName;
    public String locale;
    public String phoneNumber;
    public String simCountry;
    public String appVersionName;
    public Integer appVersionCode;
    public DisplayMetrics displayMetrics;
    /**
     * Read only through getDeviceId, which may replace it with a freshly generated id.
     */
    private String deviceId;

    // Event tags.
    public static String screenChangeEvent = "SCREEN_CHANGE";
    public static String objectTouchEvent = "OBJECT_TOUCH";
    public static String screenCaptureEvent = "SCREEN_CAPTURE";
    public static String screenImgEvent = "SCREEN_IMG";
    public static String networkEvent = "NETWORK";
    public static String sessionEvent = "SESSION";
    public static String autoTrackerEvent = "AUTO_TRACKER";
    public static String scrollEvent = "SCROLL";

    // Event data.
    public static String backgroundLabel = "Background";
    public static String quitLabel = "Quit";
    public static String sessionSendFormat = "Session data send (%d)";
    public static String sessionOpenedMessage = "Session open succeeded";
    public static String startFormat = "Start (%d)";
    public static String sendSucceededMessage = "Succeeded to send";
    public static String sendSucceededNotice = "Succeeded to send";
    public static String findDrawerLayoutMessage = "Find drawer layout";

    /**
     * Must be assigned before isDevApiKey runs, since that method dereferences it without a check.
     */
    public IDravezaAPI apiKeyHolder;
    /**
     * Becomes true only when fetchDeviceInfo reaches its end without an exception.
     */
    boolean initialized = false;

    /**
     * startTime is an elapsedRealtime base, and actionCounter holds the last value returned by
     * nextActionTime.
     */
    private long startTime;
    private long actionCounter;
    private Strategy sessionStorage;

    private HashSet<Class> excludedActivities;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    private static class Holder {
        private static final SessionInfo INSTANCE = new SessionInfo();
    }

    public static SessionInfo getInstance() {
        return Holder.INSTANCE;
    }

    private SessionInfo() {
    }

    private boolean manualActivityMode = false;
    private boolean started = false;
    private boolean debugEnabled = false;
    private UserInfo userInfo;
    private File appIconFile;
    private int pendingCount = 0;

    private boolean trackingPaused = false;
    private boolean refreshDeviceId = false;
    private boolean sessionEnded = false;
    private List<View> secretViews;

    /**
     * Everything runs in one try block, so a failure partway through keeps the fields set so far
     * but leaves initialized false.
     */
    private void fetchDeviceInfo(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersionName = packageInfo.versionName;
            appVersionCode = packageInfo.versionCode;
            packageName = context.getPackageName();
            osVersion = Build.VERSION.RELEASE;
            deviceId = AppUtils.getDeviceId(context);
            locale = Locale.getDefault().toString();
            deviceModel = Build.BRAND + " " + Build.MODEL;
            deviceName = Build.DEVICE;
            boardName = Build.BOARD;

            // getInstance() returns this same singleton, so the phone fields land on this object.
            getInstance().readPhoneNumber(context);

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Calendar cal = Calendar.getInstance();
            TimeZone tz = cal.getTimeZone();
            timezoneId = tz.getID();
            timezoneOffset = AppUtils.formatTimezoneOffset(tz.getRawOffset());

            if (sessionTimeout == 0) {
                sessionTimeout = 10;
            }

            this.density = context.getResources().getDisplayMetrics().density;
            this.displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);

            Point screenSize = null;

            try {
                if (Build.VERSION.SDK_INT >= 13) {
                    screenSize = AppUtils.getRealSize(display);
                } else {
                    screenSize = AppUtils.getDisplaySize(display);
                }
            } catch (Exception ex) {
                ErrorReporter.reportException("fetchInfo", ex);
            } finally {
                // If the size lookup fails or returns null, an empty Point is used, leaving the
                // width and height at 0; isPhoneAspectRatio then returns false.
                if (screenSize == null) {
                    screenSize = new Point();
                }
            }

            this.screenWidth = screenSize.x;
            this.screenHeight = screenSize.y;
            // Example: a density of 2.0 gives 320 dpi, and 2.625 gives 420.
            this.densityDpi = (int) (displayMetrics.density * 160F);
            this.orientation = context.getResources().getConfiguration().orientation;

            // data storing strategy
            sessionStorage = ConfigStore.getInstance().getStrategy();
            sessionEnded = false;

            initialized = true;
        } catch (Exception e) {
            ErrorReporter.reportException("fetchInfo2", e);
        }
    }

    /**
     * Resetting the counter restarts the action times relative to the new base.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
        this.actionCounter = 0;
    }

    public void init(Context context) {
        this.fetchDeviceInfo(context);
    }

    /**
     * Writes the bitmap into the current session directory and then recycles it, so the caller
     * must not use the bitmap afterwards.
     */
    public void saveAppIcon(Bitmap bitmap) {
        try {
            OutputStream fOut;
            appIconFile = new File(SessionManager.getInstance().getSessionDir(), "AppIcon.JPG");
            fOut = new FileOutputStream(appIconFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 20, fOut);
            fOut.close();
            bitmap.recycle();
        } catch (Exception e) {
            ErrorReporter.reportException("saveAppIcon", e);
        }
    }

    /**
     * Views are compared by reference, so adding the same view twice leaves one entry.
     */
    public void addSecretView(View view) {
        try {
            if (secretViews == null) {
                secretViews = new ArrayList<View>();
            }

            if (secretViews.isEmpty()) {
                secretViews.add(view);
                return;
            }

            for (int i = 0; i < secretViews.size(); i++) {
                if (secretViews.get(i) == view) {
                    return;
                }
            }

            secretViews.add(view);
        } catch (Exception e) {
            ErrorReporter.reportException("addSecretView", e);
        }
    }

    /**
     * Normalizes before storing: a negative age becomes -1, and a gender outside 1..2 (for example
     * 0 or 3) becomes -1. A null argument fails inside the try block and is reported, and nothing
     * is stored.
     */
    public void saveUserInfo(UserInfo userInfo) {
        try {
            if (userInfo.getAge() < 0) {
                userInfo.setAge(-1);
            }

            int gender = userInfo.getGender();
            if (gender < 1 || gender > 2) {
                userInfo.setGender(-1);
            }

            this.userInfo = userInfo;
            ConfigStore.getInstance().saveUserInfo(this.userInfo);
        } catch (Exception e) {
            ErrorReporter.reportException("saveUserInfo", e);
        }
    }

    /**
     * Logs only in debug mode. With a dev key, a screen-change event refreshes the debug status,
     * and any other event labeled Quit hides the debug screen.
     */
    public void logEvent(String evt, String label) {
        if (debugEnabled) {
            Log.d("DravezaLog", evt + " => " + label);

            if (isDevApiKey()) {
                if (evt.equals(screenChangeEvent)) {
                    DebugManager.getInstance().updateDebugStatus();
                } else if (label.equals(quitLabel)) {
                    DebugManager.getInstance().hideDebugScreen();
                }
            }
        }
    }

    /**
     * A null collection leaves the previous set in place; otherwise the set is replaced, not
     * merged.
     */
    public void setExcludeActivities(Collection<Class<? extends Activity>> classList) {
        if (classList == null) {
            return;
        }

        try {
            excludedActivities = new HashSet<Class>(classList.size());
            excludedActivities.addAll(classList);
        } catch (Exception e) {
            ErrorReporter.reportException("setExcludeActivities", e);
        }
    }

    public void setDebugMode(boolean isDebug) {
        this.debugEnabled = isDebug;
    }

    /**
     * Returns true as soon as the touch coordinates fall inside any registered secret view; no
     * views or any error gives false.
     */
    public boolean isSecretSpace2(InputEvent obj) {
        try {
            if (secretViews != null && !secretViews.isEmpty()) {
                for (int i = 0; i < secretViews.size(); i++) {
                    if (AppUtils.isPointInView(obj.getX(), obj.getY(), secretViews.get(i))) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.reportException("isSecretSpace2", e);
        }

        return false;
    }

    /**
     * Class identity is checked through the HashSet; with no set configured, the result is false.
     */
    public boolean isExcludedActivity(Class activity) {
        try {
            if (excludedActivities != null) {
                return excludedActivities.contains(activity);
            }
        } catch (Exception e) {
            ErrorReporter.reportException("isExceptActivity", e);
        }

        return false;
    }

    /**
     * Reads the number only when the manifest meta-data "dravezaWithPhonenumber" is a Boolean
     * true. Missing meta-data or a non-Boolean value throws, and the catch sets phoneNumber to an
     * empty string.
     */
    public void readPhoneNumber(Context context) {
        try {
            Boolean flag = (Boolean) context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get("dravezaWithPhonenumber");
            if (flag != null) {
                if (flag.booleanValue()) {
                    TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    String number = tManager.getLine1Number();
                    // An empty or null line number leaves both phone fields unchanged.
                    if (number != null && !number.equals("")) {
                        String simCountryValue = tManager.getSimCountryIso();
                        // A two-letter ISO code is upper-cased, for example "kr" becomes "KR"; any
                        // other value becomes "__".
                        simCountry = (simCountryValue != null && simCountryValue.length() == 2) ? simCountryValue.toUpperCase() : "__";
                        phoneNumber = number;
                    }
                }
            }
        } catch (Exception e) {
            phoneNumber = "";
        }
    }

    public void setManualMode(boolean manualMode) {
        this.manualActivityMode = manualMode;
    }

    public boolean isSessionEnded() {
        return sessionEnded;
    }

    /**
     * True when the target is itself a secret view, or is found while walking the children of a
     * secret ViewGroup. The ids list only serves as a found flag that the anonymous visitor can
     * modify, because it is final.
     */
    public boolean isSecretSpace(View target) {
        try {
            final List<String> ids = new ArrayList<String>();

            if (secretViews != null && !secretViews.isEmpty()) {
                // The ids.isEmpty() condition stops scanning further secret views once a match has
                // been recorded.
                for (int i = 0; i < secretViews.size() && ids.isEmpty(); i++) {
                    View s = secretViews.get(i);
                    if (s == target) {
                        ids.add(String.valueOf(target.getId()));
                        break;
                    }

                    if (s instanceof ViewGroup) {
                        ViewWalker.create(new ViewWalker.ViewVisitor() {
                            @Override
                            public void visit(View view, int depth) {
                                if (target == view) {
                                    ids.add(String.valueOf(target.getId()));
                                }
                            }
                        }).traverse((ViewGroup) s, 0);
                    }
                }

                if (!ids.isEmpty()) {
                    return true;
                }
            }
        } catch (Exception e) {
            ErrorReporter.reportException("isSecretSpace", e);
        }

        return false;
    }

    public void endSession() {
        sessionEnded = true;
    }

    public void setTrackingPaused(boolean paused) {
        trackingPaused = paused;
    }

    public Strategy getSessionStorage() {
        return sessionStorage;
    }

    public void setRefreshDeviceId(boolean refresh) {
        this.refreshDeviceId = refresh;
    }

    public void collectBatteryAndMemory() {
        try {
            Context context = DravezaSdk.getInstance().getContext();

            // Registering a null receiver returns the sticky battery intent without subscribing to
            // later updates.
            Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            int loadState = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            // Integer percentage: a level of 45 with a scale of 50 gives 90. A scale of 0 throws,
            // which is caught, so the earlier values remain.
            batteryLevel = (level * 100 / scale);

            if (loadState == BatteryManager.BATTERY_STATUS_CHARGING) {
                charging = true;
            } else {
                charging = false;
            }

            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(memoryInfo);

            availableMemory = memoryInfo.availMem;

            // totalMem exists only from API 16, so older devices report -1.
            if (Build.VERSION.SDK_INT >= 16) {
                totalMemory = memoryInfo.totalMem;
            } else {
                totalMemory = -1;
            }

            networkState = AppUtils.getNetworkType(context);

            List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
            // A null process list leaves processCount at its previous value.
            if (procList != null) {
                processCount = procList.size();
            }
        } catch (Exception e) {
            ErrorReporter.reportException("getCrashingInfo", e);
        }
    }

    public File getAppIconFile() {
        return appIconFile;
    }

    public void deleteAppIcon() {
        if (appIconFile != null) {
            appIconFile.delete();
        }
    }

    /**
     * elapsedRealtime is monotonic and keeps counting during deep sleep, so wall-clock changes do
     * not affect it.
     */
    public long elapsedSinceStart() {
        return SystemClock.elapsedRealtime() - startTime;
    }

    /**
     * Returns strictly increasing values. It normally returns the elapsed time since start, but
     * bumps to the previous value + 1 when the elapsed time is not larger. For example, previous
     * 1500 with elapsed 1500 gives 1501.
     */
    public long nextActionTime() {
        long time = actionCounter + 1;

        try {
            time = SystemClock.elapsedRealtime() - startTime;
            if (actionCounter >= time) {
                time = actionCounter + 1;
            }

            actionCounter = time;
        } catch (Exception e) {
            ErrorReporter.reportException("getActionTime", e);
        }

        return time;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public UserInfo getUserInfo() {
        // User info is loaded lazily from ConfigStore on first access when none has been saved in
        // this process.
        if (userInfo == null) {
            userInfo = ConfigStore.getInstance().getUserInfo();
        }

        return userInfo;
    }

    public boolean isDevDebug() {
        return isDevApiKey() && isDebugEnabled();
    }

    public boolean isDevApiKey() {
        // An API key counts as a development key when it starts with "dev".
        return apiKeyHolder.getAPIKey().startsWith("dev");
    }

    public boolean isManualMode() {
        return manualActivityMode;
    }

    /**
     * Portrait ratios strictly between 0.5 and 0.625 count as phone. For example, 1080x1920 gives
     * 0.5625 (true), 1080x2160 gives exactly 0.5 (false), and any landscape size gives a ratio
     * above 1 (false).
     */
    public boolean isPhoneAspectRatio() {
        if (screenWidth > 0 && screenHeight > 0) {
            float ratio = (float) screenWidth / (float) screenHeight;
            if (ratio > 0.5F && ratio < 0.625F) {
                return true;
            }
        }

        return false;
    }

    public boolean isTrackingPaused() {
        return trackingPaused;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public String getDeviceId() {
        // While refreshDeviceId is set, every call generates a new id and overwrites the stored
        // one.
        if (refreshDeviceId) {
            this.deviceId = AppUtils.generateUniqueId();
        }
        return this.deviceId;
    }
}
