package kr.co.daldetor.commander2.friend.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.message.data.GroupImageData;

/**
 * Grid of the server's group sample images, one group_profile_item per image.
 */
public class GroupSampleImageAdapter extends RecyclerView.Adapter<GroupSampleImageAdapter.ViewHolder> {
    Context mContext;
    List<GroupImageData> list;

    public GroupSampleImageAdapter(Context context, List<GroupImageData> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.group_profile_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Glide.with(mContext).load(list.get(position).getPhoto()).into(holder.iv_group_photo);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_group_photo;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_group_photo = (ImageView) itemView.findViewById(R.id.iv_group_photo);
        }
    }
}
