package com.teltario.cntermclient.webservice.response.kanban;

import java.util.List;

/**
 * Holder for the info categories of one info type: {"code":0,"message":text,"result":[category
 * titles]}. Each title is a tab, and is sent back as "category" to fetch that tab's items.
 */
public class GetInfoCategoryListResponse {
    private int code;
    private String message;
    private List<String> result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getResult() {
        return result;
    }
}
