/*
 * Binds the friend list screen's views to fields of FriendListActivity_v2 and releases them again.
 * The constructor looks up each view by id under a root view and stores it straight into the
 * activity's field, so the fields are usable as soon as it returns. unbind later clears every one
 * of those fields and the stored activity. Construction must come after the activity's layout is
 * set, and unbind may be called only once per instance.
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

public class FriendListActivity_v2_ViewBinding implements Unbinder {
  /**
   * The activity whose fields get assigned; unbind sets it to null, which is how a second unbind
   * is detected.
   */
  private FriendListActivity_v2 target;

  @UiThread
  public FriendListActivity_v2_ViewBinding(FriendListActivity_v2 target) {
    // Uses the window's decor view as the root, so the lookup covers the whole inflated layout;
    // calling this before setContentView would find none of the ids and fail on the first required
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FriendListActivity_v2_ViewBinding(FriendListActivity_v2 target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another class raises an exception naming
    // the field from the quoted description, rather than leaving a null or wrong-typed field.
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
    target.rr_tab_best_inner = Utils.findRequiredViewAsType(source, R.id.rr_tab_best_inner, "field 'rr_tab_best_inner'", RelativeLayout.class);
    target.rr_tab_other_inner = Utils.findRequiredViewAsType(source, R.id.rr_tab_other_inner, "field 'rr_tab_other_inner'", RelativeLayout.class);
    target.rr_tab_nyr_inner = Utils.findRequiredViewAsType(source, R.id.rr_tab_nyr_inner, "field 'rr_tab_nyr_inner'", RelativeLayout.class);
    target.rr_tab_blocked_inner = Utils.findRequiredViewAsType(source, R.id.rr_tab_blocked_inner, "field 'rr_tab_blocked_inner'", RelativeLayout.class);
    target.backImg = Utils.findRequiredViewAsType(source, R.id.backImg, "field 'backImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendListActivity_v2 target = this.target;
    // Guards against double release: after the first call target is null, so a repeat fails loudly
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to its views; any activity code
    // that reads these fields afterwards gets null.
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
    target.rr_tab_best_inner = null;
    target.rr_tab_other_inner = null;
    target.rr_tab_nyr_inner = null;
    target.rr_tab_blocked_inner = null;
    target.backImg = null;
  }
}
