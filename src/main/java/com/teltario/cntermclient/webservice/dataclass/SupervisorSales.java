/*
 * Holds one seller's sales figures at a store, read from a JSON object. It also has a comparator
 * that ranks entries by sales, highest first. The constructor has no try block, so any exception
 * from ApiUtils reaches the caller.
 */
package com.teltario.cntermclient.webservice.dataclass;

import com.teltario.cntermclient.webservice.ApiUtils;

import java.util.Comparator;

import org.json.JSONObject;

public class SupervisorSales
{
    //Fields
    public String sellerID;
    public String sellerName;
    public String storeID;
    public String storeName;
    public String validNum;
    public String sales;
    //Constructor
    public SupervisorSales(JSONObject jObj)
    {
        storeID = ApiUtils.getStringFromJsonObj(jObj, "storeId");
        // The store name comes from the "shopName" key and the seller name from "name".
        storeName = ApiUtils.getStringFromJsonObj(jObj, "shopName");
        sellerID = ApiUtils.getStringFromJsonObj(jObj, "sellerId");
        sellerName = ApiUtils.getStringFromJsonObj(jObj, "name");
        sales = ApiUtils.getStringFromJsonObj(jObj, "sales");
        validNum = ApiUtils.getStringFromJsonObj(jObj, "validNum");
    }
    /**
     * Descending by integer sales: with 30 and 50, compare returns 1, so 50 sorts first. A null
     * sales value or one like "12.5" throws while sorting.
     */
    public static Comparator<SupervisorSales> comparator = new Comparator<SupervisorSales>()
    {
        public int compare(SupervisorSales parm1, SupervisorSales parm2)
        {
            int int1 = Integer.parseInt(parm1.sales.trim());
            int int2 = Integer.parseInt(parm2.sales.trim());
            return (int1 < int2) ? 1 : (int1 == int2) ? 0 : -1;
        }
    };
}
