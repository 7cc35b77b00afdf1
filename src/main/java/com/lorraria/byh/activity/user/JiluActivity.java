/*
 * Shows the current user's withdrawal records as a server-rendered web page. initViews loads a URL
 * whose last path segment is the user's uid straight into the WebView. getData asks NetDataUtils
 * for the same endpoint with the uid as a query parameter, and myCallBack renders the returned
 * text into the same WebView as HTML.
 */
package com.lorraria.byh.activity.user;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import com.lorraria.byh.MyAPPlication;
import com.lorraria.byh.R;
import com.lorraria.byh.base.BaseActivity;
import com.lorraria.byh.utils.NetDataCallBack;
import com.lorraria.byh.utils.NetDataUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class JiluActivity extends BaseActivity implements View.OnClickListener {
	private WebView webview;

	@Override
	protected int setContent() {
		return R.layout.activity_tixianjilu;
	}

	@Override
	protected void initViews() {
		webview = (WebView) findViewById(R.id.jilu_webview);

		// The uid is appended as a path segment, e.g. uid 42 gives .../qxjl/uid/42.
		webview.loadUrl("http://www.service-app.example/index.php/App/index/qxjl/uid/"+MyAPPlication.user.getUid());
	}

	NetDataCallBack myCallBack = new NetDataCallBack() {

		@Override
		public void onNetSuccess(String t, CookieStore cookieStore) {
			try {
				JSONObject object = new JSONObject(t);
				// getString throws JSONException when "Result" is missing, and that exception is
				// caught below.
				String result = object.getString("Result");
				
				if ("0".equals(result)) {
					object.getString("data");

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Whatever the JSON check finds, and even if parsing threw, the whole response text is
			// then loaded as HTML with no base URL.
			webview.loadDataWithBaseURL(null, t, "text/html", "utf-8", null);
			webview.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		}

		@Override
		public void onNetFailure() {

		}

		@Override
		public void onNetError(String errMsg) {

		}
	};

	private void getData() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String url = "http://www.service-app.example/index.php/App/index/qxjl";
		// Here the uid is sent as a query parameter instead of a path segment.
		pairs.add(new BasicNameValuePair("uid",String.valueOf(MyAPPlication.user.getUid())));
		NetDataUtils.getNetDataForGet(context, url, pairs, myCallBack);
	}

	@Override
	protected void setTitleBar() {
		titleBackImageView.setOnClickListener(this);
		titleTextView.setText("取现记录");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imageview_goback:
			finish();
			break;
		}
	}
}
