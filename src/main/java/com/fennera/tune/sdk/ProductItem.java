/*
 * One order line as string fields keyed by MobtuneParameter names; each setter overwrites its key
 * and returns this, and getJsonData copies the map into JSON for ProductInfo.
 */
package com.fennera.tune.sdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProductItem {
    private Map<String, String> mParams = new HashMap<>();

    public ProductItem setPrice(String price) {
        mParams.put(MobtuneParameter.PRICE, price);
        return this;
    }

    public ProductItem setProductId(String productId) {
        mParams.put(MobtuneParameter.PRODUCT_ID, productId);
        return this;
    }

    public ProductItem setProductName(String productName) {
        mParams.put(MobtuneParameter.PRODUCT_NAME, productName);
        return this;
    }

    public ProductItem setQuantity(String quantity) {
        mParams.put(MobtuneParameter.QUANTITY, quantity);
        return this;
    }

    protected JSONObject getJsonData(){
        // Null when no setter was called, which ProductInfo uses to skip the item.
        if(mParams == null || mParams.size() <= 0) return null;
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                // JSONObject.put with a null value removes the key, so setPrice(null) leaves no
                // price.
                json.put(entry.getKey(), entry.getValue());
            }
            return json;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
