package com.teltario.cntermclient.webservice.response;

/**
 * The mp_rest reply {"code": int, "result": ...} as Gson maps it; code 0 is success. Each reply
 * class extends it with its own result type.
 */
public class ResultResponse<T> {
    private int code;
    private T result;

    public int getCode() {
        return code;
    }

    public T getResult() {
        return result;
    }
}
