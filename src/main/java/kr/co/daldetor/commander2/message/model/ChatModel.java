/*
 * Connects the chat screens to the local SQLite store and the remote member, voice and message
 * APIs. Synchronous helpers open the shared DBHelper, run one query, and close it in a finally
 * block. On an exception they return a default of false, null or -1. Rx methods build Flowable or
 * Maybe chains that do their database reads or network calls only when subscribed. A typical list
 * row comes from getFriendName filling names and photos, then convertMessageDataToChatListData; a
 * chat bubble uses getChatData, whose backupMap cache of server member data lets repeated senders
 * skip the network.
 */
package kr.co.daldetor.commander2.message.model;

import android.content.Context;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import kr.co.daldetor.commander2.GlobalApplication;
import kr.co.daldetor.commander2.common.model.CommonParsers;
import kr.co.daldetor.commander2.common.view.ProgressRequestBody;
import kr.co.daldetor.commander2.friend.data.FriendCheckData;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.friend.model.FriendsApiService;
import kr.co.daldetor.commander2.friend.model.GroupModel;
import kr.co.daldetor.commander2.message.data.ChatData;
import kr.co.daldetor.commander2.message.data.ChatListData;
import kr.co.daldetor.commander2.message.data.MessageData;
import kr.co.daldetor.commander2.voice.model.VoiceApiService;

import okhttp3.MultipartBody;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

import util.CommonUtils;
import util.Logger;
import util.common.ComReqData;
import util.common.Common;
import util.db.sqlite.DBHelper;

public class ChatModel {
    Context mContext;
    DBHelper dbHelper;
    GroupModel groupModel;
    /**
     * Holds member info from the server keyed by member index, so getChatData can reuse it for
     * later messages from the same sender. Being weak-keyed, entries may be dropped by the garbage
     * collector; a miss then just leads to another server fetch.
     */
    WeakHashMap<Integer, FriendCheckData> backupMap = new WeakHashMap<>();

    /**
     * Stores the application-level context rather than the caller's context, and takes the shared
     * DBHelper instance.
     */
    public ChatModel(Context context) {
        mContext = GlobalApplication.get(context);
        dbHelper = DBHelper.getInstance(mContext);
        groupModel = new GroupModel(mContext);
    }

    /**
     * Empties the sender cache and then drops the map reference itself.
     */
    public void clearMap() {
        backupMap.clear();
        backupMap = null;
    }

    /**
     * Looks up the current best-friend group index from Common and asks the best-friend table
     * whether mb_idx is in that group. The database is opened first and closed in finally, even
     * when the query throws. On any exception the result stays false.
     */
    public boolean isBestFriend(int mb_idx) {
        Logger.log("Test 1");
        boolean result = false;
        try {
            dbHelper.dbOpen();
            int currentGroupIdx = Common.getCurrentBestGroupIdx(mContext);
            result = dbHelper.bestFriendDBController.hasBestFriendInList(currentGroupIdx, mb_idx, false);
            Logger.log("#655 isBestFriend -> " + mb_idx + " >>> " + result);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dbHelper.dbClose();
        }
        return result;
    }

    /**
     * The query runs on subscription, not when this method is called. It reads rows start to start
     * + limit from the individual chat list.
     */
    public Flowable<List<MessageData>> getChattingListDataFromDB(int start, int limit) {
        return Flowable.fromCallable(() -> {
            List<MessageData> messageDataList = dbHelper.messageDBController.getChattingListIndividual(start, limit);
            return messageDataList;
        });
    }

    /**
     * Loads the same page of chat rows as getChattingListDataFromDB and emits that list as it was
     * read.
     */
    public Flowable<List<MessageData>> getMessageDataList(final int start, final int limit) {
        Logger.log("#1121  getMessageDataList -> " + start + "," + limit);

        return Flowable.fromCallable(new Callable<List<MessageData>>() {
            @Override
            public List<MessageData> call() throws Exception {
                List<MessageData> messageDataList = dbHelper.messageDBController.getChattingListIndividual(start, limit);
                return messageDataList;
            }
        }).flatMap(new Function<List<MessageData>, Flowable<List<MessageData>>>() {
            @Override
            public Flowable<List<MessageData>> apply(@NonNull List<MessageData> messageDatas) throws Exception {
                // Collects the other_idx of every group row and joins them with commas.
                // blockingSingle makes this run synchronously inside the flatMap before the list
                // is emitted.
                String datas = Flowable.fromIterable(messageDatas)
                        .filter(s -> s.isGroup())
                        .map(new Function<MessageData, Integer>() {
                            @Override
                            public Integer apply(@NonNull MessageData messageData) throws Exception {
                                Logger.log("#966 -> " + messageData.toString());
                                return messageData.getOther_idx();
                            }
                        })
                        .toList()
                        .map(new Function<List<Integer>, String>() {
                            @Override
                            public String apply(@NonNull List<Integer> array) throws Exception {
                                Logger.log("#91 list size -> " + array.size());
                                String data = StringUtils.join(array, ",");
                                return data;
                            }
                        }).toFlowable().blockingSingle();
                Logger.log("#94 data -> " + datas);
                return Flowable.just(messageDatas);
            }
        });
    }


