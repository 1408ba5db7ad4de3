/*
 * Binds CustomPhotoImgWBadge's package-private view fields by looking each id up under a source
 * view, and clears them again on unbind. Every lookup is required, so a missing id or a wrong view
 * type fails at bind time. unbind nulls the fields and drops the target, so a second unbind
 * throws.
 */
package kr.co.daldetor.commander2.common.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import kr.co.daldetor.commander2.R;

public class CustomPhotoImgWBadge_ViewBinding implements Unbinder {
    private CustomPhotoImgWBadge target;

    @UiThread
    public CustomPhotoImgWBadge_ViewBinding(CustomPhotoImgWBadge target) {
        // The single-argument form uses the target itself as the view to search.
        this(target, target);
    }

    @UiThread
    public CustomPhotoImgWBadge_ViewBinding(CustomPhotoImgWBadge target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not of the given class;
        // the quoted text names the field in that error.
        target.circleImageView = Utils.findRequiredViewAsType(source, R.id.photoImg, "field 'circleImageView'", CircleImageView.class);
        target.badgeText = Utils.findRequiredViewAsType(source, R.id.badgeTxt, "field 'badgeText'", TextView.class);
        target.badgeTxtContainer = Utils.findRequiredViewAsType(source, R.id.badgeTxtContainer, "field 'badgeTxtContainer'", LinearLayout.class);
        target.quesImgContainer = Utils.findRequiredViewAsType(source, R.id.quesImgContainer, "field 'quesImgContainer'", LinearLayout.class);
        target.imgRemoveContainer = Utils.findRequiredViewAsType(source, R.id.imgRemoveContainer, "field 'imgRemoveContainer'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CustomPhotoImgWBadge target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first is what makes a repeated unbind hit the IllegalStateException
        // above.
        this.target = null;

        target.circleImageView = null;
        target.badgeText = null;
        target.badgeTxtContainer = null;
        target.quesImgContainer = null;
        target.imgRemoveContainer = null;
    }
}
