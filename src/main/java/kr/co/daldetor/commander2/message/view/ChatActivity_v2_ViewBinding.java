/*
 * Binds the chat screen's layout views to fields of ChatActivity_v2 and clears them again, in the
 * Butter Knife style. The constructor looks up each view by resource ID under a source view, casts
 * it to the field's type and assigns it. One button also gets a debounced click listener that
 * calls showRecordFragment. unbind must run at most once after construction: it nulls every field
 * it set, removes that click listener, and throws if called a second time.
 */
package kr.co.daldetor.commander2.message.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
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

import widget.CircleRecyclerView;

public class ChatActivity_v2_ViewBinding implements Unbinder {
  /**
   * Held only until unbind and null afterwards, which is how a second unbind call is detected.
   */
  private ChatActivity_v2 target;

  /**
   * Kept apart from the target's field so unbind can still detach the click listener after that
   * field has been set to null.
   */
  private View btnTestGroupView;

  @UiThread
  public ChatActivity_v2_ViewBinding(ChatActivity_v2 target) {
    // Uses the activity's whole window as the lookup root, so the activity's content view must
    // already be set or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatActivity_v2_ViewBinding(final ChatActivity_v2 target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field from its description string, if the ID is
    // missing or the view has another type, so a layout mismatch shows at bind time rather than as
    // a later null field.
    target.chatListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'chatListView'", CircleRecyclerView.class);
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
    // Fetched as a plain View first because the same view serves both the typed field and the
    // click listener below.
    view = Utils.findRequiredView(source, R.id.btnTestGroup, "field 'btnTestGroup' and method 'showRecordFragment'");
    target.btnTestGroup = Utils.castView(view, R.id.btnTestGroup, "field 'btnTestGroup'", Button.class);
    btnTestGroupView = view;
    // The debouncing listener suppresses repeated clicks in quick succession, so a burst of taps
    // calls showRecordFragment once instead of several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showRecordFragment();
      }
    });
    target.ic_unknown_photo = Utils.findRequiredViewAsType(source, R.id.ic_unknown_photo, "field 'ic_unknown_photo'", ImageView.class);
    target.btn_new_message = Utils.findRequiredViewAsType(source, R.id.btn_new_message, "field 'btn_new_message'", ImageButton.class);
    target.all_listen = Utils.findRequiredViewAsType(source, R.id.all_listen, "field 'all_listen'", ImageButton.class);
    // back_view and center_tooltip are bound without a type check, so any View subclass in the
    // layout is accepted for them.
    target.back_view = Utils.findRequiredView(source, R.id.view, "field 'back_view'");
    target.new_listen = Utils.findRequiredViewAsType(source, R.id.new_listen, "field 'new_listen'", ImageButton.class);
    target.new_msg_count = Utils.findRequiredViewAsType(source, R.id.new_msg_count, "field 'new_msg_count'", TextView.class);
    target.center_tooltip = Utils.findRequiredView(source, R.id.tooltip_center, "field 'center_tooltip'");
    target.tv_send_noti_label = Utils.findRequiredViewAsType(source, R.id.tv_send_noti_label, "field 'tv_send_noti_label'", TextView.class);
    target.ll_send_alarm = Utils.findRequiredViewAsType(source, R.id.ll_send_alarm, "field 'll_send_alarm'", LinearLayout.class);
    target.btn_label_conversation = Utils.findRequiredViewAsType(source, R.id.label_conversation, "field 'btn_label_conversation'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatActivity_v2 target = this.target;
    // A second call finds target already null and throws instead of touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
    target.btn_new_message = null;
    target.all_listen = null;
    target.back_view = null;
    target.new_listen = null;
    target.new_msg_count = null;
    target.center_tooltip = null;
    target.tv_send_noti_label = null;
    target.ll_send_alarm = null;
    target.btn_label_conversation = null;

    // Removing the listener drops the anonymous class's reference to the activity, which the
    // button view would otherwise keep holding.
    btnTestGroupView.setOnClickListener(null);
    btnTestGroupView = null;
  }
}
