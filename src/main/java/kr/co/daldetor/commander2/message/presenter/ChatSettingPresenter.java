package kr.co.daldetor.commander2.message.presenter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import kr.co.daldetor.commander2.GlobalApplication;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.common.presenter.Presenter;
import kr.co.daldetor.commander2.friend.model.FriendModel;
import kr.co.daldetor.commander2.message.view.ChatSettingView;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

import util.Logger;
import util.common.ComReqData;
import util.common.Variable;
import util.db.sqlite.DBHelper;

/**
 * Presenter for ChatSettingView. The room is the (idx, group flag) pair; the best flag also
 * updates the room's copy in the best list.
 */
public class ChatSettingPresenter implements Presenter<ChatSettingView> {

    CompositeDisposable compositeSubscription = new CompositeDisposable();
    ChatSettingView chatSettingView;
    FriendModel friendModel;
    DBHelper dbHelper;

    @Override
    public void attachView(ChatSettingView view) {
        chatSettingView = view;
        friendModel = new FriendModel(GlobalApplication.get(view.getContext()));
        dbHelper = DBHelper.getInstance(GlobalApplication.get(view.getContext()));
    }

    @Override
    public void detachView() {
        chatSettingView = null;
        compositeSubscription.clear();
        friendModel.unbindXMPPService();
    }

    @Override
    public void notConnectNetworking() {
        chatSettingView.notConnectNetworking();
    }

    public void updateChatSetting(Pair<Integer, Boolean> pair) {
        Disposable sc = Flowable.fromCallable(() -> dbHelper.messageDBController.getChatData(pair.getLeft(), pair.getRight()))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(chatDBData -> chatSettingView.setData(chatDBData));
        compositeSubscription.add(sc);
    }

    public void updateGroupSampleImageList() {
        Disposable sc = friendModel.getGroupSampleImageList()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(groupImageDatas -> chatSettingView.updateGroupSampleImageList(groupImageDatas));
        compositeSubscription.add(sc);
    }

    /**
     * Marks the room's messages deleted locally; clearHistoryDone follows only when that worked.
     */
    public void clearHistoryProc(Pair<Integer, Boolean> pair) {
        Disposable sc = Flowable.fromCallable(() -> dbHelper.messageDBController.clearHistory(pair.getLeft(), pair.getRight()))
                .filter(result -> result)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> chatSettingView.clearHistoryDone());
        compositeSubscription.add(sc);
    }

    /**
     * Uploads the picked photo (file path or sample URL) as the group photo and stores the URL the
     * server returns. updatePhotoDone follows success and failure alike.
     */
    public void updateChatPhoto(Pair<Integer, Boolean> pair, ImageView iv, String photo, boolean best) {
        Context context = iv.getContext();
        Disposable sc = Maybe.fromCallable(() -> Glide.with(context).load(photo).asBitmap()
                        .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get())
                .flatMap(bitmap -> friendModel.updateGroupPhotoToServer(pair.getLeft(), bitmap))
                .map(comReqData -> {
                    Logger.log("#1166 updateChatPhoto -> " + comReqData.getMb_photo());
                    if (!StringUtils.isEmpty(comReqData.getMb_photo())) {
                        dbHelper.messageDBController.updateChatPhoto(pair.getLeft(), pair.getRight(), comReqData.getMb_photo(), false);
                        if (best) {
                            dbHelper.messageDBController.updateBestChatPhoto(pair.getLeft(), pair.getRight(), comReqData.getMb_photo(), false);
                        }
                    }
                    return comReqData;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(comReqData -> {
                    RxEventBusProvider.provide().post(Variable._CHANGED_CHAT_PHOTO);
                    chatSettingView.updatePhotoDone();
                }, throwable -> {
                    chatSettingView.updatePhotoDone();
                    chatSettingView.notConnectNetworking();
                });
        compositeSubscription.add(sc);
    }

    /**
     * A group's name goes to the server first; a one-to-one room is renamed locally only.
     */
    public void updateChatTitle(int idx, String name, boolean isGroup, boolean best) {
        Maybe<ComReqData> request = isGroup ? friendModel.updateGroupInfo(idx, name, null, null) : Maybe.just(new ComReqData());
        Disposable sc = request
                .map(comReqData -> {
                    dbHelper.messageDBController.updateChatName(idx, name, isGroup);
                    if (best) {
                        dbHelper.messageDBController.updateBestChatName(idx, name, isGroup);
                    }
                    return comReqData;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(comReqData -> {
                    RxEventBusProvider.provide().post(Variable._CHANGED_CHAT_TITLE);
                    chatSettingView.updateDone();
                }, throwable -> chatSettingView.notConnectNetworking());
        compositeSubscription.add(sc);
    }
}
