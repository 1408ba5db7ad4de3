/*
 * Static entry point for an Android tracking SDK. It checks setup (an API key from the argument or
 * the manifest meta-data, the INTERNET and ACCESS_NETWORK_STATE permissions, a declared
 * DravezaService), then creates the single instance. Each public call becomes an integer code plus
 * payload, which dispatchEvent wraps in a Tagged and queues for the JobManager thread. Public
 * calls pass isEnabled only while state is 1. On API 14+, application init leaves state at 3, and
 * the first activity event (code 2 or 3) runs resume to open a session; the idle timer sets state
 * 2 so the next activity event resumes again.
 */
package io.draveza.service.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import io.draveza.service.main.event.PagerInfo;
import io.draveza.service.main.event.SensorListener;
import io.draveza.service.main.event.Tagged;
import io.draveza.service.main.helper.DebugManager;
import io.draveza.service.main.helper.ScreenTracker;
import io.draveza.service.main.helper.ScrollTracker;
import io.draveza.service.main.helper.Session;
import io.draveza.service.main.helper.SessionManager;
import io.draveza.service.main.key.IDravezaAPI;
import io.draveza.service.main.key.TDCAPI;
import io.draveza.service.main.key.DravezaAPI;
import io.draveza.service.main.monitor.LifecycleTracker;
import io.draveza.service.main.monitor.WindowCallbackWrapper;
import io.draveza.service.main.page.DialogInfo;
import io.draveza.service.main.page.ViewDetail;
import io.draveza.service.main.service.DravezaService;
import io.draveza.service.main.service.action.ActionBuffer;
import io.draveza.service.main.util.ConfigStore;
import io.draveza.service.main.util.ErrorReporter;
import io.draveza.service.main.util.ReflectionUtils;

public class DravezaSdk {

    /**
     * Single shared instance. It stays null until initialization passes every check, and most
     * public methods test it, directly or through isEnabled, before using it.
     */
    private static DravezaSdk instance = null;
    // 0: 시작 전, 1: 실행 중, 2: 세션 대기, 3: Application 초기화 완료
    private static int state = 0;

    /**
     * Created once by initSessionTimer on the per-activity path, and its idle callback ends the
     * session. It stays null after initApplicationWithApi, so onActivityStop does nothing after
     * that kind of setup.
     */
    private ActivityExitChecker sessionTimer;

    /**
     * Static so that the ServiceConnection callback and JobManager, through getService, see the
     * same bound service. It is null until connected and again after a disconnect.
     */
    private static DravezaService service;

    /**
     * Consumer thread for queued events; dispatchEvent silently drops events while this is null.
     */
    private JobManager jobManager;

    /**
     * Set only by initApplicationWithApi. When true, activity codes 2 and 3 may trigger resume,
     * and setViewPager skips its own activity-start event.
     */
    private boolean started = false;

    /**
     * Set only by initApplicationWithApi, so getContext returns null after activity-only setup.
     */
    private Application application;

    /**
     * Ignored until an instance exists, so state cannot be changed before initialization succeeds.
     */
    public static void setState(int state) {
        if (DravezaSdk.instance != null) {
            DravezaSdk.state = state;
        }
    }

    /**
     * Activity 안에서 초기화
     *
     * @param activity
     */
    public static void initWithActivity(Activity activity) {
        // The empty key makes initWithKey pass null, so applyApiKey reads the key from manifest
        // meta-data.
        initWithKey(activity, "");
    }

    /**
     * Activity 안에서 초기화
     *
     * @param activity
     */
    public static void initActivity(Activity activity, IDravezaAPI key) {
        startWithActivity(activity, key);
    }

    /**
     * Activity 안에서 초기화
     */
    public static void initWithKey(Activity activity, String apiKey) {
        // Null or empty strings become a null key, which applyApiKey treats as a signal to search
        // the manifest.
        initActivity(activity, TextUtils.isEmpty(apiKey) ? null : new DravezaAPI(apiKey));
    }

