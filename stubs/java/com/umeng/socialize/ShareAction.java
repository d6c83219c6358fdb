/*
 * Shows the share board as a plain dialog list of platform names rather than the SDK's panel of
 * platform icons. It hands every share to UMShareAPI, which sends Android's ACTION_SEND intent
 * instead of calling each platform's own SDK.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * Stand-in for the share builder of the Umeng share SDK, which no registry serves. open() shows
 * the share board (a list of the display-list platforms); a tap goes to the board callback, or,
 * without one, shares to the tapped platform. share() shares the text or link to the platform
 * through UMShareAPI.
 */
public class ShareAction {
    private final Activity mActivity;
    private SHARE_MEDIA[] mDisplayList = new SHARE_MEDIA[0];
    private ShareBoardlistener mBoardListener;
    private String mText;
    private UMWeb mWeb;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;
    private Dialog mBoard;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        mDisplayList = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        mBoardListener = listener;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        UMShareAPI.get(mActivity).share(mActivity, mPlatform, mText, mWeb, mListener);
    }

    public void open() {
        final String[] names = new String[mDisplayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = displayName(mDisplayList[i]);
        }
        mBoard = new AlertDialog.Builder(mActivity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SHARE_MEDIA platform = mDisplayList[which];
                        if (mBoardListener != null) {
                            mBoardListener.onclick(new SnsPlatform(names[which], platform), platform);
                        } else {
                            setPlatform(platform).share();
                        }
                    }
                })
                .create();
        mBoard.show();
    }

    public void close() {
        if (mBoard != null && mBoard.isShowing()) {
            mBoard.dismiss();
        }
    }

    private String displayName(SHARE_MEDIA platform) {
        int id = platform.getNameResource() == null ? 0 : mActivity.getResources().getIdentifier(
                platform.getNameResource(), "string", mActivity.getPackageName());
        return id == 0 ? platform.toString() : mActivity.getString(id);
    }
}
