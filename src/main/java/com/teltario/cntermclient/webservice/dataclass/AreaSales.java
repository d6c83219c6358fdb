/*
 * Groups sales figures for one area: the area's id and name, plus three count/sales pairs for
 * store, supervisor and seller. Each pair is built from a nested JSON object. The static
 * comparator ranks areas by store sales, highest first.
 */
package com.teltario.cntermclient.webservice.dataclass;

import com.teltario.cntermclient.webservice.ApiUtils;

import java.util.Comparator;

import org.json.JSONObject;

public class AreaSales {

    /**
     * Sorts by store sales in descending order. It parses the trimmed string each time. For
     * example, "120" against " 80" returns -1, so 120 comes first. A sales value that is not an
     * integer makes parseInt throw, which aborts the sort.
     */
    public static Comparator<AreaSales> comparator = new Comparator<AreaSales>() {
        @Override
        public int compare(AreaSales o1, AreaSales o2) {
            return Integer.parseInt(o1.storeInfo.sales.trim()) < Integer.parseInt(
                    o2.storeInfo.sales.trim())
                    ? 1 : Integer.parseInt(o1.storeInfo.sales.trim()) == Integer.parseInt(
                            o2.storeInfo.sales.trim()) ? 0 : -1;
        }
    };

    public String areaId;
    public String areaName;
    public BasicInfo storeInfo;
    public BasicInfo supervisorInfo;
    public BasicInfo sellerInfo;

    /**
     * Nothing here catches exceptions, so any failure in the helpers reaches the caller. Each
     * nested object is handed to BasicInfo as it was returned.
     */
    public AreaSales(JSONObject jsonObj) {
        areaId = ApiUtils.getStringFromJsonObj(jsonObj, "areaId");
        areaName = ApiUtils.getStringFromJsonObj(jsonObj, "areaName");

        JSONObject mStoreObj = ApiUtils.getJsonObjFromJsonObj(jsonObj, "storeInfo");
        JSONObject mSupervisorObj = ApiUtils.getJsonObjFromJsonObj(jsonObj,
                "supervisorInfo");
        JSONObject mSellerObj = ApiUtils.getJsonObjFromJsonObj(jsonObj, "sellerInfo");
        storeInfo = new BasicInfo(mStoreObj);
        supervisorInfo = new BasicInfo(mSupervisorObj);
        sellerInfo = new BasicInfo(mSellerObj);

    };

    /**
     * Gives all three pairs their "0" defaults, so the comparator can parse sales even without
     * JSON.
     */
    public AreaSales() {
        storeInfo = new BasicInfo();
        supervisorInfo = new BasicInfo();
        sellerInfo = new BasicInfo();
    }

}
