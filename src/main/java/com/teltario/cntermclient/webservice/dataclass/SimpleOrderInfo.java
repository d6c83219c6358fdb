/*
 * Holds one order's summary fields read from a JSON object, and a comparator that puts later
 * creation dates first. The constructor reads each field through ApiUtils. If any read throws, the
 * exception is logged and every field after it stays null.
 */
package com.teltario.cntermclient.webservice.dataclass;

import android.util.Log;

import com.teltario.cntermclient.webservice.ApiUtils;

import java.util.Comparator;

import org.json.JSONObject;

public class SimpleOrderInfo
{
    //Fields
    public String orderId;
    public String createDate;
    public String series;
    public String model;
    public String validFlag;
    private static final String LOG_TAG = "CNTerm.SimpleOrderInfo ";
    /**
     * Sorts by createDate in descending order. It strips '-', ':' and spaces and parses the
     * remaining digits as one long, so "12-34 56:78" becomes 12345678. A null createDate or one
     * with other non-digit characters throws while sorting.
     */
    public static Comparator<SimpleOrderInfo> comparator = new Comparator<SimpleOrderInfo>()
    {
        public int compare(SimpleOrderInfo parm1, SimpleOrderInfo parm2)
        {
            long long1 = Long.parseLong(parm1.createDate.replace("-"
                    , "").replace(":", "").replace(" ", "").trim());
            long long2 = Long.parseLong(parm2.createDate.replace("-"
                    , "").replace(":", "").replace(" ", "").trim());
            // Returning 1 when the first value is smaller puts larger numbers first, so the list
            // ends up newest first.
            return (long1 < long2) ? 1 : (long1 == long2) ? 0 : -1;
        }
    };
    //Constructor
    public SimpleOrderInfo(JSONObject jObj)
    {
        // One try block covers every read, so a failure stops the assignments that follow it.
        try
        {
            orderId = ApiUtils.getStringFromJsonObj(jObj, "orderId");
            createDate = ApiUtils.getStringFromJsonObj(jObj, "createDate");
            series = ApiUtils.getStringFromJsonObj(jObj, "series");
            model = ApiUtils.getStringFromJsonObj(jObj, "model");
            validFlag = ApiUtils.getStringFromJsonObj(jObj, "validFlag");
        } catch(Exception e)
        {
            Log.d(LOG_TAG, "Exception: " + e);
        }
    }
}
