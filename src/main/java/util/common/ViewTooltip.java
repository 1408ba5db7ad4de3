package util.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A speech-bubble tooltip pointing at a target view. Built with on(view) and the setters, then
 * show() adds it to the target's window, beside the target on the side given by position (TOP is
 * above it). Sizes are in pixels, except textSize which takes a unit.
 */
public class ViewTooltip {

    public enum Position {
        LEFT, RIGHT, TOP, BOTTOM
    }

    public interface TooltipAnimation {
        void animateEnter(View view, Animator.AnimatorListener animatorListener);

        void animateExit(View view, Animator.AnimatorListener animatorListener);
    }

    public static class FadeTooltipAnimation implements TooltipAnimation {
        private final long fadeDuration;

        public FadeTooltipAnimation(long fadeDuration) {
            this.fadeDuration = fadeDuration;
        }

        @Override
        public void animateEnter(View view, Animator.AnimatorListener animatorListener) {
            view.setAlpha(0);
            view.animate().alpha(1).setDuration(fadeDuration).setListener(animatorListener);
        }

        @Override
        public void animateExit(View view, Animator.AnimatorListener animatorListener) {
            view.animate().alpha(0).setDuration(fadeDuration).setListener(animatorListener);
        }
    }

    private final View view;
    private final TooltipView tooltipView;
    private TooltipAnimation animation;
    private boolean autoHide;
    private long autoHideDuration;

    private ViewTooltip(View view) {
        this.view = view;
        this.tooltipView = new TooltipView(view.getContext());
    }

    public static ViewTooltip on(View view) {
        return new ViewTooltip(view);
    }

    public ViewTooltip position(Position position) {
        tooltipView.position = position;
        return this;
    }

    public ViewTooltip color(int color) {
        tooltipView.paint.setColor(color);
        return this;
    }

    public ViewTooltip text(String text) {
        tooltipView.textView.setText(text);
        return this;
    }

    /** Bold text. */
    public ViewTooltip textTypeStyle() {
        tooltipView.textView.setTypeface(tooltipView.textView.getTypeface(), Typeface.BOLD);
        return this;
    }

    public ViewTooltip textSize(int unit, float textSize) {
        tooltipView.textView.setTextSize(unit, textSize);
        return this;
    }

    public ViewTooltip textColor(int textColor) {
        tooltipView.textView.setTextColor(textColor);
        return this;
    }

    /** Replaces the text with the given layout. */
    public ViewTooltip customView(int layoutId) {
        tooltipView.removeAllViews();
        LayoutInflater.from(view.getContext()).inflate(layoutId, tooltipView, true);
        return this;
    }

    public ViewTooltip setShadow(float shadowRadius) {
        tooltipView.shadowRadius = shadowRadius;
        return this;
    }

    /** Arrow size, and whether the bubble has an arrow at all. */
    public ViewTooltip set_arrow(int arrowWidth, int arrowHeight, boolean arrow) {
        tooltipView.arrowWidth = arrowWidth;
        tooltipView.arrowHeight = arrowHeight;
        tooltipView.arrow = arrow;
        return this;
    }

    public ViewTooltip corner(int corner) {
        tooltipView.corner = corner;
        return this;
    }

    public ViewTooltip clickToHide(boolean clickToHide) {
        tooltipView.setOnClickListener(clickToHide ? v -> hide() : null);
        return this;
    }

    public ViewTooltip autoHide(boolean autoHide, long duration) {
        this.autoHide = autoHide;
        this.autoHideDuration = duration;
        return this;
    }

    public ViewTooltip animation(TooltipAnimation animation) {
        this.animation = animation;
        return this;
    }

