// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu:library): a menu behind the
// activity's content, shown by sliding the content aside.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** The menu slides in under the content area only (the action bar stays). */
    public static final int SLIDING_CONTENT = 1;

    private final FrameLayout behind;
    private final FrameLayout above;
    private final int touchSlop;
    private final int margin;
    private int mode = LEFT;
    private int touchMode = TOUCHMODE_MARGIN;
    private int shadowWidth;
    private Drawable shadow;
    private int behindOffset;
    private int behindWidth;
    private float fadeDegree;
    private boolean slidingEnabled = true;
    private boolean menuShowing;
    private float openFraction;
    private ValueAnimator animator;
    private float downX, downY, startFraction;
    private boolean dragging;

    public SlidingMenu(Activity activity) {
        super(activity);
        behind = new FrameLayout(activity);
        above = new FrameLayout(activity);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behind.setVisibility(INVISIBLE);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        margin = Math.round(48 * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public void setMode(int mode) {
        this.mode = mode;
        requestLayout();
    }

    public void setTouchModeAbove(int touchMode) {
        this.touchMode = touchMode;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        shadow = ContextCompat.getDrawable(getContext(), resId);
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    /** A width set here wins over the one the behind offset gives. */
    public void setBehindWidth(int width) {
        behindWidth = width;
        requestLayout();
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    /** Moves the activity's content views into this menu's content area and puts the menu in their place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            above.addView(child);
        }
        content.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, behind, true);
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        menuShowing = true;
        animateTo(1f);
    }

    public void showContent() {
        menuShowing = false;
        animateTo(0f);
    }

    private int menuWidth() {
        return behindWidth > 0 ? behindWidth : getWidth() - behindOffset;
    }

    private void animateTo(float fraction) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(openFraction, fraction).setDuration(250);
        animator.addUpdateListener(a -> setOpenFraction((Float) a.getAnimatedValue()));
        animator.start();
    }

    private void setOpenFraction(float fraction) {
        openFraction = fraction;
        above.setTranslationX(fraction * menuWidth() * (mode == LEFT ? 1 : -1));
        behind.setVisibility(fraction > 0 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LayoutParams lp = (LayoutParams) behind.getLayoutParams();
        lp.width = behindWidth > 0 ? behindWidth : MeasureSpec.getSize(widthMeasureSpec) - behindOffset;
        lp.gravity = mode == LEFT ? Gravity.LEFT : Gravity.RIGHT;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        post(() -> setOpenFraction(openFraction));
    }

    /** Dims the menu by the fade degree while it is covered, and draws the shadow along the content's edge. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (openFraction <= 0) {
            return;
        }
        canvas.save();
        canvas.clipRect(behind.getLeft(), behind.getTop(), behind.getRight(), behind.getBottom());
        canvas.drawColor(Math.round(fadeDegree * (1 - openFraction) * 255) << 24);
        canvas.restore();
        if (shadow != null) {
            int edge = Math.round(mode == LEFT ? above.getLeft() + above.getTranslationX() : above.getRight() + above.getTranslationX());
            shadow.setBounds(mode == LEFT ? edge - shadowWidth : edge, 0, mode == LEFT ? edge : edge + shadowWidth, getHeight());
            shadow.draw(canvas);
        }
    }

    private boolean onAbove(float x) {
        return x >= above.getLeft() + above.getTranslationX() && x <= above.getRight() + above.getTranslationX();
    }

    private boolean inTouchArea(float x) {
        return touchMode == TOUCHMODE_FULLSCREEN || (mode == LEFT ? x < margin : x > getWidth() - margin);
    }

    /** Positive when the finger moves the way that opens the menu. */
    private float openingDx(MotionEvent ev) {
        return (ev.getX() - downX) * (mode == LEFT ? 1 : -1);
    }

    /**
     * With sliding enabled, a drag the opening way from the touch area opens the menu; while it
     * shows, a touch on the content is taken here: a tap closes the menu, a drag slides it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slidingEnabled) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            startFraction = openFraction;
            dragging = false;
            return menuShowing && onAbove(downX);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !menuShowing && inTouchArea(downX)) {
            float dx = openingDx(ev);
            dragging = dx > touchSlop && dx > Math.abs(ev.getY() - downY);
            return dragging;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return slidingEnabled && (menuShowing || inTouchArea(downX));
            case MotionEvent.ACTION_MOVE:
                dragging |= Math.abs(openingDx(ev)) > touchSlop;
                if (dragging && menuWidth() > 0) {
                    setOpenFraction(Math.max(0f, Math.min(1f, startFraction + openingDx(ev) / menuWidth())));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && openFraction >= 0.5f) {
                    showMenu();
                } else {
                    showContent();
                }
                return true;
        }
        return true;
    }
}
