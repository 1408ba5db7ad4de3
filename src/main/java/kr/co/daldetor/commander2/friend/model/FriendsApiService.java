/*
 * Declares the Retrofit endpoints for friend and group calls. Every method posts to the same path,
 * json/query.php, and the server picks the operation from the "method" entry of the query map, so
 * the Java method name never reaches the server. Multipart variants add a file part to the same
 * query parameters. Factory turns the interface into a callable proxy.
 */
package kr.co.daldetor.commander2.friend.model;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.daldetor.commander2.friend.data.FriendCheckData;
import kr.co.daldetor.commander2.friend.data.FriendsListData;
import kr.co.daldetor.commander2.item.MessageResult;
import kr.co.daldetor.commander2.message.data.ChatGroupInfo;
import kr.co.daldetor.commander2.message.data.GroupImageDataList;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import util.common.ComReqData;
import util.common.RetrofitFactory;

public interface FriendsApiService {
    /**
     * Overloaded with the next method: the multipart form carries a photo part, and the plain form
     * sends only the query map.
     */
    @Multipart
    @POST("json/query.php")
    Maybe<ComReqData> updateGroupInfo (@Part MultipartBody.Part filePart,
                                       @QueryMap HashMap<String, String> map);

    @POST("json/query.php")
    Maybe<ComReqData> updateGroupInfo (@QueryMap HashMap<String, String> map);

    @Multipart
    @POST("json/query.php")
    Maybe<ChatGroupInfo> updateNewGroupInfo (@Part MultipartBody.Part filePart,
                                       @QueryMap HashMap<String, String> map);

    @POST("json/query.php")
    Maybe<ChatGroupInfo> updateNewGroupInfo (@QueryMap HashMap<String, String> map);

    @POST("json/query.php")
    Maybe<ComReqData> getOrAddGroupIdx(@QueryMap Map<String, String> map);

    @POST("json/query.php")
    Maybe<ComReqData> getMemberInfo(@QueryMap Map<String, String> map);

    @POST("json/query.php")
    Maybe<ComReqData> deleteFriendInGroup(@QueryMap HashMap<String, String> map);

    @POST("json/query.php")
    Maybe<ComReqData> addFriendInExsitingGroup(@Query("member_idx[]") List<Integer> member_idx, @QueryMap Map<String, Object> map);

    @POST("json/query.php")
    Maybe<MessageResult> getFriendsList(@QueryMap Map<String, String> map);

    @POST("json/query.php")
    Maybe<FriendCheckData> getFriendsName(@QueryMap Map<String, String> map);

    @POST("json/query.php")
    Maybe<GroupImageDataList>  sampleImage(@QueryMap Map<String, String> map);

    @POST("json/query.php")
    Maybe<FriendCheckData> getFriendInfo(@QueryMap Map<String, String> paramMap);

    @POST("json/query.php")
    Maybe<FriendCheckData> isInstalled(@QueryMap Map<String, String> paramMap);

    /**
     * Each mobile number becomes its own mobile[] parameter, in the same way as member_idx[].
     */
    @POST("json/query.php")
    Maybe<MessageResult> getBadgeCount(@Query("mobile[]") List<String> mobileList, @QueryMap Map<String, Object> paramMap);

    @POST("json/query.php")
    Maybe<ComReqData> sendSimpleLabel(@QueryMap HashMap<String, String> paramMap);

    @POST("json/query.php")
    Maybe<FriendsListData> syncFriend(@Query("mobile[]") ArrayList<String> mobileList, @QueryMap Map<String, Object> paramMap);

    @POST("json/query.php")
    Maybe<ComReqData> addBestFriend(@QueryMap Map<String, String> paramMap);

    /**
     * Returns a raw Call<String> instead of an Rx type, so the Retrofit behind it must be able to
     * convert the body to String.
     */
    @POST("json/query.php")
    Call<String> getFriendsList2(@QueryMap Map<String, String> paramMap);

    @Multipart
    @POST("json/query.php")
    Single<FriendsListData> uploadTextFileToServerForSyncUsers(@Part MultipartBody.Part file, @QueryMap HashMap<String, String> params);


    class Factory {
        /**
         * Each call asks RetrofitFactory for a Retrofit and builds a new service proxy from it.
         */
        public static FriendsApiService create() {

            Retrofit retrofit = RetrofitFactory.initRetrofit();
            return retrofit.create(FriendsApiService.class);
        }

        /**
         * Same as create but built on RetrofitFactory.initRetrofitString.
         */
        public static FriendsApiService create2() {
            Retrofit retrofit = RetrofitFactory.initRetrofitString();
            return retrofit.create(FriendsApiService.class);
        }
    }
}
