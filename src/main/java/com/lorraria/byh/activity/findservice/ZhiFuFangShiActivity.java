/*
 * Lets the user pay one order by UnionPay card, WeChat or account balance. On setup it requests
 * the account balance and the order details at the same time. The order callback fills money, ms
 * and orderbh, which all three payment paths read. The card path fetches a transaction number and
 * launches the UnionPay plugin, whose result returns through onActivityResult. The WeChat path
 * fetches prepay fields and builds and sends a PayReq. The balance path checks the total against
 * the integer balance before posting the payment.
 */
package com.lorraria.byh.activity.findservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorraria.byh.IndexActivity;
import com.lorraria.byh.MyAPPlication;
import com.lorraria.byh.R;
import com.lorraria.byh.base.BaseActivity;
import com.lorraria.byh.bean.BankCard;
import com.lorraria.byh.bean.SubmitOrderBean;
import com.lorraria.byh.bean.WeiXinBean;
import com.lorraria.byh.entity.BankCardInfo;
import com.lorraria.byh.entity.SubmitOrderEntity;
import com.lorraria.byh.entity.WeiXinEntity;
import com.lorraria.byh.utils.Constants;
import com.lorraria.byh.utils.NetDataCallBack;
import com.lorraria.byh.utils.NetDataUtils;
import com.lorraria.byh.utils.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付
 */
