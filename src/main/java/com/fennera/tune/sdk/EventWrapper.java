/*
 * Buffers tracking events and posts them in batches. start creates a single-thread executor; event
 * queues each JSONObject onto it; and once the buffer holds MAX_EVENT_COUNT entries or sendNow is
 * set, sendEvents posts the whole buffer with the ADID and AUID. Without a stored AUID, sendEvents
 * schedules a delayed return into the CommonUtils AUID chain, whose success path calls sendEvents
 * again. start must run before event, which submits to executorService.
 */
package com.fennera.tune.sdk;

import a.a.a.b.Http;
import a.a.a.b.Prefs;
import a.a.a.b.SdkLog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventWrapper {

    /**
     * Read by the executor thread, the main-thread retry and HTTP callbacks; volatile so each sees
     * the latest assignment.
     */
    private static volatile Context mContext;
    private static ExecutorService executorService;

    private static JSONArray mEventList;                          // 임시 엑션저장소
    private static int MAX_EVENT_COUNT = 10;                      // 맥스 이벤트 카운트
    private static final AtomicInteger RetryCount = new AtomicInteger(0);   // 딜레이

    public EventWrapper(Context context) {
        mContext = context;
    }

    public static void start(Context context) {
        executorService = Executors.newSingleThreadExecutor();
        mContext = context;
    }

    /**
     * After stop, executorService is null, so event needs a fresh start.
     */
    public static void stop() {
        if (mEventList != null && mEventList.length() > 0) {
            sendEvents();
        }

        mContext = null;

        if (executorService != null) {
            executorService.shutdown();
            executorService = null;
        }
    }

    public static void event(final JSONObject event, final boolean sendNow) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                if (mEventList == null) {
                    mEventList = new JSONArray();
                }

                mEventList.put(event);

                SdkLog.debug("::::::::::: mEventList.length()=" + mEventList.length());

                // With MAX_EVENT_COUNT at 10, the tenth event triggers a send; sendNow sends even
                // a one-event buffer.
                if (mEventList.length() >= MAX_EVENT_COUNT || sendNow) {
                    sendEvents();
                }
            }
        });
    }

    protected synchronized static void sendEvents() {
        String AUID = Prefs.getString(mContext, Key.AUID);

        // Past 10 tries without an AUID no more are made; once an AUID is stored the count is
        // reset further down.
        if (RetryCount.get() > 10 && TextUtils.isEmpty(AUID)) {
            //retry 10번 초과 시도시 더이상 요청하지 않음.
            SdkLog.debug("RetryCount limit");
            return;
        }

        if (TextUtils.isEmpty(AUID)) {
            // Linear backoff: the first retry waits 1000 ms and the fifth 5000 ms; the last one
            // scheduled, at count 11, waits 11000 ms.
            int delay = (RetryCount.incrementAndGet()) * 1000;

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // No SECRET_KEY means the config download must run first; otherwise only the
                    // AUID request is repeated.
                    if (TextUtils.isEmpty(Prefs.getString(mContext, Key.SECRET_KEY))) {
                        CommonUtils.onConnectSDKUrlAPI(mContext);
                    } else {
                        CommonUtils.onConnectGetAUID_API(mContext);
                    }
                }
            }, delay);

            return;
        } else {
            RetryCount.set(0);
        }

        if (mEventList != null && mEventList.length() > 0) {

            Map<String, String> params = new HashMap();

            if (mContext != null)
                params.put("adid", Prefs.getString(mContext, Key.ADID));
            params.put("auid", AUID);
            params.put("platformCd", "aos");                // aos 고정값
            params.put("sendDttm", CommonUtils.getTime());
            params.put("trackingDatas", String.valueOf(mEventList));

            SdkLog.debug("::::::::: send Data : " + params.toString());
            SdkLog.debug("::::::::: send Data11 : " + mEventList.toString());

            try {
                // The buffer is swapped for a new array before the post, so these events go out
                // once whatever the reply, and events queued meanwhile start a fresh batch.
                mEventList = new JSONArray();

                String url = null;

                if (!MobtuneSDK.isDevMode) {
                    url = "https://tracking.adplatform.example/api/v2/tracking/advers/apps/";
                } else {
                    url = "https://tracking.adplatform.example/dev/api/v2/tracking/advers/apps/";
                }

                // The MEDIA_CODE value ends the path; isDevMode only picks the base.
                Http.post(url + Prefs.getString(mContext, Key.MEDIA_CODE), params, "json").enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        if (response != null && response.isSuccessful() && response.body() != null) {
                            response.body().string();
                            SdkLog.debug("::::::::: sending data Success");
                            if (mContext != null)
                                Prefs.put(mContext, Key.GET_REFERRER, true);

                            response.close();
                        } else {
                            System.out.println("error => " + response.toString());
                        }

                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        System.out.println("error =>> " + e.toString());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
