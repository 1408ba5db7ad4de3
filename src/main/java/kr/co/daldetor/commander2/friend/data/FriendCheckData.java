package kr.co.daldetor.commander2.friend.data;

import java.util.List;

import kr.co.daldetor.commander2.item.MY_Item;

/**
 * A member as the server describes it (member_info, sync_users: mb_idx, mb_name, mb_photo,
 * mb_mobile, mb_email, result), or the friends list of getFriendsName. It is MY_Item's shape for
 * another member, with the phone number, the friends list and whether the member is a friend here.
 */
public class FriendCheckData extends MY_Item {
    private String mb_mobile;
    private List<FriendData> friends;
    private boolean isFriend;

    public int getResult() {
        return result;
    }

    public String getMb_name() {
        return mb_name;
    }

    public void setMb_name(String mb_name) {
        this.mb_name = mb_name;
    }

    public String getMb_photo() {
        return mb_photo;
    }

    public void setMb_photo(String mb_photo) {
        this.mb_photo = mb_photo;
    }

    public String getMb_email() {
        return mb_email;
    }

    public String getMb_mobile() {
        return mb_mobile;
    }

    public void setMb_mobile(String mb_mobile) {
        this.mb_mobile = mb_mobile;
    }

    public List<FriendData> getFriends() {
        return friends;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }

    @Override
    public String toString() {
        return "FriendCheckData{" +
                "result=" + result +
                ", mb_idx=" + mb_idx +
                ", mb_name='" + mb_name + '\'' +
                ", mb_photo='" + mb_photo + '\'' +
                ", mb_mobile='" + mb_mobile + '\'' +
                ", mb_email='" + mb_email + '\'' +
                ", friends=" + friends +
                ", isFriend=" + isFriend +
                '}';
    }
}
