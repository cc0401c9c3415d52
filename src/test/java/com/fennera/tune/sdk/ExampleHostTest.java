/*
 * Tests the example app, which starts the SDK itself, against one AdPlatformStandIn server per
 * class. Each test first waits for a stored AUID and clears the posts, so StandIn.event sees only
 * its own events. The tests cover screen changes, a link that starts the activity, an ignored
 * screen, the install referrer being sent once, and an sdklink reaching the launch activity.
 */
package com.fennera.tune.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import a.a.a.b.Prefs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.fennera.tune.example.ExampleActivity;
import com.fennera.tune.example.ExampleApp;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.AdPlatformStandIn;
import stubs.PlayStoreReferrerStandIn;

/** Screen tracking, install referrer and deep links in the example app, which starts the SDK. */
@RunWith(RobolectricTestRunner.class)
public class ExampleHostTest {

    private static AdPlatformStandIn server;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Its simple name goes to setIgnoreActivity below, and the test expects that name in no post.
     */
    public static class IgnoredActivity extends Activity {
    }

    @BeforeClass
    public static void startStandIn() throws Exception {
        server = StandIn.start(StandIn.KEY);
    }

    @AfterClass
    public static void stopStandIn() {
        server.stop();
    }

    @Before
    public void waitForTheAuid() throws Exception {
        // Clearing after the AUID is stored drops whatever the app's own start sent.
        StandIn.until(() -> !CommonUtils.getAUID(app).isEmpty());
        server.posts.clear();
    }

    @Test
    public void screensSendVisitPageViewAndOut() throws Exception {
        ActivityController<ExampleActivity> a = Robolectric.buildActivity(ExampleActivity.class).setup();
        ActivityController<Activity> b = Robolectric.buildActivity(Activity.class).setup();
        // Opening b while a is resumed, then stopping both, is expected to give a visit into
        // ExampleActivity, a pageView from it to Activity, and an out from Activity.
        a.pause().stop();
        b.pause().stop();
        StandIn.until(() -> StandIn.event(server, "out") != null);

        // The expected forms differ: ExampleActivity by its simple name, android.app.Activity by
        // its full name.
        assertEquals("ExampleActivity", StandIn.event(server, "visit").getString("pvInName"));
        JSONObject pageView = StandIn.event(server, "pageView");
        assertEquals("android.app.Activity", pageView.getString("pvInName"));
        assertEquals("ExampleActivity", pageView.getString("pvOutName"));
        assertEquals("android.app.Activity", StandIn.event(server, "out").getString("pvOutName"));
    }

    @Test
    public void aLinkVisitCarriesItAndIgnoredScreensSendNothing() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/item/7"));
        Robolectric.buildActivity(ExampleActivity.class, link).setup();
        StandIn.until(() -> StandIn.event(server, "visit") != null);
        // The visit carries the launching intent's data URI unchanged as deeplink.
        assertEquals("https://shop.example/item/7", StandIn.event(server, "visit").getString("deeplink"));

        server.posts.clear();
        MobtuneSDK.setIgnoreActivity("IgnoredActivity");
        Robolectric.buildActivity(IgnoredActivity.class).setup().pause().stop();
        // An out event is sent at once, so waiting for it also covers anything the ignored screen
        // might have queued.
        MobtuneSDK.setEvent("out");
        StandIn.until(() -> StandIn.event(server, "out") != null);
        assertFalse(server.posts.toString().contains("IgnoredActivity"));
    }

    @Test
    public void installSendsTheReferrerUntilItWasSent() throws Exception {
        PlayStoreReferrerStandIn.install(app, "utm_source=play");
        Prefs.put(app, Key.GET_REFERRER, false); // a late reply to the last test's send can set it on this app
        // With GET_REFERRER false, this init reads the installed referrer and sends it as the
        // install event's referer.
        MobtuneSDK.init(app, ExampleApp.MEDIA_CODE);
        StandIn.until(() -> StandIn.event(server, "install") != null);
        assertEquals("utm_source=play", StandIn.event(server, "install").getString("referer"));

        // GET_REFERRER turns true once the referrer was sent, and the second init below must then
        // send no install event.
        StandIn.until(() -> Prefs.getBoolean(app, Key.GET_REFERRER));
        server.posts.clear();
        MobtuneSDK.init(app, ExampleApp.MEDIA_CODE);
        // Runs what the second init queued on the main looper before out flushes, so an install
        // event could not arrive later than the check.
        shadowOf(app.getMainLooper()).idle();
        MobtuneSDK.setEvent("out");
        StandIn.until(() -> StandIn.event(server, "out") != null);
        assertNull(StandIn.event(server, "install"));
    }

    @Test
    public void aSdkLinkStartsTheLaunchActivityWithTheLink() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("hybrid://sdklink/product/42"));
        // This checks that the manifest maps the sdklink URI to FenneraDeepLinkActivity, not only
        // that the activity handles it.
        assertEquals(FenneraDeepLinkActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        Robolectric.buildActivity(FenneraDeepLinkActivity.class, link).setup();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ExampleActivity.class.getName(), started.getComponent().getClassName());
        // The extra is the link's path after the sdklink host, without its leading slash.
        assertEquals("product/42", started.getStringExtra("sdk_deeplink"));
    }
}
