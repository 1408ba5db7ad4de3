/*
 * Cancelable, title-less dialog that shows the progress layout over a transparent window
 * background. The block dialogs' upload tasks use it.
 */
package util.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import kr.co.daldetor.commander2.R;

public class CustomProgress extends Dialog {

    public CustomProgress(Context context){
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress_layout);
        setCancelable(true);
    }

    @Override
    public void show() {
        // The background is replaced on every show, just before the window is displayed, so the
        // dialog's default frame does not appear behind the layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.show();
    }
}
