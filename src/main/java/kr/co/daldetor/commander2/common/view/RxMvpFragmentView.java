/*
 * Fragment view contract that declares Rx transformers for ending a stream with the fragment
 * lifecycle, either automatically or at a chosen FragmentEvent.
 */
package kr.co.daldetor.commander2.common.view;

import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.ObservableTransformer;

public interface RxMvpFragmentView extends MvpView {

    <T> ObservableTransformer<T, T> bindToLifecycle();

    <T> ObservableTransformer<T, T> bindUntilEvent(FragmentEvent event);
}
