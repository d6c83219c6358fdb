package com.teltario.cntermclient.attendance;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.teltario.cntermclient.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Shows the attendance photo named by the "filePath" extra full screen. The clock screens start
 * it for result (request 2); deleting the photo removes the file and returns result code 1, which
 * they read as "photo removed". Going back returns without a result.
 */
public class PhotoViewActivity extends Activity implements View.OnClickListener {
    public static final String LOG_TAG = "CNTerm.PhotoViewActivity";
    public static final int RESULT_PHOTO_REMOVED = 1;

    private String mFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        mFilePath = getIntent().getStringExtra("filePath");
        Log.d(LOG_TAG, "filePath = " + mFilePath);
        if (mFilePath != null) {
            ((ImageView) findViewById(R.id.iv_photo_view)).setImageBitmap(BitmapFactory.decodeFile(mFilePath));
        }
        findViewById(R.id.btn_photo_back).setOnClickListener(this);
        findViewById(R.id.btn_photo_delete).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PhotoViewActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PhotoViewActivity");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_photo_delete:
            if (mFilePath != null && new File(mFilePath).delete()) {
                Log.d(LOG_TAG, "photo deleted");
            }
            setResult(RESULT_PHOTO_REMOVED);
            finish();
            break;
        case R.id.btn_photo_back:
            finish();
            break;
        default:
            break;
        }
    }
}
