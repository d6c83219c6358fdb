package com.teltario.cntermclient.webservice.response.seller;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of SupervisorInfoApi: {"code":0,"result":{"id","name","level","storesCount",
 * "associationList":[{"shopName","name"}]}}, filled by Gson, so the field names are the JSON keys.
 * result is null unless code is 0.
 */
public class SupervisorInfoResponse {
    private int code;
    private SupervisorInfo result;

    public int getCode() {
        return code;
    }

    public SupervisorInfo getResult() {
        return result;
    }

    /**
     * One supervisor (store manager). Serializable, as ManagerDetailActivity receives it as the
     * "supervisorInfo" extra.
     */
    public static class SupervisorInfo implements Serializable {
        private String id;
        private String name;
        private String level;
        private int storesCount;
        private List<AssociationInfo> associationList;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLevel() {
            return level;
        }

        public int getStoresCount() {
            return storesCount;
        }

        public List<AssociationInfo> getAssociationList() {
            return associationList;
        }
    }

    /**
     * One of the supervisor's stores with a seller working there.
     */
    public static class AssociationInfo implements Serializable {
        private String shopName;
        private String name;

        public String getShopName() {
            return shopName;
        }

        public String getName() {
            return name;
        }
    }
}
