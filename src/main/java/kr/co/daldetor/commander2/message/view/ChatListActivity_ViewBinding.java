package kr.co.daldetor.commander2.message.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.daldetor.commander2.R;

public class ChatListActivity_ViewBinding implements Unbinder {
  private ChatListActivity target;

  @UiThread
  public ChatListActivity_ViewBinding(ChatListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatListActivity_ViewBinding(ChatListActivity target, View source) {
    this.target = target;

    target.searchEt = Utils.findRequiredViewAsType(source, R.id.searchEt, "field 'searchEt'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.empty_chat = Utils.findRequiredViewAsType(source, R.id.empty_chat, "field 'empty_chat'", LinearLayout.class);
    target.btn_conservation_start = Utils.findRequiredViewAsType(source, R.id.btn_conservation_start, "field 'btn_conservation_start'", Button.class);
    target.friendListImg = Utils.findRequiredViewAsType(source, R.id.friendListImg, "field 'friendListImg'", ImageView.class);
    target.backImg = Utils.findRequiredViewAsType(source, R.id.backImg, "field 'backImg'", ImageView.class);
    target.fab_newchat = Utils.findRequiredViewAsType(source, R.id.fab_newchat, "field 'fab_newchat'", ImageButton.class);
    target.img_search = Utils.findRequiredViewAsType(source, R.id.imageView8, "field 'img_search'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchEt = null;
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.empty_chat = null;
    target.btn_conservation_start = null;
    target.friendListImg = null;
    target.backImg = null;
    target.fab_newchat = null;
    target.img_search = null;
  }
}
