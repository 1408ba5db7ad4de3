/*
 * Holds one friend or group entry as it comes from JSON through Gson, and lets it travel between
 * Android components as a Parcelable. The annotated fields take their values from the JSON keys
 * named on them. The rest are public fields filled in directly or by the constructors. The Parcel
 * constructor reads fields back in exactly the order writeToParcel writes them, so any new field
 * has to be added at the same place in both. clone gives a shallow copy.
 */
package kr.co.daldetor.commander2.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Friends_Item implements Cloneable, Parcelable {
  public String voice;
  public String mb_photo;
  public String mb_name;
  public String mb_mobile;
  public String message_idx, mb_email;
  public int members_count = 0;

  @SerializedName("idx")
  public int idx;

  @SerializedName("best")
  public int best;

  /**
   * The JSON key msg_read is read into badge, so the unread count arrives under a different name.
   */
  @SerializedName("msg_read")
  public int badge;

  @SerializedName("block")
  public int block;

  public boolean isGroup, photoIsIcon;

  public int badgeFromBadge;

  /**
   * Android needs this static CREATOR to rebuild instances from a Parcel. It defers to the
   * protected Parcel constructor.
   */
  public static final Creator<Friends_Item> CREATOR = new Creator<Friends_Item>() {
    @Override
    public Friends_Item createFromParcel(Parcel in) {
      return new Friends_Item(in);
    }

    @Override
    public Friends_Item[] newArray(int size) {
      return new Friends_Item[size];
    }
  };

  public int getBadgeFromBadge() {
    return badgeFromBadge;
  }

  public void setBadgeFromBadge(int badgeFromBadge) {
    this.badgeFromBadge = badgeFromBadge;
  }

  public Friends_Item() {

  }

  /**
   * The message_idx, mb_email, group and count fields are left at their defaults here.
   */
  public Friends_Item(int idx, int badge, String voice, String mb_photo, String mb_name, int best, String mb_mobile, int block) {
    this.idx = idx;
    this.badge = badge;
    this.voice = voice;
    this.mb_photo = mb_photo;
    this.mb_name = mb_name;
    this.best = best;
    this.mb_mobile = mb_mobile;
    this.block = block;
  }

  /**
   * best and block are set to 0 here, while this overload also records message_idx.
   */
  public Friends_Item(int idx, int badge, String voice, String mb_photo, String mb_name, String mb_mobile, String message_idx) {
    this.idx = idx;
    this.badge = badge;
    this.voice = voice;
    this.mb_photo = mb_photo;
    this.mb_name = mb_name;
    this.mb_mobile = mb_mobile;
    this.message_idx = message_idx;
    best = 0;
    block = 0;
  }

  @Override
  public Friends_Item clone() {
    Friends_Item friends_item = null;

    try {
      friends_item = (Friends_Item) super.clone();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }

    return friends_item;
  }


  /**
   * The order of reads must match writeToParcel: five strings, four ints, mb_email, members_count,
   * two flag bytes, then badgeFromBadge.
   */
  protected Friends_Item(Parcel in) {
    members_count = 0;
    voice = in.readString();
    mb_photo = in.readString();
    mb_name = in.readString();
    mb_mobile = in.readString();
    message_idx = in.readString();
    badge = in.readInt();
    idx = in.readInt();
    best = in.readInt();
    block = in.readInt();
    mb_email = in.readString();
    members_count = in.readInt();
    // A boolean travels as one byte, and any nonzero byte reads back as true.
    isGroup = in.readByte() != 0;
    photoIsIcon = in.readByte() != 0;
    badgeFromBadge = in.readInt();
  }

  @Override
  public String toString() {
    return "Friends_Item{" +
        "voice='" + voice + '\'' +
        ", mb_photo='" + mb_photo + '\'' +
        ", mb_name='" + mb_name + '\'' +
        ", mb_mobile='" + mb_mobile + '\'' +
        ", message_idx='" + message_idx + '\'' +
        ", badge=" + badge +
        ", idx=" + idx +
        ", best=" + best +
        ", block=" + block +
        ", mb_email='" + mb_email + '\'' +
        ", members_count=" + members_count +
        ", isGroup=" + isGroup +
        ", photoIsIcon=" + photoIsIcon +
        ", badgeFromBadge=" + badgeFromBadge +
        '}';
  }

  @Override
  public int describeContents() {
    // Returns 0 because none of the written fields is a file descriptor.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(voice);
    dest.writeString(mb_photo);
    dest.writeString(mb_name);
    dest.writeString(mb_mobile);
    dest.writeString(message_idx);
    dest.writeInt(badge);
    dest.writeInt(idx);
    dest.writeInt(best);
    dest.writeInt(block);
    dest.writeString(mb_email);
    dest.writeInt(members_count);
    dest.writeByte((byte) (isGroup ? 1 : 0));
    dest.writeByte((byte) (photoIsIcon ? 1 : 0));
    dest.writeInt(badgeFromBadge);
  }
}
