/*
 * Holds one record's ids, voice and photo strings, receiver, duration, type, creation date, read,
 * delete and alarm flags, and playback state, and lets it travel between Android components as a
 * Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so the two must always change
 * together. The ten-argument constructor leaves name, is_del and the three playback flags at their
 * defaults.
 */
package kr.co.daldetor.commander2.my.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MyRoomData implements Parcelable {

    private int idx;
    private int server_id;
    private String voice;
    private int receiver;
    private String photo;
    private String duration;
    private int type;
    private String createDate;
    /**
     * With the no-argument constructor a record starts with is_read 1 and is_del 0; the
     * ten-argument constructor replaces is_read but leaves is_del at 0.
     */
    private int is_read = 1;
    private int is_del = 0;
    /**
     * Neither value constructor sets these three playback flags, so they start false, but they are
     * still carried through the Parcel.
     */
    private boolean isPlay = false;
    private boolean isAutoPlayed = false;
    /**
     * Read back by both getPlayerStop and isPlayerStop, which return this same field.
     */
    private boolean PlayerStop = false;
    private String name;
    private int is_alarm;

    public MyRoomData() {
    }

    /**
     * Sets every field except name, is_del and the three playback flags.
     */
    public MyRoomData(int idx, int server_id, String voice, int receiver, String photo, String duration, int type
            , String createDate, int is_read, int is_alarm) {
        this.idx = idx;
        this.server_id = server_id;
        this.voice = voice;
        this.receiver = receiver;
        this.photo = photo;
        this.duration = duration;
        this.type = type;
        this.createDate = createDate;
        this.is_read = is_read;
        this.is_alarm = is_alarm;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with name and is_del after
     * is_read rather than in declaration order; changing one method without the other would read
     * later fields from the wrong positions.
     */
    protected MyRoomData(Parcel in) {
        idx = in.readInt();
        server_id = in.readInt();
        voice = in.readString();
        receiver = in.readInt();
        photo = in.readString();
        duration = in.readString();
        type = in.readInt();
        createDate = in.readString();
        is_read = in.readInt();
        name = in.readString();
        is_del = in.readInt();
        // Any nonzero byte counts as true, matching the 1 or 0 that writeToParcel writes.
        isPlay = in.readByte() != 0;
        isAutoPlayed = in.readByte() != 0;
        PlayerStop = in.readByte() != 0;
        is_alarm = in.readInt();
    }

    /**
     * Android uses CREATOR to rebuild a MyRoomData, or an array of them, from a Parcel.
     */
    public static final Creator<MyRoomData> CREATOR = new Creator<MyRoomData>() {
        @Override
        public MyRoomData createFromParcel(Parcel in) {
            return new MyRoomData(in);
        }

        @Override
        public MyRoomData[] newArray(int size) {
            return new MyRoomData[size];
        }
    };

    /**
     * MyRoomModel.updateMsgRead sends server_id as msg_idx, while idx is the key it passes to the
     * local database update.
     */
    public int getServer_id() {
        return server_id;
    }

    public void setServer_id(int server_id) {
        this.server_id = server_id;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public int getReceiver() {
        return receiver;
    }

    public void setReceiver(int receiver) {
        this.receiver = receiver;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public boolean isAutoPlayed() {
        return isAutoPlayed;
    }

    public void setAutoPlayed(boolean autoPlayed) {
        isAutoPlayed = autoPlayed;
    }

    public boolean getPlayerStop() {
        return PlayerStop;
    }

    public void setPlayerStop(boolean playerStop) {
        PlayerStop = playerStop;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isPlayerStop() {
        return PlayerStop;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public int getIs_del() {
        return is_del;
    }

    public void setIs_del(int is_del) {
        this.is_del = is_del;
    }

    public int getIs_alarm() {
        return is_alarm;
    }

    public void setIs_alarm(int is_alarm) {
        this.is_alarm = is_alarm;
    }

    @Override
    public String toString() {
        return "MyRoomData{" +
                "idx=" + idx +
                ", server_id=" + server_id +
                ", voice='" + voice + '\'' +
                ", receiver=" + receiver +
                ", photo='" + photo + '\'' +
                ", duration='" + duration + '\'' +
                ", type=" + type +
                ", createDate='" + createDate + '\'' +
                ", is_read=" + is_read +
                ", name='" + name + '\'' +
                ", is_del=" + is_del +
                ", isPlay=" + isPlay +
                ", isAutoPlayed=" + isAutoPlayed +
                ", PlayerStop=" + PlayerStop +
                ", is_alarm=" + is_alarm +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idx);
        dest.writeInt(server_id);
        dest.writeString(voice);
        dest.writeInt(receiver);
        dest.writeString(photo);
        dest.writeString(duration);
        dest.writeInt(type);
        dest.writeString(createDate);
        dest.writeInt(is_read);
        dest.writeString(name);
        dest.writeInt(is_del);
        dest.writeByte((byte) (isPlay ? 1 : 0));
        dest.writeByte((byte) (isAutoPlayed ? 1 : 0));
        dest.writeByte((byte) (PlayerStop ? 1 : 0));
        dest.writeInt(is_alarm);
    }
}
