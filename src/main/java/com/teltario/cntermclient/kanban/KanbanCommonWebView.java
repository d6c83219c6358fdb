package com.teltario.cntermclient.kanban;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.webservice.ApiConst;

/**
 * Shows the web page of extra "url" in a WebView, titled with extra "title", or with the page's
 * own title when there is none. Links open inside the view, and back goes back in the page
 * history before it closes the screen. The app's other web screens are this one under other names.
 */
public class KanbanCommonWebView extends Activity {
    public static final String LOG_TAG = "CNTerm.KanbanCommonWebView";

    protected WebView mWebView;
    private boolean mHasTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kanban_web_view_layout);
        initUI();
        loadPage();
    }

    private void initUI() {
        String title = getIntent().getStringExtra("title");
        mHasTitle = !TextUtils.isEmpty(title);
        if (mHasTitle) {
            setTitle(title);
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!mHasTitle && !TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
            }
        });
    }

    /** Loads the page of extra "url"; screens whose page is fixed override this. */
    protected void loadPage() {
        String url = getIntent().getStringExtra(ApiConst.KANBAN.URL);
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
