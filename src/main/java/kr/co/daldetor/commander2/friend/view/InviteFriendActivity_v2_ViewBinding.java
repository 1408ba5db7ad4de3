/*
 * Connects InviteFriendActivity_v2 to the views of its inflated layout and disconnects it again.
 * The constructor resolves every annotated field by id below a root view and writes it into the
 * activity, including the title text and the four inner tab layouts. unbind empties the same
 * fields and forgets the activity. ButterKnife.bind in onCreate leads here after setContentView,
 * and unbind is allowed once.
 */
package kr.co.daldetor.commander2.friend.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.daldetor.commander2.R;

public class InviteFriendActivity_v2_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; the null check is what rejects a second call.
   */
  private InviteFriendActivity_v2 target;

  @UiThread
  public InviteFriendActivity_v2_ViewBinding(InviteFriendActivity_v2 target) {
    // Searches from the decor view, which holds the layout only once setContentView has run, as
    // onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteFriendActivity_v2_ViewBinding(InviteFriendActivity_v2 target, View source) {
    this.target = target;

    // Every lookup throws if the id is absent or the view has a different class, naming the field
    // from its description string, so the activity never sees a null or mistyped binding.
    target.rr_tab_best = Utils.findRequiredViewAsType(source, R.id.rr_tab_best, "field 'rr_tab_best'", RelativeLayout.class);
    target.rr_tab_other = Utils.findRequiredViewAsType(source, R.id.rr_tab_other, "field 'rr_tab_other'", RelativeLayout.class);
    target.rr_tab_nyr = Utils.findRequiredViewAsType(source, R.id.rr_tab_nyr, "field 'rr_tab_nyr'", RelativeLayout.class);
    target.rr_tab_blocked = Utils.findRequiredViewAsType(source, R.id.rr_tab_blocked, "field 'rr_tab_blocked'", RelativeLayout.class);
    target.tv_label_best = Utils.findRequiredViewAsType(source, R.id.tv_label_best, "field 'tv_label_best'", TextView.class);
    target.tv_label_other = Utils.findRequiredViewAsType(source, R.id.tv_label_other, "field 'tv_label_other'", TextView.class);
    target.tv_label_nyr = Utils.findRequiredViewAsType(source, R.id.tv_label_nyr, "field 'tv_label_nyr'", TextView.class);
    target.tv_label_blocked = Utils.findRequiredViewAsType(source, R.id.tv_label_blocked, "field 'tv_label_blocked'", TextView.class);
    target.iv_label_best = Utils.findRequiredViewAsType(source, R.id.iv_label_best, "field 'iv_label_best'", ImageView.class);
    target.iv_label_other = Utils.findRequiredViewAsType(source, R.id.iv_label_other, "field 'iv_label_other'", ImageView.class);
    target.iv_label_nyr = Utils.findRequiredViewAsType(source, R.id.iv_label_nyr, "field 'iv_label_nyr'", ImageView.class);
    target.iv_label_blocked = Utils.findRequiredViewAsType(source, R.id.iv_label_blocked, "field 'iv_label_blocked'", ImageView.class);
    target.rv_best = Utils.findRequiredViewAsType(source, R.id.rv_best, "field 'rv_best'", RecyclerView.class);
    target.rv_other = Utils.findRequiredViewAsType(source, R.id.rv_other, "field 'rv_other'", RecyclerView.class);
    target.rv_nyr = Utils.findRequiredViewAsType(source, R.id.rv_nyr, "field 'rv_nyr'", RecyclerView.class);
    target.rv_blocked = Utils.findRequiredViewAsType(source, R.id.rv_blocked, "field 'rv_blocked'", RecyclerView.class);
    target.backImg = Utils.findRequiredViewAsType(source, R.id.backImg, "field 'backImg'", ImageView.class);
    // tv_title is bound here because the invite screen relabels the shared layout's title in
    // onCreate.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // toggleTab never reads these inner-layout fields; it reaches the inner layouts through each
    // tab's first child.
    target.rr_tab_best_inner = Utils.findRequiredViewAsType(source, R.id.rr_tab_best_inner, "field 'rr_tab_best_inner'", RelativeLayout.class);
    target.rr_tab_other_inner = Utils.findRequiredViewAsType(source, R.id.rr_tab_other_inner, "field 'rr_tab_other_inner'", RelativeLayout.class);
    target.rr_tab_nyr_inner = Utils.findRequiredViewAsType(source, R.id.rr_tab_nyr_inner, "field 'rr_tab_nyr_inner'", RelativeLayout.class);
    target.rr_tab_blocked_inner = Utils.findRequiredViewAsType(source, R.id.rr_tab_blocked_inner, "field 'rr_tab_blocked_inner'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteFriendActivity_v2 target = this.target;
    // A second unbind fails with IllegalStateException instead of passing unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's hold on its views; code that reads them after this
    // sees null.
    target.rr_tab_best = null;
    target.rr_tab_other = null;
    target.rr_tab_nyr = null;
    target.rr_tab_blocked = null;
    target.tv_label_best = null;
    target.tv_label_other = null;
    target.tv_label_nyr = null;
    target.tv_label_blocked = null;
    target.iv_label_best = null;
    target.iv_label_other = null;
    target.iv_label_nyr = null;
    target.iv_label_blocked = null;
    target.rv_best = null;
    target.rv_other = null;
    target.rv_nyr = null;
    target.rv_blocked = null;
    target.backImg = null;
    target.tv_title = null;
    target.rr_tab_best_inner = null;
    target.rr_tab_other_inner = null;
    target.rr_tab_nyr_inner = null;
    target.rr_tab_blocked_inner = null;
  }
}
