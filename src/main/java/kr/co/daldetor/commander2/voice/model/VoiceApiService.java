/*
 * Retrofit endpoints for uploading and downloading voice files. Every upload posts one multipart
 * file part plus query parameters to json/query.php and differs only in the type it parses. The
 * Maybe methods return reactive results, while sendVoice2 returns a Call the caller must execute
 * or enqueue. Factory builds the service on the Retrofit instance from RetrofitFactory.
 */
package kr.co.daldetor.commander2.voice.model;

import io.reactivex.Maybe;

import java.util.Map;

import kr.co.daldetor.commander2.message.data.ChatData;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import util.common.ComReqData;
import util.common.RetrofitFactory;

public interface VoiceApiService {
	@Multipart
	@POST("json/query.php")
	Maybe<ChatData> sendVoice(@Part MultipartBody.Part fileData, @QueryMap Map<String, String> args);

	@Multipart
	@POST("json/query.php")
	Maybe<ComReqData> sendVoiceWatch(@Part MultipartBody.Part fileData, @QueryMap Map<String, String> args);

	///json/query.php
	@Multipart
	@POST("json/query.php")
	Maybe<ChatData> sendVoiceInChattingRoom(@Part MultipartBody.Part fileData, @QueryMap Map<String, String> args);

	/**
	 * The absolute URL replaces the base URL for this call; folder and filename fill its path
	 * segments and the body comes back unparsed.
	 */
	@GET("http://voice-host.example/uploads/sound/{folder}/{filename}")
	Maybe<ResponseBody> downloadVoiceFile(@Path("folder") String folder, @Path("filename") String filename);
	class Factory {
		/**
		 * Each call asks RetrofitFactory.initRetrofit for a Retrofit and creates a new service
		 * proxy from it.
		 */
		public static VoiceApiService create(){
			return RetrofitFactory.initRetrofit().create(VoiceApiService.class);
		}
	}

	@Multipart
	@POST("json/query.php")
	Call<ComReqData> sendVoice2(@Part MultipartBody.Part fileData, @QueryMap Map<String, String> args);
}
