/*
 * Connects a SettingActivity to its layout. The constructor finds eighteen views by id under a
 * root view and writes them into the activity's fields, and unbind sets the same fields back to
 * null. Several field names differ from their ids, so the id passed here, not the field name,
 * decides which view a field holds. Binding has to follow setContentView, and each binding can be
 * undone only once.
 */
package kr.co.daldetor.commander2.setting.view;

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

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Searches the whole window through its decor view, so the layout has to be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the id is absent or the view has
    // another type. Here the receive_alarm view fills pushSettingImg.
    target.pushSettingImg = Utils.findRequiredViewAsType(source, R.id.receive_alarm, "field 'pushSettingImg'", LinearLayout.class);
    target.iv_receive_alarm = Utils.findRequiredViewAsType(source, R.id.iv_receive_alarm, "field 'iv_receive_alarm'", ImageView.class);
    target.refreshDateTxt = Utils.findRequiredViewAsType(source, R.id.refreshDateTxt, "field 'refreshDateTxt'", TextView.class);
    target.backImg = Utils.findRequiredViewAsType(source, R.id.backImg, "field 'backImg'", ImageView.class);
    target.friendRefreshLayout = Utils.findRequiredViewAsType(source, R.id.friendRefreshLayout, "field 'friendRefreshLayout'", LinearLayout.class);
    target.talkbox_refresh = Utils.findRequiredViewAsType(source, R.id.talkbox_refresh, "field 'talkbox_refresh'", ImageView.class);
    target.tvVersionNumber = Utils.findRequiredViewAsType(source, R.id.setting_version_number, "field 'tvVersionNumber'", TextView.class);
    target.setting_agreement1 = Utils.findRequiredViewAsType(source, R.id.setting_agreement1, "field 'setting_agreement1'", LinearLayout.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    // The iv_profile view becomes iv_photo, the view every photo source in the activity loads
    // into.
    target.iv_photo = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'iv_photo'", CircleImageView.class);
    target.container_name = Utils.findRequiredViewAsType(source, R.id.container_name, "field 'container_name'", LinearLayout.class);
    target.dial_option = Utils.findRequiredViewAsType(source, R.id.dial_option, "field 'dial_option'", LinearLayout.class);
    target.iv_dial = Utils.findRequiredViewAsType(source, R.id.iv_dial, "field 'iv_dial'", ImageView.class);
    target.textView5 = Utils.findRequiredViewAsType(source, R.id.textView5, "field 'textView5'", TextView.class);
    target.btn_logout = Utils.findRequiredViewAsType(source, R.id.logout, "field 'btn_logout'", Button.class);
    // ll_setting_root fills in_scroll_view, whose height onCreate logs.
    target.in_scroll_view = Utils.findRequiredViewAsType(source, R.id.ll_setting_root, "field 'in_scroll_view'", LinearLayout.class);
    target.ib_tooltip = Utils.findRequiredViewAsType(source, R.id.ib_tooltip, "field 'ib_tooltip'", ImageButton.class);
    target.tv_tooltip = Utils.findRequiredViewAsType(source, R.id.tv_tooltip, "field 'tv_tooltip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind throws, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pushSettingImg = null;
    target.iv_receive_alarm = null;
    target.refreshDateTxt = null;
    target.backImg = null;
    target.friendRefreshLayout = null;
    target.talkbox_refresh = null;
    target.tvVersionNumber = null;
    target.setting_agreement1 = null;
    target.tv_name = null;
    target.iv_photo = null;
    target.container_name = null;
    target.dial_option = null;
    target.iv_dial = null;
    target.textView5 = null;
    target.btn_logout = null;
    target.in_scroll_view = null;
    target.ib_tooltip = null;
    target.tv_tooltip = null;
  }
}
