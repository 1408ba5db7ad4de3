/*
 * Holds one recorded input event: its type, time, coordinates, an optional screen size and pointer
 * data set through setPointers. Only events of type 8193 get a startTime, taken from
 * SessionInfo.nextActionTime() at construction; for every other type it stays 0.
 */
package io.draveza.service.main.event;

import io.draveza.service.main.SessionInfo;

public class InputEvent {
    
    private int type;
    private long time;
    private long startTime;
    private int x;
    private int y;
    private int screenWidth;
    private int screenHeight;
    private int pointerIndex;
    /**
     * Set together with pointerIndex by setPointers and null until then; the caller's array is
     * stored by reference, so later changes to it show here.
     */
    private int[] pointers;
    
    /**
     * Screen width and height stay 0 with this constructor.
     */
    public InputEvent(int type, long time, int x, int y) {
        this.type = type;
        this.time = time;
        this.x = x;
        this.y = y;
        if (type == 8193) startTime = SessionInfo.getInstance().nextActionTime();
    }
    
    public InputEvent(int type, long time, int x, int y, int screenWidth, int screenHeight) {
        this.type = type;
        this.time = time;
        this.x = x;
        this.y = y;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        if (type == 8193) startTime = SessionInfo.getInstance().nextActionTime();
    }
    
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    
    public void setPointers(int pointerIndex, int[] pointers) {
        this.pointerIndex = pointerIndex;
        this.pointers = pointers;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
    
    public long getStartTime() {
        return startTime;
    }
    
    public int getX() {
        return x;
    }
    
    public int getY() {
        return y;
    }
    
    public int getScreenWidth() {
        return screenWidth;
    }
    
    public int getScreenHeight() {
        return screenHeight;
    }

    public int getPointerIndex() {
        return pointerIndex;
    }
    
    public int[] getPointers() {
        return pointers;
    }
}
