/*
 * Holds one district's id, name, sales figure and level as strings, read from JSON. The static
 * comparator ranks districts by sales, highest first.
 */
package com.teltario.cntermclient.webservice.dataclass;

import com.teltario.cntermclient.webservice.ApiUtils;

import java.io.Serializable;
import java.util.Comparator;

import org.json.JSONObject;

public class DistrictSales implements Serializable {

    /**
     * Descending by parsed sales. For example, "40" against "70" returns 1, so 70 comes first. A
     * non-numeric sales string throws.
     */
    public static Comparator<DistrictSales> comparator = new Comparator<DistrictSales>() {
        @Override
        public int compare(DistrictSales o1, DistrictSales o2) {
            return Integer.parseInt(o1.sales.trim()) < Integer.parseInt(o2.sales.trim()) ? 1
                    : Integer.parseInt(o1.sales.trim()) == Integer.parseInt(
                            o2.sales.trim()) ? 0 : -1;
        }
    };

    public String id;

    public String name;
    public String sales;
    public String level;

    public DistrictSales(JSONObject jsonObj) {
        id = ApiUtils.getStringFromJsonObj(jsonObj, "id");
        name = ApiUtils.getStringFromJsonObj(jsonObj, "name");
        sales = ApiUtils.getStringFromJsonObj(jsonObj, "sales");
        level = ApiUtils.getStringFromJsonObj(jsonObj, "level");
    }

}
