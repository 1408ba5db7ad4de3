package kr.co.daldetor.commander2.friend.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.daldetor.commander2.R;

public class InviteNotUserActivity_ViewBinding implements Unbinder {
  private InviteNotUserActivity target;

  @UiThread
  public InviteNotUserActivity_ViewBinding(InviteNotUserActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteNotUserActivity_ViewBinding(InviteNotUserActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.searchEt, "field 'searchEt'", EditText.class);
    target.backImg = Utils.findRequiredViewAsType(source, R.id.backImg, "field 'backImg'", ImageView.class);
    target.view_no_data = Utils.findRequiredViewAsType(source, R.id.view_no_data, "field 'view_no_data'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteNotUserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.searchEt = null;
    target.backImg = null;
    target.view_no_data = null;
  }
}
