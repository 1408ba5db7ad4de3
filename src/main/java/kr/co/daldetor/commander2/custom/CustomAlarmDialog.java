/*
 * Dialog with three toggles for push, sound and vibration alerts, each kept as a boolean
 * preference under "push", "sound" and "vibrate". onCreate sets the layout, init reads the
 * preferences and draws each icon and label, and setListener wires taps that update icon, label,
 * field and preference together. The toggles are coupled: turning push off also turns sound and
 * vibration off, while turning sound or vibration on also turns push on.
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

import util.common.Common;

public class CustomAlarmDialog extends Dialog {
    ImageButton ib_push, ib_sound, ib_vibrator;
    TextView tv_noti, tv_sound, tv_vibe;
    /**
     * These fields mirror the stored preferences; the initial true values are replaced in init.
     */
    boolean isReceiveAlarm = true;
    boolean isSoundAlarm = true;
    boolean isVibrationAlarm = true;
    Context mContext;

    public CustomAlarmDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, and the transparent window
        // background lets the layout's own shape show.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.custom_dialog_alarm);

        // init must run first because the listeners use the button fields it fills.
        init();
        setListener();
    }

    private void init() {
        ib_push = findViewById(R.id.ib_push);
        ib_sound = findViewById(R.id.ib_sound);
        ib_vibrator = findViewById(R.id.ib_vibrator);
        tv_noti = findViewById(R.id.tv_noti);
        tv_sound = findViewById(R.id.tv_sound);
        tv_vibe = findViewById(R.id.tv_vibe);

        // Each preference defaults to true, so with nothing saved all three toggles show as on.
        isReceiveAlarm = Common.getPref(mContext, "push", true);
        isSoundAlarm = Common.getPref(mContext, "sound", true);
        isVibrationAlarm = Common.getPref(mContext, "vibrate", true);

        if(isReceiveAlarm) {
            ib_push.setImageResource(R.drawable.btn_settings_push_on);
            tv_noti.setText(R.string.push_alarm);
        }
        else {
            ib_push.setImageResource(R.drawable.btn_settings_push_off);
            tv_noti.setText(R.string.push_alarm_off);
        }

        if(isSoundAlarm) {
            ib_sound.setImageResource(R.drawable.btn_settings_sound_on);
            tv_sound.setText(R.string.setting_sound);
        }
        else {
            ib_sound.setImageResource(R.drawable.btn_settings_sound_off);
            tv_sound.setText(R.string.setting_sound_off);
        }

        if(isVibrationAlarm) {
            ib_vibrator.setImageResource(R.drawable.btn_settings_vibration_on);
            tv_vibe.setText(R.string.setting_vibration);
        }
        else {
            ib_vibrator.setImageResource(R.drawable.btn_settings_vibration_off);
            tv_vibe.setText(R.string.setting_vibration_off);
        }

    }

    private void setListener() {
        // Turning push off forces all three off and saves them; turning it back on restores only
        // push. Trace: all on, tap push, then push, sound and vibration are all false; tap again,
        // and only push becomes true.
        ib_push.setOnClickListener(v -> {
            if (isReceiveAlarm) {
                ib_push.setImageResource(R.drawable.btn_settings_push_off);
                ib_sound.setImageResource(R.drawable.btn_settings_sound_off);
                ib_vibrator.setImageResource(R.drawable.btn_settings_vibration_off);
                isReceiveAlarm = false;
                isSoundAlarm = false;
                isVibrationAlarm = false;
                Common.savePref(mContext, "sound", isSoundAlarm);
                Common.savePref(mContext, "vibrate", isVibrationAlarm);
                tv_noti.setText(R.string.push_alarm_off);
                tv_sound.setText(R.string.setting_sound_off);
                tv_vibe.setText(R.string.setting_vibration_off);
            } else {
                ib_push.setImageResource(R.drawable.btn_settings_push_on);
                isReceiveAlarm = true;
                tv_noti.setText(R.string.push_alarm);
            }
            // Push is saved here for both branches; the off branch saves sound and vibration
            // itself.
            Common.savePref(mContext, "push", isReceiveAlarm);
        });

        // Turning sound on also turns push on and saves it, so sound is never left enabled with
        // push off; vibration is saved again with its current value.
        ib_sound.setOnClickListener(v -> {
            if (isSoundAlarm) {
                ib_sound.setImageResource(R.drawable.btn_settings_sound_off);
                isSoundAlarm = false;
                tv_sound.setText(R.string.setting_sound_off);
            } else {
                ib_sound.setImageResource(R.drawable.btn_settings_sound_on);
                ib_push.setImageResource(R.drawable.btn_settings_push_on);
                isReceiveAlarm = true;
                isSoundAlarm = true;
                Common.savePref(mContext, "push", isReceiveAlarm);
                Common.savePref(mContext, "vibrate", isVibrationAlarm);
                tv_sound.setText(R.string.setting_sound);
                tv_noti.setText(R.string.push_alarm);
            }
            Common.savePref(mContext, "sound", isSoundAlarm);
        });

        // Turning vibration on also turns push on and saves it; sound is saved again with its
        // current value.
        ib_vibrator.setOnClickListener(v -> {
            if (isVibrationAlarm) {
                ib_vibrator.setImageResource(R.drawable.btn_settings_vibration_off);
                isVibrationAlarm = false;
                tv_vibe.setText(R.string.setting_vibration_off);
            } else {
                ib_vibrator.setImageResource(R.drawable.btn_settings_vibration_on);
                ib_push.setImageResource(R.drawable.btn_settings_push_on);
                isReceiveAlarm = true;
                isVibrationAlarm = true;
                Common.savePref(mContext, "push", isReceiveAlarm);
                Common.savePref(mContext, "sound", isSoundAlarm);
                tv_vibe.setText(R.string.setting_vibration);
                tv_noti.setText(R.string.push_alarm);
            }
            Common.savePref(mContext, "vibrate", isVibrationAlarm);
        });

    }

}
