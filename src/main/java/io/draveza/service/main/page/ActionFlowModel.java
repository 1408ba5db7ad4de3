/*
 * Builds one entry of an action timeline: an action type, a timestamp and an ActionDetail chosen
 * by the constructor used. From an InputEvent, type 8195 yields an ElementInfo with a swipe
 * direction computed by AppUtils, while any other type yields a TouchInfo carrying the event's
 * pointer mark. updateGesture can later replace a TouchInfo with an ElementInfo when the event
 * type becomes 8195. updateObject then fills in the view name and label from a ScreenCapture, so
 * the detail class has to match actionType before it runs.
 */
package io.draveza.service.main.page;

import io.draveza.service.main.SessionInfo;
import io.draveza.service.main.event.InputEvent;
import io.draveza.service.main.page.element.ActionDetail;
import io.draveza.service.main.page.element.ElementInfo;
import io.draveza.service.main.page.element.PointsRecord;
import io.draveza.service.main.page.element.TouchInfo;
import io.draveza.service.main.util.AppUtils;
import io.draveza.service.main.util.ErrorReporter;

import java.io.IOException;

public class ActionFlowModel {
    
    private int actionType;
    private long timestamp;
    private ActionDetail detail;
    private String viewName;
    private String label;
    private boolean placeholder;
    
    public ActionFlowModel() {
        
    }
    
    public ActionFlowModel(int actionType, long timestamp) {
        this.actionType = actionType;
        this.timestamp = timestamp;
    }
    
    public ActionFlowModel(int actionType, long timestamp, ViewDetail detail) {
        this.actionType = actionType;
        this.timestamp = timestamp;
        this.detail = detail;
    }
    
    public ActionFlowModel(int actionType, long timestamp, ValueItem detail) {
        this.actionType = actionType;
        this.timestamp = timestamp;
        this.detail = detail;
    }
    
    public ActionFlowModel(int actionType, long timestamp, ScreenInfo detail) {
        this.actionType = actionType;
        this.timestamp = timestamp;
        this.detail = detail;
    }
    
    /**
     * The timestamp comes from SessionInfo.nextActionTime() at construction, not from the record.
     */
    public ActionFlowModel(int actionType, PointsRecord detail) {
        this.actionType = actionType;
        this.timestamp = SessionInfo.getInstance().nextActionTime();
        this.detail = detail;
    }
    
    /**
     * Uses the crash's own timestamp, so the entry carries the time stamped when the CrashInfo was
     * built.
     */
    public ActionFlowModel(int actionType, CrashInfo detail) {
        this.actionType = actionType;
        this.timestamp = detail.getTimestamp();
        this.detail = detail;
    }
    
    public ActionFlowModel(InputEvent event) {
        
        this.actionType = event.getType();
        this.timestamp =  event.getTime();
        
        // viewName and label are still null at this point, so the ElementInfo starts without them
        // until updateObject supplies them.
        if(actionType == 8195) {
            int swipeDirection = AppUtils.getSwipeDirection(event);
            this.detail = new ElementInfo((int)event.getX(), (int)event.getY(), event.getScreenWidth(), event.getScreenHeight(), swipeDirection, viewName, label);
        } else {
            // Index -1 and null names stand for a touch not yet tied to a captured view.
            this.detail = new TouchInfo((int)event.getX(), (int)event.getY(), null, null, -1);
            ((TouchInfo)detail).setMarkedTargetPosition(event.getPointerIndex(), event.getPointers());
        }
        
    }

    /**
     * A placeholder keeps the event's type and time but gets -1 coordinates and no pointer mark.
     */
    public ActionFlowModel(InputEvent event, boolean placeholder) {
        if(placeholder) {
            this.placeholder = true;
            this.actionType = event.getType();
            this.timestamp =  event.getTime();
            this.detail = new TouchInfo(-1.0F, -1.0F, null, null, -1);
        } else {
            this.actionType = event.getType();
            this.timestamp =  event.getTime();
            this.detail = new TouchInfo((int)event.getX(), (int)event.getY(), null, null, -1);
            ((TouchInfo)detail).setMarkedTargetPosition(event.getPointerIndex(), event.getPointers());
        }
    }

