/*
 * Loads a bundled HTML page into a WebView with JavaScript enabled and exposes this activity to
 * the page as the login object. startFunction shows a fixed toast.
 */
package com.lorraria.byh.activity.user;

import android.annotation.SuppressLint;
import android.webkit.WebView;

import com.lorraria.byh.R;
import com.lorraria.byh.base.BaseActivity;
import com.lorraria.byh.utils.ToastUtil;

@SuppressLint("JavascriptInterface")
public class WebTestActivity extends BaseActivity {
	private WebView mWebView;

	@Override
	protected int setContent() {
		// Reuses the order screen's layout, whose WebView id is webview_dingdan.
		return R.layout.activity_yuding;
	}

	@Override
	protected void initViews() {
		mWebView = (WebView) findViewById(R.id.webview_dingdan);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl("file:///android_asset/demo.html");
		mWebView.addJavascriptInterface(this, "login");
	}

	@Override
	protected void setTitleBar() {
		titleTextView.setText("js测试");
	}

	public void startFunction() {
		ToastUtil.showToast(context, "不好玩!");
	}
}
