/*
 * Data holder for one help video entry, with a title, text contents, a duration kept as text and
 * an int video value, each read and replaced through its getter and setter.
 */
package kr.co.daldetor.commander2.setting.model;

public class HelpVideoModel {

     private String title;
     private String contents;
     private String duration;
     private int video;

    public HelpVideoModel(String title, String contents, String duration, int video) {
        this.title = title;
        this.contents = contents;
        this.duration = duration;
        this.video = video;
    }

    /**
     * Leaves the three strings null and video at 0 until the setters fill them.
     */
    public HelpVideoModel() {
    }


    public String getTitle() {
        return title;
    }

    public String getContents() {
        return contents;
    }

    public String getDuration() {
        return duration;
    }

    public int getVideo() {
        return video;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setVideo(int video) {
        this.video = video;
    }
}
