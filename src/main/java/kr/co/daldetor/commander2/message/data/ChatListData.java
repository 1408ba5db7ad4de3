/*
 * Describes one row of the chat list and implements Parcelable, so Android can pass it between
 * components. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order. matchList is never written, so a copy rebuilt from a Parcel starts with the empty list
 * from the field initializer. equals and hashCode look only at idx, so rows with the same idx
 * count as equal in sets and list lookups whatever their other fields hold.
 */
package kr.co.daldetor.commander2.message.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import kr.co.daldetor.commander2.common.datas.MatchIdx;

public class ChatListData implements Parcelable {
    int idx; //채팅방 번호
    int mb_idx; //대화 상대 번호
    String regdate; //시간
    String voice;
    String photo; //사진 이름
    String name;
    String mb_mobile; //상대방 전화번호
    /**
     * Stored as a String, while server_msg_idx is an int.
     */
    String msg_idx;
    int cnt;
    int badge;
    boolean friend_state;
    private int receive_idx;
    private boolean isBest = false;
    private boolean isGroup = false;
    /**
     * Stays -1 until setGroup_idx is called, so a row that never gets a group index keeps -1.
     */
    private int group_idx = -1;
    private String duration;
    private boolean is_icon;
    private int server_msg_idx;
    /**
     * Starts as an empty list, so getMatchList returns null only after setMatchList(null).
     */
    private List<MatchIdx> matchList = new ArrayList<>();
    private boolean isMatchSuccessed;
    /**
     * Written to and read from the Parcel, but left out of toString.
     */
    private boolean isChangedTitle = false;

    public ChatListData() {
    }

    public int getReceive_idx() {
        return receive_idx;
    }

    public void setReceive_idx(int receive_idx) {
        this.receive_idx = receive_idx;
    }

    public boolean isFriend_state() {
        return friend_state;
    }

    public void setFriend_state(boolean friend_state) {
        this.friend_state = friend_state;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public String getMb_mobile() {
        return mb_mobile;
    }

    public void setMb_mobile(String mb_mobile) {
        this.mb_mobile = mb_mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public int getMb_idx() {
        return mb_idx;
    }

    public void setMb_idx(int mb_idx) {
        this.mb_idx = mb_idx;
    }

    public String getRegdate() {
        return regdate;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Replaces every newline with a space, so "a\nb" becomes "a b". regdate must be non-null here,
     * or replace throws NullPointerException.
     */
    public String getDateSingleLine(){
        return regdate.replace("\n", " ");
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public int getGroup_idx() {
        return group_idx;
    }

    public void setGroup_idx(int group_idx) {
        this.group_idx = group_idx;
    }

    public void setMsg_idx(String msg_idx) {
        this.msg_idx = msg_idx;
    }

    public String getMsg_idx() {
        return msg_idx;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Each boolean comes back from a
     * byte, where any nonzero value means true. A field added on one side and not the other, or
     * added at a different position, shifts every later read.
     */
    protected ChatListData(Parcel in) {
        idx = in.readInt();
        mb_idx = in.readInt();
        regdate = in.readString();
        voice = in.readString();
        photo = in.readString();
        name = in.readString();
        mb_mobile = in.readString();
        msg_idx = in.readString();
        cnt = in.readInt();
        badge = in.readInt();
        friend_state = in.readByte() != 0;
        receive_idx = in.readInt();
        isBest = in.readByte() != 0;
        isGroup = in.readByte() != 0;
        group_idx = in.readInt();
        duration = in.readString();
        is_icon = in.readByte() != 0;
        server_msg_idx = in.readInt();
        isMatchSuccessed = in.readByte() != 0;
        isChangedTitle = in.readByte() != 0;
    }

    /**
     * Android finds this static CREATOR field by name to rebuild instances from a Parcel; newArray
     * supplies typed arrays of the requested size.
     */
    public static final Creator<ChatListData> CREATOR = new Creator<ChatListData>() {
        @Override
        public ChatListData createFromParcel(Parcel in) {
            return new ChatListData(in);
        }

        @Override
        public ChatListData[] newArray(int size) {
            return new ChatListData[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans are written as 1 or 0 bytes to match the constructor's reads. matchList is not
     * written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idx);
        dest.writeInt(mb_idx);
        dest.writeString(regdate);
        dest.writeString(voice);
        dest.writeString(photo);
        dest.writeString(name);
        dest.writeString(mb_mobile);
        dest.writeString(msg_idx);
        dest.writeInt(cnt);
        dest.writeInt(badge);
        dest.writeByte((byte) (friend_state ? 1 : 0));
        dest.writeInt(receive_idx);
        dest.writeByte((byte) (isBest ? 1 : 0));
        dest.writeByte((byte) (isGroup ? 1 : 0));
        dest.writeInt(group_idx);
        dest.writeString(duration);
        dest.writeByte((byte) (is_icon ? 1 : 0));
        dest.writeInt(server_msg_idx);
        dest.writeByte((byte) (isMatchSuccessed ? 1 : 0));
        dest.writeByte((byte) (isChangedTitle ? 1 : 0));
    }

    public boolean is_icon() {
        return is_icon;
    }

    public void setIs_icon(boolean is_icon) {
        this.is_icon = is_icon;
    }

    public int getServer_msg_idx() {
        return server_msg_idx;
    }

    public void setServer_msg_idx(int server_msg_idx) {
        this.server_msg_idx = server_msg_idx;
    }

    public List<MatchIdx> getMatchList() {
        return matchList;
    }

    public void setMatchList(List<MatchIdx> matchList) {
        this.matchList = matchList;
    }

    public boolean isMatchSuccessed() {
        return isMatchSuccessed;
    }

    public void setMatchSuccessed(boolean matchSuccessed) {
        isMatchSuccessed = matchSuccessed;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public boolean isBest() {
        return isBest;
    }

    public void setBest(boolean best) {
        isBest = best;
    }

    public boolean isChangedTitle() {
        return isChangedTitle;
    }

    public void setChangedTitle(boolean changedTitle) {
        isChangedTitle = changedTitle;
    }

    /**
     * The getClass comparison means an instance of a subclass is never equal to a plain
     * ChatListData. Only idx decides equality.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChatListData that = (ChatListData) o;
        return idx == that.idx;
    }

    /**
     * Returns idx itself, which keeps hashCode consistent with equals since both use only idx.
     */
    @Override
    public int hashCode() {
        return idx;
    }

    @Override
    public String toString() {
        return "ChatListData{" +
                "idx=" + idx +
                ", mb_idx=" + mb_idx +
                ", regdate='" + regdate + '\'' +
                ", voice='" + voice + '\'' +
                ", photo='" + photo + '\'' +
                ", name='" + name + '\'' +
                ", mb_mobile='" + mb_mobile + '\'' +
                ", msg_idx='" + msg_idx + '\'' +
                ", cnt=" + cnt +
                ", badge=" + badge +
                ", friend_state=" + friend_state +
                ", receive_idx=" + receive_idx +
                ", isBest=" + isBest +
                ", isGroup=" + isGroup +
                ", group_idx=" + group_idx +
                ", duration='" + duration + '\'' +
                ", is_icon=" + is_icon +
                ", server_msg_idx=" + server_msg_idx +
                ", matchList=" + matchList +
                ", isMatchSuccessed=" + isMatchSuccessed +
                '}';
    }
}
