/*
 * Dialog that asks for a room title and hands the typed text to the hosting activity through
 * OnRoomTitleDialogListener. Touches outside the dialog window are dropped, and the back key
 * closes both the dialog and the activity. The activity comes from the two-argument constructor
 * and is cast to the listener in init.
 */
package kr.co.daldetor.commander2.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import kr.co.daldetor.commander2.R;

public class CustomRoomTitleDialog extends Dialog {
    Button btn_ok;
    EditText ed_title;
    public OnRoomTitleDialogListener onRoomTitleDialogListener;

    Activity activity;

    public CustomRoomTitleDialog(@NonNull Context context) {
        super(context);
    }

    public CustomRoomTitleDialog(Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.custom_dialog_room_title);

        init();
        setListener();
    }

    private void init() {
        // The activity must implement OnRoomTitleDialogListener, or this cast throws a
        // ClassCastException.
        onRoomTitleDialogListener = (OnRoomTitleDialogListener) activity;

        btn_ok = findViewById(R.id.btn_ok);

        ed_title = findViewById(R.id.ed_title);
    }

    private void setListener() {
        btn_ok.setOnClickListener(v -> {
            // The text is passed as typed, even if empty, and the dialog stays open; the listener
            // decides what happens next.
            onRoomTitleDialogListener.onRoomTitleDialogClicked(ed_title.getText().toString());
        });
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        Rect dialogBounds = new Rect();
        getWindow().getDecorView().getHitRect(dialogBounds);

        // Returning before super means a tap outside the window never reaches the dialog's own
        // touch handling, so it cannot cancel the dialog that way.
        if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())) {
            return false;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        dismiss();
        // Back dismisses first, then finishes the activity behind it, so leaving this dialog also
        // leaves that screen.
        activity.finish();
    }

    public interface OnRoomTitleDialogListener {
        void onRoomTitleDialogClicked(String title);
    }
}
