/*
 * Fills EditNameActivity's annotated view fields with views found by id under a root view, and
 * clears them again on unbind. The single-argument constructor searches the window's decor view,
 * so the content view must already be set. Every lookup is required: a missing id or a view of the
 * wrong type fails at bind time, with a message naming the field.
 */
package kr.co.daldetor.commander2.setting.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.daldetor.commander2.R;

public class EditNameActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. It is set to null on unbind so that a second unbind
   * can be detected.
   */
  private EditNameActivity target;

  @UiThread
  public EditNameActivity_ViewBinding(EditNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditNameActivity_ViewBinding(EditNameActivity target, View source) {
    this.target = target;

    target.backImg = Utils.findRequiredViewAsType(source, R.id.backImg, "field 'backImg'", ImageView.class);
    target.btn_ok = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btn_ok'", Button.class);
    target.et_name = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'et_name'", EditText.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.textView5, "field 'tv_title'", TextView.class);
    target.tv_center = Utils.findRequiredViewAsType(source, R.id.textView1, "field 'tv_center'", TextView.class);
    target.ib_erase_name = Utils.findRequiredViewAsType(source, R.id.ib_erase_name, "field 'ib_erase_name'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditNameActivity target = this.target;
    // unbind may run only once; a repeated call throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the views be released while this binding object may still
    // be held.
    target.backImg = null;
    target.btn_ok = null;
    target.et_name = null;
    target.tv_title = null;
    target.tv_center = null;
    target.ib_erase_name = null;
  }
}
