package kr.co.daldetor.commander2.share.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply of getSharedLink: who sent the message, its server idx and the encrypted link to it.
 */
public class ShareData implements Parcelable {
    private String sender_photo;
    private String sender_name;
    private int msg_idx;
    private String encrypt_url;

    public ShareData() {
    }

    protected ShareData(Parcel in) {
        sender_photo = in.readString();
        sender_name = in.readString();
        msg_idx = in.readInt();
        encrypt_url = in.readString();
    }

    public static final Creator<ShareData> CREATOR = new Creator<ShareData>() {
        @Override
        public ShareData createFromParcel(Parcel in) {
            return new ShareData(in);
        }

        @Override
        public ShareData[] newArray(int size) {
            return new ShareData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sender_photo);
        dest.writeString(sender_name);
        dest.writeInt(msg_idx);
        dest.writeString(encrypt_url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getSender_photo() {
        return sender_photo;
    }

    public String getSender_name() {
        return sender_name;
    }

    public int getMsg_idx() {
        return msg_idx;
    }

    public String getEncrypt_url() {
        return encrypt_url;
    }

    @Override
    public String toString() {
        return "ShareData{" +
                "sender_photo='" + sender_photo + '\'' +
                ", sender_name='" + sender_name + '\'' +
                ", msg_idx=" + msg_idx +
                ", encrypt_url='" + encrypt_url + '\'' +
                '}';
    }
}
