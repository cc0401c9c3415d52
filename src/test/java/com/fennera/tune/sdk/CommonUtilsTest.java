/*
 * Checks CommonUtils.getHtml and postData against a local AdPlatformStandIn server. Both read the
 * URL-list reply as text ending in a newline with resultCode 200, and both give an empty string
 * for a path the server answers with 404.
 */
package com.fennera.tune.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import stubs.AdPlatformStandIn;

public class CommonUtilsTest {

    @Test
    public void getHtmlAndPostDataReadAPageOrGiveEmpty() throws Exception {
        AdPlatformStandIn server = new AdPlatformStandIn(StandIn.KEY, 7, false);
        String base = server.start(0);
        try {
            for (String page : new String[]{CommonUtils.getHtml(base + "/media/sdkScriptInfo/mbot.json"),
                    CommonUtils.postData(base + "/media/sdkScriptInfo/mbot.json")}) {
                assertTrue(page.endsWith("\n"));
                assertEquals(200, new JSONObject(page).getInt("resultCode"));
            }
            assertEquals("", CommonUtils.getHtml(base + "/missing"));
            assertEquals("", CommonUtils.postData(base + "/missing"));
        } finally {
            server.stop();
        }
    }
}
