/*
 * Shows the signed-in user's profile tab: avatar, nickname, verification labels and a list of
 * entries that open other screens. The user record lives in the shared static MyAPPlication.user,
 * so this screen both reads it and writes it back. initView binds the views and registers with
 * WeChat, then starts a fetch that onResume repeats. The callback merges server fields into that
 * record, persists it, and calls panduanState to redraw. onClick sends guests (uid 0) to login and
 * gates the verification entries on the status codes in the record.
 */
package com.lorraria.byh.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorraria.byh.MyAPPlication;
import com.lorraria.byh.R;
import com.lorraria.byh.UserBaseBean;
import com.lorraria.byh.activity.user.DaicheRenzhengActivity;
import com.lorraria.byh.activity.user.DaijiaRenzhengActivity;
import com.lorraria.byh.activity.user.DengluActivity;
import com.lorraria.byh.activity.user.DingZhiFuWuActivity;
import com.lorraria.byh.activity.user.InfoActivity;
import com.lorraria.byh.activity.user.JiFeiShuoMingActivity;
import com.lorraria.byh.activity.user.LocationActivity;
import com.lorraria.byh.activity.user.PublishServiceActivity;
import com.lorraria.byh.activity.user.QianbaoActivity;
import com.lorraria.byh.activity.user.ServiceActivity;
import com.lorraria.byh.activity.user.TimeActivity;
import com.lorraria.byh.activity.user.XiaoxiActivity;
import com.lorraria.byh.activity.user.YudingActivity;
import com.lorraria.byh.activity.user.ZaixianRenZhengActivity;
import com.lorraria.byh.activity.user.ZhuceActivity;
import com.lorraria.byh.base.BaseFragment;
import com.lorraria.byh.utils.NetDataCallBack;
import com.lorraria.byh.utils.NetDataUtils;
import com.lorraria.byh.utils.ToastUtil;
import com.lorraria.byh.utils.Util;
import com.lorraria.byh.views.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;

