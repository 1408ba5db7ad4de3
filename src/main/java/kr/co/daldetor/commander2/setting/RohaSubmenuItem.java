/*
 * Holds one submenu entry: an icon resource id, a label, a public checked flag starting false, and
 * a click listener that the constructor sets to a do-nothing listener, so getListener returns
 * non-null unless setListener is given null.
 */
package kr.co.daldetor.commander2.setting;

import android.view.View;

public class RohaSubmenuItem {
    int img;
    String label;
    View.OnClickListener listener;
    public boolean checked = false;
    public RohaSubmenuItem(int img, String label) {
        this.img = img;
        this.label = label;
        this.listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
    }

    public int getImg() {
        return img;
    }

    public String getLabel() {
        return label;
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
