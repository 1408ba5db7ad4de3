/*
 * Lists chat groups for picking one to add to the best-friend list, and shows a dialog with a
 * chosen group's members. The view attaches first, which sets up the database helper and models
 * and subscribes to event-bus messages that forward new-group picks and search text to the view.
 * Database and network work runs on background schedulers, and results return to the view on the
 * Android main thread. Every subscription goes into one CompositeDisposable, which detachView
 * clears.
 */
package kr.co.daldetor.commander2.main.presenter;

import android.content.Context;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kr.co.daldetor.commander2.GlobalApplication;
import kr.co.daldetor.commander2.common.model.CommonParsers;
import kr.co.daldetor.commander2.common.model.RxEventBus;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.common.presenter.Presenter;
import kr.co.daldetor.commander2.friend.data.FriendData;
import kr.co.daldetor.commander2.friend.model.FriendModel;
import kr.co.daldetor.commander2.friend.model.GroupModel;
import kr.co.daldetor.commander2.main.data.SearchTextData;
import kr.co.daldetor.commander2.main.view.frag.MainAddGroupFragView;
import kr.co.daldetor.commander2.message.data.ChatGroupInfo;

import org.apache.commons.lang3.StringUtils;

import util.Logger;
import util.common.Common;
import util.db.sqlite.DBHelper;
import util.db.sqlite.datas.ChatDBData;

/**
 * Presenter for the add-group screen; any call that reaches the view expects attachView to have
 * run and detachView not yet.
 */
public class MainAddGroupFragPresenter implements Presenter<MainAddGroupFragView> {

	MainAddGroupFragView view;
	Context mContext;

	DBHelper dbHelper;
	FriendModel friendModel;
	GroupModel groupModel;
	private static int open_count = 0;

	/**
	 * Holds every Rx subscription made here, so that detachView can cancel them all at once.
	 */
	CompositeDisposable compositeSubscription = new CompositeDisposable();

	@Override
	public void attachView(MainAddGroupFragView view) {
		this.view = view;
		// The application context from GlobalApplication is used for the DB helper and models
		// rather than the view's own context.
		this.mContext = GlobalApplication.get(view.getContext());
		this.dbHelper = DBHelper.getInstance(mContext);
		this.friendModel = new FriendModel(mContext);
		this.groupModel = new GroupModel(mContext);
		// Must follow the assignment of view, because the bus handlers call the view directly.
		registerEventBus();
	}

	@Override
	public void detachView() {
		// Clearing the disposables right after this stops pending Rx callbacks that would
		// otherwise use the now-null view.
		view = null;
		compositeSubscription.clear();
		friendModel.unbindXMPPService();
	}

	@Override
	public void notConnectNetworking() {
		view.notConnectNetworking();
	}

	public void updateGroup(String search) {
		Logger.log("#231 udadateGroup open_count -> " + open_count);
		// The just() source is subscribed on the io scheduler, but observeOn(computation) moves
		// the DB query in map onto a computation thread. Each group row is then filtered on its
		// own before toList gathers the survivors into one list for the main thread.
		Disposable sc = Flowable.just(search)
				.observeOn(Schedulers.computation())
				.map(new Function<String, List<ChatDBData>>() {
					@Override
					public List<ChatDBData> apply(@NonNull String searchData) throws Exception {
						// Opens the database lazily if it is closed, so the query does not run
						// against a closed helper.
						if( ! dbHelper.isDBOpend() )
							dbHelper.openDB();
						return dbHelper.messageDBController.getChatGroupList(searchData);
					}
				})
				.flatMap(Flowable::fromIterable)
				.filter(data -> !isContainsBestFriend(data.getMembers()))
				.toList()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(groupInfo -> {
					Logger.log("#788 groupList -> " + String.valueOf(groupInfo));
					view.updateGroupData(groupInfo);
				});

		compositeSubscription.add(sc);
	}

	/**
	 * Asks the best-friend DB controller about the best group currently selected, as read from
	 * Common, with the given index and a true flag.
	 */
	public Boolean isContainsBestFriend(int groupIdx) {
		return dbHelper.bestFriendDBController.hasBestFriendInList(
				Common.getCurrentBestGroupIdx(mContext)
				, groupIdx
				, true);
	}

	/**
	 * Wraps a single placeholder entry in a one-element list and returns its iterator.
	 */
	public Iterator<ChatDBData> getAddNewChatDBData() {
		List<ChatDBData> chatDBDataList = new ArrayList<>();
		chatDBDataList.add(getEmptyAddNewChatDBData());
		return chatDBDataList.iterator();
	}

	public ChatDBData getEmptyAddNewChatDBData() {
		ChatDBData chatDBData = new ChatDBData();
		// Only _id is set, to -1, and every other field keeps its ChatDBData default.
		chatDBData.set_id(-1);
		return chatDBData;
	}

