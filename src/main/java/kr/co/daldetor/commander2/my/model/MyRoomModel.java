/*
 * Wraps the local chat database and the message server call in RxJava streams for the my-room
 * screen. File listing, chat counts and the last chat come from local storage. Marking a message
 * read goes to the server first and updates the local row only on a positive result. Each method
 * builds its stream when called, but the file and database work runs at subscription, on whatever
 * scheduler the caller picks.
 */
package kr.co.daldetor.commander2.my.model;

import android.content.Context;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.concurrent.Callable;

import kr.co.daldetor.commander2.message.model.MessageApiService;
import kr.co.daldetor.commander2.my.data.MyRoomData;

import org.apache.commons.lang3.BooleanUtils;

import util.CommonUtils;
import util.Logger;
import util.common.ComReqData;
import util.common.Common;
import util.common.Variable;
import util.db.sqlite.DBHelper;

public class MyRoomModel {

    Context mContext;
    /**
     * Shared helper from DBHelper.getInstance; every query and the local read-flag update go
     * through its myRoomDBController.
     */
    DBHelper dbHelper;

    public MyRoomModel(Context context) {
        mContext = context;
        dbHelper = DBHelper.getInstance(this.mContext);
    }

    /*
        Lists the names of the .m4a files in the save folder (catcha under external storage).
     */
    public Flowable<String[]> getFileName() {
        // fromCallable defers the directory scan until subscription, and any exception inside call
        // is rethrown through Exceptions.propagate so it arrives as onError instead of escaping
        // the stream.
        return Flowable.fromCallable(new Callable<String[]>() {
            @Override
            public String[] call() throws Exception {
                try {
                    CommonUtils.isUIMainThread("#544");
                    FilenameFilter textFilter = new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            // Matches any name ending in the letters m4a; the check is
                            // case-sensitive, so a name ending in M4A is left out.
                            return name.endsWith("m4a");
                        }
                    };

                    final File folder = new File(Variable._SAVE_VOICE_ROOT, Variable._SAVE_VOICE_FOLDER_NAME);
                    File[] listOfFiles = folder.listFiles(textFilter);
                    // The result has one slot per matched file, in the order listFiles returns
                    // them, so an empty folder yields an empty array.
                    String[] titleList = new String[listOfFiles.length];

                    for (int i = 0; i < listOfFiles.length; i++) {
                        titleList[i] = listOfFiles[i].getName();
                        Logger.log("#332 titleList ->" + titleList[i]);
                    }

                    return titleList;
                } catch (Exception e) {
                    throw Exceptions.propagate(e);
                }
            }
        });
    }

    /**
     * The count query runs inside map, so it executes at subscription; only the types value is
     * captured here.
     */
    public Single<Integer> getTotalChatCount(int types) {
        Logger.log("#1212 types -> " + types);
        return Single.just(types)
                .map(integer -> dbHelper.myRoomDBController.getChatLogCount(integer));
    }

    public Maybe<ComReqData> updateMsgRead(
            final MyRoomData data
            , int viewType
            , boolean isGroup) {

        // With no data there is no message to mark, so the Maybe completes without a value and no
        // request is built.
        if (data == null) {
            Logger.log("#391 return null");
            return Maybe.empty();
        }

        Logger.log("#447 updateMsgRead -> " + data.toString());

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("method", "updateMsgReadV2");
        params.put("version", "3.0");
        // The server gets the message's server id, while the local update below uses the row's
        // local idx.
        params.put("msg_idx", "" + data.getServer_id());
        params.put("viewtype", "" + viewType);
        params.put("mb_idx", Common.getMyIdx(mContext));
        // is_group is sent as the string true or false.
        params.put("is_group", BooleanUtils.toStringTrueFalse(isGroup));
        params.put("push_receive_idx", "" + data.getReceiver());

        CommonUtils.printAllMapForString(params);

        Maybe<ComReqData> updateReadMessage = MessageApiService.Factory.create().updateReceiveMessage(params);

        // Only a response whose result is greater than zero passes. Otherwise the Maybe completes
        // empty and the local row is not marked read, so local state never runs ahead of the
        // server.
        return updateReadMessage
                .filter(comReqData -> comReqData.getResult() > 0)
                .map(new Function<ComReqData, ComReqData>() {
                    @Override
                    public ComReqData apply(@NonNull ComReqData comReqData) throws Exception {
                        dbHelper.myRoomDBController.updateMsgRead(data.getIdx());
                        Logger.log("#247 msg result -> " + comReqData);
                        return comReqData;
                    }
                });
    }

    /**
     * The lookup runs at subscription; after the filter, toSingle turns an empty Maybe into a
     * NoSuchElementException error instead of a value.
     */
    public Single<MyRoomData> getLastChatData(int types) {
        return Single.just(types)
                .map(type -> dbHelper.myRoomDBController.getLastMyRoomData(type))
                .filter(s -> s != null)
                .toSingle();
    }
}
