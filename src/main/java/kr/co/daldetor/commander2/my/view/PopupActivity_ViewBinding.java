/*
 * Binds the calendar view and the choice-day button of PopupActivity from a view hierarchy, and
 * clears both again on unbind. Passing only the activity uses its window's decor view as the
 * search root, and a missing or mistyped view fails at bind time.
 */
package kr.co.daldetor.commander2.my.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.daldetor.commander2.R;

public class PopupActivity_ViewBinding implements Unbinder {
  private PopupActivity target;

  @UiThread
  public PopupActivity_ViewBinding(PopupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PopupActivity_ViewBinding(PopupActivity target, View source) {
    this.target = target;

    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarview, "field 'calendarView'", CalendarView.class);
    target.btn_choiceday = Utils.findRequiredViewAsType(source, R.id.btn_choiceday, "field 'btn_choiceday'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PopupActivity target = this.target;
    // A second unbind call fails here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calendarView = null;
    target.btn_choiceday = null;
  }
}
