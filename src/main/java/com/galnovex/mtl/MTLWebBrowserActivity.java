/*
 * All setup happens once in onCreate from the launching intent's extras. A missing title leaves
 * the bar empty, and a missing hidden flag counts as false, so the bar shows.
 */
package com.galnovex.mtl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galnovex.mtl.common.R;

/**
 * The app's web screen: shows the "url" extra, under a title bar with "nav_title" unless
 * "extra_nav_hidden" is set.
 */
public class MTLWebBrowserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mtl_web_browser);
        TextView navTitleTv = findViewById(R.id.navTitleTv);
        navTitleTv.setText(getIntent().getStringExtra("nav_title"));
        navTitleTv.setVisibility(getIntent().getBooleanExtra("extra_nav_hidden", false) ? View.GONE : View.VISIBLE);
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links clicked in the page load in this WebView instead of
        // leaving for another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
