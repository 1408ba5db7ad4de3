/*
 * Routes the upload worker's numeric event codes to server endpoints and HTTP clients. getUrl
 * picks the URL from the IDravezaAPI object, and getClient picks and configures one of two shared
 * clients. The three public post methods join the two and send the body asynchronously through the
 * given ResponseHandler. Code 122 goes through sessionClient and every other code shares
 * defaultClient. Headers and timeouts are applied to the shared client at each call rather than
 * per request.
 */
package io.draveza.service.main.service.json;

import android.content.Context;
import android.text.TextUtils;

import io.draveza.service.main.SessionInfo;
import io.draveza.service.main.helper.Session;
import io.draveza.service.main.http.HttpClientWrapper;
import io.draveza.service.main.http.HttpSender;
import io.draveza.service.main.http.RequestParams2;
import io.draveza.service.main.http.ResponseHandler;
import io.draveza.service.main.key.IDravezaAPI;
import io.draveza.service.main.key.TDCAPI;

import org.apache.http.entity.StringEntity;

public class ApiClient {

    private static HttpClientWrapper defaultClient = new HttpClientWrapper();
    private static HttpClientWrapper sessionClient = new HttpClientWrapper();

    private static HttpSender getClient(int reference, IDravezaAPI apiManager) {
        HttpSender client;

        if (reference == 122) {
            client = sessionClient;
        } else {
            client = defaultClient;
        }

        // Only TDCAPI instances carry a project key, and it is sent as a header.
        if(apiManager instanceof TDCAPI){
            client.addHeader("TDCProjectKey", ((TDCAPI)apiManager).getTDCProjectKey());
        }

        if(client != null) {
            // The client makes no automatic retries (0 retries, 2000 ms retry delay) and uses a
            // 20000 ms timeout. The worker retries by requeuing messages itself instead.
            client.setMaxRetriesAndTimeout(0, 2000);
            client.setTimeout(20000);
        }
        client.addHeader("Connection", "Keep-Alive");

        return client;
    }

    /**
     * Codes 120 to 123 and 129 need the session id, and 120 to 123 also need the device id. Any
     * other code, or an empty URL from the API, falls back to the session-free lookup, so an
     * unknown code such as 126 ends with an empty URL.
     */
    private static String getUrl(int reference, IDravezaAPI apiManager, String sessionId) {
        String url = "";
        switch (reference) {
            case 129:
                url = apiManager.getUploadScrollScreenShotUrl(sessionId);
                break;
            case 121:
            case 122:
            case 123:
                url = apiManager.getSessionCloseUrl(SessionInfo.getInstance().getDeviceId(), sessionId);
                break;
            case 120:
                url = apiManager.getSessionOpenUrl(SessionInfo.getInstance().getDeviceId(), sessionId);
                break;
        }
        if(TextUtils.isEmpty(url)){
           url = getUrl(reference, apiManager);
        }
        return url;
    }

    /**
     * Covers the codes whose URLs need no session: 124 screen info, 125 screenshot, 127 object
     * screenshot and 128 icon. Any other code returns an empty string.
     */
    private static String getUrl(int reference, IDravezaAPI apiManager) {
        String url = "";
        switch (reference) {
            case 124:
                url = apiManager.getUploadScreenInfoUrl();
                break;
            case 125:
                url = apiManager.getUploadScreenShotUrl();
                break;
            case 127:
                url = apiManager.getUploadObjectScreenShotUrl();
                break;
            case 128:
            	url = apiManager.getUploadIconUrl();
                break;
        }
        return url;
    }

    public static void postJsonWithSession(int reference, Context context, IDravezaAPI apiManager, String sessionId, StringEntity entity, ResponseHandler responseHandler) {
        String url = getUrl(reference, apiManager, sessionId);
        getClient(reference, apiManager).post(context, url, entity, "application/json", responseHandler);
    }

    public static void postJson(int reference, Context context, IDravezaAPI apiManager, StringEntity entity, ResponseHandler responseHandler) {
        String url = getUrl(reference, apiManager);
        getClient(reference, apiManager).post(context, url, entity, "application/json", responseHandler);
    }

    /**
     * The session supplies both the API object (getApiKey) and the session id, while rp carries
     * the file and its JSON description as multipart parameters.
     */
    public static void uploadFile(int reference, Session session, RequestParams2 rp, ResponseHandler responseHandler) {
        String url = getUrl(reference, session.getApiKey(), session.getSessionId());
        getClient(reference, session.getApiKey()).post(url, rp, responseHandler);
    }
}
