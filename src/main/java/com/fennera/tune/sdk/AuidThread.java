/*
 * Background thread that builds the AUID request parameters and enqueues the call, with
 * AuidCallback handling the reply.
 */
package com.fennera.tune.sdk;

import a.a.a.b.Http;

import android.content.Context;

import java.util.HashMap;

final class AuidThread extends Thread {

    final Context context;
    final String query;

    AuidThread(Context context, String query) {
        this.context = context;
        this.query = query;
    }

    @Override
    public void run() {
        HashMap params = new HashMap();

        String url = "https://www.adplatform.example/servlet/auid";

        // Dots become underscores, so "com.foo.app" is sent as "com_foo_app" under mcid.
        String packName = context.getApplicationContext().getPackageName().replace(".", "_");

        params.put("mcid", packName);
        params.put("mb_secret", query);

        Http.request(context, url, params).enqueue(new AuidCallback(this));


    }
}
