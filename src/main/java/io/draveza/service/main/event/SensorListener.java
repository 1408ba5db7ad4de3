package io.draveza.service.main.event;

import android.app.Activity;

/**
 * The screen event Draveza.setScreen queues for an activity.
 */
public class SensorListener extends ScreenEvent {
    public SensorListener(Activity activity, String screenName, boolean isFirst) {
        super(activity, screenName, isFirst);
    }
}
