package kr.co.daldetor.commander2.message.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.WeakHashMap;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.datas.MatchIdx;
import kr.co.daldetor.commander2.message.data.ChatListData;
import kr.co.daldetor.commander2.message.presenter.ChatListPresenter;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

import util.CommonUtils;
import util.Logger;
import util.common.Common;

/**
 * Chat list rows; a bound row shows a favourite tag or a question mark, a photo or group icon, a
 * badge, a date, and the name with search matches coloured.
 */
public class ChatListAdapter_v2 extends RecyclerView.Adapter<ChatListAdapter_v2.ViewHolder> {

    private Context mContext;
    private List<ChatListData> mList = null;
    private ChatListPresenter presenter;

    private static String[] group_icon_src_array = null;
    private static String[] group_icon_background_array = null;

    /**
     * Built group icons, keyed by the two resource names. Keys are held weakly, so an entry can
     * vanish after GC and a miss just rebuilds the bitmap.
     */
    WeakHashMap<String, Bitmap> weakHashMap = new WeakHashMap<>();

    class ViewHolder extends RecyclerView.ViewHolder {


        ImageView photoImg;         // 사진
        ImageView quesImg;          // ?! 이미지
        TextView nameTxt;           // 닉네임
        TextView dateTxt;           // 날짜
        TextView badgeTxt;          // 뱃지

        ImageView iv_bftag;         // 즐겨찾기 여부

        View itemView;

        public ViewHolder(View itemView) {
            super(itemView);

            this.photoImg = (ImageView) itemView.findViewById(R.id.photoImg);
            this.quesImg = (ImageView) itemView.findViewById(R.id.quesImg);
            this.nameTxt = (TextView) itemView.findViewById(R.id.nameTxt);
            this.dateTxt = (TextView) itemView.findViewById(R.id.dateTxt);
            this.badgeTxt = (TextView) itemView.findViewById(R.id.badgeTxt);
            this.iv_bftag = (ImageView) itemView.findViewById(R.id.iv_bftag);

            this.itemView = itemView;
        }

        public View getView() {
            return itemView;
        }
    }

    public ChatListAdapter_v2(Context mContext, List<ChatListData> list, ChatListPresenter presenter) {
        this.mContext = mContext;
        this.mList = list;
        this.presenter = presenter;
        group_icon_background_array = Common.getInstance().getGroupIconBackgrounArray();
        group_icon_src_array = Common.getInstance().getGroupIconSrcArray();

        Logger.log("#599 #111 background - > " + ArrayUtils.toString(group_icon_background_array));
        Logger.log("#599 #222 src - > " + ArrayUtils.toString(group_icon_src_array));
    }

