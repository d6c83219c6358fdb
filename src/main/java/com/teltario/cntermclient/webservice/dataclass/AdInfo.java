/*
 * Holds one ad entry: its name, position, checksum string and URL, set and read through plain
 * accessors. The static comparator orders entries by position.
 */
package com.teltario.cntermclient.webservice.dataclass;

import java.util.Comparator;

public class AdInfo {
    /**
     * Orders by ascending position. For example, positions 3 and 5 give -1, so the entry at 3
     * sorts first. Equal positions give 0, so a stable sort keeps their input order.
     */
    public static Comparator<AdInfo> comparator = new Comparator<AdInfo>() {
        @Override
        public int compare(AdInfo o1, AdInfo o2) {
            return o1.position > o2.position ? 1
                    : o1.position == o2.position ? 0 : -1;
        }
    };

    private String name;

    public void setName(String value) {
        name = value;
    }

    public String getName() {
        return name;
    }

    private int position;

    public void setPosition(int value) {
        position = value;
    }

    public int getPosition() {
        return position;
    }

    private String md5sum;

    public void setMd5sum(String value) {
        md5sum = value;
    }

    public String getMd5sum() {
        return md5sum;
    }

    private String url;

    public void setUrl(String value) {
        url = value;
    }

    public String getUrl() {
        return url;
    }

}
