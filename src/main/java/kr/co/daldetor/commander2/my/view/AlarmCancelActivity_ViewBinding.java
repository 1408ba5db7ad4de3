/*
 * Binds AlarmCancelActivity's view fields to the views in its layout, and clears them again. The
 * one-argument constructor searches the activity window's decor view. The two-argument one looks
 * up each of the ten ids with its expected type and writes the view into the matching
 * package-visible field. unbind() releases those references and can succeed only once per binding.
 */
package kr.co.daldetor.commander2.my.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.view.CircleImageView;

public class AlarmCancelActivity_ViewBinding implements Unbinder {
  private AlarmCancelActivity target;

  @UiThread
  public AlarmCancelActivity_ViewBinding(AlarmCancelActivity target) {
    // Searches the decor view, so the layout must already be set with setContentView before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlarmCancelActivity_ViewBinding(AlarmCancelActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if an id is missing or its view
    // has another type.
    target.bt_alarm_cancel = Utils.findRequiredViewAsType(source, R.id.img_alarm_cancel, "field 'bt_alarm_cancel'", ImageView.class);
    target.img_play = Utils.findRequiredViewAsType(source, R.id.img_play, "field 'img_play'", ImageView.class);
    target.chat_progressBar = Utils.findRequiredViewAsType(source, R.id.chat_progressBar, "field 'chat_progressBar'", ProgressBar.class);
    target.alarm_timer = Utils.findRequiredViewAsType(source, R.id.alarm_timer, "field 'alarm_timer'", TextView.class);
    target.alarm_timer_total = Utils.findRequiredViewAsType(source, R.id.alarm_timer_total, "field 'alarm_timer_total'", TextView.class);
    target.linearLayout_buttom = Utils.findRequiredViewAsType(source, R.id.linearLayout_buttom, "field 'linearLayout_buttom'", LinearLayout.class);
    target.txt_time = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'txt_time'", TextView.class);
    target.txt_day = Utils.findRequiredViewAsType(source, R.id.txt_day, "field 'txt_day'", TextView.class);
    target.txt_time_type = Utils.findRequiredViewAsType(source, R.id.txt_time_type, "field 'txt_time_type'", TextView.class);
    target.img_cover = Utils.findRequiredViewAsType(source, R.id.img_cover, "field 'img_cover'", CircleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared before the fields, so a second unbind() hits the null check and throws
    // instead of quietly doing nothing.
    AlarmCancelActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field leaves the activity holding no references to its views after unbinding.
    target.bt_alarm_cancel = null;
    target.img_play = null;
    target.chat_progressBar = null;
    target.alarm_timer = null;
    target.alarm_timer_total = null;
    target.linearLayout_buttom = null;
    target.txt_time = null;
    target.txt_day = null;
    target.txt_time_type = null;
    target.img_cover = null;
  }
}
