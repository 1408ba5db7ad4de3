package io.draveza.service.main.service.action;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import io.draveza.service.main.SessionInfo;
import io.draveza.service.main.DravezaSdk;
import io.draveza.service.main.listener.TouchListener;
import io.draveza.service.main.event.InputEvent;
import io.draveza.service.main.event.PagerInfo;
import io.draveza.service.main.event.ScreenEvent;
import io.draveza.service.main.event.WebViewInfo;
import io.draveza.service.main.helper.ScreenTracker;
import io.draveza.service.main.helper.ScrollTracker;
import io.draveza.service.main.helper.SessionManager;
import io.draveza.service.main.helper.WebViewManager;
import io.draveza.service.main.monitor.AccessibilityEventDelegate;
import io.draveza.service.main.page.ActionFlowModel;
import io.draveza.service.main.page.CrashInfo;
import io.draveza.service.main.page.DialogInfo;
import io.draveza.service.main.page.ValueItem;
import io.draveza.service.main.page.ViewDetail;
import io.draveza.service.main.util.AppUtils;
import io.draveza.service.main.util.ErrorReporter;
import io.draveza.service.main.util.ReflectionUtils;
import io.draveza.service.main.util.ScreenCapture;
import io.draveza.service.main.util.ViewWalker;

import java.util.ArrayList;
import java.util.HashMap;

public class EventRecorder {

    private Context context;
    private PagerInfo currentPager;
    private boolean webViewAttached = false;
    final int[] downPosition = new int[2];
    final ArrayList<View> candidateViews = new ArrayList<>();
    final int[] scrollDelta = new int[]{-1, -1};
    final int[] screenLocation = new int[2];

    private ViewPager.OnPageChangeListener pageChangeListener =
            new ViewPager.OnPageChangeListener() {
                public void onPageScrollStateChanged(int s) {
                    try {
                        if (currentPager == null) return;
                        // Only the idle state reports a screen. The name is the page title when
                        // one exists for the current index, else the 1-based index: index 2 with
                        // no title gives "ViewPager-3".
                        if (s == ViewPager.SCROLL_STATE_IDLE) {
                            ViewPager pager = currentPager.getPager();
                            String[] titles = currentPager.getTitles();
                            if (titles != null && titles.length > pager.getCurrentItem())
                                ScreenTracker.getInstance().onScreenChange(pager.getContext().getClass().getCanonicalName(), "ViewPager-" + titles[pager.getCurrentItem()], false, false);
                            else
                                ScreenTracker.getInstance().onScreenChange(pager.getContext().getClass().getCanonicalName(), "ViewPager-" + (pager.getCurrentItem() + 1), false, false);
                        }
                    } catch (Exception e) {
                        ErrorReporter.reportException("onPageScrollStateChanged", e);
                    }
                }

                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                public void onPageSelected(int arg0) {
                }
            };
    private HashMap<String, PagerInfo> registeredPagers = new HashMap<>(5);


    public EventRecorder(Context context) {
        this.context = context;
    }

    private boolean isTabView(View v) {
        try {
            if (v.getClass().getSimpleName().contains("TabView"))
                return true;
        } catch (Exception e) {
            ErrorReporter.reportException("isSpecificCase", e);
        }
        return false;
    }

    public void onAppLaunch() {
        ActionBuffer.getInstance().addAction(new ActionFlowModel(4096, SessionInfo.getInstance().nextActionTime()));
    }

    public void onActivityResume(Context context) {
        // Cleared on resume. onActivityPause restores the pager from registeredPagers.
        currentPager = null;
        ScreenTracker.getInstance().onContextChange(context, true);
    }

    public void onViewAttached(View v) {
        ScrollTracker.getInstance().registerScrollView(v);
    }

    public void sendViewEvent(ScreenEvent viewEvent) {
        ScreenTracker.getInstance().onScreenChange(viewEvent.getTarget().getClass().getCanonicalName(), viewEvent.getScreenName(), viewEvent.getFlag(), false);
    }

    public void dispatchTouchAction(final InputEvent event) {
        // Only type 8193 starts a hit test. Every other touch type only updates the buffered
        // action that has the same time.
        if (event.getType() == 8193)
            addOnDownEvent(event);
        else
            ActionBuffer.getInstance().updateAction(event, event.getTime());
    }

