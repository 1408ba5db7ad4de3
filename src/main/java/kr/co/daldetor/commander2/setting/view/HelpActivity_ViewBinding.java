/*
 * Binds HelpActivity's RecyclerView and back image from a root view and routes clicks on the back
 * image to mOnClick. The clicked view is kept in a field so that unbind can remove the listener,
 * dropping the view's reference back to the activity. Required lookups fail at bind time with a
 * message naming the field and the method.
 */
package kr.co.daldetor.commander2.setting.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.daldetor.commander2.R;

public class HelpActivity_ViewBinding implements Unbinder {
  private HelpActivity target;

  /**
   * The view that holds the click listener. It is nulled once the listener has been removed.
   */
  private View view2131757197;

  @UiThread
  public HelpActivity_ViewBinding(HelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelpActivity_ViewBinding(final HelpActivity target, View source) {
    this.target = target;

    View view;
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    // Looked up once as a plain View, so the same instance serves both the typed field and the
    // listener.
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'mOnClick'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    view2131757197 = view;
    // DebouncingOnClickListener ignores taps that arrive before it re-enables itself after a
    // click, so a quick double tap calls mOnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mOnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler_view = null;
    target.backImg = null;

    // The listener must be removed before the field is nulled; reversing the two lines would lose
    // the reference needed to remove it.
    view2131757197.setOnClickListener(null);
    view2131757197 = null;
  }
}
