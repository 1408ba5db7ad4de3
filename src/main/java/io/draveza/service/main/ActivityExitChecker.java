/*
 * Tracks which objects are active, compared by identity, and reports idleness after a delay.
 * markActive records the time and adds the object once. When release removes the last object, a
 * new thread sleeps for the session timeout from SessionInfo. After waking, it calls onIdle only
 * if there was no markActive call in that window and the set is still empty.
 */
package io.draveza.service.main;

import io.draveza.service.main.util.ErrorReporter;

import java.util.ArrayList;

public class ActivityExitChecker implements Runnable {
    private ArrayList<Object> activeObjects = new ArrayList<Object>(10);
    private IdleListener onIdle;
    private long lastActiveTime;
    private int timeoutSeconds;

    public ActivityExitChecker(IdleListener onIdle) {
        this.onIdle = onIdle;
    }

    public synchronized void markActive(Object activity) {
        lastActiveTime = System.currentTimeMillis();

        for (Object obj : activeObjects) {
            if (activity == obj) return;
        }

        activeObjects.add(activity);
    }

    public synchronized boolean isIdle() {
        return activeObjects != null && activeObjects.size() == 0;
    }

    public synchronized void release(Object activity) {
        if (activeObjects.remove(activity) && activeObjects.size() == 0) {
            new Thread(this).start();
        }
    }

    @Override
    public void run() {
        try {
            timeoutSeconds = SessionInfo.getInstance().sessionTimeout;
            Thread.sleep(timeoutSeconds * 1000);

            // Example with a 10 s timeout: release at 0 s, markActive at 3 s, release again at 4
            // s. The first thread wakes at 10 s, sees only 7 s since the last activity, and
            // returns. The thread started at 4 s wakes at 14 s, sees 11 s, and fires.
            if (System.currentTimeMillis() - lastActiveTime > timeoutSeconds * 1000) {
                synchronized (this) {
                    if (activeObjects.size() != 0) return;
                }

                if (onIdle != null) onIdle.onIdle();
            }
        } catch (InterruptedException e) {
            ErrorReporter.reportException("ActivityExitChecker", e);
            e.printStackTrace();
        }
    }
}
