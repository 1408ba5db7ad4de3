package kr.co.daldetor.commander2.common;

/**
 * def : 작업 성공, 에러 콜백
 */

public interface OnFinishCallbacks {
    void onSuccessed();
    void onFailed();
}
