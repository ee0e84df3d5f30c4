/*
 * Shows a promotion page in a given WebView through a shared singleton. initWebView makes the view
 * visible, turns on JavaScript, keeps navigation inside the view and loads url with three query
 * parameters added.
 */
package com.calbevik.common.ad.util;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Promotion web page: shows the WebView and loads url with appId, channel and promoteAppId added.
 */
public class WebAdUtil {
    private static final WebAdUtil instance = new WebAdUtil();

    public static WebAdUtil getInstance() {
        return instance;
    }

    public void initWebView(WebView webView, Context context, DisplayMetrics dm, String url,
                            String appId, String channel, String promoteAppId) {
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Uri.Builder keeps any query the url already has, appends appId, channel and promoteAppId
        // after it and percent-encodes each value.
        webView.loadUrl(Uri.parse(url).buildUpon()
                .appendQueryParameter("appId", appId)
                .appendQueryParameter("channel", channel)
                .appendQueryParameter("promoteAppId", promoteAppId)
                .build().toString());
    }
}
