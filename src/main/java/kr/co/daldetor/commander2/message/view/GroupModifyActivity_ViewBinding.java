/*
 * ButterKnife binding for GroupModifyActivity: the constructor looks up each bound view by id,
 * assigns it to the activity's field and wires the make-group button to saveGroupInfo. unbind
 * reverses this by nulling every field and removing the click listener, and can be called only
 * once.
 */
package kr.co.daldetor.commander2.message.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beardedhen.androidbootstrap.BootstrapButton;

import kr.co.daldetor.commander2.R;

public class GroupModifyActivity_ViewBinding implements Unbinder {
  private GroupModifyActivity target;

  /**
   * Kept so unbind can detach the click listener from the button.
   */
  private View btnMakeGroupView;

  @UiThread
  public GroupModifyActivity_ViewBinding(GroupModifyActivity target) {
    // Uses the window's decor view, so the binding must happen after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupModifyActivity_ViewBinding(final GroupModifyActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent; the description string names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.btn_make_group, "field 'btn_make_group' and method 'saveGroupInfo'");
    target.btn_make_group = Utils.castView(view, R.id.btn_make_group, "field 'btn_make_group'", BootstrapButton.class);
    btnMakeGroupView = view;
    // The debouncing listener filters rapid repeat taps so saveGroupInfo is not run twice from one
    // burst of clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveGroupInfo();
      }
    });
    target.et_group_title = Utils.findRequiredViewAsType(source, R.id.et_group_name, "field 'et_group_title'", EditText.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.tvMemberCountTitle = Utils.findRequiredViewAsType(source, R.id.tv_member_count_title, "field 'tvMemberCountTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.points = Utils.findRequiredViewAsType(source, R.id.points, "field 'points'", LinearLayout.class);
    target.backImg = Utils.findRequiredViewAsType(source, R.id.backImg, "field 'backImg'", ImageView.class);
    target.imgGroup = Utils.findRequiredViewAsType(source, R.id.img_group, "field 'imgGroup'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupModifyActivity target = this.target;
    // A second unbind call throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_make_group = null;
    target.et_group_title = null;
    target.mViewPager = null;
    target.tvMemberCountTitle = null;
    target.toolbar = null;
    target.points = null;
    target.backImg = null;
    target.imgGroup = null;

    // Removing the listener drops the button's reference to the activity through the anonymous
    // click handler.
    btnMakeGroupView.setOnClickListener(null);
    btnMakeGroupView = null;
  }
}
