/*
 * Data for one touch: a position, an optional target position with its mark, a label, a
 * description and an optional type index. TouchInfoSerializer reads these through package access
 * and getters.
 */
package io.draveza.service.main.page.element;

public class TouchInfo implements ActionDetail {
    Integer mark, index;
    int[] position, targetPosition;
    String description, label;

    public TouchInfo(){

    }
    public TouchInfo(float x, float y, String label, String description, int touchType) {
        this.position=new int[]{(int)x,(int)y};
        this.label=label;
        this.description=description;
        // -1 means no touch type
        if(touchType != -1) {
            this.index = touchType;
        }
    }
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Writes into the existing array, so position must come from the five-argument constructor;
     * after the no-arg constructor it is null.
     */
    public void setPosition(int x,int y) {
        this.position[0]=x;
        this.position[1]=y;
    }

    /**
     * A null pos is ignored and leaves mark unchanged; otherwise the first two entries are copied.
     */
    public void setMarkedTargetPosition(int mark, int[] pos) {
        if(pos!=null) {
            this.mark=mark;
            this.targetPosition = new int[]{pos[0],pos[1]};
        }
    }
    public void setLabel(String label) {
        this.label=label;
    }

    public int[] getPosition() {
        return this.position;
    }

    public void setDescription(String description) {
        this.description=description;
    }
    public int[] getTargetPosition() {
        return this.targetPosition;
    }
    public Integer getMark() {
        return this.mark;
    }

}
