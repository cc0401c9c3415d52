/*
 * Stand-in for the Play Store's install-referrer service, which the Robolectric host lacks: it
 * registers a Play Store package and its referrer service with Robolectric and answers the
 * referrer it is given.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import org.robolectric.shadows.ShadowPackageManager;

/**
 * Registers a Play Store package and referrer service with Robolectric, then answers each referrer
 * request with the given referrer, ignoring the request bundle, and reports the current second as
 * both click and install-begin time.
 */
public final class PlayStoreReferrerStandIn {

    private static final String STORE = "com.android.vending";
    private static final int STORE_VERSION = 80837300;

    public static void install(Application app, final String referrer) throws Exception {
        PackageInfo store = new PackageInfo();
        store.packageName = STORE;
        store.versionCode = STORE_VERSION;
        store.setLongVersionCode(STORE_VERSION);
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.installPackage(store);

        ComponentName service = new ComponentName(STORE, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        packageManager.addServiceIfNotPresent(service);
        packageManager.addIntentFilterForService(service, new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        shadowOf(app).setComponentNameAndServiceForBindService(service, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                long now = System.currentTimeMillis() / 1000;
                Bundle answer = new Bundle();
                answer.putString("install_referrer", referrer);
                answer.putLong("referrer_click_timestamp_seconds", now);
                answer.putLong("install_begin_timestamp_seconds", now);
                return answer;
            }
        });
    }
}
