package com.teltario.cntermclient.utils;

import android.app.Application;
import android.content.Context;

import com.teltario.smartservice.libs.utils.RequestManager;

/**
 * The application class named in the manifest. It holds the application context for code that
 * has none at hand (Const, FileUtil) and restores the saved session when the process starts. It
 * gives the service's request queue (RequestManager) its context.
 */
public class AppContext extends Application {

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        Util.mPreference = new UserPreference(this);
        Util.mSessionToken = Util.mPreference.getSessionToken();
        Util.mAccount = Util.mPreference.getUserAccount();
        RequestManager.getInstance().setContext(this);
    }
}
