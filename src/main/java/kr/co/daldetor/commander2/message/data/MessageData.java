/*
 * Carries one chat message and its display context as a mutable bean. It holds text or a voice
 * clip with duration and MIME type, sender, receiver and other indexes, a creation date string,
 * read state, a badge count, and optional group details including a nested ChatGroupInfo and a
 * FriendData. No method derives one field from another; each getter returns what its setter last
 * stored. Callers must therefore keep related fields, such as isGroup, group_idx and
 * chatGroupInfo, consistent themselves.
 */
package kr.co.daldetor.commander2.message.data;

import kr.co.daldetor.commander2.friend.data.FriendData;

public class MessageData {
    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    /**
     * Explicitly null, the same as Java's default for a String field.
     */
    private String group_name = null;
    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    private int idx;
    private String content;
    private String voice;
    private int sender; //mb_idx
    private int receiver; //target_idx
    private int other_idx;
    private String createDate;
    private String mimeType;
    private String name;
    /**
     * The badge count starts at 0 until setBadge is called.
     */
    private int badge = 0;
    private FriendData friendData;
    private int server_id;
    private String duration;
    private boolean isGroup = false;
    /**
     * Has no sentinel and defaults to 0, so an unset group index reads as 0.
     */
    private int group_idx;
    /**
     * read and is_read are two separate fields that both start at 1. Setting one never changes the
     * other.
     */
    private int read = 1;
    /**
     * Starts at 0 and is never updated from chatGroupInfo or its member count.
     */
    private int groupCount = 0;

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    private int is_read = 1;

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    private String photo = null;

    public String getGroup_photo() {
        return group_photo;
    }

    public void setGroup_photo(String group_photo) {
        this.group_photo = group_photo;
    }

    private String group_photo = null;

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }


    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FriendData getFriendData() {
        return friendData;
    }

    public void setFriendData(FriendData friendData) {
        this.friendData = friendData;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public int getServer_id() {
        return server_id;
    }

    public void setServer_id(int server_id) {
        this.server_id = server_id;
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

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public ChatGroupInfo getChatGroupInfo() {
        return chatGroupInfo;
    }

    public void setChatGroupInfo(ChatGroupInfo chatGroupInfo) {
        this.chatGroupInfo = chatGroupInfo;
    }

    /**
     * Null until setChatGroupInfo is called.
     */
    private ChatGroupInfo chatGroupInfo;

    public int getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSender() {
        return sender;
    }

    public void setSender(int sender) {
        this.sender = sender;
    }

    public int getReceiver() {
        return receiver;
    }

    public void setReceiver(int receiver) {
        this.receiver = receiver;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getOther_idx() {
        return other_idx;
    }

    public void setOther_idx(int other_idx) {
        this.other_idx = other_idx;
    }

    public boolean is_icon() {
        return is_icon;
    }

    public void setIs_icon(boolean is_icon) {
        this.is_icon = is_icon;
    }

    /**
     * Defaults to false until setIs_icon is called.
     */
    private boolean is_icon = false;


    public int getChatroom_idx() {
        return chatroom_idx;
    }

    public void setChatroom_idx(int chatroom_idx) {
        this.chatroom_idx = chatroom_idx;
    }

    /**
     * Defaults to 0 and is not printed by toString.
     */
    private int chatroom_idx;

    /**
     * friendData and chatGroupInfo are printed through their own toString methods, and a null
     * reference prints as null.
     */
    @Override
    public String toString() {
        return "MessageData{" +
                "idx=" + idx +
                ", content='" + content + '\'' +
                ", voice='" + voice + '\'' +
                ", sender=" + sender +
                ", receiver=" + receiver +
                ", other_idx=" + other_idx +
                ", createDate='" + createDate + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", name='" + name + '\'' +
                ", badge=" + badge +
                ", friendData=" + friendData +
                ", server_id=" + server_id +
                ", duration='" + duration + '\'' +
                ", isGroup=" + isGroup +
                ", group_idx=" + group_idx +
                ", read=" + read +
                ", groupCount=" + groupCount +
                ", is_read=" + is_read +
                ", photo='" + photo + '\'' +
                ", group_photo='" + group_photo + '\'' +
                ", group_name='" + group_name + '\'' +
                ", is_icon=" + is_icon +

                ", chatGroupInfo=" + chatGroupInfo +

                '}';
    }
}
