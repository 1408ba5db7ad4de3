/*
 * Pairs an Android Dialog with a string tag, both fixed at construction and read back through
 * getters.
 */
package io.draveza.service.main.page;

import android.app.Dialog;

public class DialogInfo {
    
    private Dialog dialog;
    private String tag;
    
    public DialogInfo(Dialog dialog, String tag) {
        this.dialog = dialog;
        this.tag = tag;
    }
    
    public Dialog getDialog() {
        return dialog;
    }
    
    public String getTag() {
        return tag;
    }
    
}
