/*
 * Shows the outcome of a WeChat payment, which the SDK delivers through handleIntent into onResp,
 * both on creation and when a new intent arrives. A pay response with success makes a POST that
 * asks the shop server whether the order in Constants.orderId is paid, and the callback writes the
 * answer into wx_callback. That text view also acts as a retry button, re-enabled only after a
 * network failure. The title-bar button returns to IndexActivity.
 */
package com.lorraria.byh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorraria.byh.IndexActivity;
import com.lorraria.byh.R;
import com.lorraria.byh.bean.BaseBean;
import com.lorraria.byh.utils.Constants;
import com.lorraria.byh.utils.NetDataCallBack;
import com.lorraria.byh.utils.NetDataUtils;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;

/**
 * 微信支付回调界面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler,
		OnClickListener {
	private IWXAPI api;
	private TextView wx_callback;
	private TextView titleTextView;
	private TextView sureTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		this.setContentView(R.layout.pay_result);

		wx_callback = (TextView) findViewById(R.id.wx_callback);
		titleTextView = (TextView) findViewById(R.id.title_textview_title);
		sureTextView = (TextView) findViewById(R.id.title_textview_fanction);
		sureTextView.setText("确定");
		titleTextView.setText("支付结果");
		sureTextView.setVisibility(View.VISIBLE);
		sureTextView.setOnClickListener(this);
		wx_callback.setOnClickListener(this);

		// Must be set before handleIntent runs, and onNewIntent relies on this instance.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the newest intent so later getIntent calls see this payment result, not the
		// launch intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// errCode 0 is only the client's report, so the server is still asked before success
			// is shown.
			if (resp.errCode == 0) {
				getOrderState();
			} else {
				wx_callback.setText("支付失败,请重新下单!");
				// Disabled so a tap does not re-query an order the SDK reported as failed.
				wx_callback.setEnabled(false);
			}
		}
	}

	private void getOrderState() {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orderid", Constants.orderId));
		NetDataUtils.getNetDataForPost(this,
				"https://shop.example/index.php/App/Wxzf/paymentFinished",
				params, callBack);
	}

	private NetDataCallBack callBack = new NetDataCallBack() {
		@Override
		public void onNetSuccess(String jsonString,CookieStore cookieStore) {
			Gson gson = new Gson();
			BaseBean bean = gson.fromJson(jsonString, BaseBean.class);
			// Only data whose string form is exactly "1" counts as paid; any other value shows
			// failure.
			if (bean.data.toString().equals("1")) {
				showResult("支付成功!");
				wx_callback.setEnabled(false);
			} else {
				showResult("支付失败,请重新下单!");
			}
		}

		@Override
		public void onNetFailure() {
			showResult("网络连接错误,请连接网络后点击重试!");
			// Only this path re-enables the view, so a tap can retry the status query.
			wx_callback.setEnabled(true);
		}

		@Override
		public void onNetError(String errMsg) {
			showResult(errMsg);
			wx_callback.setEnabled(false);
		}
	};

	private void showResult(String str) {
		wx_callback.setText(str);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_textview_fanction:
			Intent intent = new Intent(this, IndexActivity.class);
			// CLEAR_TOP finishes activities above an existing IndexActivity, so the user returns
			// to it rather than to a new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.wx_callback:
			getOrderState();
			// Disabled at once to block repeated taps, and the callback decides whether it becomes
			// tappable again.
			wx_callback.setEnabled(false);
			break;
		}
	}
}
