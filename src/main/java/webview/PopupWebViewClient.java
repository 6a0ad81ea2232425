/*
 * Keeps a popup WebView from navigating on its own. Each URL it would load, in either callback
 * form, is loaded into the launching activity's main WebView instead. Returning true stops the
 * popup from loading that URL itself.
 */
package webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class PopupWebViewClient extends WebViewClient {
    public final PopupWindowChromeClient chromeClient;

    public PopupWebViewClient(PopupWindowChromeClient popupWindowChromeClient) {
        this.chromeClient = popupWindowChromeClient;
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        this.chromeClient.activity.webview.loadUrl(webResourceRequest.getUrl().toString());
        return true;
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        this.chromeClient.activity.webview.loadUrl(url);
        return true;
    }
}
