/*
 * Runs the group-create screen. attachView must come first, because it sets the view, the
 * FriendModel and the DBHelper that every other method uses. saveGroupInfoProc passes the name,
 * icon and bitmap to FriendModel's update call, records the answer in the local message DB on an
 * io thread, then tells the view it is done. selectedGroupFromMain loads a group's chat row, hands
 * it to other listeners over the Rx event bus and closes the view. All subscriptions share one
 * CompositeDisposable, so detachView cancels them together.
 */
package kr.co.daldetor.commander2.message.presenter;

import android.graphics.Bitmap;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import kr.co.daldetor.commander2.GlobalApplication;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.common.presenter.Presenter;
import kr.co.daldetor.commander2.custom.CustomGroupImageButton;
import kr.co.daldetor.commander2.friend.model.FriendModel;
import kr.co.daldetor.commander2.message.data.ChatGroupFragmentData;
import kr.co.daldetor.commander2.message.data.ChatGroupInfo;
import kr.co.daldetor.commander2.message.view.GroupMakeView;

import util.Logger;
import util.common.ComReqData;
import util.db.sqlite.DBHelper;

public class GroupMakePresenter implements Presenter<GroupMakeView> {

    /**
     * detachView clears this container, which disposes every pending stream so no callback reaches
     * the nulled view, while the container stays usable for a later attach.
     */
    CompositeDisposable compositeSubscription = new CompositeDisposable();

    GroupMakeView groupMakeView;
    FriendModel friendModel;
    DBHelper dbHelper;

    @Override
    public void attachView(GroupMakeView view) {
        groupMakeView = view;
        // Both dependencies come from the application object reached through the view's context,
        // so detachView and every Proc method fail if attachView was never called.
        friendModel = new FriendModel(GlobalApplication.get(view.getContext()));
        dbHelper = DBHelper.getInstance(GlobalApplication.get(view.getContext()));
    }

    @Override
    public void detachView() {
        groupMakeView = null;
        compositeSubscription.clear();
        friendModel.unbindXMPPService();
    }

    @Override
    public void notConnectNetworking() {
        groupMakeView.notConnectNetworking();
    }

    public void registerEventBus() {
        // Each call adds another listener to the shared container, so calling this twice delivers
        // every event to the view twice until detachView.
        compositeSubscription.add(
                RxEventBusProvider.provide()
                        .onEventOnMain(ChatGroupFragmentData.class, new Consumer<ChatGroupFragmentData>() {
                            @Override
                            public void accept(ChatGroupFragmentData chatGroupFragmentData) throws Exception {
                                groupMakeView.updateFragmentState(chatGroupFragmentData);
                            }
                        })
        );
    }

    public void updateGroupInfo(int selectedGroupIdx, String group_name, String selectorName) {

    }

    public void updateGroupInfo(int selectedGroupIdx, String group_name, Bitmap selectedBitmap) {

    }

    public void saveGroupInfoProc(int selectedGroupIdx, String groupName, CustomGroupImageButton cib, Bitmap selectedBitmap) {

        // A negative index skips all work, so no server call is made and the view never gets
        // updateDone.
        if (selectedGroupIdx >= 0) {

            Disposable subscription = friendModel.updateGroupInfo(selectedGroupIdx, groupName, cib, selectedBitmap)
                    .map(new Function<ComReqData, Boolean>() {
                        @Override
                        public Boolean apply(@NonNull ComReqData comReqData) throws Exception {
                            Logger.log("#744 -> " + comReqData.toString());

                            ChatGroupInfo chatGroupInfo = new ChatGroupInfo();
                            chatGroupInfo.setGroup_name(groupName);
                            chatGroupInfo.setGroup_idx(selectedGroupIdx);

                            // An icon choice decides the stored photo: with cib, the photo is the
                            // icon's values as text and icon is true; without it, the photo is the
                            // mb_photo from the server's answer and icon is false.
                            if (cib != null) {
                                chatGroupInfo.setIcon(true);
                                chatGroupInfo.setGroup_photo(cib.getValues().toString());
                            } else {
                                chatGroupInfo.setIcon(false);
                                chatGroupInfo.setGroup_photo(comReqData.getMb_photo());
                            }

                            Logger.log("#744 #222 update db -> " + chatGroupInfo.toString());

                            // The DB write runs inside map on the io thread chosen below, and its
                            // Boolean becomes the value the success callback receives and ignores.
                            return dbHelper.messageDBController.updateGroupInfo(chatGroupInfo, true);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> {
                        // updateDone runs for any Boolean, even false; a failed server call or DB
                        // write is only logged, and the view is never told.
                        groupMakeView.updateDone();
                    }, throwable -> Logger.log("#744 update error -> " + throwable.toString()));

            compositeSubscription.add(subscription);
        }
    }

    public void selectedGroupFromMain(int selectedGroupIdx) {

        // fromCallable delays the query until subscription, so it runs on the computation thread
        // and not on the caller's.
        Disposable subscription = Flowable.fromCallable(() -> {
            return dbHelper.messageDBController.getChatData(selectedGroupIdx, true);
        })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(chatDBData -> {
                    Logger.log("#944 send data -> " + chatDBData.toString());
                    // Listeners receive the string signal first and the ChatDBData second, and
                    // only then does this view finish.
                    RxEventBusProvider.provide().post("finish_add_friend_activity");
                    RxEventBusProvider.provide().post(chatDBData);
                    groupMakeView.finish();
                }, throwable -> Logger.log("#944 select error -> " + throwable.toString()));

        compositeSubscription.add(subscription);
    }
}