public class ZhiFuFangShiActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The three clickable payment rows, bound to onClick in initViews.
	 */
	private LinearLayout yinhangka, weixin, yueLayout;

	/**
	 * Taken from the intent extra "orderid" and used for the order lookup and the WeChat request,
	 * while the balance and card requests send orderbh instead.
	 */
	private String orderid = "";

	/**
	 * These stay empty until orderCallBack fills them, and judgeYue treats an empty money as an
	 * order that has not loaded yet.
	 */
	private String money = "", ms = "", orderbh ="";

	/**
	 * Passed unchanged as the environment argument of the UnionPay plugin.
	 */
	private final String mMode = "00";//银联支付传入的环境参数
	
	
	/**
	 * Set by mycallback and read by genPayReq to fill the WeChat request.
	 */
	private WeiXinEntity entity;

	// 微信支付请求对象
	PayReq req;

	// IWXAPI 是第三方app和微信通信的openApi接口
	IWXAPI msgApi;
	

	private TextView yueTextView;

	/**
	 * The balance as a whole number, which stays 0 when the server returns no kte or the balance
	 * request fails.
	 */
	private int myYue = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int setContent() {
		// The network calls, toasts and dialogs in this class all use this context.
		this.context = this;
		return R.layout.activity_zhifufangshi;
	}

	@Override
	protected void initViews() {
		yinhangka = (LinearLayout) findViewById(R.id.zhifufangshi_ll_yinhangka);
		weixin = (LinearLayout) findViewById(R.id.zhifufangshi_ll_weixin);
		yueLayout = (LinearLayout) findViewById(R.id.zhifufangshi_ll_yue);
		yueTextView = (TextView) findViewById(R.id.zhifufangshi_text_yue);
		yueLayout.setOnClickListener(this);
		yinhangka.setOnClickListener(this);
		weixin.setOnClickListener(this);
		// getStringExtra gives null when the extra is absent, and that null is then sent as the id
		// in getOrder.
		orderid = getIntent().getStringExtra("orderid");
		// These two requests are independent, so their callbacks may arrive in either order.
		getYue();
		getOrder();
		
	}

	@Override
	protected void setTitleBar() {
		this.titleBackImageView.setVisibility(View.VISIBLE);
		this.titleTextView.setText("支付方式");
		titleBackImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The card row calls getNetData and the WeChat row calls getNetdata, two methods whose
		// names differ only in letter case.
		switch (v.getId()) {
		case R.id.zhifufangshi_ll_yinhangka:// 银行卡
			getNetData();
			break;
		case R.id.zhifufangshi_ll_weixin:// 微信
			getNetdata();
			break;
		case R.id.zhifufangshi_ll_yue:// 余额
			judgeYue();
			break;
		case R.id.title_imageview_goback://返回键
			this.finish();
			break;
		default:
			break;
		}
	}

	private void getYue() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String url = "http://www.appserver.example/index.php/App/index/zhye";
		pairs.add(new BasicNameValuePair("uid", MyAPPlication.user.getUid()+""));
		NetDataUtils.getNetDataForPost(context, url, pairs, yueCallBack);
	}

	private NetDataCallBack yueCallBack = new NetDataCallBack() {
		@Override
		public void onNetSuccess(String t, CookieStore cookieStore) {
			Gson g = new Gson();
			BankCard bankcard = g.fromJson(t, BankCard.class);
			BankCardInfo bankcardinfo = bankcard.data;
			// With no kte the text shows 0 and myYue keeps its previous value, 0 on first load.
			if (bankcardinfo.getKte() == null) {
				yueTextView.setText("余额:0元");
			} else {
				// parseInt accepts only an integer string, so a balance such as "12.5" throws
				// NumberFormatException here.
				myYue = Integer.parseInt(bankcardinfo.getKte());
				yueTextView.setText("余额:" + myYue + "元");
			}
		}

		@Override
		public void onNetFailure() {
			// The failure is only logged, so myYue stays 0 and any positive order total is refused
			// by judgeYue.
			Log.i("yue", "失败");
		}

		@Override
		public void onNetError(String errMsg) {
			Log.i("yue", "网络错误");
		}
	};

	private void getOrder() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String url = "http://www.appserver.example/index.php/App/index/dingcontent";
		pairs.add(new BasicNameValuePair("id", orderid));
		NetDataUtils.getNetDataForGet(context, url, pairs, orderCallBack);
	}

	private NetDataCallBack orderCallBack = new NetDataCallBack() {
		@Override
		public void onNetSuccess(String t, CookieStore cookieStore) {
			Gson g = new Gson();
			SubmitOrderBean bean = g.fromJson(t, SubmitOrderBean.class);
			SubmitOrderEntity soEntity = bean.data;
			
			// These three values feed every later payment request.
			ms = soEntity.getClassname();
			money = soEntity.getAggregate();
			orderbh = soEntity.getOrderbh();
		}

		@Override
		public void onNetFailure() {
			// The activity closes because no payment path can proceed without the order data.
			ToastUtil.showToast(context, "网络连接失败，请设置网络连接");
			finish();
		}

		@Override
		public void onNetError(String errMsg) {
			ToastUtil.showToast(context, errMsg);
			finish();
		}
	};

	private void judgeYue() {
		// A click before the order loads does nothing and shows no message.
		if ("".equals(money)) {// 订单还未加载
			return;
		}
		// The total is parsed as a decimal and compared with the integer balance: money "35.50"
		// with myYue 30 gives 35.5 > 30, which shows the warning, while myYue 40 goes on to
		// payForYue.
		double total = Double.parseDouble(money);
		if (total > myYue) {
			ToastUtil.showToast(context, "余额不足,请选择其他支付方式!");
		} else {
			payForYue();
		}
	}

	private void payForYue() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String url = "http://www.appserver.example/index.php/App/index/balancePayment";
		// The order number orderbh is sent under the key "orderid".
		pairs.add(new BasicNameValuePair("orderid", orderbh));
		pairs.add(new BasicNameValuePair("aggregate", money));
		pairs.add(new BasicNameValuePair("uid", MyAPPlication.user.getUid() + ""));
		NetDataUtils.getNetDataForPost(context, url, pairs, yuePayCallBack);
	}

	private NetDataCallBack yuePayCallBack = new NetDataCallBack() {

		@Override
		public void onNetSuccess(String t, CookieStore cookieStore) {
			// The response body is not read, so any success callback is treated as a completed
			// payment.
			ToastUtil.showToast(context, "支付成功!");

			Intent intent = new Intent(ZhiFuFangShiActivity.this,
					IndexActivity.class);
			// CLEAR_TOP removes the activities above an existing IndexActivity, and finish also
			// closes this screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}

		@Override
		public void onNetFailure() {
			ToastUtil.showToast(context, "支付失败,请重试!");
		}

		@Override
		public void onNetError(String errMsg) {
			ToastUtil.showToast(context, errMsg);
		}
	};

	// 订单流水
	private void getNetData() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// The amount and order number are posted to obtain a UnionPay transaction number.
		String url = "http://www.appserver.example/upacp_demo_app/demo/api_05_app/Form_6_2_AppConsume.php";
		pairs.add(new BasicNameValuePair("money", money));
		pairs.add(new BasicNameValuePair("orderbh", orderbh));
		NetDataUtils.getNetDataForPost(context, url, pairs, callback);
	}
	
	private NetDataCallBack callback = new NetDataCallBack() {
		@Override
		public void onNetSuccess(String t, CookieStore cookieStore) {
			Log.i("<-->INFO", "T=" + t);
			String tn = "";
			// A missing "data" key or malformed JSON throws JSONException, which leaves tn as ""
			// so the check below shows the error toast.
			try {
				tn = new JSONObject(t).getString("data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (tn == null || tn.equals("")) {
				ToastUtil.showToast(context, "获取流水号错误，请重试");
				return;
			}
			Log.i("tn", tn);
			// Passing this activity as the context makes the cast in doStartUnionPayPlugin
			// succeed.
			doStartUnionPayPlugin(context, tn, mMode);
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
	private NetDataCallBack mycallback = new NetDataCallBack() {

		@Override
		public void onNetSuccess(String t, CookieStore cookieStore) {
			Gson g = new Gson();
			WeiXinBean bean = g.fromJson(t, WeiXinBean.class);
			// Storing entity first is required, because registWx leads straight into genPayReq,
			// which reads it.
			entity = bean.data;
			Log.i("weixinpay",bean.data.toString());
			registWx();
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

	
/************************************************************/
/*------------------------银联支付------------------------------*/
/************************************************************/
	/**
	 * 调用银联支付插件
	 * 
	 * @param context
	 *            上下文信息
	 * @param tn
	 *            流水号
	 * @param environment
	 *            用于区分环境的参数
	 */
	private void doStartUnionPayPlugin(Context context, String tn,String environment) {
		// The plugin delivers its outcome back to this activity through onActivityResult.
		UPPayAssistEx.startPayByJAR((Activity) context, PayActivity.class, null, null,tn, environment);
	}
	// 解析支付结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When no result intent comes back, no dialog is shown.
		if (data != null) {
			String msg = "";
			// 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
			final String str = data.getExtras().getString("pay_result");
			// Any value other than the three known ones leaves msg empty, so the dialog opens with
			// no message.
			if (str.equalsIgnoreCase("success")) {
				msg = "支付成功！";
			} else if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			} else if (str.equalsIgnoreCase("cancel")) {
				msg = "用户取消了支付";
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("支付结果通知");
			builder.setMessage(msg);
			builder.setInverseBackgroundForced(true);
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Only success navigates to IndexActivity, and unlike the balance path this
					// activity is not finished. On fail or cancel the dialog just closes and the
					// user stays here to choose again.
					if (str.equalsIgnoreCase("success")) {
						Intent intent = new Intent(ZhiFuFangShiActivity.this,IndexActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} else if (str.equalsIgnoreCase("fail")) {
					} else if (str.equalsIgnoreCase("cancel")) {
					}
				}
			});
			builder.create().show();
		}
	}
	
	/************************************************************/
	/*------------------------微信支付------------------------------*/
	/***********************************************************/
	// 获得微信服务端生成的订单后的数据
	private void getNetdata() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String url = "http://www.appserver.example/index.php/App/wxzf/index/";
		// The amount goes as je and the order's classname as ms, both empty if the order has not
		// loaded.
		pairs.add(new BasicNameValuePair("je", money));
		pairs.add(new BasicNameValuePair("ms", ms));
		pairs.add(new BasicNameValuePair("orderid", orderid));
		// The order id is also stored in a static field outside this activity before the request
		// goes out.
		Constants.orderId = orderid;
		NetDataUtils.getNetDataForPost(context, url, pairs, mycallback);

	}

	/**
	 * Creates the request object and the API handle that genPayReq and sendPayReq then use, so it
	 * must run before them.
	 */
	private void registWx() {
		req = new PayReq();
		msgApi = WXAPIFactory.createWXAPI(ZhiFuFangShiActivity.this,
				"YOUR_WX_APP_ID", true);

		msgApi.registerApp("YOUR_WX_APP_ID");
		Log.i("weixinpay", "注册微信registWx:YOUR_WX_APP_ID");
		genPayReq();
	}

	private void genPayReq() {
		Log.i("weixinpay", "生成参数genPayReg:" + entity.getAppid());
		// The app id is a constant, while the server-returned appid is only logged above.
		req.appId ="YOUR_WX_APP_ID";
		req.partnerId = entity.getPartnerid();
		req.prepayId = entity.getPrepayid();
		req.packageValue = "Sign=WXPay";//固定值
		req.nonceStr = entity.getNoncestr();
		req.timeStamp =entity.getTimestamp();
		req.sign = entity.getSign();

		sendPayReq();
	}

	private void sendPayReq() {
		Log.i("weixinpay", "sendPayReg:发起支付");
		msgApi.registerApp("YOUR_WX_APP_ID");
		// Every field of req must already be set by genPayReq before this call.
		msgApi.sendReq(req);
	}
}
