package kr.co.daldetor.commander2.message.data;

/**
 * A group photo: a sample image of getGroupSampleImageList, or a group's new photo with the
 * group's idx.
 */
public class GroupImageData {
    private int idx;
    private String photo;

    public int getIdx() {
        return idx;
    }

    public String getPhoto() {
        return photo;
    }

    @Override
    public String toString() {
        return "GroupImageData{" +
                "idx=" + idx +
                ", photo='" + photo + '\'' +
                '}';
    }
}
