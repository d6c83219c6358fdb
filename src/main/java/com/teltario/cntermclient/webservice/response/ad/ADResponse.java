package com.teltario.cntermclient.webservice.response.ad;

import com.teltario.cntermclient.webservice.dataclass.AdInfo;

import java.util.List;

/**
 * Reply of the advertisement list, mapped by Gson: a code (0 = success), a message and the ads.
 */
public class ADResponse {
    private int code;
    private String message;
    private List<AdInfo> result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<AdInfo> getResult() {
        return result;
    }
}
