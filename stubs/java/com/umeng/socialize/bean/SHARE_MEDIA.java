package com.umeng.socialize.bean;

/**
 * Stand-in for the platform list of the Umeng share SDK, which no registry serves. Each platform
 * names the app a share goes to (null: any app that takes shared text) and the string resource of
 * its display name, which the app defines (null: the platform's own name is shown).
 */
public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm", "umeng_socialize_text_weixin_key"),
    WEIXIN_CIRCLE("com.tencent.mm", "umeng_socialize_text_weixin_circle_key"),
    SINA("com.sina.weibo", "umeng_socialize_sina"),
    QQ("com.tencent.mobileqq", "umeng_socialize_text_qq_key"),
    QZONE("com.tencent.mobileqq", "umeng_socialize_text_qq_zone_key"),
    SMS(null, null),
    MORE(null, null),
    EMAIL(null, null),
    FLICKR(null, null),
    FOURSQUARE(null, null),
    TUMBLR(null, null),
    POCKET(null, null),
    PINTEREST(null, null),
    INSTAGRAM(null, null),
    GOOGLEPLUS(null, null),
    YNOTE(null, null),
    EVERNOTE(null, null);

    private final String packageName;
    private final String nameResource;

    SHARE_MEDIA(String packageName, String nameResource) {
        this.packageName = packageName;
        this.nameResource = nameResource;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getNameResource() {
        return nameResource;
    }
}
