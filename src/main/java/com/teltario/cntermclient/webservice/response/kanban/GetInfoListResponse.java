/*
 * Holds a list reply made of an integer code, a message and a list of CategoryListInfo entries.
 * Each entry has an int id and six string fields. Everything is plain getters and setters with no
 * parsing. The only logic is CategoryListInfo.equals, which makes entries with the same id count
 * as equal, so list lookups treat them as one item.
 */
package com.teltario.cntermclient.webservice.response.kanban;

import java.util.List;

public class GetInfoListResponse {
    private int code;    
    private String message;
    private List<CategoryListInfo> result;
    
    /**
     * This is a non-static inner class, so an instance needs an enclosing GetInfoListResponse.
     */
    public class CategoryListInfo {
        private int id;
        private String titleDesc;
        private String titlePic;
        private String from;
        private String createTime;
        private String category;
        private String contentUrl;
        
        public void setId(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
        
        public void setTitleDesc(String titleDesc) {
            this.titleDesc = titleDesc;
        }
        public String getTitleDesc() {
            return titleDesc;
        }
        
        public void setTitlePic(String titlePic) {
            this.titlePic = titlePic;
        }
        public String getTitlePic() {
            return titlePic;
        }
        
        public void setFrom(String from) {
            this.from = from;
        }
        public String getFrom() {
            return from;
        }
        
        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
        public String getCreateTime() {
            return createTime;
        }
        
        public void setCategory(String category) {
            this.category = category;
        }
        public String getCategory() {
            return category;
        }
        
        public String getContentUrl() {
            return contentUrl;
        }
        public void setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
        }
        
        /**
         * Equality depends on id alone: two entries with id 7 are equal even if every string field
         * differs. As a result, List.contains, indexOf and remove on the result list match entries
         * by id.
         */
        @Override
        public boolean equals(Object o) {
        	boolean isEqual = false;
        	if(o != null && o instanceof CategoryListInfo) {
        		isEqual = (this.getId() == ((CategoryListInfo)o).getId());
        	} else {
        		// For any other type, or for null, Object.equals is used. That is an identity
        		// check, so null gives false.
        		isEqual = super.equals(o);
        	}
        	
        	return isEqual;
        }
    }
    
    public void setCode(int code) {
        this.code = code;
    }
    public int getCode() {
        return code;
    }
    
    public void setMessage(String message) {
        this.message = message;
    }
    public String getMessage() {
        return message;
    }
    
    public void setResult(List<CategoryListInfo> result) {
        this.result = result;
    }
    public List<CategoryListInfo> getResult() {
        return result;
    }
}
