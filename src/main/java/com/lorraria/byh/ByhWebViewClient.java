/*
 * Keeps link handling inside the app: a non-empty URL starting with tel: opens the dialer through
 * an ACTION_DIAL intent started on the stored context, and any other URL is loaded into the same
 * WebView, so true is returned either way.
 */
package com.lorraria.byh;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ByhWebViewClient extends WebViewClient{

	private Context mContext;
	
	
	public ByhWebViewClient(Context context) {
		mContext = context;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean result;
		if(!TextUtils.isEmpty(url) && url.startsWith("tel:")){
			Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse(url));
			mContext.startActivity(intent);
			result = true;
		}else{
			view.loadUrl(url);
			result = true;
		}
		return result;
	}

}
