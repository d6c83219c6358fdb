package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the image of the Umeng share SDK, which no registry serves: a drawable resource of
 * the app, used as the thumbnail of a shared link.
 */
public class UMImage {
    private final Context context;
    private final int resId;

    public UMImage(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }

    public Context getContext() {
        return context;
    }

    public int getResId() {
        return resId;
    }
}
