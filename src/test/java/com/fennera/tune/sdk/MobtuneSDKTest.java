/*
 * Tests that call MobtuneSDK.init on a plain Application, so no app start interferes, against an
 * AdPlatformStandIn server shared by the class. The start is expected to run in order: the URL
 * list, then the ADID, then the AUID, then queued events. Tests that need a refusing server point
 * mobtune.server at it and put base back in finally, because every later request reads that
 * property.
 */
package com.fennera.tune.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a.a.a.b.Prefs;

import android.app.Application;
import android.net.ConnectivityManager;
import android.provider.Settings;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import stubs.AdPlatformStandIn;

/** Start and event tracking against the stand-in ad platform, the test calling init itself. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MobtuneSDKTest {

    private static AdPlatformStandIn server;
    /**
     * Keeps the shared server's URL so tests that switch servers can restore it.
     */
    private static String base;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startStandIn() throws Exception {
        server = StandIn.start(StandIn.KEY);
        base = System.getProperty("mobtune.server");
    }

    @AfterClass
    public static void stopStandIn() {
        server.stop();
    }

    @Before
    public void clear() {
        server.requests.clear();
        server.posts.clear();
    }

    /** Runs init until the AUID's arrival has sent a queued event, then forgets that post. */
    private void initAndWaitForAuid() throws Exception {
        MobtuneSDK.init(app, "media-1");
        MobtuneSDK.setEvent(MobtuneEvent.SIGN_IN);
        StandIn.until(() -> StandIn.event(server, "signIn") != null);
        server.posts.clear();
    }

    private long auidRequests() {
        // Matches the "METHOD path" entries the server logs, so tracking and URL-list requests are
        // not counted.
        return server.requests.stream().filter("POST /servlet/auid"::equals).count();
    }

    @Test
    public void initRefusesNullContextAndEmptyKey() {
        // A null context and an empty media code both throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> MobtuneSDK.init(null, "media-1"));
        assertThrows(IllegalArgumentException.class, () -> MobtuneSDK.init(app, ""));
    }

    @Test
    public void setLogShowsTheSdksLinesOnlyWhileOn() throws Exception {
        // With logging off, init must write nothing under SdkLog's tag, which ShadowLog records.
        MobtuneSDK.setLog(false);
        MobtuneSDK.init(app, "media-1");
        assertTrue(ShadowLog.getLogsForTag("Mobtune").isEmpty());
        MobtuneSDK.setLog(true);
        MobtuneSDK.init(app, "media-1");
        assertFalse(ShadowLog.getLogsForTag("Mobtune").isEmpty());
        StandIn.until(() -> !CommonUtils.getAUID(app).isEmpty());
    }

    @Test
    public void initStoresTheAuidThenSendsTheQueuedEvents() throws Exception {
        MobtuneSDK.init(app, "media-1");
        MobtuneSDK.setEvent(MobtuneEvent.SIGN_IN);
        StandIn.until(() -> StandIn.event(server, "signIn") != null);

        // The secret key comes from the key parameter in the URL list's domain, and the test
        // expects the ADID to equal the stored UUID.
        assertEquals(StandIn.KEY, Prefs.getString(app, Key.SECRET_KEY));
        assertEquals(Prefs.getString(app, Key.UUID), Prefs.getString(app, Key.ADID));
        assertEquals(1, auidRequests());
        JSONObject post = server.posts.get(0);
        // Each post goes to the tracking path ending in init's media code, with auid, adid and
        // platformCd beside trackingDatas.
        assertEquals("/api/v2/tracking/advers/apps/media-1", post.getString("path"));
        assertEquals(CommonUtils.getAUID(app), post.getString("auid"));
        assertEquals(Prefs.getString(app, Key.ADID), post.getString("adid"));
        assertEquals("aos", post.getString("platformCd"));
    }

    @Test
    public void eventsGoOutTenAtATimeOrAtOnceWhenForced() throws Exception {
        initAndWaitForAuid();
        for (int i = 0; i < 10; i++) {
            // The test expects exactly one post holding all ten events, so nothing may go out
            // before the tenth.
            MobtuneSDK.setEvent("event" + i);
        }
        StandIn.until(() -> server.posts.size() == 1);
        assertEquals(10, server.posts.get(0).getJSONArray("trackingDatas").length());

        ProductInfo order = new ProductInfo().setOrderId("o-1").setPaymentMethod("Bank").setTotalPrice("3")
                .setProductItems(new ProductItem().setProductId("p-1"), new ProductItem().setProductId("p-2")).build();
        // The order and noParameters events stay queued; the out below sends all three in one
        // post, the order first with its items in order.
        MobtuneSDK.setEvent(MobtuneEvent.ORDER_CONFIRM, new EventParam().setAttribute(MobtuneParameter.PRODUCTS, order));
        MobtuneSDK.setEvent("noParameters", new EventParam());
        // setDev moves posts under /dev; it is reset in finally so a timed-out wait can't leave
        // later tests posting there.
        MobtuneSDK.setDev(true);
        try {
            MobtuneSDK.setEvent("out");
            StandIn.until(() -> server.posts.size() == 2);
        } finally {
            MobtuneSDK.setDev(false);
        }
        JSONObject post = server.posts.get(1);
        assertEquals("/dev/api/v2/tracking/advers/apps/media-1", post.getString("path"));
        JSONArray events = post.getJSONArray("trackingDatas");
        assertEquals("noParameters", events.getJSONObject(1).getString("type"));
        assertEquals("out", events.getJSONObject(2).getString("type"));
        JSONArray products = events.getJSONObject(0).getJSONObject("item").getJSONArray("products");
        assertEquals("p-2", products.getJSONObject(1).getString("productId"));
    }

    @Test
    public void sendAndroidIdSendsTheDevicesId() throws Exception {
        // Set before init so sendAndroidId has a known value for the aId event's id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        initAndWaitForAuid();
        MobtuneSDK.sendAndroidId();
        StandIn.until(() -> StandIn.event(server, "aId") != null);
        assertEquals("a1b2c3", StandIn.event(server, "aId").getString("id"));
    }

    @Test
    public void stopSendsWhatIsQueued() throws Exception {
        initAndWaitForAuid();
        MobtuneSDK.setEvent("queued");
        Thread.sleep(300); // the event reaches the queue on EventWrapper's own thread
        // stop sends the queue although fewer than ten events wait, and the post still carries the
        // ADID.
        EventWrapper.stop();
        StandIn.until(() -> StandIn.event(server, "queued") != null);
        assertEquals(Prefs.getString(app, Key.ADID), server.posts.get(0).optString("adid"));
    }

    @Test
    public void eventsGoOutWhenTheAuidComesAfterElevenTries() throws Exception {
        // With a null key the URL list answers resultCode 404, so no secret key and no AUID arrive
        // while this server is used.
        AdPlatformStandIn refusing = StandIn.start(null);
        try {
            MobtuneSDK.init(app, "media-1");
            for (int i = 0; i < 11; i++) {
                // Eleven out events, one over a batch of ten: each try fails for want of an AUID,
                // and all must later go out in one post.
                MobtuneSDK.setEvent("out");
            }
            Thread.sleep(500); // each forced event tries once on EventWrapper's own thread
        } finally {
            // Restoring base sends the retries to the working server, where the AUID arrives and
            // the eleven queued events go together.
            System.setProperty("mobtune.server", base);
            refusing.stop();
        }
        StandIn.until(() -> server.posts.size() == 1);
        assertEquals(11, server.posts.get(0).getJSONArray("trackingDatas").length());
    }

    @Test
    public void aFailedUrlListSavesNothingAndGoesOnToTheAdId() throws Exception {
        AdPlatformStandIn refusing = StandIn.start(null);
        try {
            MobtuneSDK.init(app, "media-1");
            StandIn.until(() -> !Prefs.getString(app, Key.ADID).isEmpty());
            // Only the URL list was asked for: a failed list skips the AUID request, but an ADID
            // is still stored.
            assertEquals(List.of("GET /media/sdkScriptInfo/mbot.json"), refusing.requests);
            assertEquals("", Prefs.getString(app, Key.SECRET_KEY));
            assertEquals("", Prefs.getString(app, Key.URL_LIST_DOWNLOAD_SAVE_DATE));

            // With this server stopped, the property points at a dead port; a failed connection is
            // expected to act like the 404.
            refusing.stop();
            Prefs.put(app, Key.ADID, "");
            MobtuneSDK.init(app, "media-1");
            StandIn.until(() -> !Prefs.getString(app, Key.ADID).isEmpty());
            assertEquals("", Prefs.getString(app, Key.SECRET_KEY));
        } finally {
            System.setProperty("mobtune.server", base);
        }
    }

    @Test
    public void noNetworkStopsTheChainBeforeAnyRequest() throws Exception {
        // No active network makes Network.isConnected false, so init must send nothing and store
        // no ADID.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MobtuneSDK.init(app, "media-1");
        Thread.sleep(500);
        assertTrue(server.requests.isEmpty());
        assertEquals("", Prefs.getString(app, Key.ADID));
    }

    @Test
    public void auidIsAskedAgainOnlyAfterItsPeriodAndABadSecretKeepsIt() throws Exception {
        initAndWaitForAuid();
        String auid = CommonUtils.getAUID(app);
        long day = 24L * 60 * 60 * 1000;
        // Six days ago is inside the 7-day auid_fq period, so this call sends no request; eight
        // days ago is past it, so the next call does.
        Prefs.put(app, Key.AUID_GET_TIME, String.valueOf(System.currentTimeMillis() - 6 * day));
        CommonUtils.onConnectGetAUID_API(app);
        String expired = String.valueOf(System.currentTimeMillis() - 8 * day);
        Prefs.put(app, Key.AUID_GET_TIME, expired);
        CommonUtils.onConnectGetAUID_API(app);
        StandIn.until(() -> !Prefs.getString(app, Key.AUID_GET_TIME).equals(expired));

        // The server can't decrypt mb_secret under this other 16-byte key and answers without
        // au_id, so the old AUID and the time 0 must stay.
        Prefs.put(app, Key.SECRET_KEY, "other-secret-16b");
        Prefs.put(app, Key.AUID_GET_TIME, "0");
        CommonUtils.onConnectGetAUID_API(app);
        StandIn.until(() -> auidRequests() >= 3);
        Thread.sleep(300);
        // Three AUID requests: the start, the expired call and this one; the six-day call made
        // none.
        assertEquals(3, auidRequests());
        assertEquals(auid, CommonUtils.getAUID(app));
        assertEquals("0", Prefs.getString(app, Key.AUID_GET_TIME));
    }
}
