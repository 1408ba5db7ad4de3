/*
 * Pairs an int image with a String imagetitle; the constructor sets both and two getters read them
 * back.
 */
package kr.co.daldetor.commander2.friend.data;

public class TestItem {
    int image;
    String imagetitle;

    public int getImage() {
        return image;
    }

    public String getImagetitle() {
        return imagetitle;
    }


    public TestItem(int image, String imagetitle) {
        this.image = image;
        this.imagetitle = imagetitle;
    }
}
