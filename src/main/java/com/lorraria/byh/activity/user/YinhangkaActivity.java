/*
 * Adds a bank card for the current user. The confirm button checks the entered number's length,
 * then posts it together with the user's uid. On success it shows a toast, brings QuxianActivity
 * back and closes itself.
 */
package com.lorraria.byh.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorraria.byh.MyAPPlication;
import com.lorraria.byh.R;
import com.lorraria.byh.base.BaseActivity;
import com.lorraria.byh.utils.NetDataCallBack;
import com.lorraria.byh.utils.NetDataUtils;
import com.lorraria.byh.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;

public class YinhangkaActivity extends BaseActivity implements View.OnClickListener {

	private TextView yinhangkaedit;
	private Button querenbt;
	private EditText shurutv;

	@Override
	protected int setContent() {
		return R.layout.activity_yinhangka;
	}

	@Override
	protected void initViews() {
		yinhangkaedit = (TextView) findViewById(R.id.yinhangka_hao);
		querenbt = (Button) findViewById(R.id.yinhangka_querenBt);
		shurutv = (EditText) findViewById(R.id.yinhangka_tianjia);
		querenbt.setOnClickListener(this);
	}

	@Override
	protected void setTitleBar() {
		titleBackImageView.setOnClickListener(this);
		titleTextView.setText("银行卡");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yinhangka_querenBt:
			// The trimmed text must be 10 to 20 characters long. For example, 16 digits pass,
			// while 9 or 21 characters show the error toast and nothing is sent.
			if (shurutv.getText().equals("") || shurutv.getText() == null
					|| shurutv.getText().toString().trim().length() < 10
					|| shurutv.getText().toString().trim().length() > 20) {
				ToastUtil.showToast(context, "请输入正确的银行卡信息");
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

	private void getNetData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String url = "https://www.appserver.example/index.php/App/index/addyhk";
		params.add(new BasicNameValuePair("uid", MyAPPlication.user.getUid()
				+ ""));
		// The field text is sent as typed, without the trim used in the length check.
		params.add(new BasicNameValuePair("yhk", shurutv.getText().toString()));
		NetDataUtils.getNetDataForPost(context, url, params, myCallBack);
	}

	NetDataCallBack myCallBack = new NetDataCallBack() {

		@Override
		public void onNetSuccess(String t, CookieStore cookieStore) {
			// Any success reply counts as added; its body is not read.
			ToastUtil.showToast(context, "添加成功");
			Intent in = new Intent(context, QuxianActivity.class);
			//清除栈中QuxianActivity之上的Activity并回到QuxianActivity
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
			// finish() also closes this screen, which leaves QuxianActivity on top.
			finish();
		}

		@Override
		public void onNetFailure() {
			ToastUtil.showToast(context, "网络出现错误");
		}

		@Override
		public void onNetError(String errMsg) {
			// The server's error text is shown as it is.
			ToastUtil.showToast(context, errMsg);
		}
	};
}
