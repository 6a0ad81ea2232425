// Stand-in for url_launcher's in-app browser activity.
package io.flutter.plugins.urllauncher;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import webview.PopupWindowChromeClient;
import webview.SameViewWebViewClient;

public class WebViewActivity extends Activity {
    public WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webview = new WebView(this);
        webview.setWebViewClient(new SameViewWebViewClient());
        webview.getSettings().setJavaScriptEnabled(getIntent().getBooleanExtra("enableJavaScript", false));
        webview.getSettings().setSupportMultipleWindows(true);
        webview.setWebChromeClient(new PopupWindowChromeClient(this));
        // Unlike url_launcher's activity, the DOM storage and header extras are ignored here.
        webview.loadUrl(getIntent().getStringExtra("url"));
        setContentView(webview);
    }
}
