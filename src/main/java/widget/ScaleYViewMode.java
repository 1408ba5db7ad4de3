/*
 * Shrinks, fades and shifts a RecyclerView item according to its vertical distance from the
 * parent's centre.
 */
package widget;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ScaleYViewMode implements ItemViewMode {
    private float mScaleRatio = 0.00035f;

    public ScaleYViewMode() {
    }

    public ScaleYViewMode(float scaleRatio) {
        mScaleRatio = scaleRatio;
    }

    @Override
    public void applyToView(View v, RecyclerView parent) {
        float vHalfH = v.getHeight() * 0.5f;
        float parHalfH = parent.getHeight() * 0.5f;

        float y = v.getY();
        // This is the signed offset between the item's centre and the parent's centre. For
        // example, a parent of 1000 and an item of 200 at y 100 give 300, so scale is
        // 1-300*0.00035=0.895 and the item shifts 60 right and 3 down.
        float rot = parHalfH - vHalfH - y;
        float movement  = Math.abs(rot);
        float scale = 1.0f - Math.abs(rot) * mScaleRatio;
        ViewCompat.setScaleX(v, scale);
        ViewCompat.setScaleY(v, scale);
        ViewCompat.setAlpha(v, scale);
        ViewCompat.setTranslationX(v, (float) (Math.abs(rot)/5));
        ViewCompat.setTranslationY(v, (float) (movement/100));
    }
}
