/*
 * Builds server endpoint URLs for one API key. Each getter appends an ApiEndpoints path pattern,
 * filled with the key and any call arguments, to the base URL from getBaseURL. That base is read
 * from ApiEndpoints.apiBaseUrl on every call.
 */
package io.draveza.service.main.key;

import io.draveza.service.main.util.ApiEndpoints;

import java.io.Serializable;

public class DravezaAPI implements IDravezaAPI, Serializable {

    /**
     * Public and mutable, so a value assigned after construction appears in getAPIKey and in every
     * URL built afterwards.
     */
    public String apikey;
    public DravezaAPI(String apikey){
        this.apikey = apikey;
    }

    @Override
    public String getAPIKey() {
        return apikey;
    }

    @Override
    public String getBaseURL() {
        return ApiEndpoints.apiBaseUrl;
    }

    @Override
    public String getSessionCloseUrl(String deviceId, String sdkKey) {
        // The key, device id and SDK key fill the pattern's placeholders in that order;
        // getSessionOpenUrl passes them in the same order.
        return getBaseURL()+String.format(ApiEndpoints.sessionClosePath, apikey, deviceId, sdkKey);
    }

    @Override
    public String getSessionOpenUrl(String deviceId, String sdkKey) {
        return getBaseURL() + String.format(ApiEndpoints.sessionPath,apikey, deviceId,sdkKey);
    }

    @Override
    public String getUploadIconUrl() {
        return getBaseURL() + String.format(ApiEndpoints.installPath, apikey);
    }

    @Override
    public String getUploadObjectScreenShotUrl() {
        return getBaseURL() + String.format(ApiEndpoints.openPath, apikey);
    }

    @Override
    public String getUploadScreenInfoUrl() {
        return getBaseURL() + String.format(ApiEndpoints.groupPath, apikey);
    }

    @Override
    public String getUploadScreenShotUrl() {
        return getBaseURL() + String.format(ApiEndpoints.visitPath, apikey);
    }

    @Override
    public String getUploadScrollScreenShotUrl(String srceenName) {
        return getBaseURL() + String.format(ApiEndpoints.screenshotPath, apikey);
    }
}
