/*
 * Holds a reply with an integer code and a MyZenCoinInfo payload through plain getters and
 * setters. Nothing is parsed or checked here, and an unset msg reads as null.
 */
package com.teltario.cntermclient.webservice.response.easy;

import com.teltario.cntermclient.webservice.dataclass.MyZenCoinInfo;

public class FigureResponse {
        private int code;
        private MyZenCoinInfo msg;
        
        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public MyZenCoinInfo getMsg() {
            return msg;
        }

        public void setMsg(MyZenCoinInfo msg) {
            this.msg = msg;
        }
}
