/*
 * Resolves display names for chat groups and refreshes the names stored in the local chat database
 * from the server. getGroupName uses a stored name only when the chat row is marked as renamed;
 * otherwise it builds the name from the friend names of every member except the current user.
 * updateGroupNameProcInBackground reads all stored chat groups and fetches their info in a single
 * getGroupsInfoList call. It recomputes each name through getGroupName, writes names and member
 * counts back, and posts a title-change event when a name differs. The returned stream is
 * published, so nothing runs until a caller connects it.
 */
package kr.co.daldetor.commander2.friend.model;

import android.content.Context;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.flowables.ConnectableFlowable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import kr.co.daldetor.commander2.common.model.CommonParsers;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.friend.data.GroupsListReqData;
import kr.co.daldetor.commander2.message.data.ChatGroupInfo;
import kr.co.daldetor.commander2.message.data.ChatListTitleChangedData;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.reactivestreams.Publisher;

import util.CommonUtils;
import util.Logger;
import util.common.Common;
import util.db.sqlite.DBHelper;
import util.db.sqlite.datas.ChatDBData;

public class GroupModel {
	Context mContext;
	/**
	 * Obtained once in the constructor and shared by every method that reads or writes chat rows.
	 */
	DBHelper dbHelper = null;

	public GroupModel(Context context) {
		mContext  = context;
		dbHelper = DBHelper.getInstance(mContext);
	}

	public void initGroupSampleImage()  {
	}

	/**
	 * Emits one name per call. For members with indexes me, 7 and 9, the friend names for 7 and 9
	 * are collected in member order. StringUtils.join on that single list yields its bracketed
	 * text, which is then passed to CommonUtils.removeJoinTag.
	 */
	public Single<String> getGroupName(ChatGroupInfo groupInfo) {
		return Single.just(groupInfo)
			.flatMap(new Function<ChatGroupInfo, SingleSource<String>>() {
				@Override public SingleSource<String> apply(@NonNull final ChatGroupInfo chatGroupInfo) throws Exception {
					final ChatDBData cd = dbHelper.messageDBController.getChatData(chatGroupInfo.getGroup_idx(),true);
					// The stored name wins only when a row exists and is_name_changed is set; a
					// missing row falls through to the member-derived name.
					return cd != null && cd.is_name_changed() ? Single.just(cd.getName())
						:Flowable.fromIterable(chatGroupInfo.getGroup_members())
							.filter(s -> s.getM_idx() != Common.getMyIdxInt(mContext))
							.map(groupMember -> CommonParsers.getFriendName(mContext, dbHelper, groupMember.getM_idx(), groupMember.getMb_name()))
							.toList().map(datas -> CommonUtils.removeJoinTag(StringUtils.join(datas)));
				}
			});
	}

	/**
	 * Flowable.just evaluates its argument immediately, so the database is read on the calling
	 * thread when this method runs, not when it is subscribed.
	 */
	public Flowable<String> getGroupNameFromDB(final int group_idx) {
		return Flowable.just(dbHelper.messageDBController.getChatData(group_idx,true).getName());
	}

	/**
	 * Same lookup as getGroupNameFromDB, returned directly on the caller's thread.
	 */
	public String getGroupNameFromDBWithNoRx(final int group_idx) {
		return dbHelper.messageDBController.getChatData(group_idx,true).getName();
	}

	public Maybe<GroupsListReqData> getGroupsInfoList(final List<Integer> groupIdx) {
		// The indexes become one comma-separated value, for example [12, 34] becomes "12,34".
		final String groups = StringUtils.join(groupIdx,",");
		final HashMap<String, String> param = new HashMap<>();
		param.put("method","getGroupsInfoList");
		param.put("version","3.0");
		param.put("groups",groups);
		// A new service instance is built for every request.
		return GroupsApiService.Factory.create().getGroupsListInfo(param);
	}

	public void setGroupName(final int groupIdx, final String groupName) {
		dbHelper.messageDBController.updateGroupName(groupIdx,groupName);
	}

