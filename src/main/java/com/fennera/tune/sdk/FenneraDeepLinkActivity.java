/*
 * Relays a link that opened this activity to the app's own launch activity as the "sdk_deeplink"
 * extra, minus a fixed prefix, then closes itself.
 */
package com.fennera.tune.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class FenneraDeepLinkActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Stays empty when there is no intent.
		String deepLink="";
		if(intent != null){
			deepLink = intent.getDataString();
			if(!TextUtils.isEmpty(deepLink)){
				deepLink = deepLink.replace("hybrid://sdklink/", "");
			}
		}

		Intent startIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		startIntent.putExtra("sdk_deeplink", deepLink);
		startActivity(startIntent);
		finish();
	}
}
