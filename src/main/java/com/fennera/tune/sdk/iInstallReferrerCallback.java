package com.fennera.tune.sdk;

/**
 * Tells MobtuneSDK whether the install referrer is still to be read.
 */
interface iInstallReferrerCallback {

    /** The referrer has not been sent yet: read it. */
    void onNeededReferrer();

    /** The referrer was sent already. */
    void done();
}
