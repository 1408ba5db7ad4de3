package kr.co.daldetor.commander2.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

/**
 * ProgressBar whose setProgress slides from the shown value to the new one.
 */
public class AnimatingProgressBar extends ProgressBar {

    private static final long ANIMATION_DURATION = 300;

    private ValueAnimator animator;
    /** False while ProgressBar's constructor sets the initial progress. */
    private boolean animate;

    public AnimatingProgressBar(Context context) {
        super(context);
        animate = true;
    }

    public AnimatingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        animate = true;
    }

    public AnimatingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animate = true;
    }

    @Override
    public synchronized void setProgress(int progress) {
        if (!animate) {
            super.setProgress(progress);
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(getProgress(), progress);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> setShownProgress((Integer) animation.getAnimatedValue()));
        animator.start();
    }

    private void setShownProgress(int progress) {
        super.setProgress(progress);
    }
}
