/*
 * Looks up each MainAddFriendActivity view field by id under a root view, checking its type, and
 * assigns it to the activity. The one-argument constructor uses the window's decor view as the
 * root. unbind nulls the same fields and may run once; a second call throws IllegalStateException.
 */
package kr.co.daldetor.commander2.friend.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.daldetor.commander2.R;

public class MainAddFriendActivity_ViewBinding implements Unbinder {
  private MainAddFriendActivity target;

  @UiThread
  public MainAddFriendActivity_ViewBinding(MainAddFriendActivity target) {
    // The decor view is the top of the activity's window, so every id set in setContentView can be
    // found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainAddFriendActivity_ViewBinding(MainAddFriendActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type, so a
    // layout mismatch fails at bind time instead of later.
    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
    target.rv_selected = Utils.findRequiredViewAsType(source, R.id.rv_selected, "field 'rv_selected'", RecyclerView.class);
    target.rr_tab_nyr = Utils.findRequiredViewAsType(source, R.id.rr_tab_nyr, "field 'rr_tab_nyr'", RelativeLayout.class);
    target.ll_selected = Utils.findRequiredViewAsType(source, R.id.ll_selected, "field 'll_selected'", LinearLayout.class);
    target.tv_btn_confirm = Utils.findRequiredViewAsType(source, R.id.tv_btn_confirm, "field 'tv_btn_confirm'", Button.class);
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.searchEt, "field 'searchEt'", EditText.class);
    target.backImg = Utils.findRequiredViewAsType(source, R.id.backImg, "field 'backImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainAddFriendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated unbind hits the null check above and throws.
    this.target = null;

    target.rv_list = null;
    target.rv_selected = null;
    target.rr_tab_nyr = null;
    target.ll_selected = null;
    target.tv_btn_confirm = null;
    target.searchEt = null;
    target.backImg = null;
  }
}
