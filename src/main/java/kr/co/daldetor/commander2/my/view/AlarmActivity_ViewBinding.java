package kr.co.daldetor.commander2.my.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionMenu;

import kr.co.daldetor.commander2.R;

import widget.CircleRecyclerView;

/**
 * Binds the alarm screen's views; the four menu ids all route their clicks to onMenuClick.
 */
public class AlarmActivity_ViewBinding implements Unbinder {
  private AlarmActivity target;

  private View typeView;
  private View alarmSettingView;
  private View contentAlarmCameraView;
  private View contentAlarmCalView;

  @UiThread
  public AlarmActivity_ViewBinding(AlarmActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlarmActivity_ViewBinding(final AlarmActivity target, View source) {
    this.target = target;

    View view;
    target.cover_view = Utils.findRequiredView(source, R.id.view, "field 'cover_view'");
    target.circleRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'circleRecyclerView'", CircleRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.type, "field 'type' and method 'onMenuClick'");
    target.type = Utils.castView(view, R.id.type, "field 'type'", FloatingActionMenu.class);
    typeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.alarm_setting, "field 'alarm_setting' and method 'onMenuClick'");
    target.alarm_setting = Utils.castView(view, R.id.alarm_setting, "field 'alarm_setting'", ImageButton.class);
    alarmSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.content_alarm_camera, "method 'onMenuClick'");
    contentAlarmCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.content_alarm_cal, "method 'onMenuClick'");
    contentAlarmCalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover_view = null;
    target.circleRecyclerView = null;
    target.type = null;
    target.alarm_setting = null;

    typeView.setOnClickListener(null);
    typeView = null;
    alarmSettingView.setOnClickListener(null);
    alarmSettingView = null;
    contentAlarmCameraView.setOnClickListener(null);
    contentAlarmCameraView = null;
    contentAlarmCalView.setOnClickListener(null);
    contentAlarmCalView = null;
  }
}
