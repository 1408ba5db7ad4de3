/*
 * Connects TermsAgreeActivity's bound fields to views found by id and sends bottom-button clicks
 * to goNext; unbind undoes both.
 */
package kr.co.daldetor.commander2.auth.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.daldetor.commander2.R;

public class TermsAgreeActivity_ViewBinding implements Unbinder {
  private TermsAgreeActivity target;

  private View view2131757477;

  @UiThread
  public TermsAgreeActivity_ViewBinding(TermsAgreeActivity target) {
    // Uses the window's decor view as the root, so views are looked up across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TermsAgreeActivity_ViewBinding(TermsAgreeActivity target, View source) {
    this.target = target;

    View view;
    target.tv_step = Utils.findRequiredViewAsType(source, R.id.step3, "field 'tv_step'", TextView.class);
    target.backImg = Utils.findRequiredViewAsType(source, R.id.ibtn_common_back, "field 'backImg'", ImageButton.class);
    // findRequiredView throws if the id is missing, with a message naming both the field and the
    // click method.
    view = Utils.findRequiredView(source, R.id.btnCommonBottom, "field 'btnCommonBottom' and method 'goNext'");
    target.btnCommonBottom = Utils.castView(view, R.id.btnCommonBottom, "field 'btnCommonBottom'", Button.class);
    // Kept so unbind can remove the click listener from this exact view.
    view2131757477 = view;
    // The debouncing listener drops repeated clicks in quick succession, so a double tap does not
    // run goNext twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goNext();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TermsAgreeActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_step = null;
    target.backImg = null;
    target.btnCommonBottom = null;

    view2131757477.setOnClickListener(null);
    view2131757477 = null;
  }
}
