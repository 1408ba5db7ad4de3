package kr.co.daldetor.commander2.message.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import kr.co.daldetor.commander2.friend.data.FriendData;

/**
 * The room shown in the chat screen's side panel: its idx (member or group), whether it is a
 * group, its title and its members. members is never null.
 */
public class ChatRoomRightData extends ChatListCoreData implements Parcelable {
    private String name;
    private List<FriendData> members = new ArrayList<>();

    public ChatRoomRightData() {
    }

    protected ChatRoomRightData(Parcel in) {
        setIdx(in.readInt());
        setGroup(in.readByte() != 0);
        name = in.readString();
        in.readTypedList(members, FriendData.CREATOR);
    }

    public static final Creator<ChatRoomRightData> CREATOR = new Creator<ChatRoomRightData>() {
        @Override
        public ChatRoomRightData createFromParcel(Parcel in) {
            return new ChatRoomRightData(in);
        }

        @Override
        public ChatRoomRightData[] newArray(int size) {
            return new ChatRoomRightData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getIdx());
        dest.writeByte((byte) (isGroup() ? 1 : 0));
        dest.writeString(name);
        dest.writeTypedList(members);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<FriendData> getMembers() {
        return members;
    }

    @Override
    public String toString() {
        return "ChatRoomRightData{" +
                "idx=" + getIdx() +
                ", isGroup=" + isGroup() +
                ", name='" + name + '\'' +
                ", members=" + members +
                '}';
    }
}
