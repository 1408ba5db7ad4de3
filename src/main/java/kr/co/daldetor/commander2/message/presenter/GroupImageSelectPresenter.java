package kr.co.daldetor.commander2.message.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import kr.co.daldetor.commander2.GlobalApplication;
import kr.co.daldetor.commander2.common.presenter.Presenter;
import kr.co.daldetor.commander2.friend.model.FriendModel;
import kr.co.daldetor.commander2.message.view.GroupImageSelectView;

/**
 * Presenter for GroupImageSelectView: on attach it fetches the group sample images and hands them
 * to the grid.
 */
public class GroupImageSelectPresenter implements Presenter<GroupImageSelectView> {

    CompositeDisposable compositeSubscription = new CompositeDisposable();
    GroupImageSelectView groupImageSelectView;
    FriendModel friendModel;

    @Override
    public void attachView(GroupImageSelectView view) {
        groupImageSelectView = view;
        friendModel = new FriendModel(GlobalApplication.get(view.getContext()));
        compositeSubscription.add(friendModel.getGroupSampleImageList()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(groupImageDatas -> groupImageSelectView.getGroupImages(groupImageDatas),
                        throwable -> groupImageSelectView.notConnectNetworking()));
    }

    @Override
    public void detachView() {
        groupImageSelectView = null;
        compositeSubscription.clear();
        friendModel.unbindXMPPService();
    }

    @Override
    public void notConnectNetworking() {
        groupImageSelectView.notConnectNetworking();
    }
}
