/*
 * Makes a WebView the whole screen, hands it to MobtuneSDK, then sends a sign-in event and an
 * order-confirm event whose PRODUCTS attribute is a built ProductInfo. WebViewTest shows
 * setWebView throwing before init, so this depends on ExampleApp having called init in
 * Application.onCreate, which Android runs before any activity is created.
 */
package com.fennera.tune.example;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.fennera.tune.sdk.EventParam;
import com.fennera.tune.sdk.MobtuneEvent;
import com.fennera.tune.sdk.MobtuneParameter;
import com.fennera.tune.sdk.MobtuneSDK;
import com.fennera.tune.sdk.ProductInfo;
import com.fennera.tune.sdk.ProductItem;

/**
 * The example app's launch activity: hands its WebView to the SDK and sends a sign-in and an order.
 */
public class ExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        MobtuneSDK.setWebView(webView);

        MobtuneSDK.setEvent(MobtuneEvent.SIGN_IN);
        // The total matches the items: 10000 × 1 + 7500 × 2 = 25000; every amount and quantity
        // goes in as a string.
        ProductInfo order = new ProductInfo()
                .setOrderId("order-1")
                .setPaymentMethod(MobtuneParameter.PaymentType.CREDITCARD)
                .setTotalPrice("25000")
                .setProductItems(
                        new ProductItem().setProductId("p-1").setProductName("Mug").setPrice("10000").setQuantity("1"),
                        new ProductItem().setProductId("p-2").setProductName("Tea").setPrice("7500").setQuantity("2"))
                .build();
        MobtuneSDK.setEvent(MobtuneEvent.ORDER_CONFIRM, new EventParam().setAttribute(MobtuneParameter.PRODUCTS, order));
    }
}