    /**
     * Linear scan: true as soon as any row's idx equals the message's chatroom index. An empty
     * list gives false.
     */
    public boolean hasContent(List<ChatListData> orgChatList, MessageData messageData) {
        boolean hasItem = false;
        for (ChatListData cd : orgChatList) {
            if (cd.getIdx() == messageData.getChatroom_idx()) {
                hasItem = true;
                break;
            }
        }
        Logger.log("#1388 #111 data -> " + messageData.getChatroom_idx() + "," + hasItem);

        return hasItem;
    }

    public void changedMessageDataItem(List<ChatListData> orgChatList) {
        getChattingListDataFromDB(0, Integer.MAX_VALUE);
    }

    /**
     * Finds the row for the same chatroom. It reports a change if the badge count differs, for
     * example a row badge of 3 against a message badge of 5. Otherwise it reports a change if the
     * row's changed-title flag is set.
     */
    public boolean isChangedBadge(List<ChatListData> orgChatList, MessageData messageData) {
        boolean result = false;

        for (ChatListData cd : orgChatList) {
            if (cd.getIdx() == messageData.getChatroom_idx()) {

                // The badge check comes first, so when both differ the title flag is left set for
                // a later call.
                if (cd.getBadge() != messageData.getBadge()) {
                    Logger.log("#140 -> " + cd.getIdx() + "," + messageData.getChatroom_idx() + "," + cd.getBadge() + "," + messageData.getBadge());
                    result = true;
                    break;
                }

                Logger.log("#176 data -> " + cd.getGroup_idx() + "," + cd.isChangedTitle());
                // The flag is cleared here, so a title change is reported once only; a second call
                // with the same list returns false unless the badge differs.
                if (cd.isChangedTitle()) {
                    result = true;
                    cd.setChangedTitle(false);
                    break;
                }
            }
        }
        Logger.log("#1388 #333 data -> " + messageData.getChatroom_idx() + "," + messageData.getGroup_idx() + "," + result);

        return result;

    }

