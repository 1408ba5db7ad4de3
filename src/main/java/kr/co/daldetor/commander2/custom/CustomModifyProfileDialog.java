/*
 * Dialog offering camera, gallery and reset choices for a profile picture, each reported as an int
 * code to the hosting activity through OnProfileDialogClickListener. Only the two-argument
 * constructor supplies that activity, and init casts it to the listener before the click handlers
 * are wired.
 */
package kr.co.daldetor.commander2.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.daldetor.commander2.R;

public class CustomModifyProfileDialog extends Dialog {
    ImageView iv_camera, iv_gallery;
    TextView tv_reset;
    public OnProfileDialogClickListener onProfileDialogClickListener;

    Activity activity;

    public CustomModifyProfileDialog(@NonNull Context context) {
        super(context);
    }

    public CustomModifyProfileDialog(Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.custom_dialog_modify_profile);

        init();
        setListener();
    }

    private void init() {
        // The activity must implement OnProfileDialogClickListener, or this cast throws a
        // ClassCastException when the dialog is created.
        onProfileDialogClickListener = (OnProfileDialogClickListener) activity;

        iv_camera = findViewById(R.id.iv_camera);
        iv_gallery = findViewById(R.id.iv_gallery);
        tv_reset = findViewById(R.id.tv_reset);
    }

    private void setListener() {
        // 1: camera, 2: gallery, 4: reset profile
        iv_camera.setOnClickListener(v -> {
            onProfileDialogClickListener.onProfileDialogClicked(1);
        });
        iv_gallery.setOnClickListener(v -> {
            onProfileDialogClickListener.onProfileDialogClicked(2);
        });
        tv_reset.setOnClickListener(v -> {
            onProfileDialogClickListener.onProfileDialogClicked(4);
        });
    }

    public interface OnProfileDialogClickListener {
        void onProfileDialogClicked(int type);
    }
}
