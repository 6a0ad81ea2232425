/*
 * Checks under Robolectric that WebViewActivity loads the URL passed in its intent and loads
 * followed links in its own web view. It also checks that a window opened from that view sends
 * every navigation back to the main view and never loads anything itself.
 */
package webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import io.flutter.plugins.urllauncher.WebViewActivity;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PopupWindowChromeClientTest {
    static WebResourceRequest request(String url) {
        // Every method of the proxy answers the parsed URL, so it fits only callers that read
        // getUrl from the request.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    @Test
    public void browserLoadsItsUrlLinksInPlaceAndPopupNavigationsInTheMainView() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", "https://a/");
        // setup() runs the activity through its start-up lifecycle before its webview field is
        // read.
        WebView m = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get().webview;
        assertEquals("https://a/", shadowOf(m).getLastLoadedUrl());
        // The client answers false, yet the URL still shows as loaded in m, so the client calls
        // loadUrl on the view itself.
        assertFalse(m.getWebViewClient().shouldOverrideUrlLoading(m, request("https://a/1")));
        assertEquals("https://a/1", shadowOf(m).getLastLoadedUrl());

        WebView.WebViewTransport transport = m.new WebViewTransport();
        // The transport travels as the message's obj. A true answer means the client put a new
        // view into it, which the next line reads back.
        assertTrue(m.getWebChromeClient().onCreateWindow(m, false, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, transport)));
        WebView popup = transport.getWebView();
        assertTrue(popup.getWebViewClient().shouldOverrideUrlLoading(popup, request("https://a/2")));
        assertEquals("https://a/2", shadowOf(m).getLastLoadedUrl());
        // The older String overload is checked too, and it sends the URL to the main view in the
        // same way.
        assertTrue(popup.getWebViewClient().shouldOverrideUrlLoading(popup, "https://a/3"));
        assertEquals("https://a/3", shadowOf(m).getLastLoadedUrl());
        // Null here shows the popup never loaded either URL itself.
        assertNull(shadowOf(popup).getLastLoadedUrl());
    }
}
