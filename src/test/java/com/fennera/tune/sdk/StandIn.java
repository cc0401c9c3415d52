package com.fennera.tune.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.AdPlatformStandIn;

/**
 * Starts the stand-in ad platform for a test class and waits on what the SDK does in the
 * background.
 */
final class StandIn {

    static final String KEY = "test-secret-16by";

    static AdPlatformStandIn start(String key) throws Exception {
        AdPlatformStandIn server = new AdPlatformStandIn(key, 7, false);
        System.setProperty("mobtune.server", server.start(0));
        return server;
    }

    /** Waits up to 10 s for the condition, letting the main looper run meanwhile. */
    static void until(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        while (!condition.call()) {
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The first event of that type the stand-in received, or null. */
    static JSONObject event(AdPlatformStandIn server, String type) throws Exception {
        for (JSONObject post : server.posts) {
            JSONArray events = post.getJSONArray("trackingDatas");
            for (int i = 0; i < events.length(); i++) {
                if (type.equals(events.getJSONObject(i).getString("type"))) {
                    return events.getJSONObject(i);
                }
            }
        }
        return null;
    }
}
