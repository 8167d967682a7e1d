/*
 * Opens a page in a WebView with JavaScript enabled, titled and addressed by a serializable Config
 * carried in the launching intent. Callers either build a Config and call start, or pick a fixed
 * Source entry and call go, which turns its title and address into a Config. Without a Config the
 * screen logs an error and closes at once, leaving webView null; the resume, pause and destroy
 * overrides check for that before forwarding to the view.
 */
package com.calnovia.bimgis.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.zalvibex.util.core.L;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.base.BaseActivity;

import java.io.Serializable;

public class WebTool extends BaseActivity {

    private static final String CONFIG = "config";

    private WebView webView;

    @Override
    protected int bindLayoutId() {
        return R.layout.activity_webcommon;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView(Bundle savedInstanceState) {

        // Read under the same key that start writes, so the screen works only when it is opened
        // through start or go.
        Config config = (Config) getIntent().getSerializableExtra(CONFIG);
        if (config == null) {
            L.e("this page need a config object");
            finish();
            return;
        }

        webView = findViewById(R.id.web);
        webView.getSettings().setJavaScriptEnabled(true);

        setAppTitle(config.getTitle());
        setAppTitleBack();

        L.d(config.getStaticUrl());
        webView.loadUrl(config.getStaticUrl());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null)
            webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null)
            webView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null)
            webView.destroy();
    }

    /**
     * A null config is still put in the intent, and initView then logs the error and finishes.
     */
    public static void start(Context context, Config config) {
        Intent intent = new Intent(context, WebTool.class);
        intent.putExtra(CONFIG, config);
        context.startActivity(intent);
    }

    public static void go(Context context, Source source) {
        Config config = source.newConfig();
        start(context, config);
    }

    /**
     * Fixed pages the app can open; each entry pairs a display title with a static page address.
     */
    public enum Source {

        ServiceAgreement("服务协议",
                "http://qa.bimgis.example:8112/bimgis-api-coding/static/service-agreement.html"),
        PrivacyPolicy("隐私政策",
                "http://qa.bimgis.example:8112/bimgis-api-coding/static/privacy-policy.html");

        private final String title;
        private final String url;

        Source(String title, String url) {
            this.title = title;
            this.url = url;
        }

        /**
         * Returns a new Config on each call, so a caller that changes it through its setters
         * leaves the enum entry untouched.
         */
        private Config newConfig() {
            return new Config(title, url);
        }
    }

    /**
     * Serializable so it can travel as an intent extra; the no-argument constructor and setters
     * let a caller fill it in steps.
     */
    public static class Config implements Serializable {
        private String title;
        private String staticUrl;

        public Config(String title, String staticUrl) {
            this.title = title;
            this.staticUrl = staticUrl;
        }

        public Config() {
        }

        public String getStaticUrl() {
            return staticUrl;
        }

        public void setStaticUrl(String staticUrl) {
            this.staticUrl = staticUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
