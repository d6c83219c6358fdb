/*
 * Holds one product's id, name, sales and valid count as strings, read from JSON. The static
 * comparator orders products by sales, highest first.
 */
package com.teltario.cntermclient.webservice.dataclass;

import com.teltario.cntermclient.webservice.ApiUtils;

import java.io.Serializable;
import java.util.Comparator;

import org.json.JSONObject;

public class ProductSales implements Serializable {
    /**
     * Descending by parsed sales. For example, "3" against "12" returns 1, so 12 sorts ahead. A
     * non-integer string makes the sort throw.
     */
    public static Comparator<ProductSales> comparator = new Comparator<ProductSales>() {
        @Override
        public int compare(ProductSales o1, ProductSales o2) {
            return Integer.parseInt(o1.sales.trim()) < Integer.parseInt(o2.sales.trim()) ? 1
                    : Integer.parseInt(o1.sales.trim()) == Integer.parseInt(
                            o2.sales.trim()) ? 0 : -1;
        }
    };

    public String id;
    public String name;
    public String sales;
    public String validNum;

    public ProductSales(JSONObject jsonObj) {
        id = ApiUtils.getStringFromJsonObj(jsonObj, "id");
        name = ApiUtils.getStringFromJsonObj(jsonObj, "name");
        sales = ApiUtils.getStringFromJsonObj(jsonObj, "sales");
        validNum = ApiUtils.getStringFromJsonObj(jsonObj, "validNum");
    }
}
