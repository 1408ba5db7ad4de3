/*
 * Transforms one RecyclerView child view, given its parent RecyclerView.
 */
package widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface ItemViewMode {
    void applyToView(View itemView, RecyclerView parent);
}
