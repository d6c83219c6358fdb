package com.teltario.cntermclient.webservice.response.attendance;

import com.teltario.cntermclient.webservice.dataclass.FeedbackInfo;
import com.teltario.cntermclient.webservice.response.ResultResponse;

import java.util.ArrayList;

/**
 * Reply with one store's check items (FeedbackInfoApi).
 */
public class FeedbackResponse extends ResultResponse<ArrayList<FeedbackInfo>> {
}
