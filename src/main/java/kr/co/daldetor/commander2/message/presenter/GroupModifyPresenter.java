/*
 * Runs the group-edit screen with the same attach and detach lifecycle as group creation.
 * attachView builds the FriendModel and DBHelper the other methods need, and detachView cancels
 * every subscription in the shared CompositeDisposable and unbinds the XMPP service.
 * updateGroupProc reads the group's stored chat row so the view can fill its fields.
 * modifyGroupInfoProc chains these steps into one io-thread stream, then announces the change on
 * the event bus: a server update, a local name write, an optional photo upload and a local photo
 * write.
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
import kr.co.daldetor.commander2.message.view.GroupModifyView;

import org.apache.commons.lang3.StringUtils;

import util.Logger;
import util.db.sqlite.DBHelper;
import util.db.sqlite.datas.ChatDBData;

public class GroupModifyPresenter implements Presenter<GroupModifyView> {

    CompositeDisposable compositeSubscription = new CompositeDisposable();
    GroupModifyView groupMakeView;

    FriendModel friendModel;
    DBHelper dbHelper;

    @Override
    public void attachView(GroupModifyView view) {
        groupMakeView = view;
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
        // Each call adds another bus listener to the shared container; they all end when
        // detachView clears it.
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

    /**
     * A negative index does nothing. Otherwise, after the server's answer, the name is written
     * locally first and the photo is resolved next. The title-changed event and updateDone fire
     * once both steps succeed.
     */
    public void modifyGroupInfoProc(int selectedGroupIdx, String groupName, CustomGroupImageButton cib, Bitmap selectedBitmap) {
        if (selectedGroupIdx >= 0) {

            Logger.log("#811 modifyGroupInfoProc start");

            // The name and an icon go to the server first, as on group make; a bitmap keeps its own
            // upload below. The row is written once the server has answered.
            Disposable subscription = friendModel.updateGroupInfo(selectedGroupIdx, groupName, cib, null).toFlowable()
                    .map(comReqData -> selectedGroupIdx)
                    .filter(idx -> {
                        return idx >= 0;
                    })
                    .flatMap(new Function<Integer, Flowable<ChatGroupInfo>>() {
                        @Override
                        public Flowable<ChatGroupInfo> apply(@NonNull Integer group_idx) throws Exception {

                            Flowable<ChatGroupInfo> f;

                            // StringUtils.isEmpty is true for null or "", so a blank name leaves
                            // the stored chat name unchanged. This write runs on the io thread and
                            // stays in place even if the photo step below fails.
                            if (!org.apache.commons.lang3.StringUtils.isEmpty(groupName)) {
                                dbHelper.messageDBController.updateChatName(group_idx, groupName, true);
                            }

                            // There are three cases. An icon with no bitmap, which the server
                            // took above, is stored locally. Any bitmap is uploaded and takes
                            // precedence over cib. With neither, no photo is changed.
                            if (cib != null || selectedBitmap != null) {
                                // The icon's values text is stored as the photo with icon true,
                                // the same form group make saves for an icon.
                                if (cib != null && selectedBitmap == null) {
                                    ChatGroupInfo cgi = new ChatGroupInfo();
                                    cgi.setGroup_photo(cib.getValues().toString());
                                    cgi.setIcon(true);
                                    f = Flowable.just(cgi);
                                } else {
                                    // On this branch selectedBitmap is non-null, and the stored
                                    // photo becomes the mb_photo from the upload's answer, with
                                    // icon false.
                                    f = friendModel.updateGroupPhotoToServer(selectedGroupIdx, selectedBitmap)
                                            .map(comReqData -> {
                                                ChatGroupInfo cgi = new ChatGroupInfo();
                                                cgi.setGroup_photo(comReqData.getMb_photo());
                                                cgi.setIcon(false);
                                                return cgi;
                                            })
                                            .toFlowable();
                                }
                            } else {
                                // An empty info still emits one item, so the title event and
                                // updateDone fire even when only the name changed.
                                f = Flowable.just(new ChatGroupInfo());
                            }

                            return f;
                        }
                    })
                    .map(chatGroupInfo -> {

                        // Only a non-empty photo is written, so an upload answer without mb_photo
                        // leaves the stored photo untouched.
                        if (!StringUtils.isEmpty(chatGroupInfo.getGroup_photo())) {
                            Logger.log("#1166 chatGroupInfo => " + chatGroupInfo.toString());
                            // isIcon is saved with the photo so the row records whether the text
                            // is icon values or a server photo.
                            dbHelper.messageDBController.updateChatPhoto(selectedGroupIdx, true, chatGroupInfo.getGroup_photo(), chatGroupInfo.isIcon());
                        }
                        return chatGroupInfo;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(comReqData -> {
                        // The bus string goes out before updateDone. An error anywhere in the
                        // chain, on the server or in the DB, is only logged, so neither the event
                        // nor updateDone fires.
                        RxEventBusProvider.provide().post("changed_chat_title");
                        groupMakeView.updateDone();
                    }, throwable -> Logger.log("#811 modifyGroupInfoProc error " + throwable));

            compositeSubscription.add(subscription);
        }
    }

    public void updateGroupProc(int selectedGroupIdx) {

        // just captures the index at call time, but the DB read in map runs on the computation
        // thread after subscription.
        Disposable subscription = Flowable.just(selectedGroupIdx)
                .map(group_idx -> {
                    return dbHelper.messageDBController.getChatData(group_idx, true);
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ChatDBData>() {
                    @Override
                    public void accept(ChatDBData chatDBData) throws Exception {
                        // This runs on the main thread, so the view can fill its widgets from the
                        // stored row; a failed read only logs and leaves the view as it was.
                        groupMakeView.updateInitView(chatDBData);
                    }
                }, throwable -> Logger.log("updateGroupProc error " + throwable));

        compositeSubscription.add(subscription);

    }
}
