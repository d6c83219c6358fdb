package com.teltario.cntermclient.webservice.response.easy;

/**
 * The share-info reply: {"code":0,"msg":{"sharePoints":number,"beatPercent":text}}.
 */
public class ShareInfoResponse extends MsgResponse<ShareInfoResponse.Msg> {

    public static class Msg {
        /** Coins earned by sharing. */
        private double sharePoints;
        /** Share of the users this user has beaten, as the text to show, e.g. "80%". */
        private String beatPercent;

        public double getSharePoints() {
            return sharePoints;
        }

        public String getBeatPercent() {
            return beatPercent;
        }
    }

    /** One shared item; only named as the element type of ZenCoinShareInfo's list. */
    public static class ShareInfo {
    }
}
