/*
 * Gson maps the share list reply onto these nested classes by field name. MsgResponse carries code
 * and msg, Msg wraps the list, and each ShareInfoList is one entry. Only getters exist, so the
 * values come solely from deserialization.
 */
package com.teltario.cntermclient.webservice.response.easy;

import java.util.List;

/**
 * The shareable items: {"code":0,"msg":{"list":[{id, title, description, shareUrl, imageUrl,
 * points, createDateTime, shareCount}]}}.
 */
public class ShareInfoListResponse extends MsgResponse<ShareInfoListResponse.Msg> {

    public static class Msg {
        /**
         * null when the reply has no "list" key; an empty JSON array gives an empty list.
         */
        private List<ShareInfoList> list;

        public List<ShareInfoList> getList() {
            return list;
        }

        /** One shareable article and the coins a share of it earns. */
        public static class ShareInfoList {
            /**
             * When a key is missing, Gson leaves the field at its Java default, so int fields read
             * 0 and strings read null.
             */
            private int id;
            private String title;
            private String description;
            private String shareUrl;
            private String imageUrl;
            private int points;
            private String createDateTime;
            private int shareCount;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public String getShareUrl() {
                return shareUrl;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public int getPoints() {
                return points;
            }

            public String getCreateDateTime() {
                return createDateTime;
            }

            /** How many people have shared it. */
            public int getShareCount() {
                return shareCount;
            }
        }
    }
}