public class MyFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout myMoney;
	private CircleImageView circleimgview;
	private TextView denglutv, zhucetv, nametv;
	private LinearLayout myReserve;
	private LinearLayout myMessage;
	private ImageView myMessagePoint;
	private LinearLayout myService;
	private LinearLayout timeSeting;
	private LinearLayout myLocation;
	private LinearLayout customContent;// 定制内容
	private LinearLayout billingContent;// 计费说明
	private LinearLayout releaseContent;// 发布服务
	private LinearLayout recommendFriend;// 推荐朋友

	@Override
	protected int setLayoutID() {
		// context is set here because initView, the network request, toasts and the persist call
		// all use it.
		context = getActivity();
		return R.layout.fragment_my;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView(View view) {
		// wxapi must exist before wechatShare runs, so registration happens before any click
		// listener is attached.
		regToWx();
		circleimgview = (CircleImageView) view.findViewById(R.id.circleimg);
		denglutv = (TextView) view.findViewById(R.id.denglutv);
		zhucetv = (TextView) view.findViewById(R.id.zhucetv);
		nametv = (TextView) view.findViewById(R.id.nametv);

		myMoney = (LinearLayout) view.findViewById(R.id.my_money);

		myReserve = (LinearLayout) view.findViewById(R.id.my_reserve);
		myMessage = (LinearLayout) view.findViewById(R.id.my_message);
		myMessagePoint = (ImageView) view.findViewById(R.id.my_message_point);
		myService = (LinearLayout) view.findViewById(R.id.my_service);
		timeSeting = (LinearLayout) view.findViewById(R.id.time_seting);
		myLocation = (LinearLayout) view.findViewById(R.id.my_location);
		customContent = (LinearLayout) view
				.findViewById(R.id.custom_content);
		billingContent = (LinearLayout) view
				.findViewById(R.id.billing_content);
		releaseContent = (LinearLayout) view
				.findViewById(R.id.release_content);
		recommendFriend = (LinearLayout) view
				.findViewById(R.id.recommend_friend);

		// myMessagePoint is registered below but has no case in onClick, so its taps reach the
		// default branch.
		circleimgview.setOnClickListener(this);
		denglutv.setOnClickListener(this);
		zhucetv.setOnClickListener(this);

		myMoney.setOnClickListener(this);
		myReserve.setOnClickListener(this);
		myMessage.setOnClickListener(this);
		myMessagePoint.setOnClickListener(this);
		myService.setOnClickListener(this);
		timeSeting.setOnClickListener(this);
		myLocation.setOnClickListener(this);
		customContent.setOnClickListener(this);
		billingContent.setOnClickListener(this);
		releaseContent.setOnClickListener(this);
		recommendFriend.setOnClickListener(this);

		// The first refresh happens here; onResume fetches again, so a resumed tab shows server
		// state as of each return.
		getNetData();
	}

	/**
	 * Redraws the header from MyAPPlication.user alone, so it can run after a fetch succeeds or
	 * fails. For a logged-in user, renzheng, dcrz and djrz must be non-null, because equals is
	 * called on each. renzheng "1" means unverified, "2" under review and "3" verified; dcrz and
	 * djrz use "0" unverified, "1" under review and "2" verified.
	 */
	public void panduanState() {
		if (MyAPPlication.user.getUid() == 0) {// 未登录
			denglutv.setText("立即登录");
			zhucetv.setText("免费注册");
			nametv.setText("");
			circleimgview.setImageResource(R.drawable.weidenglutouxiang);
		} else {
			if (MyAPPlication.user.getFace() != null
					&& !MyAPPlication.user.getFace().trim().equals("")) {
				ImageLoader.getInstance().displayImage(
						MyAPPlication.user.getFace(), circleimgview);
			}
			// Any renzheng value other than "1" or "2" shows the bare nickname.
			if (MyAPPlication.user.getRenzheng().equals("1")) {// 身份未认证
				nametv.setText(MyAPPlication.user.getNickname() + "(未认证)");
			} else if (MyAPPlication.user.getRenzheng().equals("2")) {// 身份审核中
				nametv.setText(MyAPPlication.user.getNickname() + "(审核中)");
			} else {// 已认证
				nametv.setText(MyAPPlication.user.getNickname());
			}
			// These defaults stay when renzheng is "1" or "2"; the branches below override them
			// only for renzheng "3".
			denglutv.setText("带车认证");
			zhucetv.setText("代驾认证");
			if (MyAPPlication.user.getRenzheng().equals("3")
					&& MyAPPlication.user.getDcrz().equals("2")
					&& MyAPPlication.user.getDjrz().equals("2")) {// 身份已认证，带车已认证，代驾已认证
				denglutv.setText("带车已认证");
				zhucetv.setText("代驾已认证");
			} else if (MyAPPlication.user.getRenzheng().equals("3")) {// 身份已认证
																		// 带车
																		// 1
																		// 正在审核中
																		// 未认证
																		// 0
																		// 已认证
																		// 2
				if (MyAPPlication.user.getFace() != null
						&& !MyAPPlication.user.getFace().equals("")) {
					ImageLoader.getInstance().displayImage(
							MyAPPlication.user.getFace(), circleimgview);
				} else {
					circleimgview.setImageResource(R.drawable.weidenglutouxiang);
				}

				if (MyAPPlication.user.getDcrz().equals("0")) {
					denglutv.setText("带车认证");
				} else if (MyAPPlication.user.getDcrz().equals("1")) {
					denglutv.setText("带车审核中");
				} else {
					denglutv.setText("带车已认证");
				}

				if (MyAPPlication.user.getDjrz().equals("0")) {
					zhucetv.setText("代驾认证");
				} else if (MyAPPlication.user.getDjrz().equals("1")) {
					zhucetv.setText("代驾审核中");
				} else {
					zhucetv.setText("代驾已认证");
				}
			}
		}
	}

	/**
	 * Sends the uid as a GET parameter, even when it is 0 for a guest; the reply arrives in
	 * myCallBack.
	 */
	public void getNetData() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String url = "http://app-server.example/index.php/App/index/usercontent";
		pairs.add(new BasicNameValuePair("uid", MyAPPlication.user.getUid() + ""));
		NetDataUtils.getNetDataForGet(context, url, pairs, myCallBack);
	}

	/**
	 * The failure and error paths only redraw from the cached record, so the screen still reflects
	 * the last saved state.
	 */
	NetDataCallBack myCallBack = new NetDataCallBack() {

		@Override
		public void onNetSuccess(String result, CookieStore cookieStore) {
			// A null or unparseable result would leave bean or bean.data unusable, since both are
			// dereferenced without checks.
			Gson gson = new Gson();
			UserBaseBean bean = gson.fromJson(result, UserBaseBean.class);
			// The three status codes overwrite the cached ones only when non-blank, so an empty
			// server value keeps the last known status.
			if (bean.data.getDcrz() != null
					&& !bean.data.getDcrz().trim().equals("")) {

				MyAPPlication.user.setDcrz(bean.data.getDcrz());
			}

			if (bean.data.getDjrz() != null
					&& !bean.data.getDjrz().trim().equals("")) {
				MyAPPlication.user.setDjrz(bean.data.getDjrz());
			}

			if (bean.data.getRenzheng() != null
					&& !bean.data.getRenzheng().trim().equals("")) {
				MyAPPlication.user.setRenzheng(bean.data.getRenzheng());
				// face is updated only together with renzheng, so a reply with blank renzheng
				// keeps the old avatar URL.
				MyAPPlication.user.setFace(bean.data.getFace());
			}

			// These fields are copied as received, including null values.
			MyAPPlication.user.setUsername(bean.data.getUsername());
			MyAPPlication.user.setIdentity(bean.data.getIdentity());
			MyAPPlication.user.setAddress(bean.data.getAddress());
			MyAPPlication.user.setJing(bean.data.getJing());
			MyAPPlication.user.setWei(bean.data.getWei());
			MyAPPlication.user.setZtfw(bean.data.getZtfw());
			MyAPPlication.user.setMobile(bean.data.getMobile());
			MyAPPlication.user.setSex(bean.data.getSex());
			MyAPPlication.user.setYqm(bean.data.getYqm());
			MyAPPlication.user.setNickname(bean.data.getNickname());
			MyAPPlication.user.setCsid(bean.data.getCsid());

			// Persists the merged record before the redraw, so other screens reading it see the
			// same values.
			MyAPPlication.updataUserInfo(context);
			panduanState();
		}

		@Override
		public void onNetFailure() {
			panduanState();
		}

		@Override
		public void onNetError(String errMsg) {
			panduanState();
		}

	};

	@Override
	protected void setTitleBar() {
		titleBackImageView.setVisibility(View.GONE);
		titleTextView.setText("我的");
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Avatar taps route by renzheng: "1" opens online verification, "2" shows a toast, "3"
		// persists and opens profile info; any other value, such as a guest's, does nothing.
		case R.id.circleimg:
			if (MyAPPlication.user.getRenzheng().equals("1")) {// 未认证
				startActivity(new Intent(getActivity(),
						ZaixianRenZhengActivity.class));
			} else if (MyAPPlication.user.getRenzheng().equals("2")) {// 审核中
				ToastUtil.showToast(context, "个人资料正在审核中");
			} else if (MyAPPlication.user.getRenzheng().equals("3")) {// 审核通过，进入个人中心
				MyAPPlication.updataUserInfo(context);
				startActivity(new Intent(getActivity(), InfoActivity.class));
			}
			break;
		// Guests go to login. Logged-in users need renzheng "3" before the car verification screen
		// opens. dcrz "0" opens it, "1" shows a toast and "2" does nothing.
		case R.id.denglutv:
			if (MyAPPlication.user.getUid() == 0) {
				Intent dengluIntent = new Intent(getActivity(),
						DengluActivity.class);
				startActivity(dengluIntent);
			} else {
				if (MyAPPlication.user.getRenzheng().equals("1")) {// 未认证
					ToastUtil.showToast(getActivity(), "请先点击头像，进行身份认证");
				} else if (MyAPPlication.user.getRenzheng().equals("2")) {// 审核中
					ToastUtil.showToast(getActivity(), "个人资料正在审核中");
				} else if (MyAPPlication.user.getRenzheng().equals("3")) {// 审核通过

					if (MyAPPlication.user.getDcrz().equals("0")) {// 未认证

						Intent daiche = new Intent(getActivity(),
								DaicheRenzhengActivity.class);
						startActivity(daiche);

					} else if (MyAPPlication.user.getDcrz().equals("1")) {// 审核中
						ToastUtil.showToast(getActivity(), "资料正在审核中");

					}
				}
			}
			break;
		// Mirrors the denglutv case, with registration for guests and djrz gating the driver
		// verification screen.
		case R.id.zhucetv:
			if (MyAPPlication.user.getUid() == 0) {
				Intent zhuceIntent = new Intent(getActivity(),
						ZhuceActivity.class);
				startActivity(zhuceIntent);
			} else {
				if (MyAPPlication.user.getRenzheng().equals("1")) {// 未认证
					ToastUtil.showToast(getActivity(), "请先点击头像，进行身份认证");
				} else if (MyAPPlication.user.getRenzheng().equals("2")) {// 审核中
					ToastUtil.showToast(getActivity(), "个人资料正在审核中");
				} else if (MyAPPlication.user.getRenzheng().equals("3")) {// 审核通过
					if (MyAPPlication.user.getDjrz().equals("0")) {
						Intent daijiaIntent = new Intent(getActivity(),
								DaijiaRenzhengActivity.class);

						startActivity(daijiaIntent);
					} else if (MyAPPlication.user.getDjrz().equals("1")) {// 审核中
						ToastUtil.showToast(getActivity(), "资料正在审核中");

					}
				}
			}
			break;
		// Every remaining entry sends guests (uid 0) to login and opens its own screen otherwise.
		case R.id.my_money:
			if (MyAPPlication.user.getUid() == 0) {
				startActivity(new Intent(context, DengluActivity.class));
			} else {
				startActivity(new Intent(getActivity(), QianbaoActivity.class));
			}
			break;
		case R.id.my_reserve:
			if (MyAPPlication.user.getUid() == 0) {
				startActivity(new Intent(context, DengluActivity.class));
			} else {
				startActivity(new Intent(getActivity(), YudingActivity.class));
			}
			break;
		case R.id.my_message:
			if (MyAPPlication.user.getUid() == 0) {
				startActivity(new Intent(context, DengluActivity.class));
			} else {
				startActivity(new Intent(getActivity(), XiaoxiActivity.class));
			}
			break;
		case R.id.my_service:
			if (MyAPPlication.user.getUid() == 0) {
				startActivity(new Intent(context, DengluActivity.class));
			} else {
				startActivity(new Intent(getActivity(), ServiceActivity.class));
			}
			break;
		case R.id.time_seting:
			if (MyAPPlication.user.getUid() == 0) {
				startActivity(new Intent(context, DengluActivity.class));
			} else {
				startActivity(new Intent(getActivity(), TimeActivity.class));
			}
			break;
		case R.id.my_location:
			if (MyAPPlication.user.getUid() == 0) {
				startActivity(new Intent(context, DengluActivity.class));
			} else {
				intent = new Intent(getActivity(), LocationActivity.class);
				// The extra type 1 tells the location screen it was opened from this tab.
				intent.putExtra("type", 1);// 个人中心进入地址页面
				startActivity(intent);
			}
			break;
		case R.id.custom_content:// 定制内容
			if (MyAPPlication.user.getUid() == 0) {
				startActivity(new Intent(context, DengluActivity.class));
			} else {
				startActivity(new Intent(getActivity(),
						DingZhiFuWuActivity.class));
			}
			break;
		case R.id.billing_content:// 计费说明
			if (MyAPPlication.user.getUid() == 0) {
				startActivity(new Intent(context, DengluActivity.class));
			} else {
				startActivity(new Intent(getActivity(),
						JiFeiShuoMingActivity.class));
			}
			break;
		case R.id.release_content:// 发布服务
			if (MyAPPlication.user.getUid() == 0) {
				startActivity(new Intent(context, DengluActivity.class));
			} else {
				startActivity(new Intent(getActivity(),
						PublishServiceActivity.class));
			}
			break;
		case R.id.recommend_friend:// 推荐朋友
			if (MyAPPlication.user.getUid() == 0) {
				startActivity(new Intent(context, DengluActivity.class));
			} else {
				// Flag 0 shares to a WeChat chat session rather than the timeline.
				wechatShare(0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		getNetData();
	}

	/**
	 * Assigned in regToWx during initView and used by wechatShare; null before initView runs.
	 */
	private IWXAPI wxapi;

	// 向微信Api注册
	private void regToWx() {
		// The same app id string is passed to createWXAPI and registerApp; the true argument asks
		// the SDK to check the app signature.
		wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
		wxapi.registerApp("YOUR_WECHAT_APP_ID");
	}

	/**
	 * Shares a web page link carrying the user's uid, with a title, description and the logo as
	 * thumbnail. flag 0 selects WXSceneSession, and any other value selects WXSceneTimeline. It
	 * shows a toast and sends nothing when WeChat is not installed.
	 */
	private void wechatShare(int flag) {
		if (!wxapi.isWXAppInstalled()) {
			ToastUtil.showToast(getActivity(), "你还未安装微信客户端");
		} else {
			Log.i("weixin", "123123111");
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = "http://app-server.example/index.php/App/index/tjhy/uid/"
					+ MyAPPlication.user.getUid();

			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "私人订制服务共享平台";
			msg.description = "加入私人订制服务，马上赚钱";

			Bitmap thumb = BitmapFactory.decodeResource(getResources(),
					R.drawable.logo_m);
			// The thumbnail goes into the message as bytes, not as a Bitmap.
			msg.thumbData = Util.bmpToByteArray(thumb, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds tags the request so its response can be matched to
			// it.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline;
			wxapi.sendReq(req);
			Log.i("weixin", "123123111```1");
		}
	}

}
