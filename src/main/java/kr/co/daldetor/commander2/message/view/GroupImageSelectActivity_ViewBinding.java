/*
 * Connects GroupImageSelectActivity's five @BindView fields to the views with matching ids, and
 * clears them again in unbind. The one-argument constructor searches from the window's decor view.
 * Utils.findRequiredViewAsType fails, naming the field, when a view is missing or of the wrong
 * type.
 */
package kr.co.daldetor.commander2.message.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.daldetor.commander2.R;

public class GroupImageSelectActivity_ViewBinding implements Unbinder {
  private GroupImageSelectActivity target;

  @UiThread
  public GroupImageSelectActivity_ViewBinding(GroupImageSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupImageSelectActivity_ViewBinding(GroupImageSelectActivity target, View source) {
    this.target = target;

    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerview'", RecyclerView.class);
    target.backImg = Utils.findRequiredViewAsType(source, R.id.backImg, "field 'backImg'", ImageView.class);
    target.btn_take_pic = Utils.findRequiredViewAsType(source, R.id.btn_take_pic, "field 'btn_take_pic'", LinearLayout.class);
    target.btn_select_album = Utils.findRequiredViewAsType(source, R.id.btn_select_album, "field 'btn_select_album'", LinearLayout.class);
    target.layout_footer = Utils.findRequiredViewAsType(source, R.id.layout_footer, "field 'layout_footer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupImageSelectActivity target = this.target;
    // A second unbind throws, because the first one sets target to null before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.backImg = null;
    target.btn_take_pic = null;
    target.btn_select_album = null;
    target.layout_footer = null;
  }
}
