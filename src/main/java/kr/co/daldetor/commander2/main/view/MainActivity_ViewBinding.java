/*
 * Binds MainActivity's view fields to the views in its layout and wires the fl_next click to
 * target.IterateMainFragment(). Creating the binding looks up every view and sets the fields on
 * the activity; unbind sets each field back to null and removes the click listener. Every lookup
 * is required: a missing id or a view of the wrong type fails at bind time, with an error message
 * that names the field or method. The binding must be made after the activity's content view is
 * set, and unbind may be called only once.
 */
package kr.co.daldetor.commander2.main.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.view.AnimatingProgressBar;
import kr.co.daldetor.commander2.common.view.CircleLayout;

import me.grantland.widget.AutofitTextView;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private MainActivity target;

    /**
     * Only this view is kept by the binding, because unbind must remove its click listener; the
     * other views are reachable only through the activity's fields.
     */
    private View flNextView;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType both finds and casts; the quoted description is used only in the
        // error message when the id is absent or the type does not match.
        target.circle_send_btn = Utils.findRequiredViewAsType(source, R.id.circle_send_btn, "field 'circle_send_btn'", CircleLayout.class);
        target.circleLayout = Utils.findRequiredViewAsType(source, R.id.circle_layout, "field 'circleLayout'", CircleLayout.class);
        target.send_img = Utils.findRequiredViewAsType(source, R.id.send_img, "field 'send_img'", ImageView.class);
        target.chat_btn = Utils.findRequiredViewAsType(source, R.id.chat_btn, "field 'chat_btn'", ImageButton.class);
        target.voiceProgressBar = Utils.findRequiredViewAsType(source, R.id.send_voice_progressBar, "field 'voiceProgressBar'", AnimatingProgressBar.class);
        target.sendImg1 = Utils.findRequiredViewAsType(source, R.id.send_img1, "field 'sendImg1'", Button.class);
        target.tvVolume = Utils.findRequiredViewAsType(source, R.id.tvVolume, "field 'tvVolume'", TextView.class);
        target.volumeContainer = Utils.findRequiredViewAsType(source, R.id.volume_container, "field 'volumeContainer'", LinearLayout.class);
        target.setting_btn = Utils.findRequiredViewAsType(source, R.id.setting_btn, "field 'setting_btn'", ImageButton.class);
        target.send_img10 = Utils.findRequiredViewAsType(source, R.id.send_img10, "field 'send_img10'", ImageView.class);
        target.friend_text = Utils.findRequiredViewAsType(source, R.id.friend_text, "field 'friend_text'", AutofitTextView.class);
        target.name_text = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'name_text'", TextView.class);
        target.name_text2 = Utils.findRequiredViewAsType(source, R.id.name_text2, "field 'name_text2'", TextView.class);
        target.send_f1 = Utils.findRequiredViewAsType(source, R.id.send_f1, "field 'send_f1'", FrameLayout.class);
        target.send_memo = Utils.findRequiredViewAsType(source, R.id.send_memo, "field 'send_memo'", FrameLayout.class);
        target.send_btn = Utils.findRequiredViewAsType(source, R.id.send_btn, "field 'send_btn'", ImageView.class);
        target.bg_send_img = Utils.findRequiredViewAsType(source, R.id.bg_send_img, "field 'bg_send_img'", ImageView.class);
        // These fields are typed as plain View, so they are looked up without a cast.
        target.send_msg_tutorial = Utils.findRequiredView(source, R.id.view_send_message, "field 'send_msg_tutorial'");
        target.toast_msg_tutorial = Utils.findRequiredView(source, R.id.view_toast_message, "field 'toast_msg_tutorial'");
        target.select_person_tutorial = Utils.findRequiredView(source, R.id.view_select_person, "field 'select_person_tutorial'");
        target.select_center_tutorial = Utils.findRequiredView(source, R.id.view_select_center, "field 'select_center_tutorial'");
        target.setting_tutorial = Utils.findRequiredView(source, R.id.view_setting, "field 'setting_tutorial'");
        target.btn_menu = Utils.findRequiredViewAsType(source, R.id.btn_menu, "field 'btn_menu'", FloatingActionMenu.class);
        target.btn_invite = Utils.findRequiredViewAsType(source, R.id.btn_invite, "field 'btn_invite'", FloatingActionButton.class);
        target.btn_myroom = Utils.findRequiredViewAsType(source, R.id.btn_myroom, "field 'btn_myroom'", FloatingActionButton.class);
        target.btn_voice_box = Utils.findRequiredViewAsType(source, R.id.btn_voice_box, "field 'btn_voice_box'", FloatingActionButton.class);
        target.btn_share = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btn_share'", FloatingActionButton.class);
        target.view_cover = Utils.findRequiredView(source, R.id.view_cover, "field 'view_cover'");
        target.fl_container = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'fl_container'", FrameLayout.class);
        target.root_layout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'root_layout'", FrameLayout.class);
        target.img_catcha = Utils.findRequiredViewAsType(source, R.id.img_catcha, "field 'img_catcha'", ImageView.class);
        target.tooltip_switch = Utils.findRequiredViewAsType(source, R.id.tooltip_switch, "field 'tooltip_switch'", Switch.class);
        target.linetooltip = Utils.findRequiredViewAsType(source, R.id.linetooltip, "field 'linetooltip'", LinearLayout.class);
        target.tooltip_radio_button = Utils.findRequiredViewAsType(source, R.id.tooltip_radio_button, "field 'tooltip_radio_button'", LinearLayout.class);
        target.switch_on_txt = Utils.findRequiredViewAsType(source, R.id.switch_on_txt, "field 'switch_on_txt'", TextView.class);
        target.switch_off_txt = Utils.findRequiredViewAsType(source, R.id.switch_off_txt, "field 'switch_off_txt'", TextView.class);
        View view;
        // The description names the method instead of a field, because this view is bound only for
        // its click.
        view = Utils.findRequiredView(source, R.id.fl_next, "method 'IterateMainFragment'");
        flNextView = view;
        // DebouncingOnClickListener ignores a click that comes in right after another, so
        // IterateMainFragment is not run twice by a quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.IterateMainFragment();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields lets the activity drop its references to the views once the layout
        // goes away.
        target.circle_send_btn = null;
        target.circleLayout = null;
        target.send_img = null;
        target.chat_btn = null;
        target.voiceProgressBar = null;
        target.sendImg1 = null;
        target.tvVolume = null;
        target.volumeContainer = null;
        target.setting_btn = null;
        target.send_img10 = null;
        target.friend_text = null;
        target.name_text = null;
        target.name_text2 = null;
        target.send_f1 = null;
        target.send_memo = null;
        target.send_btn = null;
        target.bg_send_img = null;
        target.send_msg_tutorial = null;
        target.toast_msg_tutorial = null;
        target.select_person_tutorial = null;
        target.select_center_tutorial = null;
        target.setting_tutorial = null;
        target.btn_menu = null;
        target.btn_invite = null;
        target.btn_myroom = null;
        target.btn_voice_box = null;
        target.btn_share = null;
        target.view_cover = null;
        target.fl_container = null;
        target.root_layout = null;
        target.img_catcha = null;
        target.tooltip_switch = null;
        target.linetooltip = null;
        target.tooltip_radio_button = null;
        target.switch_on_txt = null;
        target.switch_off_txt = null;

        // The listener is removed before the view reference is dropped, so the view no longer
        // holds the listener that captures the activity.
        flNextView.setOnClickListener(null);
        flNextView = null;
    }
}
