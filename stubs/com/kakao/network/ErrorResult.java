// Stand-in for the Kakao SDK's com.kakao.network.ErrorResult.
package com.kakao.network;

public class ErrorResult {
    private final Exception exception;

    public ErrorResult(Exception exception) {
        this.exception = exception;
    }

    @Override
    public String toString() {
        return "ErrorResult{" + exception + "}";
    }
}
