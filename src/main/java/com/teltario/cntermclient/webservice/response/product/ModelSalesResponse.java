/*
 * Wraps a decoded server reply: reads the integer "code" into returnCode and, only when it is 0,
 * builds a ModelSales from the "result" object; any other code leaves modelSales null.
 */
package com.teltario.cntermclient.webservice.response.product;

import android.util.Log;

import com.teltario.cntermclient.webservice.ApiUtils;
import com.teltario.cntermclient.webservice.dataclass.ModelSales;

import org.json.JSONObject;

public class ModelSalesResponse {

	private static final String LOG_TAG = "CNTerm.ModelSales ";

	public int returnCode;
	public ModelSales modelSales;

	public ModelSalesResponse(JSONObject jObj) {
		returnCode = ApiUtils.getIntFromJsonObj(jObj, "code");
		Log.d(LOG_TAG, "" + returnCode);
		// No try/catch here, so any exception raised while building ModelSales reaches the caller.
		if (returnCode == 0) {
			JSONObject sub = ApiUtils.getJsonObjFromJsonObj(jObj, "result");
			modelSales = new ModelSales(sub);
		}
	}

}
