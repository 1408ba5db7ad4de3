/*
 * Static logging helpers that write to Logcat only while isLog is true; each tag is built from the
 * caller object by getTagName, so call sites pass this or a label string instead of a tag.
 */
package kr.co.daldetor.commander2;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

public class LogUtil {
    /**
     * Defaults to false, which silences every method here, including the output of logCursorData.
     */
    public static boolean isLog = false;

    /***
     * 앱 시작
     *
     * @param context
     */
    public static void appStart(Context context) {
        if (isLog)
            Log.e(String.format("LogUtil > %s", context.getPackageName()), String.format("*************************\n       %s\n       App Start\n*************************", context.getPackageName()));
    }

    /***
     * 개발용 테스트 -
     *
     * @param cls
     * @param message
     */
    public static void test(Object cls, String message) {
        if (isLog)
            Log.e(getTagName(cls), message);
    }

    /***
     * 흐름 확인용 - flow로 시작, 메시지 설정
     *
     * @param cls
     * @param message
     */
    public static void flow(Object cls, String message) {
        if (isLog)
            Log.d(getTagName(cls), String.format("flow >>> %s", message));
    }

    /***
     * 구분용 - 구분선 출력
     *
     * @param cls
     */
    public static void line(Object cls) {
        if (isLog)
            Log.i(getTagName(cls), "--------------------------------");
    }

    /***
     * 값 확인용
     *
     * @param cls
     * @param key
     * @param value
     */
    public static void value(Object cls, String key, Object value) {
        if (isLog) {
            // String.valueOf turns a null value into the text null instead of throwing.
            String v = String.valueOf(value);
            Log.i(getTagName(cls), key + " => " + v);
        }
    }

    /***
     * 에러 확인용
     *
     * @param cls
     * @param message
     * @param ex
     */
    public static void err(Object cls, String message, Exception ex) {
        // ex must be non-null whenever isLog is true, since its class name and message are read.
        if (isLog)
            Log.e(getTagName(cls), String.format("%s >>> %s => %s", message, ex.getClass().getSimpleName(), ex.getMessage()));
    }

    public static void err(Object cls, String message) {
        if (isLog)
            Log.e(getTagName(cls), message);
    }

    /**
     * 객체 정보
     *
     * @param cls
     * @return 전달된 객체의 name을 반환
     */
    private static String getTagName(Object cls) {
        // Returned unchanged only if building the tag throws.
        String class_name = "LogUtil > error";

        try {
            if (cls == null) {
                class_name = "LogUtil > null";
            } else if (cls instanceof String) {
                // A String argument is used as the label itself, e.g. logCursorData() gives the
                // tag LogUtil > logCursorData() rather than the class name String.
                class_name = String.format("LogUtil > %s", String.valueOf(cls));
            } else {
                class_name = String.format("LogUtil > %s", cls.getClass().getSimpleName());
            }
        } catch (Exception e) {
        }

        return class_name;
    }

    /**
     * Dumps every row of a cursor as column = value lines between separators and logs the result
     * through test; the text is built even when isLog is false, and the cursor is left on its last
     * row.
     */
    public static void logCursorData(final String log, Cursor cursor) {
        StringBuffer tmp_str = new StringBuffer();
        tmp_str.append("\n==============================\n");
        tmp_str.append(log);
        tmp_str.append("\n-----\n");

        // A null or empty cursor produces one placeholder line instead of rows.
        if (cursor != null && cursor.getCount() != 0) {
            String[] arr_columns = cursor.getColumnNames();
            int tmp_size = cursor.getCount();

            for (int i = 0; i < tmp_size; i++) {
                cursor.moveToPosition(i);

                for (int j = 0; j < arr_columns.length; j++) {
                    tmp_str.append(arr_columns[j]);
                    tmp_str.append(" = ");
                    // getString reads each column as text, so a two-row cursor with columns id and
                    // name yields two blocks of two lines each.
                    tmp_str.append(cursor.getString(j));
                    tmp_str.append("\n");
                }

                tmp_str.append("\n------------------------\n");
            }
        } else {
            tmp_str.append("cursor == null || cursor.getCount() == 0");
            tmp_str.append("\n------------------------\n");
        }

        tmp_str.append("\n==============================\n");

        LogUtil.test("logCursorData()", tmp_str.toString());
    }
}
