/*
 * Shows the current user's order pages from the app server in a WebView and keeps navigation
 * inside the app. Every link passes through MyWebViewClient: tel: links open the dialer, links to
 * other hosts open externally, and server pages go through loadUrl. loadUrl records the current
 * URL, picks up a merchant id from URLs with a sellerid segment and shows a retry text when
 * offline. judgeState sets the title from the URL after each page, the title action opens
 * TraceActivity with the merchant id, and the page can call goPay through the AndroidJs object.
 */
package com.lorraria.byh.activity.user;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorraria.byh.MyAPPlication;
import com.lorraria.byh.R;
import com.lorraria.byh.activity.findservice.ZhiFuFangShiActivity;
import com.lorraria.byh.base.BaseActivity;
import com.lorraria.byh.utils.NetDataUtils;
import com.lorraria.byh.utils.ToastUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class YudingActivity extends BaseActivity implements View.OnClickListener {
	private WebView webview;
	private List<String> urls = new ArrayList<String>();
	/**
	 * Holds the last URL requested or reached; the retry text reloads it.
	 */
	private String urlNow = "";
	private TextView textView;

	@Override
	protected int setContent() {
		context = this;
		return R.layout.activity_yuding;
	}

	@Override
	protected void initViews() {
		webview = (WebView) findViewById(R.id.webview_dingdan);
		textView = (TextView) findViewById(R.id.textview_dingdan);
		textView.setOnClickListener(this);
		webview.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach this activity as AndroidJs; on Android 4.2 and later only methods
		// marked @JavascriptInterface, here goPay, can be called.
		webview.addJavascriptInterface(this, "AndroidJs");
		webview.setWebViewClient(new MyWebViewClient());
		Log.i("info", "uid=" + MyAPPlication.user.getUid());
		// The order index URL ends with the user's uid, and onBack treats this prefix as the root
		// page.
		String indexUrl = "http://www.appserver.example/index.php/App/Order/index/uid/" + MyAPPlication.user.getUid();
		urlNow = indexUrl;
		loadUrl(indexUrl);
		urls.add(indexUrl);
	}

	@Override
	protected void setTitleBar() {
		titleBackImageView.setOnClickListener(this);
		titleTextView.setText("我的订单");
		titleFunctionTextView.setText("实时跟踪");
		titleFunctionTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_dingdan:
			loadUrl(urlNow);
			break;
		case R.id.title_textview_fanction:
			// loadUrl fills sellerid only after a URL containing a sellerid segment has been
			// loaded.
			if(sellerid == null || sellerid.equals("")){
				ToastUtil.showToast(context, "获取订单状态失败,请稍候重试!");
				return;
			}
			Intent intent = new Intent(this, TraceActivity.class);
			intent.putExtra("uid", sellerid);
			startActivity(intent);
			break;
		case R.id.title_imageview_goback:
			onBack();
			break;
		default:
			break;
		}
	}
	
	private void onBack(){
		String url = webview.getUrl();
		// 订单首页或尚未加载任何页面时直接退出
		if(TextUtils.isEmpty(url) || (url.startsWith("http://www.appserver.example/index.php/App/Order/index/"))){
			finish();
		}else{
			// goBack is asynchronous, so judgeState may still see the old URL; onPageFinished runs
			// it again once the earlier page has loaded.
			webview.goBack();
			judgeState();
		}
	}
	
	private void judgeState(){
		String url = webview.getUrl();
		if(url == null){
			return;
		}
		urlNow = url;
		// Both checks run, so a URL containing both index and detail ends with the detail title
		// and the action shown.
		if(urlNow.contains("index")){
			titleTextView.setText("我的订单");
			titleFunctionTextView.setVisibility(View.INVISIBLE);
		}
		if(urlNow.contains("detail")){
			titleTextView.setText("订单详情");
			titleFunctionTextView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, so the WebView history is walked before leaving; other
		// keys keep their default handling.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private String sellerid = "";
	/** 取url路径中sellerid之后的一段作为商家id */
	private String getSellerId(String url) {
		String sellerid = "";
		String[] strs = url.split("/");
		// For example, .../detail/sellerid/42/orderid/7 returns 42. The loop stops one before the
		// end, so strs[i+1] always exists. A trailing sellerid segment, or none at all, gives an
		// empty string. The match ignores case and uses contains.
		for (int i = 0; i < strs.length - 1; i++) {
			if(strs[i].toLowerCase().contains("sellerid")){
				sellerid = strs[i+1];
				break;
			}
		}
		return sellerid;
	}
	
	public class MyJS {
		/**
		 * Shows a toast, then opens the dialer with the given number filled in.
		 */
		public void calltel(String phone) {
			ToastUtil.showToast(context, "不好玩!");
			Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + phone));
			startActivity(phoneIntent);
		}
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("orderUrl", url);
			// tel: links open the dialer with the number filled in, rather than loading in the
			// WebView.
			if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
				Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
						Uri.parse(url));
				startActivity(phoneIntent);
			} else if (!TextUtils.isEmpty(url) && !isAppServerUrl(url)) {
				// 非订单服务器的页面交由系统浏览器打开
				try {
					// If no app can open the link, the exception is logged and the WebView stays
					// on its current page.
					Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(viewIntent);
				} catch (ActivityNotFoundException e) {
					Log.i("orderUrl", "no activity for " + url);
				}
			} else {
				// Server pages go through the activity's loadUrl, so the connection check and the
				// sellerid capture apply, and urlNow follows the page.
				loadUrl(url);
				urlNow = url;
				urls.add(url);
			}
			// Returning true means the WebView never navigates by itself; each branch above
			// handles the URL.
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The title and the action's visibility follow the page that just finished.
			judgeState();
		}
	}
	
	private boolean isAppServerUrl(String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& "www.appserver.example".equalsIgnoreCase(uri.getHost());
	}

	private void loadUrl(String url){
		// This match is case-sensitive, while getSellerId matches any case.
		if(url.contains("sellerid")){
			sellerid = getSellerId(url);
		}
		// When offline, the page is not loaded and the retry text appears; clicking it calls this
		// method again with urlNow.
		if (NetDataUtils.isConnnected(context)) {
			
			webview.loadUrl(url);
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
		}
	}
	
	private boolean validStatusCode(String url){
		boolean isTrue = false;
		try { 
			// setFollowRedirects is static and turns off redirects for every HttpURLConnection in
			// the process, so a 3xx response counts as valid here.
			HttpURLConnection.setFollowRedirects(false); 
	        URL validatedURL = new URL(url); 
	        HttpURLConnection con = (HttpURLConnection)validatedURL.openConnection(); 
	        con.setRequestMethod("HEAD"); 
	        int responseCode = con.getResponseCode(); 
	        // Only 404, 405 and 504 count as invalid, and any other code gives true. Any
	        // exception, such as a malformed URL or no connection, gives false. The request blocks
	        // the calling thread.
	        if(responseCode == HttpURLConnection.HTTP_NOT_FOUND || responseCode == HttpURLConnection.HTTP_BAD_METHOD || responseCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT){ 
	           isTrue = false;
	        }else{ 
	        	isTrue = true;
	        } 
		}catch(Exception t){
			isTrue = false;
		}
		return isTrue;
		
	}

	@JavascriptInterface
	public void goPay(String orderid) {
		Intent payIntent = new Intent(this, ZhiFuFangShiActivity.class);
		payIntent.putExtra("orderid", orderid);
		startActivity(payIntent);
	}
}
