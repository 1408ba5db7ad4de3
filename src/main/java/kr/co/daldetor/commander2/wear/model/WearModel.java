/*
 * Builds Wear DataMaps from server and local data and delivers them, on a new thread, to an
 * observer the caller supplies. sendBestFriendToWatch checks the current member with the server,
 * then reads the locally stored best friends. getBestFriends merges those friends with server
 * badge counts and, optionally, a 300 by 300 profile image. loadMessage fetches one conversation's
 * unread list and keeps the first message not sent by the current user. It downloads that
 * message's voice file while updateMsgRead marks it read, then emits one DataMap with name, count,
 * image and audio. Both flows share the context and database helper set in the constructor.
 */
package kr.co.daldetor.commander2.wear.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.friend.data.FriendCheckData;
import kr.co.daldetor.commander2.friend.model.FriendsApiService;
import kr.co.daldetor.commander2.item.Friends_Item;
import kr.co.daldetor.commander2.item.MessageResult;
import kr.co.daldetor.commander2.message.data.ChatData;
import kr.co.daldetor.commander2.message.data.ChatListData;
import kr.co.daldetor.commander2.message.data.ChatMsgResultData;
import kr.co.daldetor.commander2.message.model.MessageApiService;
import kr.co.daldetor.commander2.voice.model.VoiceApiService;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

import util.CommonUtils;
import util.Logger;
import util.common.ComReqData;
import util.common.Common;
import util.db.sqlite.DBHelper;

public class WearModel {
    /**
     * Supplies the current member's idx and the context for Glide image loads.
     */
    Context mContext;
    /**
     * Set once in the constructor and read for the locally stored best friends.
     */
    DBHelper dbHelper = null;

    public WearModel(Context context){
        mContext = context;
        dbHelper = DBHelper.getInstance(mContext);
    }

