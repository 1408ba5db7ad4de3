/*
 * Plain holder for one sent voice message as MyListActivity parses it: the server index used in
 * delete requests, the voice address passed to MediaPlayer, and the registration date shown in the
 * row.
 */
package kr.co.daldetor.commander2.message;

public class MyListData {

    int idx;
    String voice, regdate;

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

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }
}
