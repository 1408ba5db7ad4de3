/*
 * Holds two base URLs and the service API path templates as mutable static strings; each %s marks
 * a slot to fill, and the two session paths take three each.
 */
package io.draveza.service.main.util;

public class ApiEndpoints {


    public static String apiBaseUrl = "https://api.service.example";
    public static String partnerBaseUrl = "https://apis.partner.example";
    public static String visitPath = "/v2/a/%s/v";
    public static String openPath = "/v2/a/%s/o";
    public static String sessionPath = "/v2/a/%s/s/%s/%s";
    public static String sessionClosePath = "/v2/a/%s/s/%s/%s/c";
    public static String groupPath = "/v2/a/%s/g";
    public static String installPath = "/v2/a/%s/i";
    public static String screenshotPath = "/v2/a/%s/ss";



}
