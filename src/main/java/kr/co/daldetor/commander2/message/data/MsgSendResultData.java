/*
 * Holds three plain values, an int idx and the voice and regdate strings, with getters, setters
 * and a toString that prints all three.
 */
package kr.co.daldetor.commander2.message.data;

public class MsgSendResultData {
    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    private int idx;
    private String voice;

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

    private String regdate;

    @Override
    public String toString() {
        return "MsgSendResultData{" +
                "idx=" + idx +
                ", voice='" + voice + '\'' +
                ", regdate='" + regdate + '\'' +
                '}';
    }
}
