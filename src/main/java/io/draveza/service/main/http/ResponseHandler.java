package io.draveza.service.main.http;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Receives a JSON reply (onSuccess), or the status and body of a failed request (onFailure;
 * status 0 when no reply came).
 */
public class ResponseHandler {
    public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
    }

    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
    }
}
