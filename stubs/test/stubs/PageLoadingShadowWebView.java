/*
 * Stand-in for the WebView engine's page load, which the Robolectric host lacks: a shadow that
 * completes every loadUrl with onPageStarted and onPageFinished once the main looper idles.
 */
package stubs;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class PageLoadingShadowWebView extends ShadowWebView {

    @Implementation
    @Override
    protected void loadUrl(String url) {
        performSuccessfulPageLoadClientCallbacks();
        super.loadUrl(url);
    }
}
