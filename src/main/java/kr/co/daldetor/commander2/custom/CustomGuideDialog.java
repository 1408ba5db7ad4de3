/*
 * Dialog with one toggle for the tooltip option, stored as the boolean preference "tooltip_option"
 * (default true). init reads the preference into isTooltip and shows the matching icon and label.
 * Each tap flips the icon and label, posts "tooltip_option_off" or "tooltip_option_on" on the Rx
 * event bus so other screens can react, then stores the new value.
 */
package kr.co.daldetor.commander2.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;

import util.common.Common;

public class CustomGuideDialog extends Dialog {
    ImageButton ib_tooltip;
    TextView tv_tooltip;
    boolean isTooltip = true;
    Context mContext;

    public CustomGuideDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.custom_dialog_guide);

        init();
        setListener();
    }

    private void init() {
        ib_tooltip = findViewById(R.id.ib_tooltip);
        tv_tooltip = findViewById(R.id.tv_tooltip);

        // The field's current true value serves as the default when nothing is saved.
        isTooltip = Common.getPref(mContext, "tooltip_option", isTooltip);
        if(isTooltip) {
            ib_tooltip.setImageResource(R.drawable.btn_settings_tooltip_on);
            tv_tooltip.setText(getContext().getString(R.string.enable));
        }
        else {
            ib_tooltip.setImageResource(R.drawable.btn_settings_tooltip_off);
            tv_tooltip.setText(getContext().getString(R.string.disable));
        }
    }

    private void setListener() {
        ib_tooltip.setOnClickListener(v -> {
            // Both branches follow the same order: update the view, post the event, then flip the
            // field and save it.
            if(isTooltip) {
                ib_tooltip.setImageResource(R.drawable.btn_settings_tooltip_off);
                tv_tooltip.setText(getContext().getString(R.string.disable));
                RxEventBusProvider.provide().post("tooltip_option_off");
                isTooltip = false;
                Common.savePref(mContext, "tooltip_option", isTooltip);
            }
            else {
                ib_tooltip.setImageResource(R.drawable.btn_settings_tooltip_on);
                tv_tooltip.setText(getContext().getString(R.string.enable));
                RxEventBusProvider.provide().post("tooltip_option_on");
                isTooltip = true;
                Common.savePref(mContext, "tooltip_option", isTooltip);
            }
        });
    }
}
