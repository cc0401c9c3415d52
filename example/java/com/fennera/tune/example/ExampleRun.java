/*
 * Runs the example app under Robolectric against an AdPlatformStandIn server on a free local port.
 * It opens and closes ExampleActivity until a tracking post and an s_au_id cookie appear. Then it
 * sends an sdklink intent to FenneraDeepLinkActivity and replays the activity it starts, until two
 * posts hold an out event. The results are printed, not asserted.
 */
package com.fennera.tune.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.CookieManager;

import com.fennera.tune.sdk.CommonUtils;
import com.fennera.tune.sdk.FenneraDeepLinkActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.AdPlatformStandIn;
import stubs.PageLoadingShadowWebView;

/**
 * Runs the example app on Robolectric against the stand-in ad platform (see the README):
 * the app starts, its activity opens and closes, and an sdklink goes to the launch activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageLoadingShadowWebView.class)
public class ExampleRun {

    private static AdPlatformStandIn server;

    @BeforeClass
    public static void startStandIn() throws Exception {
        // The key is 16 bytes, a length AES accepts in Crypto.encrypt; 7 becomes auid_fq and false
        // puts refresh=N in the URL list's domain.
        server = new AdPlatformStandIn("example-secret-k", 7, false);
        // Http reads this property for every URL, so each SDK request goes to this server; port 0
        // lets the system choose.
        System.setProperty("mobtune.server", server.start(0));
    }

    @AfterClass
    public static void stopStandIn() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("example: the app started the SDK; opening ExampleActivity");
        Robolectric.buildActivity(ExampleActivity.class).setup().pause().stop().destroy();
        // The s_au_id cookie shows the AUID reply has come back; letRun returns without failing if
        // neither appears.
        letRun(() -> !server.posts.isEmpty() && cookies().contains("s_au_id"));

        System.out.println("example: opening hybrid://sdklink/product/42");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("hybrid://sdklink/product/42"));
        Robolectric.buildActivity(FenneraDeepLinkActivity.class, link).setup();
        Intent launch = shadowOf(app).getNextStartedActivity();
        System.out.println("example: FenneraDeepLinkActivity started " + launch.getComponent().getClassName()
                + " with sdk_deeplink=" + launch.getStringExtra("sdk_deeplink"));
        Robolectric.buildActivity(ExampleActivity.class, launch).setup().pause().stop().destroy();
        // This counts posts whose JSON text holds an out event, not the events themselves: one
        // post with two out events counts once.
        letRun(() -> server.posts.stream().filter(post -> post.toString().contains("\"type\":\"out\"")).count() == 2);

        System.out.println("example: AUID " + CommonUtils.getAUID(app));
        System.out.println("example: the stand-in received " + server.requests);
        for (Object post : server.posts) {
            System.out.println("example: tracking POST " + post);
        }
        System.out.println("example: mediacategory.com cookies: " + cookies());
    }

    private static String cookies() {
        // Robolectric's cookie store gives cookies set for ".mediacategory.com" to this URL only.
        return String.valueOf(CookieManager.getInstance().getCookie("https://mediacategory.com"));
    }

    /** Lets the SDK's requests and the main looper run until done, for 10 s at most. */
    private static void letRun(Callable<Boolean> done) throws Exception {
        // Stops after at most 100 rounds, each 100 ms of looper time plus a 20 ms real sleep,
        // about 10 s in all. The condition is checked before each round, and a timeout returns
        // quietly, unlike StandIn.until.
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep lets OkHttp's threads make progress; idleFor only moves the main
            // looper's clock.
            Thread.sleep(20);
        }
    }
}
