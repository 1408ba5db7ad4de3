/*
 * Assigns MainAddSingleFrag's rv_list and empty_friends from an inflated layout, and unbind sets
 * both back to null. A binding can be cleared once; a second unbind throws.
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

public class MainAddSingleFrag_ViewBinding implements Unbinder {
  private MainAddSingleFrag target;

  @UiThread
  public MainAddSingleFrag_ViewBinding(MainAddSingleFrag target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from the layout or the view is not of
    // the given type, naming the field in the message.
    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
    target.empty_friends = Utils.findRequiredViewAsType(source, R.id.empty_friends, "field 'empty_friends'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainAddSingleFrag target = this.target;
    // Clearing target first makes any later unbind fail with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_list = null;
    target.empty_friends = null;
  }
}
