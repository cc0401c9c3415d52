/*
 * Checks that setWebView throws before init, and that after init it appends ;iapps_aos to the user
 * agent, turns JavaScript on and puts the ADID and AUID into cookies.
 */
package com.fennera.tune.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import a.a.a.b.Prefs;

import android.app.Application;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.AdPlatformStandIn;
import stubs.PageLoadingShadowWebView;

/** Needs a JVM of its own (surefire's reuseForks=false): no init may have run before it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = PageLoadingShadowWebView.class)
public class WebViewTest {

    @Test
    public void setWebViewNeedsInitThenSetsTheViewUpAndSyncsTheCookies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WebView webView = new WebView(app);
        assertThrows(IllegalArgumentException.class, () -> MobtuneSDK.setWebView(webView));

        // Started only after the refusal check; StandIn.start also points Http at this server.
        AdPlatformStandIn server = StandIn.start(StandIn.KEY);
        try {
            MobtuneSDK.init(app, "media-1");
            // The agent is read before setWebView so the assert can check that only the suffix was
            // added.
            String agent = webView.getSettings().getUserAgentString();
            MobtuneSDK.setWebView(webView);
            assertEquals(agent + ";iapps_aos", webView.getSettings().getUserAgentString());
            assertTrue(webView.getSettings().getJavaScriptEnabled());

            // Robolectric's cookie store gives cookies set for ".mediacategory.com" to this URL only.
            StandIn.until(() -> String.valueOf(CookieManager.getInstance().getCookie("https://mediacategory.com")).contains("s_au_id"));
            String cookies = CookieManager.getInstance().getCookie("https://mediacategory.com");
            // The cookies must hold _adid with the stored ADID and s_au_id with the current AUID.
            assertTrue(cookies.contains("_adid=" + Prefs.getString(app, Key.ADID)));
            assertTrue(cookies.contains("s_au_id=" + CommonUtils.getAUID(app)));
        } finally {
            server.stop();
        }
    }
}
