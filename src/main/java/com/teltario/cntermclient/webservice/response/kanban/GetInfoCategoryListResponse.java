package com.teltario.cntermclient.webservice.response.kanban;

import com.teltario.cntermclient.webservice.response.ResultResponse;

import java.util.List;

/**
 * The info categories of one info type: {"code":0,"message":text,"result":[category titles]}.
 * Each title is a tab, and is sent back as "category" to fetch that tab's items.
 */
public class GetInfoCategoryListResponse extends ResultResponse<List<String>> {
}
