/*
 * Declares one Retrofit POST to json/query.php that sends its parameters only as query-string
 * entries. The nested Factory builds the client from the shared RetrofitFactory setup.
 */
package kr.co.daldetor.commander2.FCM.model;

import io.reactivex.Maybe;

import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import util.common.ComReqData;
import util.common.RetrofitFactory;

public interface FCMApiService {

    @POST("json/query.php")
    Maybe<ComReqData> registerPro(@QueryMap Map<String, String> map);

    class Factory {
        public static FCMApiService create() {
            Retrofit retrofit = RetrofitFactory.initRetrofit();
            return retrofit.create(FCMApiService.class);
        }
    }

}
