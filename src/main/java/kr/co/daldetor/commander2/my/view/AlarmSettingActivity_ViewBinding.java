/*
 * Fills AlarmSettingActivity's six view fields through ButterKnife and nulls them on unbind. The
 * target-only constructor uses the window's decor view as the root. findRequiredViewAsType throws
 * if an id is missing or has the wrong type, and names the field in its message.
 */
package kr.co.daldetor.commander2.my.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.daldetor.commander2.R;

public class AlarmSettingActivity_ViewBinding implements Unbinder {
  private AlarmSettingActivity target;

  @UiThread
  public AlarmSettingActivity_ViewBinding(AlarmSettingActivity target) {
    // The window must already have its content set, or the lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlarmSettingActivity_ViewBinding(AlarmSettingActivity target, View source) {
    this.target = target;

    target.backImg = Utils.findRequiredViewAsType(source, R.id.backImg, "field 'backImg'", ImageView.class);
    target.timePicker = Utils.findRequiredViewAsType(source, R.id.timePicker, "field 'timePicker'", TimePicker.class);
    target.btn_alarm_ok = Utils.findRequiredViewAsType(source, R.id.btn_alarm_ok, "field 'btn_alarm_ok'", Button.class);
    target.layout_choice = Utils.findRequiredViewAsType(source, R.id.layout_choice, "field 'layout_choice'", LinearLayout.class);
    target.txt_dayofmonth = Utils.findRequiredViewAsType(source, R.id.txt_dayofmonth, "field 'txt_dayofmonth'", TextView.class);
    target.txt_year = Utils.findRequiredViewAsType(source, R.id.txt_year, "field 'txt_year'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmSettingActivity target = this.target;
    // Unbind is single-use: a second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.timePicker = null;
    target.btn_alarm_ok = null;
    target.layout_choice = null;
    target.txt_dayofmonth = null;
    target.txt_year = null;
  }
}
