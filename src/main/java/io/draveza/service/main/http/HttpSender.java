package io.draveza.service.main.http;

import android.content.Context;

import org.apache.http.HttpEntity;

/**
 * Sends one request and hands the outcome to the handler before returning.
 */
public interface HttpSender {
    void addHeader(String name, String value);

    void setMaxRetriesAndTimeout(int retries, int pauseMillis);

    void setTimeout(int millis);

    void post(Context context, String url, HttpEntity entity, String contentType, ResponseHandler handler);

    void post(String url, RequestParams2 params, ResponseHandler handler);
}
