package kr.co.daldetor.commander2.friend.data;

import java.util.List;

/**
 * Reply of sync_users / sync_users_w_file: the members found among the uploaded numbers.
 */
public class FriendsListData {
    private List<FriendCheckData> results;

    public List<FriendCheckData> getResults() {
        return results;
    }

    @Override
    public String toString() {
        return "FriendsListData{" +
                "results=" + results +
                '}';
    }
}
