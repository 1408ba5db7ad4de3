/*
 * Holds an optional mark and one x,y pair; the no-arg constructor leaves both null.
 */
package io.draveza.service.main.page.element;

public class PointsRecord implements ActionDetail{
    Integer mark;
    int[] points;

    public PointsRecord(){}
    public PointsRecord(int mark, int x, int y) {
        this.mark=mark;
        this.points = new int[]{x,y};
    }
    public int[] getPoints() {
        return this.points;
    }
}