    /**
     * Builds a list row in layers, where each later block overwrites fields set earlier. First
     * come the raw message fields. Then, for one-to-one chats, friend and best flags from the
     * local DB. Then the server friend data attached by getFriendName. Last, for groups, the group
     * info.
     */
    public ChatListData convertMessageDataToChatListData(MessageData messageData) {
        Logger.log("Test 3");
        Logger.log("#22011 messageData -> " + messageData);
        ChatListData chatListData = new ChatListData();
        chatListData.setBadge(messageData.getBadge());
        chatListData.setRegdate(messageData.getCreateDate());
        chatListData.setVoice(messageData.getContent());
        chatListData.setGroup(messageData.isGroup());
        // For a group message, other_idx is the group index. It is also copied into mb_idx just
        // below, so both hold the same value until friend data overrides mb_idx.
        if (messageData.isGroup()) {
            chatListData.setGroup_idx(messageData.getOther_idx());
        }
        chatListData.setMsg_idx("" + messageData.getIdx());
        chatListData.setName(messageData.getName());
        chatListData.setPhoto(messageData.getPhoto());
        chatListData.setMb_idx(messageData.getOther_idx());
        if (!messageData.isGroup()) {
            boolean isFriend = dbHelper.containsFriend(messageData.getOther_idx());
            Logger.log("#8888 isFriend -> " + isFriend + "," + messageData.toString());
            chatListData.setFriend_state(isFriend);
            chatListData.setBest(isBestFriend(messageData.getOther_idx()));

            // A conversation with oneself shows the locally stored own name and photo instead of
            // the message's values.
            if (messageData.getOther_idx() == Common.getMyIdxInt(mContext)) {
                chatListData.setName(Common.getMyName(mContext));
                chatListData.setPhoto(Common.getMyPhoto(mContext));
            }
        }

        if (messageData.getFriendData() != null) {
            // Falls back to mb_idx when idx is zero or negative. Example: idx 0 and mb_idx 42
            // gives 42, while idx 17 gives 17 whatever mb_idx is.
            int mb_idx = messageData.getFriendData().getIdx() <= 0 ? messageData.getFriendData().getMb_idx() : messageData.getFriendData().getIdx();
            chatListData.setMb_idx(mb_idx);
            chatListData.setMb_mobile(CommonUtils.formatPhoneNumber(messageData.getFriendData().getName()));
            chatListData.setPhoto(messageData.getFriendData().getPhoto());
            chatListData.setName(messageData.getFriendData().getName());
            chatListData.setFriend_state(hasFriend(messageData.getFriendData().getEmail()));
            chatListData.setBest(isBestFriend(mb_idx));
        }

        if (messageData.isGroup()) {
            if (messageData.getChatGroupInfo() != null) {
                chatListData.setPhoto(messageData.getChatGroupInfo().getGroup_photo());
                // The displayed group name is read from the local group table by group index, not
                // from the group info carried in the message; only the photo, icon and best flag
                // come from that info.
                String group_name = groupModel.getGroupNameFromDBWithNoRx(messageData.getOther_idx());
                chatListData.setName(group_name);
                chatListData.setIs_icon(messageData.getChatGroupInfo().isIcon());
                chatListData.setBest(messageData.getChatGroupInfo().isBest());
            }
        }

        // The row's idx is the chatroom index. hasContent and isChangedBadge match rows against
        // it.
        chatListData.setIdx(messageData.getChatroom_idx());
        chatListData.setServer_msg_idx(messageData.getServer_id());

        Logger.log("#115 chatlistdata -> " + chatListData.toString());
        return chatListData;
    }

    /**
     * Fills in display data before a message becomes a list row, and emits the same MessageData
     * object after changing it in place. Groups are fetched only when group info exists but its
     * name or photo is empty. One-to-one chats are fetched only when the name or photo is empty.
     * Otherwise the message is emitted unchanged with no network call.
     */
    public Maybe<MessageData> getFriendName(MessageData messageData) {
        Logger.log("Test 4");

        CommonUtils.isUIMainThread("#1155");

        Maybe<MessageData> maybe;
        if (messageData.isGroup()) {
            if (messageData.getChatGroupInfo() != null && (StringUtils.isEmpty(messageData.getChatGroupInfo().getGroup_name()) || StringUtils.isEmpty(messageData.getChatGroupInfo().getGroup_photo()))) {
                Logger.log("#199 #333 enter");
                // The fetched group name, photo and icon are written into the message's group info
                // and saved to the message table, so later calls see non-empty values and skip the
                // fetch.
                maybe = CommonParsers.getGroupMembersInfo(messageData.getOther_idx())
                        .map(groupInfo -> {
                            Logger.log("#199 #444 groupinfo -> " + groupInfo.toString());
                            messageData.getChatGroupInfo().setGroup_name(groupInfo.getGroup_name());
                            messageData.getChatGroupInfo().setGroup_photo(groupInfo.getGroup_photo());
                            messageData.getChatGroupInfo().setIcon(groupInfo.isIcon());
                            dbHelper.messageDBController.updateGroupInfo(groupInfo, messageData.isGroup());
                            return messageData;
                        })
                ;
                return maybe;
            } else {
                return Maybe.just(messageData);
            }
        } else {
            if (!StringUtils.isEmpty(messageData.getName()) && !StringUtils.isEmpty(messageData.getPhoto())) {
                return Maybe.just(messageData);
            }

            // Requests names for the one member index in other_idx, sent as the idxs parameter.
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("method", "getFriendsName");
            paramMap.put("version", "3.0");
            paramMap.put("idxs", "" + messageData.getOther_idx());

            maybe = FriendsApiService.Factory.create()
                    .getFriendsName(paramMap)
                    .flatMap(new Function<FriendCheckData, Maybe<MessageData>>() {
                        @Override
                        public Maybe<MessageData> apply(@NonNull FriendCheckData friendCheckData) throws Exception {
                            if (friendCheckData.getFriends() != null) {
                                // Only entries whose mb_idx equals other_idx are attached. The
                                // name is passed through the local DB lookup together with the
                                // server name. If no entry matches, the message is still emitted
                                // without friend data.
                                for (FriendData fda : friendCheckData.getFriends()) {
                                    if (messageData.getOther_idx() == fda.getMb_idx()) {
                                        String friendName = dbHelper.getFriendName(fda.getMb_idx(), fda.getName());
                                        Logger.log("#189 #111 friendData -> " + fda.toString());
                                        fda.setName(friendName);
                                        fda.setPhoto(fda.getPhoto());
                                        messageData.setFriendData(fda);
                                    }
                                }
                            }
                            return Maybe.just(messageData);
                        }
                    });
            return maybe;
        }
    }