    public void sendBestFriendToWatch(DisposableObserver<List<DataMap>> subscriber, boolean shouldMakeImg){
        // The current member's idx is the target of the member_info check.
        String send_idx = Common.getMyIdx(mContext);
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("method", "member_info");
        paramMap.put("version", "3.0");
        paramMap.put("idx", ""+send_idx);

        // The whole chain is subscribed here on a new thread, and its result, completion or error
        // goes to the given subscriber.
        FriendsApiService.Factory.create()
                .getFriendInfo(paramMap)
                .filter(new Predicate<FriendCheckData>() {
                    @Override
                    public boolean test(@NonNull FriendCheckData friendCheckData) throws Exception {
                        // A result of 0 or less drops the item, so the subscriber only gets
                        // completion and no badge request is made.
                        return friendCheckData.getResult() > 0;
                    }
                })
                .flatMap(new Function<FriendCheckData, MaybeSource<List<DataMap>>>(){
                    @Override
                    public MaybeSource<List<DataMap>> apply(@NonNull FriendCheckData friendCheckData) throws Exception {
                        Logger.log("#145 #111 server result -> "+friendCheckData.toString());
                        // get_best() is read only after the server check passes and is collected
                        // into one list before the badge request.
                        return Flowable.fromIterable(dbHelper.get_best())
                                .toList().flatMapMaybe(new Function<List<Friends_Item>, MaybeSource<List<DataMap>>>() {
                                    @Override
                                    public MaybeSource<List<DataMap>> apply(@NonNull List<Friends_Item> friends_items) throws Exception {
                                        ArrayList<String> list = new ArrayList<>();
                                        for (Friends_Item data : friends_items) {
                                            // Ids go out as strings in local order; for example a
                                            // friend with idx 12 becomes "12".
                                            list.add(data.idx + "");
                                        }
                                        Logger.log("#145 #222 mobile list -> "+list);

                                        HashMap<String, Object> paramMap = new HashMap<>();
                                        paramMap.put("method", "getBadgeCount");
                                        paramMap.put("version", "3.0");
                                        paramMap.put("my_mb_idx", Common.getMyIdx(mContext));

                                        // shouldMakeImg is passed through unchanged and decides
                                        // whether each DataMap also carries an image asset.
                                        return getBestFriends(friends_items, list, paramMap, shouldMakeImg);
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .toObservable()
                .subscribe(subscriber);
    }

    /**
     * Emits one DataMap per local friend, in local order, with keys id, name and badge, plus img
     * when shouldMakeImg is set and the image loads. If the server returns a null list, the result
     * is an empty list.
     */
    public Maybe<List<DataMap>> getBestFriends(final List<Friends_Item> friends_items, List<String> list, HashMap<String, Object> paramMap, boolean shouldMakeImg){
        // The badge request gets both the id list and the parameter map, and its single result is
        // turned into the friend list below.
        return FriendsApiService.Factory.create()
                .getBadgeCount(list, paramMap)
                .flatMap(new Function<MessageResult, Maybe<List<DataMap>>>() {
                    @Override
                    public Maybe<List<DataMap>> apply(@NonNull MessageResult messageResult) throws Exception {
                        Logger.log("#145 #333 data result -> "+messageResult.toString());
                        List<DataMap> dataMapList = new ArrayList<>();
                        // A null server list skips the loop and yields an empty list rather than
                        // an error.
                        if(messageResult.getMessageItemList() != null) {
                            // Each local friend gets an entry even when the server has no matching
                            // row.
                            for (Friends_Item data : friends_items) {
                                DataMap dataMap = new DataMap();
                                try {
                                    //default data
                                    String url = data.mb_photo;
                                    String mbidx = data.idx + "";
                                    String mbName = data.mb_name;
                                    String badge = "0";

                                    // A linear search where the first server row with the same idx
                                    // overrides all four defaults. For example, local idx 7 with a
                                    // server badge of 3 gives badge "3" plus the server photo and
                                    // name; with no match, badge stays "0" and the local photo and
                                    // name remain.
                                    for (ChatListData localData : messageResult.getMessageItemList()) {
                                        if (data.idx == localData.getMb_idx()) {
                                            url = localData.getPhoto();
                                            mbidx = localData.getMb_idx() + "";
                                            mbName = localData.getName();
                                            badge = localData.getBadge() + "";
                                            break;
                                        }
                                    }

                                    DataMap dataMapTemp = new DataMap();
                                    dataMapTemp.putString("id", ""+ mbidx);
                                    dataMapTemp.putString("name", mbName);
                                    dataMapTemp.putString("badge", badge);
                                    // Listed before the image, so a friend whose photo fails to
                                    // load still reaches the watch, without "img".
                                    dataMapList.add(dataMapTemp);

                                    if(shouldMakeImg) {
                                        Bitmap bm = null;
                                        // Invalid URLs fall back to the bundled default profile
                                        // drawable.
                                        if (CommonUtils.isValidPhotoUrl(url)) {
                                            // get() blocks the current thread until Glide has
                                            // decoded the bitmap at 300 by 300 pixels.
                                            bm = Glide.with(mContext)
                                                    .load(url)
                                                    .asBitmap()
                                                    .into(300, 300).get();

                                        } else {
                                            bm = Glide.with(mContext)
                                                    .load(R.drawable.img_default_profile_s)
                                                    .asBitmap()
                                                    .into(300, 300).get();
                                        }
                                        Asset asset = CommonUtils.toAsset(bm);

                                        dataMapTemp.putAsset("img", asset);
                                    }

                                } catch (InterruptedException e) {
                                    // A failed or interrupted load only leaves this friend without
                                    // an image, and the loop moves on to the next friend.
                                    e.printStackTrace();
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // One list is returned every time, possibly empty, so this emits whenever
                        // the badge request emits.
                        return Maybe.just(dataMapList);
                    }
                });
    }

    public void loadMessage(final String receive_idx, DisposableObserver<DataMap> subscriber){
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("method", "not_read_msg_list");
        requestParams.put("version", "3.0");
        requestParams.put("receive_idx", receive_idx);
        String send_idx = Common.getMyIdx(mContext);
        requestParams.put("send_idx", send_idx);

        // Messages whose sender idx equals this value are skipped below, so the watch only gets
        // the other party's message.
        final String my_idx = send_idx;

        MessageApiService.Factory.create()
                .syncNotReadMessageList(requestParams)
                .toFlowable()
                .flatMap(new Function<ChatMsgResultData, Flowable<ChatData>>() {
                    @Override
                    public Flowable<ChatData> apply(@NonNull ChatMsgResultData chatMsgResultData) throws Exception {
                        // Size of the whole list, including messages the current user sent, which
                        // later becomes the badge. For example, 4 unread rows with 1 of them the
                        // user's own gives badge "4".
                        final int totalChatList = chatMsgResultData.getChatDataList().size();
                        return Flowable.fromIterable(chatMsgResultData.getChatDataList()).filter(new Predicate<ChatData>() {
                                    @Override
                                    public boolean test(@NonNull ChatData chatData) throws Exception {
                                        Logger.log("#154 #1111 -> " + chatData.toString());
                                        // The total is stored on each item as the filter runs,
                                        // before the sender check, which compares the string form
                                        // of mb_idx ignoring case.
                                        return !(chatData.setTotalChatListSize(totalChatList).getMb_idx() + "").equalsIgnoreCase(my_idx);
                                    }
                                });
                    }
                }).take(1)
                .filter(new Predicate<ChatData>() {
                    @Override
                    public boolean test(@NonNull ChatData chatData) throws Exception {
                        // take(1) comes before this check, so only the first other-party message
                        // is examined; if its voice path has fewer than three slash-separated
                        // parts, the chain completes with nothing. "a/b/c.m4a" splits into 3 and
                        // passes; "b/c.m4a" splits into 2 and is dropped.
                        return chatData.getVoice().split("/").length > 2;
                    }
                })
                .flatMapMaybe(new Function<ChatData, MaybeSource<ChatData>>() {
                    @Override
                    public MaybeSource<ChatData> apply(@NonNull final ChatData chatData) throws Exception {
                        Logger.log("#154 #222 download file path -> "+chatData.toString());

                        // The last two segments name the download. For "a/b/c.m4a", folder is "b",
                        // filename "c.m4a" and ext "m4a"; a filename with no dot gives an empty
                        // ext.
                        final String[] voice_strs = chatData.getVoice().split("/");
                        final String folder = voice_strs[voice_strs.length - 2];
                        final String filename = voice_strs[voice_strs.length - 1];
                        final String ext = StringUtils.substringAfterLast(filename, ".");


                        // zip subscribes to both the download and the read update and emits only
                        // if both emit, so an empty or failing side makes the result empty or an
                        // error. The combiner drops the ComReqData and passes the ChatData on.
                        Maybe<ChatData> observable = Maybe.zip(
                                VoiceApiService.Factory.create()
                                        .downloadVoiceFile(folder, filename)
                                        .flatMap(
                                                new Function<ResponseBody, MaybeSource<ChatData>>() {
                                                    @Override
                                                    public MaybeSource<ChatData> apply(@NonNull ResponseBody response) throws Exception {
                                                        // The response body is written to a local file whose
                                                        // path is stored on the ChatData for the map step.
                                                        return Maybe.just(
                                                                chatData.setSaved_voice_file(
                                                                        CommonUtils.writeResponseBodyToDisk(response, ext, null)
                                                                )
                                                        );
                                                    }
                                                }
                                        ),

                                updateMsgRead((int)chatData.getIdx()),

                                (chatData1, comReqData) -> chatData1
                        );

                        return observable;
                    }
                })
                .map(new Function<ChatData, DataMap>() {
                    @Override
                    public DataMap apply(@NonNull ChatData chatData) throws Exception {
                        Logger.log("#154 #333 chatData -> " + chatData.toString());
                        InputStream fs_audio = null;
                        try {
                            // Opens the file saved by the download step; if it can't be opened,
                            // the IOException is rethrown below.
                            fs_audio = new FileInputStream(new File(chatData.getSaved_voice_file()));
                            // The buffer is sized from available() and filled by a single read
                            // call.
                            byte[] byte_audio = new byte[fs_audio.available()];
                            fs_audio.read(byte_audio);

                            if (byte_audio == null) {
                                Logger.log("#203 error byte_audio is null");
                                return null;
                            }

                            // Uses the same default-image rule as the friend list and blocks until
                            // a 300 by 300 bitmap loads.
                            Bitmap bitmap = (CommonUtils.isValidPhotoUrl(chatData.getPhoto()) ? Glide.with(mContext).load(chatData.getPhoto())
                                    : Glide.with(mContext).load(R.drawable.img_default_profile_s))
                                    .asBitmap()
                                    .into(300, 300)
                                    .get();

                            Asset asset = CommonUtils.toAsset(bitmap);

                            Asset asset_audio = Asset.createFromBytes(byte_audio);

                            DataMap dataMap = new DataMap();
                            dataMap.putString("id", "" + chatData.getMb_idx());
                            dataMap.putString("name", chatData.getName());
                            // The badge is the list total stored during filtering, not a count for
                            // this sender alone.
                            dataMap.putString("badge", ""+chatData.getTotalChatListSize());
                            dataMap.putAsset("img", asset);
                            dataMap.putAsset("audio", asset_audio);

                            return dataMap;
                        }catch(IOException e){
                            // Each checked exception is logged and rethrown, so it reaches the
                            // subscriber's onError.
                            e.printStackTrace();
                            throw e;
                        }catch(InterruptedException e){
                            e.printStackTrace();
                            throw e;
                        }catch(ExecutionException e){
                            e.printStackTrace();
                            throw e;
                        }finally{
                            // Closing runs after success or failure, and a failure to close is
                            // only logged.
                            try{
                                // the stream stays null when the file could not be opened
                                if (fs_audio != null) {
                                    fs_audio.close();
                                }
                            }catch(IOException e){
                                e.printStackTrace();
                            }
                        }
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .toObservable()
                .subscribe(subscriber);
    }

    /**
     * Builds the updateReadMsg request for one message idx; loadMessage narrows the long idx to
     * int and zips the returned Maybe with the voice download.
     */
    public Maybe<ComReqData> updateMsgRead(int msg_idx){
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("method", "updateReadMsg");
        paramMap.put("version", "3.0");
        paramMap.put("idx", ""+msg_idx);
        Logger.log("#154 #4444 update unread message idx -> "+msg_idx);
        return MessageApiService.Factory.create().updateReceiveMessage(paramMap);
    }
}
