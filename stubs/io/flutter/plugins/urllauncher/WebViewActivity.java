// Stand-in for url_launcher's in-app browser activity.
package io.flutter.plugins.urllauncher;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import webview.PopupWindowChromeClient;
import webview.SameViewWebViewClient;

public class WebViewActivity extends Activity {
    public WebView m;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m = new WebView(this);
        m.setWebViewClient(new SameViewWebViewClient());
        m.getSettings().setJavaScriptEnabled(getIntent().getBooleanExtra("enableJavaScript", false));
        m.getSettings().setSupportMultipleWindows(true);
        m.setWebChromeClient(new PopupWindowChromeClient(this));
        m.loadUrl(getIntent().getStringExtra("url"));
        setContentView(m);
    }
}
