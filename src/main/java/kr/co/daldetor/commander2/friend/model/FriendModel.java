/*
 * Gives friend and group screens one entry point for three back ends: the local SQLite store
 * through the shared DBHelper, HTTP requests built as parameter maps for FriendsApiService and
 * GroupsApiService, and roster additions through a bound XmppService. The constructor starts the
 * service binding, but xmppService is only filled later by the connection callback, so every XMPP
 * call checks it for null and is skipped before connection or after disconnection. Remote
 * operations return Maybe or Single values for the caller to subscribe to. Blocking database
 * methods open and close the helper around their work, print any exception and return a default
 * value.
 */
package kr.co.daldetor.commander2.friend.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.daldetor.commander2.custom.CustomGroupImageButton;
import kr.co.daldetor.commander2.friend.data.FriendCheckData;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.item.Friends_Item;
import kr.co.daldetor.commander2.message.data.ChatGroupInfo;
import kr.co.daldetor.commander2.message.data.GroupImageData;
import kr.co.daldetor.commander2.message.data.MessageData;
import kr.co.daldetor.commander2.xmpp.view.XmppService;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.lang3.StringUtils;

import util.CommonUtils;
import util.Logger;
import util.common.ComReqData;
import util.common.Common;
import util.db.sqlite.DBHelper;
import util.db.sqlite.datas.ChatDBData;

public class FriendModel {
    Context mContext;
    DBHelper dbHelper = null;
    PublishSubject<String> _subject;
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected, so every use is
     * guarded by a null check.
     */
    XmppService xmppService;
    /**
     * Holds the result of bindService, so unbinding is attempted only when a binding was actually
     * requested.
     */
    boolean isBound;

    /**
     * Binding starts here, so each instance should be paired with a later unbindXMPPService call
     * from its owner.
     */
    public FriendModel(Context context) {
        _subject = PublishSubject.create();
        mContext = context;
        dbHelper = DBHelper.getInstance(mContext);

        startXMPPService();
    }

    private void startXMPPService() {
        Intent localIntent = new Intent(mContext,
                XmppService.class); // Build the intent for the service

        // BIND_AUTO_CREATE creates the service if it is not running; the connection callback
        // arrives asynchronously on the main thread, not before this returns.
        isBound = mContext.bindService(localIntent, mConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Ends the binding made at construction; a second call does nothing. Presenters call it when
     * their view detaches.
     */
    public void unbindXMPPService() {
        // Android throws IllegalArgumentException when unbinding a connection that is not bound,
        // which this flag prevents on repeated calls.
        if (isBound) {
            mContext.unbindService(mConnection);
            isBound = false;
        }
    }


    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder binder) {
            // The cast assumes the service's onBind returns its own XMPPServiceBinder; any other
            // binder type would throw ClassCastException here.
            XmppService.XMPPServiceBinder b = (XmppService.XMPPServiceBinder) binder;

            xmppService = b.getService();
        }

        public void onServiceDisconnected(ComponentName className) {
            // Called when the service process is lost; clearing the reference makes later roster
            // calls no-ops instead of calls on a dead service.
            xmppService = null;
        }
    };

    /**
     * Passes the search text and "name" to the helper, runs the query on a new thread and delivers
     * the list to the given observer on the main thread; the caller keeps the observer to dispose
     * it.
     */
    public void updateFriend(String search,
                             DisposableObserver<List<FriendData>> subscriber) {
        Logger.log("model updateFriend start search -> "+ search);

        dbHelper.select2(search, "name")
                .toObservable()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(subscriber);
    }

    /**
     * Asks the server about one phone number with method checkFriend; nothing is sent until the
     * returned Maybe is subscribed.
     */
    public Maybe<FriendCheckData> isInstalled(FriendData data) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("version", "3.0");
        paramMap.put("method", "checkFriend");
        paramMap.put("mb_mobile",data.getMobile());

