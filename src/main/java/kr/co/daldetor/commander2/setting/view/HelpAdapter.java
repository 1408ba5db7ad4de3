package kr.co.daldetor.commander2.setting.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.setting.model.HelpVideoModel;

/**
 * Help video rows: thumbnail, title, description and duration, inflated from the given layout.
 */
public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.ViewHolder> {
    ArrayList<HelpVideoModel> videoList;
    int itemLayout;

    public HelpAdapter(ArrayList<HelpVideoModel> videoList, int itemLayout) {
        this.videoList = videoList;
        this.itemLayout = itemLayout;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HelpVideoModel video = videoList.get(position);
        holder.iv_video.setImageResource(video.getVideo());
        holder.tv_title.setText(video.getTitle());
        holder.tv_contents.setText(video.getContents());
        holder.tv_duration.setText(video.getDuration());
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_video;
        TextView tv_title, tv_contents, tv_duration;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_video = (ImageView) itemView.findViewById(R.id.iv_video);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_contents = (TextView) itemView.findViewById(R.id.tv_contents);
            tv_duration = (TextView) itemView.findViewById(R.id.tv_duration);
        }
    }
}
