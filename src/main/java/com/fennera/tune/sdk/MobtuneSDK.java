/*
 * Holds the process-wide SDK singleton and the static entry points the host app calls. init stores
 * the app key with Prefs and replaces any existing instance. The new instance's onCreate registers
 * it as mInstance, starts EventWrapper and seeds first-install values; the constructor may then
 * read the install referrer. Every event path ends in the three-argument setEvent, which builds a
 * JSON object with "type" and "dttm" and passes it to EventWrapper.event. setWebView needs the
 * instance and copies the stored ADID and AUID into WebView cookies, retrying until both exist.
 */
package com.fennera.tune.sdk;

import a.a.a.b.Prefs;
import a.a.a.b.SdkLog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 호출을 위한 인스턴스(Instance) 정의 클래스.<br>
 * 개발도중 테스트를 위한 Log 노출 및 개발모드 설정을 위한 정적 함수(static method) 및 변수를 포함하고 있다.
 */
public class MobtuneSDK {
    /**
     * Set only inside onCreate. get and init return it, and setWebView and sendAndroidId read it,
     * so one of get or init must be called first.
     */
    private static MobtuneSDK mInstance;
    private static String mLandingUrl = "";

    private Context mApplicationContext;
    /**
     * The Context as passed in; the referrer client, the cookie-sync WebView and the Prefs reads
     * in syncCookieAUID use it.
     */
    private Context mContext;
    public static boolean isDevMode = false;

    /**
     * Substrings of activity local class names that MobtuneLifecycleCallbacks skips; null until
     * setIgnoreActivity first runs.
     */
    protected static ArrayList<String> mIgnoreList;

    /**
     * Only incremented, so retry delays in syncCookieAUID keep growing across this instance's
     * life: 200 ms, then 400 ms, then 600 ms, and on.
     */
    private final AtomicInteger RetryCount = new AtomicInteger(0);


    private MobtuneSDK(Context context) {
        this.mContext = context;
        this.mApplicationContext = context.getApplicationContext();

        // onCreate registers the singleton; setInstallReferrer still runs when onCreate returned
        // early, such as when another instance already exists.
        onCreate();
        setInstallReferrer();

    }

    /**
     * When Prefs.getBoolean(mContext, Key.GET_REFERRER) is false, reads the install referrer and
     * sends it as a forced "install" event under "referer". Otherwise done() does nothing.
     */
    private void setInstallReferrer() {
        iInstallReferrerCallback callback = new iInstallReferrerCallback() {
            @Override
            public void onNeededReferrer() {
                final InstallReferrerClient client = InstallReferrerClient.newBuilder(mContext).build();
                client.startConnection(new InstallReferrerStateListener() {
                    @Override
                    public void onInstallReferrerSetupFinished(int responseCode) {
                        // Only an OK response sends an event. endConnection runs for every response,
                        // and in finally also if reading the referrer throws.
                        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                            try {
                                ReferrerDetails response = client.getInstallReferrer();
                                String referrer = response.getInstallReferrer();
                                SdkLog.debug(":::::::::::::::   setInstallReferrer :  " + referrer);
                                Bundle extras = new Bundle();
                                extras.putString("referer", referrer);
                                setEvent("install", extras, true);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            } finally {
                                client.endConnection();
                            }
                        } else {
                            client.endConnection();
                        }
                    }

                    @Override
                    public void onInstallReferrerServiceDisconnected() {

                    }
                });
            }

            @Override
            public void done() {
            }
        };

