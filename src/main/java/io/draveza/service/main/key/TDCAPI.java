/*
 * Supplies the API key and endpoint URLs for one project key. The key is the project key with an
 * "sk_" prefix. Each URL is the partner base URL followed by an ApiEndpoints path template,
 * formatted with the project key, and for the session paths also with the device id and SDK key.
 */
package io.draveza.service.main.key;

import io.draveza.service.main.util.ApiEndpoints;

public class TDCAPI implements IDravezaAPI{


    String projectKey;
    public TDCAPI(String projectKey){
        this.projectKey = projectKey;
    }

    @Override
    public String getAPIKey() {
        // For project key "abc" this returns "sk_abc"; the key is rebuilt from the stored field on
        // each call.
        return "sk_" + projectKey;
    }

    @Override
    public String getBaseURL() {
        return ApiEndpoints.partnerBaseUrl;
    }

    @Override
    public String getSessionCloseUrl(String deviceId, String sdkKey) {
        // Arguments fill the template in the order project key, device id, SDK key, the same order
        // the session open URL uses.
        return getBaseURL()+String.format(ApiEndpoints.sessionClosePath, projectKey, deviceId, sdkKey);
    }

    @Override
    public String getSessionOpenUrl(String deviceId, String sdkKey) {
        return getBaseURL() + String.format(ApiEndpoints.sessionPath,projectKey,deviceId,sdkKey);
    }

    public static final String HTTP_HEADER_TDCPROJECTKEY = "TDCProjectKey";


    public String getTDCProjectKey(){
        return projectKey;
    }

    @Override
    public String getUploadIconUrl() {
        return getBaseURL() + String.format(ApiEndpoints.installPath, projectKey);
    }

    @Override
    public String getUploadObjectScreenShotUrl() {
        return getBaseURL() + String.format(ApiEndpoints.openPath, projectKey);
    }

    @Override
    public String getUploadScreenInfoUrl() {
        return getBaseURL() + String.format(ApiEndpoints.groupPath, projectKey);
    }

    @Override
    public String getUploadScreenShotUrl() {
        return getBaseURL() + String.format(ApiEndpoints.visitPath, projectKey);
    }

    @Override
    public String getUploadScrollScreenShotUrl(String srceenName) {
        return getBaseURL() + String.format(ApiEndpoints.screenshotPath, projectKey);
    }
}
