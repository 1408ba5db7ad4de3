package kr.co.daldetor.commander2.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * Lays its children evenly on a circle, child i at the first child's angle plus i steps. The
 * child nearest the first-child position is the selected one; dragging turns the circle while
 * rotating is on, and a tap on a child reports a click and, while rotating, turns that child to
 * the first-child position.
 */
public class CircleLayout extends ViewGroup {

    /** Screen angles in degrees, clockwise from east. */
    public enum FirstChildPosition {
        SOUTH(90), EAST(0), NORTH(270), WEST(180);

        private final float angle;

        FirstChildPosition(float angle) {
            this.angle = angle;
        }

        public float getAngle() {
            return angle;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View view);
    }

    public interface OnRotationFinishedListener {
        void onRotationFinished(View view);
    }

    /** Degrees turned per millisecond of a rotateViewToCenter animation at speed 1. */
    private static final float DEGREES_PER_MS = 0.5f;

    public View selectedView;
    /** The child last passed to onItemSelected. */
    private View reportedView;

    private FirstChildPosition firstChildPosition = FirstChildPosition.SOUTH;
    /** Angle of child 0. */
    private float angle = FirstChildPosition.SOUTH.getAngle();
    private float radius;
    private boolean rotating = true;

    private OnItemClickListener onItemClickListener;
    private OnItemSelectedListener onItemSelectedListener;
    private OnRotationFinishedListener onRotationFinishedListener;

    private ValueAnimator animator;
    private float touchAngle;
    private float downX, downY;
    private boolean dragged;
    private final int touchSlop;

    public CircleLayout(Context context) {
        this(context, null);
    }

    public CircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setFirstChildPosition(FirstChildPosition position) {
        stopAnimation();
        firstChildPosition = position;
        angle = position.getAngle();
        requestLayout();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        requestLayout();
    }

    public float getRadius() {
        return radius;
    }

    public void setRotating(boolean rotating) {
        this.rotating = rotating;
    }

    public boolean isRotating() {
        return rotating;
    }

    public View getSelectedItem() {
        return selectedView;
    }

    /** Marks child position as selected without turning the circle. */
    public void setSelectedItem(int position) {
        selectedView = getChildAt(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setOnRotationFinishedListener(OnRotationFinishedListener listener) {
        onRotationFinishedListener = listener;
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Turns the circle the short way until view sits at the first-child position; a higher speed
     * takes less time. A view that is no child of this layout is ignored.
     */
    public void rotateViewToCenter(View view, int speed) {
        int index = indexOfChild(view);
        if (index < 0) {
            return;
        }
        stopAnimation();
        float delta = normalize(firstChildPosition.getAngle() - childAngle(index));
        final ValueAnimator anim = ValueAnimator.ofFloat(angle, angle + delta);
        anim.setDuration((long) (Math.abs(delta) / DEGREES_PER_MS / Math.max(speed, 1)));
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(a -> setAngle((Float) a.getAnimatedValue()));
        anim.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == anim) {
                    animator = null;
                }
                if (!canceled && onRotationFinishedListener != null) {
                    onRotationFinishedListener.onRotationFinished(view);
                }
            }
        });
        animator = anim;
        anim.start();
    }

    private void setAngle(float angle) {
        this.angle = normalize(angle);
        requestLayout();
    }

    private float childAngle(int index) {
        return angle + index * 360f / getChildCount();
    }

    /** Into (-180, 180]. */
    private static float normalize(float degrees) {
        degrees %= 360f;
        if (degrees > 180f) {
            degrees -= 360f;
        } else if (degrees <= -180f) {
            degrees += 360f;
        }
        return degrees;
    }

    /** Before the first layout child 0 sits at the first-child position, so it is the selected one. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (selectedView == null) selectedView = child;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int childSize = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            childSize = Math.max(childSize, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        int size = (int) (2 * radius) + childSize;
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        float cx = (r - l) / 2f;
        float cy = (b - t) / 2f;
        View nearest = null;
        float nearestDistance = Float.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            float rad = radius > 0 ? radius : Math.min(cx, cy) - Math.max(w, h) / 2f;
            double a = Math.toRadians(childAngle(i));
            int x = Math.round(cx + (float) (rad * Math.cos(a)) - w / 2f);
            int y = Math.round(cy + (float) (rad * Math.sin(a)) - h / 2f);
            child.layout(x, y, x + w, y + h);
            float distance = Math.abs(normalize(childAngle(i) - firstChildPosition.getAngle()));
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = child;
            }
        }
        if (nearest != reportedView) {
            reportedView = nearest;
            selectedView = nearest;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(nearest);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        float current = (float) Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Without children, or off the children while turning is off, touches go to the
                // views below.
                if (getChildCount() == 0 || !rotating && childAt(x, y) == null) {
                    return false;
                }
                downX = x;
                downY = y;
                touchAngle = current;
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(x - downX, y - downY) > touchSlop) {
                    dragged = true;
                }
                if (dragged && rotating) {
                    stopAnimation();
                    setAngle(angle + normalize(current - touchAngle));
                    touchAngle = current;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    View child = childAt(x, y);
                    if (child != null) {
                        if (child.isSoundEffectsEnabled()) {
                            playSoundEffect(SoundEffectConstants.CLICK);
                        }
                        if (rotating) {
                            rotateViewToCenter(child, 1);
                        }
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(child);
                        }
                    }
                } else if (rotating) {
                    rotateViewToCenter(selectedView, 1);
                }
                dragged = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragged && rotating) {
                    rotateViewToCenter(selectedView, 1);
                }
                dragged = false;
                break;
        }
        return true;
    }

    private View childAt(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }
}
