package kr.co.daldetor.commander2.message.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.daldetor.commander2.R;

/**
 * Binds the activity's views and the make-group button's click handler. unbind() reverses all of it.
 */
public class GroupMakeActivity_ViewBinding implements Unbinder {
  private GroupMakeActivity target;

  private View btnMakeGroupView;

  @UiThread
  public GroupMakeActivity_ViewBinding(GroupMakeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupMakeActivity_ViewBinding(final GroupMakeActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.points = Utils.findRequiredViewAsType(source, R.id.points, "field 'points'", LinearLayout.class);
    target.tvMemberCountTitle = Utils.findRequiredViewAsType(source, R.id.tv_member_count_title, "field 'tvMemberCountTitle'", TextView.class);
    target.et_group_title = Utils.findRequiredViewAsType(source, R.id.et_group_name, "field 'et_group_title'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.backImg = Utils.findRequiredViewAsType(source, R.id.backImg, "field 'backImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_make_group, "field 'btn_make_group' and method 'saveGroupInfo'");
    target.btn_make_group = Utils.castView(view, R.id.btn_make_group, "field 'btn_make_group'", Button.class);
    btnMakeGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveGroupInfo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMakeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mViewPager = null;
    target.points = null;
    target.tvMemberCountTitle = null;
    target.et_group_title = null;
    target.recyclerView = null;
    target.backImg = null;
    target.btn_make_group = null;

    btnMakeGroupView.setOnClickListener(null);
    btnMakeGroupView = null;
  }
}
