/*
 * Shows the current user's order management page in a WebView with JavaScript enabled. The page
 * URL ends with the user's uid. The back arrow is the only view given this click listener, and it
 * closes the screen.
 */
package com.lorraria.byh.activity.user;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.lorraria.byh.ByhWebViewClient;
import com.lorraria.byh.MyAPPlication;
import com.lorraria.byh.R;
import com.lorraria.byh.base.BaseActivity;

/**
 * 订单管理
 */
public class OrderManagerActivity extends BaseActivity implements
		View.OnClickListener {

	private WebView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int setContent() {
		
		context = this;
		return R.layout.activity_oedermanager;
	}

	@Override
	protected void initViews() {

		view = (WebView) findViewById(R.id.webview);
		view.getSettings().setJavaScriptEnabled(true);
		// Page navigation is handled by ByhWebViewClient, built with this activity.
		view.setWebViewClient(new ByhWebViewClient(this));
		view.loadUrl("https://www.service.example/index.php/App/MyOrder/index/uid/"
				+ MyAPPlication.user.getUid());
		Log.i("info", "url=https://www.service.example/index.php/App/MyOrder/index/uid/"
						+ MyAPPlication.user.getUid());
	}

	@Override
	protected void setTitleBar() {

		titleTextView.setText("订单管理");
		titleBackImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every registered click closes the screen, since the back arrow is the only view that has
		// this listener.
		finish();
	}
	
}