    /**
     * Fragment 로 처리된 Page 개발 대응
     *
     * @param mainActivity 화면
     * @param tag          Page Tag
     * @param isFirst      첫번째 Page 여부
     */
    public static void setFragmentTag(Activity mainActivity, String tag, boolean isFirst) {
        try {
            // Needs a running session (state 1) and an activity. The event is queued as code 14,
            // and JobManager passes the SensorListener to EventRecorder.setPageView. Any failure
            // is reported instead of being thrown into the host app.
            if (isEnabled() && mainActivity != null) {
                SensorListener pageListener = new SensorListener(mainActivity, tag, isFirst);
                instance.dispatchEvent(14, pageListener);
            }
        } catch (Exception e) {
            ErrorReporter.reportException("setFragmentTag", e);
        }

    }

    /**
     * Application 에서 초기화
     *
     * @param application
     */
    public static void initApplication(Application application) {
        initApplicationWithKey(application, "");
    }

    /**
     * Application 에서 초기화
     *
     * @param application
     * @param apiKey
     */

    public static void initApplicationWithApi(Application application, IDravezaAPI apiKey) {
        // Devices below API 14 are refused here; they are handled by the per-activity branch of
        // startWithActivity.
        if (Build.VERSION.SDK_INT < 14) {
            Log.e("DravezaLog", "You can use the feature when API level is 14 or higher.");
        } else if (DravezaSdk.instance == null && application != null) {
            // Config and session info are initialized before applyApiKey because it writes the key
            // into both of them.
            ConfigStore.getInstance().init(application);
            SessionInfo.getInstance().init(application);

            if (applyApiKey(application, apiKey) == false) {
                Log.e("DravezaLog", "API key is not set. Please insert the API key into your AndroidManifest.xml.");
            } else {
                // checkPermissions logs its own message, so this branch has nothing to add.
                if (checkPermissions(application) == false) {

                } else if (hasServiceDeclared(application) == false) {
                    Log.e("DravezaLog", "Draveza Service is not set. Please insert the Draveza Service into your AndroidManifest.xml.");
                } else {
                    SessionManager.getInstance().init(application);

                    //INSTANCE 생성
                    DravezaSdk.instance = new DravezaSdk();
                    DravezaSdk.instance.application = application;
                    DravezaSdk.instance.startJobManager(application);

                    // The current default handler is passed into CrashHandler, which then replaces
                    // it as the default.
                    Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Thread.getDefaultUncaughtExceptionHandler()));

                    LifecycleTracker.registerTracker(application);
                    DravezaSdk.instance.started = true;
                    // State is 3, not 1, because no session exists yet. The first code 2 or 3
                    // reaching dispatchEvent sees started and calls resume to open one.
                    state = 3;
                }
            }
        }
    }

    /**
     * Application 에서 초기화
     *
     * @param application
     * @param apiKey
     */
    public static void initApplicationWithKey(Application application, String apiKey) {
        // Unlike initWithKey, the string is always wrapped, so applyApiKey decides from getAPIKey
        // whether to fall back to the manifest.
        initApplicationWithApi(application, new DravezaAPI(apiKey));
    }

    public static void setDialog(Dialog dialog, String name) {
        try {
            // Needs a running session, a dialog and a non-empty name. The dialog is queued as code
            // 17 and registered through EventRecorder.registerDialog.
            if (isEnabled() && dialog != null && !TextUtils.isEmpty(name)) {
                DialogInfo dialogInfo = new DialogInfo(dialog, name);
                instance.dispatchEvent(17, dialogInfo);
            }
        } catch (Exception e) {
            ErrorReporter.reportException("setDialog", e);
        }
    }

    /**
     * Called once per instance from either init path; the thread starts taking events as soon as
     * it is started.
     */
    private void startJobManager(Context context) {
        jobManager = new JobManager(context);
        jobManager.start();
    }

    /**
     * Page View
     *
     * @param pager
     */
    public static void setViewPager(ViewPager pager, String[] titleArr) {
        try {
            // Requires ReflectionUtils.hasViewPagerListener to report support; the pager and its
            // titles are queued as code 15.
            if (ReflectionUtils.hasViewPagerListener() && pager != null && isEnabled()) {
                // On the activity-only path, started is false. The pager's activity is then queued
                // as code 2 ahead of the pager event.
                if (instance.started == false && pager.getContext() instanceof Activity) {
                    instance.dispatchEvent(2, (Activity) pager.getContext());
                }
                instance.dispatchEvent(15, new PagerInfo(pager, titleArr));
            }
        } catch (Exception e) {
            ErrorReporter.reportException("setViewPager", e);
        }
    }

    /**
     * Page Scroll View
     *
     * @param view
     */
    public static void setRecyclerView(RecyclerView view) {
        // RecyclerView and ListView share the same handling through setScrollView.
        setScrollView(view);
    }

    /**
     * Page Scroll View
     */
    private static void setScrollView(View view) {
        try {
            if (isEnabled()) {
                if (view != null) {
                    // Tracking is marked paused before code 19 is queued. While this flag is set,
                    // a later session restart calls ScrollTracker.saveScrollList.
                    SessionInfo.getInstance().setTrackingPaused(true);
                    instance.dispatchEvent(19, view);
                }
            }
        } catch (Exception e) {
            ErrorReporter.reportException("setScrollView", e);
        }
    }

    /**
     * Page Scroll View
     *
     * @param view
     */
    public static void setListView(ListView view) {
        setScrollView(view);
    }

    /**
     * Page Value
     */
    public static void setContent(String key, String value) {
        try {
            if (isEnabled()) {
                // Same code 11 and ViewDetail payload as addEventLog, so the two calls reach the
                // same EventRecorder.setContent.
                instance.dispatchEvent(11, new ViewDetail(key, value));
            }
        } catch (Exception e) {
            ErrorReporter.reportException("setContent", e);
        }
    }

    public static void takeScreenshot(boolean resizable) {
        try {
            // Honoured only for a dev API key. The resizable flag travels as a Boolean payload
            // with code 20 to EventRecorder.takeScreenShot.
            if (isEnabled() && SessionInfo.getInstance().isDevApiKey()) {
                instance.dispatchEvent(20, resizable);
            }
        } catch (Exception e) {
            ErrorReporter.reportException("takeScreenshot", e);
        }
    }

    /*
    * api key 를 적용
     */
    private static boolean applyApiKey(Context context, IDravezaAPI key) {
        try {
            int checkCount = 0;
            // A supplied key with non-empty text is used as it is; otherwise the manifest
            // meta-data is searched.
            if (key == null || TextUtils.isEmpty(key.getAPIKey())) {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo appInfo = null;
                try {
                    appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    return false;
                }
                Bundle bundle = appInfo.metaData;
                if (null != bundle) {
                    // Both keys are read. If both exist, the dravezaApiKey one wins because it is
                    // assigned last.
                    String tdcKey = (String) bundle.get("dravezaTDCProjectKey");
                    String apiKey = (String) bundle.get("dravezaApiKey");
                    if (!TextUtils.isEmpty(tdcKey)) {
                        key = new TDCAPI(tdcKey);
                        checkCount++;
                    }
                    if (!TextUtils.isEmpty(apiKey)) {
                        key = new DravezaAPI(apiKey);
                        checkCount++;
                    }
                }
                // A checkCount of 0 (no meta-data, or both keys blank) fails initialization. A
                // count of 2 only logs a notice and still succeeds with the DravezaAPI key.
                if (checkCount > 1) {
                    Log.i("DravezaLog", "Api Key duplicated");
                } else if (checkCount == 0) {
                    return false;
                }
            }
        } catch (Exception e) {
            // Any unexpected error counts as no key, including a ClassCastException from a
            // meta-data value that is not a String.
            return false;
        }
        // Reached with either the supplied key or the one found in the manifest; SessionInfo and
        // ConfigStore both receive the same object.
        SessionInfo.getInstance().apiKeyHolder = key;
        ConfigStore.getInstance().setApiKey(key);
        return true;

    }

    public static void enableRecording() {
        // Only sets a flag on SessionInfo and works even before any instance exists.
        SessionInfo.getInstance().setRefreshDeviceId(true);
    }

    /**
     * 화면 종료시 호출
     *
     * @param activity
     */

    public static void onActivityStop(Activity activity) {
        try {
            // Acts only below API 14 and only when a session timer exists; on newer devices this
            // call does nothing.
            if (isEnabled() && Build.VERSION.SDK_INT < 14 && instance.sessionTimer != null) {
                // The stopped activity is released from the timer before code 4 is queued, so the
                // isIdle check below already reflects it.
                instance.sessionTimer.release(activity);

                instance.sendEventType(4);

                // The timer is checked again after a 500 ms pause on a separate thread, so code 5
                // is queued only if it still reports idle then. The calling thread is not held up
                // by the wait.
                if (instance.sessionTimer.isIdle()) {
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                Thread.sleep(500);
                                if (instance.sessionTimer.isIdle()) {
                                    instance.sendEventType(5);
                                }
                            } catch (Exception e) {
                                ErrorReporter.reportException("activityStop run", e);
                            }
                        }
                    }.start();

                }
            }
        } catch (Exception e) {
            ErrorReporter.reportException("activityStop", e);
        }
    }

    public static void startWithActivity(final Activity activity, IDravezaAPI apiKey) {
        try {
            // On API 14+ with no instance, setup goes through the application path, and the
            // activity is then queued as code 2. With started true and state 3, that event
            // triggers resume.
            if (DravezaSdk.instance == null && Build.VERSION.SDK_INT >= 14) { //Application Context 에서 초기화된게 없음.
                initApplicationWithApi(activity.getApplication(), apiKey);
                instance.dispatchEvent(2, activity);
            } else {

                //제일 처음 시작하는 경우
                if (state == 0) {
                    SessionInfo.getInstance().init(activity);
                    ConfigStore.getInstance().init(activity);

                    if (applyApiKey(activity, apiKey) == false) {
                        Log.e("DravezaLog", "API key is not set. Please insert the API key into your AndroidManifest.xml.");
                        return;
                    }


                    if (checkPermissions(activity) == false) {
                        return;
                    }

                    if (hasServiceDeclared(activity) == false) {
                        Log.e("DravezaLog", "Draveza Service is not set. Please insert the Draveza Service into your AndroidManifest.xml.");
                        return;
                    }

                    SessionManager.getInstance().init(activity);

                    //SESSION NO, SESSION ID 생성
                    Session session = SessionManager.getInstance().createSession();
                    // Without a session, no instance is created and state stays 0, so a later call
                    // retries the whole setup.
                    if (session == null) {
                        return;
                    }
                    //INSTANCE
                    DravezaSdk.instance = new DravezaSdk();
                    ScreenTracker.getInstance().init();
                    ActionBuffer.getInstance().init();

                    //STATE SETTING
                    state = 1;
                    //SESSION TIMER
                    instance.initSessionTimer();

                    SessionInfo.getInstance().setStartTime(session.getStartElapsed());


                    //SERVICE 시작
                    instance.bindDravezaService(activity);
                    // The job manager starts before sendEventType(0), because dispatchEvent drops
                    // events while jobManager is null.
                    instance.startJobManager(activity);

                    Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Thread.getDefaultUncaughtExceptionHandler()));

                    instance.sendEventType(0);

                    SessionInfo.getInstance().logEvent(SessionInfo.sessionEvent,
                            String.format(SessionInfo.startFormat, session.getSessionNo()));

                } else if (state == 2) {

                    SessionManager.getInstance().init(activity);
                    ScreenTracker.getInstance().init();
                    ActionBuffer.getInstance().init();

                    Session session = SessionManager.getInstance().createSession();
                    if (session == null) {
                        return;
                    }
                    //STATE SETTING
                    state = 1;
                    //SERVICE 시작
                    instance.bindDravezaService(activity);
                    ErrorReporter.clearErrorCodes();
                    SessionInfo.getInstance().setStartTime(session.getStartElapsed());

                    // A key passed on restart replaces the one stored in ConfigStore without
                    // running applyApiKey again.
                    if (apiKey != null) {
                        ConfigStore.getInstance().setApiKey(apiKey);
                    }
                    // Codes 120 and 122 are sent here only if the service is already bound;
                    // otherwise onServiceConnected sends them once it connects.
                    if (service != null && service.isService()) {
                        instance.sendEventType(0);
                        instance.sendEventType(120);
                        instance.sendEventType(122);
                    }
                    if (SessionInfo.getInstance().isTrackingPaused()) {
                        ScrollTracker.getInstance().saveScrollList();
                    }
                    SessionInfo.getInstance().logEvent(SessionInfo.sessionEvent,
                            String.format(SessionInfo.startFormat, session.getSessionNo()));
                }
                // Reached for every state except a failed setup, but trackActivity acts only below
                // API 14.
                instance.trackActivity(activity);

            }
        } catch (Exception e) {
        }
    }

    public static void addEventLog(String key, String value) {
        try {
            if (isEnabled()) {
                instance.dispatchEvent(11, new ViewDetail(key, value));
            }
        } catch (Exception e) {
            ErrorReporter.reportException("addEventLog", e);
        }
    }

    /**
     * DravezaService 실행 여부 확인
     */
    private static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        // A match needs a class name containing DravezaService's simple name and a process name
        // equal to the package name, so a service running in a differently named process is not
        // counted.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.service.getClassName().contains(DravezaService.class.getSimpleName()) &&
                    service.process.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static DravezaSdk getInstance() {
        return instance;
    }

    public static void trackActivity(final Activity activity) {
        try {
            // Per-activity path only (below API 14). In state 2 the activity goes back through
            // initWithActivity with no key, which takes the restart branch of startWithActivity.
            // That branch calls this method again with state 1.
            if (DravezaSdk.instance != null && activity != null && Build.VERSION.SDK_INT < 14) {
                if (state == 2) {
                    initWithActivity(activity);
                } else {
                    // The timer marks the activity active and its window is wrapped; then codes 2
                    // and 3 are queued, so JobManager handles start before completion.
                    instance.sessionTimer.markActive(activity);
                    instance.addTracking(activity);
                    //ACTIVITY 시작
                    instance.dispatchEvent(2, activity);

                    //ACTIVITY 완료
                    instance.dispatchEvent(3, activity);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shared by every bind call. On connect it publishes the service statically and queues codes
     * 120 and 122, which JobManager forwards to that service.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                DravezaSdk.service = ((DravezaService.LocalBinder) iBinder).getService();
                instance.sendEventType(120);
                instance.sendEventType(122);
            } catch (Exception e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Once this is null, JobManager.isServiceAvailable returns false, so service codes are
            // skipped until a new connection arrives.
            DravezaSdk.service = null;
        }
    };

    private void bindDravezaService(Context context) {
        try {
            // startService runs only when no matching service is found running, and binding
            // happens in both cases. The application context keeps the binding from depending on
            // the calling activity's lifetime.
            if (isServiceRunning(context) == false) {
                Intent intent = new Intent(context.getApplicationContext(), DravezaService.class);
                context.getApplicationContext().startService(intent);
                context.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            } else {
                Intent intent = new Intent(context.getApplicationContext(), DravezaService.class);
                context.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        } catch (Exception e) {
        }
    }

    /*
    *  gesture tracking 을 위해 Window callback 을 감싼다
    */
    private void addTracking(Activity current) {
        try {
            Window currentWindow = current.getWindow();
            // The instanceof check stops a window from being wrapped twice when the same activity
            // is tracked again.
            if (!(currentWindow.getCallback() instanceof WindowCallbackWrapper)) {
                currentWindow.setCallback(new WindowCallbackWrapper(current, currentWindow.getCallback()));
            }
        } catch (Exception e) {
            ErrorReporter.reportException("addTracking", e);
        }
    }

    /**
     * Draveza SDK 시작되었는지 여부 확인
     */
    public static boolean isInitialized() {
        // True even in states 2 and 3, when isEnabled is false.
        return DravezaSdk.instance != null;
    }

    private static boolean checkPermissions(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // Both permissions are read first. INTERNET is tested first, and the first missing
            // permission is logged and ends the check with false.
            int result = pm.checkPermission("android.permission.INTERNET", context.getPackageName());
            int resultNetwork = pm.checkPermission("android.permission.ACCESS_NETWORK_STATE", context.getPackageName());
            if (result != PackageManager.PERMISSION_GRANTED) {
                Log.e("DravezaLog", "Please insert <uses-permission android:name=\"android.permission.INTERNET\" /> into your AndroidManifest.xml.");
                return false;
            }
            if (resultNetwork != PackageManager.PERMISSION_GRANTED) {
                Log.e("DravezaLog", "Please insert <uses-permission android:name=\"android.permission.ACCESS_NETWORK_STATE\" /> into your AndroidManifest.xml.");
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    /**
     * Read by JobManager before every service-bound event.
     */
    public static DravezaService getService() {
        if (service != null) {
            return service;
        }
        return null;
    }

    private static boolean hasServiceDeclared(Context context) {
        // Check the Package Manifest if it has the service declared
        try {
            PackageManager pm = context.getPackageManager();
            ServiceInfo[] services = pm.getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SERVICES)
                    .services;
            boolean mFoundDravezaService = false;
            if (services != null) {
                for (ServiceInfo service : services) {
                    // Any declared service whose name contains DravezaService's simple name
                    // counts. A package that declares no services gives false.
                    if (service.name.contains(DravezaService.class.getSimpleName())) {
                        mFoundDravezaService = true;
                    }
                }
            }
            return mFoundDravezaService;
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NullPointerException e) {

        } catch (Exception e) {

        }
        // Any lookup error counts as the service not being declared.
        return false;
    }


    /**
     * @category State
     */
    public static int getState() {
        return state;
    }

    public static boolean isEnabled() {
        // Only state 1 lets public tracking calls queue events; in states 0, 2 and 3 they are
        // dropped silently.
        return DravezaSdk.instance != null && state == 1;
    }

    /**
     * Opens a new session from state 3 (after application init) or state 2 (after idle); states 0
     * and 1 are left alone. dispatchEvent calls this before queuing the triggering code 2 or 3, so
     * code 0 lands ahead of it.
     */
    private void resume() {
        if (state == 3 || state == 2) {
            //SESSION NO, SESSION ID 생성
            Session session = SessionManager.getInstance().createSession();
            // If no session can be made, state stays 3 or 2, and the next activity event tries
            // again.
            if (session == null) {
                return;
            }

            bindDravezaService(this.application);
            //STATE SETTING
            state = 1;

            ScreenTracker.getInstance().init();
            ActionBuffer.getInstance().init();

            SessionInfo.getInstance().setStartTime(session.getStartElapsed());

            instance.sendEventType(0);

            if (service != null && service.isService()) {
                instance.sendEventType(120);
                instance.sendEventType(122);
            }
            ErrorReporter.clearErrorCodes();

            if (SessionInfo.getInstance().isTrackingPaused()) {
                ScrollTracker.getInstance().saveScrollList();
            }
            SessionInfo.getInstance().logEvent(SessionInfo.sessionEvent,
                    String.format(SessionInfo.startFormat, session.getSessionNo()));
        }
    }

    /**
     * Synchronized and null-checked so that only one timer is created per instance.
     */
    private synchronized void initSessionTimer() {
        if (sessionTimer == null) {
            sessionTimer = new ActivityExitChecker(new IdleCallback() {
                @Override
                public void onIdle() {
                    // Code 8 ends the session in EventRecorder. State 2 makes isEnabled false
                    // until the next activity event opens a new session.
                    instance.sendEventType(8);
                    state = 2;
                }

            });
        }
    }

    public void flush() {
        if (Build.VERSION.SDK_INT >= 14) {
            DebugManager.getInstance().showDebugScreen(instance.application);
        }
    }

    /**
     * Example: with started true and state 3, dispatchEvent(2, activity) first runs resume, which
     * queues 0 and sets state 1, and then queues 2. A second call with state 1 only queues its
     * event.
     */
    public void dispatchEvent(int event, Object object) {
        if (jobManager != null) {
            if (started && (event == 2 || event == 3)) {
                if (state == 3 || state == 2) {
                    DravezaSdk.getInstance().resume();
                }
            }
            // enqueue does not wait: when 20 events are already pending, this event is discarded.
            jobManager.enqueue(new Tagged(event, object));
        }
    }

    public void sendEventType(int event) {
        dispatchEvent(event, null);
    }

    public Context getContext() {
        return this.application;
    }
}
