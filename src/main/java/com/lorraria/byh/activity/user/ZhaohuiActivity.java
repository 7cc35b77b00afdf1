/*
 * Resets a password using the registration layout, with the invite-code views hidden. A valid
 * mobile number first requests a verification code, which starts a 60-second countdown that
 * disables the request button. The cookie store returned by that request is kept and sent with the
 * reset post. The reset post carries the mobile number, the new password and the code. On success
 * it opens the login screen and closes.
 */
package com.lorraria.byh.activity.user;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorraria.byh.R;
import com.lorraria.byh.base.BaseActivity;
import com.lorraria.byh.utils.NetDataCallBack;
import com.lorraria.byh.utils.NetDataUtils;
import com.lorraria.byh.utils.StringUtils;
import com.lorraria.byh.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;

public class ZhaohuiActivity extends BaseActivity implements View.OnClickListener {
	private Button yanzhengmabt, quedingbt;
	private EditText phoneedit, yanzhengma, mima1, mima2, yaoqingma;
	private String mobile;
	private LinearLayout ll;
	/**
	 * Cookies from the code request, sent with the reset post; the value stays null until a code
	 * request succeeds.
	 */
	private CookieStore cookieStores;

	@Override
	protected int setContent() {
		return R.layout.activity_zhuce;
	}

	@Override
	protected void initViews() {
		phoneedit = (EditText) findViewById(R.id.zhuce_phone);
		yanzhengma = (EditText) findViewById(R.id.zhuce_yanzhengma);
		mima1 = (EditText) findViewById(R.id.zhuce_mima1);
		mima2 = (EditText) findViewById(R.id.zhuce_mima2);
		ll = (LinearLayout) findViewById(R.id.zhuce_ll);
		yanzhengmabt = (Button) findViewById(R.id.zhuce_yanzhengmahuoqubt);
		quedingbt = (Button) findViewById(R.id.zhuce_quedingbt);
		quedingbt.setText("确定");

		yaoqingma = (EditText) findViewById(R.id.zhuce_yaoqingma);
		// Hides the invite-code row and field, which this flow does not use.
		ll.setVisibility(View.GONE);
		yaoqingma.setVisibility(View.GONE);

		phoneedit.setOnClickListener(this);
		yanzhengma.setOnClickListener(this);
		mima1.setOnClickListener(this);
		mima2.setOnClickListener(this);
		yanzhengmabt.setOnClickListener(this);
		quedingbt.setOnClickListener(this);
	}

	@Override
	protected void setTitleBar() {
		titleBackImageView.setOnClickListener(this);
		titleTextView.setText("重置密码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhuce_yanzhengmahuoqubt:// 获取验证码
			mobile = phoneedit.getText().toString();
			if (mobile == null || TextUtils.isEmpty(mobile.trim())
					|| !StringUtils.isMobileNO(mobile)) {
				Toast.makeText(ZhaohuiActivity.this, "手机号无效",
						Toast.LENGTH_SHORT).show();
			} else {
				// The countdown starts before the request is sent, so the button stays disabled
				// for the full 60 seconds even if the request fails.
				timer.start();
				yanzhengmabt.setBackgroundResource(R.drawable.yuanjiaobt_gray);
				yanzhengmabt.setEnabled(false);
				getyzm();
			}
			break;
		case R.id.zhuce_quedingbt:// 确定
			// Checks run in order and only the first failure is shown: phone empty, phone format,
			// code empty, either password empty, password rule, then mismatch.
			if (phoneedit.getText().toString() == null
					|| phoneedit.getText().toString().trim().equals("")) {
				Toast.makeText(ZhaohuiActivity.this, "请填写手机号",
						Toast.LENGTH_SHORT).show();
			} else if (!StringUtils.isMobileNO(phoneedit.getText().toString())) {
				Toast.makeText(ZhaohuiActivity.this, "请填写正确的手机号",
						Toast.LENGTH_SHORT).show();
			} else if (yanzhengma.getText().toString() == null
					|| yanzhengma.getText().toString().trim().equals("")) {
				Toast.makeText(ZhaohuiActivity.this, "验证码不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (mima1.getText().toString() == null
					|| mima1.getText().toString().trim().equals("")
					|| mima2.getText().toString() == null
					|| mima2.getText().toString().trim().equals("")) {
				Toast.makeText(ZhaohuiActivity.this, "密码不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (!StringUtils.isPwd(mima1.getText().toString())) {
				Toast.makeText(ZhaohuiActivity.this, "密码不能为空或不小于6位",
						Toast.LENGTH_SHORT).show();
			} else if (!mima1.getText().toString()
					.equals(mima2.getText().toString())) {
				Toast.makeText(ZhaohuiActivity.this, "两次密码输入不一致",
						Toast.LENGTH_SHORT).show();
			} else {
				getNetData();
			}
			break;
		case R.id.title_imageview_goback:
			finish();
			break;
		default:
			break;
		}
	}

	private void getyzm() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String url = "http://api.example/index.php/App/index/zhyzm";
		pairs.add(new BasicNameValuePair("mobile", mobile));
		NetDataUtils.getNetDataForPost(context, url, pairs, callBack, true);
	}

	/**
	 * Runs 60000 ms with 1000 ms ticks; the label shows whole seconds left, e.g. 59500 / 1000 =
	 * 59.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			yanzhengmabt.setText(millisUntilFinished / 1000 + "秒后可重发");
		}

		@Override
		public void onFinish() {
			yanzhengmabt.setEnabled(true);
			yanzhengmabt.setText("获取验证码");
			yanzhengmabt.setBackgroundResource(R.drawable.bg_button);
		}
	};

	private NetDataCallBack callBack = new NetDataCallBack() {
		@Override
		public void onNetFailure() {
			ToastUtil.showToast(context, "网络连接失败，请设置网络连接");
		}

		@Override
		public void onNetError(String errMsg) {
			ToastUtil.showToast(context, errMsg);
		}

		@Override
		public void onNetSuccess(String result, CookieStore cookieStore) {
			cookieStores = cookieStore;
			ToastUtil.showToast(context, "验证码已发送,请注意查收!");
		}
	};

	private void getNetData() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String url = "https://api.example/index.php/App/index/zhreginsert";
		pairs.add(new BasicNameValuePair("mobile", phoneedit.getText()
				.toString()));
		pairs.add(new BasicNameValuePair("password", mima1.getText().toString()));
		pairs.add(new BasicNameValuePair("yzm", yanzhengma.getText().toString()));
		// Sends the cookies from the code request, which are null if no code request has succeeded
		// on this screen.
		NetDataUtils.getNetDataForPost(context, url, pairs, myCallBack,
				cookieStores);
	}

	private NetDataCallBack myCallBack = new NetDataCallBack() {

		@Override
		public void onNetSuccess(String result, CookieStore cookieStore) {
			ToastUtil.showToast(context, "修改密码成功");
			Intent loginIntent = new Intent(ZhaohuiActivity.this,
					DengluActivity.class);
			// If the login activity is already in the back stack, CLEAR_TOP removes the activities
			// above it instead of stacking a new copy.
			loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(loginIntent);
			ZhaohuiActivity.this.finish();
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

	@Override
	protected void onDestroy() {
		// Cancelling stops later ticks or onFinish from touching the button after the activity is
		// destroyed.
		timer.cancel();
		super.onDestroy();
	}
}
