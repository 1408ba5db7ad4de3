/*
 * Builds RxJava Maybe streams that log the user in, fetch member, friend and group data, and shape
 * FriendData records. getMemberIdx and the two-argument getMemberInfo look in the local DBHelper
 * first and only then ask the server. Each server request is a string map with method and version
 * keys, sent through LoginApiService, MessageApiService or FriendsApiService. Friend state is
 * shared through Common's singleton: loginCheck reads my_item, a successful login stores the
 * message database's friend list via setFriendList, and getFriendName and getSelftFriendData read
 * my_item back. Work placed inside flatMap runs only when the returned Maybe is subscribed.
 */
package kr.co.daldetor.commander2.common.model;

import android.content.Context;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.friend.data.FriendCheckData;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.friend.model.FriendsApiService;
import kr.co.daldetor.commander2.item.Friends_Item;
import kr.co.daldetor.commander2.item.MY_Item;
import kr.co.daldetor.commander2.login.model.LoginApiService;
import kr.co.daldetor.commander2.message.data.ChatGroupInfo;
import kr.co.daldetor.commander2.message.model.MessageApiService;

import org.apache.commons.lang3.StringUtils;

import util.Logger;
import util.common.Common;
import util.db.sqlite.DBHelper;

/**
 * 1. login check
 * 2. friends
 * 3. groups
 */

public class CommonParsers {


    /**
     * Requests a member's info from the server with method getMyInfo, sending the idx as a decimal
     * string, e.g. 42 becomes "42"; no local lookup and no scheduler are applied here.
     */
    public static Maybe<MY_Item> getMemberInfo (int idx) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("method", "getMyInfo");
        paramMap.put("version", "3.0");
        paramMap.put("idx", idx + "");

        LoginApiService loginApiService = LoginApiService.Factory.create();

