package kr.co.daldetor.commander2.common.view;

import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Base of the app's MVP fragments; RxFragment supplies bindToLifecycle and bindUntilEvent.
 */
public abstract class BaseFragment extends RxFragment {
}
