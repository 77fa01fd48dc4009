/*
 * A tab holding one WebView that lives as long as the fragment. reloadUrl(url) stores the address
 * and loads it if the view exists. If the view does not exist yet, onCreateView loads the stored
 * address when it first builds the view, so callers may set the address before the tab is shown.
 */
package com.pelnenia.sanxiatrip.uis.web;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelnenia.sanxiatrip.events.EventJSBackToIndex;

import org.greenrobot.eventbus.EventBus;

/**
 * 网页标签页：reloadUrl(url) 打开地址，reloadUrl() 重新打开上次的地址
 */
public class WebFragment extends Fragment {
    private WebView mWebView;
    private String mUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The WebView is made once per fragment and then reused, so the page and its history
        // survive when the fragment's view is torn down and rebuilt.
        if (mWebView == null) {
            mWebView = createWebView(getActivity());
            if (!TextUtils.isEmpty(mUrl)) {
                mWebView.loadUrl(mUrl);
            }
        } else if (mWebView.getParent() != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        // The view returned is either new or taken off its old parent first, since a view can have
        // only one parent.
        return mWebView;
    }

    public void reloadUrl(String url) {
        mUrl = url;
        reloadUrl();
    }

    public void reloadUrl() {
        // Nothing loads before the view exists or without a stored address; onCreateView later
        // loads whatever address was stored.
        if (mWebView != null && !TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    /**
     * A WebView that opens links in itself and lets page scripts call {@code app.backToIndex()}.
     */
    static WebView createWebView(android.content.Context context) {
        WebView webView = new WebView(context);
        // JavaScript must be on for page scripts and for the "app" bridge below. DOM storage lets
        // pages use local storage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void backToIndex() {
                // The WebView calls bridge methods off the main thread. This one only posts an
                // event to the default EventBus for its subscribers.
                EventBus.getDefault().post(new EventJSBackToIndex());
            }
        }, "app");
        return webView;
    }
}