	/**
	 * The chain reads every chat group row, collects their getMembers values, and sends all of
	 * them in one server request. It then recomputes and stores each row's name and gathers the
	 * per-row results into one list. Work is subscribed on the io scheduler.
	 */
	public ConnectableFlowable<List<String>> updateGroupNameProcInBackground(){
		return Flowable.fromCallable(() -> { return dbHelper.messageDBController.getChatGroupList(""); })
			.flatMap(new Function<List<ChatDBData>, Publisher<Pair<List<ChatDBData>, List<Integer>>>>() {
				@Override public Publisher<Pair<List<ChatDBData>, List<Integer>>> apply(
					@NonNull final List<ChatDBData> chatDBDatas) throws Exception {
					// Builds the groups request list in row order, one getMembers value per stored
					// chat row.
					final Flowable<List<Integer>> observable = Flowable.just(chatDBDatas)
						.flatMap(Flowable::fromIterable)
						.map(chatDBData -> chatDBData.getMembers()).toList().toFlowable();
					return observable.map(new Function<List<Integer>, Pair<List<ChatDBData>, List<Integer>>>() {
							@Override public Pair<List<ChatDBData>, List<Integer>> apply(@NonNull final List<Integer> integers) throws Exception {
								// The original rows travel with the index list so the later step
								// can match them against the server answer.
								return Pair.of(chatDBDatas,integers);
							}
						});
				}
			})
			.flatMap(new Function<Pair<List<ChatDBData>, List<Integer>>,
				Publisher<Pair<List<ChatDBData>, GroupsListReqData>>>() {
				@Override public Publisher<Pair<List<ChatDBData>, GroupsListReqData>> apply(@NonNull final
																						 Pair<List<ChatDBData>, List<Integer>> listListPair) throws Exception {
					// If the server Maybe completes empty, toFlowable emits nothing, and no row is
					// updated.
					return getGroupsInfoList(listListPair.getRight())
						.map(groupsReqInfo -> Pair.of(listListPair.getLeft(), groupsReqInfo)).toFlowable();
				}
			}).flatMap(new Function<Pair<List<ChatDBData>, GroupsListReqData>, Publisher<String>>() {
				@Override public Publisher<String> apply(@NonNull final Pair<List<ChatDBData>,
					GroupsListReqData> listGroupsListReqDataPair) throws Exception {
					final List<ChatDBData> orgList = listGroupsListReqDataPair.getLeft();
					final List<ChatGroupInfo> groupInfoList = listGroupsListReqDataPair.getRight().getChatGroupInfos();
					return Flowable.fromIterable(orgList).flatMap(new Function<ChatDBData, Publisher<String>>() {
						@Override public Publisher<String> apply(@NonNull final ChatDBData chatDBData) throws Exception {
							return Flowable.just(chatDBData).flatMap(new Function<ChatDBData, Publisher<String>>() {
								@Override public Publisher<String> apply(final ChatDBData chatDBData) throws Exception {
									// Linear search: a row matches the first server group whose
									// group index equals the row's getMembers value.
									for(final ChatGroupInfo cg : groupInfoList) {
										if(cg.getGroup_idx() == chatDBData.getMembers()) {
											// GroupModel.this is needed because this code sits
											// inside nested anonymous Function classes.
											return GroupModel.this.getGroupName(cg).map(new Function<String, String>() {
												@Override public String apply(@NonNull final String groupName) throws Exception {
													Logger.log("#1202 groupName ->"+ chatDBData.getName());
													// The event is posted only on a real change, but the
													// name below is written to the database every time.
													if(!StringUtils.equals(chatDBData.getName(),groupName)) {
														final ChatListTitleChangedData ctc = new ChatListTitleChangedData();
														ctc.setName(groupName);
														ctc.setIdx(cg.getGroup_idx());
														RxEventBusProvider.provide().post(ctc);
													}
													Logger.log("#1202 groupName ->"+ groupName);
													setGroupName(cg.getGroup_idx(),groupName);
													// The member count is left untouched when the server
													// sends no member list.
													if(cg.getGroup_members() != null) {
														final int members_count = cg.getGroup_members().size();
														dbHelper.messageDBController.updateChatMemberCount(cg.getGroup_idx(), members_count);
													}
													Logger.log("#1025 update groupName - > " + groupName + "," + cg.getGroup_idx()
														+ " , member count -> " +
														(cg.getGroup_members() != null ? cg.getGroup_members().size() : 0));
													// The emitted strings carry no data; only the number
													// of results and completion matter to subscribers.
													return "";
												}
											}).toFlowable();
										}
									}
									// Rows with no matching server group also emit "", so the
									// final list has one entry per stored row.
									return Flowable.just("");
								}
							});
						}
					});
				}
			}).toList().toFlowable().subscribeOn(Schedulers.io()).publish();
	}
}
