/*
 * Loads an existing order from the server using the "id" intent extra, shows its details, and lets
 * the user cancel it or leave a message and go on to payment. initViews binds the widgets and
 * starts the load. The load callback parses the JSON and replaces the shared entity field, then
 * setView fills the screen from it. Cancel and pay both read entity's id, so they depend on that
 * load having succeeded. Paying first posts the trimmed message, and only when that call succeeds
 * does it open the payment-method screen with the order id.
 */
package com.lorraria.byh.activity.findservice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorraria.byh.R;
import com.lorraria.byh.base.BaseActivity;
import com.lorraria.byh.bean.SubmitOrderBean;
import com.lorraria.byh.entity.SubmitOrderEntity;
import com.lorraria.byh.utils.NetDataCallBack;
import com.lorraria.byh.utils.NetDataUtils;
import com.lorraria.byh.utils.StringUtils;
import com.lorraria.byh.utils.ToastUtil;
import com.lorraria.byh.utils.ViewSetUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;

/**
 * 提交订单
 * 
 */
public class SubmitOrderActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView orderNum;// 订单编号
	private TextView startTime;// 开始时间
	private TextView endTime;// 结束时间
	private LinearLayout endTimeLayout;
	private LinearLayout serviceTimeLayout;
	private TextView serviceTime;// 服务时间
	private ImageView image;// 图片
	private TextView type;// 类型
	private TextView title;// 标题
	private TextView price;// 单价
	private TextView amount;// 数量
	private TextView aggregate;// 合计
	private TextView cancel;// 取消
	private TextView zhifu;// 支付
	private EditText msgEditText;
	private DisplayImageOptions options;
	/**
	 * Trimmed message text, written in onClick just before submitMsg reads it.
	 */
	private String msgString="";

	/**
	 * Starts as a default instance and is replaced wholesale by the parsed response data in
	 * callback.
	 */
	private SubmitOrderEntity entity = new SubmitOrderEntity();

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
		orderNum = (TextView) findViewById(R.id.order_tv_num);
		startTime = (TextView) findViewById(R.id.order_tv_starttime);
		endTime = (TextView) findViewById(R.id.order_tv_endtime);
		endTimeLayout = (LinearLayout) findViewById(R.id.order_ll_endtime);
		serviceTimeLayout = (LinearLayout) findViewById(R.id.order_ll_servicetime);
		serviceTime = (TextView) findViewById(R.id.order_tv_servicetime);
		type = (TextView) findViewById(R.id.order_tv_type);
		title = (TextView) findViewById(R.id.order_tv_title);
		price = (TextView) findViewById(R.id.order_tv_price);
		amount = (TextView) findViewById(R.id.order_tv_amount);
		aggregate = (TextView) findViewById(R.id.order_tv_aggregate);
		image = (ImageView) findViewById(R.id.order_iv_image);
		msgEditText = (EditText) findViewById(R.id.message);
		cancel = (TextView) findViewById(R.id.submit_tv_cancel);
		zhifu = (TextView) findViewById(R.id.submit_tv_zhifu);
		cancel.setOnClickListener(this);
		zhifu.setOnClickListener(this);
		// Called last so every field is already bound when the callback runs setView.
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
			cancelOrder();
			break;
		case R.id.submit_tv_zhifu:
			msgString=msgEditText.getText().toString().trim();
			// Because the text is trimmed, a whitespace-only message also counts as empty and
			// stops the flow with a toast, so a message is required before payment.
			if (null==msgString||msgString.equals("")) {
				ToastUtil.showToast(context, "还未填写留言");
				return;
			}
			// The payment screen is not opened here; msgCallBack opens it once the message post
			// succeeds.
			submitMsg();
			break;

		default:
			break;
		}
	}

	/**
	 * 支付页面
	 */
	private void goPay() {
		Intent intent = new Intent(context, ZhiFuFangShiActivity.class);
		intent.putExtra("orderid", entity.getId());
		startActivity(intent);
	}

	/**
	 * 获取接口数据
	 */
	private void getNetData() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String url = "http://www.order-service.example/index.php/"
				+ "App/index/dingcontent";
		Intent intent = getIntent();
		// The order id comes from the caller's intent and is sent as the "id" query parameter.
		pairs.add(new BasicNameValuePair("id", intent.getStringExtra("id")));
		NetDataUtils.getNetDataForGet(context, url, pairs, callback);
	}

	/**
	 * 设置控件数据
	 */
	private void setView() {
		orderNum.setText(entity.getOrderbh());
		// With no start time, hourtime must hold two second counts as "start,end". The difference
		// becomes whole minutes and then hours, rounded up: start 1000 and end 6400 give 5400 s,
		// which is 90 min, so 1 h plus a 30 min remainder shows "2小时".
		if (entity.getStarttime() == null || "".equals(entity.getStarttime())) {
			String hourtime = entity.getHourtime();
			// hourtime must contain a comma here, or substring receives -1.
			int p = hourtime.indexOf(",");
			String stime = hourtime.substring(0, p);
			String etime = hourtime.substring(p + 1, hourtime.length());
			long s = Long.parseLong(hourtime.substring(0, p));
			long e = Long.parseLong(hourtime.substring(p + 1, hourtime.length()));
			int l = (int) ((e - s) / 60);
			int d = l / 60;
			if ((l % 60) != 0) {
				d++;
			}
			String st = StringUtils.strToTime(stime);
			String et = StringUtils.strToTime(etime);
			startTime.setText(st);
			endTime.setText(et);
			serviceTime.setText(d + "小时");
			serviceTimeLayout.setVisibility(View.VISIBLE);
		} else {
			String sTime = StringUtils.strToTime(entity.getStarttime());
			startTime.setText(sTime);
			// The end-time and service-time rows are shown only when an end time is present;
			// otherwise both are hidden.
			if (!"".equals(entity.getEndtime())
					&& entity.getEndtime() != null) {
				String eTime = StringUtils.strToTime(entity.getEndtime());
				endTimeLayout.setVisibility(View.VISIBLE);
				serviceTimeLayout.setVisibility(View.VISIBLE);
				endTime.setText(eTime);
				if (entity.getHouryear() != null
						&& !entity.getHouryear().equals("")
						&& !entity.getHouryear().contains("null")) {
					if (entity.getHourtime() != null
							&& !entity.getHourtime().equals("")
							&& !entity.getHourtime().contains("null")) {
						// houryear is a comma list of dates and hourtime a "from,to" pair. Each
						// date becomes one line: houryear "A,B" with hourtime "8,10" gives "A
						// 8-10" and "B 8-10" on separate lines.
						String[] dates = entity.getHouryear().split(",");
						String[] times = entity.getHourtime().split(",");
						StringBuffer sb = new StringBuffer();
						for (String da : dates) {
							sb.append("," + da + " " + times[0] + "-"
									+ times[1]);
						}
						// Drops the leading comma added before the first entry, then turns the
						// remaining separators into line breaks.
						String sertime = sb.substring(1);
						sertime = sertime.replace(",", "\n");
						serviceTime.setText(sertime);
					}
				}
			} else {
				endTimeLayout.setVisibility(View.GONE);
				serviceTimeLayout.setVisibility(View.GONE);
			}
		}
		// Type code "0" shows per-order billing, "1", "3" and "4" show mileage billing, and any
		// other value, null included, shows time billing.
		if ("0".equals(entity.getType())) {
			type.setText("按单计费");
		} else if ("1".equals(entity.getType()) || "4".equals(entity.getType())
				|| "3".equals(entity.getType())) {
			type.setText("按里程计费");
		} else {
			type.setText("按时间计费");
		}
		// ImageLoader is re-initialised on each load. The options cache in memory and on disk and
		// decode as RGB_565.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context).writeDebugLogs().build();
		ImageLoader.getInstance().init(configuration);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		ViewSetUtils.setViewWhithAndHeigh(context, image, 35, 4, 3);
		ImageLoader.getInstance()
				.displayImage(entity.getImage(), image, options);
		title.setText(entity.getClassname());
		price.setText("￥" + entity.getPrice());
		// Quantity is always shown as 1, and the total is the server's aggregate rather than a
		// value computed from price.
		amount.setText("1");
		aggregate.setText("￥" + entity.getAggregate());
	}

	/**
	 * 取消订单
	 */
	private void cancelOrder() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String url = "http://www.order-service.example/index.php/"
				+ "App/index/qxdd";
		// Uses the id from the loaded entity, so cancelling before the detail load succeeds sends
		// the default entity's id.
		pairs.add(new BasicNameValuePair("id", entity.getId()));

		NetDataUtils.getNetDataForGet(context, url, pairs, back);
	}

	/**
	 * Handles the order-detail response. On success it swaps in the new entity and redraws the
	 * screen.
	 */
	private NetDataCallBack callback = new NetDataCallBack() {

		@Override
		public void onNetSuccess(String t, CookieStore cookieStore) {
			Gson g = new Gson();
			SubmitOrderBean bean = g.fromJson(t, SubmitOrderBean.class);
			entity = bean.data;
			setView();
		}

		@Override
		public void onNetFailure() {
			ToastUtil.showToast(context, "网络连接失败，请设置网络连接");
		}

		@Override
		public void onNetError(String errMsg) {
			ToastUtil.showToast(context, errMsg);
		}

	};

	/**
	 * Handles the cancel response. Any success response closes the screen without its body being
	 * inspected.
	 */
	private NetDataCallBack back = new NetDataCallBack() {
		@Override
		public void onNetSuccess(String t, CookieStore cookieStore) {
			ToastUtil.showToast(context, "订单取消成功");
			finish();
		}

		@Override
		public void onNetFailure() {
			ToastUtil.showToast(context, "网络连接失败，请设置网络连接");
		}

		@Override
		public void onNetError(String errMsg) {
			ToastUtil.showToast(context, errMsg);
		}

	};

	private void submitMsg() {
		String msgUrl = "http://www.order-service.example/index.php/" + 
				"App/index/OrderMessageInterface";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("orderid", entity.getId()));
		pairs.add(new BasicNameValuePair("lcontent", msgString));
		// Unlike the two GET calls in this class, the message is sent as a POST.
		NetDataUtils.getNetDataForPost(context, msgUrl, pairs, msgCallBack);
	}

	private NetDataCallBack msgCallBack = new NetDataCallBack() {

		@Override
		public void onNetSuccess(String t, CookieStore cookieStore) {
			// The response body is not checked; any success goes straight to the payment screen.
			goPay();
		}

		@Override
		public void onNetFailure() {
			ToastUtil.showLongToast(context, "请设置网络连接");
		}

		@Override
		public void onNetError(String errMsg) {
			ToastUtil.showToast(context, errMsg);
		}
	};
}
