package com.teltario.cntermclient.webservice.response.easy;

import com.teltario.cntermclient.webservice.dataclass.ZenCoinRecordInfo;

import java.util.List;

/**
 * Holder for one page of coin records: {"code":0,"msg":{"list":[{title, date, points}]}}.
 */
public class ZenCoinRecordResponse {
    private int code;
    private Msg msg;

    public int getCode() {
        return code;
    }

    public Msg getMsg() {
        return msg;
    }

    public static class Msg {
        private List<ZenCoinRecordInfo> list;

        public List<ZenCoinRecordInfo> getList() {
            return list;
        }
    }
}
