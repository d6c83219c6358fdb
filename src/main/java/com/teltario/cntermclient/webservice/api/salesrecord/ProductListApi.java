package com.teltario.cntermclient.webservice.api.salesrecord;

import android.util.Log;

import com.teltario.cntermclient.webservice.ApiHttpsGet;
import com.teltario.cntermclient.webservice.api.JsonFormatApi;
import com.teltario.cntermclient.webservice.item.salesrecord.ProductList;

import org.json.JSONObject;

/**
 * Fetches the product list with an HTTPS GET to a fixed endpoint and wraps the JSON reply in a
 * ProductList, which getData returns. start runs the request once and logs whether a JSON object
 * came back. It throws a plain Exception if none did and otherwise returns SUCCESS.
 */
public class ProductListApi extends JsonFormatApi {

private static String apiUrl = "https://api.salesrecord.example/mp_rest/webapi/product/category/series";
	
	public static final String LOG_TAG = "CNTerm.ProductList";
	
	public static final int SUCCESS = 0;
	public static final int ERR_SERVER = 500;
	public static final int ERR_REQUEST = 400;

	private ProductList mProductList;

	
	public ProductListApi(){
		super();
	}

	
	@Override
	public Object getData() {
		return mProductList;
	}

	@Override
	public boolean run() throws Exception {
		JSONObject returnObj = getJSONObjFromInputStream(ApiHttpsGet.getInputStreamFromUrl(apiUrl));
                
		// getData stays null until a run yields a JSON object, and a later null reply does not
		// clear a list already held.
		if (returnObj != null) {
                    mProductList = new ProductList(returnObj);
		}

		return returnObj != null;
	}

	@Override
	public int start() throws Exception {
		boolean run_success = run();
		Log.d(LOG_TAG, "" + run_success);
		if (!run_success) {
			throw new Exception();
		}
		return SUCCESS;
	}
}
