package kr.co.daldetor.commander2.custom;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

/**
 * Vertical LinearLayoutManager whose smoothScrollToPosition brings the row to the top and then
 * calls the listener, so the caller can finish the scroll (e.g. center the row).
 */
public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

    public interface OnSmoothScrollStopListener {
        void onSmoothScrollStop();
    }

    private final OnSmoothScrollStopListener listener;

    public LinearLayoutManagerWithSmoothScroller(Context context, OnSmoothScrollStopListener listener) {
        super(context, VERTICAL, false);
        this.listener = listener;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected void onStop() {
                super.onStop();
                listener.onSmoothScrollStop();
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
