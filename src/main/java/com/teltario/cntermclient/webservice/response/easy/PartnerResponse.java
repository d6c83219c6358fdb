/*
 * Holds a reply made of a status block of three strings in the inner AjaxBackMsg, a flat list of
 * strings and two lists of string lists. The fields are reached only through plain getters and
 * setters, and nothing is parsed or checked. Getters return the stored references, so callers
 * share and can change the same list objects. Fields that were never set read as null.
 */
package com.teltario.cntermclient.webservice.response.easy;

import java.util.List;

public class PartnerResponse {
    private AjaxBackMsg ajaxBackMsg;
    private List<String> curUserInfo; 
    private List<List<String>> firstObj;
    private List<List<String>> tempPartnerList;
    

    /**
     * This is a non-static inner class, so creating one directly needs an enclosing
     * PartnerResponse. Its code is kept as a String, not an int, so comparisons must be string
     * comparisons.
     */
    public class AjaxBackMsg{
        private String code;
        private String message;
        private String objs;
        
        public void setCode(String code) {
            this.code = code;
        }
        
        public String getCode() {
            return this.code;
        }
        
        public void setMessage(String message) {
            this.message = message;
        }
        
        public String getMessage() {
            return this.message;
        }
        
        public void setObjs(String obj) {
            this.objs = obj;
        }
        
        public String getObjs() {
            return this.objs;
        }
        
    }
    
    public void setAjaxBackMsg(AjaxBackMsg ajaxBackMsg) {
        this.ajaxBackMsg = ajaxBackMsg;
    }

    public AjaxBackMsg getAjaxBackMsg() {
        return this.ajaxBackMsg;
    }
    
    /**
     * The list is stored as given, not copied, so later changes by the caller are visible through
     * getCurUserInfo.
     */
    public void setCurUserInfo(List<String> curUserInfo) {
        this.curUserInfo = curUserInfo;
    }
    
    public List<String> getCurUserInfo() {
        return this.curUserInfo;
    }

    public void setFirstObj(List<List<String>> firstObj) {
        this.firstObj = firstObj;
    }
    
    public List<List<String>> getFirstObj() {
        return this.firstObj;
    }

    public void setTempPartnerList(List<List<String>> tempPartnerList) {
        this.tempPartnerList = tempPartnerList;
    }
    
    public List<List<String>> getTempPartnerList() {
        return this.tempPartnerList;
    }
}