    /**
     * Asks the member_info method for a single member by the idx parameter. The call happens when
     * the returned Maybe is subscribed.
     */
    public Maybe<FriendCheckData> getFriendInfoFromServer(int idx) {
        Logger.log("Test 5");
        Logger.log("getFriendInfoFromServer -> " + idx);
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("method", "member_info");
        paramMap.put("version", "3.0");
        paramMap.put("idx", "" + idx);
        FriendsApiService friendsApiService = FriendsApiService.Factory.create();
        return friendsApiService.getFriendInfo(paramMap);
    }

    /**
     * Same request as the int overload, but sends a caller-built string under idxs instead of idx.
     */
    public Maybe<FriendCheckData> getFriendInfoFromServer(String member_idxs) {
        Logger.log("getFriendInfoFromServer -> " + member_idxs);
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("method", "member_info");
        paramMap.put("version", "3.0");
        paramMap.put("idxs", member_idxs);
        FriendsApiService friendsApiService = FriendsApiService.Factory.create();
        return friendsApiService.getFriendInfo(paramMap);
    }

    /**
     * Normalises the number with formatPhoneNumber before the lookup. Any positive count from
     * containsFriend counts as a match.
     */
    public boolean hasFriend(String mobile) {
        Logger.log("Test 6");
        Boolean result = false;
        try {
            String formattedMobile = CommonUtils.formatPhoneNumber(mobile);
            dbHelper.dbOpen();
            result = dbHelper.containsFriend(formattedMobile) > 0 ? true : false;

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dbHelper.dbClose();
        }
        return result;
    }

    /**
     * Unlike the other lookups here, this does not open or close the database itself.
     */
    public boolean hasFriend(int mb_idx) {
        return dbHelper.containsFriend(mb_idx);
    }

    /**
     * Returns the name the DB helper resolves for the member, given the supplied name. It returns
     * null if the lookup throws.
     */
    public String getName(int mb_idx, String name) {
        Logger.log("Test 7");
        String result = null;

        try {
            dbHelper.dbOpen();
            result = dbHelper.getFriendName(mb_idx, name);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dbHelper.dbClose();
        }
        return result;
    }

    /**
     * Only mobile is used for the lookup; name is ignored.
     */
    public FriendData getFriendData(String name, String mobile) {
        Logger.log("Test 8");
        FriendData friendData = null;

        try {
            dbHelper.dbOpen();
            friendData = dbHelper.getFriend(mobile);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dbHelper.dbClose();
        }
        return friendData;
    }

