/*
 * Like the area sales record, but the area is a full AreaInfo read from the "area" key, not a flat
 * id and name. It has the same three count/sales pairs and the same store-sales comparator,
 * highest first.
 */
package com.teltario.cntermclient.webservice.dataclass;

import com.teltario.cntermclient.webservice.ApiUtils;

import java.util.Comparator;

import org.json.JSONObject;

public class AreaSalesHome {

    /**
     * Returns 1 when o1 has lower store sales, so larger sales sort first. For example, "5"
     * against "9" gives 1. The strings must parse as integers.
     */
    public static Comparator<AreaSalesHome> comparator = new Comparator<AreaSalesHome>() {
        @Override
        public int compare(AreaSalesHome o1, AreaSalesHome o2) {
            return Integer.parseInt(o1.storeInfo.sales.trim()) < Integer.parseInt(
                    o2.storeInfo.sales.trim())
                    ? 1 : Integer.parseInt(o1.storeInfo.sales.trim()) == Integer.parseInt(
                            o2.storeInfo.sales.trim()) ? 0 : -1;
        }
    };

    public AreaInfo areaInfo;
    public BasicInfo storeInfo;
    public BasicInfo supervisorInfo;
    public BasicInfo sellerInfo;

    /**
     * Exceptions from AreaInfo are logged inside it and go no further. Exceptions from the other
     * helpers are not caught here and reach the caller.
     */
    public AreaSalesHome(JSONObject jsonObj) {
        JSONObject mAreaObj = ApiUtils.getJsonObjFromJsonObj(jsonObj, "area");
        JSONObject mStoreObj = ApiUtils.getJsonObjFromJsonObj(jsonObj, "storeInfo");
        JSONObject mSupervisorObj = ApiUtils.getJsonObjFromJsonObj(jsonObj,
                "supervisorInfo");
        JSONObject mSellerObj = ApiUtils.getJsonObjFromJsonObj(jsonObj, "sellerInfo");
        areaInfo = new AreaInfo(mAreaObj);
        storeInfo = new BasicInfo(mStoreObj);
        supervisorInfo = new BasicInfo(mSupervisorObj);
        sellerInfo = new BasicInfo(mSellerObj);

    };

    /**
     * Defaults to an area with "-1" ids and to zero count/sales pairs.
     */
    public AreaSalesHome() {
        areaInfo = new AreaInfo();
        storeInfo = new BasicInfo();
        supervisorInfo = new BasicInfo();
        sellerInfo = new BasicInfo();
    }

}
