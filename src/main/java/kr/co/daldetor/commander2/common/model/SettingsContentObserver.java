package kr.co.daldetor.commander2.common.model;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches system settings (the volume levels among them) and posts "RINGER_MODE_CHANGED" on the
 * event bus, on which the main screen shows the media volume again.
 */
public class SettingsContentObserver extends ContentObserver {

    public SettingsContentObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        RxEventBusProvider.provide().post("RINGER_MODE_CHANGED");
    }
}
