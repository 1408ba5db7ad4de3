package kr.co.daldetor.commander2.message.model;

import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

import java.util.List;

import kr.co.daldetor.commander2.message.data.ChatListData;

/**
 * Diff of two chat room lists: rows are the same room when ChatListData.equals (idx) holds, and
 * unchanged when what a row shows is equal.
 */
public class ChatListDiffUtils extends DiffUtil.Callback {

    private final List<ChatListData> oldList;
    private final List<ChatListData> newList;

    public ChatListDiffUtils(List<ChatListData> oldList, List<ChatListData> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ChatListData o = oldList.get(oldItemPosition);
        ChatListData n = newList.get(newItemPosition);
        return o.getBadge() == n.getBadge()
                && o.isBest() == n.isBest()
                && o.isFriend_state() == n.isFriend_state()
                && TextUtils.equals(o.getName(), n.getName())
                && TextUtils.equals(o.getPhoto(), n.getPhoto())
                && TextUtils.equals(o.getRegdate(), n.getRegdate());
    }
}
