/*
 * Logs a user in by phone number and password, then ties the account to push notifications before
 * closing. The steps run as a chain. The login POST's reply is parsed with Gson into the global
 * user and saved, and JPush is given the user id as its alias. Only when JPush answers with code 0
 * is the same id posted to the server's binding endpoint. The progress dialog shown at submit
 * stays up through all three steps and is dismissed by whichever step ends the chain; failures
 * after the login succeeded clear the saved user info.
 */
package com.lorraria.byh.activity.user;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.lorraria.byh.MyAPPlication;
import com.lorraria.byh.R;
import com.lorraria.byh.UserBaseBean;
import com.lorraria.byh.base.BaseActivity;
import com.lorraria.byh.utils.DialogUtils;
import com.lorraria.byh.utils.NetDataCallBack;
import com.lorraria.byh.utils.NetDataUtils;
import com.lorraria.byh.utils.StringUtils;
import com.lorraria.byh.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;

public class DengluActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText useredit;
	private EditText passwordedit;
	private TextView quxiaotv;
	private TextView zhaohuimimatv;
	private Button denglu;
	private CheckBox remcb;
	private String phoneString = "";
	private String pwdString = "";

	@Override
	protected int setContent() {
		return R.layout.activity_denglu;
	}

	@Override
	protected void initViews() {
		useredit = (EditText) this.findViewById(R.id.userEdit);
		passwordedit = (EditText) this.findViewById(R.id.pwdEdit);
		quxiaotv = (TextView) this.findViewById(R.id.quxiaotv);
		zhaohuimimatv = (TextView) this.findViewById(R.id.zhaohuitv);
		denglu = (Button) this.findViewById(R.id.denglubt);
		quxiaotv.setOnClickListener(this);
		zhaohuimimatv.setOnClickListener(this);
		denglu.setOnClickListener(this);
	}

	@Override
	protected void setTitleBar() {
		titleTextView.setText("用户登录");
		titleBackImageView.setVisibility(View.VISIBLE);
		titleFunctionTextView.setText("注册");
		titleBackImageView.setOnClickListener(this);
		titleFunctionTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quxiaotv:
			// Only the phone field is cleared; the password stays.
			useredit.setText("");
			break;
		case R.id.zhaohuitv:
			startActivity(new Intent(this, ZhaohuiActivity.class));
			break;
		case R.id.denglubt:
			// Both inputs are trimmed, so surrounding spaces are neither checked nor sent.
			phoneString = useredit.getText().toString().trim();
			pwdString = passwordedit.getText().toString().trim();
			if (phoneString == null || TextUtils.isEmpty(phoneString)) {
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			} else if (!StringUtils.isMobileNO(phoneString)) {
				Toast.makeText(this, "手机号无效", Toast.LENGTH_SHORT).show();
			} else if (pwdString == null || TextUtils.isEmpty(pwdString)) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// The dialog is dismissed later by one of the callbacks, not here.
				DialogUtils.showProgressDialog(context,"正在登陆中...");
				getNetData();
			}
			break;
		case R.id.title_textview_fanction:
			startActivity(new Intent(this, ZhuceActivity.class));
			break;
		case R.id.title_imageview_goback:
			finish();
			break;
		}
	}

	/**
	 * 获取登录界面网络接口数据
	 */
	private void getNetData() {
		String url = "https://www.app-service.example/index.php/App/index/login";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", phoneString));
		params.add(new BasicNameValuePair("password", pwdString));
		NetDataUtils.getNetDataForPost(context, url, params,myCallBack , false, "");
	}


	/**
	 * 设置接口数据回调
	 */
	private NetDataCallBack myCallBack = new NetDataCallBack() {
		@Override
		public void onNetSuccess(String t, CookieStore cookieStore) {
			Gson g = new Gson();
			// The reply is parsed as JSON into UserBaseBean; its data field becomes the app-wide
			// user, from which loginJPush and setAlias read the uid.
			UserBaseBean bean = g.fromJson(t, UserBaseBean.class);
			MyAPPlication.user = bean.data;
			MyAPPlication.updataUserInfo(context);
			// The dialog stays open while loginJPush continues the chain.
			loginJPush();
		}

		@Override
		public void onNetFailure() {
			// The login itself failed, so no user info has been stored yet and nothing needs
			// clearing.
			DialogUtils.dismissProgressDialog();
			ToastUtil.showToast(context, "网络连接失败，请设置网络连接");
		}

		@Override
		public void onNetError(String msg) {
			DialogUtils.dismissProgressDialog();
			ToastUtil.showToast(context, msg);
		}
	};
	/**
	 * 让极光推送的ID和后台用户ID绑定
	 */
	private void setAlias(){
		String url = "https://www.app-service.example/index.php/App/index/jpush";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// uid and alias both carry the user id, matching the alias just given to JPush.
		params.add(new BasicNameValuePair("uid", MyAPPlication.user.getUid()+""));
		params.add(new BasicNameValuePair("alias",MyAPPlication.user.getUid()+""));
		NetDataUtils.getNetDataForPost(context, url, params, setAliasCallBack, false, "");
	}
	/**
	 * 设置绑定的接口数据回调
	 */
	private NetDataCallBack setAliasCallBack = new NetDataCallBack() {
		@Override
		public void onNetSuccess(String t, CookieStore cookieStore) {
			// This is the last step of the chain and the only place the dialog closes with a
			// success message.
			DialogUtils.dismissProgressDialog();
			ToastUtil.showToast(context, "登陆成功");
			finish();
		}

		@Override
		public void onNetFailure() {
			DialogUtils.dismissProgressDialog();
			ToastUtil.showToast(context, "网络连接失败，请设置网络连接");
			// The login step already stored the user, so a failed binding clears it again.
			MyAPPlication.clearUserInfo(context);
		}

		@Override
		public void onNetError(String msg) {
			DialogUtils.dismissProgressDialog();
			ToastUtil.showToast(context, msg);
			MyAPPlication.clearUserInfo(context);
		}
	};

	/**
	 * 登陆极光推送
	 */
	private void loginJPush(){

		// The uid is turned into text for the alias; the outcome arrives in jpushCallback.
		JPushInterface.setAlias(context, MyAPPlication.user.getUid()+"", jpushCallback);
	}
	/**
	 * 登陆极光推送回调
	 */
	private TagAliasCallback jpushCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int responseCode, String alias, Set<String> tags) {
			Log.i("jpush","responseCode:"+responseCode+"\n alias:"+ alias);
			// A response code of 0 continues to the server binding; any other code stops the login
			// and clears the stored user.
			if(responseCode == 0){
				setAlias();
			}else{
				DialogUtils.dismissProgressDialog();
				ToastUtil.showToast(context, "登陆失败,请稍后重试!");
				MyAPPlication.clearUserInfo(context);
			}
		}
	};

}
