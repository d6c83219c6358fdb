package com.umeng.weixin.callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.UMShareAPI;

/**
 * Stand-in for the WeChat callback activity of the Umeng share SDK, which no registry serves.
 * WeChat starts the app's WXEntryActivity (a subclass) with the result of a share: int extra
 * "errCode" (0 done, -2 cancelled by the user, other codes an error described by String extra
 * "errStr"). The result goes to the listener of the pending WeChat share, and the activity closes.
 */
public class WXCallbackActivity extends Activity {
    public static final String EXTRA_ERR_CODE = "errCode";
    public static final String EXTRA_ERR_STR = "errStr";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRA_ERR_CODE)) {
            UMShareAPI.get(this).onWeixinResult(intent.getIntExtra(EXTRA_ERR_CODE, 0),
                    intent.getStringExtra(EXTRA_ERR_STR));
        }
        finish();
    }
}
