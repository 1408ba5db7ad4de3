/*
 * Carries an idx and a badge int, set through the two-argument constructor or the setters;
 * toString prints both, e.g. idx 3 and badge 5 give BadgeData{idx=3, badge=5}.
 */
package kr.co.daldetor.commander2.common.datas;

public class BadgeData {
    int idx;
    int badge;

    public BadgeData () {

    }

    public BadgeData (int idx, int badge) {
        this.idx = idx;
        this.badge = badge;
    }


    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    @Override
    public String toString() {
        return "BadgeData{" +
                "idx=" + idx +
                ", badge=" + badge +
                '}';
    }
}
