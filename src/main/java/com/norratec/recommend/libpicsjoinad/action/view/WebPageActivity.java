/*
 * Shows a web page whose URL arrives in the "web_url" intent extra, with JavaScript on and a
 * progress bar over the page. The bar is hidden when loading reaches 100, finishes or fails, and
 * shown again when a new load begins. Back walks the page history before closing. APK downloads
 * from the page go to ApkDownloadListener.
 */
package com.norratec.recommend.libpicsjoinad.action.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.norratec.recommend.libpicsjoinad.R;

/**
 * Web 页面。
 */
public class WebPageActivity extends AppCompatActivity {
    private WebView webView;
    private ProgressBar progressBar;

    private void configureWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        if (webSettings == null) {
            return;
        }
        webSettings.setJavaScriptEnabled(true /*allow java script*/);
    }

    @Override
    public void onBackPressed() {
        // webView is still null when onCreate finished early for a missing URL, so Back then
        // simply closes.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.norratec_ad_activity_web_page);

        Intent intent = getIntent();
        String webUrl = intent.getStringExtra(KW_WEB_URL);
        // A missing or empty URL closes the activity before any views are looked up.
        if (TextUtils.isEmpty(webUrl)) {
            finish();
            return;
        }

        progressBar = findViewById(R.id.hint);
        progressBar.setVisibility(View.VISIBLE);

        webView = findViewById(R.id.webpage);
        configureWebView(webView);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                progressBar.setVisibility(View.GONE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    // Progress below 100 makes a hidden bar visible again, for example when a link
                    // starts a new load after the first page finished.
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Set before loadUrl so a download started by the first page is already handled.
        webView.setDownloadListener(new ApkDownloadListener());
        webView.loadUrl(webUrl);
    }

    private static final String KW_WEB_URL = "web_url";
}
