package io.draveza.service.main.event;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView to track, with its client and whether its page has loaded.
 */
public interface WebViewEvent {
    WebView getWebView();

    WebViewClient getWebViewClient();

    boolean isLoaded();
}
