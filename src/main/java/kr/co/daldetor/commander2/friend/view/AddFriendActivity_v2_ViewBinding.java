/*
 * Binds twelve views of AddFriendActivity_v2 to its fields by looking up resource ids inside a
 * source view, and clears those fields again on unbind. Each lookup goes through Butter Knife's
 * required-view helper, which throws if the id is absent or the view has another type; the quoted
 * description names the field in that error. Binding and unbinding are paired: unbind may run once
 * per binding, because it drops the target reference first and a second call then finds null and
 * throws.
 */
package kr.co.daldetor.commander2.friend.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import kr.co.daldetor.commander2.R;

public class AddFriendActivity_v2_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the fields to clear; a null value marks the bindings as already
   * released.
   */
  private AddFriendActivity_v2 target;

  @UiThread
  public AddFriendActivity_v2_ViewBinding(AddFriendActivity_v2 target) {
    // Uses the window's decor view, the root of the whole window, as the search root, so the
    // activity's content view must already be set when this runs or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddFriendActivity_v2_ViewBinding(AddFriendActivity_v2 target, View source) {
    this.target = target;

    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
    target.rv_selected = Utils.findRequiredViewAsType(source, R.id.rv_selected, "field 'rv_selected'", RecyclerView.class);
    target.rr_tab_nyr = Utils.findRequiredViewAsType(source, R.id.rr_tab_nyr, "field 'rr_tab_nyr'", RelativeLayout.class);
    target.ll_selected = Utils.findRequiredViewAsType(source, R.id.ll_selected, "field 'll_selected'", LinearLayout.class);
    target.tv_btn_confirm = Utils.findRequiredViewAsType(source, R.id.tv_btn_confirm, "field 'tv_btn_confirm'", Button.class);
    target.tv_label_nyr = Utils.findRequiredViewAsType(source, R.id.tv_label_nyr, "field 'tv_label_nyr'", TextView.class);
    // The field name and the layout id differ here: mainContainer is bound from
    // invite_friend_container.
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.invite_friend_container, "field 'mainContainer'", LinearLayout.class);
    target.backImg = Utils.findRequiredViewAsType(source, R.id.backImg, "field 'backImg'", ImageView.class);
    target.btn_group_img_pick = Utils.findRequiredViewAsType(source, R.id.btn_group_img_pick, "field 'btn_group_img_pick'", CircleImageView.class);
    target.group_info = Utils.findRequiredViewAsType(source, R.id.group_info, "field 'group_info'", LinearLayout.class);
    target.ll_edit_name = Utils.findRequiredViewAsType(source, R.id.ll_edit_name, "field 'll_edit_name'", LinearLayout.class);
    target.tv_group_name = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tv_group_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddFriendActivity_v2 target = this.target;
    // Guards against a second unbind, since the target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so even a partial failure below
    // leaves this binding marked as released.
    this.target = null;

    target.rv_list = null;
    target.rv_selected = null;
    target.rr_tab_nyr = null;
    target.ll_selected = null;
    target.tv_btn_confirm = null;
    target.tv_label_nyr = null;
    target.mainContainer = null;
    target.backImg = null;
    target.btn_group_img_pick = null;
    target.group_info = null;
    target.ll_edit_name = null;
    target.tv_group_name = null;
  }
}
