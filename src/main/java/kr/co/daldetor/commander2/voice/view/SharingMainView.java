/*
 * View interface with no members of its own; only MvpView's contract applies.
 */
package kr.co.daldetor.commander2.voice.view;

import kr.co.daldetor.commander2.common.view.MvpView;

public interface SharingMainView extends MvpView {
}
