/*
 * Binds friend records to a circular photo and a name in each RecyclerView row, inflated from
 * friend_list_layout_v2. The adapter keeps the list it is given by reference, and setData swaps in
 * a new one. Image loading and click handling are both passed to the InviteFriendPresenter, so the
 * adapter holds no selection state of its own.
 */
package kr.co.daldetor.commander2.friend.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.friend.presenter.InviteFriendPresenter;

import util.Logger;

public class InviteFriendListAdapter_v2 extends RecyclerView.Adapter<InviteFriendListAdapter_v2.ViewHolder> {
  ArrayList<FriendData> friendDatas;
  ViewHolder submenuHolder = null;
  Context mContext;
  InviteFriendPresenter presenter;

  public InviteFriendListAdapter_v2(Context context, ArrayList<FriendData> friendDatas, InviteFriendPresenter presenter) {
    this.mContext = context;
    this.friendDatas = friendDatas;
    this.presenter = presenter;
  }

  /**
   * Replaces the whole list reference and redraws every row, so changes to the old list no longer
   * reach the view.
   */
  public void setData(ArrayList<FriendData> lists){
    this.friendDatas = lists;
    notifyDataSetChanged();
  }

  @Override
  public InviteFriendListAdapter_v2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(mContext).inflate(R.layout.friend_list_layout_v2, parent, false);
    return new ViewHolder(v, viewType);
  }

  @Override
  public void onBindViewHolder(InviteFriendListAdapter_v2.ViewHolder holder, int position) {
    // The list must be non-null and hold the position, because getItemCount reports its size.
    FriendData friendData = friendDatas.get(position);
    Logger.log("#49 visible status -> " + position + "," + friendData.toString());
    // The presenter loads the photo into the holder's view, so caching and placeholders are
    // decided there.
    presenter.loadBitmap(friendData.getPhoto(), holder.photoimg);
    holder.nameTxt.setText(friendData.getName());
    // Only the photo is clickable, not the whole row. The listener is set again on every bind, so
    // a recycled holder always reports the item it currently shows.
    holder.photoimg.setOnClickListener(v -> presenter.onItemClicked(friendData));
  }

  @Override
  public int getItemCount() {
    return friendDatas.size();
  }

  /**
   * Looks up the photo and name views once per inflated row, so binding does not search the layout
   * again.
   */
  class ViewHolder extends RecyclerView.ViewHolder {
    CircleImageView photoimg;
    TextView nameTxt;

    ViewHolder(View itemView, int viewtype) {
      super(itemView);
      photoimg = itemView.findViewById(R.id.photoImg);
      nameTxt = itemView.findViewById(R.id.nameTxt);
    }
  }

}