    public void addKeyEvent(Integer actionType) {
        try {
            if (!SessionManager.getInstance().hasSession() || !ScreenTracker.getInstance().hasCurrentScreen()) return;
            switch (actionType) {
                // Key type 0 records 8200 and key type 1 records 8199. Any other value is only
                // reported.
                case 0:
                    ActionBuffer.getInstance().addAction(new ActionFlowModel(8200, SessionInfo.getInstance().nextActionTime()));
                    break;
                case 1:
                    ActionBuffer.getInstance().addAction(new ActionFlowModel(8199, SessionInfo.getInstance().nextActionTime()));
                    break;
                default:
                    ErrorReporter.reportException("STATS_TYPE", new Exception("keyType : " + actionType));
                    break;
            }
        } catch (Exception e) {
            ErrorReporter.reportException("setKeyButtonActionEvent", e);
        }
    }

    public void takeScreenShot(boolean isActivity) {
        try {
            ScreenTracker.getInstance().takeScreenShot(isActivity);
        } catch (Exception e) {
            ErrorReporter.reportException("getScreenShot", e);
        }
    }

    public void setAppIcon() {
        try {
            int icon_id = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA).icon;
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                    icon_id);
            SessionInfo.getInstance().saveAppIcon(icon);
            // The event type is sent only after the icon is saved.
            DravezaSdk.getInstance().sendEventType(128);
        } catch (Exception e) {
            ErrorReporter.reportException("setOpenData", e);
        }
    }

    public void onActivityPause(Context context) {
        ScreenTracker.getInstance().onContextChange(context, false);
        // A pager counts only when its context is the paused one. Otherwise the context is passed
        // on to ScreenTracker.onActivityResume.
        if (currentPager == null && registeredPagers.containsKey(context.getClass().getCanonicalName()))
            currentPager = registeredPagers.get(context.getClass().getCanonicalName());
        if (currentPager != null && currentPager.getPager().getContext() == context) {
            String[] titles = currentPager.getTitles();
            ViewPager pager = currentPager.getPager();
            if (titles != null && titles.length > pager.getCurrentItem())
                ScreenTracker.getInstance().onScreenChange(pager.getContext().getClass().getCanonicalName(), "ViewPager-" + titles[pager.getCurrentItem()], false, false);
            else
                ScreenTracker.getInstance().onScreenChange(pager.getContext().getClass().getCanonicalName(), "ViewPager-" + (pager.getCurrentItem() + 1), false, false);
        } else {
            ScreenTracker.getInstance().onActivityResume(context);
        }
    }


    public void addOnDownEvent(final InputEvent event) {
        // The screen key is read before the walk so every candidate is tied to the screen that was
        // current at the down event.
        String currentRoot = ScreenTracker.getInstance().getCurrentScreenKey();

        // These shared arrays are reset on every down event because the visitor writes into them.
        downPosition[0] = -1;
        downPosition[1] = -1;
        candidateViews.clear();
        scrollDelta[0] = -1;
        scrollDelta[1] = -1;
        screenLocation[0] = -1;
        screenLocation[1] = -1;

        ViewWalker walker = ViewWalker.create(new ViewWalker.ViewVisitor() {

            @Override
            public void visit(final View target, int pos) {
                try {
                    // Every view under the touch point is visited. Enabled event targets become
                    // candidates, and so do tab views once the session has started.
                    if (AppUtils.isPointInView(event.getX(), event.getY(), target)) {
                        if (target.isEnabled() && ScreenTracker.getInstance().isEventTarget(target))
                            candidateViews.add(target);
                        else if (SessionInfo.getInstance().isStarted() && isTabView(target))
                            candidateViews.add(target);

                        if (SessionInfo.getInstance().isTrackingPaused() && ReflectionUtils.isRecyclerViewAvailable() && (target instanceof AbsListView || target instanceof RecyclerView)) {
                            ScrollTracker.getInstance().getCurrentScrollY(target, scrollDelta);
                        }
                    } else {
                        // Lists outside the touch point are chased only while their left edge lies
                        // within the screen width.
                        if (SessionInfo.getInstance().isTrackingPaused() && ReflectionUtils.isRecyclerViewAvailable() && (target instanceof AbsListView || target instanceof RecyclerView)) {
                            target.getLocationOnScreen(screenLocation);
                            if (screenLocation[0] >= 0 && screenLocation[0] < SessionInfo.getInstance().screenWidth) {
                                ScrollTracker.getInstance().startChase(target);
                            }
                        }
                    }
                } catch (Exception e) {
                    ErrorReporter.reportException("addOnDownEvent", e);
                }
            }
        });

        try {
            // Touches inside a registered web view end here and record no action.
            if (webViewAttached && WebViewManager.getInstance().checkInPosition(event.getX(), event.getY()))
                return;

            if (ScreenTracker.getInstance().getCurrentScreen() == null) return;
            walker.traverse(ScreenTracker.getInstance().getCurrentScreen().getRootView(), 0);

            if (SessionInfo.getInstance().isSecretSpace2(event)) {
                // Events accepted by isSecretSpace2 are stored without view info, and the
                // candidates are not used.
                ActionBuffer.getInstance().addAction(new ActionFlowModel(event, true));
            } else {
                // A value other than -1 means a list scroll was read during the walk. The touch
                // position is added to it; for example, a scroll of 300 with y = 50 gives 350.
                if (scrollDelta[0] != -1) {
                    scrollDelta[0] += event.getX();
                    scrollDelta[1] += event.getY();
                    if (ReflectionUtils.isRecyclerViewAvailable() && ScrollTracker.getInstance().hasChase())
                        event.setPointers(ScrollTracker.getInstance().getChaseY(), scrollDelta);
                }
                if (candidateViews.isEmpty()) {
                    ActionBuffer.getInstance().touchAction(event, null);
                } else if (Build.VERSION.SDK_INT >= 14) {
                    for (int i = 0; i < candidateViews.size(); i++) {
                        final View targetView = candidateViews.get(i);
                        final io.draveza.service.main.page.ScreenCapture objectFlow = ScreenTracker.getInstance().getViewObjectInfo(targetView, downPosition[0], downPosition[1], currentRoot, false);
                        // The first candidate creates the buffered entry for this time, and later
                        // candidates only update its gesture. The view info is attached next,
                        // either right away or on the accessibility callback.
                        ActionBuffer.getInstance().touchAction(event, null);
                        if (objectFlow != null) {
                            final View.AccessibilityDelegate delegate = ReflectionUtils.getAccessibilityDelegate(targetView);
                            // Edit texts and views with a touch listener get the view info at
                            // once. Other views get it only when the accessibility delegate fires.
                            if (targetView instanceof EditText || ReflectionUtils.hasTouchListener(targetView)) {
                                ActionBuffer.getInstance().touchAction(event, objectFlow);
                                SessionInfo.getInstance().logEvent(SessionInfo.objectTouchEvent, objectFlow.getViewName());
                            } else if (delegate != null && delegate instanceof AccessibilityEventDelegate) {
                                ((AccessibilityEventDelegate) delegate).setCollector(event);
                                ((AccessibilityEventDelegate) delegate).setSession(objectFlow);
                            } else {
                                targetView.setAccessibilityDelegate(new AccessibilityEventDelegate(
                                        delegate, event, objectFlow, new TouchListener() {
                                    @Override
                                    public void dispatch(View view, InputEvent collector, io.draveza.service.main.page.ScreenCapture session, int eventType) {
                                        ActionBuffer.getInstance().touchAction(collector, session);
                                        // After its single dispatch, the wrapper puts the view's
                                        // original delegate back.
                                        targetView.setAccessibilityDelegate(delegate);
                                        SessionInfo.getInstance().logEvent(SessionInfo.objectTouchEvent, session.getViewName());
                                    }
                                }));
                            }
                        }
                    }
                } else {
                    View targetView = candidateViews.get(candidateViews.size() - 1);
                    final io.draveza.service.main.page.ScreenCapture objectFlow = ScreenTracker.getInstance().getViewObjectInfo(targetView, downPosition[0], downPosition[1], currentRoot, false);
                    if (objectFlow != null)
                        ActionBuffer.getInstance().addAction(new ActionFlowModel(objectFlow, event));
                }
            }
        } catch (Exception e) {
            ErrorReporter.reportException("addOnDownEvent2", e);
        }
    }

    public void onAppQuit() {
        try {
            if (!SessionManager.getInstance().hasSession() || !ScreenTracker.getInstance().hasCurrentScreen()) return;
            // Collected errors go into a 61440 action before quit, so they are written out with
            // the closing action.
            ValueItem errorReport = ErrorReporter.flushErrorTable();
            if (errorReport != null)
                ActionBuffer.getInstance().addAction(new ActionFlowModel(61440, SessionInfo.getInstance().nextActionTime(), errorReport));
            // Writes every buffered action and gzips the last session's access file.
            ActionBuffer.getInstance().quit();
            DravezaSdk.getInstance().sendEventType(121);
            DravezaSdk.setState(2);
            SessionInfo.getInstance().logEvent(SessionInfo.screenChangeEvent, SessionInfo.quitLabel);
        } catch (Exception e) {
            ErrorReporter.reportException("appQuitEvent", e);
        }
    }

    public void flushActions() {
        if (SessionManager.getInstance().hasSession())
            ActionBuffer.getInstance().writeAllActions();
    }

    public void onBackground() {
        try {
            if (SessionManager.getInstance().hasSession()) {
                ScreenTracker.getInstance().setBackGround();
                // The buffer is emptied right after this marker, so nothing stays held while in
                // the background.
                ActionBuffer.getInstance().addAction(new ActionFlowModel(4608, SessionInfo.getInstance().nextActionTime()));
                ActionBuffer.getInstance().writeAllActions();
            }
        } catch (Exception e) {
            ErrorReporter.reportException("addBackgroundEvent", e);
        }
    }

    public void forceScreenShot() {
        try {
            ScreenTracker.getInstance().forceScreenShot();
        } catch (Exception e) {
            ErrorReporter.reportException("getForceScreenShot", e);
        }
    }

    public void scrollScreenShot() {
        try {
            if (ReflectionUtils.isRecyclerViewAvailable() && ScrollTracker.getInstance().findCurrentScroll() != null) {
                ScreenCapture.getInstance().startScrollCapture();
            }
        } catch (Exception e) {
            ErrorReporter.reportException("getScrollScreenShot", e);
        }
    }

    public void dismissDialog() {
        try {
            ScreenTracker.getInstance().dismissDialog();
        } catch (Exception e) {
            ErrorReporter.reportException("dismissDialog", e);
        }
    }

    public void addContentEvent(ViewDetail viewObject) {
        try {
            if (!SessionManager.getInstance().hasSession() || !ScreenTracker.getInstance().hasCurrentScreen()) return;
            ActionBuffer.getInstance().addAction(new ActionFlowModel(
                    20484, SessionInfo.getInstance().nextActionTime(), viewObject));
            SessionInfo.getInstance().logEvent("CONTENT", viewObject.getName() + " : " + viewObject.getValue());
        } catch (Exception e) {
            ErrorReporter.reportException("addContentEvent", e);
        }
    }

    public void addCrashEvent(CrashInfo crashInfo) {
        try {
            if (!SessionManager.getInstance().hasSession())
                return;
            ActionBuffer.getInstance().addAction(new ActionFlowModel(20485, crashInfo));
            // The crash action is written out only if onAppQuit finds a current screen. Otherwise
            // it stays in the buffer.
            onAppQuit();
        } catch (Exception e) {
            ErrorReporter.reportException("addCrashEvent", e);
        }
    }

    public void showDialog(final DialogInfo dialogInfo) {
        try {
            ScreenTracker.getInstance().showDialog(dialogInfo);
        } catch (Exception e) {
            ErrorReporter.reportException("showDialog", e);
        }
    }

    public void addSessionEvent(ValueItem sessionStats) {
        try {
            // Failures here are swallowed without a report.
            if (SessionManager.getInstance().hasSession() == false)
                return;
            ActionBuffer.getInstance().addAction(new ActionFlowModel(61440, SessionInfo.getInstance().nextActionTime(), sessionStats));
        } catch (Exception e) {
        }
    }

    public void registerWebView(WebViewInfo webViewInfo) {
        try {
            WebViewManager.getInstance().addWebView(webViewInfo);
            // Nothing in this class sets this back to false, so the web view check stays on once
            // any web view is registered.
            webViewAttached = true;
        } catch (Exception e) {
            ErrorReporter.reportException("setWebView", e);
        }
    }

    public void registerViewPager(PagerInfo nextIMainPagerInfo) {
        try {
            currentPager = nextIMainPagerInfo;
            ViewPager pager = nextIMainPagerInfo.getPager();
            String[] titles = nextIMainPagerInfo.getTitles();
            // Removing first keeps a pager that is registered twice from getting the listener
            // twice.
            pager.removeOnPageChangeListener(pageChangeListener);
            pager.addOnPageChangeListener(pageChangeListener);
            // The key is the PagerInfo class name. On pause, the pager is found again only if this
            // name matches the paused context's canonical name.
            registeredPagers.put(nextIMainPagerInfo.getClassName(), nextIMainPagerInfo);
            if (titles != null && titles.length > pager.getCurrentItem())
                ScreenTracker.getInstance().onScreenChange(pager.getContext().getClass().getCanonicalName(), "ViewPager-" + titles[pager.getCurrentItem()], false, false);
            else
                ScreenTracker.getInstance().onScreenChange(pager.getContext().getClass().getCanonicalName(), "ViewPager-" + (pager.getCurrentItem() + 1), false, false);
        } catch (Exception e) {
            ErrorReporter.reportException("registViewPager", e);
        }
    }
}
