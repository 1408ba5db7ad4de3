/*
 * Base view contract: report that the network is not connected, and supply a Context.
 */
package kr.co.daldetor.commander2.common.view;

import android.content.Context;

public interface MvpView {
  void notConnectNetworking();
  Context getContext();
}
