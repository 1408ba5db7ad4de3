/*
 * Data for a gesture on an element: type, optional text and name, start and end points, and an
 * optional mark with a path of points, all read by ElementInfoSerializer. targetPoints is never
 * assigned in this class, so it stays null and the serializer skips it.
 */
package io.draveza.service.main.page.element;

public class ElementInfo implements ActionDetail {
    String name, text;
    Integer mark;
    int type;

    int [] pathPoints;
    int[] targetPoints, startPoints, endPoints;

    public ElementInfo(){}
    /**
     * The int casts truncate toward zero, so 12.9 becomes 12 and -0.5 becomes 0.
     */
    public ElementInfo(float startX, float startY, float endX, float endY, int type, String text, String name) {
        this.startPoints = new int[]{(int)startX, (int)startY};
        this.text=text;
        this.name=name;
        this.type=type;
        this.endPoints=new int[]{(int)endX, (int)endY};
    }
    public String getText() {
        return this.text;
    }
    public void setMarkedPathPoints(int mark, int[] points) {
        this.mark=mark;
        this.pathPoints=points;

    }
    public void setText(String text) {
        this.text=text;
    }
    public String getName() {
        return this.name;
    }
    public void setName(String name) {
        this.name=name;

    }
    public int[] getEndPoints(){
        return this.endPoints;
    }
    public int[] getPathPoints(){
        return this.pathPoints;
    }
    public int[] getTargetPoints(){
        return this.targetPoints;
    }
    public int[] getStartPoints(){
        return this.startPoints;
    }
    public int getType(){
        return this.type;
    }
}
