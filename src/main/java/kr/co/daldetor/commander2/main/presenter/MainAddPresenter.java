/*
 * Presenter for the main add screen that shows or hides its tooltips in response to string events
 * on the shared event bus. attachView only stores the view, so registerEventBus must be called
 * separately; detachView clears those subscriptions.
 */
package kr.co.daldetor.commander2.main.presenter;

import io.reactivex.disposables.CompositeDisposable;

import kr.co.daldetor.commander2.common.model.RxEventBus;
import kr.co.daldetor.commander2.common.model.RxEventBusProvider;
import kr.co.daldetor.commander2.common.presenter.Presenter;
import kr.co.daldetor.commander2.main.view.MainAddView;

import util.CommonUtils;
import util.Logger;

public class MainAddPresenter implements Presenter<MainAddView> {

    MainAddView mainAddView;
    CompositeDisposable compositeSubscription = new CompositeDisposable();

    @Override
    public void attachView(MainAddView view) {
        this.mainAddView = view;
    }

    @Override
    public void detachView() {
        this.mainAddView = null;
        compositeSubscription.clear();
    }

    @Override
    public void notConnectNetworking() {
        mainAddView.notConnectNetworking();
    }

    /**
     * Strings are compared case-insensitively: "tooltip_option_off" deletes the tooltips,
     * "tooltip_option_on" shows them, and any other string, or one CommonUtils.isNull rejects, is
     * ignored. Each call adds another subscription, so calling it twice handles every event twice.
     */
    public void registerEventBus() {
        RxEventBus rxEventBus = RxEventBusProvider.provide();
        compositeSubscription.add(rxEventBus.onEventOnMain(String.class, s -> {
            if (!CommonUtils.isNull(s)) {
                if (s.equalsIgnoreCase("tooltip_option_off")) {
                    Logger.log("#67718810 ToolTip close");
                    mainAddView.deleteTooltips();
                } else if (s.equalsIgnoreCase("tooltip_option_on")) {
                    Logger.log("#67718810 ToolTip close");
                    mainAddView.showTooltips();
                }
            }
        }));
	}
}
