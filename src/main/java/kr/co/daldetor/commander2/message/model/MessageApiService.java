/*
 * Declares the Retrofit HTTP calls for messaging, sharing and push sending. Every method POSTs to
 * the same relative path json/query.php with its map sent as query parameters, so the map entries
 * are all that tell the requests apart. The return type chooses the class the response body is
 * parsed into. Each call returns an RxJava Maybe, and the nested Factory builds implementations
 * from RetrofitFactory.
 */
package kr.co.daldetor.commander2.message.model;

import io.reactivex.Maybe;

import java.util.HashMap;
import java.util.Map;

import kr.co.daldetor.commander2.FCM.data.FcmResultData;
import kr.co.daldetor.commander2.message.data.ChatGroupInfo;
import kr.co.daldetor.commander2.message.data.ChatMsgResultData;
import kr.co.daldetor.commander2.message.data.MessageListData;
import kr.co.daldetor.commander2.share.data.ShareData;

import retrofit2.Retrofit;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import util.common.ComReqData;
import util.common.RetrofitFactory;

public interface MessageApiService {
    @POST("json/query.php")
    Maybe<ComReqData> getMessageInfo(
            @QueryMap Map<String, String> param
    );

    @POST("json/query.php")
    Maybe<ShareData> getSharedLink(
            @QueryMap HashMap<String, String> param
    );

    @POST("json/query.php")
    Maybe<FcmResultData> sendFCM(
            @QueryMap HashMap<String, String> param
    );

    @POST("json/query.php")
    Maybe<ChatGroupInfo> getGroupInfo(
            @QueryMap Map<String, String> param
    );

    @POST("json/query.php")
    Maybe<MessageListData> getGroupsInfoListAtFirstTime(
            @QueryMap Map<String, String> param
    );


    @POST("json/query.php")
    Maybe<MessageListData> getUnidentifiedMsgList(
            @QueryMap Map<String, String> param
    );

    @POST("json/query.php")
    Maybe<ChatMsgResultData> syncMessageList(
            @QueryMap Map<String, String> param
    );

    @POST("json/query.php")
    Maybe<ChatMsgResultData> syncNotReadMessageList(
            @QueryMap Map<String, String> param
    );

    @POST("json/query.php")
    Maybe<ComReqData> updateReceiveMessage(
            @QueryMap Map<String, String> param
    );

    @POST("json/query.php")
    Maybe<ComReqData> updateSuccessReceivedMsg(
            @QueryMap Map<String, String> param
    );

    /**
     * Each create method asks RetrofitFactory for a Retrofit instance on every call and returns a
     * new proxy for this interface. create and create2 differ only in which RetrofitFactory method
     * supplies that instance, so any reuse or converter choice lies there.
     */
    class Factory {
        public static MessageApiService create() {
            Retrofit retrofit = RetrofitFactory.initRetrofit();
            return retrofit.create(MessageApiService.class);
        }

        public static MessageApiService create2() {
            Retrofit retrofit = RetrofitFactory.initRetrofitString();
            return retrofit.create(MessageApiService.class);
        }
    }


}