        if (Prefs.getBoolean(mContext, Key.GET_REFERRER)) {
            callback.done();
        } else {
            callback.onNeededReferrer();
        }
    }

    /**
     * 기존의 싱글톤을 얻기 위한 메소드<br>
     */
    public static MobtuneSDK get(Context context) {
        // Returns null for a null context instead of throwing, unlike init.
        if (context == null) {
            return null;
        }
        synchronized (context) {
            if (mInstance == null) {
                // onCreate() registers the instance
                new MobtuneSDK(context);
            }
        }

        // Still null if onCreate returned early because getApplicationContext() gave null.
        return mInstance;
    }

    /**
     * MobtuneSDK SDK를 초기화 하기 위한 메소드.<br>
     * Application 객체의 onCreate() 에서  init 메소드를 통해서 초기화를 진행한다.<br>
     */
    public static MobtuneSDK init(Context context, String app_key) {

        if (context == null) {
            throw new IllegalArgumentException("########### context null ##############");
        }
        if (TextUtils.isEmpty(app_key)) {
            throw new IllegalArgumentException("########### app_key needed to get started, SDK ##############");
        }

        // The app key is passed to Prefs.put before the instance is rebuilt, so the new instance's
        // onCreate runs after it.
        Prefs.put(context, Key.MEDIA_CODE, app_key);
        synchronized (context) {
            // mApplicationContext is non-null whenever mInstance is set, so every init call with
            // an existing instance clears it. The new object's onCreate then passes its mInstance
            // check, and setInstallReferrer runs again.
            if (mInstance != null && mInstance.mApplicationContext != null) {
                mInstance.mApplicationContext = null;
                mInstance = null;
            }
            if (mInstance == null) {
                new MobtuneSDK(context);
            }
        }

        return mInstance;
    }

    private void onCreate() {
        try {

            // When null, the method returns before registering, so the singleton stays unset.
            if (mApplicationContext == null) {
                return;
            }

            if (mInstance != null) {
                return;
            }

            // Registered before the setup below, so if a later step throws, the catch logs it and
            // mInstance keeps this partly set-up object.
            mInstance = this;

            // version and properties
            System.out.println("mobtune_sdk ver : 0.9.10");
            System.out.println("!!!!!!!!!!!  FIRST_APP_INSTALL " + Prefs.getString(mApplicationContext, Key.FIRST_APP_INSTALL));
            System.out.println("!!!!!!!!!!!  adid " + Prefs.getString(mApplicationContext, Key.ADID));
            System.out.println("!!!!!!!!!!!  auid " + Prefs.getString(mApplicationContext, Key.AUID));

            // Runs before setInstallReferrer, which the constructor calls after this method and
            // which may send an "install" event.
            EventWrapper.start(mApplicationContext);

            // Runs only while FIRST_APP_INSTALL reads false. It sets that flag and passes empty
            // ADID and AUID values to Prefs.put.
            if (!Prefs.getBoolean(mApplicationContext, Key.FIRST_APP_INSTALL)) {
                SdkLog.debug("앱 최초 설치시 초기화 작업");
                Prefs.put(mApplicationContext, Key.FIRST_APP_INSTALL, true);
                Prefs.put(mApplicationContext, Key.ADID, "");
                Prefs.put(mApplicationContext, Key.AUID, "");
            }


            CommonUtils.onConnectSDKUrlAPI(mApplicationContext);

        } catch (Exception e) {
            SdkLog.error("onCreate() Exception!", e);
        }
    }


    /**
     * 개발 모드여부를 설정하기 위한 메소드.<br>
     * 개발도중 테스트 모드를 활성화하기 위해 필요한 메소드.<br>
     */
    public static void setDev(boolean dev) {
        isDevMode = dev;
    }

    /**
     * LogCat 화면에 SDK에서 발생하는 Log를 노출시키기 위한 메서드.<br>
     * 개발도중 테스트 모드를 활성화하여 Log 세부정보를 확인하기 위해 필요한 메소드.<br>
     */
    public static void setLog(boolean isDebug) {
        // setWebView reads SdkLog.isDebug() when it runs, so this must be called first to get
        // WebView content debugging.
        SdkLog.setDebug(isDebug);
    }

    /**
     * 모비온 sdk 웹 설정하기<br>
     *
     * @param webView : sdk-aos 를 사용하는 webView 입력
     */
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    public static void setWebView(WebView webView) {
        // The cookie sync at the end of this method runs on the instance.
        if (mInstance == null) {
            throw new IllegalArgumentException("Application did not call init()");
        }

        if (webView == null) {
            throw new IllegalArgumentException("Webview is null");
        }

        // Appends ";" and APP_AGENT to the current user agent, so a second call on the same
        // WebView appends it again.
        webView.getSettings().setUserAgentString(new StringBuffer(webView.getSettings().getUserAgentString()).append(";" + Key.APP_AGENT).toString());
        webView.getSettings().setJavaScriptEnabled(true);
        // Must precede syncCookieAUID, which calls CookieSyncManager.getInstance().
        CookieSyncManager.createInstance(webView.getContext()); // Create CookieSyncManager with current Context
        CookieManager cookieManager = CookieManager.getInstance(); // get CookieManager
        cookieManager.setAcceptCookie(true);

        // WebView content debugging is enabled only when SdkLog.isDebug() is true, on API 19
        // (KITKAT) or later.
        if (SdkLog.isDebug() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }


        // enable hardware acceleration
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // chromium, enable hardware acceleration
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            // older android version, disable hardware acceleration
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        mInstance.syncCookieAUID(cookieManager);

    }

    /**
     * Sets the stored ADID and AUID as "_adid" and "s_au_id" cookies on a fixed domain. While
     * either value is empty it reschedules itself. Once both exist, it loads a servlet URL in a
     * hidden WebView and sets both cookies when that page finishes. If the existing cookie already
     * holds the AUID and an "_adid" entry, it rewrites only "s_au_id".
     */
    private void syncCookieAUID(CookieManager cookieManager) {
        String adid = Prefs.getString(mContext, Key.ADID);
        String auid = Prefs.getString(mContext, Key.AUID);
        if (TextUtils.isEmpty(adid) || TextUtils.isEmpty(auid)) {
            // retry with a growing delay until both ids are available
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    syncCookieAUID(cookieManager);
                }
            }, RetryCount.incrementAndGet() * 200);

        } else {
            String cookieStr = cookieManager.getCookie("https://www.mediacategory.com");
            // Loads the servlet when there is no cookie, when the cookie lacks the AUID text, or
            // when it lacks "_adid". For example, a cookie "s_au_id=X" with AUID X still loads
            // because "_adid" is missing.
            if (TextUtils.isEmpty(cookieStr) || (cookieStr != null && !cookieStr.contains(auid)) || !cookieStr.contains("_adid")) {
                String url = "https://www.mediacategory.com/servlet/auid?adid=" + Prefs.getString(mContext, Key.ADID);
                // Built from mContext and never attached to a view; it is paused and destroyed
                // once the servlet page finishes.
                WebView webView = new WebView(mContext);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Other finished URLs are ignored, so only the servlet page triggers the
                        // cookie writes.
                        if (url.contains("/servlet/auid")) {
                            // Max-Age 2592000 seconds is 30 days; both values are re-read from
                            // Prefs here, not taken from the ones checked above.
                            cookieManager.setCookie("https://.mediacategory.com", "_adid=" + Prefs.getString(mContext, Key.ADID) + "; Secure; SameSite=None; Max-Age=2592000");
                            cookieManager.setCookie("https://.mediacategory.com", "s_au_id=" + Prefs.getString(mContext, Key.AUID) + "; Secure; SameSite=None; Max-Age=2592000");

                            CookieSyncManager.getInstance().sync();
                            webView.onPause();
                            webView.destroy();
                        }
                    }
                });
                webView.loadUrl(url);
            } else {
                // Only "s_au_id" is rewritten here; "_adid" is left as found.
                if (!TextUtils.isEmpty(Prefs.getString(mContext, Key.AUID))) {
                    cookieManager.setCookie("https://.mediacategory.com", "s_au_id=" + Prefs.getString(mContext, Key.AUID) + "; Secure; SameSite=None; Max-Age=2592000");
                    CookieSyncManager.getInstance().sync();
                }
            }
        }
    }

    /**
     * 액티비티를 자동이동 이벤트에서 제거하는 설정<br>
     *
     * @param activity : 제거 할 액티비티
     */
    public static void setIgnoreActivity(String activity) {
        // Can run before init; the list is created on first use, and duplicates are appended
        // again.
        if (mIgnoreList == null) {
            mIgnoreList = new ArrayList<>();
        }
        mIgnoreList.add(activity);
    }

    public static void sendAndroidId() {
        try {
            // A null mInstance throws inside this try and is only printed, so calling before init
            // sends nothing.
            String android_id = Settings.Secure.getString(mInstance.mApplicationContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(android_id)) {
                Bundle extras = new Bundle();
                extras.putString("id", android_id);
                MobtuneSDK.setEvent("aId", extras, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setEvent(String eventName) {
        if (!TextUtils.isEmpty(eventName)) {
            // Empty extras; only the name "out" is sent forced.
            setEvent(eventName, new Bundle(), TextUtils.equals(eventName, "out"));
        }
    }

    protected static void setEvent(String eventName, @NonNull Bundle extras) {
        setEvent(eventName, extras, false);
    }

    public static void setEvent(String eventName, @NonNull EventParam eventParam) {
        // A null eventParam falls back to an empty Bundle; this path is never forced.
        Bundle extras = eventParam != null ? eventParam.getParameters() : new Bundle();
        setEvent(eventName, extras, false);
    }

    /**
     * Each value is turned into a string and tried as a JSON object, then as a JSON array, and
     * kept as a string only if both fail. For example, {"a":1} nests an object, [1,2] becomes an
     * array, and 12 stays the string "12".
     */
    protected static void setEvent(String eventName, @NonNull Bundle extras, Boolean isForce) {
        if (!TextUtils.isEmpty(eventName)) {
            try {
                JSONObject eventData = new JSONObject();
                eventData.put("type", eventName);
                // A Bundle key "type" replaces the event name, while a "dttm" key is overwritten
                // by the time stamp put after the loop.
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value == null) {
                        continue;
                    }
                    try {
                        eventData.put(key, new JSONObject(value.toString()));
                    } catch (JSONException e) {
                        try {
                            eventData.put(key, new JSONArray(value.toString()));
                        } catch (JSONException e1) {
                            eventData.put(key, value.toString());
                        }
                    }
                }
                eventData.put("dttm", CommonUtils.getTime());
                EventWrapper.event(eventData, isForce);
            } catch (Exception e) {
                // Failures, including a null extras Bundle, are printed and the event is dropped.
                e.printStackTrace();
            }
        }
    }



}
