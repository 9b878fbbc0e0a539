package com.video.light.best.callflash.functions.main;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.video.light.best.callflash.R;
import com.video.light.best.callflash.base.BaseActivity;
import com.video.light.best.callflash.base.Presenter;

public class PrivacyPolicyActivity extends BaseActivity<PrivacyPolicyActivity, Presenter> {

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_policy;
    }

    @Override
    protected void initView() {
        // Shows the privacy policy page in a WebView, fitted to the screen width and zoomable by
        // pinch.
        WebView webView = findViewById(R.id.web_view_mainActivity);
        WebSettings ws = webView.getSettings();
// This will cause pages that are wider than the screen to be zoomed out
        ws.setUseWideViewPort(true);
// This will cause the viewport meta tag to be applied if the page has it
        ws.setLoadWithOverviewMode(true);
        //enable zooming
        ws.setSupportZoom(true);
// Enable zooming controls
        ws.setBuiltInZoomControls(true);
        // Pinch zoom stays on, but the on-screen +/- buttons are hidden.
        ws.setDisplayZoomControls(false);
        webView.loadUrl("http://policy-host.example/PrivacyPolicy/");
    }

    @Override
    public Presenter getPresenter() {
        return new Presenter<>();
    }

}
