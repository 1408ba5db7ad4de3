package io.draveza.service.main.key;

/**
 * The key a session is sent under, and the upload URLs built from it.
 */
public interface IDravezaAPI {
    String getAPIKey();

    String getBaseURL();

    String getSessionCloseUrl(String deviceId, String sdkKey);

    String getSessionOpenUrl(String deviceId, String sdkKey);

    String getUploadIconUrl();

    String getUploadObjectScreenShotUrl();

    String getUploadScreenInfoUrl();

    String getUploadScreenShotUrl();

    String getUploadScrollScreenShotUrl(String srceenName);
}
