/*
 * Holds per-message state next to the Android widgets that show it: a server id, a ChatData, a
 * timer TextView, a record ImageView, and play and all-read flags. A separate MyRoomData can be
 * stored through an overload of setChatData. Every field is a plain assignment with no validation.
 */
package kr.co.daldetor.commander2.message.data;

import android.widget.ImageView;
import android.widget.TextView;

import kr.co.daldetor.commander2.my.data.MyRoomData;

public class MsgReadData {
    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    int serverId;

    ChatData chatData;

    public ChatData getChatData() {
        return chatData;
    }

    public void setChatData(ChatData chatData) {
        this.chatData = chatData;
    }

    /**
     * This overload takes a MyRoomData and stores it in myRoomData, leaving chatData unchanged.
     * Java picks the overload from the argument's compile-time type.
     */
    public void setChatData(MyRoomData myRoomData) {
        this.myRoomData = myRoomData;
    }

    /**
     * No getter reads this field, and toString does not print it.
     */
    MyRoomData myRoomData;
    public TextView getTv_timer() {
        return tv_timer;
    }

    public void setTv_timer(TextView tv_timer) {
        this.tv_timer = tv_timer;
    }

    TextView tv_timer;

    public ImageView getRecordBtn() {
        return recordBtn;
    }

    public void setRecordBtn(ImageView recordBtn) {
        this.recordBtn = recordBtn;
    }

    ImageView recordBtn;


    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    /**
     * Starts false, as does isAllRead below, until their setters are called.
     */
    boolean isPlay;



    public boolean isAllRead() {
        return isAllRead;
    }

    public void setAllRead(boolean allRead) {
        isAllRead = allRead;
    }

    boolean isAllRead = false;
    /**
     * The two views are printed through their own toString methods, and a null view prints as
     * null.
     */
    @Override
    public String toString() {
        return "MsgReadData{" +
                "serverId=" + serverId +
                ", chatData=" + chatData +
                ", tv_timer=" + tv_timer +
                ", recordBtn=" + recordBtn +
                ", isPlay=" + isPlay +
                ", isAllRead=" + isAllRead +
                '}';
    }
}
