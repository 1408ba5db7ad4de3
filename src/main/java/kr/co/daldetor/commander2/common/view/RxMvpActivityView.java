/*
 * Activity view contract that declares Rx transformers for ending a stream with the activity
 * lifecycle, either automatically or at a chosen ActivityEvent.
 */
package kr.co.daldetor.commander2.common.view;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.ObservableTransformer;

public interface RxMvpActivityView extends MvpView {

    <T> ObservableTransformer<T, T> bindToLifecycle();

    <T> ObservableTransformer<T, T> bindUntilEvent(ActivityEvent event);
}
