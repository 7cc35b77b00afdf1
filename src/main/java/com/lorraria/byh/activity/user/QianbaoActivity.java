/*
 * Shows the user's wallet totals and links to the withdrawal, income and expense detail, and
 * withdrawal record screens. initViews binds the text views, posts the user's uid to the balance
 * endpoint and wires the three links. The response arrives in myCallBack, which parses it with
 * Gson into BankCard and writes four amounts into the views. QuxianActivity queries the same
 * endpoint.
 */
package com.lorraria.byh.activity.user;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorraria.byh.MyAPPlication;
import com.lorraria.byh.R;
import com.lorraria.byh.base.BaseActivity;
import com.lorraria.byh.bean.BankCard;
import com.lorraria.byh.entity.BankCardInfo;
import com.lorraria.byh.utils.NetDataCallBack;
import com.lorraria.byh.utils.NetDataUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的钱包
 */
public class QianbaoActivity extends BaseActivity implements View.OnClickListener {

	private TextView quxiantv, shouzhimingxi, tixianjilu;
	private TextView zonge, ketixian, dongjie, yitixian;

	@Override
	protected int setContent() {
		return R.layout.activity_qianbao;
	}

	@Override
	protected void initViews() {
		quxiantv=(TextView)findViewById(R.id.qianbao_quxian);
		shouzhimingxi=(TextView)findViewById(R.id.qianbao_shouzhimingxi);
		tixianjilu=(TextView)findViewById(R.id.qianbao_tixianjilu);
		zonge = (TextView) findViewById(R.id.qianbao_zonge);
		ketixian = (TextView) findViewById(R.id.qianbao_ketixian);
		dongjie = (TextView) findViewById(R.id.qianbao_dongjie);
		yitixian = (TextView) findViewById(R.id.qianbao_yitixian);
		// The request is sent once per creation, before the listeners are set. The amounts keep
		// their layout text until the callback fires.
		getNetDate();
		quxiantv.setOnClickListener(this);
		shouzhimingxi.setOnClickListener(this);
		tixianjilu.setOnClickListener(this);
	}
	

	/**
	 * 获取数据
	 */
	private void getNetDate() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String url= "http://www.service-host.example/index.php/App/index/zhye";
		// MyAPPlication.user must already be set at this point, since getUid is called on it
		// without a check.
		pairs.add(new BasicNameValuePair("uid", MyAPPlication.user.getUid()+""));
		NetDataUtils.getNetDataForPost(context,url,pairs,myCallBack);

	}

	/**
	 * Handles the balance response. Only the success path changes what the screen shows.
	 */
	NetDataCallBack myCallBack = new NetDataCallBack() {

		@Override
		public void onNetSuccess(String result, CookieStore cookieStore) {
			Gson g = new Gson();
			BankCard bankcard = g.fromJson(result, BankCard.class);
			BankCardInfo bankcardinfo = bankcard.data;
			// Each missing amount is shown as "0", so a response whose data lacks a field still
			// renders. Non-null values are turned into text by string concatenation.
			if (bankcardinfo.getZe() == null) {
				zonge.setText("0");
			} else {
				zonge.setText(bankcardinfo.getZe()+"");
			}
			if (bankcardinfo.getKte() == null) {
				ketixian.setText("0");
			} else {
				ketixian.setText(bankcardinfo.getKte()+"");
			}
			if (bankcardinfo.getDte() == null) {
				dongjie.setText("0");
			} else {
				dongjie.setText(bankcardinfo.getDte()+"");
			}
			if (bankcardinfo.getYte() == null) {
				yitixian.setText("0");
			} else {
				yitixian.setText(bankcardinfo.getYte()+"");
			}
		}

		// Failure and error only write to the log, leaving the previous text in place with no
		// message to the user.
		@Override
		public void onNetFailure() {
			Log.i("yue", "失败");
		}

		@Override
		public void onNetError(String errMsg) {
			Log.i("yue", "网络错误");
		}
	};


	@Override
	protected void setTitleBar() {
		titleTextView.setText("账户余额");
		titleBackImageView.setOnClickListener(this);
	
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.qianbao_quxian:
			startActivity(new Intent(context,QuxianActivity.class));
			break;
		case R.id.qianbao_shouzhimingxi:
			startActivity(new Intent(context,ShouzhiActivity.class));
			break;
		case R.id.qianbao_tixianjilu:
			startActivity(new Intent(context,JiluActivity.class));
			break;
		case R.id.title_imageview_goback:
			finish();
			break;
		default:
			break;
		}
	}

}
