package io.draveza.service.main.util;

import android.view.MenuItem;

public class MenuItemHelper {

    /** Title of the menu item a navigation menu item view shows; empty when it has none. */
    public static String getMenuItemTitle(Object view) {
        try {
            MenuItem item = (MenuItem) view.getClass().getMethod("getItemData").invoke(view);
            return String.valueOf(item.getTitle());
        } catch (Exception e) {
            ErrorReporter.reportException("getMenuItemTitle", e);
            return "";
        }
    }
}
