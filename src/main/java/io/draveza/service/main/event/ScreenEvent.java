package io.draveza.service.main.event;

/**
 * A screen name given by the app for a target (an activity), and its isStartToEnd flag.
 */
public class ScreenEvent {
    private Object target;
    private String screenName;
    private boolean flag;

    public ScreenEvent(Object target, String screenName, boolean flag) {
        this.target = target;
        this.screenName = screenName;
        this.flag = flag;
    }

    public Object getTarget() {
        return target;
    }

    public String getScreenName() {
        return screenName;
    }

    public boolean getFlag() {
        return flag;
    }
}
