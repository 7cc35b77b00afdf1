/*
 * Lists the current user's messages. One GET request carrying the user's uid fills a list that the
 * adapter shares. The callback parses the JSON reply with Gson, appends its data entries to that
 * list and tells the adapter to refresh.
 */
package com.lorraria.byh.activity.user;

import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lorraria.byh.MyAPPlication;
import com.lorraria.byh.R;
import com.lorraria.byh.adapter.XiaoxiAdapter;
import com.lorraria.byh.base.BaseActivity;
import com.lorraria.byh.bean.Message;
import com.lorraria.byh.entity.Xiaoxi;
import com.lorraria.byh.utils.NetDataCallBack;
import com.lorraria.byh.utils.NetDataUtils;
import com.lorraria.byh.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;

/**
 * @ClassName:XiaoxiActivity.java
 * @ProjectName:BangYiHu
 * @Description:消息界面
 */
public class XiaoxiActivity extends BaseActivity implements View.OnClickListener {

	private ListView lv;
	private XiaoxiAdapter adapter;
	/**
	 * The adapter holds this same list, so adding to it and calling notifyDataSetChanged updates
	 * the ListView.
	 */
	private List<Xiaoxi> list = new ArrayList<Xiaoxi>();

	@Override
	protected int setContent() {
		return R.layout.activity_xiaoxi;
	}

	@Override
	protected void initViews() {
		lv = (ListView) findViewById(R.id.xiaoxi_listview);
		adapter = new XiaoxiAdapter(list, context);
		lv.setAdapter(adapter);
		// The request is made once per activity creation. Each success appends without clearing,
		// so calling it again would show the entries twice.
		GetNetDate();
	}

	NetDataCallBack myCallBack = new NetDataCallBack() {
		@Override
		public void onNetSuccess(String t, CookieStore cookieStore) {
			Log.i("xiaoxionNetSuccess", t);
			Gson g = new Gson();
			Message message = g.fromJson(t, Message.class);
			// message.data is added as it is, so the reply must carry a data array.
			list.addAll(message.data);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onNetFailure() {
			ToastUtil.showToast(context, "网络连接失败，请稍候再试");
		}

		@Override
		public void onNetError(String errMsg) {
			ToastUtil.showToast(context, errMsg);
		}
	};

	private void GetNetDate() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String url = "http://www.appserver.example/index.php/App/Service/news";
		// Appending the uid to an empty string turns it into text.
		params.add(new BasicNameValuePair("uid", MyAPPlication.user.getUid() + ""));
		NetDataUtils.getNetDataForGet(context, url, params, myCallBack);
	}

	private List<Xiaoxi> getdate() {
		return null;
	}

	@Override
	protected void setTitleBar() {
		titleTextView.setText("我的消息");
		titleBackImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imageview_goback:
			finish();
			break;

		default:
			break;
		}
	}
}
