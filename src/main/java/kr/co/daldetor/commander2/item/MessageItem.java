/*
 * Carries one message entry as private fields behind plain getters and setters: message and member
 * indexes, sender name, photo, registration date, badge count, voice and mobile number. Field
 * declarations are spread among the accessors, but each field has exactly one getter and one
 * setter, and no value is checked or converted.
 */
package kr.co.daldetor.commander2.item;

public class MessageItem {
  private int msg_idx, mb_idx, badge;

  public int getMsg_idx() {
    return msg_idx;
  }

  public void setMsg_idx(int msg_idx) {
    this.msg_idx = msg_idx;
  }

  public int getMb_idx() {
    return mb_idx;
  }

  public void setMb_idx(int mb_idx) {
    this.mb_idx = mb_idx;
  }

  private String name;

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

  /**
   * The registration date is kept as a String exactly as it was set, with no parsing.
   */
  public String getRegdate() {
    return regdate;
  }

  public void setRegdate(String regdate) {
    this.regdate = regdate;
  }

  public int getBadge() {
    return badge;
  }

  public void setBadge(int badge) {
    this.badge = badge;
  }

  private String photo;
  private String regdate, voice;

  public String getVoice() {
    return voice;
  }

  public void setVoice(String voice) {
    this.voice = voice;
  }

  private String mb_mobile;

  public String getMb_mobile() {
    return mb_mobile;
  }

  public void setMb_mobile(String mb_mobile) {
    this.mb_mobile = mb_mobile;
  }

  @Override
  public String toString() {
    // Prints every one of the eight fields, which is handy in log lines.
    return "MessageItem{" +
        "msg_idx=" + msg_idx +
        ", mb_idx=" + mb_idx +
        ", name='" + name + '\'' +
        ", photo='" + photo + '\'' +
        ", regdate='" + regdate + '\'' +
        ", badge=" + badge +
        ", voice='" + voice + '\'' +
        ", mb_mobile='" + mb_mobile + '\'' +
        '}';
  }
}
