// Stand-in for the Wearable support library's GridViewPager: pages in rows (swiped vertically)
// of columns (swiped horizontally). Moving to another row lands on its column 0.
package android.support.wearable.view;

import android.animation.ValueAnimator;
import android.app.Fragment;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GridViewPager extends FrameLayout {
    private final Map<Long, Page> pages = new HashMap<>();
    private final int touchSlop;
    private FragmentGridPagerAdapter adapter;
    private int offscreenPageCount = 1;
    private int row, col;
    /** How far the view is scrolled away from the current page, in pixels. */
    private float scrollX, scrollY;
    private float downX, downY;
    private Boolean horizontal;
    private ValueAnimator animator;

    private static class Page {
        int row, col;
        FrameLayout container;
        Fragment fragment;
    }

    public GridViewPager(Context context) {
        this(context, null);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(FragmentGridPagerAdapter adapter) {
        for (Page page : pages.values()) {
            removePage(page);
        }
        pages.clear();
        this.adapter = adapter;
        adapter.pager = this;
        row = col = 0;
        populate();
    }

    public void setOffscreenPageCount(int count) {
        offscreenPageCount = count;
        populate();
    }

    /** Row and column are clamped to the adapter's; a smooth move slides in from the neighbouring page. */
    public void setCurrentItem(int row, int column, boolean smoothScroll) {
        int rows = adapter == null ? 0 : adapter.getRowCount();
        if (rows == 0) {
            return;
        }
        int newRow = Math.max(0, Math.min(rows - 1, row));
        int newCol = Math.max(0, Math.min(adapter.getColumnCount(newRow) - 1, column));
        scrollX = smoothScroll ? -Integer.signum(newCol - col) * getWidth() : 0;
        scrollY = smoothScroll ? -Integer.signum(newRow - this.row) * getHeight() : 0;
        this.row = newRow;
        col = newCol;
        populate();
        settle();
    }

    void populate() {
        if (adapter == null) {
            return;
        }
        int rows = adapter.getRowCount();
        for (Iterator<Page> it = pages.values().iterator(); it.hasNext(); ) {
            Page page = it.next();
            if (!needed(page.row, page.col, rows)) {
                removePage(page);
                it.remove();
            }
        }
        for (long r = Math.max(0, row - (long) offscreenPageCount); r <= Math.min(rows - 1L, row + (long) offscreenPageCount); r++) {
            int cols = adapter.getColumnCount((int) r);
            for (int c = 0; c < cols; c++) {
                if (needed((int) r, c, rows) && !pages.containsKey(key((int) r, c))) {
                    addPage((int) r, c);
                }
            }
        }
        placePages();
    }

    /** Around the current page: columns of its row, and column 0 of the rows above and below. */
    private boolean needed(int r, int c, int rows) {
        if (r >= rows || c >= adapter.getColumnCount(r) || Math.abs((long) r - row) > offscreenPageCount) {
            return false;
        }
        return r == row ? Math.abs(c - col) <= offscreenPageCount : c == 0;
    }

    private static long key(int r, int c) {
        return ((long) r << 32) | c;
    }

    private void addPage(int r, int c) {
        Page page = new Page();
        page.row = r;
        page.col = c;
        page.container = new FrameLayout(getContext());
        page.container.setId(View.generateViewId());
        addView(page.container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        page.fragment = adapter.instantiate(page.container.getId(), r, c);
        pages.put(key(r, c), page);
    }

    private void removePage(Page page) {
        adapter.destroyItem(page.container, page.row, page.col, page.fragment);
        removeView(page.container);
    }

    private void placePages() {
        for (Page page : pages.values()) {
            page.container.setTranslationX((page.row == row ? page.col - col : 0) * getWidth() - scrollX);
            page.container.setTranslationY((page.row - row) * getHeight() - scrollY);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        placePages();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            horizontal = null;
            if (animator != null) {
                animator.cancel();
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(ev.getX() - downX), dy = Math.abs(ev.getY() - downY);
            if (Math.max(dx, dy) > touchSlop) {
                horizontal = dx > dy;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getRowCount() == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (horizontal == null) {
                    onInterceptTouchEvent(ev);
                } else if (horizontal) {
                    boolean next = col < adapter.getColumnCount(row) - 1;
                    scrollX = Math.max(col > 0 ? -getWidth() : 0, Math.min(next ? getWidth() : 0, downX - ev.getX()));
                } else {
                    boolean next = row < adapter.getRowCount() - 1;
                    scrollY = Math.max(row > 0 ? -getHeight() : 0, Math.min(next ? getHeight() : 0, downY - ev.getY()));
                }
                placePages();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A swipe past a third of the page turns it.
                if (Math.abs(scrollX) > getWidth() / 3f) {
                    int step = (int) Math.signum(scrollX);
                    col += step;
                    scrollX -= step * getWidth();
                } else if (Math.abs(scrollY) > getHeight() / 3f) {
                    int step = (int) Math.signum(scrollY);
                    row += step;
                    col = 0;
                    scrollY -= step * getHeight();
                }
                populate();
                settle();
                break;
        }
        return true;
    }

    private void settle() {
        if (animator != null) {
            animator.cancel();
        }
        float fromX = scrollX, fromY = scrollY;
        animator = ValueAnimator.ofFloat(1f, 0f).setDuration(200);
        animator.addUpdateListener(a -> {
            float f = (Float) a.getAnimatedValue();
            scrollX = fromX * f;
            scrollY = fromY * f;
            placePages();
        });
        animator.start();
    }
}
