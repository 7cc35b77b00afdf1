/*
 * Places a new order as soon as the screen opens, using the intent extras, and keeps the returned
 * order id for payment. It reuses the order layout but binds only the cancel and pay buttons. Pay
 * passes whatever orderid holds at tap time, which is null until the order response has arrived.
 * Cancel only closes the screen.
 */
package com.lorraria.byh.activity.findservice;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorraria.byh.R;
import com.lorraria.byh.base.BaseActivity;
import com.lorraria.byh.bean.BaseBean;
import com.lorraria.byh.utils.NetDataCallBack;
import com.lorraria.byh.utils.NetDataUtils;
import com.lorraria.byh.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;

/**
 * 提交订单
 * 
 */
public class SubmitOrderCaseActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView cancel;// 取消
	private TextView zhifu;// 支付
	/**
	 * Null until back.onNetSuccess stores the data field of the order response.
	 */
	private String orderid;// 提交后的订单id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int setContent() {
		context = this;
		return R.layout.activity_submitorder;
	}

	@Override
	protected void initViews() {
		cancel = (TextView) findViewById(R.id.submit_tv_cancel);
		zhifu = (TextView) findViewById(R.id.submit_tv_zhifu);
		cancel.setOnClickListener(this);
		zhifu.setOnClickListener(this);
		getNetData();
	}

	@Override
	protected void setTitleBar() {
		titleBackImageView.setVisibility(View.VISIBLE);
		titleTextView.setText("提交订单");
		titleBackImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imageview_goback:
			finish();
			break;
		case R.id.submit_tv_cancel:
			// Here cancel makes no server call and just closes the screen.
			finish();
			break;
		case R.id.submit_tv_zhifu:
			Intent intent = new Intent(context, ZhiFuFangShiActivity.class);
			intent.putExtra("orderid", orderid);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 获取接口数据
	 */
	private void getNetData() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String url = "http://www.order-service.example/index.php/"
				+  "App/index/xiadanshijian";
		Intent intent = getIntent();
		// Missing "uid" or "starttime" extras fall back to 0 and are sent as "0". Missing string
		// extras are passed through as they are.
		pairs.add(new BasicNameValuePair("lid", intent.getStringExtra("lid")));
		pairs.add(new BasicNameValuePair("uid", intent.getIntExtra("uid", 0)
				+ ""));
		pairs.add(new BasicNameValuePair("starttime", intent.getLongExtra(
				"starttime", 0)
				+ ""));
		pairs.add(new BasicNameValuePair("price", intent
				.getStringExtra("price")));
		pairs.add(new BasicNameValuePair("aggregate", intent
				.getStringExtra("aggregate")));
		NetDataUtils.getNetDataForGet(context, url, pairs, back);
	}

	private NetDataCallBack back = new NetDataCallBack() {
		@Override
		public void onNetSuccess(String t, CookieStore cookieStore) {
			Log.i("info", "t=" + t);
			// The response's data field is cast to String and taken as the new order id. Nothing
			// on screen changes when it arrives.
			orderid = (String) new Gson().fromJson(t, BaseBean.class).data;
		}

		@Override
		public void onNetFailure() {
			ToastUtil.showToast(context, "网络连接失败，请设置网络连接");
		}

		@Override
		public void onNetError(String errMsg) {
			ToastUtil.showToast(context, errMsg);
		};

	};
}
