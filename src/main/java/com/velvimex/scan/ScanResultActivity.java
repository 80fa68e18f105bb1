/*
 * Shows the page behind a scanned code. onCreate reads the raw text from the launching intent's
 * "scan_result" extra, builds the views, then passes the text to ScanResultCtrl.parseUrl. A
 * non-empty URL loads into an embedded WebView with a progress bar. Otherwise the WebView is
 * hidden and two text views show an error and the raw text in quotes. Links opened in the page
 * stay in the same WebView, and the back key steps through that history before leaving.
 */
package com.velvimex.scan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.util.CLog;
import com.velvimex.scan.control.ScanResultCtrl;

/**
 * 扫描的结果页，页面使用webview展示解析的URL内容。
 * ScanResultActivity. <br/>
 */
public class ScanResultActivity extends BaseActivity {
    private static final String TAG = "ScanResultActivity";
    /**
     * Raw decoded text: null when there is no intent or no extra, set once in getIntentData and
     * shown as is on failure.
     */
    private String scanResult;
    private TextView scanResulterrorTv;
    private TextView scanResultContextTv;
    private ScanResultCtrl scanResultCtrl;

    private ImageButton backBtn;
    private WebView webView;
    private ProgressBar webPgb;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        // init must run before showResult because it fills scanResult and scanResultCtrl, and
        // findViews must too because showFailUI and loadUrl use every view field; otherwise a
        // NullPointerException follows.
        init();
        findViews();

        // 处理二维码扫描结果
        showResult();
    }

    /**
     * showResult.
     */
    private void showResult() {
        CLog.d(TAG, "showResult scanResult:" + scanResult);
        String url = scanResultCtrl.parseUrl(scanResult);
        if (url == null || url.isEmpty()) {
            CLog.d(TAG, "showResult url isEmpty");
            showFailUI();
        } else {
            CLog.d(TAG, "showResult url:" + url);
            loadUrl(url);
        }
    }

    /**
     * showFailUI.
     */
    private void showFailUI() {
        // Exact inverse of the visibility set made by loadUrl, so only one of the two states shows
        // at a time.
        webView.setVisibility(View.GONE);
        webPgb.setVisibility(View.GONE);
        scanResulterrorTv.setVisibility(View.VISIBLE);
        scanResultContextTv.setVisibility(View.VISIBLE);
        scanResultContextTv.setText("\"" + scanResult + "\"");
    }

    /**
     * loadUrl.
     * @param url url
     */
    private void loadUrl(final String url) {
        // Repeats the empty check so a direct caller cannot show a blank WebView; an empty URL
        // only logs and leaves visibility unchanged.
        if (url == null || url.isEmpty()) {
            CLog.d(TAG, "loadUrl url == null");
        } else {
            scanResulterrorTv.setVisibility(View.GONE);
            scanResultContextTv.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webPgb.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        }
    }

    private void init() {
        scanResultCtrl = new ScanResultCtrl();
        getIntentData();
    }

    /**
     * getIntentData.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            scanResult = intent.getStringExtra("scan_result");
            CLog.d(TAG, "getIntentData scanResult:" + scanResult);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void findViews() {
        backBtn = (ImageButton) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.web_wv);
        webView.getSettings().setJavaScriptEnabled(true);
        // Initial scale 100 is 100 percent; zoom uses the built-in controls, and LOAD_NO_CACHE
        // makes each load fetch from the network instead of the cache.
        webView.setInitialScale(100);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setCacheMode(
                android.webkit.WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLoadsImagesAutomatically(true);

        webView.setWebChromeClient(new CWebChromeClient());
        webView.setWebViewClient(new CWebViewClient());
        webPgb = (ProgressBar) findViewById(R.id.web_pgb);

        scanResulterrorTv = (TextView) findViewById(R.id.scan_result_error);
        scanResultContextTv = (TextView) findViewById(R.id.scan_result_content);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean result;
        // Acts only on the first back event (repeat count 0) while the WebView has history, going
        // back one page and consuming the key; a held key or empty history falls through to
        // default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && webView.canGoBack()
                && event.getRepeatCount() == 0) {
            webView.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Static nested class, so it holds no activity reference and reaches only the WebView passed
     * to each callback.
     */
    private static class CWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(final WebView webView, final int errorCode,
                final String description, final String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            // A load error only sets the page's default font size to 10; the activity's error
            // views stay hidden.
            errorWebSet(webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view,
                final String url) {
            CLog.d(TAG, "shouldOverrideUrlLoading url:" + url);
            // Loads each non-empty link itself and returns true to mark the request handled, so a
            // null or empty URL is dropped with no navigation.
            if (view != null && url != null && !url.equals("")) {
                view.loadUrl(url);
            }
            return true;
        }

        private void errorWebSet(final WebView wv) {
            if (wv == null) {
                CLog.e(TAG, "wv is null!");
            } else {
                wv.getSettings().setDefaultFontSize(10);
            }
        }
    }

    class CWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(final WebView view, final int progress) {
            if (webPgb == null) {
                CLog.e(TAG, "onProgressChanged webPgb is null!");
            } else {
                // progress is the total so far, not a step
                webPgb.setProgress(progress);
                // At 100 the bar is hidden and reset to 0; only the activity's loadUrl shows it
                // again, so links followed through shouldOverrideUrlLoading show no bar.
                if (progress == 100) {
                    webPgb.setVisibility(View.GONE);
                    webPgb.setProgress(0);
                }
                super.onProgressChanged(view, progress);
            }
        }
    }
}
