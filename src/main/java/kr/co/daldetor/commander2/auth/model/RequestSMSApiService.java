/*
 * Defines the POST that SMSController uses for the sms_auth request and parses the reply into
 * SMSAuthVO. Parameters go as query-string entries, and Factory builds the client from
 * RetrofitFactory.
 */
package kr.co.daldetor.commander2.auth.model;

import io.reactivex.Maybe;

import java.util.Map;

import kr.co.daldetor.commander2.auth.datas.SMSAuthVO;

import retrofit2.Retrofit;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import util.common.RetrofitFactory;

public interface RequestSMSApiService {

        @POST("json/query.php")
        Maybe<SMSAuthVO> requestSMS(@QueryMap Map<String, String> map);

        class Factory {
                public static RequestSMSApiService create() {
                        Retrofit retrofit = RetrofitFactory.initRetrofit();
                        return retrofit.create(RequestSMSApiService.class);
                }
        }
}