    /** Adds the tooltip once the target is laid out; visibility set before then is kept. */
    public void show() {
        view.post(() -> {
            ViewGroup root = (ViewGroup) view.getRootView();
            root.addView(tooltipView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tooltipView.placeBeside(view, root);
            if (animation != null) {
                animation.animateEnter(tooltipView, null);
            }
            if (autoHide) {
                tooltipView.postDelayed(this::hide, autoHideDuration);
            }
        });
    }

    public void setVisibilityVisible() {
        tooltipView.setVisibility(View.VISIBLE);
    }

    public void setVisibilityInvisible() {
        tooltipView.setVisibility(View.INVISIBLE);
    }

    public void setVisibilityGone() {
        tooltipView.setVisibility(View.GONE);
    }

    private void hide() {
        if (animation == null) {
            removeNow();
            return;
        }
        animation.animateExit(tooltipView, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                removeNow();
            }
        });
    }

    private void removeNow() {
        if (tooltipView.getParent() != null) {
            ((ViewGroup) tooltipView.getParent()).removeView(tooltipView);
        }
    }

    private static class TooltipView extends FrameLayout {
        private static final int PADDING_HORIZONTAL = 30;
        private static final int PADDING_VERTICAL = 15;

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final TextView textView;
        Position position = Position.BOTTOM;
        int arrowWidth = 15;
        int arrowHeight = 15;
        boolean arrow = true;
        int corner = 30;
        float shadowRadius;
        /** Where the arrow tip points, along the side that faces the target. */
        private float arrowTip;
        private final Path path = new Path();

        TooltipView(Context context) {
            super(context);
            setWillNotDraw(false);
            paint.setColor(Color.BLACK);
            textView = new TextView(context);
            textView.setTextColor(Color.WHITE);
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        /** Sets padding and shadow, measures, and moves this view to the target's side. */
        void placeBeside(View target, ViewGroup root) {
            int s = (int) Math.ceil(shadowRadius);
            int a = arrow ? arrowHeight : 0;
            setPadding(s + PADDING_HORIZONTAL + (position == Position.RIGHT ? a : 0),
                    s + PADDING_VERTICAL + (position == Position.BOTTOM ? a : 0),
                    s + PADDING_HORIZONTAL + (position == Position.LEFT ? a : 0),
                    s + PADDING_VERTICAL + (position == Position.TOP ? a : 0));
            if (shadowRadius > 0) {
                paint.setShadowLayer(shadowRadius, 0, 0, 0x55000000);
                setLayerType(LAYER_TYPE_SOFTWARE, null);
            }
            measure(MeasureSpec.makeMeasureSpec(root.getWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(root.getHeight(), MeasureSpec.AT_MOST));
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();

            int[] t = new int[2];
            int[] r = new int[2];
            target.getLocationInWindow(t);
            root.getLocationInWindow(r);
            int left = t[0] - r[0];
            int top = t[1] - r[1];
            int centerX = left + target.getWidth() / 2;
            int centerY = top + target.getHeight() / 2;

            int x;
            int y;
            switch (position) {
                case TOP:
                    x = centerX - w / 2;
                    y = top - h;
                    break;
                case BOTTOM:
                    x = centerX - w / 2;
                    y = top + target.getHeight();
                    break;
                case LEFT:
                    x = left - w;
                    y = centerY - h / 2;
                    break;
                default:
                    x = left + target.getWidth();
                    y = centerY - h / 2;
                    break;
            }
            x = Math.max(0, Math.min(x, root.getWidth() - w));
            y = Math.max(0, Math.min(y, root.getHeight() - h));
            setTranslationX(x);
            setTranslationY(y);
            arrowTip = (position == Position.TOP || position == Position.BOTTOM) ? centerX - x : centerY - y;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float s = shadowRadius;
            int a = arrow ? arrowHeight : 0;
            RectF rect = new RectF(s + (position == Position.RIGHT ? a : 0),
                    s + (position == Position.BOTTOM ? a : 0),
                    getWidth() - s - (position == Position.LEFT ? a : 0),
                    getHeight() - s - (position == Position.TOP ? a : 0));
            path.reset();
            path.addRoundRect(rect, corner, corner, Path.Direction.CW);
            if (arrow) {
                float half = arrowWidth / 2f;
                boolean vertical = position == Position.TOP || position == Position.BOTTOM;
                float tip = vertical
                        ? Math.max(rect.left + half, Math.min(arrowTip, rect.right - half))
                        : Math.max(rect.top + half, Math.min(arrowTip, rect.bottom - half));
                switch (position) {
                    case TOP:
                        path.moveTo(tip - half, rect.bottom);
                        path.lineTo(tip, rect.bottom + a);
                        path.lineTo(tip + half, rect.bottom);
                        break;
                    case BOTTOM:
                        path.moveTo(tip - half, rect.top);
                        path.lineTo(tip, rect.top - a);
                        path.lineTo(tip + half, rect.top);
                        break;
                    case LEFT:
                        path.moveTo(rect.right, tip - half);
                        path.lineTo(rect.right + a, tip);
                        path.lineTo(rect.right, tip + half);
                        break;
                    default:
                        path.moveTo(rect.left, tip - half);
                        path.lineTo(rect.left - a, tip);
                        path.lineTo(rect.left, tip + half);
                        break;
                }
                path.close();
            }
            canvas.drawPath(path, paint);
        }
    }
}
