/*
 * Connects the two views that MainAddGroupFrag names with @BindView to the inflated layout, and
 * releases them in unbind. The constructor fails if either id is missing from the layout or has
 * the wrong view type.
 */
package kr.co.daldetor.commander2.main.view.frag;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.daldetor.commander2.R;

public class MainAddGroupFrag_ViewBinding implements Unbinder {
  private MainAddGroupFrag target;

  @UiThread
  public MainAddGroupFrag_ViewBinding(MainAddGroupFrag target, View source) {
    this.target = target;

    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
    target.empty_friends = Utils.findRequiredViewAsType(source, R.id.empty_friends, "field 'empty_friends'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainAddGroupFrag target = this.target;
    // Unbinding twice throws, because the target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields are nulled, so a second unbind hits the check above
    // even after a partial run.
    this.target = null;

    target.rv_list = null;
    target.empty_friends = null;
  }
}
