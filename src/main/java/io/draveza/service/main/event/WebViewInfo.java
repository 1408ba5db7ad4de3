/*
 * Read-only holder for a WebView, its client and a loaded flag. No code in this class assigns the
 * fields.
 */
package io.draveza.service.main.event;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewInfo implements WebViewEvent {
	
	private WebView webView;
	private WebViewClient webViewClient;
	private boolean loaded;
	
	public WebViewClient getWebViewClient() {
		return webViewClient;
	}
	
	public boolean isLoaded() {
		return loaded;
	}
	
	public WebView getWebView() {
		return webView;
	}
}
