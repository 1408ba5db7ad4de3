package util;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Compares the app's version with the lowest version Remote Config still allows
 * (force_update_current_version, fetched by MainService). The listener gets the store url when
 * the app is older, and "pass" otherwise or when no version is set.
 */
public class ForceUpdateChecker {

    public static final String KEY_CURRENT_VERSION = "force_update_current_version";

    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl);
    }

    private final Context context;
    private final OnUpdateNeededListener listener;

    public ForceUpdateChecker(Context context, OnUpdateNeededListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public void check() {
        String required = FirebaseRemoteConfig.getInstance().getString(KEY_CURRENT_VERSION);
        String current = CommonUtils.getAppVersionName(context);
        if (listener != null) {
            listener.onUpdateNeeded(isOlder(current, required)
                    ? "market://details?id=" + context.getPackageName() : "pass");
        }
    }

    /** Compares dotted versions number by number, so 1.9 is older than 1.10. */
    static boolean isOlder(String version, String required) {
        String[] a = version.split("\\.");
        String[] b = required.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? NumberUtils.toInt(a[i].trim()) : 0;
            int y = i < b.length ? NumberUtils.toInt(b[i].trim()) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    public static class Builder {
        private final Context context;
        private OnUpdateNeededListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder onUpdateNeeded(OnUpdateNeededListener listener) {
            this.listener = listener;
            return this;
        }

        public ForceUpdateChecker check() {
            ForceUpdateChecker checker = new ForceUpdateChecker(context, listener);
            checker.check();
            return checker;
        }
    }
}
