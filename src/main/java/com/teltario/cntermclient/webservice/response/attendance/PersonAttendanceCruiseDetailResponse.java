package com.teltario.cntermclient.webservice.response.attendance;

import com.teltario.cntermclient.webservice.dataclass.PersonAttendanceCruiseDetailInfo;
import com.teltario.cntermclient.webservice.response.ResultResponse;

import java.util.ArrayList;

/**
 * Reply with a supervisor's stores on one day (PersonAttendanceCruiseDetailApi).
 */
public class PersonAttendanceCruiseDetailResponse extends ResultResponse<ArrayList<PersonAttendanceCruiseDetailInfo>> {
}
