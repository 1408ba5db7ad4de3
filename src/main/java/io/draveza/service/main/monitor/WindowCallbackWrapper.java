/*
 * Takes the place of an activity window's Window.Callback and passes every call through to the
 * callback it replaced. Along the way it samples touches, key presses and focus changes for the
 * SDK. Each touch goes first to a GestureDetector backed by its own GestureTracker, then to the
 * original callback, whose result is returned so the app's input handling does not change. Back
 * and Menu key presses are reported as event 12 with 0 or 1, and focus changes send event type 18
 * before being forwarded. LifecycleTracker installs one wrapper per window when an activity
 * resumes.
 */
package io.draveza.service.main.monitor;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import io.draveza.service.main.DravezaSdk;
import io.draveza.service.main.util.ErrorReporter;

public class WindowCallbackWrapper implements Window.Callback {

    /**
     * Must not be null; almost every method calls it without a check.
     */
    private Window.Callback delegate;
    private Context context;
    private GestureDetector gestureDetector;
    private String tag;

    public WindowCallbackWrapper(Context context, Window.Callback delegate)
    {
        this.delegate = delegate;
        this.context  = context;
        // One detector and tracker per wrapper, so double-tap timing and the open sequence are
        // tracked separately for each window.
        gestureDetector = new GestureDetector(this.context, new GestureTracker(this.context));
    }

    public WindowCallbackWrapper(Context context, Window.Callback delegate, String tag)
    {
        // Same as the two-argument constructor, and also keeps the tag on the instance.
        this(context, delegate);
        this.tag  = tag;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return delegate.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try
        {
            // Only ACTION_DOWN is counted, so the matching ACTION_UP of the same press is not
            // reported again.
            if ( event.getAction() == KeyEvent.ACTION_DOWN )
            {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        DravezaSdk.getInstance().dispatchEvent(12, Integer.valueOf(0));
                        break;
                    case KeyEvent.KEYCODE_MENU:
                        DravezaSdk.getInstance().dispatchEvent(12, Integer.valueOf(1));
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Exception e){
            // Whatever goes wrong while reporting, Errors included, the key event still reaches
            // the original callback.
            return delegate.dispatchKeyEvent(event);
        }catch (Throwable e){
            return delegate.dispatchKeyEvent(event);
        }
        return delegate.dispatchKeyEvent(event);
    }

    @TargetApi(11)
    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return delegate.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return delegate.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector's return value is ignored, so the app receives every touch whether or not a
        // gesture was recognized.
        gestureDetector.onTouchEvent(event);
        return delegate.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return delegate.dispatchTrackballEvent(event);
    }

    @TargetApi(11)
    @Override
    public void onActionModeFinished(ActionMode mode) {
        delegate.onActionModeFinished(mode);
    }

    @TargetApi(11)
    @Override
    public void onActionModeStarted(ActionMode mode) {
        delegate.onActionModeStarted(mode);
    }

    @Override
    public void onAttachedToWindow() {
        delegate.onAttachedToWindow();
    }

    @Override
    public void onContentChanged() {
        delegate.onContentChanged();
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return delegate.onCreatePanelMenu(featureId, menu);
    }

    @Nullable
    @Override
    public View onCreatePanelView(int featureId) {
        return delegate.onCreatePanelView(featureId);
    }

    @Override
    public void onDetachedFromWindow() {
        delegate.onDetachedFromWindow();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return delegate.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return delegate.onMenuOpened(featureId, menu);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        delegate.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return delegate.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onSearchRequested() {
        return delegate.onSearchRequested();
    }

    @TargetApi(23)
    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return delegate.onSearchRequested(searchEvent);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        delegate.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        try {
            // Sent both when focus is gained and when it is lost, because hasFocus is not passed
            // along.
            DravezaSdk.getInstance().sendEventType(18);
        } catch (Exception e){
            ErrorReporter.reportException("onWindowFocusChanged", e);
        } finally {
            // The finally block forwards the focus change even when reporting throws.
            delegate.onWindowFocusChanged(hasFocus);
        }
    }

    @TargetApi(23)
    @Nullable
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return delegate.onWindowStartingActionMode(callback);
    }

    @TargetApi(23)
    @Nullable
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return delegate.onWindowStartingActionMode(callback, type);
    }

}
