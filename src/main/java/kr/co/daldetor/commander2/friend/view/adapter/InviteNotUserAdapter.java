/*
 * Lists invite candidates in rows inflated from activity_invite_friend_item, each showing a fixed
 * invite icon and the person's name. Rows come from a list of FriendData that setData can replace.
 * Tapping a row asks the InviteNotUserPresenter to show the record fragment, but only for entries
 * whose mb_idx is zero or below.
 */
package kr.co.daldetor.commander2.friend.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.friend.presenter.InviteNotUserPresenter;

public class InviteNotUserAdapter extends RecyclerView.Adapter<InviteNotUserAdapter.ViewHolder> {
  Context mContext;
  /**
   * Starts as an empty list, but the constructor overwrites it with the caller's list.
   */
  ArrayList<FriendData> notUserData = new ArrayList<>();
  InviteNotUserPresenter presenter;

  public InviteNotUserAdapter(Context context, ArrayList<FriendData> notUserData, InviteNotUserPresenter presenter) {
    this.mContext = context;
    this.notUserData = notUserData;
    this.presenter = presenter;
  }

  @Override
  public InviteNotUserAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(mContext).inflate(R.layout.activity_invite_friend_item, parent, false);
    return new ViewHolder(v);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    FriendData data = notUserData.get(position);
    // Every row shows the same drawable cropped to a circle with Glide, not the person's own
    // photo.
    Glide.with(mContext)
        .load(R.drawable.btn_user_invite)
        .bitmapTransform(new CropCircleTransformation(mContext))
        .into(holder.photoImg);
    holder.nameTxt.setText(data.getName());
    // The whole row view takes the click, unlike the photo-only click in the friend list adapter.
    holder.getView().setOnClickListener(v -> {
      // An mb_idx of 0 or -1 opens the record fragment, while an mb_idx of 12 makes the tap do
      // nothing.
      if(data.getMb_idx() <= 0) {
        presenter.showRecordFragment(data);
      }
    });
  }

  @Override
  public int getItemCount() {
    return notUserData.size();
  }

  /**
   * Package-private, so only code in this package can swap the list. It then redraws every row.
   */
  void setData(ArrayList<FriendData> notUserData) {
    this.notUserData = notUserData;
    notifyDataSetChanged();
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    View mView;
    CircleImageView photoImg;
    TextView nameTxt;

    public ViewHolder(View itemView) {
      super(itemView);
      mView = itemView;
      photoImg = itemView.findViewById(R.id.photoImg);
      nameTxt = itemView.findViewById(R.id.nameTxt);
    }

    /**
     * Returns the root row view kept at construction, which onBindViewHolder uses as the click
     * target.
     */
    View getView() {
      return mView;
    }
  }
}
