/*
 * Shows the terms of service in a WebView from a bundled asset page, picking the Chinese or
 * English file from the current app language.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tutk.kalay.util.LanguageHelper;
import com.tutk.shamolang.R;

/**
 * @category 服务条款
 * */
public class TermsActivity extends Activity {
	private static final String TAG = TermsActivity.class.getSimpleName();
	private WebView webView;
	/**
	 * Only an exact match with this tag selects the Chinese page; any other language, such as
	 * zh-TW, gets the English one.
	 */
	private final String locale = "zh-CN";

	private void loadAgreement() {
		webView = (WebView) findViewById(R.id.web_view);
		webView.setWebViewClient(new WebViewClient());
		String language = LanguageHelper.getLanguage(this);
		Log.i(TAG, "当前语言：" + language);
		// setWebViewClient was set before loading, so pages opened from links load inside this
		// WebView.
		if (locale.equals(language)) {
			webView.loadUrl("file:///android_asset/icookycam/user_agreement_icookycam_cn.html");
		} else {
			webView.loadUrl("file:///android_asset/icookycam/user_agreement_icookycam_en.html");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms_activity);
		loadAgreement();
	}
}
