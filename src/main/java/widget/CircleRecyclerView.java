package widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView that applies an ItemViewMode to its rows on every layout and scroll and, with
 * center force on, scrolls the row nearest its middle to the middle whenever scrolling stops.
 */
public class CircleRecyclerView extends RecyclerView {

    private ItemViewMode mViewMode;
    private boolean mNeedCenterForce;
    private boolean mNeedLoop;
    /** Set by newDataCenter and by a new adapter; the next layout centres the middle row. */
    private boolean mCenterOnLayout = true;
    /** The last offset asked for; asked again, the row could not move (an end of the list). */
    private int mLastOffset;

    public CircleRecyclerView(Context context) {
        super(context);
    }

    public CircleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setViewMode(ItemViewMode mode) {
        mViewMode = mode;
        requestLayout();
    }

    public void setNeedCenterForce(boolean needCenterForce) {
        mNeedCenterForce = needCenterForce;
    }

    /**
     * With looping on, the first layout starts at the middle of the adapter, so an adapter that
     * repeats its rows over a large count can be scrolled either way.
     */
    public void setNeedLoop(boolean needLoop) {
        mNeedLoop = needLoop;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        mCenterOnLayout = true;
    }

    /**
     * Called after the data or the position changed: the next layout centres the row nearest the
     * middle.
     */
    public void newDataCenter() {
        mCenterOnLayout = true;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mCenterOnLayout && getChildCount() > 0) {
            mCenterOnLayout = false;
            if (mNeedLoop && getAdapter() != null) {
                scrollToPosition(getAdapter().getItemCount() / 2);
            } else if (mNeedCenterForce) {
                post(() -> smoothScrollToView(findViewAtCenter()));
            }
        }
        applyViewMode();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        applyViewMode();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && mNeedCenterForce) {
            smoothScrollToView(findViewAtCenter());
        }
    }

    private void applyViewMode() {
        if (mViewMode == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            mViewMode.applyToView(getChildAt(i), this);
        }
    }

    /**
     * The child whose centre is nearest the middle along the scrolling axis, or null without
     * children.
     */
    private View findViewAtCenter() {
        boolean vertical = getLayoutManager() != null && getLayoutManager().canScrollVertically();
        float middle = (vertical ? getHeight() : getWidth()) * 0.5f;
        View nearest = null;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            float center = vertical ? v.getY() + v.getHeight() * 0.5f : v.getX() + v.getWidth() * 0.5f;
            if (Math.abs(center - middle) < best) {
                best = Math.abs(center - middle);
                nearest = v;
            }
        }
        return nearest;
    }

    /**
     * Scrolls by the child's centre minus the list's centre along the scrolling axis; a null view,
     * one already centred, or a row that did not move for the same offset before, does not scroll.
     */
    public void smoothScrollToView(View v) {
        if (!(getLayoutManager() instanceof LinearLayoutManager)) {
            throw new IllegalArgumentException("CircleRecyclerView just support T extend LinearLayoutManager!");
        }
        int offset = 0;
        if (v != null) {
            if (getLayoutManager().canScrollVertically()) {
                offset = (int) (v.getY() + v.getHeight() * 0.5f - getHeight() * 0.5f);
            } else if (getLayoutManager().canScrollHorizontally()) {
                offset = (int) (v.getX() + v.getWidth() * 0.5f - getWidth() * 0.5f);
            }
        }
        if (offset != 0 && offset != mLastOffset) {
            mLastOffset = offset;
            smoothScrollBy(offset, offset);
        }
    }
}
