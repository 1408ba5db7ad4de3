/*
 * Turns Android gesture-detector callbacks into InputEvent records and forwards them to DravezaSdk
 * while it is initialized. onDown opens a touch session by storing a SessionInfo time stamp in
 * sessionId and sending event 6. A later double tap, long press or swipe sends event 7 with that
 * id and resets sessionId to -1. The flags and the stored scroll coordinates carry state between
 * callbacks, so the order of the calls matters.
 */
package io.draveza.service.main.monitor;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import io.draveza.service.main.SessionInfo;
import io.draveza.service.main.DravezaSdk;
import io.draveza.service.main.event.InputEvent;
import io.draveza.service.main.util.AppUtils;
import io.draveza.service.main.util.ErrorReporter;

public class GestureTracker extends GestureDetector.SimpleOnGestureListener {

    /**
     * -1 means no open session; any other value is the time stamp of the onDown that opened it.
     */
    private long sessionId = -1L;
    private boolean doubleTapped = false;
    private boolean scrolling = false;
    /**
     * Raw coordinates of the latest scroll, kept so a scroll that ends without a fling can still
     * be judged as a swipe in the next onDown.
     */
    private float startX = 0, startY = 0, endX = 0, endY = 0;

    // Constructor
    public GestureTracker(Context context) {
        super();
    }

    // Event dispatcher
    private void sendEvent(int event, InputEvent inputEvent) {
        // Events raised before initialization are dropped, not queued.
        if ( DravezaSdk.isInitialized() )
            DravezaSdk.getInstance().dispatchEvent(event, inputEvent);
    }

    // Swipe 감지
    private boolean detectSwipe(MotionEvent firstMotionEvent, MotionEvent lastMotionEvent) {
        boolean result = false;
        try {
            float distanceX, distanceY, gap = 10;
            int   xt1, xt2, yt1, yt2;

            // Null events come from onDown after a scroll, so the coordinates saved by onScroll
            // are used.
            if ( firstMotionEvent == null || lastMotionEvent == null ) {
                xt1 = (int) startX;
                yt1 = (int) startY;
                xt2 = (int) endX;
                yt2 = (int) endY;
            } else {
                xt1 = (int) firstMotionEvent.getRawX();
                yt1 = (int) firstMotionEvent.getRawY();
                xt2 = (int) lastMotionEvent.getRawX();
                yt2 = (int) lastMotionEvent.getRawY();
            }
            distanceX = Math.abs(xt1 - xt2);
            distanceY = Math.abs(yt1 - yt2);

            // Coordinates are truncated to int first, so a drag from (10,10) to (40,50) gives
            // distances 30 and 40 and a length of 50.
            int distance = (int) Math.sqrt(distanceX*distanceX + distanceY*distanceY);

            // Movements shorter than the 10-unit gap passed through AppUtils.scaleDp send nothing
            // and return false.
            if ( distance < AppUtils.scaleDp(gap) )
                result = false;
            else {
                InputEvent ie = new InputEvent(8195, sessionId, xt1, yt1, xt2, yt2);
                sendEvent(7, ie);
                result = true;
            }

        } catch(Exception e) {}

        return result;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        // Only a flag is set; the event itself is sent by the next onDown, which reads this flag.
        doubleTapped = true;
        return super.onDoubleTap(event);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return super.onDoubleTapEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent event) {
        InputEvent e = null;

        try {
            // The branch depends on state left by the previous gesture, and every branch except
            // the double-tap one opens a new session.
            if ( sessionId == -1L ) { // Begin Touch Event
                e = new InputEvent(8192, SessionInfo.getInstance().nextActionTime(), (int) event.getRawX(), (int) event.getRawY());
                sessionId = e.getTime();
                sendEvent(6, e);

            } else if ( doubleTapped ) { // Double Tap
                e = new InputEvent(8193, sessionId, (int)event.getRawX(), (int)event.getRawY());
                sendEvent(7, e);
                doubleTapped = false;
                sessionId = -1L;

            } else if ( scrolling ) { // Scrolling End -> Swipe

                scrolling = false;
                // The earlier scroll is reported as a swipe from the stored coordinates before the
                // new session opens.
                detectSwipe(null, null);

                e = new InputEvent(8192, SessionInfo.getInstance().nextActionTime(), (int) event.getRawX(), (int) event.getRawY());
                sessionId = e.getTime();
                sendEvent(6, e);
            } else {
                e = new InputEvent(8192, SessionInfo.getInstance().nextActionTime(), (int) event.getRawX(), (int) event.getRawY());
                sessionId = e.getTime();
                sendEvent(6, e);
            }

        } catch(Exception ex) {
            ErrorReporter.reportException("onDown", ex);
        }
        return super.onDown(event);
    }

    @Override
    public boolean onFling(MotionEvent firstEvent, MotionEvent lastEvent, float velocityX, float velocityY) {
        scrolling = false;
        // Clearing scrolling stops the next onDown from reporting the same movement again.
        detectSwipe(firstEvent, lastEvent);
        // The session closes whether or not the movement was long enough to count as a swipe.
        sessionId = -1;

        return super.onFling(firstEvent, lastEvent, velocityX, velocityY);
    }

    @Override
    public void onLongPress(MotionEvent event) {

        InputEvent e = null;
        try {
            // Fires only inside an open session and closes it, so repeat calls send nothing until
            // another onDown.
            if ( sessionId != -1L ) {
                e = new InputEvent(8194, sessionId, (int) event.getRawX(), (int) event.getRawY());
                sessionId = -1L;
                sendEvent(7, e);
            }
        } catch(Exception ex) {
            ErrorReporter.reportException("onLongPress", ex);
        }

        super.onLongPress(event);
    }

    @Override
    public boolean onScroll(MotionEvent firstEvent, MotionEvent lastEvent, float distanceX, float distanceY) {
        try {
            scrolling = true;
            startX    = firstEvent.getRawX();
            startY    = firstEvent.getRawY();

            if ( lastEvent != null ) {
                endX      = lastEvent.getRawX();
                endY      = lastEvent.getRawY();
            } else {
                // Without a last event, endX and endY keep values from an earlier scroll.
                ErrorReporter.reportException("onScroll", new Exception("motionevent e2 null"));
            }
        } catch(Exception e) {
            ErrorReporter.reportException("onScroll", e);
        }
        return super.onScroll(firstEvent, lastEvent, distanceX, distanceY);
    }

    @Override
    public void onShowPress(MotionEvent event) {

        super.onShowPress(event);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        // A confirmed single tap closes the session without sending event 7.
        if ( sessionId != -1L )
            sessionId = -1L;
        return super.onSingleTapConfirmed(event);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {

        return super.onSingleTapUp(event);
    }

}
