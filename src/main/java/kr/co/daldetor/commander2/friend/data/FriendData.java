package kr.co.daldetor.commander2.friend.data;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.daldetor.commander2.common.datas.SearchCommonData;

/**
 * One friend: a row of the friend table (idx, mb_idx, name, mobile, photo, best) or an entry of
 * the server's friend lists. The search match list is not written to the Parcel.
 */
public class FriendData extends SearchCommonData implements Parcelable {
    private int idx;
    private int mb_idx;
    private String name;
    private String mobile;
    private String photo;
    private String email;
    private int best;
    private boolean isFriend;
    private int adapterPos;

    public FriendData() {
    }

    protected FriendData(Parcel in) {
        idx = in.readInt();
        mb_idx = in.readInt();
        name = in.readString();
        mobile = in.readString();
        photo = in.readString();
        email = in.readString();
        best = in.readInt();
        isFriend = in.readByte() != 0;
        adapterPos = in.readInt();
    }

    public static final Creator<FriendData> CREATOR = new Creator<FriendData>() {
        @Override
        public FriendData createFromParcel(Parcel in) {
            return new FriendData(in);
        }

        @Override
        public FriendData[] newArray(int size) {
            return new FriendData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idx);
        dest.writeInt(mb_idx);
        dest.writeString(name);
        dest.writeString(mobile);
        dest.writeString(photo);
        dest.writeString(email);
        dest.writeInt(best);
        dest.writeByte((byte) (isFriend ? 1 : 0));
        dest.writeInt(adapterPos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public int getMb_idx() {
        return mb_idx;
    }

    public void setMb_idx(int mb_idx) {
        this.mb_idx = mb_idx;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getBest() {
        return best;
    }

    public void setBest(int best) {
        this.best = best;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }

    public int getAdapterPos() {
        return adapterPos;
    }

    public void setAdapterPos(int adapterPos) {
        this.adapterPos = adapterPos;
    }

    @Override
    public String toString() {
        return "FriendData{" +
                "idx=" + idx +
                ", mb_idx=" + mb_idx +
                ", name='" + name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", photo='" + photo + '\'' +
                ", email='" + email + '\'' +
                ", best=" + best +
                ", isFriend=" + isFriend +
                ", adapterPos=" + adapterPos +
                '}';
    }
}
