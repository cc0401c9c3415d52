/*
 * Drives the startup chain that ends in an AUID. onConnectSDKUrlAPI fetches a config file at most
 * once a day and puts the AUID refresh interval, secret key and refresh flag through Prefs; its
 * reply or failure then leads into getAdId. getAdId resolves an advertising id or a per-install
 * UUID on its own thread and calls onConnectGetAUID_API, which encrypts the id with the secret key
 * and starts AuidThread once the refresh interval has passed. The steps share state only through
 * Prefs keys, so order matters: without SECRET_KEY no AUID request is made. Plain time and
 * HTTP-read helpers sit alongside.
 */
package com.fennera.tune.sdk;

import a.a.a.b.Crypto;
import a.a.a.b.Dates;
import a.a.a.b.Http;
import a.a.a.b.Network;
import a.a.a.b.Prefs;
import a.a.a.b.SdkLog;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.fennera.tune.sdk.api.SdkUrlInfoJson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class CommonUtils {

    /**
     * Runs on a new single-thread executor on each call because
     * AdvertisingIdClient.getAdvertisingIdInfo blocks and must not run on the main thread.
     */
    public static void getAdId(final Context context) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    if (context != null) {
                        adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);

                        // When limit ad tracking is on, or no info comes back, the per-install
                        // UUID from getUUID is passed under Key.ADID instead of the advertising
                        // id.
                        if (adInfo != null && !adInfo.isLimitAdTrackingEnabled()) {
                            String adId = adInfo.getId();

                            // Empty ids and the all-zero id are not used; the UUID takes their
                            // place.
                            if (!TextUtils.isEmpty(adId) && !adId.equals("00000000-0000-0000-0000-000000000000")) {
                                Prefs.put(context, Key.ADID, adId);
                            } else {
                                Prefs.put(context, Key.ADID, getUUID(context));
                            }
                        } else {
                            Prefs.put(context, Key.ADID, getUUID(context));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // If the lookup threw before returning, adInfo stays null and the UUID is put
                    // here; onConnectGetAUID_API runs afterwards whether or not the lookup
                    // succeeded.
                    if (adInfo == null) {
                        Prefs.put(context, Key.ADID, getUUID(context));
                    }

                    onConnectGetAUID_API(context);
                }
            }
        });
    }

    /**
     * Returns the value under Key.UUID, or a new random UUID when that value is empty. It passes
     * the result back under the same key, so later calls return the same id.
     */
    private static String getUUID(Context context) {
        String uid = "";

        if (TextUtils.isEmpty((uid = Prefs.getString(context, Key.UUID)))) {
            UUID randomUUID = UUID.randomUUID();

            if (randomUUID != null) {
                uid = randomUUID.toString();
            } else {
                uid = "";
            }
        }

        Prefs.put(context, Key.UUID, uid);

        return uid;
    }

    /**
     * An empty or null value under Key.AUID comes back as "".
     */
    public static String getAUID(Context context) {
        return TextUtils.isEmpty(Prefs.getString(context, Key.AUID)) ? "" : Prefs.getString(context, Key.AUID);
    }

    /**
     * Fetches the URL list at most once per day. When the saved download date equals
     * Dates.today(), it skips straight to getAdId.
     */
    public static void onConnectSDKUrlAPI(Context context) {
        if (context == null) {
            return;
        }

        String todayDate = Dates.today();
        String url_date = Prefs.getString(context, Key.URL_LIST_DOWNLOAD_SAVE_DATE);
        // An empty saved date falls through to the download, just as a date other than today does;
        // only a match with Dates.today() skips it.
        if ("".equals(url_date)) {
        } else if (todayDate.equals(url_date)) {
            SdkLog.debug("금일 url 업데이트는 완료됨.");

            CommonUtils.getAdId(context);
            return;
        }

        SdkLog.debug("onConnectSDKUrlAPI 호출");

        // When Network.isConnected is false nothing further runs, not even getAdId.
        if (!Network.isConnected(context)) {
            return;
        }

        Map params = new HashMap();
        params.put("id", Prefs.getString(context, Key.MEDIA_CODE));

        SdkLog.debug("API_SDK_INFO :: ", "https://addata.adplatform.example/media/sdkScriptInfo/mbot.json");

        // Each outcome, whether a parse error, a non-success reply or a failure, ends in getAdId,
        // so the id lookup still happens.
        Http.request(context, "https://addata.adplatform.example/media/sdkScriptInfo/mbot.json", null).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    String result;

                    try {
                        result = response.body().string();
                        SdkLog.debug("API_SDK_INFO result :: " + result);

                        if (!TextUtils.isEmpty(result)) {
                            JSONObject mResultJson = new JSONObject(result);

                            // Only resultCode 200 puts values; any other code leaves the saved
                            // date unchanged, so the next call downloads again.
                            if (mResultJson.getInt("resultCode") == 200) {

                                SdkUrlInfoJson urlInfoJson = new SdkUrlInfoJson(mResultJson.getString("result"));

                                // AUID 갱신 주기
                                Prefs.put(context, Key.FENNERA_MEDIA_AUID_FQ_VALUE, urlInfoJson.auid_fq);

                                // url 목록 다운로드 날짜
                                Prefs.put(context, Key.URL_LIST_DOWNLOAD_SAVE_DATE, todayDate);

                                // domain query
                                String url = urlInfoJson.domain;

                                if (!TextUtils.isEmpty(url)) {
                                    Uri uri = Uri.parse(url);

                                    // The key and the refresh flag arrive as query parameters of
                                    // the domain URL: "?key=abc&refresh=Y" puts "abc" as
                                    // SECRET_KEY and true as FENNERA_AUID_REFRESH, refresh=N puts
                                    // false, and a missing parameter leaves the old value.
                                    String secretKey = uri.getQueryParameter("key");
                                    if (!TextUtils.isEmpty(secretKey)) {
                                        Prefs.put(context, Key.SECRET_KEY, secretKey);
                                    }

                                    String refresh = uri.getQueryParameter("refresh");
                                    if (!TextUtils.isEmpty(refresh)) {
                                        Prefs.put(context, Key.FENNERA_AUID_REFRESH, refresh.equals("Y"));
                                    }
                                }

                            }
                        }
                    } catch (Exception e) {
                        SdkLog.debug("onConnectSDKUrlAPI ERROR1", "error => " + e.toString());
                    } finally {
                        CommonUtils.getAdId(context);
                    }

                    return;
                }

                SdkLog.debug("onConnectSDKUrlAPI ERROR2", "error => " + response.message());
                CommonUtils.getAdId(context);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                SdkLog.debug("onConnectSDKUrlAPI ERROR3", "error => " + e.toString());
                CommonUtils.getAdId(context);
            }
        });
    }

    /**
     * Formats the current time as "yyyy-MM-dd HH:mm:ss" in the default time zone; if formatting
     * throws, "" is returned.
     */
    public static String getTime() {
        String resultDateTime = "";

        try {
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            resultDateTime = mSimpleDateFormat.format(new Date());
        } catch (Exception e) {
            SdkLog.error("getDateTime()", e);
        }

        return resultDateTime;
    }

    /**
     * Preconditions in order: with no SECRET_KEY it stops; with no ADID it hands back to getAdId,
     * which calls this method again after putting one.
     */
    public static void onConnectGetAUID_API(Context context) {
        if (TextUtils.isEmpty(Prefs.getString(context, Key.SECRET_KEY))) {
            return;
        }

        if (TextUtils.isEmpty(Prefs.getString(context, Key.ADID))) {
            CommonUtils.getAdId(context);
            return;
        }

        long getAUID_TIME = 0;

        String lastTime = Prefs.getString(context, Key.AUID_GET_TIME);

        // Without a stored AUID the saved time is ignored, so the request is made regardless of
        // the interval.
        if (TextUtils.isEmpty(getAUID(context))) {
            lastTime = "";
        }

        if (!TextUtils.isEmpty(lastTime)) {
            try {
                long saveTime = Long.parseLong(lastTime);
                long currTime = System.currentTimeMillis();

                int days = Prefs.getInt(context, Key.FENNERA_MEDIA_AUID_FQ_VALUE);

                if (days < 1) {
                    days = 7;
                }

                if (Prefs.getBoolean(context, Key.FENNERA_AUID_REFRESH)) {
                    days = 1;
                }

                // The default 7 days gives 7 × 86,400,000 = 604,800,000 ms, and the refresh flag
                // forces 86,400,000 whatever the configured days; the 24L keeps the product in
                // long arithmetic.
                getAUID_TIME = days * 24L * 60 * 60 * 1000;

                if (((currTime - saveTime) < getAUID_TIME)) {
                    return;
                }
            } catch (Exception ex) {
                // A saved time that is not a number is reset to "0", and the request proceeds; the
                // next check then sees an interval long past.
                Prefs.put(context, Key.AUID_GET_TIME, "0");
                ex.printStackTrace();
            }
        }

        SdkLog.debug("onConnectGetAUID_API 호출");

        try {
            String url = "adid=" + Prefs.getString(context, Key.ADID);
            // The "adid=..." query goes through Crypto.encrypt with SECRET_KEY, and AuidThread
            // sends the result as mb_secret.
            String result = Crypto.encrypt(url, Prefs.getString(context, Key.SECRET_KEY));
            // Starts a new thread on each call; the request itself is enqueued from there.
            new AuidThread(context, result).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole response body and appends "\n" after each line, so a body of lines "a" and
     * "b" becomes "a\nb\n". Connect and read each time out after 5000 ms, and on any exception it
     * returns what was read so far, or "" if nothing was.
     */
    public static String getHtml(String urlString) {
        String html = "";
        BufferedReader in = null;
        InputStreamReader inputStream = null;
        HttpURLConnection httpCon = null;

        try {
            URL url = new URL(urlString);
            httpCon = (HttpURLConnection) url.openConnection();
            httpCon.setConnectTimeout(5000);
            httpCon.setReadTimeout(5000);
            inputStream = new InputStreamReader(httpCon.getInputStream());
            in = new BufferedReader(inputStream);
            String line;
            while ((line = in.readLine()) != null) {
                html += line + "\n";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleanup errors are swallowed so one failing close does not stop the others or
            // replace the result.
            if (httpCon != null) {
                try {
                    httpCon.disconnect();
                } catch (Exception e) {

                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        return html;
    }

    /**
     * Follows the same steps as getHtml and returns the same shape of result, including the 5000
     * ms timeouts and "" when nothing could be read.
     */
    public static String postData(String urlString) {
        String html = "";
        BufferedReader in = null;
        InputStreamReader inputStream = null;
        HttpURLConnection httpCon = null;

        try {
            URL url = new URL(urlString);
            httpCon = (HttpURLConnection) url.openConnection();
            httpCon.setConnectTimeout(5000);
            httpCon.setReadTimeout(5000);
            inputStream = new InputStreamReader(httpCon.getInputStream());
            in = new BufferedReader(inputStream);
            String line;
            while ((line = in.readLine()) != null) {
                html += line + "\n";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpCon != null) {
                try {
                    httpCon.disconnect();
                } catch (Exception e) {

                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        return html;
    }

}
