/*
 * Declares four POSTs to json/query.php: a register call and an update call, each with and without
 * a multipart photo part. The other parameters always travel as query-string entries. The register
 * calls declare Void as their body type, while the update calls parse a ComReqData. Factory builds
 * the client from RetrofitFactory.
 */
package kr.co.daldetor.commander2.auth.model;

import io.reactivex.Maybe;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Retrofit;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

import util.common.ComReqData;
import util.common.RetrofitFactory;

public interface RegisterProfileApiService {
    @Multipart
    @POST("json/query.php")
    Maybe<Void> registerProfileWithImage(@Part MultipartBody.Part file, @QueryMap Map<String, String> map);

    @POST("json/query.php")
    Maybe<Void> registerPro(@QueryMap Map<String, String> map);


    @Multipart
    @POST("json/query.php")
    Maybe<ComReqData> updateProfileWithImage(@Part MultipartBody.Part file, @QueryMap Map<String, String> map);

    @POST("json/query.php")
    Maybe<ComReqData> updatePro(@QueryMap Map<String, String> map);

    class Factory {
        public static RegisterProfileApiService create() {
            Retrofit retrofit = RetrofitFactory.initRetrofit();
            return retrofit.create(RegisterProfileApiService.class);
        }
    }

}
