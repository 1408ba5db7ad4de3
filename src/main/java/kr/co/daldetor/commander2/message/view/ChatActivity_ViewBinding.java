/*
 * Connects ChatActivity's view fields to the views with matching ids inside a source view, and
 * makes one button call showRecordFragment through a debounced click listener. The one-argument
 * constructor uses the activity window's decor view as that source. unbind reverses all of it
 * once: it nulls every field, removes the click listener and drops the activity reference.
 */
package kr.co.daldetor.commander2.message.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import kr.co.daldetor.commander2.R;

public class ChatActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind uses its null state to reject a second call.
   */
  private ChatActivity target;

  /**
   * Kept so that unbind can remove the click listener from the same view it was set on.
   */
  private View btnTestGroupView;

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target) {
    // Searching from the decor view covers the whole activity layout, toolbar included.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws with the quoted field description if the id is missing or the view has a
    // different type, so a layout change shows up at bind time rather than as a null field.
    target.chatListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'chatListView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recordStartImg = Utils.findRequiredViewAsType(source, R.id.recordStartImg, "field 'recordStartImg'", FloatingActionMenu.class);
    target.nameTxt = Utils.findRequiredViewAsType(source, R.id.nameTxt, "field 'nameTxt'", TextView.class);
    target.nameTitleTxt = Utils.findRequiredViewAsType(source, R.id.nameTitleTxt, "field 'nameTitleTxt'", TextView.class);
    target.closeImg = Utils.findRequiredViewAsType(source, R.id.closeImg, "field 'closeImg'", FloatingActionButton.class);
    target.photoImg = Utils.findRequiredViewAsType(source, R.id.photoImg, "field 'photoImg'", ImageView.class);
    target.aniImg = Utils.findRequiredViewAsType(source, R.id.aniImg, "field 'aniImg'", ImageView.class);
    target.photoLayout = Utils.findRequiredViewAsType(source, R.id.photoLayout, "field 'photoLayout'", RelativeLayout.class);
    target.backImg = Utils.findRequiredViewAsType(source, R.id.backImg, "field 'backImg'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ll_unknown = Utils.findRequiredViewAsType(source, R.id.ll_unknown, "field 'll_unknown'", LinearLayout.class);
    target.btn_add_friend = Utils.findRequiredViewAsType(source, R.id.label_add_friend, "field 'btn_add_friend'", Button.class);
    target.btn_block = Utils.findRequiredViewAsType(source, R.id.label_block, "field 'btn_block'", Button.class);
    target.menuIcon = Utils.findRequiredViewAsType(source, R.id.menu_view, "field 'menuIcon'", ImageButton.class);
    // The plain view is fetched first because it is needed both for the typed field and for the
    // click listener.
    view = Utils.findRequiredView(source, R.id.btnTestGroup, "field 'btnTestGroup' and method 'showRecordFragment'");
    target.btnTestGroup = Utils.castView(view, R.id.btnTestGroup, "field 'btnTestGroup'", Button.class);
    btnTestGroupView = view;
    // The debouncing listener drops a click that arrives before the previous one has reset, so a
    // quick double tap calls showRecordFragment only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showRecordFragment();
      }
    });
    target.ic_unknown_photo = Utils.findRequiredViewAsType(source, R.id.ic_unknown_photo, "field 'ic_unknown_photo'", ImageView.class);
  }

  /**
   * Nulling target before clearing the fields makes any second call throw instead of running
   * twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    ChatActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Clearing the fields stops the activity from holding its views after unbind.
    target.chatListView = null;
    target.swipeRefreshLayout = null;
    target.recordStartImg = null;
    target.nameTxt = null;
    target.nameTitleTxt = null;
    target.closeImg = null;
    target.photoImg = null;
    target.aniImg = null;
    target.photoLayout = null;
    target.backImg = null;
    target.toolbar = null;
    target.ll_unknown = null;
    target.btn_add_friend = null;
    target.btn_block = null;
    target.menuIcon = null;
    target.btnTestGroup = null;
    target.ic_unknown_photo = null;

    // Removing the listener drops the anonymous class's reference to the activity captured in the
    // constructor.
    btnTestGroupView.setOnClickListener(null);
    btnTestGroupView = null;
  }
}
