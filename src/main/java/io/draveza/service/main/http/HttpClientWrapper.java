package io.draveza.service.main.http;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HttpSender on OkHttp. Requests run on the calling thread.
 */
public class HttpClientWrapper implements HttpSender {
    private final Map<String, String> headers = new LinkedHashMap<>();
    private int retries;
    private int pauseMillis;
    private OkHttpClient client = new OkHttpClient();

    @Override
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public void setMaxRetriesAndTimeout(int retries, int pauseMillis) {
        this.retries = retries;
        this.pauseMillis = pauseMillis;
    }

    @Override
    public void setTimeout(int millis) {
        client = client.newBuilder().connectTimeout(millis, TimeUnit.MILLISECONDS)
                .readTimeout(millis, TimeUnit.MILLISECONDS).writeTimeout(millis, TimeUnit.MILLISECONDS).build();
    }

    @Override
    public void post(Context context, String url, HttpEntity entity, String contentType, ResponseHandler handler) {
        try {
            send(url, RequestBody.create(MediaType.parse(contentType), EntityUtils.toByteArray(entity)), handler);
        } catch (IOException e) {
            handler.onFailure(0, null, null, e);
        }
    }

    @Override
    public void post(String url, RequestParams2 params, ResponseHandler handler) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> value : params.values.entrySet()) {
            body.addFormDataPart(value.getKey(), value.getValue());
        }
        for (String name : params.files.keySet()) {
            body.addFormDataPart(name, params.files.get(name).getName(),
                    RequestBody.create(MediaType.parse(params.fileTypes.get(name)), params.files.get(name)));
        }
        send(url, body.build(), handler);
    }

    private void send(String url, RequestBody body, ResponseHandler handler) {
        Request request = new Request.Builder().url(url).headers(Headers.of(headers)).post(body).build();
        for (int attempt = 0; ; attempt++) {
            try (Response response = client.newCall(request).execute()) {
                Header[] replyHeaders = new Header[response.headers().size()];
                for (int i = 0; i < replyHeaders.length; i++) {
                    replyHeaders[i] = new BasicHeader(response.headers().name(i), response.headers().value(i));
                }
                String text = response.body().string();
                if (!response.isSuccessful()) {
                    handler.onFailure(response.code(), replyHeaders, text, null);
                    return;
                }
                JSONObject json;
                try {
                    json = new JSONObject(text);
                } catch (Exception e) {
                    handler.onFailure(response.code(), replyHeaders, text, e);
                    return;
                }
                handler.onSuccess(response.code(), replyHeaders, json);
                return;
            } catch (IOException e) {
                if (attempt >= retries) {
                    handler.onFailure(0, null, null, e);
                    return;
                }
                try {
                    Thread.sleep(pauseMillis);
                } catch (InterruptedException ie) {
                    handler.onFailure(0, null, null, ie);
                    return;
                }
            }
        }
    }
}
