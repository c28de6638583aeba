/*
 * Shows an agreement page in a portrait WebView whose URL comes from the "agreementUrl" intent
 * extra, under a header layout that the base class sets up. onCreate sets the content view before
 * setupHeader and loadAgreement, because both look up views in that layout. Page script may run
 * and open or close windows, and closing the window finishes the activity.
 */
package cn.org.bjca.sdk.core.v3.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.org.bjca.sdk.core.utils.ResUtil;

public class AgreementActivity extends BaseYwxActivity {

    private WebView webView;

    @Override
    protected int getHeaderLayoutId() {
        return ResUtil.getLayoutId(this, "mo_ywx_module_header_agreement");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(ResUtil.getLayoutId(this, "mo_ywx_module_activity_agreement"));
        setupHeader(this);
        loadAgreement();
    }

    private void loadAgreement() {
        // The WebView must exist in the layout set in onCreate, because configureWebView uses it
        // directly.
        webView = (WebView) findViewByName("ywx_id_agreement_web_view");
        configureWebView();
        String agreementUrl = getIntent().getStringExtra("agreementUrl");
        webView.loadUrl(agreementUrl);
    }

    private void configureWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        // When page script closes its window, the activity finishes with it.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView webView) {
                super.onCloseWindow(webView);
                finish();
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                super.shouldOverrideUrlLoading(webView, webResourceRequest);
                return false;
            }
        });
        // File access from pages and from file URLs is switched off, and the three named
        // JavaScript interface objects are removed.
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setSavePassword(false);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }
}
