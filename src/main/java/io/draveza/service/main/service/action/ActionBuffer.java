package io.draveza.service.main.service.action;

import android.os.Build;

import io.draveza.service.main.event.InputEvent;
import io.draveza.service.main.helper.Session;
import io.draveza.service.main.helper.SessionManager;
import io.draveza.service.main.page.ActionFlowModel;
import io.draveza.service.main.page.ScreenInfo;
import io.draveza.service.main.page.ScreenCapture;
import io.draveza.service.main.util.ErrorReporter;

import java.util.Map;
import java.util.TreeMap;

/**
 * Holds up to eleven recent actions sorted by timestamp and writes the oldest to the last
 * session's access store.
 */
public class ActionBuffer {

    private long lastTimestamp;
    private TreeMap<Long, ActionFlowModel> buffer;

    public static ActionBuffer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ActionBuffer INSTANCE = new ActionBuffer();
    }

    public void touchAction(InputEvent o, ScreenCapture capture) {
        try {
            if (buffer.containsKey(o.getTime())) {
                ActionFlowModel action = buffer.get(o.getTime());
                // An entry at this time that already names a view and still has type 8193 becomes
                // 8192. The event is retyped and moved to its start time, so the capture is stored
                // as a separate action. The caller's event object is changed in place.
                if (action.hasViewName() && capture != null && action.getActionType() == 8193) {
                    action.setActionType(8192);
                    o.setType(8192);
                    o.setTime(o.getStartTime());
                    addAction(new ActionFlowModel(capture, o));
                } else if (capture != null)
                    buffer.get(o.getTime()).updateObject(o, capture);
                else
                    buffer.get(o.getTime()).updateGesture(o);
            } else {
                addAction(new ActionFlowModel(o));
            }
        } catch (Exception e) {
            ErrorReporter.reportException("touchAction", e);
        }
    }

    public void addAction(ActionFlowModel action) {
        try {

            if (action.getTimestamp() < lastTimestamp && action.getActionType() != 13)
                ErrorReporter.reportException("addActionBuffer", new Exception("->" + action.getTimestamp() + "/" + lastTimestamp + "/" + action.getActionType()));

            // This updates even when the buffer is not set up and even for out-of-order actions,
            // so the value can move backwards.
            this.lastTimestamp = action.getTimestamp();

            // Before init runs, actions are dropped here.
            if (buffer == null) return;

            // Once more than ten actions are buffered, the oldest one is written out.
            if (buffer.size() > 10) {
                if (Build.VERSION.SDK_INT > 9) {
                    writeAction(buffer.pollFirstEntry().getValue());
                } else {
                    ActionFlowModel firstAction = buffer.get(buffer.firstKey());
                    writeAction(firstAction);
                    buffer.remove(firstAction.getTimestamp());
                }
            }
            // Keys are timestamps, so a later action with the same timestamp replaces the earlier
            // one. The size check runs before this put: at 11 entries one is written out, then
            // this put brings the count back to 11.
            buffer.put(action.getTimestamp(), action);
        } catch (Exception e) {
            if (action.getActionType() != 61440)
                ErrorReporter.reportException("addActionBuffer", e);
        }
    }

    public void flushFile(Session ss) {
        try {
            if (!ss.hasGzipFile())
                ss.createGzipFile();
        } catch (Exception ignore) {
        }
    }


    public void updateAction(Object nextO, long nextTimestamp) {
        try {
            if (buffer == null || !buffer.containsKey(nextTimestamp)) return;
            if (nextO instanceof InputEvent) {
                buffer.get(nextTimestamp).updateGesture((InputEvent) nextO);
            } else if (nextO instanceof ScreenInfo) {
                buffer.get(nextTimestamp).setDetail((ScreenInfo) nextO);
            }
        } catch (Exception e) {
            ErrorReporter.reportException("updateActionBuffer3", e);
        }
    }

    public void init() {
        buffer = new TreeMap<>();
        lastTimestamp = 0;
    }


    public void writeAction(ActionFlowModel action) {
        try {
            Session sess = SessionManager.getInstance().getLastSession();
            // With no session or no access store, the action is dropped without a report.
            if (sess != null)
                if (sess.getAccessStore() != null)
                    sess.getAccessStore().append(action);
        } catch (Exception e) {
            ErrorReporter.reportException("writeActionToFile", e);
        }
    }

    public void quit() {
        try {
            // One past the last timestamp, so this closing action sorts after everything already
            // buffered.
            addAction(new ActionFlowModel(4097, (lastTimestamp + 1)));
            writeAllActions();
            SessionManager.getInstance().getLastSession().createGzipFile();
        } catch (Exception ignore) {
        }
    }

    public void writeAllActions() {
        try {
            if (buffer == null) return;
            // TreeMap iteration writes actions in ascending timestamp order.
            for (Map.Entry<Long, ActionFlowModel> row : buffer.entrySet()) {
                writeAction(row.getValue());
            }
            buffer.clear();
        } catch (Exception e) {
            ErrorReporter.reportException("addActionBufferAll", e);
        }
    }
}
