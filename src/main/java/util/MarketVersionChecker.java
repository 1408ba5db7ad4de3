package util;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads the version of an app on its Play Store page.
 */
public class MarketVersionChecker {

    private static final Pattern VERSION = Pattern.compile("itemprop=\"softwareVersion\">\\s*([^<\\s]+)\\s*<");

    /** The store's version name, or null when the page can't be read or names none. Blocks. */
    public static String getMarketVersionFast(String packageName) {
        Request request = new Request.Builder()
                .url("https://play.google.com/store/apps/details?id=" + packageName)
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            Matcher m = VERSION.matcher(response.body().string());
            return m.find() ? m.group(1) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
