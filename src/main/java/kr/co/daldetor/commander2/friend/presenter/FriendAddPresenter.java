/*
 * Lets the screen for starting chats list friends, open a one-to-one chat, create a group chat and
 * reopen an existing group. attachView must run before any other call, because it creates the
 * models, the database helper and the CompositeDisposable that every later call adds to. Database
 * reads and writes run on background schedulers, and each result returns to the view on the
 * Android main thread. Event-bus strings can close the screen or reload the friend list.
 * detachView nulls the view and disposes all subscriptions.
 */
package kr.co.daldetor.commander2.friend.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageButton;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.daldetor.commander2.GlobalApplication;
import kr.co.daldetor.commander2.common.model.CommonParsers;
import kr.co.daldetor.commander2.common.model.RxEventBus;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.common.presenter.Presenter;
import kr.co.daldetor.commander2.friend.data.FriendCheckData;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.friend.model.FriendModel;
import kr.co.daldetor.commander2.friend.model.GroupModel;
import kr.co.daldetor.commander2.friend.view.FriendAddView;
import kr.co.daldetor.commander2.item.Friends_Item;
import kr.co.daldetor.commander2.message.data.ChatGroupInfo;
import kr.co.daldetor.commander2.message.data.ChatListData;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

import util.CommonUtils;
import util.Logger;
import util.common.ComReqData;
import util.common.Common;
import util.db.sqlite.DBHelper;

public class FriendAddPresenter implements Presenter<FriendAddView> {
	Context mContext;
	FriendModel friendModel;
	FriendAddView friendAddView;
	/**
	 * Holds every subscription this presenter starts, including the two event-bus listeners, so
	 * one clear() in detachView stops them all.
	 */
	CompositeDisposable compositeSubscription;
	DBHelper dbHelper;
	GroupModel mGroupModel;
	/**
	 * Member id text built by saveGroupInfoProc; because it is a field, a failed build leaves the
	 * value from the previous call, or null on the first call.
	 */
	String members_idx = null;
	@Override public void attachView(FriendAddView view) {
		friendAddView = view;
		mContext= GlobalApplication.get(view.getContext());
		friendModel = new FriendModel(mContext);
		compositeSubscription = new CompositeDisposable();
		dbHelper = DBHelper.getInstance(mContext);
		// Has to come after the CompositeDisposable is created above, since registration adds both
		// listeners to it.
		registerEventBus();
		mGroupModel = new GroupModel(mContext);
	}

	@Override public void detachView() {
		friendAddView = null;
		// Disposing here keeps bus events and late background results from reaching the view after
		// it is nulled.
		compositeSubscription.clear();
		friendModel.unbindXMPPService();
	}

	@Override public void notConnectNetworking() {
		friendAddView.notConnectNetworking();
	}

	public void registerEventBus(){
		// Matches exactly and case-sensitively; StringUtils.equals also tolerates a null event.
		compositeSubscription.add(RxEventBusProvider.provide().onEvent(String.class, s -> {
				if(StringUtils.equals(s, "finish_add_friend_activity")) {
					friendAddView.finish();
				}
			}));
		final RxEventBus rxEventBus = RxEventBusProvider.provide();
		compositeSubscription.add(rxEventBus.onEventOnMain(String.class, s -> {
			Logger.log("#4201 #333 이벤트 전달 -> " + s);
			// Skips the event when the view is already detached or the text is null, so nothing
			// below can reach a null view.
			if( friendAddView == null || CommonUtils.isNull(s)) {
			} else {
				// Both reload events do the same thing: they clear the list and re-query with an
				// empty search.
				if(s.equalsIgnoreCase("update_main_data")) {
					friendAddView.clearList();
					updateFriend("");
				} else if(s.equalsIgnoreCase("update_added_unknown_friend")) {
					friendAddView.clearList();
					updateFriend("");
				}
			}
		}));
	}

