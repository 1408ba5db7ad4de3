/*
 * Wraps an ArrayList of FriendData entries. The constructor and setter keep the given list
 * reference, so later changes to that list show through getList.
 */
package kr.co.daldetor.commander2.message.data;

import java.util.ArrayList;

import kr.co.daldetor.commander2.friend.data.FriendData;

public class ChatRoomData {

    public ArrayList<FriendData> getList() {
        return list;
    }

    public void setList(ArrayList<FriendData> list) {
        this.list = list;
    }

    private ArrayList<FriendData> list;

    public ChatRoomData(ArrayList<FriendData> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "ChatRoomData{" +
                "list=" + list +
                '}';
    }
}
