/*
 * Fills MyRoomActivity's eleven view fields from the layout through ButterKnife and clears them on
 * unbind. The target-only constructor searches the window's decor view, so it needs setContentView
 * to have run first. Each lookup throws if its id is absent or its view has a different type.
 * Unbind nulls every field and can run only once.
 */
package kr.co.daldetor.commander2.my.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import kr.co.daldetor.commander2.R;

import widget.CircleRecyclerView;

public class MyRoomActivity_ViewBinding implements Unbinder {
  private MyRoomActivity target;

  @UiThread
  public MyRoomActivity_ViewBinding(MyRoomActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyRoomActivity_ViewBinding(MyRoomActivity target, View source) {
    this.target = target;

    // The field name differs from its id: back is bound to R.id.backImg, the same id
    // AlarmSettingActivity uses for its backImg.
    target.back = Utils.findRequiredViewAsType(source, R.id.backImg, "field 'back'", ImageView.class);
    target.ib_save_voice_room = Utils.findRequiredViewAsType(source, R.id.ib_save_voice_room, "field 'ib_save_voice_room'", ImageButton.class);
    // Bound from R.id.recycler_view and cast to CircleRecyclerView, so the layout must use that
    // class.
    target.circleRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'circleRecyclerView'", CircleRecyclerView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", FloatingActionMenu.class);
    // Looked up as a plain View with no type check, under the id R.id.view.
    target.cover_view = Utils.findRequiredView(source, R.id.view, "field 'cover_view'");
    // Bound as a FloatingActionMenu, the same type as type, although the name suggests an image.
    target.recordStartImg = Utils.findRequiredViewAsType(source, R.id.recordStartImg, "field 'recordStartImg'", FloatingActionMenu.class);
    target.menu_diary = Utils.findRequiredViewAsType(source, R.id.menu_diary, "field 'menu_diary'", FloatingActionButton.class);
    target.menu_memo = Utils.findRequiredViewAsType(source, R.id.menu_memo, "field 'menu_memo'", FloatingActionButton.class);
    target.menu_home = Utils.findRequiredViewAsType(source, R.id.menu_home, "field 'menu_home'", FloatingActionButton.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.all_listen = Utils.findRequiredViewAsType(source, R.id.all_listen, "field 'all_listen'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyRoomActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw.
    this.target = null;

    target.back = null;
    target.ib_save_voice_room = null;
    target.circleRecyclerView = null;
    target.type = null;
    target.cover_view = null;
    target.recordStartImg = null;
    target.menu_diary = null;
    target.menu_memo = null;
    target.menu_home = null;
    target.swipeRefreshLayout = null;
    target.all_listen = null;
  }
}
