/*
 * Declares the login endpoint for Retrofit. Both calls POST to json/query.php with their
 * parameters sent as a query map, and differ only in whether the caller gets a Retrofit Call or an
 * RxJava Maybe.
 */
package kr.co.daldetor.commander2.login.model;

import io.reactivex.Maybe;

import java.util.Map;

import kr.co.daldetor.commander2.item.MY_Item;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import util.common.RetrofitFactory;

public interface LoginApiService {
  public static class Factory {
    /**
     * Builds a new service from the Retrofit instance that RetrofitFactory supplies each time it
     * is called.
     */
    public static LoginApiService create() {
      Retrofit retrofit = RetrofitFactory.initRetrofit();
      return retrofit.create(LoginApiService.class);
    }
  }

  @POST("json/query.php")
  Call<MY_Item> loginPro(@QueryMap Map<String, String> paramMap);

  @POST("json/query.php")
  Maybe<MY_Item> loginPro2(@QueryMap Map<String, String> paramMap);
}
