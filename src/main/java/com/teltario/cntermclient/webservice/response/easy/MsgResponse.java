package com.teltario.cntermclient.webservice.response.easy;

/**
 * The Easy reply {"code": int, "msg": ...} as Gson maps it; code 0 is success. Each reply class
 * extends it with its own msg type.
 */
public class MsgResponse<T> {
    private int code;
    private T msg;

    public int getCode() {
        return code;
    }

    public T getMsg() {
        return msg;
    }
}
