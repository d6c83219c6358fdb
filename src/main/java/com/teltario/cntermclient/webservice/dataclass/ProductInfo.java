/*
 * Holds one product's id, model, series, product name, IMEI and serial number, read from JSON with
 * the Util helper. No exception is caught here, so failures reach the caller.
 */
package com.teltario.cntermclient.webservice.dataclass;

import com.teltario.cntermclient.utils.Util;

import java.io.Serializable;

import org.json.JSONObject;

public class ProductInfo implements Serializable {

    private static final String LOG_TAG = "CNTerm.ProductInfo";

    public String id;
    public String modelName;
    public String productName;
    public String seriesName;
    public String imei;
    public String sn;

    public ProductInfo(JSONObject jsonObj) {
        id = Util.getStringFromJsonObj(jsonObj, "id");
        modelName = Util.getStringFromJsonObj(jsonObj, "modelName");
        seriesName = Util.getStringFromJsonObj(jsonObj, "seriesName");
        productName = Util.getStringFromJsonObj(jsonObj, "productName");
        imei = Util.getStringFromJsonObj(jsonObj, "imei");
        sn = Util.getStringFromJsonObj(jsonObj, "sn");
    }
}
