/*
 * Adds nothing to MvpView; XmppService implements it so the presenter can attach it.
 */
package kr.co.daldetor.commander2.xmpp.view;

import kr.co.daldetor.commander2.common.view.MvpView;

public interface XmppServiceView extends MvpView {
}
