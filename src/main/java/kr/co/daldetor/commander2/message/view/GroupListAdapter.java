package kr.co.daldetor.commander2.message.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.friend.data.FriendData;

import util.common.Common;

/**
 * The selected members of a new group, each shown as photo and name (row layout).
 */
public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.ViewHolder> {
    Context mContext;
    ArrayList<FriendData> list;

    public GroupListAdapter(Context context, ArrayList<FriendData> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FriendData data = list.get(position);
        Common.setProfileThumbnail(mContext, data.getPhoto(), holder.row_icon);
        holder.row_title.setText(data.getName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView row_icon;
        TextView row_title;

        public ViewHolder(View itemView) {
            super(itemView);
            row_icon = (ImageView) itemView.findViewById(R.id.row_icon);
            row_title = (TextView) itemView.findViewById(R.id.row_title);
        }
    }
}
