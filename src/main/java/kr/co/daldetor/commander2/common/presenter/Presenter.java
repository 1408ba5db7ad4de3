/*
 * Contract for presenters: attach and detach a view of type T, and handle a failed network
 * connection.
 */
package kr.co.daldetor.commander2.common.presenter;

public interface Presenter<T> {
    void attachView(final T view);
    void detachView();
    void notConnectNetworking();
}
