/*
 * Tracks which screen the app is showing, records screen-change and keyboard actions into the
 * shared action buffer, and captures screenshots of screens and of the interactive views inside
 * them. A screen is either an activity screen or a dialog screen. One instance holds the current
 * context, the current ScreenInfo and a cache of ScreenInfo objects keyed by activity, id,
 * orientation and full-page flag. Lifecycle hooks feed it: onContextChange stores the activity,
 * onActivityResume and onScreenChange choose a ScreenInfo and attach the shared layout listener,
 * and showDialog and dismissDialog move between dialog screens through parent links. The layout
 * listener then collects data on the first layout, switches screens on rotation and detects the
 * soft keyboard.
 */
package io.draveza.service.main.helper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import io.draveza.service.main.SessionInfo;
import io.draveza.service.main.DravezaSdk;
import io.draveza.service.main.monitor.WindowCallbackWrapper;
import io.draveza.service.main.page.ActionFlowModel;
import io.draveza.service.main.page.DialogInfo;
import io.draveza.service.main.page.ScreenCapture;
import io.draveza.service.main.page.ScreenInfo;
import io.draveza.service.main.service.action.ActionBuffer;
import io.draveza.service.main.util.AppUtils;
import io.draveza.service.main.util.ErrorReporter;
import io.draveza.service.main.util.ReflectionUtils;
import io.draveza.service.main.util.ViewWalker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ScreenTracker {

    // Singleton
    private static class SingletonHolder {
        /**
         * JVM class initialization creates this once, lazily, on the first getInstance call.
         */
        private static final ScreenTracker INSTANCE = new ScreenTracker();
    }

    /**
     * Current activity context, replaced by onContextChange whenever a different instance arrives;
     * screen lookups, orientation and the input method service all read it.
     */
    private Context context;

    private ScreenTracker() {
    }

    public static ScreenTracker getInstance() {
        return ScreenTracker.SingletonHolder.INSTANCE;
    }

    /**
     * Returns the text of any TextView, subclasses included; any other view, or a failure while
     * reading the text, gives an empty string.
     */
    private String getObjectText(View view) {
        String objText = "";
        try {
            if (view instanceof TextView) {
                objText = ((TextView) view).getText().toString();
            }
        } catch (Exception e) {
            ErrorReporter.reportException("getObjectDetailInfo", e);
        }
        return objText;
    }

    /**
     * Finds or creates the ScreenCapture for a view on the current screen, keyed by its view path
     * in that screen's capture map. x and y are the screen root's on-screen origin, so the stored
     * position is relative to the root: a view at (120, 400) under a root at (0, 80) is stored
     * with viewX 120 and viewY 320. An existing capture is reused and only shot again. Returns
     * null when no capture applies or an exception was reported.
     */
    public ScreenCapture getViewObjectInfo(View view, int x, int y, String screenKey, boolean override) {
        ScreenCapture objectCapture = null;
        try {
            if(currentScreen!=null&&view!=null) {
                String objectPath = AppUtils.getViewPath(view);
                if(!TextUtils.isEmpty(objectPath)&&view!=null) {
                    objectCapture = currentScreen.getCaptures().get(objectPath);
                    if (objectCapture == null) {
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        int viewX = location[0] - x;
                        int viewY = location[1] - y;
                        Rect outRect = new Rect();
                        // Size comes from the locally visible rectangle, so a view clipped by its
                        // container records only its visible part, and one with zero width or
                        // height is skipped below.
                        view.getLocalVisibleRect(outRect);
                        int viewWidth = outRect.width();
                        int viewHeight = outRect.height();
                        String objectName = view.getClass().getSimpleName();

                        // Matching screenKey against the current screen keeps a walk over one
                        // screen from adding captures to another screen's map.
                        if (view.getVisibility() == View.VISIBLE && viewWidth > 0 && viewHeight > 0 && screenKey.equals(currentScreen.getScreenKey())) {
                            // The constructor takes viewY before viewX.
                            objectCapture = new ScreenCapture(currentScreen.getScreenKey(), objectPath, objectName, viewWidth, viewHeight, viewY, viewX);
                            objectCapture.setLabel(getObjectText(view));
                            currentScreen.getCaptures().put(objectPath, objectCapture);
                            takeObjScreenShot(objectCapture, view, override);
                        }
                    } else {
                        takeObjScreenShot(objectCapture, view, override);
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.reportException("getViewObjectInfoModel", e);
        }
        return objectCapture;
    }

    /**
     * Returns the cached ScreenInfo for the context's activity class, screenId, current
     * orientation and full-page flag, creating and caching one on first request. Because
     * orientation is part of the key, rotating the device gives a separate ScreenInfo for the same
     * activity and id. Any exception, for example before init has created the map, is reported and
     * null is returned.
     */
    public ScreenInfo getScreen(Context context, String screenId, boolean isFullPage) {
        ScreenInfo winfo = null;
        try {
            int orientation = context.getApplicationContext().getResources().getConfiguration().orientation;
            String screenTag = context.getClass().getCanonicalName();
            String path = AppUtils.buildPageKey(screenTag, screenId, orientation, isFullPage);
            if (screenMap.containsKey(path)) {
                winfo = screenMap.get(path);
            } else {
                winfo = new ScreenInfo(0, screenTag, screenId, orientation, isFullPage);
                screenMap.put(path, winfo);
            }
        } catch (Exception e) {
            ErrorReporter.reportException("getDravezaScreenByKey", e);
        }

        return winfo;
    }

    /**
     * Set by setBackGround; the next onScreenChange that is not registering a first screen is
     * swallowed once and the flag is cleared.
     */
    private boolean skipScreenChange;
    /**
     * True from init until the first screen is registered; onActivityResume and onScreenChange
     * register the pending screen once, and onContextChange discards a pending screen for a first
     * activity.
     */
    private boolean firstScreen;
    /**
     * 1 means keyboard hidden and 0 shown; onKeyboardAction receives this value directly.
     */
    private int keyboardState = 1;
    /**
     * Keypad height seen when the keyboard opened; a later layout with a different height is
     * treated as the keyboard closing.
     */
    private int keyboardHeight = 0;

    /**
     * Every ScreenInfo seen since init, keyed by AppUtils.buildPageKey.
     */
    private HashMap<String, ScreenInfo> screenMap;

    /**
     * Screen that actions and captures are attributed to; a dialog screen (type 1) links through
     * getParent to the screen beneath it.
     */
    private ScreenInfo currentScreen = null;

    /**
     * Candidate chosen by onScreenChange before it decides whether to switch.
     */
    private ScreenInfo nextScreen = null;
    /**
     * Cleared on each context change; the first global layout afterwards sets it and collects
     * screen data, and later screen changes collect data at once.
     */
    private boolean screenInitialized = false;
    /**
     * -1 until the first layout pass, so that pass only records the orientation and triggers no
     * screen change.
     */
    private int lastOrientation = -1;

    private boolean needScreenShot = false;
    private boolean needObjScreenShot = false;

    /**
     * In mode 1 the shot lists name items to skip, in mode 2 the only items to shoot; any other
     * mode makes needScreenShotFor and needObjScreenShotFor return false.
     */
    private int screenShotMode;
    /**
     * Lists are supplied by the caller and changed here: init clears them and the put methods
     * append to them.
     */
    private ArrayList<ScreenInfo> screenShots;
    private ArrayList<ScreenCapture> objScreenShots;

    private File screenShotDir;
    private File objScreenShotDir;
    /**
     * Reused buffer for getLocationOnScreen in getScreenData; init allocates it.
     */
    private int[] location;

    /**
     * Created by startAutoTracker only when the pending count is non-zero; every use checks for
     * null.
     */
    private AutoTracker autoTracker;

    /**
     * Decodes flag bit by bit: bit 0 turns on screen shots, bit 1 object shots, bit 2
     * needExtraFlag. For flag 5 (binary 101), screen shots and the extra flag are on and object
     * shots are off. A negative flag leaves all three off, because Java's % keeps the sign and
     * gives -1, not 1.
     */
    public void setScreenShotConfig(int mode, int flag, ArrayList<ScreenInfo> screenShots, ArrayList<ScreenCapture> objScreenShots) {
        this.screenShotMode = mode;
        this.needScreenShot = flag % 2 == 1;
        this.needObjScreenShot = (flag >> 1) % 2 == 1;
        this.needExtraFlag = (flag >> 2) % 2 == 1;
        this.screenShots = screenShots;
        this.objScreenShots = objScreenShots;
    }

    /**
     * While a first screen is pending it is attached and logged once. In manual mode or for an
     * excluded activity the current screen is only re-attached, with no new screen event.
     * Otherwise a strict change to the resumed activity with no id is requested. Attaching uses
     * the stored context from onContextChange, not _context, so onContextChange has to run before
     * this.
     */
    public void onActivityResume(Context _context) {

        try {
            if (currentScreen != null && firstScreen) {
                // 화면 등록.
                currentScreen.attachToContext(context, layoutListener);
                // Action code 4353 with a refreshed capture time is the screen-entry record that
                // showDialog, onScreenChange and dismissDialog also add.
                ActionBuffer.getInstance().addAction(new ActionFlowModel(4353, currentScreen.refreshCaptureTime(), currentScreen));
                SessionInfo.getInstance().logEvent(SessionInfo.screenChangeEvent, currentScreen.getScreenKey());
                firstScreen = false;
            } else if (SessionInfo.getInstance().isManualMode()||SessionInfo.getInstance().isExcludedActivity(_context.getClass())) {
                if (currentScreen != null) {
                    currentScreen.attachToContext(context, layoutListener);
                    // 다시 screen으로 돌아왔을때 debugger update
                    if(SessionInfo.getInstance().isDevApiKey()) {
                        DebugManager.getInstance().updateDebugStatus();
                    }
                }
            } else {
                // onScreenChange acts only when this name equals the stored context's class, so
                // nothing happens if onContextChange has not stored this activity yet.
                onScreenChange(_context.getClass().getCanonicalName(), null, false, true);
            }
        } catch (Exception e) {
            ErrorReporter.reportException("activityOnResume", e);
        }
    }

    /**
     * Makes a showing dialog with a non-empty tag the current screen. Its ScreenInfo is looked up
     * under the current activity with the tag as id, linked to the previous screen as its parent,
     * attached to the dialog and logged. If there is no root view to post the callback wrapper to,
     * the dialog is not tracked.
     */
    public void showDialog(DialogInfo dialogInfo) {
        try {
            if (currentScreen != null) {
                Dialog dialog = dialogInfo.getDialog();
                String tag = dialogInfo.getTag();
                if (dialog != null && dialog.isShowing() && !TextUtils.isEmpty(tag)) {
                    ScreenInfo dialogScreen = ScreenTracker.getInstance().getScreen(context, tag, false);
                    final Window window = dialog.getWindow();
                    // Checking for an existing wrapper keeps the callback from being wrapped twice
                    // when the same dialog is shown again.
                    if (!(window.getCallback() instanceof WindowCallbackWrapper)) {
                        final ViewGroup content = currentScreen.getRootView();
                        if (content != null) {
                            // The wrapper is installed through post, so it runs after this method
                            // returns and after the screen switch below.
                            content.post(new Runnable() {
                                @Override
                                public void run() {
                                    WindowCallbackWrapper wcw = new WindowCallbackWrapper(dialog.getContext(), window.getCallback(), tag);
                                    window.setCallback(wcw);
                                }
                            });
                        } else {
                            ErrorReporter.reportException("showDialog", new Exception("current screen null"));
                            return;
                        }
                    }
                    dialogScreen.setParent(currentScreen);
                    currentScreen = dialogScreen;
                    currentScreen.setDialog(dialog);
                    currentScreen.attachToDialog(dialog, layoutListener);
                    ActionBuffer.getInstance().addAction(new ActionFlowModel(4353, currentScreen.refreshCaptureTime(), currentScreen));
                    SessionInfo.getInstance().logEvent(SessionInfo.screenChangeEvent, currentScreen.getScreenKey());
                }
            }
        } catch (Exception e) {
            ErrorReporter.reportException("showDialog", e);
        }
    }

    /**
     * Appends to the caller's object list and does nothing until a list has been supplied.
     */
    public void putObjScreenShot(ScreenCapture objCapture) {
        try {
            if (objScreenShots != null) {
                objScreenShots.add(objCapture);
            }
        } catch (Exception e) {
            ErrorReporter.reportException("putObjScreenShot", e);
        }
    }

    /**
     * Runs only with a development API key. With override it always shoots; otherwise
     * needObjScreenShotFor decides, using getCurrentScreenName as the name to match. The copied
     * bitmap is saved through the capture, sent as event 127, then recycled, and override also
     * marks the capture saved. OutOfMemoryError is caught separately because it is not an
     * Exception.
     */
    public void takeObjScreenShot(ScreenCapture objCapture, View view, boolean override) {

        try {
            if (SessionInfo.getInstance().isDevApiKey()&&(override || ScreenTracker.getInstance().needObjScreenShotFor(ScreenTracker.getInstance().getCurrentScreenName(), objCapture.getViewName()))) {
                view.setDrawingCacheEnabled(true);
                Bitmap cache = view.getDrawingCache();
                if (cache != null) {
                    if (cache.isRecycled()) {
                        ErrorReporter.reportException("getObjectScreen", new Exception("isRecycled"));
                    } else {
                        // The copy is taken before caching is disabled, because the cache bitmap
                        // belongs to the view.
                        Bitmap b = Bitmap.createBitmap(cache);
                        view.setDrawingCacheEnabled(false);
                        objCapture.saveScreenshot(b);
                        DravezaSdk.getInstance().dispatchEvent(127, objCapture);
                        // b is recycled after saveScreenshot and dispatchEvent return, so neither
                        // may keep the bitmap for later use.
                        b.recycle();
                        if(override) objCapture.setSaved(true);
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            ErrorReporter.reportException("getObjectScreen", new Exception("OutOfMemoryError"));
        } catch (Exception e) {
            ErrorReporter.reportException("getObjectScreen2", e);
        }
    }

    /**
     * Refreshes the debug status in dev-debug mode, then appends the screen to the caller's screen
     * list if one is set.
     */
    public void putScreenShot(ScreenInfo screen) {
        try {
            if (SessionInfo.getInstance().isDevDebug()) {
                DebugManager.getInstance().updateDebugStatus();
            }
            if (screenShots != null) {
                screenShots.add(screen);
            }
        } catch (Exception e) {
            ErrorReporter.reportException("putScreenShot", e);
        }
    }

    /**
     * Visits the screen's root view tree with ViewWalker and records each enabled event target
     * outside any secret space. It passes the root's on-screen origin, so captures are stored
     * relative to the root. Does nothing while the screen has no root view.
     */
    public void takeObjectsForScreen(final ScreenInfo screen, final boolean override) {
        try {
            // Final array, so the anonymous visitor can read the origin filled in just below.
            final int[] screenLocation = new int[2];
            if (screen.getRootView() != null) {
                screen.getRootView().getLocationOnScreen(screenLocation);

                ViewWalker.create(new ViewWalker.ViewVisitor() {
                    @Override
                    public void visit(View view, int depth) {
                        if (view.isEnabled() && isEventTarget(view) && !SessionInfo.getInstance().isSecretSpace(view))
                            getViewObjectInfo(view, screenLocation[0], screenLocation[1], screen.getScreenKey(), override);
                    }
                }).traverse(screen.getRootView(), 0);
            }
        } catch (Exception e) {
            ErrorReporter.reportException("getObjectForScreen", e);
        }
    }

    /**
     * Adds action 8201 for step 0 (keyboard shown, in the layout listener's terms) and 8202 for
     * any other value, but only while a session exists and a screen is current. keyboardStep is
     * unboxed, so a null argument throws and is reported.
     */
    public void onKeyboardAction(final Integer keyboardStep) {
        // 키보드 이벤트.
        try {
            if (SessionManager.getInstance().hasSession() && currentScreen != null) {
                if(keyboardStep.intValue() == 0) {
                    ActionBuffer.getInstance().addAction(new ActionFlowModel(8201, SessionInfo.getInstance().nextActionTime()));
                } else {
                    ActionBuffer.getInstance().addAction(new ActionFlowModel(8202, SessionInfo.getInstance().nextActionTime()));
                }
            }

        } catch (Exception e) {
            ErrorReporter.reportException("setKeyBoardActionEvent", e);
        }
    }

    /**
     * Switches to the ScreenInfo for (stored activity, _id, _isFullPage) and ignores calls whose
     * tag is not the stored context's class. When a first screen is pending, the existing current
     * screen is kept and registered instead. Otherwise the call returns unchanged when
     * skipScreenChange is set (and clears it), when the key is the same, when _strict and the
     * current screen name matches the activity, or when a dialog screen is still showing.
     */
    public void onScreenChange(String _tag, String _id, boolean _isFullPage, boolean _strict) {
        try {
            if (context.getClass().getCanonicalName().equals(_tag)) {
                nextScreen = getScreen(context, _id, _isFullPage);
                if (currentScreen != null) {
                    if (firstScreen) {
                        firstScreen = false;
                        skipScreenChange = false;
                        nextScreen = currentScreen;
                    } else {
                        if (skipScreenChange) {
                            skipScreenChange = false;
                            return;
                        }

                        if (!currentScreen.getScreenKey().equals(nextScreen.getScreenKey())) {
                            if(_strict&&currentScreen.getScreenName()==context.getClass().getCanonicalName()) {
                                return;
                            }
                            // The dialog stays current, and the requested screen becomes its
                            // parent, so dismissDialog returns to it later.
                            if (currentScreen.getScreenType() == 1 && currentScreen.getDialog().isShowing()) {
                                currentScreen.setParent(nextScreen);
                                return;
                            }
                            // Saves the scroll position of the screen being left before the
                            // switch.
                            if (SessionInfo.getInstance().isTrackingPaused()&&ReflectionUtils.isRecyclerViewAvailable()) {
                                ScrollTracker.getInstance().saveLastScrollY();
                            }
                        } else {
                            return;
                        }
                    }
                }
                currentScreen = nextScreen;
                // Dialog screens are not attached here; showDialog and dismissDialog attach them
                // to their dialog.
                if (currentScreen.getScreenType() != 1) {
                    currentScreen.attachToContext(context, layoutListener);
                    if (autoTracker != null) {
                        autoTracker.attachAutoTracker(currentScreen.getRootView());
                    }
                }
                ActionBuffer.getInstance().addAction(new ActionFlowModel(4353, currentScreen.refreshCaptureTime(), currentScreen));
                SessionInfo.getInstance().logEvent(SessionInfo.screenChangeEvent, currentScreen.getScreenKey());
                // Before the first layout pass, the layout listener calls getScreenData instead.
                if (screenInitialized) getScreenData();
            }
        } catch (Exception e) {
            ErrorReporter.reportException("screenChange", e);
        }
    }

    /**
     * Replaces both shot lists and leaves the mode and flags as they are, unlike
     * setScreenShotConfig.
     */
    public void setShotLists(ArrayList<ScreenInfo> screenList, ArrayList<ScreenCapture> objectList) {
        this.screenShots = screenList;
        this.objScreenShots = objectList;
    }

    /**
     * Captures the current screen when forced or enabled and the screen reports its check as due,
     * then marks it checked. Object captures follow with override true, so each event target is
     * shot whatever the object lists hold.
     */
    public void takeScreenShot(boolean override) {
        try {
            if (currentScreen != null && (override || this.needScreenShot) && currentScreen.isCheckDue()) {
                currentScreen.captureScreenshot();
                currentScreen.markChecked();

                if (override || this.needObjScreenShot) {
                    takeObjectsForScreen(currentScreen, true);
                }
            }
        } catch (Exception e) {
            ErrorReporter.reportException("screen takeScreenShot", e);
        }
    }

    /**
     * For the first activity, a pending first screen is discarded and both first-screen and skip
     * flags are cleared, so the next onScreenChange switches normally. The auto tracker gets the
     * new activity name on every call. Returns true only when the context instance differs from
     * the stored one or none is stored. In that case screenInitialized is cleared so the next
     * layout pass collects screen data again.
     */
    public boolean onContextChange(Context _context, boolean isFirstActivity) {

        boolean isChanged = false;
        try {
            if (isFirstActivity) {
                if (firstScreen) currentScreen = null;
                skipScreenChange = false;
                firstScreen = false;
            }
            if (autoTracker != null) autoTracker.changeContext(_context.getClass().getCanonicalName());
            if (context == null || (context != null && _context != context)) {
                context = _context;
                screenInitialized = false;
                isChanged = true;
            }

        } catch (Exception e) {
            ErrorReporter.reportException("contextChange", e);
        }
        return isChanged;
    }

    /**
     * One listener shared by every attachToContext and attachToDialog call; on each layout pass it
     * reads the tracker's current fields, not a captured screen.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            try {
                if (currentScreen != null && context != null && currentScreen.getRootView() != null) {

                    int orientation = context.getResources().getConfiguration().orientation;
                    // On a rotation the current screen is resolved again, with its tag as the id;
                    // orientation is part of the cache key, so this selects a different
                    // ScreenInfo.
                    if (lastOrientation != -1) {
                        if (orientation != lastOrientation) { // Orientation changes
                            // Updated before onScreenChange, so a layout pass caused by the switch
                            // does not detect the same rotation again.
                            lastOrientation = orientation;
                            onScreenChange(getCurrentActivityName(), currentScreen.getScreenTag(), currentScreen.isFullPage(), false);
                        }
                    }
                    lastOrientation = orientation;

                    if (!screenInitialized) {
                        screenInitialized = true;
                        getScreenData();
                    }
                    Rect r = new Rect();
                    currentScreen.getRootView().getWindowVisibleDisplayFrame(r);
                    // Height of the window's top-level view; for a 1920-pixel window whose visible
                    // frame ends at 1100, keypadHeight below is 820.
                    int screenHeight = currentScreen.getRootView().getRootView().getHeight();

                    // r.bottom is the position above soft keypad or device
                    // button.
                    // if keypad is shown, the r.bottom is smaller than that
                    // before.
                    int keypadHeight = screenHeight - r.bottom;

                    // The 15% threshold ignores small insets such as a navigation bar: at 1920
                    // pixels the keypad must exceed 288. The keyboard counts as shown only while
                    // the input method accepts text, and its height is then stored.
                    if (keypadHeight > screenHeight * 0.15 && keyboardState == 1) {
                        // keyboard on
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isAcceptingText()) {
                            keyboardState = 0;
                            onKeyboardAction(keyboardState);
                            keyboardHeight = keypadHeight;
                        }
                    } else {
                        // A keypad height that no longer matches the stored one, such as 820
                        // dropping to 0, marks the keyboard closed. A resize of the open keyboard
                        // also counts as closing, and the next pass above records it as shown
                        // again.
                        if (keyboardHeight != keypadHeight && keyboardState == 0) {
                            keyboardState = 1;
                            onKeyboardAction(keyboardState);
                        }
                    }

                }
            } catch (Exception e) {
                ErrorReporter.reportException("onGlobalLayout", e);
            }
        }
    };

    /**
     * A view counts as a target in these cases. FitWindowsLinearLayout classes never do. A child
     * of a ListView or GridView does when the list or grid has any item click, select or
     * long-click listener. EditText and CompoundButton always do. Every other view, including a
     * list or grid child without item listeners, gets what ReflectionUtils.hasAnyListener reports.
     * Exceptions give false.
     */
    public boolean isEventTarget(View view) {
        try {
            if (view.getClass().getName().contains("FitWindowsLinearLayout")) return false;
            else if (view.getParent() instanceof ListView) {
                ListView parent = ((ListView) view.getParent());
                if ((parent.getOnItemClickListener() != null) || (parent.getOnItemSelectedListener() != null)
                        || (parent.getOnItemLongClickListener() != null)) return true;
            } else if (view.getParent() instanceof GridView) {
                GridView parent = ((GridView) view.getParent());
                if ((parent.getOnItemClickListener() != null) || (parent.getOnItemSelectedListener() != null)
                        || (parent.getOnItemLongClickListener() != null)) return true;
            } else if (view instanceof EditText || view instanceof CompoundButton) {
                return true;
            }
            return ReflectionUtils.hasAnyListener(view);
        } catch (Exception e) {
            ErrorReporter.reportException("getEventInObject", e);
        }
        return false;
    }

    /**
     * Returns false when the key is already in the screen list; returns true otherwise, also when
     * no list is set or the lookup throws.
     */
    public boolean checkScreenShot(String screenKey) {
        try {
            if (screenShots != null) {
                for (int i = 0; i < screenShots.size(); i++) {
                    if (screenShots.get(i).getScreenKey().equals(screenKey)) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.reportException("checkScreenShot", e);
        }
        return true;
    }

    private boolean needExtraFlag = false;

    /**
     * Mode 1 returns true for any activity and view pair not yet in the object list; mode 2
     * returns true only for pairs in it. If the list holds just (MainActivity, Button), mode 2
     * returns true for that pair alone. Object shots off, no list, another mode or an exception
     * all give false.
     */
    public boolean needObjScreenShotFor(String activityName, String objectName) {
        try {
            if (needObjScreenShot && objScreenShots != null) {
                if (screenShotMode == 1) {
                    for (int i = 0; i < objScreenShots.size(); i++) {
                        if (activityName.equals(objScreenShots.get(i).getActivityName()) && objScreenShots.get(i).getViewName().equals(objectName)) {
                            return false;
                        }
                    }
                    return true;
                } else if (screenShotMode == 2) {
                    for (int i = 0; i < objScreenShots.size(); i++) {
                        if (activityName.equals(objScreenShots.get(i).getActivityName()) && objScreenShots.get(i).getViewName().equals(objectName)) {
                            return true;
                        }
                    }
                    return false;
                }
            }
        } catch (Exception e) {
            ErrorReporter.reportException("needObjScreenShot", e);
        }
        return false;
    }

    /**
     * Starts a session. It creates the screen cache, recreates empty s_h and o_s directories under
     * the session directory, clears the caller's lists, resets the shot flags and marks the first
     * screen pending. It must run before getScreen. Flags set by an earlier setScreenShotConfig
     * are reset here, so configuration has to follow init.
     */
    public void init() {
        screenMap = new HashMap<String, ScreenInfo>();
        screenShotDir = new File(SessionManager.getInstance().getSessionDir(), "/s_h");
        if (screenShotDir.exists()) AppUtils.deleteRecursively(screenShotDir);
        screenShotDir.mkdir();

        objScreenShotDir = new File(SessionManager.getInstance().getSessionDir(), "/o_s");
        if (objScreenShotDir.exists()) AppUtils.deleteRecursively(objScreenShotDir);
        objScreenShotDir.mkdir();

        location = new int[2];
        firstScreen = true;

        if (objScreenShots != null) objScreenShots.clear();
        if (screenShots != null) screenShots.clear();

        needScreenShot = false;
        needObjScreenShot = false;
        needExtraFlag = false;
        startAutoTracker();
    }

    /**
     * Same mode rules as needObjScreenShotFor, matching screen keys against the screen list.
     */
    public boolean needScreenShotFor(String screenKey) {
        try {
            if (needScreenShot && screenShots != null) {
                if (screenShotMode == 1) {
                    for (int i = 0; i < screenShots.size(); i++) {
                        if (screenShots.get(i).getScreenKey().equals(screenKey)) {
                            return false;
                        }
                    }
                    return true;
                } else if (screenShotMode == 2) {
                    for (int i = 0; i < screenShots.size(); i++) {
                        if (screenShots.get(i).getScreenKey().equals(screenKey)) {
                            return true;
                        }
                    }
                    return false;
                }
            }
        } catch (Exception e) {
            ErrorReporter.reportException("needScreenShot", e);
        }
        return false;
    }

    /**
     * The pending count from SessionInfo becomes the tracker's flags. A tracker is created only
     * when the count is non-zero, but an existing one is kept and updated even with zero.
     */
    public void startAutoTracker() {
        try {
            int flags = SessionInfo.getInstance().getPendingCount();
            if (autoTracker == null && flags != 0) {
                autoTracker = new AutoTracker();
            }
            if (autoTracker != null) autoTracker.setFlags(flags);
        } catch (Exception e) {
            ErrorReporter.reportException("startAutoTracker", e);
        }
    }

    public HashMap<String, ScreenInfo> getScreenMap() {
        return screenMap;
    }

    public File getScreenShotDir() {
        return screenShotDir;
    }

    public File getObjScreenShotDir() {
        return objScreenShotDir;
    }

    public String getCurrentActivityName() {
        return (context != null) ? context.getClass().getCanonicalName() : "";
    }

    public ScreenInfo getCurrentScreen() {
        return currentScreen;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the screen id, or an empty string when no screen is current.
     */
    public String getCurrentScreenName() {
        return (currentScreen != null) ? currentScreen.getScreenId() : "";
    }

    public String getCurrentScreenKey() {
        return (currentScreen != null) ? currentScreen.getScreenKey() : "";
    }

    public boolean hasCurrentScreen() {
        return currentScreen != null;
    }

    /**
     * Acts only when the current screen is a dialog that is no longer showing. A parent dialog
     * that is still showing becomes current again and is logged again. If the parent dialog has
     * closed too, the switch goes to the grandparent through onScreenChange. A non-dialog parent
     * is restored through onScreenChange with its tag as the id.
     */
    public void dismissDialog() {
        try {
            if (currentScreen != null && currentScreen.getScreenType() == 1 && !currentScreen.getDialog().isShowing()) {
                ScreenInfo parent = currentScreen.getParent();
                if (parent.getScreenType() == 1) {
                    // TODO sub가 계속 생길경우... 방법이 없다.. 일단 이렇게 처리
                    // TODO 상위 다이얼로그가 또 남은 다이얼로그를 가지고 있을 경우 처리해야함. recursive
                    if (parent.getDialog().isShowing()) {
                        currentScreen = parent;
                        currentScreen.attachToDialog(parent.getDialog(), layoutListener);
                        ActionBuffer.getInstance().addAction(new ActionFlowModel(4353, currentScreen.refreshCaptureTime(), currentScreen));
                        SessionInfo.getInstance().logEvent(SessionInfo.screenChangeEvent, currentScreen.getScreenKey());
                    } else {
                        parent = parent.getParent();
                        onScreenChange(getCurrentActivityName(), parent.getScreenTag(), parent.isFullPage(), false);
                    }
                } else {
                    onScreenChange(getCurrentActivityName(), parent.getScreenTag(), parent.isFullPage(), false);
                }
            }
        } catch (Exception e) {
            ErrorReporter.reportException("dismissDialog", e);
        }

    }

    /**
     * For a dialog screen, the root view's on-screen position is stored as its scroll offset
     * first. The screen size is then refreshed and the buffered action for this screen is updated
     * with its capture time. A screenshot, plus object shots without override, follows only with a
     * development key, screen shots enabled and the mode rules agreeing.
     */
    public void getScreenData() {

        try {
            if (currentScreen.getScreenType() == 1) {
                if (currentScreen.getRootView() != null) {
                    currentScreen.getRootView().getLocationOnScreen(location);
                    currentScreen.setScrollSize(location[0], location[1]);
                }
            }
            currentScreen.updateScreenSize();
            ActionBuffer.getInstance().updateAction(currentScreen, currentScreen.getCaptureTime());
            if (SessionInfo.getInstance().isDevApiKey() && currentScreen != null && needScreenShot && needScreenShotFor(currentScreen.getScreenKey())) {
                currentScreen.captureScreenshot();
                if (needObjScreenShot) takeObjectsForScreen(currentScreen, false);
            }
        } catch (Exception e) {
            ErrorReporter.reportException("getScreenData", e);
        }
    }

    /**
     * Captures the current screen and all its event targets, ignoring flags, modes and the due
     * check; object shots still need a development key inside takeObjScreenShot.
     */
    public void forceScreenShot() {
        if (currentScreen != null) {
            currentScreen.captureScreenshot();
            takeObjectsForScreen(currentScreen, true);
        }
    }

    /**
     * Saves the scroll position when tracking is paused and RecyclerView is available, then sets
     * skipScreenChange so the next screen change after returning is ignored, and logs the
     * background label as a screen event.
     */
    public void setBackGround() {
        try {
            if (SessionInfo.getInstance().isTrackingPaused()&&ReflectionUtils.isRecyclerViewAvailable()) {
                ScrollTracker.getInstance().saveLastScrollY();
            }
            skipScreenChange = true;
            SessionInfo.getInstance().logEvent(SessionInfo.screenChangeEvent, SessionInfo.backgroundLabel);
        } catch (Exception e) {
            ErrorReporter.reportException("setBackGround", e);
        }
    }



}