	public void updateFriend(String search) {
		friendAddView.clearList();
		Logger.log("#106 #111 start search");
		compositeSubscription.add(Flowable.create(new FlowableOnSubscribe<List<FriendData>>() {
									 @Override public void subscribe(@NonNull FlowableEmitter<List<FriendData>> subscriber) throws Exception {
										 // Runs on the new thread chosen by subscribeOn below; the
										 // whole result goes out as one list followed by
										 // completion.
										 List<FriendData> list = dbHelper.selectAll(search, "name", 4, 50000, 0);
										 subscriber.onNext(list);
										 subscriber.onComplete();
									 }
								 },
			BackpressureStrategy.BUFFER)
			.map(friendDatas -> {
							 FriendData fd = CommonParsers.getSelftFriendData(mContext);
							 // Puts the user's own entry at index 0, so the view always sees it
							 // first, ahead of the database rows. If the returned list rejects
							 // insertion, only the error consumer below logs it.
							 friendDatas.add(0, fd);
							 return friendDatas;
						 }
			 )	 .subscribeOn(Schedulers.newThread())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(friendDatas -> {
				Logger.log("#106 #222 friendDatas size -> " + friendDatas.size());
				CommonUtils.isUIMainThread("#10678");
				friendAddView.updateFriendDone(friendDatas);
			}, new Consumer<Throwable>() {
				@Override public void accept(Throwable throwable) throws Exception {
					Logger.log("#106 error -> "+throwable.getMessage());
					throwable.printStackTrace();
				}
			}));
	}

	public void update(Friends_Item item) {
	}


	public void selectSingleFriend(final FriendData friendData) {
		Logger.log("selectedSingFriend -> " + friendData.toString());
		// Changes the caller's object: its email field now holds the formatted mobile number.
		friendData.setEmail(CommonUtils.formatPhoneNumber(friendData.getMobile()));
		compositeSubscription.add(Single.just(friendData)
			.map(friendData1 -> {
				ChatListData data = new ChatListData();
				data.setMb_idx(friendData1.getMb_idx());
				data.setName(friendData1.getName());
				data.setPhoto(friendData1.getPhoto());
				data.setMb_mobile(friendData1.getMobile());
				Logger.log("#1601 -> " + friendData1.getMobile());
				// The chat row is written to the message database on the io thread before the view
				// is told, so the view can rely on it existing.
				dbHelper.messageDBController.addSingleInfoToDB(data,false);
				return data;
			}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
			.subscribe(chatListData -> friendAddView.selectedSingleFriendDone(chatListData),
				throwable -> throwable.printStackTrace()));
	}


	public void checkFriendInstalled(FriendData data) {
		friendAddView.setFriendData(data);
		HashMap<String, String> paramMap = new HashMap<>();
		paramMap.put("version", "3.0");
		paramMap.put("method", "checkFriend");
		paramMap.put("mb_mobile", data.getMobile());
		final DisposableObserver<FriendCheckData> subscriber = new DisposableObserver<FriendCheckData>() {
			@Override
			public void onComplete() {
			}
			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}
			@Override
			public void onNext(FriendCheckData friendCheckData) {
				Logger.log("#177 friendCheckData -> " + friendCheckData.toString());
				friendAddView.isInstalledAppCallback(friendCheckData);
			}
		};
		compositeSubscription.add(subscriber);
	}

