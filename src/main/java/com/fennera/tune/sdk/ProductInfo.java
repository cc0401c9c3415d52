/*
 * Builds an order's JSON. The setters store an order ID, payment method, total price and an array
 * of product JSON, and build() writes them into returnJson under MobtuneParameter keys for
 * getJsonData. A missing required value only logs a warning; build() still writes what it has.
 */
package com.fennera.tune.sdk;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductInfo {

    private String orderId;
    private String payment;
    private String totalPrice;
    private JSONObject returnJson = new JSONObject();
    private JSONArray productArray;

    public ProductInfo setOrderId(String orderId){
        this.orderId = orderId;
        return this;
    }

    public ProductInfo setPaymentMethod(String paymentMethod){
        this.payment = paymentMethod;
        return this;
    }

    public ProductInfo setTotalPrice(String totalPrice){
        this.totalPrice = totalPrice;
        return this;
    }

    public ProductInfo setProductItems(ProductItem... productItems){
        // Each call replaces the earlier array. Items whose getJsonData is null are skipped, and a
        // null item ends the loop with the earlier items kept.
        productArray = new JSONArray();
        try {
            for (int i=0;i<productItems.length;i++){
                JSONObject productJson = productItems[i].getJsonData();
                if(productJson!=null){
                    productArray.put(productJson);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return this;
    }

    public ProductInfo build(){
        if(TextUtils.isEmpty(orderId) || TextUtils.isEmpty(payment) || TextUtils.isEmpty(totalPrice) || productArray == null || productArray.length()==0){
            Log.e("Mobtune", "#################################################################");
            Log.e("Mobtune", "#                  필수 파라미터가 누락되었습니다.                #");
            Log.e("Mobtune", "#################################################################");
        }

        try {
            returnJson.put(MobtuneParameter.ORDER_ID, orderId);
            returnJson.put(MobtuneParameter.PAYMENT_METHOD, payment);
            // putOpt leaves out "products" when setProductItems was never called, and put with a
            // null String removes its key, so unset fields are simply absent.
            returnJson.putOpt(MobtuneParameter.PRODUCT_LIST, productArray);
            returnJson.put(MobtuneParameter.TOTAL_PRICE, totalPrice);
        }catch (Exception e){
            e.printStackTrace();
        }

        return this;
    }

    protected JSONObject getJsonData(){
        return returnJson;
    }
}
