/*
 * Connects ChatRoomFrag's annotated fields to views in the inflated panel layout and wires the
 * add-friend container's click to addFriend. The constructor looks up each required id in the
 * source view, and ButterKnife's Utils throws if an id is missing or its view has another type.
 * The click goes through ButterKnife's DebouncingOnClickListener, which drops rapid repeated
 * clicks. unbind clears every bound field and the listener, and may run only once per binding.
 */
package kr.co.daldetor.commander2.message.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.daldetor.commander2.R;

public class ChatRoomFrag_ViewBinding implements Unbinder {
  private ChatRoomFrag target;

  /**
   * Kept so that unbind can remove the click listener it set on this view.
   */
  private View addFriendView;

  @UiThread
  public ChatRoomFrag_ViewBinding(final ChatRoomFrag target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the method, so a failed lookup reports which
    // binding needed this id.
    view = Utils.findRequiredView(source, R.id.add_friend_container, "field 'addFriendContainer' and method 'addFriend'");
    target.addFriendContainer = Utils.castView(view, R.id.add_friend_container, "field 'addFriendContainer'", LinearLayout.class);
    addFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addFriend();
      }
    });
    target.et_chat_title = Utils.findRequiredViewAsType(source, R.id.et_chat_title, "field 'et_chat_title'", TextView.class);
    target.iv_chat_checked = Utils.findRequiredViewAsType(source, R.id.iv_chat_checked, "field 'iv_chat_checked'", ImageView.class);
    target.iv_alarm = Utils.findRequiredViewAsType(source, R.id.iv_alarm, "field 'iv_alarm'", ImageView.class);
    target.iv_invite_person = Utils.findRequiredViewAsType(source, R.id.iv_invite_person, "field 'iv_invite_person'", ImageView.class);
    target.iv_chatroom_setting = Utils.findRequiredViewAsType(source, R.id.iv_chatroom_setting, "field 'iv_chatroom_setting'", ImageView.class);
    target.iv_chatroom_quit = Utils.findRequiredViewAsType(source, R.id.iv_chatroom_quit, "field 'iv_chatroom_quit'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatRoomFrag target = this.target;
    // A second unbind finds target already null and throws, which stops the fields being cleared
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addFriendContainer = null;
    target.et_chat_title = null;
    target.iv_chat_checked = null;
    target.iv_alarm = null;
    target.iv_invite_person = null;
    target.iv_chatroom_setting = null;
    target.iv_chatroom_quit = null;
    target.recyclerView = null;

    // Removing the listener drops the anonymous listener's reference to the fragment.
    addFriendView.setOnClickListener(null);
    addFriendView = null;
  }
}