	public void addBestGroup(int currentBestGroupIdx, int currentBestNo, ChatDBData groupInfo) {
		// Runs the DB insert on the io scheduler. ignoreElements drops the returned value, so only
		// successful completion triggers updatePrc on the main thread.
		Disposable sc = Flowable.fromCallable(() -> {
					return dbHelper.bestFriendDBController
							.addBestGroup(currentBestGroupIdx, currentBestNo, groupInfo);
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.ignoreElements()
				.subscribe(() -> {
					updatePrc();
				});

		compositeSubscription.add(sc);
	}

	public void updatePrc() {
		// Posts the refresh event before finishing the screen, so that subscribers to
		// update_main_data reload the main data.
		RxEventBusProvider.provide().post("update_main_data");
		view.finish();
	}

	public void addNewGroup() {
		view.addNewGroup();
	}

	public void registerEventBus() {
		RxEventBus rxEventBus = RxEventBusProvider.provide();
		// A ChatDBData posted on the bus is treated as a newly selected group and passed to the
		// view.
		Disposable sub1 = rxEventBus.onEvent(ChatDBData.class, chatDBData -> {
			view.selectedNewGroup(chatDBData);
		});

		Disposable sub2 = rxEventBus.onEvent(SearchTextData.class, searchTextData -> {
			Logger.log("#1355 group search content - > " + searchTextData.getSearchTextContent());
			String searchContent = searchTextData.getSearchTextContent();
			view.search(searchContent);
		});

		compositeSubscription.add(sub1);
        compositeSubscription.add(sub2);

	}

	/**
	 * The dialog is not shown right away. It opens only after the member list has been loaded and
	 * the stream completes.
	 */
	public void showDialog(int group_idx, int members_count, int x, int y, int position) {
		updateGroupMemberList(group_idx, members_count, x, y, position);
	}

	// 그룹 멤버 리스트 업데이트
	public void updateGroupMemberList(int group_idx, int members_count, int x, int y, int position) {
		Logger.log("#760 updateGroupMemberList -> " + group_idx);
		Disposable subscription =
				CommonParsers.getGroupMembersInfo(group_idx)
						.filter(groupData -> groupData.getResult() > 0)
						.map(chatGroupInfo -> {
							if (chatGroupInfo.getGroup_members() != null) {
								for (ChatGroupInfo.GroupMember member : chatGroupInfo.getGroup_members()) {
									member.setFriend(dbHelper.containsFriend(member.getM_idx()));
								}
							}
							return chatGroupInfo;
						})
						.map(chatGroupInfo -> {
							Logger.log("#7422 -> " + chatGroupInfo.toString() +"," + group_idx);
							ChatDBData chatDBData = dbHelper.messageDBController.getChatData(group_idx, true);
							// defaultString keeps the local value unless it is null. For example,
							// a local name "Home" wins over a server name "Team", while a null
							// local name gives "Team".
							chatGroupInfo.setGroup_name(StringUtils.defaultString(chatDBData.getName(), chatGroupInfo.getGroup_name()));
							chatGroupInfo.setGroup_photo(StringUtils.defaultString(chatDBData.getPhoto(), chatGroupInfo.getGroup_photo()));
							return chatGroupInfo;
						})
						.observeOn(Schedulers.io())
						.filter(chatGroupInfo -> {
							Logger.log("#760 chatGroupInfo -> " + chatGroupInfo.toString());
							return chatGroupInfo.getGroup_members() != null;
						})
						.toObservable()
						.flatMap(new Function<ChatGroupInfo, Observable<ChatGroupInfo.GroupMember>>() {
							@Override
							public Observable<ChatGroupInfo.GroupMember> apply(@NonNull ChatGroupInfo chatGroupInfo) throws Exception {
								Logger.log("#7444 update group -> " + chatGroupInfo.toString());
								ChatDBData chatDBData = dbHelper.messageDBController.getChatData(chatGroupInfo.getGroup_idx(), true);
								String group_title = StringUtils.defaultString(chatDBData.getName(), chatGroupInfo.getGroup_name());
								String group_photo = StringUtils.defaultString(chatDBData.getPhoto(), chatGroupInfo.getGroup_photo());
								// The icon flag is copied from the local row only when it has a
								// non-empty photo.
								if (!StringUtils.isEmpty(chatDBData.getPhoto())) {
									chatGroupInfo.setIcon(chatDBData.isPhoto_is_icon());
								}
								chatGroupInfo.setGroup_name(group_title);
								chatGroupInfo.setGroup_photo(group_photo);
								Logger.log("#757 -> " + chatGroupInfo.toString());
								// The merged name and photo are written back to the local group
								// record before the members are emitted one by one.
								dbHelper.messageDBController.updateGroupInfo(chatGroupInfo, true);
								return Observable.fromIterable(chatGroupInfo.getGroup_members());
							}
						})
						.map(groupMember -> {
							FriendData friendData = new FriendData();
							friendData.setMb_idx(groupMember.getM_idx());
							friendData.setName(CommonParsers.getFriendName(mContext, dbHelper, groupMember.getM_idx(),groupMember.getMb_name()));
							friendData.setPhoto(groupMember.getMb_photo());
							friendData.setEmail(groupMember.getMb_email());
							friendData.setFriend(groupMember.isFriend());
							Logger.log("#796 -> " + friendData.toString());
							return friendData;
						})
						.subscribeOn(Schedulers.io())
						.toList()
						.toFlowable()
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Consumer<List<FriendData>>() {
									   @Override
									   public void accept(List<FriendData> friendDatas) throws Exception {
										   Logger.log("#8033 -> " + friendDatas.toString());
										   view.updateGroupMemberList(friendDatas);
									   }
								   }
								, new Consumer<Throwable>() {
									@Override
									public void accept(Throwable throwable) throws Exception {
										// An error only prints the stack trace, so neither the
										// member list nor the dialog reaches the view.
										throwable.printStackTrace();
									}
								}
								, new Action() {
									@Override
									public void run() throws Exception {
										Logger.log("#1231 members_count ->" + members_count + ", x ->" + x + ", y->" + y + ", position ->" + position);
										// The coordinates and position given to showDialog are
										// passed through unchanged to place the dialog.
										view.showDialog(members_count, x, y , position);
									}
								});

		compositeSubscription.add(subscription);
	}

}
