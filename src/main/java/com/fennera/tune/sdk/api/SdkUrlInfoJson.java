package com.fennera.tune.sdk.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "result" of the URL-list reply.
 */
public class SdkUrlInfoJson {

    /** AUID refresh period in days. */
    public int auid_fq;

    /** A URL whose query carries "key" (the secret key) and "refresh". */
    public String domain;

    public SdkUrlInfoJson(String json) throws JSONException {
        JSONObject result = new JSONObject(json);
        auid_fq = result.optInt("auid_fq");
        domain = result.optString("domain");
    }
}
