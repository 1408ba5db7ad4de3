package kr.co.daldetor.commander2.common.view;

import android.util.SparseArray;
import android.view.View;

/**
 * View-holder for list rows: child views are looked up once and kept in the row's tag.
 */
public class CustomViewHolder {

    @SuppressWarnings("unchecked")
    public static View get(View view, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return childView;
    }
}
