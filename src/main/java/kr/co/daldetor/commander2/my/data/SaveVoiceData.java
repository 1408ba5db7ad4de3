package kr.co.daldetor.commander2.my.data;

/**
 * A row of the save_voice table: a received voice message kept as a file. content holds the
 * message's voice URL and saveFileName the local file's name.
 */
public class SaveVoiceData {
    private String name;
    private int mb_idx;
    private String photo;
    private int msg_idx;
    private String duration;
    private String content;
    private String date;
    private String saveFileName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMb_idx(int mb_idx) {
        this.mb_idx = mb_idx;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getMsg_idx() {
        return msg_idx;
    }

    public void setMsg_idx(int msg_idx) {
        this.msg_idx = msg_idx;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSaveFileName() {
        return saveFileName;
    }

    public void setSaveFileName(String saveFileName) {
        this.saveFileName = saveFileName;
    }

    @Override
    public String toString() {
        return "SaveVoiceData{" +
                "name='" + name + '\'' +
                ", mb_idx=" + mb_idx +
                ", photo='" + photo + '\'' +
                ", msg_idx=" + msg_idx +
                ", duration='" + duration + '\'' +
                ", content='" + content + '\'' +
                ", date='" + date + '\'' +
                ", saveFileName='" + saveFileName + '\'' +
                '}';
    }
}
