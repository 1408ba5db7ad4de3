package kr.co.daldetor.commander2.my.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.daldetor.commander2.R;

public class SaveVoiceActivity_ViewBinding implements Unbinder {
  private SaveVoiceActivity target;

  @UiThread
  public SaveVoiceActivity_ViewBinding(SaveVoiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SaveVoiceActivity_ViewBinding(SaveVoiceActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.backImg, "field 'back'", ImageView.class);
    target.view_no_data = Utils.findRequiredViewAsType(source, R.id.view_no_data, "field 'view_no_data'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SaveVoiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.back = null;
    target.view_no_data = null;
  }
}