    /**
     * The view name and label are copied into this model first, so the TouchInfo and hasViewName
     * see the same values.
     */
    public ActionFlowModel(ScreenCapture capture, InputEvent event) {
        this.actionType = event.getType();
        this.timestamp =  event.getTime();
        this.viewName = capture.getViewName();
        this.label = capture.getLabel();
        this.detail = new TouchInfo((int)event.getX(), (int)event.getY(), viewName, label, capture.getIndex());
        ((TouchInfo)detail).setMarkedTargetPosition(event.getPointerIndex(), event.getPointers());
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    /**
     * Always takes the event's type, but rebuilds the detail only when that type is 8195; other
     * types leave the detail untouched.
     */
    public void updateGesture(InputEvent event) {
        try {
            this.actionType = event.getType();
            if(actionType == 8195) {
                int markedPointIndex = -1;
                int[] markedTargetPoints = null;
                // carry an existing mark over to the new swipe detail
                if(this.detail instanceof TouchInfo && ((TouchInfo)this.detail).getMark() != null) {
                    markedPointIndex = ((TouchInfo)this.detail).getMark();
                    markedTargetPoints = ((TouchInfo)this.detail).getTargetPosition();
                }
                int swipeDirection = AppUtils.getSwipeDirection(event);
                this.detail = new ElementInfo((int)event.getX(), (int)event.getY(), event.getScreenWidth(), event.getScreenHeight(), swipeDirection, viewName, label);
                // A mark of -1 means none was found, so the new ElementInfo gets path points only
                // when the old TouchInfo had a mark.
                if(markedPointIndex != -1) {
                    ((ElementInfo)this.detail).setMarkedPathPoints(markedPointIndex, markedTargetPoints);
                }
            }
        } catch (Exception e) {
            ErrorReporter.reportException("ActionFlowModel gestureUpdate", e);
        }
    }

    /**
     * Casts detail according to actionType: type 8195 expects an ElementInfo and any other type a
     * TouchInfo. A mismatch throws ClassCastException, which the catch reports before any field
     * changes.
     */
    public void updateObject(InputEvent event, ScreenCapture capture) {
        try {
            if(actionType == 8195) {
                ((ElementInfo)this.detail).setText(capture.getViewName());
                ((ElementInfo)this.detail).setName(capture.getLabel());
                this.viewName = capture.getViewName();
                this.label = capture.getLabel();
            } else {
                TouchInfo touchInfo = (TouchInfo)this.detail;
                // Only type 8193 moves the stored position to the event's coordinates; other
                // touches keep the position set at construction.
                if(actionType == 8193) {
                    touchInfo.setPosition((int)event.getX(), (int)event.getY());
                }
                touchInfo.setDescription(capture.getLabel());
                touchInfo.setLabel(capture.getViewName());
                touchInfo.setIndex(capture.getIndex());
                this.viewName = capture.getViewName();
                this.label = capture.getLabel();
            }
        } catch (Exception e) {
            ErrorReporter.reportException("ActionFlowModel objectUpdate", e);
        }
    }
    
    public void setDetail(ScreenInfo detail) {
        this.detail = detail;
    }
    
    public long getTimestamp() {
        return timestamp;
    }
    
    public ActionDetail getDetail() {
        return detail;
    }
    
    /**
     * False for both null and the empty string.
     */
    public boolean hasViewName() {
        return viewName != null && !viewName.equals("");
    }
    
    public static class ActionFlowModelAdapter implements io.draveza.a.c.f<ActionDetail> {

        /**
         * A null value writes nothing, and any exception thrown while writing is swallowed here
         * rather than reported.
         */
        public void a(ActionDetail value, String name, boolean valueEmpty, io.draveza.a.b.a.c_2 out) throws IOException {
            if(value != null) {
                try {
                    out.a(name);
                    out.d(io.draveza.a.c_2.a(value));
                } catch (Exception e) {}
            }
        }

    }
}
