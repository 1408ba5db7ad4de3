/*
 * Binds the first page's photo button and its cover into GroupMakeFragment, routes photo button
 * clicks to showImageSelector, and undoes both in unbind.
 */
package kr.co.daldetor.commander2.message.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import kr.co.daldetor.commander2.R;

public class GroupMakeFragment_ViewBinding implements Unbinder {
  private GroupMakeFragment target;

  /**
   * Keeps the photo button so unbind can remove the click listener set here.
   */
  private View view2131757648;

  @UiThread
  public GroupMakeFragment_ViewBinding(final GroupMakeFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ib_add_pic, "field 'ib_add_pic' and method 'showImageSelector'");
    target.ib_add_pic = Utils.castView(view, R.id.ib_add_pic, "field 'ib_add_pic'", CircleImageView.class);
    view2131757648 = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap opens a single picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showImageSelector();
      }
    });
    target.ib_add_pic_cover = Utils.findRequiredViewAsType(source, R.id.ib_add_pic_cover, "field 'ib_add_pic_cover'", CircleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMakeFragment target = this.target;
    // A second unbind throws, because target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ib_add_pic = null;
    target.ib_add_pic_cover = null;

    view2131757648.setOnClickListener(null);
    view2131757648 = null;
  }
}
