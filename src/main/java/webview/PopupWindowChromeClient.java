/*
 * When a page opens a new window, this class creates a fresh WebView, places it in the message's
 * WebViewTransport, and sends the message so the window is created. PopupWebViewClient then
 * redirects that popup's navigations into the activity's main WebView.
 */
package webview;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import io.flutter.plugins.urllauncher.WebViewActivity;

public final class PopupWindowChromeClient extends WebChromeClient {
    public final WebViewActivity activity;

    public PopupWindowChromeClient(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override // android.webkit.WebChromeClient
    public final boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
        PopupWebViewClient popupWebViewClient = new PopupWebViewClient(this);
        WebView popupView = new WebView(this.activity.webview.getContext());
        popupView.setWebViewClient(popupWebViewClient);
        ((WebView.WebViewTransport) message.obj).setWebView(popupView);
        // sendToTarget comes after setWebView, so the popup is already attached when the message
        // is handled.
        message.sendToTarget();
        return true;
    }
}