	public void saveGroupInfoProc(final ArrayList<FriendData> friendDatas, String camera_photo, int sampleImage, Bitmap bitmap) {
		Logger.log("#348 saveGroupInfoProc -> " + friendDatas.toString());
		// adding my own
		FriendData friendData = new FriendData();
		friendData.setMb_idx(Common.getMyIdxInt(mContext));
		// Adds an entry holding only the user's own index to the caller's list, so the list grows
		// by one on every call.
		friendDatas.add(friendData);
		try {
			// Joins the members' mb_idx values and strips any square brackets, leaving only the
			// ids for the server call.
			members_idx = StringUtils.join(CommonUtils.getProperties(friendDatas,"mb_idx")).replaceAll("\\[","").replaceAll("\\]","");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Disposable subscription = friendModel.updateGroupInfo(members_idx,camera_photo,sampleImage,bitmap)
			.doOnSubscribe(v -> {
				friendAddView.showProgressDialog();
			})
			.map(groupInfo -> {
				Logger.log("#370 groupInfo -> " + groupInfo.toString());
				final ChatGroupInfo chatGroupInfo = new ChatGroupInfo();
				chatGroupInfo.setGroup_idx(groupInfo.getGroup_idx());

				// Blocking is acceptable here because this map runs on the io scheduler set below.
				final String groupName =  mGroupModel.getGroupName(groupInfo).blockingGet();
				// A negative sampleImage with a bitmap means a picture of the user's own, so the
				// server's stored photo is used; otherwise the camera_photo argument is kept.
				if(sampleImage < 0 && bitmap != null) {
					chatGroupInfo.setGroup_photo(groupInfo.getGroup_photo());
				} else {
					chatGroupInfo.setGroup_photo(camera_photo);
				}
				chatGroupInfo.setGroup_name(groupName);
				// Member count stays unset when the server sends no member list.
				if(groupInfo.getGroup_members() != null) {
					final int member_count = groupInfo.getGroup_members().size();
					chatGroupInfo.setMember_count(member_count);
				}

				final ComReqData comReqData =new ComReqData();
				comReqData.setMessageIdx(groupInfo.getMsg_idx());
				comReqData.setGroup_idx(groupInfo.getGroup_idx());
				comReqData.setMessage_recipient_count(groupInfo.getMembers_count());
				comReqData.setGroup_name(groupName);
				comReqData.setMb_photo(groupInfo.getGroup_photo());
				// The group is recorded twice, once through the model and once in the message
				// database, before the pair reaches the view.
				friendModel.createGroupInfoToDB(comReqData);
				dbHelper.messageDBController.addGroupInfoToDB(chatGroupInfo, true);
				return Pair.of(groupInfo.getGroup_idx(),chatGroupInfo.getGroup_photo());
			})
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.doOnComplete(() -> friendAddView.closeProgressDialog())
			.subscribe(pair -> friendAddView.updateDone(pair), throwable -> {
				throwable.printStackTrace();
				friendAddView.closeProgressDialog();
			});
		compositeSubscription.add(subscription);
	}

	public void selectedGroupFromMain(final int selectedGroupIdx) {
		Disposable subscription = Flowable.fromCallable(() -> {
				// Reads the chat record for the group on the computation scheduler, off the main
				// thread.
				return dbHelper.messageDBController.getChatData(selectedGroupIdx, true);
			})
			.subscribeOn(Schedulers.computation())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(chatDBData -> {
				Logger.log("#944 send data -> " + chatDBData.toString());
				// This presenter's own first bus listener also hears this event and finishes the
				// view; other listeners get the chat data posted next.
				RxEventBusProvider.provide().post("finish_add_friend_activity");
				RxEventBusProvider.provide().post(chatDBData);
				friendAddView.finish();
			});
		compositeSubscription.add(subscription);
	}

	public void getGroupRandomPic(ImageButton btn_group_img_pick){
	}

	public void updateGroupSampleImageList(){
		// The sample image list is fetched on io and delivered to the view on the main thread;
		// this subscription has no error handler.
		Disposable sc = friendModel.getGroupSampleImageList()
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(groupImageDatas -> friendAddView.updateGroupSampleImageList(groupImageDatas));
		compositeSubscription.add(sc);
	}

	public void addName(FriendData friendData) {
		friendAddView.addGroupMemberName(friendData);
	}

	public void deleteName(FriendData friendData) {
		Logger.log("#2311 friendData ->" + friendData.getName());
		friendAddView.deleteGroupMemeberName(friendData);
	}

}
