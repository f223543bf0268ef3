/*
 * Shows a bundled HTML privacy policy in a WebView: the Chinese page when LanguageHelper reports
 * exactly "zh-CN", and the English page for every other value. Setting a plain WebViewClient keeps
 * navigation from links inside the page within this WebView instead of handing it to an external
 * browser.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tutk.kalay.util.LanguageHelper;
import com.tutk.shamolang.R;

public class PrivacyPolicyActivity extends Activity {

    private static final String TAG = PrivacyPolicyActivity.class.getSimpleName();
    private WebView webView;
    private final String language = "zh-CN";

    private void loadPolicyPage() {
        webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());

        String currentLang = LanguageHelper.getLanguage(this);
        Log.i(TAG,"当前语言："+currentLang);
        // The match is exact and case-sensitive, so "zh-TW" or "zh" gets the English page, as does
        // a null result.
        if (language.equals(currentLang)) {
            webView.loadUrl("file:///android_asset/icookycam/privacy_policy_icookycam_cn.html");
        } else {
            webView.loadUrl("file:///android_asset/icookycam/privacy_policy_icookycam_en.html");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        loadPolicyPage();
    }
}
