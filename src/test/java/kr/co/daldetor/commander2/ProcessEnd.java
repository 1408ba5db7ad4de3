package kr.co.daldetor.commander2;

import java.lang.reflect.Field;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Ends, after each test, the endless tooltip ticker thread of each MainActivity the test opened, and
 * drops its queued ticks, as the end of the app's process would; otherwise they tick into later tests.
 * Registered as surefire's JUnit listener.
 */
public class ProcessEnd extends RunListener {
    @Override
    @SuppressWarnings("removal")
    public void testFinished(Description description) throws Exception {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!t.getClass().getName().startsWith("kr.co.daldetor.commander2.main.view.MainActivity$")) continue;
            Field outer = t.getClass().getDeclaredField("this$0");
            outer.setAccessible(true);
            Object activity = outer.get(t);
            t.stop();
            t.join(1000);
            Field ticks = activity.getClass().getDeclaredField("handler_tool");
            ticks.setAccessible(true);
            Object handler = ticks.get(activity);
            handler.getClass().getMethod("removeCallbacksAndMessages", Object.class).invoke(handler, (Object) null);
        }
    }
}
