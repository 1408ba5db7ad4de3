/*
 * Holds a WebView's identity hash, its context class name, a loaded flag and a copy of its
 * on-screen position; both location getters return 0 until setLocation is called.
 */
package io.draveza.service.main.page;

public class WebViewInfo {

    private int viewId;
    private String className;
    private boolean isEnabled;
    private int[] location;

    public WebViewInfo(int viewId, String className, boolean isEnabled) {
        this.viewId=viewId;
        this.className=className;
        this.isEnabled=isEnabled;
    }

    public int getLocationX() {
        return (this.location!=null)?this.location[0]:0;
    }
    /**
     * Copies the first two entries, so later writes to the caller's shared buffer leave this
     * view's position unchanged.
     */
    public void setLocation(int[] location) {
        this.location=new int[]{location[0],location[1]};
    }

    public int getLocationY() {
        return (this.location!=null)?this.location[1]:0;
    }
}
