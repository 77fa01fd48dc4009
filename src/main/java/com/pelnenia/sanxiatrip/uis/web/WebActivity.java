/*
 * Shows the address in the "url" extra in a full-screen WebView from WebFragment.createWebView.
 * The page's title becomes the screen title, and Back steps through the page history before
 * leaving.
 */
package com.pelnenia.sanxiatrip.uis.web;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pelnenia.sanxiatrip.uis.base.TntNavigatorActivity;

/**
 * 网页：打开 Intent 中 "url" 的地址
 */
public class WebActivity extends TntNavigatorActivity {
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = WebFragment.createWebView(this);
        // Each title the page reports replaces the screen title that onCreate set.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle(title);
            }
        });
        setContentView(mWebView);
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back first goes through the in-page history; only on the first page does it close the
        // activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
