package io.draveza.service.main.monitor;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import io.draveza.service.main.SessionInfo;
import io.draveza.service.main.util.ErrorReporter;

/**
 * Floating overlay button. A tap opens or closes a sub menu, dragging moves it, a long press goes
 * to the listener, and releasing after a drag slides it to the nearer side.
 */
public class HomeSpaceView extends LinearLayout{

    //-------------------------------------------------------------------------------------------------------
    // valiable
    //-------------------------------------------------------------------------------------------------------
    private WindowManager.LayoutParams layoutParams;

    // 메인 이벤트 콜백.
    private Listener listener;

    // 씬 크기.
    private int initialY;       // 시작 y좌표.
    private int maxX;           // 가로 크기.

    private int edgeThreshold;
    private int startX;
    private int startY;
    private float deltaX;
    private float deltaY;
    private boolean moved = false;
    private boolean subMenuOpen = false;

    private Handler handler = new Handler();
    private float touchDownRawX;
    private float touchDownRawY;

    public interface Listener{
        void onMenuOpen();
        void onMenuClose();
        void onPositionChanged();
        void onLongPress();
    };

    //-------------------------------------------------------------------------------------------------------
    // contructor
    //-------------------------------------------------------------------------------------------------------
    public HomeSpaceView(Context context, Listener listener) {
        super(context);
        initListener(listener);
    }

    //-------------------------------------------------------------------------------------------------------
    // init.
    //-------------------------------------------------------------------------------------------------------
    private void initListener(Listener listener) {
        try {
            this.listener = listener;
            // Both dimensions wrap content. Flag 8 is FLAG_NOT_FOCUSABLE and gravity 51 is TOP |
            // LEFT, so x and y count from the top-left.
            layoutParams = new WindowManager.LayoutParams(
                    -2,
                    -2,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    8,
                    PixelFormat.TRANSLUCENT);

            layoutParams.gravity = 51;
            // SessionInfo must already hold the screen size. Starting at x = width and y = height
            // aims the button at the bottom-right corner.
            maxX = SessionInfo.getInstance().screenWidth;
            initialY = SessionInfo.getInstance().screenHeight;

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            edgeThreshold = ((int) (50 * displayMetrics.density));

            layoutParams.x = maxX;
            layoutParams.y = initialY;
        }catch (Exception e){
            ErrorReporter.reportException("HomeSpaceView init", e);
        }
    }


    //-------------------------------------------------------------------------------------------------------
    // event dispatch
    //-------------------------------------------------------------------------------------------------------
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // The window origin and the raw finger position are saved here, and moves are
                    // applied as offsets from both so the button does not jump under the finger.
                    startX = layoutParams.x;
                    startY = layoutParams.y;

                    touchDownRawX = event.getRawX();
                    touchDownRawY = event.getRawY();
                    // A touch while the sub menu is open only closes it. Setting moved stops the
                    // matching UP from reopening it at once.
                    if(subMenuOpen){
                        listener.onMenuClose();
                        subMenuOpen = false;
                        moved = true;
                        return true;
                    }
                    moved = false;
                    return true;
                }

                case MotionEvent.ACTION_UP: {
                    // Times are in milliseconds. Over 500 ms and under 20 px of travel is a long
                    // press, and over 250 ms otherwise is a drag that slides to an edge. Shorter
                    // is a tap, so 300 ms with 5 px of travel slides rather than taps.
                    long pressTime = event.getEventTime() - event.getDownTime();
                    deltaX = event.getRawX() - touchDownRawX;
                    deltaY = event.getRawY() - touchDownRawY;
                    double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);

                    if (pressTime > 500 && distance < 20) {
                        listener.onLongPress();
                        return true;
                    }

                    if (pressTime > 250) {
                        // The midpoint decides the side; with maxX 1080, x below 540 goes left.
                        if (layoutParams.x < maxX / 2) {
                            slideToEdge(true);
                        } else {
                            slideToEdge(false);
                        }
                        return true;
                    }

                    if (!subMenuOpen && !moved) {
                        listener.onMenuOpen();
                        subMenuOpen = true;
                    }
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Raw coordinates are screen based, so moving the window does not shift them.
                    // This view only changes the params object and never calls WindowManager
                    // itself.
                    layoutParams.x = startX + (int) (event.getRawX() - touchDownRawX);
                    layoutParams.y = startY + (int) (event.getRawY() - touchDownRawY);
                    listener.onPositionChanged();
                    return true;
                }
            }
        }catch (Exception e){
            ErrorReporter.reportException("HomeSpaceView onTouchEvent", e);
        }
        return false;
    }

    /**
     * A background thread posts 20 px steps every 10 ms until x is within 20 px of an edge, then
     * snaps to 0 or maxX. From x 700 toward 1080 that takes about 19 steps. The snap and its
     * onPositionChanged are posted to the handler after the queued steps.
     */
    private void slideToEdge(final boolean toLeft) {
        Thread slideThread = new Thread() {
            @Override
            public void run() {
                super.run();
                while (true) {
                    try {
                        Thread.sleep(10);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (layoutParams.x < 20 || layoutParams.x > maxX - 20) {
                                    return;
                                }
                                if (toLeft) {
                                    layoutParams.x -= 20;
                                } else {
                                    layoutParams.x += 20;
                                }
                                listener.onPositionChanged();
                            }
                        });
                        if (layoutParams.x < 20 || layoutParams.x > maxX - 20) {
                            // snap to the edge after the queued steps
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (toLeft) {
                                        layoutParams.x = 0;
                                    } else {
                                        layoutParams.x = maxX;
                                    }
                                    listener.onPositionChanged();
                                }
                            });
                            return;
                        }
                    } catch (Exception e) {
                        continue;
                    }
                }
            }
        };
        slideThread.start();
    }

    //-------------------------------------------------------------------------------------------------------
    // get / set
    //-------------------------------------------------------------------------------------------------------
    public WindowManager.LayoutParams getParams() {
        return layoutParams;
    }
    /**
     * Keeps subMenuOpen in step with the menu when it changes outside this view's touches, because
     * it decides whether the next touch down closes the menu.
     */
    public void setSubMenu(boolean open){
        subMenuOpen = open;
    }
}
