/*
 * Groups product sales by series. The JSON lists the series names under "seriesList", and each
 * name is also the key of an array of product sales. The map is keyed by those names, and
 * seriesList keeps their order for display.
 */
package com.teltario.cntermclient.webservice.dataclass;

import android.util.Log;

import com.teltario.cntermclient.webservice.ApiUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModelSales implements Serializable {
    private static final String LOG_TAG = "CNTerm.ModelSales ";

    public Map<String, List<ProductSales>> productSalesMap;
    public String[] seriesList;

    /**
     * For each series name, looks up the array under that same name and turns it into a list. For
     * example, seriesList ["A","B"] reads arrays "A" and "B". If any step throws, the exception is
     * logged, and the map keeps only the series finished before it.
     */
    public ModelSales(JSONObject jsonObj) {
        try {
            productSalesMap = new HashMap<String, List<ProductSales>>();
            JSONArray seriesJSONArray = ApiUtils.getJSONArrayFromJsonObj(jsonObj, "seriesList");
            seriesList = ApiUtils.getStringListFromJSONArray(seriesJSONArray);
            for (int i = 0; i < seriesList.length; i++) {
                JSONArray modelJSONArray = ApiUtils.getJSONArrayFromJsonObj(jsonObj, seriesList[i]);
                List<ProductSales> list = getList(modelJSONArray);
                productSalesMap.put(seriesList[i], list);
            }

        } catch (Exception e) {
            Log.d(LOG_TAG, "Exception: " + e);
        }
    };

    /**
     * The default holds a one-slot series array whose single element is null, and an empty map.
     */
    public ModelSales() {
        productSalesMap = new HashMap<String, List<ProductSales>>();
        seriesList = new String[1];
    }

    /**
     * A null array gives an empty list, not null. getJSONObject throws if an element is not an
     * object, and the constructor catches that.
     */
    private List<ProductSales> getList(JSONArray jsonArray) throws Exception {
        List<ProductSales> list = new ArrayList<ProductSales>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(new ProductSales(jsonArray.getJSONObject(i)));
            }
        }
        return list;
    }
}
