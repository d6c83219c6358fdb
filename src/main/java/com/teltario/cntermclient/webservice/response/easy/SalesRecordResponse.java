/*
 * Holds a reply with an integer code, a message and an ImeiInfo result that carries two strings.
 * All values are set and read through plain accessors with no validation, and unset fields read as
 * null or 0.
 */
package com.teltario.cntermclient.webservice.response.easy;

public class SalesRecordResponse {
    private int code;
    private String message;
    private ImeiInfo result;
    
    /**
     * This is a non-static inner class, so an instance can only be made with an enclosing
     * SalesRecordResponse.
     */
    public class ImeiInfo{
        private String IMEI01;
        private String IMEI02;
        
        public String getIMEI01() {
            return IMEI01;
        }
        public void setIMEI01(String iMEI) {
            IMEI01 = iMEI;
        }
        
        public String getIMEI02() {
            return IMEI02;
        }
        public void setIMEI02(String iMEI) {
            IMEI02 = iMEI;
        }
    }
    
    public int getCode() {
        return code;
    }
    public void setCode(int code) {
        this.code = code;
    }
    
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    
    public ImeiInfo getResult() {
        return result;
    }
    public void setResult(ImeiInfo result) {
        this.result = result;
    }
}
