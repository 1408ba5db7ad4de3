/*
 * Shows a dimmed, untitled confirmation dialog with a person's photo, name and a label whose text
 * depends on the dialog type. Cancel only dismisses; confirm runs the caller's listener and then
 * dismisses. Type, data and listener are read in onCreate, so they take effect only if set before
 * the dialog is first created.
 */
package kr.co.daldetor.commander2.message.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import kr.co.daldetor.commander2.R;

import org.apache.commons.lang3.StringUtils;

import util.common.Common;

public class AddFriendDialog extends Dialog {

    /**
     * Any type other than TYPE_BLOCK, including unknown values, shows the add-friend label.
     */
    public static final int TYPE_ADD = 1;
    public static final int TYPE_BLOCK = 2;

    private TextView tv_btn_cancel;
    private TextView tv_btn_confirm;
    private TextView tv_name;
    private View.OnClickListener confirmListener;

    private CircleImageView civ_label;
    private TextView tv_label;

    private String name;
    String photo;

    /**
     * Defaults to the add label when setDialogType is never called.
     */
    private int dialogType = TYPE_ADD;

    public AddFriendDialog(Context context) {
        super(context);
    }

    public AddFriendDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public AddFriendDialog(Context context, String photo, String name) {
        super(context);
        this.photo = photo;
        this.name = name;
    }

    public AddFriendDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Only affects the display if called before onCreate runs, since the fields are applied there
     * and nowhere else.
     */
    public void setData(String photo, String name) {
        this.photo = photo;
        this.name = name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh LayoutParams replaces the window's attributes, dimming everything behind the
        // dialog to 80%.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.80f;

        if (getWindow() != null) {
            getWindow().setAttributes(lpWindow);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Window features must be requested before content is added, so this has to stay ahead
            // of setContentView or the window throws.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        this.setContentView(R.layout.dialog_add_block);

        tv_btn_cancel = (TextView) findViewById(R.id.tv_btn_cancel);
        tv_btn_confirm = (TextView) findViewById(R.id.tv_btn_confirm);

        civ_label = (CircleImageView) findViewById(R.id.civ_label);
        tv_label = (TextView) findViewById(R.id.tv_label);


        tv_btn_cancel.setOnClickListener((v) -> {
            dismiss();
        });


        if(dialogType == TYPE_BLOCK){
            // The SPANNABLE buffer type makes getText return a Spannable, which the cast below
            // depends on.
            tv_label.setText(getContext().getString(R.string.dialog_block), TextView.BufferType.SPANNABLE);
        }else{
            tv_label.setText(getContext().getString(R.string.dialog_add_friend), TextView.BufferType.SPANNABLE);
        }

        try {
            Spannable spannedText = (Spannable) tv_label.getText();
            // Colors characters 4 through 15 (end index 16 is exclusive) in the accent color; a
            // label shorter than 16 characters makes setSpan throw, and the catch below leaves the
            // label uncolored.
            spannedText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorAccent)), 4, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }catch (Exception e){
            e.printStackTrace();
        }



        // The caller's listener runs before dismiss, so it still sees the dialog open.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                AddFriendDialog.this.confirmListener.onClick(v);
                AddFriendDialog.this.dismiss();
            }
        };

        tv_btn_confirm.setOnClickListener(listener);


        // An empty or null photo or name leaves whatever the layout already shows in that view.
        if (!org.apache.commons.lang3.StringUtils.isEmpty(photo)) {
            ImageView iv = (ImageView) findViewById(R.id.civ_shade);
            Common.setProfileThumbnail(getContext(), photo, iv);
        }

        if (!org.apache.commons.lang3.StringUtils.isEmpty(name)) {
            TextView s = (TextView) findViewById(R.id.tv_name);
            s.setText(name);
        }
    }

    /**
     * A null listener is ignored, so any previously set listener stays in place.
     */
    public void setOnConfirmListener(View.OnClickListener c) {
        if (c != null) {
            confirmListener = c;
        }
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }
}
