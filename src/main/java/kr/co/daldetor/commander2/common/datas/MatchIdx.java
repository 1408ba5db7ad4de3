/*
 * Holds two ints, a match index and a match length, both zero until set through the setters.
 */
package kr.co.daldetor.commander2.common.datas;

public class MatchIdx {
    private int matchIdx;
    private int matchLength;

    public int getMatchIdx() {
        return matchIdx;
    }

    public void setMatchIdx(int matchIdx) {
        this.matchIdx = matchIdx;
    }

    public int getMatchLength() {
        return matchLength;
    }

    public void setMatchLength(int matchLength) {
        this.matchLength = matchLength;
    }
}
