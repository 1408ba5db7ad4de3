package io.draveza.service.main.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.ViewGroup;

public class ViewUtils {

    public static ViewGroup getDialogDecorView(Dialog dialog) {
        return (ViewGroup) dialog.getWindow().getDecorView();
    }

    /** Unwraps context wrappers to the activity; null when there is none. */
    public static ViewGroup getContextDecorView(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (ViewGroup) ((Activity) context).getWindow().getDecorView() : null;
    }
}
