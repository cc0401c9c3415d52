/*
 * Collects string attributes for an event in a map and copies them into an Android Bundle on
 * request; setAttribute returns this so calls chain.
 */
package com.fennera.tune.sdk;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * EventParam : Defines parameters associated with an event.
 */
public class EventParam {

    /**
     * parameters list
     */
    private Map<String, String> mParams;

    public EventParam() {
        mParams = new HashMap();
    }

    public EventParam setAttribute(String key, String value) {
        // A repeated key overwrites the earlier value.
        mParams.put(key, value);
        return this;
    }

    public EventParam setAttribute(String key, ProductInfo value) {
        // A ProductInfo is stored as the text of its JSON data, so the Bundle carries it as a
        // string.
        mParams.put(key, value.getJsonData().toString());
        return this;
    }

    /**
     * Returns an empty Bundle when no attributes were set.
     */
    protected Bundle getParameters() {
        // Entries go into the Bundle in HashMap order, not in the order they were set.
        if (mParams != null && mParams.size() > 0) {
            try {
                Bundle bundle = new Bundle();
                for (Map.Entry<String, String> entry : mParams.entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
                return bundle;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return new Bundle();
    }
}