    @Override
    public ChatListAdapter_v2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_list_layout_v2, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ChatListAdapter_v2.ViewHolder holder, int position) {

        // The tag is the position at bind time; it goes stale if rows move without a rebind.
        holder.getView().setTag(position);
        ChatListData data = mList.get(position);

        Logger.log("#198 #000 chatlist onBindViewHolder -> " + position + "," + data.toString());

        // Holders are recycled, so the question mark is reset first and shown only when this row
        // qualifies.
        holder.quesImg.setVisibility(View.GONE);

        if (data.isBest()) {
            holder.iv_bftag.setVisibility(View.VISIBLE);        // 즐겨찾기 여부 태그

        } else {
            holder.iv_bftag.setVisibility(View.GONE);

            // 친구가 아닌 상대와의 1:1 채팅이면 물음표 표시
            if (!data.isFriend_state() && !data.isGroup() && data.getMb_idx() != Common.getMyIdxInt(mContext)) {
                holder.quesImg.setVisibility(View.VISIBLE);
            }
        }

        // Cleared on every bind so no background from a previously bound row stays behind.
        holder.photoImg.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));

        if (data.isGroup() && data.is_icon()) {

            String[] resIdSets = Common.getResIdInGroupArray(data.getPhoto());
            Logger.log("#599 #333 resIdSets -> " + ArrayUtils.toString(resIdSets));
            // Only a pair (foreground name, background name) builds an icon; any other result falls
            // to the group placeholder.
            if (resIdSets != null && resIdSets.length == 2) {
                String key = ArrayUtils.toString(resIdSets);
                if (weakHashMap.get(key) != null) {
                    holder.photoImg.setImageBitmap(weakHashMap.get(key));
                } else {
                    int resId = CommonUtils.getStringResourceByName(mContext, resIdSets[0]);
                    int backResId = CommonUtils.getStringResourceByName(mContext, resIdSets[1]);

                    Bitmap bm1 = BitmapFactory.decodeResource(mContext.getResources(), resId);
                    Bitmap bm2 = BitmapFactory.decodeResource(mContext.getResources(), backResId);

                    Bitmap bm = CommonUtils.createGroupIcon(bm1, bm2);
                    holder.photoImg.setImageBitmap(bm);
                    weakHashMap.put(key, bm);
                }
            } else {
                holder.photoImg.setImageResource(R.drawable.img_blank);
                Glide.with(mContext).load(R.drawable.img_groups_chatroom).into(holder.photoImg);
            }
        } else {
            // Parsed as (photo non-null and not the bare upload-folder URL) OR not a group.
            // Non-group rows always take the profile thumbnail; only groups without a real photo
            // fall to the placeholder.
            if (data.getPhoto() != null && !StringUtils.equals(data.getPhoto(), "http://app-server.example/uploads/photo/") || !data.isGroup()) {
                Logger.log("#321 test2->" + data.getPhoto());
                Common.setProfileThumbnail(mContext, data.getPhoto(), holder.photoImg);
            } else {
                Logger.log("#321 test");
                holder.photoImg.setImageResource(R.drawable.img_blank);
                Glide.with(mContext).load(R.drawable.img_groups_chatroom).into(holder.photoImg);
            }
        }

        // Capped for display, e.g. 150 shows "99"; zero or less hides the badge.
        int badge = data.getBadge();
        if (badge > 99) {
            badge = 99;
        }

        holder.badgeTxt.setText(badge + "");
        holder.badgeTxt.setVisibility(badge > 0 ? View.VISIBLE : View.GONE);

        // SPANNABLE buffer type is what makes the cast to Spannable below valid.
        holder.nameTxt.setText(data.getName(), TextView.BufferType.SPANNABLE);

        String resultDate = Common.convertCurrentTime(data.getRegdate());   // 채팅목록 - 시간표시
        holder.dateTxt.setText(resultDate);


        if (data.isMatchSuccessed()) {
            Spannable spannedText = (Spannable) holder.nameTxt.getText();

            // Each match colours [idx, idx + length), e.g. idx 2 and length 3 colour chars 2 to 4.
            // A range past the name's end makes setSpan throw.
            for (MatchIdx matchIdx : data.getMatchList()) {
                spannedText.setSpan(
                        new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorAccent)),
                        matchIdx.getMatchIdx(),
                        matchIdx.getMatchIdx() + matchIdx.getMatchLength(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // Listeners are set again on every bind so a recycled view reports this row's data.
        holder.getView().setOnClickListener(view -> {
            Logger.log("#198 position -> " + position);
            presenter.onItemClicked(holder.getView(), data.isBest());     // 채팅방 이동
        });

        holder.getView().setOnLongClickListener(view -> {
            presenter.onItemRemoved(holder.getView(), data.isGroup(), data.getMb_idx());    // 삭제
            return true;
        });

    }

    @Override
    public int getItemCount() {
        return this.mList.size();
    }


    /**
     * Drops cached group icons; later binds rebuild them.
     */
    public void onDestoryed() {
        weakHashMap.clear();
    }

    /**
     * Clears and refills the list given to the constructor, so datas must not be that same list
     * object.
     */
    public void setData(List<ChatListData> datas) {
        mList.clear();
        mList.addAll(datas);
        Logger.log("#1911 -> " +mList.size());
        notifyDataSetChanged();
    }
}
