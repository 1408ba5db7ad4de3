/*
 * Forwards both AbsListView scroll callbacks unchanged to a wrapped listener and does nothing when
 * that listener is null.
 */
package io.draveza.service.main.monitor;

import android.widget.AbsListView;

public class ScrollListenerWrapper implements AbsListView.OnScrollListener {

    /**
     * May be null; each callback checks it, so the wrapper can stand in for a list that has no
     * listener.
     */
    private AbsListView.OnScrollListener delegate;

    public ScrollListenerWrapper(AbsListView.OnScrollListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(delegate != null) {
            delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(delegate != null) {
            delegate.onScrollStateChanged(view, scrollState);
        }
    }
}
