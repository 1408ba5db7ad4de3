/*
 * Retrofit interface for group requests; both calls POST to the same path and are told apart by
 * the "method" entry in the query map.
 */
package kr.co.daldetor.commander2.friend.model;

import io.reactivex.Maybe;

import java.util.Map;

import kr.co.daldetor.commander2.friend.data.GroupsListReqData;
import kr.co.daldetor.commander2.message.data.GroupImageDataList;

import retrofit2.Retrofit;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import util.common.RetrofitFactory;

public interface GroupsApiService {
	public static class Factory {
		/**
		 * Builds a fresh Retrofit instance from RetrofitFactory on each call.
		 */
		public static GroupsApiService create() {
			final Retrofit retrofit = RetrofitFactory.initRetrofit();
			return retrofit.create(GroupsApiService.class);
		}
	}
	@POST("json/query.php")
	Maybe<GroupsListReqData> getGroupsListInfo(@QueryMap Map<String, String> param);
	@POST("json/query.php")
	Maybe<GroupImageDataList> getSampleImageList(@QueryMap Map<String, String> param);
}
