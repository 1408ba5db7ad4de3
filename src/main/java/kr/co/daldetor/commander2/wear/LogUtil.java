/*
 * Static logging helpers that write to Android's Log. Each is guarded by the global isLog flag, so
 * nothing is emitted while it is false, which is its default. Every tag is built by getTagName
 * from the caller object: a String is used as the tag text, any other object gives its simple
 * class name, both prefixed with "LogUtil > ". logCursorData dumps every row of a Cursor and sends
 * the text through test, so it is silenced by isLog as well.
 */
package kr.co.daldetor.commander2.wear;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

public class LogUtil {
    /**
     * Public and mutable; it must be set to true before output can appear, and it is read on every
     * call rather than cached.
     */
    public static boolean isLog = false;

    /**
     * 앱 시작시 log 남김.
     */
    public static void appStart(Context context) {
        if(isLog){
            Log.e(
                    String.format("LogUtil > %s", context.getPackageName()),
                            String.format("*************************\n"
                            + "       %s\n"
                            + "       App Start\n"
                            + "*************************",  context.getPackageName())
                            );
        }
    }

    /**
     * 테스트용 로그 출력
     */
    public static void test(Object object, String content) {
        if (isLog) {
            Log.e(getTagName(object), content);
        }
    }

    /**
     * 동작 흐름 로그 출력.
     */
    public static void flow(Object object, String value) {
        if (isLog) {
            Log.d(getTagName(object), String.format("flow >>> %s", value));
        }
    }

    /**
     * 라인 로그를 출력.
     */
    public static void line(Object object){
        if (isLog) {
            Log.i(getTagName(object), "--------------------------------");
        }
    }

    /**
     * 변수명과 값을 출력.
     */
    public static void value(Object object, String name, Object value) {
        if (isLog) {
            // String.valueOf prints a null value as "null" instead of throwing.
            String newValue = String.valueOf(value);
            Log.i(getTagName(object),
                    name + " => " + newValue);
        }

    }

    /**
     * 에러를 출력.
     */
    public static void err(Object object, String name, Exception exception) {
        if (isLog) {
            // Only the exception's simple class name and message are logged, with no stack trace.
            Log.e(
                    getTagName(object),
                    String.format("%s >>> %s => %s",
                            name, exception.getClass().getSimpleName(),
                            exception.getMessage())

            );
        }
    }

    /**
     * 에러를 출력.
     * @param message 메시지자체
     */
    public static void err(Object object, String message) {
        if (isLog) {
            Log.e(getTagName(object), message);
        }
    }

    /**
     * 태그 이름을 반환함.
     */
    private static String getTagName(Object object){
        // Example: getTagName("logCursorData()") gives "LogUtil > logCursorData()", while
        // getTagName(this) inside WearActionReceiver gives "LogUtil > WearActionReceiver".
        try {
            String tagName = "LogUtil > error";
            if (object == null) {
                tagName = "LogUtil > null";
            } else if (object instanceof String) {
                tagName = String.format("LogUtil > %s", object);
            } else {
                tagName = String.format("LogUtil > %s", object.getClass().getSimpleName());
            }

            return tagName;
        } catch (Exception e) {
            return "LogUtil > error";
        }
    }

    // 커서데이터를 로깅합니다.
    public static void logCursorData(String log, Cursor cursor){
        // The text is assembled even when isLog is false; only the final test call is gated.
        StringBuffer tmp_str = new StringBuffer();
        tmp_str.append("\n==============================\n");
        tmp_str.append(log);
        tmp_str.append("\n-----\n");

        if(cursor == null || cursor.getCount() == 0){
            tmp_str.append("cursor == null || cursor.getCount() == 0");
            tmp_str.append("\n------------------------\n");
        }else{
            String[] arr_columns = cursor.getColumnNames();
            // Rows are visited by absolute position, so the cursor is left on its last row
            // afterwards; every column is read as a string.
            for(int i = 0, tmp_size = cursor.getCount() ; i<tmp_size ; i++){
                cursor.moveToPosition(i);
                for(int j = 0 ; j<arr_columns.length ; j++){
                    tmp_str.append(arr_columns[j]).append(" = ").append(cursor.getString(j)).append("\n");
                }
                tmp_str.append("\n------------------------\n");
            }
        }
        tmp_str.append("\n==============================\n");
        LogUtil.test("logCursorData()", tmp_str.toString());
    }
}
