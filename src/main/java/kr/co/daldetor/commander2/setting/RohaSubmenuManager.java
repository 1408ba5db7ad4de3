/*
 * Builds the ten-entry submenu, pairing each slot's drawable with a localized label, and gives
 * some entries click listeners. Those listeners either open another screen or flip a stored
 * boolean preference. The two toggle entries save the flipped flag first and then read it back to
 * pick the icon, so the icon shown matches what was stored. The array is rebuilt on every call, so
 * the starting icons reflect the preferences at that moment.
 */
package kr.co.daldetor.commander2.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.friend.view.FriendListActivity_v2;
import kr.co.daldetor.commander2.setting.view.SettingActivity;

import util.common.Common;

public class RohaSubmenuManager {
    public static RohaSubmenuItem[] getMenu(Context context){
        RohaSubmenuItem[] menus = new RohaSubmenuItem[10];
        // The alarm icon depends on the "push" preference, which reads as false when it was never
        // saved, so a fresh install shows the off icon.
        int img = Common.getPref(context, "push", false) ? R.drawable.subnav_btn_alarm_on : R.drawable.subnav_btn_alarm_off;
        menus[0] = new RohaSubmenuItem(R.drawable.subnav_btn_edit_friends, context.getString(R.string.main_menu_label_f1));
        menus[0].setListener((View v) -> context.startActivity(new Intent(context, FriendListActivity_v2.class)));
        menus[1] = new RohaSubmenuItem(img, context.getString(R.string.main_menu_label_f2));
        // The flag is flipped by reading and saving again rather than from a captured value, so
        // repeated taps keep toggling. For example, stored true becomes false and the icon turns
        // to off.
        menus[1].setListener((View v) -> {
            //현재 상태를 저장한다.
            Common.savePref(context, "push", !Common.getPref(context, "push", false));

            // The cast assumes the clicked view is a FrameLayout whose first child is an
            // ImageView. Any other layout throws here, the exception is only printed, and the
            // preference has already changed while the icon stays as it was.
            try {
                //  UI 처리
                ((ImageView) ((FrameLayout) v).getChildAt(0)).setImageResource(Common.getPref(context, "push", false) ? R.drawable.subnav_btn_alarm_on : R.drawable.subnav_btn_alarm_off);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // The autoplay icon reflects the stored "autoplay" flag at build time and shows off when
        // the flag is unset.
        menus[2] = new RohaSubmenuItem(Common.getPref(context, "autoplay", false) ? R.drawable.subnav_btn_autoplay_on : R.drawable.subnav_btn_autoplay_off, context.getString(R.string.main_menu_label_f3));
        // Same save-then-reread toggle as the alarm entry, applied to the "autoplay" preference
        // and its pair of icons.
        menus[2].setListener((View v) -> {
            //현재 상태를 저장한다.
            Common.savePref(context, "autoplay", !Common.getPref(context, "autoplay", false));

            try {
                //  UI 처리
                ((ImageView) ((FrameLayout) v).getChildAt(0)).setImageResource(Common.getPref(context, "autoplay", false) ? R.drawable.subnav_btn_autoplay_on : R.drawable.subnav_btn_autoplay_off);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        menus[3] = new RohaSubmenuItem(R.drawable.selector_main_add_friend, context.getString(R.string.main_menu_label_f4));
        menus[4] = new RohaSubmenuItem(R.drawable.selector_main_add_friend, context.getString(R.string.main_menu_label_f5));
        menus[5] = new RohaSubmenuItem(R.drawable.selector_main_add_friend, context.getString(R.string.main_menu_label_f6));
        menus[6] = new RohaSubmenuItem(R.drawable.selector_main_add_friend, context.getString(R.string.main_menu_label_f7));
        menus[7] = new RohaSubmenuItem(R.drawable.selector_main_add_friend, context.getString(R.string.main_menu_label_f8));
        menus[8] = new RohaSubmenuItem(R.drawable.subnav_btn_setting, context.getString(R.string.main_menu_label_f9));
        menus[8].setListener((View v) -> {
            Intent intent = new Intent(context, SettingActivity.class);
            context.startActivity(intent);
        });

        menus[9] = new RohaSubmenuItem(R.drawable.subnav_btn_sync, context.getString(R.string.main_menu_label_f10));
        // A new array is returned on each call, so nothing is shared between callers.
        return menus;
    }
}
