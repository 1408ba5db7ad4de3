/*
 * Writes debug and error lines to the Android log under the tag "catcha", but only while the
 * static isDebugMode flag is true. The flag starts out false, so every method does nothing by
 * default. The single-message log overloads prefix the text with the caller's line, file and
 * method from createLogMsg. The array overload and the error overloads write their text without
 * that prefix.
 */
package util;

import android.util.Log;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public class Logger {
	public static final String TAG = "catcha";
	public static boolean isDebugMode = false;

	public static String createLogMsg(String arg_mesg) {

		String returnValue = null;
		try {
			StackTraceElement[] stackTraceElement = Thread.currentThread().getStackTrace();
			String methodName = stackTraceElement[4].getMethodName();
			int lineNum = stackTraceElement[4].getLineNumber();
			String fileName = stackTraceElement[4].getFileName().replaceAll(".java", "");

			returnValue = lineNum + " [" + fileName + ":" + methodName + "] " + arg_mesg;

		}catch (Exception e){
		}
		return returnValue;
	}

	public static void log(String arg_mesg) {
		if (isDebugMode) {
			Log.d(TAG, "\t" + createLogMsg(arg_mesg));
		}
	}
	public static void log(int arg_mesg) {
		if (isDebugMode) {
			Log.d(TAG, "\t" + createLogMsg(arg_mesg+""));
		}
	}
	public static void log(String[]datas) {
		if (isDebugMode) {
			if(datas!=null){
				Log.d(TAG, Arrays.toString(datas));
			}

		}
	}
	public static void log(String tag, String arg_mesg) {
		if (isDebugMode) {
			 
			Log.d(TAG, tag+"   [  " + createLogMsg(arg_mesg)+"  ]");
		}
	}

	/**
	 * 로그에 에러를 출력한다.
	 * 
	 * @param ex
	 */
	public static void error(Exception ex) {
		if (isDebugMode) {
			// defaultString turns a null exception message into an empty string, so the line still
			// prints.
			String message = StringUtils.defaultString(ex.getMessage());

			Log.e(TAG, "error =========> " + message);
		}
	}

	public static void error(String msg) {
		if (isDebugMode) {
			Log.e(TAG, "error =========> " + msg);
		}
	}
	public static void error (String  msg , Exception ex) {
		if (isDebugMode) {
			String message = StringUtils.defaultString(ex.getMessage());
			
			Log.e(TAG, msg + "," + message);
		}
	}
	/**
	 * 로그에 에러를 출력한다.
	 * 
	 * @param ex
	 */
	public static void error(Throwable ex) {
		if (isDebugMode) {
			String message = StringUtils.defaultString(ex.getMessage());

			Log.e(TAG, "error =========> " + message);
		}
	}
}