    /**
     * True when containsFriend returns a positive count for the name and mobile pair. It is also
     * false on any exception.
     */
    public boolean isFriend(String name, String mobile) {
        Logger.log("Test 9");
        boolean isFriend = false;

        try {
            dbHelper.dbOpen();
            if (dbHelper.containsFriend(name, mobile) > 0) {
                isFriend = true;
            } else {
                isFriend = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dbHelper.dbClose();
        }
        return isFriend;
    }

    public FriendData getFriendInfo(String mobile) {
        Logger.log("Test 10");
        FriendData friend = null;

        try {
            dbHelper.dbOpen();
            friend = dbHelper.getFriend(mobile);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dbHelper.dbClose();
        }
        return friend;
    }

    /**
     * Returns containsFriend's int result for the formatted mobile number. It returns -1 if
     * opening or querying throws.
     */
    public int getFriendIndx(FriendCheckData data) {
        Logger.log("Test 11");
        int idx = -1;
        try {
            dbHelper.dbOpen();
            idx = dbHelper.containsFriend(CommonUtils.getFormattedMobileNumber(data.getMb_mobile()));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.dbClose();
        }

        return idx;
    }

    /**
     * Inserts or updates the friend row, then re-reads it by the same formatted mobile number. The
     * returned FriendData reflects what was stored. It is null if either step throws.
     */
    public FriendData addFriend(int idx, FriendCheckData data) {
        Logger.log("Test 12");
        FriendData friendData = null;
        try {
            dbHelper.dbOpen();
            dbHelper.insertOrUpdate(idx, data);
            friendData = dbHelper.getExactFriend(CommonUtils.getFormattedMobileNumber(data.getMb_mobile()));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.dbClose();
        }

        return friendData;
    }

    /**
     * Uploads the recording at Common.RECORDED_FILE as the multipart part named voice. The request
     * body reports upload progress through the given callbacks.
     */
    public synchronized Maybe<ChatData> sendVoiceToServer(ChatListData chatListData, ProgressRequestBody.UploadCallbacks callbacks) {
        Logger.log("Test 13");
        String send_idx = Common.getMyIdx(mContext);
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("version", "3.0");
        paramMap.put("method", "send3");
        paramMap.put("send_idx", send_idx);
        // The receiver is the member index for one-to-one chats and the group index for group
        // chats. is_group tells the server which one it is.
        if (!chatListData.isGroup()) {
            paramMap.put("receive_idx", "" + chatListData.getMb_idx());
        } else {
            paramMap.put("receive_idx", "" + chatListData.getGroup_idx());
        }
        paramMap.put("is_group", "" + chatListData.isGroup());
        paramMap.put("duration", chatListData.getDuration());

        CommonUtils.printAllMapForString(paramMap);

        File file = new File(Common.RECORDED_FILE);
        VoiceApiService voiceApiService = VoiceApiService.Factory.create();

        ProgressRequestBody progressRequestBody = new ProgressRequestBody(file, callbacks);

        MultipartBody.Part body =
                MultipartBody.Part.createFormData("voice", file.getName(), progressRequestBody);

        return voiceApiService.sendVoiceInChattingRoom(body, paramMap);
    }

    /**
     * Unlike the other requests, this map holds Object values, so send_idx goes in as an Integer.
     * The member indexes are sent as a separate list argument built from each FriendData's mb_idx.
     */
    public Maybe<ComReqData> addFriendInGroup(String data, int group_idx, ArrayList<FriendData> friendDataArrayList) {
        Logger.log("#961 addFriendInGroup->" + data + ", " + group_idx + ", " + friendDataArrayList);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("version", "3.0");
        paramMap.put("method", "addFriendInGroup");
        paramMap.put("group_idx", "" + group_idx);
        paramMap.put("send_idx", Common.getMyIdxInt(mContext));
        paramMap.put("data", data);
        paramMap.put("mimeType", "label");
        List<Integer> members_idx = new ArrayList<>();
        for (FriendData fd : friendDataArrayList) {
            members_idx.add(fd.getMb_idx());
        }
        Logger.log("#371 addMember -> " + members_idx);
        return FriendsApiService.Factory.create().addFriendInExsitingGroup(members_idx, paramMap);
    }

    /**
     * For a non-group chat this completes empty with no request. For a group it sends
     * exitChatRoomProc with the chat index as group_idx.
     */
    public Maybe<ComReqData> deleteFriendInGroupOrPrivate(String data, int receive_idx, boolean isGroup) {
        Logger.log("Test 15");
        Maybe<ComReqData> maybe;
        if (!isGroup) {
            maybe = Maybe.empty();
        } else {
            Logger.log("#1111 data->" + data + ", receive_idx ->" + receive_idx + ", isGroup->" + isGroup);
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("version", "3.0");
            paramMap.put("method", "exitChatRoomProc");
            if (isGroup) {
                paramMap.put("group_idx", "" + receive_idx);
            } else {
                paramMap.put("receive_idx", "" + receive_idx);
            }
            paramMap.put("send_idx", "" + Common.getMyIdxInt(mContext));
            paramMap.put("data", data);
            paramMap.put("mimeType", "label");
            maybe = FriendsApiService.Factory.create().deleteFriendInGroup(paramMap);
        }
        return maybe;

    }

    /**
     * The pair's left side supplies only the group index and its right side becomes the data
     * parameter. The mode is fixed to addFriend.
     */
    public Maybe<ComReqData> sendData(Pair<ComReqData, String> pair) {
        ComReqData comReqData = pair.getLeft();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("method", "sendData");
        paramMap.put("version", "3.0");
        paramMap.put("group_idx", "" + comReqData.getGroup_idx());
        paramMap.put("send_idx", Common.getMyIdx(mContext));
        paramMap.put("data", pair.getRight());
        paramMap.put("mode", "addFriend");

        CommonUtils.printAllMapForString(paramMap);

        return FriendsApiService.Factory.create().sendSimpleLabel(paramMap);
    }

    /**
     * Fills in the sender's display name and photo on a chat bubble.
     */
    public Maybe<ChatData> getChatData(ChatData chatData) {
        Logger.log("Test 16");
        Maybe<ChatData> maybe;
        // When mb_idx equals this fixed value, the data is emitted unchanged with no lookup.
        if (chatData.getMb_idx() == -1231823) {
            maybe = Maybe.just(chatData);
        } else {
            // The cache is keyed by the sender index from getSend, matching the mb_idx used as the
            // key when entries are stored below.
            FriendCheckData fd = backupMap.get(chatData.getSend());

            if (fd != null) {
                String name = dbHelper.getFriendName(fd.getMb_idx(), fd.getMb_name());
                // The read count is captured before the name and photo setters and set back after
                // them, so it stays as the caller gave it.
                int read = chatData.getMsg_read();

                chatData.setName(name);
                chatData.setPhoto(fd.getMb_photo());
                chatData.setMsg_read(read);

                // A cache hit that yields a non-empty name returns right away. An empty name falls
                // through to a fresh server fetch.
                if (!StringUtils.isEmpty(chatData.getName())) {
                    Logger.log("#436 reuse chatData !! -> " + chatData.getIdx());
                    return Maybe.just(chatData);
                }
            }

            maybe = getFriendInfoFromServer(chatData.getSend())
                    .flatMap(new Function<FriendCheckData, Maybe<ChatData>>() {
                        @Override
                        public Maybe<ChatData> apply(@NonNull FriendCheckData friendCheckData) throws Exception {

                            // A local friend record takes priority over the server's name and
                            // photo. The server response is cached either way.
                            FriendData dbFriendData = dbHelper.getFriend(chatData.getSend());

                            if (dbFriendData != null) {
                                chatData.setName(dbFriendData.getName());
                                chatData.setPhoto(dbFriendData.getPhoto());
                            } else {
                                chatData.setName(friendCheckData.getMb_name());
                                chatData.setPhoto(friendCheckData.getMb_photo());
                            }
                            backupMap.put(friendCheckData.getMb_idx(), friendCheckData);
                            return Maybe.just(chatData);
                        }
                    });
        }
        return maybe;
    }

    /**
     * Reports a read to the server. It then updates the message's read value in the local table
     * using the value the server returns. A null data completes empty without any request.
     */
    public Maybe<ComReqData> updateMsgRead(final ChatData data, int viewType, boolean isGroup) {
        Logger.log("Test 17");
        Logger.log("#1111 testestest");

        Maybe<ComReqData> maybe;

        if (data == null) {
            Logger.log("#391 return null");
            maybe = Maybe.empty();
        } else {
            Logger.log("#447 updateMsgRead -> " + data.toString());
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("method", "updateMsgReadV2");
            requestParams.put("version", "3.0");
            requestParams.put("msg_idx", "" + data.getServer_msg_idx());
            requestParams.put("viewtype", "" + viewType);
            requestParams.put("mb_idx", Common.getMyIdx(mContext));
            requestParams.put("is_group", BooleanUtils.toStringTrueFalse(isGroup));
            // viewType 1 sends the message's sender as push_receive_idx, and any other value sends
            // the receiver. For example, viewType 1 with send 7 gives push_receive_idx "7".
            if (viewType == 1) {
                requestParams.put("push_receive_idx", "" + data.getSend());
            } else {
                requestParams.put("push_receive_idx", "" + data.getReceive());
            }

            CommonUtils.printAllMapForString(requestParams);
            Logger.log("#13111  msg_idx->" + data.getServer_msg_idx() + ", viewType ->" + viewType + ", mb_idx->" + Common.getMyIdx(mContext) + ", is_group ->" + BooleanUtils.toStringTrueFalse(isGroup) + ", push_receive_idx->" + data.getReceive());

            maybe = MessageApiService.Factory.create()
                    .updateReceiveMessage(requestParams)
                    .filter(comReqData -> comReqData.getResult() > 0)
                    .map(new Function<ComReqData, ComReqData>() {
                        @Override
                        public ComReqData apply(@NonNull ComReqData comReqData) throws Exception {
                            // The map step runs when the response arrives, so the database is
                            // reopened here if an earlier call closed it.
                            if (!dbHelper.isDBOpend()) {
                                dbHelper.openDB();
                            }
                            dbHelper.messageDBController.updateMsgRead(data.getServer_msg_idx(), comReqData.getMsg_read());
                            Logger.log("#247 msg result -> " + comReqData);
                            return comReqData;
                        }
                    });
        }
        return maybe;
    }


    /**
     * Same flow as updateMsgRead, but calls updateAllMsgReadV2. The local update also passes the
     * receiver and group index, so it covers more than the one message.
     */
    public Maybe<ComReqData> updateAllMsgRead(final ChatData data, int viewType, boolean isGroup) {
        Logger.log("Test 17");
        Logger.log("#1111 testestest");

        Maybe<ComReqData> maybe;

        if (data == null) {
            Logger.log("#391 return null");
            maybe = Maybe.empty();
        } else {
            Logger.log("#447 updateMsgRead -> " + data.toString());
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("method", "updateAllMsgReadV2");
            requestParams.put("version", "3.0");
            requestParams.put("msg_idx", "" + data.getServer_msg_idx());
            requestParams.put("viewtype", "" + viewType);
            requestParams.put("mb_idx", Common.getMyIdx(mContext));
            requestParams.put("is_group", BooleanUtils.toStringTrueFalse(isGroup));
            if (viewType == 1) {
                requestParams.put("push_receive_idx", "" + data.getSend());
            } else {
                requestParams.put("push_receive_idx", "" + data.getReceive());
            }

            CommonUtils.printAllMapForString(requestParams);
            Logger.log("#13111  msg_idx->" + data.getServer_msg_idx() + ", viewType ->" + viewType + ", mb_idx->" + Common.getMyIdx(mContext) + ", is_group ->" + BooleanUtils.toStringTrueFalse(isGroup) + ", push_receive_idx->" + data.getReceive());

            maybe = MessageApiService.Factory.create()
                    .updateReceiveMessage(requestParams)
                    .filter(comReqData -> comReqData.getResult() > 0)
                    .map(new Function<ComReqData, ComReqData>() {
                        @Override
                        public ComReqData apply(@NonNull ComReqData comReqData) throws Exception {
                            if (!dbHelper.isDBOpend()) {
                                dbHelper.openDB();
                            }
                            dbHelper.messageDBController.updateAllMsgRead(data.getServer_msg_idx(), comReqData.getMsg_read(), data.getReceive(), data.getGroup_idx());
                            Logger.log("#247 msg result -> " + comReqData);
                            Logger.log("#247 data result -> " + data);
                            return comReqData;
                        }
                    });

        }
        return maybe;
    }


    /**
     * The count query runs inside map, so it executes per subscription, not when this method is
     * called.
     */
    public Flowable<Integer> getTotalChatCount(Pair<Integer, Boolean> pairs) {
        Logger.log("Test 18");
        return Flowable.just(pairs).map(pair -> dbHelper.messageDBController.getChatLogCount(pair));
    }

    /**
     * A missing last row becomes an empty Maybe instead of a null value, which Rx would reject.
     */
    public Maybe<ChatData> getLastChatData(Pair<Integer, Boolean> pairs) {
        Logger.log("Test 19");
        return Maybe.just(pairs)
                .flatMap(pair -> {
                    ChatData data = dbHelper.messageDBController.getLastChatData(pair);
                    if (data == null) {
                        return Maybe.empty();
                    } else {
                        return Maybe.just(data);
                    }
                });
    }

    /**
     * Drops null rows from the DB controller's stream, so subscribers see only real ChatData
     * items.
     */
    public Flowable<ChatData> getSpecificChatData(final Pair<Integer, Boolean> pairs, final int idx) {
        Logger.log("Test 20");
        return dbHelper.messageDBController.getSpecificChatData(pairs, idx).filter(s -> s != null);
    }

    /**
     * Counts the individual chat list rows lazily on subscription; it pairs with
     * getChattingListDataFromDB for paging.
     */
    public Flowable<Integer> getChattingListIndividualTotal() {
        return Flowable.fromCallable(() -> dbHelper.messageDBController.getChattingListIndividualTotal());
    }


}
