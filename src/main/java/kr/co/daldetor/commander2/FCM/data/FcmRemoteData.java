/*
 * Holds a message, a photo string, an integer index and a state string in a mutable bean with one
 * getter and one setter per field. Its toString renders all four fields for logging.
 */
package kr.co.daldetor.commander2.FCM.data;

public class FcmRemoteData {

    private String message;
    private String photo;
    /**
     * receive_idx is a primitive int, so it reads 0 until it is set, while the String fields stay
     * null.
     */
    private int receive_idx;
    private String receive_state;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getReceive_idx() {
        return receive_idx;
    }

    public void setReceive_idx(int receive_idx) {
        this.receive_idx = receive_idx;
    }

    public String getReceive_state() {
        return receive_state;
    }

    public void setReceive_state(String receive_state) {
        this.receive_state = receive_state;
    }

    @Override
    public String toString() {
        return "FcmRemoteData{" +
                "message='" + message + '\'' +
                ", photo='" + photo + '\'' +
                ", receive_idx=" + receive_idx +
                ", receive_state=" + receive_state +
                '}';
    }
}