        return loginApiService.loginPro2(paramMap);
    }

    /**
     * Logs in with the stored email, device id and token, unless Common already holds a user.
     */
    public static Maybe<MY_Item> loginCheck (final Context mContext, DBHelper dbHelper) {

        Maybe<MY_Item> resultData;

        // When my_item is already set, the returned Maybe.never() neither emits, errors nor
        // completes, so subscribers get no callback at all.
        boolean alreadyLogin = Common.getInstance().my_item != null;

        if (alreadyLogin) { // 이미 로그인 한 상태
            resultData = Maybe.never();
        } else { // 로그인 해야함


            String mb_email = Common.getMyEmail(mContext);
            String token = Common.getToken();


            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("method", "mb_login");
            paramMap.put("version", "2.0");
            paramMap.put("mb_email", mb_email);
            // The same email value is sent a second time, as mb_mobile.
            paramMap.put("mb_mobile", mb_email);
            paramMap.put("mb_deviceId", Common.getMyDevice(mContext));


            // StringUtils.isEmpty treats a null token and an empty token alike, so the token key
            // is sent only when it has content.
            if (!StringUtils.isEmpty(token))
                paramMap.put("token", token);
            paramMap.put("mobile_os", "android");

            // The local total is read now, on the caller's thread, because the map is filled
            // before the Maybe is built; only the later subscription is moved to the io scheduler.
            int total = dbHelper.getTotal();
            paramMap.put("contract_total", total + "");


            LoginApiService loginApiService = LoginApiService.Factory.create();

            // retry(3) resubscribes after an error up to three more times, so the login is tried
            // at most four times before the error reaches the subscriber; a successful item then
            // passes through syncFriends.
            resultData = loginApiService.loginPro2(paramMap)
                    .retry(3)
                    .map((MY_Item my_item) -> syncFriends(my_item, dbHelper)) // 친구목록 유지 여기서 한다.
                    .subscribeOn(Schedulers.io());

        }


        return resultData;
    }

    /**
     * Only a positive result refreshes Common's friend list from the message database; the item is
     * returned unchanged in every case, so the login stream keeps its value.
     */
    private static MY_Item syncFriends (MY_Item my_item, DBHelper dbHelper) {
        if (my_item.result > 0) {
            ArrayList<Friends_Item> friends_items = dbHelper.messageDBController.getFriendInMessage();
            setFriendList(friends_items);
            Logger.log("#50 friends_item size -> " + friends_items);
        }
        return my_item;
    }

    /**
     * Resolves a sender's number to a member idx: an empty sender ends the Maybe with no value, a
     * number found in the local database yields its stored mb_idx, and any other number goes to
     * the server with method checkFriend.
     */
    public static Maybe<Integer> getMemberIdx (Context context, String sender) {
        return Maybe.just(sender)
                .filter(s -> (!StringUtils.isEmpty(s)))
                .flatMap(new Function<String, MaybeSource<Integer>>() {
                    @Override
                    public MaybeSource<Integer> apply(@NonNull String number) throws Exception {

                        // The database is opened inside flatMap, so the lookup runs on whichever
                        // thread subscribes.
                        DBHelper dbHelper = DBHelper.getInstance(context);

                        FriendData friendData = dbHelper.getFriend(number);
                        Maybe<Integer> data;

                        if (friendData != null) {
                            data = Maybe.just(friendData.getMb_idx());
                        } else {
                            Logger.log("#8400 #444 dont find idx -> toServer -> " + number);
                            HashMap<String, String> paramMap = new HashMap<>();
                            paramMap.put("method", "checkFriend");
                            paramMap.put("version", "3.0");
                            paramMap.put("mb_mobile", number);

                            data = LoginApiService.Factory.create()
                                    .loginPro2(paramMap)
                                    .flatMap(new Function<MY_Item, MaybeSource<Integer>>() {
                                        @Override
                                        public MaybeSource<Integer> apply(@NonNull MY_Item my_item) throws Exception {
                                            Logger.log("#8400 #555 my_item -> " + my_item.toString());

                                            return my_item == null ? Maybe.just(-1) : Maybe.just(my_item.mb_idx);
                                        }
                                    })
                            ;
                        }

                        return data;
                    }
                });


    }

    /**
     * Fetches a group's member info from the message API with method getGroupMembersInfo, sending
     * the group idx as a decimal string.
     */
    public static Maybe<ChatGroupInfo> getGroupMembersInfo (int group_idx) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("method", "getGroupMembersInfo");
        paramMap.put("version", "3.0");
        paramMap.put("group_idx", group_idx + "");

        Logger.log("#331 get group info -> " + group_idx);

        MessageApiService messageApiService = MessageApiService.Factory.create();

        return messageApiService.getGroupInfo(paramMap);
    }

    /**
     * 내 정보 또는 친구 정보
     */
    public static Maybe<MY_Item> getMemberInfo(Context context, int idx) {
        // A friend found locally by idx becomes a MY_Item carrying only idx, name, photo and
        // mb_idx, with every other field left at its default; otherwise the one-argument
        // getMemberInfo asks the server, so fields beyond these four are not filled for local
        // friends.
        return Maybe.just(idx)
                .flatMap(new Function<Integer, MaybeSource<? extends MY_Item>>() {
                    @Override
                    public MaybeSource<? extends MY_Item> apply(@NonNull Integer integer) throws Exception {

                        Logger.log("#141 run getMemberInfo !! -> " + idx);

                        DBHelper dbHelper = DBHelper.getInstance(context);

                        FriendData friendData = dbHelper.getFriend(idx);

                        Maybe<MY_Item> data;

                        if (friendData != null) {

                            MY_Item my_item = new MY_Item();
                            my_item.idx = friendData.getIdx();
                            my_item.mb_name = friendData.getName();
                            my_item.mb_photo = friendData.getPhoto();
                            my_item.mb_idx = friendData.getMb_idx();
                            data = Maybe.just(my_item);

                        } else {
                            data = getMemberInfo(idx);
                        }

                        return data;
                    }
                });


    }

    /**
     * Stores the given list reference itself in Common, not a copy, so later changes to that list
     * are seen there; the method is synchronized on the CommonParsers class, the same lock
     * getFriendsName takes.
     */
    public static synchronized void setFriendList(final ArrayList<Friends_Item> friends_items) {
        Logger.log("#9100 #555 setFriendList -> " + friends_items);
        Common.getInstance().friends_item = friends_items;
    }

    /**
     * The class lock is held only while this Maybe is assembled; the request and the name mapping
     * run later, when it is subscribed, outside the lock.
     */
    public static synchronized Maybe<String[]> getFriendsName(Context context, DBHelper dbHelper, int[] mb_idx) {

        return Maybe.just(mb_idx)
                .flatMap(new Function<int[], MaybeSource<FriendCheckData>>() {
                    @Override
                    public MaybeSource<FriendCheckData> apply(@NonNull int[] idxs) throws Exception {


                        // Ids are joined with commas for the idxs parameter, e.g. {3, 15, 42}
                        // becomes "3,15,42".
                        String[] strings = new String[idxs.length];

                        for (int i = 0; i < idxs.length; i++) {
                            strings[i] = (idxs[i] + "");
                        }

                        String results = StringUtils.join(strings, ",");

                        Logger.log("#114 results -> " + results);


                        HashMap<String, String> map = new HashMap<>();
                        map.put("version", "3.0");
                        map.put("method", "getFriendsName");
                        map.put("idxs", results);

                        FriendsApiService friendsService = FriendsApiService.Factory.create();

                        return friendsService.getFriendsName(map);

                    }
                })
                .map(new Function<FriendCheckData, String[]>() {
                    @Override
                    public String[] apply(@NonNull FriendCheckData friendCheckData) throws Exception {

                        // Names follow the order and count of the friends the server returns,
                        // which need not match the requested ids; each goes through getFriendName
                        // so the user's own id takes the loaded profile name.
                        List<FriendData> friendDataList = friendCheckData.getFriends();
                        List<String> names = new ArrayList<>();

                        for (FriendData fd : friendDataList) {
                            names.add(getFriendName(context, dbHelper, fd.getMb_idx(), fd.getName()));
                        }
                        String results[] = null;
                        try {
                            results = names.toArray(new String[names.size()]);
                        } catch (Exception e) {
                            // Exceptions.propagate rethrows the failure as a RuntimeException,
                            // which sends it to the subscriber's error path.
                            Exceptions.propagate(e);
                        }
                        return results;
                    }
                });
    }

    /**
     * The user's own id takes its name from Common's my_item, but only once my_item is loaded; any
     * other id, or the own id before that, is resolved by the database helper with the server's
     * name passed along.
     */
    public static String getFriendName(Context mContext, DBHelper dbHelper, int mb_idx, String server_name) {
        String name = "";
        if (mb_idx == Common.getMyIdxInt(mContext) && Common.getInstance().my_item != null) {
            name = Common.getInstance().my_item.mb_name;
        } else {
            name = dbHelper.getFriendName(mb_idx, server_name);
        }
        return name;
    }

    /**
     * Builds a fixed pseudo-friend with mb_idx -777, a fixed photo and fixed mobile and email
     * strings, named after the app's name resource.
     */
    public static FriendData getCatchaFriend(Context mContext){
        FriendData fd = new FriendData();
        fd.setMb_idx(-777);
        fd.setPhoto("http://cdn.example/uploads/photo/logo.png");
        fd.setName(mContext.getResources().getString(R.string.app_name));
        fd.setMobile("7777000");
        fd.setEmail("77770000");

        return fd;
    }

    /**
     * Builds a FriendData for the user in Common's my_item, which must already be set since its
     * fields are read without a null check; mb_email fills both the mobile and the email field.
     */
    public static FriendData getSelftFriendData(Context mContext){
        MY_Item my_item = Common.getInstance().my_item;
        FriendData fd = new FriendData();
        fd.setMb_idx(Common.getMyIdxInt(mContext));
        fd.setPhoto(my_item.mb_photo);
        fd.setName(my_item.mb_name);
        fd.setMobile(my_item.mb_email);
        fd.setEmail(my_item.mb_email);
        Logger.log("#1633 -> " + fd.toString());

        return fd;
    }
}
