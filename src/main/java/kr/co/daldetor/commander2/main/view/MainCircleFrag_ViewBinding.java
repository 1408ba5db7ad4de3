/*
 * Assigns MainCircleFrag's nine bound fields from the given source view. Each is a required lookup
 * checked against its widget class, so a missing id or a mismatched type throws, naming the field.
 * unbind nulls the same nine fields and forgets the target; calling it twice throws
 * IllegalStateException.
 */
package kr.co.daldetor.commander2.main.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.view.CircleLayout;

public class MainCircleFrag_ViewBinding implements Unbinder {
    private MainCircleFrag target;

    /**
     * There is no constructor that finds the root itself, so the caller must pass the inflated
     * root view.
     */
    @UiThread
    public MainCircleFrag_ViewBinding(MainCircleFrag target, View source) {
        this.target = target;

        target.circle_send_btn = Utils.findRequiredViewAsType(source, R.id.circle_send_btn, "field 'circle_send_btn'", CircleLayout.class);
        target.circleLayout = Utils.findRequiredViewAsType(source, R.id.circle_layout, "field 'circleLayout'", CircleLayout.class);
        target.send_img = Utils.findRequiredViewAsType(source, R.id.send_img, "field 'send_img'", CircleImageView.class);
        target.name_text = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'name_text'", TextView.class);
        target.ll_pad = Utils.findRequiredViewAsType(source, R.id.ll_pad, "field 'll_pad'", LinearLayout.class);
        target.chat_btn = Utils.findRequiredViewAsType(source, R.id.chat_btn, "field 'chat_btn'", ImageButton.class);
        target.setting_btn = Utils.findRequiredViewAsType(source, R.id.setting_btn, "field 'setting_btn'", ImageButton.class);
        target.send_img10 = Utils.findRequiredViewAsType(source, R.id.send_img10, "field 'send_img10'", ImageView.class);
        target.sendImg1 = Utils.findRequiredViewAsType(source, R.id.send_img1, "field 'sendImg1'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainCircleFrag target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the target first means a second unbind hits the check above.
        this.target = null;

        // Clearing the fields lets the fragment outlive its view without keeping these widgets
        // reachable.
        target.circle_send_btn = null;
        target.circleLayout = null;
        target.send_img = null;
        target.name_text = null;
        target.ll_pad = null;
        target.chat_btn = null;
        target.setting_btn = null;
        target.send_img10 = null;
        target.sendImg1 = null;
    }
}
