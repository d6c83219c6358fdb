package com.teltario.cntermclient.webservice.dataclass;

/**
 * One coin income or spending record. All three are text, as they go straight into TextViews.
 */
public class ZenCoinRecordInfo {
    private String title;
    private String date;
    private String points;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getPoints() {
        return points;
    }
}
