/*
 * Handles the reply to the AUID request that AuidThread enqueues. On a successful reply it reads
 * "au_id" from the JSON "data" object, puts it and the current time in milliseconds through Prefs,
 * and then flushes queued events through EventWrapper.sendEvents.
 */
package com.fennera.tune.sdk;

import a.a.a.b.Prefs;
import a.a.a.b.SdkLog;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

class AuidCallback implements Callback {

    /**
     * Held only for its context, which the Prefs calls need.
     */
    final AuidThread thread;

    AuidCallback(AuidThread thread) {
        this.thread = thread;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response != null && response.isSuccessful() && response.body() != null) {
            String result = response.body().string();
            String auid = "";

            try {
                JSONObject json = new JSONObject(result);
                // A missing "data" object or "au_id" field throws, and the catch below swallows
                // it, so nothing is put and no flush happens.
                auid = json.getJSONObject("data").getString("au_id");

                if (!TextUtils.isEmpty(auid)) {
                    // auid 저장
                    Prefs.put(thread.context, Key.AUID, auid);

                    // auid 받은 시간 저장
                    Prefs.put(thread.context, Key.AUID_GET_TIME, String.valueOf(System.currentTimeMillis()));

                    // 대기 중인 event 전송
                    EventWrapper.sendEvents();
                }

                SdkLog.debug("get auid :::" + auid);
            } catch (Exception e) {
                e.printStackTrace();
            }

            response.close();
        } else {
            SdkLog.debug("ERROR", "error => " + response.message());
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        SdkLog.debug("ERROR", "error => " + e.toString());
        // If no AUID is stored, sendEvents then schedules its delayed retry rather than sending.
        EventWrapper.sendEvents();
    }


}
