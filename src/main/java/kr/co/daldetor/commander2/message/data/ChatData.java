package kr.co.daldetor.commander2.message.data;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.daldetor.commander2.common.datas.SearchCommonData;

/**
 * One voice message in a room: a row of the message table, the server's reply to send3, or a
 * date label (mb_idx -1231823) whose idx lies between two messages, hence the float idx. The
 * search match list is not written to the Parcel.
 */
public class ChatData extends SearchCommonData implements Parcelable {
    private float idx;
    private int mb_idx;
    private int send;
    private int receive;
    private String name;
    private String photo;
    private String voice;
    private String regdate;
    private String duration;
    private int msg_idx;
    private int msg_read;
    private int is_read;
    private int is_del;
    private int server_msg_idx;
    private int group_idx;
    private String mimeType;
    private String mobile_os;
    private String fcm_message;
    private String tokens;
    private String saved_voice_file;
    private boolean isPlay;
    private boolean isAutoPlayed;
    private boolean PlayerStop;
    private boolean isNotiPlay;
    private int totalChatListSize;

    public ChatData() {
    }

    protected ChatData(Parcel in) {
        idx = in.readFloat();
        mb_idx = in.readInt();
        send = in.readInt();
        receive = in.readInt();
        name = in.readString();
        photo = in.readString();
        voice = in.readString();
        regdate = in.readString();
        duration = in.readString();
        msg_idx = in.readInt();
        msg_read = in.readInt();
        is_read = in.readInt();
        is_del = in.readInt();
        server_msg_idx = in.readInt();
        group_idx = in.readInt();
        mimeType = in.readString();
        mobile_os = in.readString();
        fcm_message = in.readString();
        tokens = in.readString();
        saved_voice_file = in.readString();
        isPlay = in.readByte() != 0;
        isAutoPlayed = in.readByte() != 0;
        PlayerStop = in.readByte() != 0;
        isNotiPlay = in.readByte() != 0;
        totalChatListSize = in.readInt();
    }

    public static final Creator<ChatData> CREATOR = new Creator<ChatData>() {
        @Override
        public ChatData createFromParcel(Parcel in) {
            return new ChatData(in);
        }

        @Override
        public ChatData[] newArray(int size) {
            return new ChatData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(idx);
        dest.writeInt(mb_idx);
        dest.writeInt(send);
        dest.writeInt(receive);
        dest.writeString(name);
        dest.writeString(photo);
        dest.writeString(voice);
        dest.writeString(regdate);
        dest.writeString(duration);
        dest.writeInt(msg_idx);
        dest.writeInt(msg_read);
        dest.writeInt(is_read);
        dest.writeInt(is_del);
        dest.writeInt(server_msg_idx);
        dest.writeInt(group_idx);
        dest.writeString(mimeType);
        dest.writeString(mobile_os);
        dest.writeString(fcm_message);
        dest.writeString(tokens);
        dest.writeString(saved_voice_file);
        dest.writeByte((byte) (isPlay ? 1 : 0));
        dest.writeByte((byte) (isAutoPlayed ? 1 : 0));
        dest.writeByte((byte) (PlayerStop ? 1 : 0));
        dest.writeByte((byte) (isNotiPlay ? 1 : 0));
        dest.writeInt(totalChatListSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public float getIdx() {
        return idx;
    }

    public void setIdx(float idx) {
        this.idx = idx;
    }

    public int getMb_idx() {
        return mb_idx;
    }

    public void setMb_idx(int mb_idx) {
        this.mb_idx = mb_idx;
    }

    public int getSend() {
        return send;
    }

    public void setSend(int send) {
        this.send = send;
    }

    public int getReceive() {
        return receive;
    }

    public void setReceive(int receive) {
        this.receive = receive;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getMsg_idx() {
        return msg_idx;
    }

    public int getMsg_read() {
        return msg_read;
    }

    public void setMsg_read(int msg_read) {
        this.msg_read = msg_read;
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

    public int getServer_msg_idx() {
        return server_msg_idx;
    }

    public void setServer_msg_idx(int server_msg_idx) {
        this.server_msg_idx = server_msg_idx;
    }

    public int getGroup_idx() {
        return group_idx;
    }

    public void setGroup_idx(int group_idx) {
        this.group_idx = group_idx;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMobile_os() {
        return mobile_os;
    }

    public String getFcm_message() {
        return fcm_message;
    }

    public String getTokens() {
        return tokens;
    }

    public String getSaved_voice_file() {
        return saved_voice_file;
    }

    public ChatData setSaved_voice_file(String saved_voice_file) {
        this.saved_voice_file = saved_voice_file;
        return this;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        this.isPlay = play;
    }

    public boolean isAutoPlayed() {
        return isAutoPlayed;
    }

    public void setAutoPlayed(boolean autoPlayed) {
        this.isAutoPlayed = autoPlayed;
    }

    public boolean getPlayerStop() {
        return PlayerStop;
    }

    public void setPlayerStop(boolean playerStop) {
        this.PlayerStop = playerStop;
    }

    public boolean isNotiPlay() {
        return isNotiPlay;
    }

    public void setNotiPlay(boolean notiPlay) {
        this.isNotiPlay = notiPlay;
    }

    public int getTotalChatListSize() {
        return totalChatListSize;
    }

    /**
     * Returns this, so the count can be stamped inside an expression.
     */
    public ChatData setTotalChatListSize(int totalChatListSize) {
        this.totalChatListSize = totalChatListSize;
        return this;
    }

    @Override
    public String toString() {
        return "ChatData{" +
                "idx=" + idx +
                ", mb_idx=" + mb_idx +
                ", send=" + send +
                ", receive=" + receive +
                ", name='" + name + '\'' +
                ", photo='" + photo + '\'' +
                ", voice='" + voice + '\'' +
                ", regdate='" + regdate + '\'' +
                ", duration='" + duration + '\'' +
                ", msg_idx=" + msg_idx +
                ", msg_read=" + msg_read +
                ", is_read=" + is_read +
                ", is_del=" + is_del +
                ", server_msg_idx=" + server_msg_idx +
                ", group_idx=" + group_idx +
                ", mimeType='" + mimeType + '\'' +
                ", mobile_os='" + mobile_os + '\'' +
                ", fcm_message='" + fcm_message + '\'' +
                ", tokens='" + tokens + '\'' +
                ", saved_voice_file='" + saved_voice_file + '\'' +
                ", isPlay=" + isPlay +
                ", isAutoPlayed=" + isAutoPlayed +
                ", PlayerStop=" + PlayerStop +
                ", isNotiPlay=" + isNotiPlay +
                ", totalChatListSize=" + totalChatListSize +
                '}';
    }
}
