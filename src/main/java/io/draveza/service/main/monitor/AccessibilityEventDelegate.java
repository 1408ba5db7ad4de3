/*
 * Wraps a view's existing accessibility delegate so that click and long-click accessibility events
 * raised by the host view are also handed to a TouchListener, together with the current InputEvent
 * and ScreenCapture. Every other callback is forwarded unchanged to the wrapped delegate, or to
 * the platform default when no delegate was wrapped. The collector and session can be swapped
 * after construction, and each later click uses whatever values are set at that moment.
 */
package io.draveza.service.main.monitor;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import io.draveza.service.main.event.InputEvent;
import io.draveza.service.main.page.ScreenCapture;
import io.draveza.service.main.listener.TouchListener;

public class AccessibilityEventDelegate extends View.AccessibilityDelegate {

    /**
     * The delegate that was active before wrapping; it may be null, in which case the superclass
     * behaviour stands in for it in most callbacks.
     */
    private View.AccessibilityDelegate delegate;
    private InputEvent collector;
    private ScreenCapture session;
    private TouchListener recorder;

    public AccessibilityEventDelegate(
            View.AccessibilityDelegate delegate,
            InputEvent collector,
            ScreenCapture session,
            TouchListener recorder
    ){
        this.delegate = delegate;
        this.recorder = recorder;
        this.collector = collector;
        this.session = session;
    }

    /**
     * Only recorder dispatches made after this call see the new collector; setSession works the
     * same way for the session.
     */
    public void setCollector(InputEvent collector) {
        this.collector = collector;
    }

    public void setSession(ScreenCapture sessions) {
        this.session = sessions;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        return delegate != null ? delegate.dispatchPopulateAccessibilityEvent(host, event) : super.dispatchPopulateAccessibilityEvent(host, event);
    }

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider(View host) {
        return delegate != null ? delegate.getAccessibilityNodeProvider(host) : super.getAccessibilityNodeProvider(host);
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        if (delegate != null) {
            delegate.onInitializeAccessibilityEvent(host, event);
        } else {
            super.onInitializeAccessibilityEvent(host, event);
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        if (delegate != null) {
            delegate.onInitializeAccessibilityNodeInfo(host, info);
        } else {
            super.onInitializeAccessibilityNodeInfo(host, info);
        }
    }

    @Override
    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        if (delegate != null) {
            delegate.onPopulateAccessibilityEvent(host, event);
        } else {
            super.onPopulateAccessibilityEvent(host, event);
        }
    }

    @Override
    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
        return delegate != null ? delegate.onRequestSendAccessibilityEvent(host, child, event) : super.onRequestSendAccessibilityEvent(host, child, event);
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        return delegate != null ? delegate.performAccessibilityAction(host, action, args) : super.performAccessibilityAction(host, action, args);
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        // The recorder runs before the wrapped delegate and is called without a null check, so
        // recorder must be set whenever a click or long-click arrives; every other event type
        // skips it.
        if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
            recorder.dispatch(host, collector, session, AccessibilityEvent.TYPE_VIEW_CLICKED);
        } else if (eventType == AccessibilityEvent.TYPE_VIEW_LONG_CLICKED) {
            recorder.dispatch(host, collector, session, AccessibilityEvent.TYPE_VIEW_LONG_CLICKED);
        }
        // With no wrapped delegate the event is not passed to super here, so nothing beyond the
        // recorder dispatch happens.
        if (delegate != null) {
            delegate.sendAccessibilityEvent(host, eventType);
        }
    }

    @Override
    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        // Same rule as sendAccessibilityEvent: without a wrapped delegate the event is dropped
        // rather than handed to the default implementation.
        if (delegate != null) {
            delegate.sendAccessibilityEventUnchecked(host, event);
        }
    }
}