        return FriendsApiService.Factory.create().isInstalled(paramMap);
    }

    /**
     * Does nothing if the service is not connected yet, so the roster entry can be lost without
     * any error.
     */
    public void addXmppFriend(FriendData data) {
        if (xmppService != null) {
            xmppService.addFriend(data.getEmail(),data.getName(),null);
        }
    }

    /**
     * Work runs only on subscription: the local best-friend write always happens first, then the
     * index decides the result. An idx above zero or equal to -777 triggers the roster add and
     * server request, except for the user's own idx, which yields a local result of 0. Any other
     * idx, such as 0, gives an empty Maybe, so the subscriber sees completion without a value.
     */
    public Maybe<ComReqData> addBestFriend(int bestGroupIdx, Friends_Item item) {
        return Maybe.just(item)
                .flatMap(new Function<Friends_Item, Maybe<ComReqData>>() {
                    @Override
                    public Maybe<ComReqData> apply(@NonNull Friends_Item friends_item) throws Exception {
                        // Runs before any index check, so even an item whose idx leads to an empty
                        // result is still stored locally.
                        dbHelper.bestFriendDBController.addBestFriend(bestGroupIdx, friends_item.best,friends_item);

                        Maybe<ComReqData> retValue = null;
                        if (friends_item.idx > 0 || friends_item.idx == -777 ) {
                            // Example: with the user's own idx 15, an item with idx 15 skips both
                            // roster and server and gets result 0.
                            if (friends_item.idx != Common.getMyIdxInt(mContext)) {
                                // The roster entry needs an email and a connected service;
                                // without them only the server request is sent.
                                if (!StringUtils.isEmpty(item.mb_email) && xmppService != null) {
                                    xmppService.addFriend(item.mb_email,item.mb_name,null);
                                }

                                Map<String, String> paramMap = new HashMap<String, String>();
                                paramMap.put("method", "addBestFriend");
                                paramMap.put("version", "3.0");
                                paramMap.put("m_idx", Common.getMyIdx(mContext));
                                paramMap.put("r_idx", "" + item.idx);
                                retValue = FriendsApiService.Factory.create().addBestFriend(paramMap);
                            } else {
                                // Built locally so the caller still receives a value without a
                                // network call.
                                ComReqData reqData = new ComReqData();
                                reqData.setResult(0);
                                retValue = Maybe.just(reqData);
                            }
                        } else {
                            retValue = Maybe.empty();
                        }
                        return retValue;
                    }
                });
    }

    /**
     * Synchronous database call that returns the controller's success flag unchanged.
     */
    public boolean addBestGroup(int bestGroupIdx,int bestIdx, ChatDBData data) {
        return dbHelper.bestFriendDBController.addBestGroup(bestGroupIdx,bestIdx,data);
    }

    /**
     * synchronized serializes callers on this instance around the open, update and close sequence;
     * the finally block closes the helper even when the update throws.
     */
    public synchronized void updatePhoto(Friends_Item item) {
        try {
            dbHelper.dbOpen();
            dbHelper.updatePhoto(item);
            
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        } finally {            
            dbHelper.dbClose();
        }
    }


    /**
     * Wraps every row in one transaction and returns true only if the whole loop finished without
     * an exception; an empty list returns true with no rows changed. On failure the result stays
     * false, and the transaction is still ended and the helper closed.
     */
    public Boolean sync(List<FriendCheckData> list) {
        Boolean isFinished = false;
        try{
            dbHelper.dbOpen();
            dbHelper.startTransition();

            Logger.log("#2142 999 sync list -> "+list.toString());

            for(FriendCheckData data : list) {
                Logger.log("#2142 000 sync data -> "+data.toString());

                dbHelper.sync(data);
            }

            isFinished = true;
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        } finally {
            dbHelper.endTransition();
            dbHelper.dbClose();
        }

        return isFinished;
    }

    public Maybe<ComReqData> getGroupIdx(String group_name, String members_idx) {
        // The raw value is logged when empty because URLEncoder.encode throws on null.
        Logger.log("#181 getIdx -> "+ (StringUtils.isEmpty(members_idx) ? members_idx : URLEncoder.encode(members_idx)));
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("method", "addGroup");
        paramMap.put("version", "3.0");
        paramMap.put("send_idx", Common.getMyIdx(mContext));
        paramMap.put("mimeType", "label");
        paramMap.put("data", "create_new_group_room");

        // Empty group names and member lists are left out of the request entirely rather than sent
        // as blank fields.
        if (!StringUtils.isEmpty(group_name)) {
            paramMap.put("group_name", group_name);
        }
        if (!StringUtils.isEmpty(members_idx)) {
            // The one-argument encode uses the platform default charset; for example "3,7" is sent
            // as "3%2C7".
            paramMap.put("members", URLEncoder.encode(members_idx));
        }
        CommonUtils.printAllMapForString(paramMap);

        return FriendsApiService.Factory.create().getOrAddGroupIdx(paramMap);
    }

    /**
     * Stores a local label message marking group creation, sent by the user with both receiver and
     * other index set to the new group idx, then returns the input unchanged so it can sit inside
     * a map step.
     */
    public ComReqData createGroupInfoToDB(ComReqData reqData) {
        Logger.log("#201 createGroupInfoToDB -> "+reqData.toString());

        MessageData messageData = new MessageData();
        messageData.setServer_id(reqData.getMessageIdx());
        messageData.setSender(Common.getMyIdxInt(mContext));
        messageData.setReceiver(reqData.getGroup_idx());
        messageData.setOther_idx(reqData.getGroup_idx());
        messageData.setContent("create_new_group_room");
        messageData.setMimeType("label");
        messageData.setGroup(true);
        messageData.setGroupCount(reqData.getMessage_recipient_count());
        if (!StringUtils.isEmpty(reqData.getGroup_name())) {
            messageData.setName(reqData.getGroup_name());
        }

        if (!StringUtils.isEmpty(reqData.getMb_photo())) {
            messageData.setGroup_photo(reqData.getMb_photo());
        }
        Logger.log("#225 group messageData -> "+messageData.getName());

        dbHelper.addMessage(messageData);

        return reqData;
    }

    /**
     * Sends one of three request shapes. A chosen icon button wins and sends its values as
     * selectedIconInfo; otherwise a bitmap is saved to a file and sent as a multipart "photo" with
     * its image_ext; otherwise only the index and name are sent.
     */
    public Maybe<ComReqData> updateGroupInfo(int selectedGroupIdx, String groupName, CustomGroupImageButton cib, Bitmap selectedBitmap) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("method", "updateGroupInfo");
        paramMap.put("version", "3.0");

        paramMap.put("group_idx",""+selectedGroupIdx);
        paramMap.put("group_name", groupName);

        if (cib != null) {
            try {
                paramMap.put("selectedIconInfo", URLEncoder.encode(cib.getValues().toString(),"UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 support is required on every Java platform, so this catch is not expected
                // to run.
                Exceptions.propagate(e);
            }

            return FriendsApiService.Factory.create().updateGroupInfo(paramMap);
        } else {
            if (selectedBitmap != null) {
                if(selectedBitmap != null) {
                    // The bitmap is written to a new media file first because the multipart body
                    // is built from a file, not from memory.
                    File file = CommonUtils.getOutputMediaFile();
                    String selectedProfileImgPath = file.getAbsolutePath();
                    Bitmap bitmap = selectedBitmap;
                    CommonUtils.SaveBitmapToFileCache(bitmap, selectedProfileImgPath);
                    //이미지 확장자도 추가하자
                    String img_ext = CommonUtils.getImageFormat(selectedProfileImgPath);
                    paramMap.put("image_ext", img_ext);
                    File photofile = new File(selectedProfileImgPath);
                    RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), photofile);
                    MultipartBody.Part body = MultipartBody.Part.createFormData("photo",photofile.getName(),requestFile);

                    return FriendsApiService.Factory.create().updateGroupInfo(body,paramMap);
                }
            }

            return FriendsApiService.Factory.create().updateGroupInfo(paramMap);

        }
    }

    /**
     * A sampleImage of zero or more means a sample image was picked, and the text after "photo/"
     * in strImgUri is sent. Example: "x/photo/a.png" splits into "x/" and "a.png", so "a.png" is
     * sent. A string without "photo/" gives a one-element array and throws
     * ArrayIndexOutOfBoundsException. With a negative sampleImage and no bitmap, no image
     * parameters are sent.
     */
    public Maybe<ChatGroupInfo> updateGroupInfo(String members_idx, String strImgUri, int sampleImage, Bitmap selectedBitmap) {

        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("method", "newUpdateGroupInfo");
        paramMap.put("version", "3.0");
        paramMap.put("send_idx", Common.getMyIdx(mContext));
        paramMap.put("mimeType", "label");
        paramMap.put("data", "create_new_group_room");
        if (!StringUtils.isEmpty(members_idx)) {
            paramMap.put("members", URLEncoder.encode(members_idx));
            Logger.log("#432 send_idx ->" + Common.getMyIdx(mContext)
                    + ", mimeType ->label, data ->create_new_group_room, members ->" + members_idx);

        }

        Logger.log("#3422 camera photo ->"+strImgUri);
        if (sampleImage >= 0) {
            String[] arr_photo = strImgUri.split("photo/");
            paramMap.put("selectedIconInfo", "" + arr_photo[1]);

        } else {
            if (selectedBitmap != null) {
                File file = CommonUtils.getOutputMediaFile();
                String selectedProfileImgPath = file.getAbsolutePath();
                Logger.log("#3422 camera photo 2->"+selectedProfileImgPath);

                Bitmap bitmap = selectedBitmap;
                CommonUtils.SaveBitmapToFileCache(bitmap, selectedProfileImgPath);
                //이미지 확장자도 추가하자
                String img_ext = CommonUtils.getImageFormat(selectedProfileImgPath);
                paramMap.put("image_ext", img_ext);
                File photofile = new File(selectedProfileImgPath);
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), photofile);
                MultipartBody.Part body = MultipartBody.Part.createFormData("photo", photofile.getName(), requestFile);
                // Only this branch uploads a file; every other path falls through to the
                // parameter-only call below.
                return FriendsApiService.Factory.create().updateNewGroupInfo(body, paramMap);
            }
        }
        return FriendsApiService.Factory.create().updateNewGroupInfo(paramMap);
    }

    /**
     * 그룹 photo를 수정한다.
     */
    public Maybe<ComReqData> updateGroupPhotoToServer(int selectedGroupIdx, Bitmap selectedBitmap) {
        Maybe<ComReqData> reqData = null;
        if(selectedBitmap == null) {
            reqData = Maybe.just(new ComReqData());
        } else {
            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("method", "updateGroupPhoto");
            paramMap.put("version", "3.0");
            paramMap.put("group_idx",""+selectedGroupIdx);

            File file = CommonUtils.getOutputMediaFile();
            String selectedProfileImgPath = file.getAbsolutePath();
            Logger.log("#3422 camera photo ->"+selectedProfileImgPath);

            Bitmap bitmap = selectedBitmap;
            CommonUtils.SaveBitmapToFileCache(bitmap, selectedProfileImgPath);
            //이미지 확장자도 추가하자
            String img_ext = CommonUtils.getImageFormat(selectedProfileImgPath);
            paramMap.put("image_ext", img_ext);
            File photofile = new File(selectedProfileImgPath);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), photofile);
            MultipartBody.Part body = MultipartBody.Part.createFormData("photo",photofile.getName(),requestFile);

            reqData = FriendsApiService.Factory.create().updateGroupInfo(body,paramMap);
        }

        return reqData;
    }

    public Maybe<List<GroupImageData>> getGroupSampleImageList() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("method", "getGroupSampleImageList");
        paramMap.put("version", "3.0");

        // Unwraps the response container so subscribers receive the list itself.
        return GroupsApiService.Factory.create().getSampleImageList(paramMap)
                .map(groupImageDataList -> groupImageDataList.getDatas());
    }


    /**
     * Formats the argument as a mobile number before the lookup and returns the helper's result,
     * or -1 if opening or querying throws.
     */
    public int getFriendIndx(String email) {
        int result = -1;
        try {
            dbHelper.dbOpen();

            result = dbHelper.containsFriend(CommonUtils.getFormattedMobileNumber(email));
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        } finally {
            dbHelper.dbClose();
        }
        return result;
    }

    public Maybe<ComReqData> getFriendInfo(int mb_idx) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("method", "getMemberInfo");
        paramMap.put("version", "3.0");
        paramMap.put("idx",""+mb_idx);

        // The member index is sent as a decimal string under the key "idx".
        return FriendsApiService.Factory.create().getMemberInfo(paramMap);
    }

    /**
     * The query is deferred until subscription and has no scheduler of its own, so it runs on
     * whichever thread subscribes; the index bounds are passed to the helper unchanged.
     */
    public Single<List<FriendData>> getNotBestAllUser(int min_index, int max_index) {
        Logger.log("#1622 start #222 "+min_index+","+max_index);

        return Single.fromCallable(() -> {
            return dbHelper.selectNotBestFriendNewVersion( min_index, max_index);
        });
    }
}
