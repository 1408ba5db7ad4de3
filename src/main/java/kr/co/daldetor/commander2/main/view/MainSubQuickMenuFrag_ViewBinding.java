/*
 * Wires the fragment's exit button: the constructor finds the required view and sets a debouncing
 * click listener that calls exit(), and unbind removes that listener and clears both references.
 */
package kr.co.daldetor.commander2.main.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.daldetor.commander2.R;

public class MainSubQuickMenuFrag_ViewBinding implements Unbinder {
  private MainSubQuickMenuFrag target;

  private View viewExitMenu;

  @UiThread
  public MainSubQuickMenuFrag_ViewBinding(final MainSubQuickMenuFrag target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the error thrown when the layout has no btn_exit_menu
    // view.
    view = Utils.findRequiredView(source, R.id.btn_exit_menu, "method 'exit'");
    viewExitMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target marks bindings as already cleared, so a second unbind throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewExitMenu.setOnClickListener(null);
    viewExitMenu = null;
  }
}
