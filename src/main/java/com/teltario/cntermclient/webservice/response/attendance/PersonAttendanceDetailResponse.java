package com.teltario.cntermclient.webservice.response.attendance;

import com.teltario.cntermclient.webservice.dataclass.PersonAttendanceDetailResult;
import com.teltario.cntermclient.webservice.response.ResultResponse;

/**
 * Reply with one person's punch rows and feedback (PersonAttendanceDetailApi).
 */
public class PersonAttendanceDetailResponse extends ResultResponse<PersonAttendanceDetailResult> {
}
