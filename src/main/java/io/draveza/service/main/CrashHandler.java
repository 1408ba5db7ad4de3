/*
 * Wraps the uncaught-exception handler passed to the constructor. On a crash it sends one
 * critical-error report if any stack frame comes from a class whose name contains
 * "io.draveza.service". When the SDK is enabled, it dispatches a crash event with code 10 (only
 * once the SDK is initialized) and sets the state to 2. It then always hands the crash to the
 * wrapped handler.
 */
package io.draveza.service.main;

import io.draveza.service.main.page.CrashInfo;
import io.draveza.service.main.util.ErrorReporter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(Thread.UncaughtExceptionHandler threadHandler) {
        this.defaultHandler = threadHandler;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            StackTraceElement[] stackTrace = e.getStackTrace();
            for (int i = 0; i < stackTrace.length; i++) {
                // Any frame from a class under io.draveza.service triggers a critical-error
                // report, sent once per crash.
                if (stackTrace[i].getClassName().contains("io.draveza.service")) {
                    ErrorReporter.reportCriticalError(e);
                    break;
                }
            }

            // State 2 is set whenever the SDK is enabled, even when it is not initialized and no
            // crash event was dispatched.
            if (DravezaSdk.isEnabled()) {
                if (DravezaSdk.isInitialized()) {
                    CrashInfo data = new CrashInfo(e);
                    DravezaSdk.getInstance().dispatchEvent(10, data);
                }

                DravezaSdk.setState(2);
            }
        } catch (Exception ee) {
        } finally {
            // The finally block runs the wrapped handler in every case, so the handler given to
            // the constructor must be non-null.
            defaultHandler.uncaughtException(t, e);
        }
    }
}
