/*
 * Attaches EditSubmenuActivity's single bound field, the RecyclerView, from a root view, and
 * clears it on unbind. The single-argument form searches the window's decor view. A missing view
 * or a wrong type fails at once, with a message naming the field.
 */
package kr.co.daldetor.commander2.setting.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.daldetor.commander2.R;

public class EditSubmenuActivity_ViewBinding implements Unbinder {
  private EditSubmenuActivity target;

  @UiThread
  public EditSubmenuActivity_ViewBinding(EditSubmenuActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditSubmenuActivity_ViewBinding(EditSubmenuActivity target, View source) {
    this.target = target;

    target.rv_menu = Utils.findRequiredViewAsType(source, R.id.rv_menu, "field 'rv_menu'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditSubmenuActivity target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_menu = null;
  }
}
