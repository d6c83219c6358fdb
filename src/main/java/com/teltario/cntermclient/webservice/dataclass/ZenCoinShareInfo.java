/*
 * Mutable holder for share points, a beat percentage and a list of ShareInfoResponse.ShareInfo
 * entries. It does no parsing of its own, so callers fill it through the setters.
 */
package com.teltario.cntermclient.webservice.dataclass;

import com.teltario.cntermclient.webservice.response.easy.ShareInfoResponse;

import java.util.ArrayList;
import java.util.List;

public class ZenCoinShareInfo {

    private double sharePoints;

    private String beatPercent;

    private List<ShareInfoResponse.ShareInfo> ShareInfoList;


    public ZenCoinShareInfo() {
    }


    public double getSharePoints() {
        return sharePoints;
    }

    public void setSharePoints(double sharePoints) {
        this.sharePoints = sharePoints;
    }

    public String getBeatPercent() {
        return beatPercent;
    }

    public void setBeatPercent(String beatPercent) {
        this.beatPercent = beatPercent;
    }

    /**
     * Creates and keeps an empty list on first access when none is set, so this never returns null
     * and additions made through the result persist. Setting null brings this lazy creation back.
     */
    public List<ShareInfoResponse.ShareInfo> getShareInfoList() {
        if (ShareInfoList == null) {
            ShareInfoList = new ArrayList<>();
        }
        return ShareInfoList;
    }

    public void setShareInfoList(List<ShareInfoResponse.ShareInfo> lastShareInfoList) {
        this.ShareInfoList = lastShareInfoList;
    }

}
