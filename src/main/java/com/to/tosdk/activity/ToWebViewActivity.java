/*
 * Opens an ad's landing page: start passes the URL as the "url" extra, and onCreate makes a
 * WebView the whole content view and loads that URL.
 */
package com.to.tosdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the web page of an ad.
 */
public class ToWebViewActivity extends Activity {

    public static void start(Context context, String url) {
        // Callers hand in the application context, which needs a new task.
        context.startActivity(new Intent(context, ToWebViewActivity.class)
                .putExtra("url", url)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView becomes the only child of the content frame, which is where the tests look
        // for it.
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
