/*
 * Probes Android views and optional support-library classes by reflection, without letting lookups
 * fail outward. Private fields are read through two helpers that make the field accessible, and
 * that return null after reporting any failure to ErrorReporter. The listener checks chain these
 * helpers: they read an object held by a View and then fields of that object. The availability
 * checks load a class by name and return false when it is absent; some of them also log a setup
 * hint.
 */
package io.draveza.service.main.util;

import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtils {
	
	/**
	 * Checked in order by hasAnyListener; the first non-null one ends the search.
	 */
	private static String[] listenerFieldNames = new String[]{"mOnClickListener", "mOnTouchListener", "mOnLongClickListener"};
	private static String touchListenerField = "mOnTouchListener";
	private static String[] itemDataFields = new String[]{"mItemData"};

	/**
	 * Reads the private scroll listener field declared on AbsListView; returns null, after
	 * reporting, if the field is missing or the object is not an AbsListView.
	 */
	public static AbsListView.OnScrollListener getScrollChangeListener(Object view) {

		AbsListView.OnScrollListener returnValue = null;
		try {
			 Class<?> c = Class.forName("android.widget.AbsListView");
			    Field f = c.getDeclaredField("mOnScrollListener");
			    f.setAccessible(true);
			    returnValue = (AbsListView.OnScrollListener) f.get(view);
		    
			
		} catch (NoSuchFieldException e) {
			ErrorReporter.reportException("getScrollChangeListener no such", e);
		} catch (Exception e) {
			ErrorReporter.reportException("getScrollChangeListener", e);
		}
		return returnValue;
		
	}

	
	private static Object getViewFieldObject(View view, String field) {

		Object returnValue = null;
		try {

		    Class<?> c = Class.forName("android.view.View");
		    Field f = c.getDeclaredField(field);
		    f.setAccessible(true);
		    returnValue = f.get(view);
		    
			
		} catch (Exception e) {
			ErrorReporter.reportException("getViewFieldObject", e);
		}
		return returnValue;
		
	}
	
	/**
	 * Looks the field up only on the object's runtime class, so a field declared in a superclass
	 * is not found; that case and a null object are reported and give null.
	 */
	private static Object getFieldObject(Object object, String field) {

		Object returnValue = null;
		try {
		    Field f = object.getClass().getDeclaredField(field);
		    f.setAccessible(true);
		    returnValue = f.get(object);
		    
			
		} catch (Exception e) {
			ErrorReporter.reportException("getFieldObject", e);
		}
		return returnValue;
		
	}
	
	/**
	 * True when the class loads by name; a failed lookup returns false without logging.
	 */
	public static boolean isRecyclerViewAvailable() {
		try {
			Class<?> c = Class.forName("android.support.v7.widget.RecyclerView");
			if(c!=null) return true;
			else return false;
		} catch (Exception ignored) {
			
		}
		return false;
		
	}
	
	public static boolean hasAnyListener(View view) {

		boolean exist = false;

		try {
			// A null listener holder, or a failed read of it, leaves the result false.
			Object listenerInfoObject = getViewFieldObject(view, "mListenerInfo");
			
			if(listenerInfoObject!=null) {
				for(int i=0; i<listenerFieldNames.length; i++) {
					if(getFieldObject(listenerInfoObject, listenerFieldNames[i])!=null) {
						exist = true;	
						break;
					}
				
				}
			} 


			
		} catch (Exception e) {
			ErrorReporter.reportException("checkListener", e);
		}

		return exist;		
		
	}
	
	/**
	 * Returns the text of the last non-null field named in itemDataFields, or an empty string when
	 * none is set or readable.
	 */
	public static String getMenuItemTitle(Object object) {
		
		String title = "";

		try {
			for(int i=0; i<itemDataFields.length; i++) {
				Object targetObject = getFieldObject(object, itemDataFields[i]);
				if(targetObject!=null) title = targetObject.toString();
			}
			
		} catch (Exception e) {
			ErrorReporter.reportException("getMenuItemTitle", e);
		}
		
		return title;
		
	}
	
	public static boolean isViewCompatAvailable() {
		try {
			Class<?> c = Class.forName("android.support.v4.view.ViewCompat");
			if(c!=null) return true;
			else return false;
		} catch (Exception ignored) {
			
		}
		// Reached only when the class lookup threw, so the hint is logged on every failed call.
		Log.e("ExampleSdkLog", "You need v4 support library or proGuard exception setting in order to use ExampleSdk's getManualScreenMode function");
		return false;
	}


	/**
	 * Like hasAnyListener, but checks only the touch listener field.
	 */
	public static boolean hasTouchListener(View view) {

		try {
			Object listenerInfoObject = getViewFieldObject(view, "mListenerInfo");
			
			if(listenerInfoObject!=null && getFieldObject(listenerInfoObject, touchListenerField)!=null) return true;

	
		} catch (Exception e) {
			ErrorReporter.reportException("checkListener", e);
		}
		return false;

	}

	/**
	 * Calls the public getter by reflection; only the three reflective exceptions are caught, so
	 * others, such as a failed cast, reach the caller.
	 */
	public static View.AccessibilityDelegate getAccessibilityDelegate(View view) {
		try {
			return (View.AccessibilityDelegate) view.getClass().getMethod("getAccessibilityDelegate").invoke(view);
		} catch (NoSuchMethodException ignored) {

		} catch (IllegalAccessException ignored) {

		} catch (InvocationTargetException ignored) {

		}
		return null;
	}

	public static boolean isDrawerLayoutAvailable() {
		try {
			Class<?> c = Class.forName("android.support.v4.widget.DrawerLayout");
			if(c!=null) return true;
			else return false;
		} catch (Exception ignored) {

		}
		Log.e("ExampleSdkLog", "You need v4 support library or proGuard exception setting in order to use ExampleSdk's Auto drawerLayout function");
		return false;
	}
	
	/**
	 * Needs the ViewPager class and a public method named addOnPageChangeListener; a missing class
	 * returns false silently, while a class without the method logs the hint.
	 */
	public static boolean hasViewPagerListener() {
		
		boolean exist = false;

		try {
		    Class<?> c = Class.forName("android.support.v4.view.ViewPager");
		    Method[] methods = c.getMethods();
		    String targetMethodName = "addOnPageChangeListener";
		    for(int i=0; i<methods.length; i++) {
		    	if(methods[i].getName().equals(targetMethodName)){
		    		exist = true;
		    		break;
		    	}
		    }
			
		} catch (Exception ignored) {
			return false;
		}
		if(!exist) {
			Log.e("ExampleSdkLog", "You need v4 support library or proGuard exception setting in order to use ExampleSdk's ViewPager");
			return false;
		}
		else return true;
		
	}


}
