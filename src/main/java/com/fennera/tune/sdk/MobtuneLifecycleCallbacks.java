/*
 * Turns activity lifecycle callbacks into events sent through MobtuneSDK.setEvent. A resume sends
 * "visit" when no resume has happened since the last stop. A stop sends "pageView" when the last
 * resumed activity differs from the stopped one, pairing the two, and sends "out" otherwise.
 * isNewActivityCreated and runningActivityName carry state from each resume to the following stop.
 * Activities whose local class name contains an entry of MobtuneSDK.mIgnoreList are skipped in
 * both callbacks.
 */
package com.fennera.tune.sdk;

import a.a.a.b.Prefs;
import a.a.a.b.SdkLog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;

public class MobtuneLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Used only to read the GET_REFERRER flag from Prefs.
     */
    private Context mContext;
    /**
     * True from a resume until the next stop; while false, the next resume sends "visit".
     */
    private boolean isNewActivityCreated = false;
    private String runningActivityName;

    public MobtuneLifecycleCallbacks(Context context) {
        this.mContext = context;
    }

    private PowerManager pm;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        SdkLog.debug("onActivityResume : " + activity.getLocalClassName());

        if (MobtuneSDK.mIgnoreList != null) {
            for (int i = 0; i < MobtuneSDK.mIgnoreList.size(); i++) {
                String ignoreActivity = MobtuneSDK.mIgnoreList.get(i);
                // A substring test on the local class name, so an entry "Main" also skips
                // "MainDetail".
                if (activity.getLocalClassName().contains(ignoreActivity)) {
                    return;
                }
            }
        }

        if (!isNewActivityCreated) {
            Bundle extras = new Bundle();
            extras.putString("pvInName", activity.getLocalClassName());


            Intent intent = activity.getIntent();
            if (intent != null) {
                Uri uri = intent.getData();
                // Returning here skips the two updates below, so isNewActivityCreated stays false
                // and the next stop of any activity sends "out".
                if (uri != null && !TextUtils.isEmpty(uri.getScheme())) {
                    extras.putString("deeplink", uri.toString());
                    MobtuneSDK.setEvent("visit", extras, true);
                    return;
                }
            }

            // The force flag is whatever Prefs.getBoolean returns for GET_REFERRER.
            MobtuneSDK.setEvent("visit", extras, Prefs.getBoolean(mContext, Key.GET_REFERRER));
        }

        isNewActivityCreated = true;
        runningActivityName = activity.getLocalClassName();
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        SdkLog.debug("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!   onActivityStopped : " + activity.getLocalClassName());
        // Same ignore test as on resume; an ignored activity's stop leaves the flag untouched.
        if (MobtuneSDK.mIgnoreList != null) {
            for (int i = 0; i < MobtuneSDK.mIgnoreList.size(); i++) {
                String ignoreActivity = MobtuneSDK.mIgnoreList.get(i);
                if (activity.getLocalClassName().contains(ignoreActivity)) {
                    return;
                }
            }
        }

        Bundle extras = new Bundle();
        // Example: A is resumed, B is resumed, then A stops, giving pvInName B and pvOutName A;
        // stopping the last resumed activity itself sends "out".
        if (isNewActivityCreated && !TextUtils.equals(runningActivityName, activity.getLocalClassName())) {
            extras.putString("pvInName", runningActivityName);
            extras.putString("pvOutName", activity.getLocalClassName());
            MobtuneSDK.setEvent("pageView", extras, true);
        } else {
            extras.putString("pvOutName", activity.getLocalClassName());
            MobtuneSDK.setEvent("out", extras, true);
        }

        isNewActivityCreated = false;

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }


}
