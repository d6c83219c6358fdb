/*
 * Holds one order: its id, creation date, customer, and nested product, seller and store details,
 * each built from its own sub-object. It implements Serializable, so the nested types it refers to
 * must also be serializable when an instance is serialized.
 */
package com.teltario.cntermclient.webservice.dataclass;

import android.util.Log;

import com.teltario.cntermclient.webservice.ApiUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class DetailOrderInfo implements Serializable {
    private static final String LOG_TAG = "CNTerm.DetailOrderInfo ";

    public String id;
    public String createDate;
    public String customer;
    public String validFlag;
    public ProductInfo productInfo;
    public SellerInfo sellerInfo;
    public StoreInfo storeInfo;

    /**
     * The keys "product", "person" and "store" fill productInfo, sellerInfo and storeInfo. Any
     * exception is logged, and the fields assigned after it stay null. The validFlag field is
     * never set here.
     */
    public DetailOrderInfo(JSONObject jsonObj) {
        try {
            id = ApiUtils.getStringFromJsonObj(jsonObj, "id");
            createDate = ApiUtils.getStringFromJsonObj(jsonObj, "createDate");
            customer = ApiUtils.getStringFromJsonObj(jsonObj, "customer");

            JSONObject productObject = ApiUtils.getJsonObjFromJsonObj(jsonObj, "product");
            JSONObject sellerObject = ApiUtils.getJsonObjFromJsonObj(jsonObj, "person");
            JSONObject storeObject = ApiUtils.getJsonObjFromJsonObj(jsonObj, "store");

            productInfo = new ProductInfo(productObject);
            sellerInfo = new SellerInfo(sellerObject);
            storeInfo = new StoreInfo(storeObject);

        } catch (Exception e) {
            Log.d(LOG_TAG, "Exception: " + e);
        }
    }
}
