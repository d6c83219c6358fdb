package com.teltario.smartservice.libs.model;

/** The newest version the app-check answers with ("msg" of a successful answer). */
public class AppCheckVersionModel {
    private String downloadUrl;
    private String name;
    private String changeLog;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getName() {
        return name;
    }

    public String getChangeLog() {
        return changeLog;
    }
}
