/*
 * Registers a new account from phone number, SMS code, password twice and an optional invitation
 * code. Tapping the code button checks the number, starts a 60-second countdown that locks the
 * button, and posts the number; the cookies from that reply are kept in cookieStores. The confirm
 * button runs the form checks in order and posts the registration with those cookies, then opens
 * the login screen on success. The agreement checkbox gates the confirm button, and the timer is
 * cancelled on destroy.
 */
package com.lorraria.byh.activity.user;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.byh.R;
import com.lorraria.byh.activity.more.YongHuXieYiActivity;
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

/**
 * 注册
 */

public class ZhuceActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private EditText phoneedit, yanzhengma, mima1, mima2, yaoqingma;
	private Button yanzhengmabt, quedingbt;
	private CheckBox box;
	private TextView userDeal;
	private String mobile;
	private CookieStore cookieStores;
	/**
	 * Counts down 60 s in 1 s steps; onTick shows whole seconds left, e.g. 45300 ms becomes "45",
	 * and onFinish restores the enabled, normal-looking button.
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

	@Override
	protected int setContent() {
		return R.layout.activity_zhuce;
	}

	/**
	 * The agreement link covers the last 12 characters of the register string resource; for a
	 * 20-character string it spans indices 8 to 20, so the resource must keep at least 12
	 * characters.
	 */
	@Override
	protected void initViews() {

		phoneedit = (EditText) findViewById(R.id.zhuce_phone);
		yanzhengma = (EditText) findViewById(R.id.zhuce_yanzhengma);
		mima1 = (EditText) findViewById(R.id.zhuce_mima1);
		mima2 = (EditText) findViewById(R.id.zhuce_mima2);
		yaoqingma = (EditText) findViewById(R.id.zhuce_yaoqingma);
		yanzhengmabt = (Button) findViewById(R.id.zhuce_yanzhengmahuoqubt);
		quedingbt = (Button) findViewById(R.id.zhuce_quedingbt);

		userDeal = (TextView) findViewById(R.id.register_tv_deal);
		box = (CheckBox) findViewById(R.id.register_cb_deal);
		// 设置可点击文字
		CharSequence str = getText(R.string.register);
		SpannableString spannableString = new SpannableString(str);
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				((TextView) widget).setHighlightColor(getResources().getColor(
						android.R.color.transparent));
				Intent intent = new Intent(context, YongHuXieYiActivity.class);
				startActivity(intent);

			}
		}, str.length() - 12, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(getResources()
				.getColor(R.color.bg_color_title)), str.length() - 12, str
				.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		userDeal.setText(spannableString);
		// LinkMovementMethod is needed for the ClickableSpan to receive taps; without it the text
		// shows colored but does nothing.
		userDeal.setMovementMethod(LinkMovementMethod.getInstance());
		quedingbt.setEnabled(false);
		quedingbt.setBackgroundResource(R.drawable.yuanjiaobt_gray);

		phoneedit.setOnClickListener(this);
		yanzhengma.setOnClickListener(this);
		mima1.setOnClickListener(this);
		mima2.setOnClickListener(this);
		yanzhengmabt.setOnClickListener(this);
		quedingbt.setOnClickListener(this);

		// The listener is attached before setChecked(true), so the call runs onCheckedChanged and
		// enables the confirm button that was just disabled.
		box.setOnCheckedChangeListener(this);
		box.setChecked(true);
	}

	@Override
	protected void setTitleBar() {

		titleBackImageView.setOnClickListener(this);
		titleTextView.setText("新用户注册");
	}

	public class NoUnderlineSpan extends UnderlineSpan {
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false); // 去除超链接的下划线
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imageview_goback:
			finish();
			break;
		// The button is locked only after the number passes; an empty, blank or rejected number
		// shows a toast and leaves the button usable.
		case R.id.zhuce_yanzhengmahuoqubt:
			mobile = phoneedit.getText().toString();

			if ((mobile == null) || TextUtils.isEmpty(mobile.trim())
					|| !StringUtils.isMobileNO(mobile)) {
				Toast.makeText(this, "手机号无效", Toast.LENGTH_SHORT).show();
				break;
			}

			// Starting the timer and disabling the button before the request keeps repeated taps
			// from sending more code requests during the 60 s.
			timer.start();

			yanzhengmabt.setBackgroundResource(R.drawable.yuanjiaobt_gray);
			yanzhengmabt.setEnabled(false);

			getyzm();

			break;
		case R.id.zhuce_mima1:

			if (mima1.getText().toString() == null) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			}

			break;
		// Checks run in order and stop at the first failure, so only one toast appears; the
		// request is sent only when every check passes.
		case R.id.zhuce_quedingbt:

			if (phoneedit.getText().toString() == null
					|| phoneedit.getText().toString().trim().equals("")) {

				Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();

				break;
			}

			if (!StringUtils.isMobileNO(phoneedit.getText().toString())) {

				Toast.makeText(this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();

				break;
			}

			if (yanzhengma.getText().toString() == null
					|| yanzhengma.getText().toString().trim().equals("")) {

				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();

				break;
			}

			if (mima1.getText().toString() == null
					|| mima1.getText().toString().trim().equals("")
					|| mima2.getText().toString() == null
					|| mima2.getText().toString().trim().equals("")) {

				Toast.makeText(ZhuceActivity.this, "密码不能为空",
						Toast.LENGTH_SHORT).show();

				break;
			}

			if (!StringUtils.isPwd(mima1.getText().toString())) {

				Toast.makeText(ZhuceActivity.this, "密码不能为空或不小于6位",
						Toast.LENGTH_SHORT).show();

				break;
			}

			// Compares the raw strings, so a trailing space in only one field counts as a
			// mismatch.
			if (!mima1.getText().toString().equals(mima2.getText().toString())) {
				Toast.makeText(ZhuceActivity.this, "两次密码输入不一致",
						Toast.LENGTH_SHORT).show();
				break;
			}
			getNetData();

			break;
		default:
			break;
		}
	}

	// 获取验证码

	private void getyzm() {
		// Posts only the phone number saved in mobile by the click handler, so it must run after
		// that assignment.
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		String url = "http://api.service.example/index.php/App/index/zcyzm";
		params.add(new BasicNameValuePair("mobile", mobile));

		NetDataUtils.getNetDataForPost(context, url, params, callBack, true);
	}

	// 网络请求回调

	private NetDataCallBack callBack = new NetDataCallBack() {

		@Override
		public void onNetSuccess(String t, CookieStore cookieStore) {
			cookieStores = cookieStore;
		}

		@Override
		public void onNetFailure() {
			ToastUtil.showToast(context, "网络连接失败，请设置网络连接");
		}

		// 错误回调
		@Override
		public void onNetError(String errMsg) {
			ToastUtil.showToast(context, errMsg);
		}
	};
	/**
	 * Replies to registration; success opens the login screen with CLEAR_TOP, which drops any
	 * activities above an existing login instance, and closes this screen.
	 */
	private NetDataCallBack myCallBack = new NetDataCallBack() {

		@Override
		public void onNetSuccess(String t, CookieStore cookieStore) {
			ToastUtil.showToast(ZhuceActivity.this.context, "注册成功");
			Intent RegisterPerIntent = new Intent(ZhuceActivity.this,
					DengluActivity.class);
			RegisterPerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ZhuceActivity.this.startActivity(RegisterPerIntent);
			finish();
		}

		@Override
		public void onNetFailure() {
			ToastUtil.showToast(context, "网络连接失败，请设置网络连接");
		}

		// 错误回调
		@Override
		public void onNetError(String errMsg) {
			ToastUtil.showToast(context, errMsg);
		}
	};

	// 网络数据请求
	private void getNetData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// 请求地址
		String url = "https://api.service.example/index.php/App/index/reginsert";
		// 添加参数
		params.add(new BasicNameValuePair("mobile", phoneedit.getText()
				.toString()));
		params.add(new BasicNameValuePair("yqm", yaoqingma.getText().toString()));
		params.add(new BasicNameValuePair("password", mima1.getText()
				.toString()));
		params.add(new BasicNameValuePair("yzm", yanzhengma.getText()
				.toString()));

		// 请求网络数据
		NetDataUtils.getNetDataForPost(context, url, params, myCallBack,
				cookieStores);
	}

	/**
	 * Keeps the confirm button's enabled state and look in step with the agreement checkbox.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			quedingbt.setEnabled(true);
			quedingbt.setBackgroundResource(R.drawable.bg_button);
		} else {
			quedingbt.setEnabled(false);
			quedingbt.setBackgroundResource(R.drawable.yuanjiaobt_gray);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from updating the button after the activity is gone.
		timer.cancel();
		super.onDestroy();
	}
}
