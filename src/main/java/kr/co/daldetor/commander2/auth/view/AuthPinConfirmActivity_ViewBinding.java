/*
 * Binds an AuthPinConfirmActivity's phone number, timer, bottom button, PIN field and step label
 * views into its fields, and routes timer clicks to clickBtnTimer. The one-argument constructor
 * searches the window's decor view, so the activity's layout must already be set. unbind reverses
 * every binding and can run only once per binding object.
 */
package kr.co.daldetor.commander2.auth.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.daldetor.commander2.R;

public class AuthPinConfirmActivity_ViewBinding implements Unbinder {
  private AuthPinConfirmActivity target;

  private View view2131757238;

  @UiThread
  public AuthPinConfirmActivity_ViewBinding(AuthPinConfirmActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthPinConfirmActivity_ViewBinding(final AuthPinConfirmActivity target, View source) {
    this.target = target;

    View view;
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'etPhoneNumber'", TextView.class);
    // The timer view is kept in view2131757238 so unbind can later detach the click listener
    // attached here.
    view = Utils.findRequiredView(source, R.id.timer, "field 'btnTimer' and method 'clickBtnTimer'");
    target.btnTimer = Utils.castView(view, R.id.timer, "field 'btnTimer'", Button.class);
    view2131757238 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnTimer(p0);
      }
    });
    target.btnCommonBottom = Utils.findRequiredViewAsType(source, R.id.btnCommonBottom, "field 'btnCommonBottom'", Button.class);
    target.etPinCode = Utils.findRequiredViewAsType(source, R.id.pin_code, "field 'etPinCode'", EditText.class);
    target.tv_step = Utils.findRequiredViewAsType(source, R.id.step1, "field 'tv_step'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthPinConfirmActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhoneNumber = null;
    target.btnTimer = null;
    target.btnCommonBottom = null;
    target.etPinCode = null;
    target.tv_step = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    view2131757238.setOnClickListener(null);
    view2131757238 = null;
  }
}
