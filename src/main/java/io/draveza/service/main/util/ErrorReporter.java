/*
 * Turns failures into value items dispatched through the SDK singleton, and swallows any error
 * raised while reporting. Exception texts are mapped to small numeric codes in a shared static
 * table. flushErrorTable emits that table once as a single item and then clears it, so numbering
 * restarts from zero.
 */
package io.draveza.service.main.util;

import io.draveza.service.main.DravezaSdk;
import io.draveza.service.main.page.ValueItem;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

public class ErrorReporter {

    /**
     * Maps each exception text to its code; it is created lazily on the first reported exception.
     */
    private static HashMap<String, Integer> errorCodes;

    public static void clearErrorCodes() {
        if(errorCodes != null) errorCodes.clear();
    }


    /**
     * Sends the URL and response code joined by "::", so a 500 gives url::500; unlike
     * reportException, there is no enabled check here.
     */
    public static void reportSendFailure(int responseCode, String url) {
        try {
            String TYPE = "SEND_FAIL_TYPE";
            String message = url+"::"+responseCode;
            ValueItem valueItem = new ValueItem(TYPE, message);

            DravezaSdk.getInstance().dispatchEvent(13, valueItem);
        } catch (Exception e) {}
    }

    public static void reportException(String name, Exception e) {
        try {
            if (!DravezaSdk.isEnabled()) return;

            String message = e.toString();
            String errorCode;

            if (errorCodes == null) {
                errorCodes = new HashMap<>();
            }

            // each distinct error text is reported as its index in the error table
            if (errorCodes.containsKey(message)) {
                errorCode = String.valueOf(errorCodes.get(message));
            } else {

                // Example: the first text gets 0, a second distinct text gets 1, and the first
                // text again reuses 0.
                int count = errorCodes.size();
                errorCodes.put(message, count);
                errorCode = String.valueOf(count);
            }

            ValueItem valueItem = new ValueItem(name, errorCode);
            DravezaSdk.getInstance().dispatchEvent(13, valueItem);
        } catch (Exception e1) {

        }
    }

    public static void reportCriticalError(Throwable e) {
        try {
            StringWriter errors = new StringWriter();
            PrintWriter pw = new PrintWriter(errors);
            e.printStackTrace(pw);
            pw.close();
            String errorString = errors.toString();

            String TYPE = "CRITICAL_ERROR";

            // The stack trace is built and escaped even when the SDK is disabled; only the
            // dispatch is skipped.
            String escapedErrorString = AppUtils.escapeJs(errorString);


            ValueItem valueItem = new ValueItem(TYPE, escapedErrorString);
            if (DravezaSdk.isEnabled())
                DravezaSdk.getInstance().dispatchEvent(13, valueItem);
        } catch (Exception e1) {

        }
    }

    public static ValueItem flushErrorTable() {
        ValueItem valueItem = null;
        try {
            // Returns null when nothing was reported since the last flush or clear.
            if (errorCodes == null || errorCodes.isEmpty()) return null;
            String TYPE = "TABLE";
            String message = errorCodes.toString();
            valueItem = new ValueItem(TYPE, message);
            // Clearing here restarts code numbering at 0 for the next batch of reports.
            errorCodes.clear();
        } catch(Exception e) {
        } catch(Throwable t) {
        }

        return valueItem;
    }

}
