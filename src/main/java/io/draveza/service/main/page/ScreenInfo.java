/*
 * Describes one tracked app screen or dialog and is identified by a key built from its name, tag,
 * index and full-page flag. attachToDialog or attachToContext binds it to a decor view and hooks a
 * layout listener there. updateScreenSize and captureScreenshot read that root view and do nothing
 * while it is unset. captureScreenshot waits one second, copies the root view's drawing cache, and
 * keeps the image only if the tracked screen key is unchanged. It then writes the image as a JPEG
 * into the tracker's screenshot directory and dispatches event 125 with this screen. isCheckDue
 * and markChecked compare against the last session number so that a per-session check runs once
 * each session.
 */
package io.draveza.service.main.page;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import io.draveza.service.main.SessionInfo;
import io.draveza.service.main.DravezaSdk;
import io.draveza.service.main.helper.ScreenTracker;
import io.draveza.service.main.helper.SessionManager;
import io.draveza.service.main.page.element.ActionDetail;
import io.draveza.service.main.util.AppUtils;
import io.draveza.service.main.util.ErrorReporter;
import io.draveza.service.main.util.ViewUtils;
import io.draveza.service.main.util.ViewWalker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class ScreenInfo implements ActionDetail {
    
    /**
     * Takes the constructor value; setDialog overwrites it with 1.
     */
    int screenType;
    String screenName;
    String screenTag;
    private Dialog dialog;
    private File screenshotFile;
    private ScreenInfo parent;
    private long captureTime;
    private boolean fullPage = false;
    
    int index;
    /**
     * Built once in the constructor and the only field equals compares. The no-arg constructor
     * leaves it, screenSize and captures null.
     */
    String screenKey;
    private ViewGroup rootView;
    ScreenSize screenSize;
    /**
     * Stays null until setScrollSize is first called.
     */
    ScreenSize scrollSize;
    
    private HashMap<String, ScreenCapture> captures;
    
    /**
     * Session number of the last markChecked call; -1 means it has never been checked.
     */
    private int checkedAt = -1;
    
    public ScreenInfo() {
    }
    
    public ScreenInfo(int screenType, String screenName, String screenTag, int index, boolean fullPage) {
        this.screenType = screenType;
        this.screenName = screenName;
        this.screenTag = screenTag;
        // The index and fullPage are part of the key, so the same name and tag at another index,
        // or in full-page form, is a different screen.
        this.screenKey = AppUtils.buildPageKey(screenName, screenTag, index, fullPage);
        this.index = index;
        this.captures = new HashMap<String, ScreenCapture>();
        this.screenSize = new ScreenSize(0, 0);
        this.fullPage = fullPage;
    }
    
    // re-registers the listener so it is attached only once
    private void attachLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
        if(rootView != null) {
            if (Build.VERSION.SDK_INT < 16) {
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
            } else {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            }
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }
    
    public void setScreenSize(int width, int height) {
        screenSize.setWidth(width);
        screenSize.setHeight(height);
    }
    
    /**
     * Only records the dialog and type; attachToDialog is what binds the root view and listener.
     */
    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
        this.screenType = 1;
    }

    public void attachToDialog(Dialog dialog, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Replaces rootView, so later size reads and captures use the dialog's decor view.
        rootView = ViewUtils.getDialogDecorView(dialog);
        attachLayoutListener(listener);
    }
    
    public void attachToContext(Context context, ViewTreeObserver.OnGlobalLayoutListener listener) {
        rootView = ViewUtils.getContextDecorView(context);
        attachLayoutListener(listener);
    }
    
    public void saveScreenshot(Bitmap screenshot) {
        if (screenshot != null) {
            try {
                // Each shot gets a fresh unique file name with a .JPG suffix. Compression quality
                // is 20 of 100.
                File screenShotDir = ScreenTracker.getInstance().getScreenShotDir();
                String fileName = AppUtils.generateUniqueId();
                this.screenshotFile = new File(screenShotDir, fileName +".JPG");
                
                OutputStream fout = new FileOutputStream(screenshotFile);
                screenshot.compress(Bitmap.CompressFormat.JPEG, 20, fout);
                
                fout.close();
                // The passed bitmap is recycled here, so callers must not draw it afterwards.
                screenshot.recycle();
            } catch (Exception e) {
                ErrorReporter.reportException("screen-setScreenShot", e);
            }
        }
    }
    
    public void setParent(ScreenInfo parent) {
        this.parent = parent;
    }
    
    public boolean isFullPage() {
        return fullPage;
    }
    
    public void setScrollSize(int width, int height) {
        // Created on first use and updated in place afterwards.
        if(scrollSize == null) {
            scrollSize = new ScreenSize(width, height);
        } else {
            scrollSize.setWidth(width);
            scrollSize.setHeight(height);
        }
    }
    
    public String getScreenKey() {
        return screenKey;
    }
    
    public String getScreenId() {
        // For example, name "Home" with tag "list" gives "Home::list", while a null or empty tag
        // gives just "Home".
        return TextUtils.isEmpty(screenTag) ? screenName : screenName + "::" + screenTag;
    }
    
    public ScreenSize getScreenSize() {
        return screenSize;
    }
    
    /**
     * Copies the root view's current laid-out size. These values are 0 if layout has not happened
     * yet.
     */
    public void updateScreenSize() {
        if(rootView != null) {
            screenSize.setWidth(rootView.getWidth());
            screenSize.setHeight(rootView.getHeight());
        }
    }

    /**
     * Screens match only when their keys are equal. A null key throws inside the try block, which
     * is reported and answered with false.
     */
    @Override
    public boolean equals(Object o) {
        try {
            if(o instanceof ScreenInfo) {
                ScreenInfo screenInfo = (ScreenInfo)o;
                if(getScreenKey().equals(screenInfo.getScreenKey())) return true;
            }
        } catch (Exception e) {
            ErrorReporter.reportException("screenInfoModel equals", e);
        }
        return false;
    }
    
    public ScreenSize getScrollSize() {
        return scrollSize;
    }
    
    public ViewGroup getRootView() {
        return rootView;
    }
    
    public int getScreenType() {
        return screenType;
    }

    public ScreenInfo getParent() {
        return parent;
    }
    
    public Dialog getDialog() {
        return dialog;
    }
    
    public File getScreenshotFile() {
        return screenshotFile;
    }
    
    /**
     * Removes the file on disk but keeps the File reference.
     */
    public void deleteScreenshot() {
        if (screenshotFile != null && screenshotFile.exists()) {
            screenshotFile.delete();
        }
    }
    
    public String getScreenName() {
        return screenName;
    }
    
    public String getScreenTag() {
        return screenTag;
    }
    
    public int getIndex() {
        return index;
    }
    
    public HashMap<String, ScreenCapture> getCaptures() {
        return captures;
    }
    
    /**
     * For example, with checkedAt 3 and last session 4 the check is due. After markChecked stores
     * 4, it is not due again until session 5.
     */
    public boolean isCheckDue() {
        return (checkedAt == -1 || checkedAt < SessionManager.getInstance().getLastSession().getSessionNo());
    }
    
    public void markChecked() {
        this.checkedAt = SessionManager.getInstance().getLastSession().getSessionNo();
    }
    
    public long getCaptureTime() {
        return captureTime;
    }
    
    public long refreshCaptureTime() {
        // Takes the next action time from SessionInfo rather than the wall clock, so it orders
        // with other logged actions.
        this.captureTime = SessionInfo.getInstance().nextActionTime();
        return captureTime;
    }
    
    /**
     * Carries over type, name, tag, index, full-page flag and screen size. The copy gets a new key
     * and an empty captures map, and has no dialog, root view, parent, scroll size or screenshot.
     */
    public ScreenInfo copy() {
        ScreenInfo newScreenInfo = new ScreenInfo(screenType, screenName, screenTag, index, fullPage);
        newScreenInfo.setScreenSize(screenSize.getWidth(), screenSize.getHeight());
        return newScreenInfo;
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void captureScreenshot() {
        try {
            
            final ArrayList<View> layerViews = new ArrayList<View>();
            
            if(SessionInfo.getInstance().isPhoneAspectRatio()) {
                final String screenKey = ScreenTracker.getInstance().getCurrentScreenKey();
                if (rootView != null) {
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The WebView layer switch runs only while SessionInfo reports the
                                // session as ended.
                                if (SessionInfo.getInstance().isSessionEnded()) {
                                    // hardware-layered WebViews are switched to software so they show up in the drawing cache
                                    ViewWalker.create(new ViewWalker.ViewVisitor() {
                                        @Override
                                        public void visit(View view, int level) {
                                            try {
                                                if (view instanceof WebView && view.getLayerType() == View.LAYER_TYPE_HARDWARE) {
                                                    view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                                    layerViews.add(view);
                                                }
                                            } catch (Exception e) {
                                                ErrorReporter.reportException("addViewAutoTracker hardware", e);
                                            }
                                        }
                                    }).traverse(rootView, 0);
                                }
                                
                                rootView.setDrawingCacheEnabled(true);
                                // The drawing cache must be enabled before getDrawingCache returns
                                // an image. The identity hash is logged whether or not a bitmap
                                // came back.
                                Bitmap bitmap = rootView.getDrawingCache();
                                SessionInfo.getInstance().logEvent(SessionInfo.screenCaptureEvent, "obj " + System.identityHashCode(bitmap));
                                
                                if (bitmap != null) {
                                    // Copies the cache so the view's cache can be switched off
                                    // while the copy is saved.
                                    Bitmap newBitmap = Bitmap.createBitmap(bitmap);
                                    rootView.setDrawingCacheEnabled(false);
                                    // only keep the shot if the screen has not changed during the delay
                                    if (newBitmap != null && ScreenTracker.getInstance().getCurrentScreenKey().equals(screenKey)) {
                                        saveScreenshot(newBitmap);
                                        // Dispatched only after the file is written, so handlers
                                        // of event 125 can read getScreenshotFile.
                                        DravezaSdk.getInstance().dispatchEvent(125, ScreenInfo.this);
                                        newBitmap.recycle();
                                        SessionInfo.getInstance().logEvent(SessionInfo.screenCaptureEvent, screenKey);
                                    }
                                }
                                
                                // Puts back the hardware layer on each WebView switched to
                                // software above. The list is then emptied.
                                for (int i = 0; i < layerViews.size(); i++) {
                                    layerViews.get(i).setLayerType(View.LAYER_TYPE_HARDWARE, null);
                                }
                                
                                layerViews.clear();
                            } catch (OutOfMemoryError e) {
                                // OutOfMemoryError is wrapped in an Exception for the reporter;
                                // only it and NullPointerException are caught inside the task.
                                ErrorReporter.reportException("getScreenShot1", new Exception(e.getMessage()));
                            } catch (NullPointerException e) {
                                ErrorReporter.reportException("getScreenShot2", e);
                            }
                        }
                    }, 1000);
                }
            }
        } catch (Exception e) {
            // Covers only the work done before the task is posted.
            ErrorReporter.reportException("getScreenShot", new Exception(e.getMessage()));
        }
    }
}
