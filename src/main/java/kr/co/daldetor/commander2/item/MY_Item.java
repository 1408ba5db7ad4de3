/*
 * Holds the login response that Gson parses: a result code, the member's identity fields and an
 * optional friend list under mb_friends. LoginModel treats a result above zero as success.
 */
package kr.co.daldetor.commander2.item;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MY_Item {
  public int result;

  public int mb_idx;

  public String mb_email, mb_name, mb_photo;

  public int idx;

  @SerializedName("mb_friends")
  public List<Friends_Item> mb_friends;

  public MY_Item() {
  }

  /**
   * Sets idx, not mb_idx; the two are separate fields.
   */
  public MY_Item(int idx, String mb_email, String mb_name, String mb_photo) {
    this.idx = idx;
    this.mb_email = mb_email;
    this.mb_name = mb_name;
    this.mb_photo = mb_photo;
  }

  public int getMb_idx() {
    return mb_idx;
  }

  public void setMb_idx(int mb_idx) {
    this.mb_idx = mb_idx;
  }

  @Override
  public String toString() {
    return "MY_Item{" +
        "mb_email='" + mb_email + '\'' +
        ", mb_name='" + mb_name + '\'' +
        ", mb_photo='" + mb_photo + '\'' +
        ", idx=" + idx +
        ", result=" + result +
        ", mb_friends=" + (mb_friends == null ? "null" : mb_friends.toString()) +
        '}';
  }
}
