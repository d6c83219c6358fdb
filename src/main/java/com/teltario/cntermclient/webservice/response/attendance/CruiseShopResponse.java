package com.teltario.cntermclient.webservice.response.attendance;

import com.teltario.cntermclient.webservice.dataclass.CruiseShopInfo;
import com.teltario.cntermclient.webservice.response.ResultResponse;

import java.util.ArrayList;

/**
 * Reply with the supervisor's stores (CruiseShopApi).
 */
public class CruiseShopResponse extends ResultResponse<ArrayList<CruiseShopInfo>> {
}
