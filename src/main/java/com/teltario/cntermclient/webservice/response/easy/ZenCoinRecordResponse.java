/*
 * Wraps one page of coin records: MsgResponse supplies code and msg, and Msg holds the list Gson
 * fills from "list".
 */
package com.teltario.cntermclient.webservice.response.easy;

import com.teltario.cntermclient.webservice.dataclass.ZenCoinRecordInfo;

import java.util.List;

/**
 * One page of coin records: {"code":0,"msg":{"list":[{title, date, points}]}}.
 */
public class ZenCoinRecordResponse extends MsgResponse<ZenCoinRecordResponse.Msg> {

    public static class Msg {
        private List<ZenCoinRecordInfo> list;

        /**
         * null when the reply lacks "list".
         */
        public List<ZenCoinRecordInfo> getList() {
            return list;
        }
    }
}
