package android.databinding;

import android.view.View;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.databinding.ActivityChatDetailProfileBinding;
import kr.co.daldetor.commander2.databinding.ActivityChatroomsettingBinding;
import kr.co.daldetor.commander2.databinding.ActivitySettingNoticeBinding;

/**
 * What the data-binding compiler generates for the app: DataBindingUtil's lookup from a layout
 * (or the "layout/<name>_0" tag on its root) to the binding class of the three binding layouts.
 */
public class DataBinderMapper {

    /** The app's minSdkVersion. */
    public static final int TARGET_MIN_SDK = 19;

    private static final String[] BR_NAMES = {"_all", "activity", "chat"};

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.activity_chat_detail_profile) {
            return ActivityChatDetailProfileBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.activity_chatroomsetting) {
            return ActivityChatroomsettingBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.activity_setting_notice) {
            return ActivitySettingNoticeBinding.bind(view, bindingComponent);
        }
        return null;
    }

    /** None of the layouts has a merge root. */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    public int getLayoutId(String tag) {
        if ("layout/activity_chat_detail_profile_0".equals(tag)) {
            return R.layout.activity_chat_detail_profile;
        } else if ("layout/activity_chatroomsetting_0".equals(tag)) {
            return R.layout.activity_chatroomsetting;
        } else if ("layout/activity_setting_notice_0".equals(tag)) {
            return R.layout.activity_setting_notice;
        }
        return 0;
    }

    /** The name of a kr.co.daldetor.commander2.BR id. */
    public String convertBrIdToString(int id) {
        return id >= 0 && id < BR_NAMES.length ? BR_NAMES[id] : null;
    }
}
